/*
 * Decodes a Bitmap from a resource id or a file path with default options; BitmapFactory returns
 * null when decoding fails.
 */
package com.tormevex.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {

	public static Bitmap readBitMap(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	public static Bitmap readBitMapByFile(Context context, String path) {
		return BitmapFactory.decodeFile(path);
	}
}

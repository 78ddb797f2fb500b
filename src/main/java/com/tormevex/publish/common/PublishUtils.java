/*
 * Static helpers for the publish screens' pictures: a temp directory, random .jpg names, hiding
 * the keyboard, and intents for the camera, the gallery and a square crop. Each intent is started
 * for a result with the caller's request code.
 */
package com.tormevex.publish.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.util.UUID;

/**
 * The picture helpers of the publish screens: temp files and the standard camera, pick and crop intents.
 */
public class PublishUtils {

	public static String getExternalTempPath(Context context) {
		File dir = context.getExternalCacheDir();
		// getExternalCacheDir returns null when external storage is unavailable, so the internal
		// cache is used then.
		return (dir != null ? dir : context.getCacheDir()).getAbsolutePath();
	}

	public static String getRandomFileName() {
		// A random UUID makes clashes with existing temp files unlikely.
		return UUID.randomUUID().toString() + ".jpg";
	}

	public static void hideSoftInputMethod(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void takePhoto(Activity activity, Uri uri, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT, the camera writes the full picture to the uri.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void selectImage(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	public static void cropImage(Activity activity, String srcPath, String outPath, int requestCode) {
		// Wraps the path in a file Uri and delegates to the overload below.
		cropImage(activity, Uri.fromFile(new File(srcPath)), outPath, requestCode);
	}

	public static void cropImage(Activity activity, Uri src, String outPath, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(src, "image/*");
		intent.putExtra("crop", "true");
		// aspectX and aspectY of 1 request a square crop.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// Asks for the result in outPath, not in the returned intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outPath)));
		activity.startActivityForResult(intent, requestCode);
	}
}

/*
 * Shows short toasts. Without a context argument, it uses the context held by ETMan's manager.
 */
package com.tormevex.base.util;

import android.content.Context;
import android.widget.Toast;

import com.tormevex.base.ETMan;

public class ToastUtils {
	public static void show(String text) {
		show(ETMan.getMananger().getContext(), text);
	}

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}

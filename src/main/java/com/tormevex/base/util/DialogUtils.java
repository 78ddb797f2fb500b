/*
 * Shows a two-button confirm dialog and returns it; the cancel button only dismisses the dialog.
 */
package com.tormevex.base.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class DialogUtils {

	public static AlertDialog showConfirmNormalDia(String title, String message, String ok, String cancel, Context context,
			final View.OnClickListener okListener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The OK listener is called with a null view, so it must not use its
						// argument.
						okListener.onClick(null);
					}
				}).setNegativeButton(cancel, null).show();
	}
}

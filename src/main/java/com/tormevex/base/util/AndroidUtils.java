/*
 * Tells whether a server version code is newer than the installed app's; a failed lookup counts as
 * no update.
 */
package com.tormevex.base.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AndroidUtils {

	public static boolean isUpdate(int newVersionCode, Context context) {
		try {
			return newVersionCode > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}

package com.tencent.mm.sdk.platformtools;

/** Stand-in for the WeChat SDK's log: passes to android.util.Log. */
public class Log {
	public static void w(String tag, String msg) {
		android.util.Log.w(tag, msg);
	}
}

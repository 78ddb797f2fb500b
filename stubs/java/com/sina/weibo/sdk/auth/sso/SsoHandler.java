package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/** Stand-in for the Weibo SDK's sign-in: answers cancelled unless a test called signInAs (used once). */
public class SsoHandler {
	private static Bundle answer;

	public static void signInAs(Bundle values) {
		answer = values;
	}

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(WeiboAuthListener listener) {
		Bundle a = answer;
		answer = null;
		if (a == null) {
			listener.onCancel();
		} else {
			listener.onComplete(a);
		}
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}

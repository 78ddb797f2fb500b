/*
 * login answers at once with the one answer signInAs left, else cancels.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the QQ sign-in SDK: login answers cancelled unless a test called signInAs (used once). */
public class Tencent {
	private static JSONObject answer;
	private static JSONObject profile;
	private String token;
	private long expiresAt;
	private String openId;

	public static void signInAs(String token, String expires, String openId, JSONObject profile) throws JSONException {
		answer = new JSONObject().put("access_token", token).put("expires_in", expires).put("openid", openId);
		Tencent.profile = profile;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		JSONObject a = answer;
		answer = null;
		if (a == null) {
			listener.onCancel();
		} else {
			listener.onComplete(a);
		}
	}

	public void setAccessToken(String token, String expires) {
		this.token = token;
		expiresAt = System.currentTimeMillis() + Long.parseLong(expires) * 1000;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}

	public boolean isSessionValid() {
		return token != null && System.currentTimeMillis() < expiresAt;
	}

	public QQToken getQQToken() {
		return new QQToken(profile);
	}

	/**
	 * Empty here; the QQ SDK passes the login result to the listener.
	 */
	public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
	}

	public static void handleResultData(Intent data, IUiListener listener) {
	}
}

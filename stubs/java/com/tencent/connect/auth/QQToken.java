package com.tencent.connect.auth;

import org.json.JSONObject;

/** Stand-in for the QQ SDK's session token: carries the profile the test signed in with. */
public class QQToken {
	public final JSONObject profile;

	public QQToken(JSONObject profile) {
		this.profile = profile;
	}
}

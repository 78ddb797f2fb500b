package com.lorlero.user;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/** Stand-in for Weibo's profile request: answers the profile JSON a test gave with setProfile (used once), else an error. */
public class UsersAPI {
	private static String profile;

	public static void setProfile(String json) {
		profile = json;
	}

	public UsersAPI(Context context, String appKey, Oauth2AccessToken token) {
	}

	public void show(long uid, RequestListener listener) {
		String p = profile;
		profile = null;
		if (p == null) {
			listener.onWeiboException(new WeiboException("no profile"));
		} else {
			listener.onComplete(p);
		}
	}
}

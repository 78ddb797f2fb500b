package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

/** Stand-in for the Weibo SDK's request listener. */
public interface RequestListener {
	void onComplete(String result);

	void onWeiboException(WeiboException e);
}

/*
 * App-wide constants: the app name, product tag, QQ and WeChat app IDs, and QQ scope.
 */
package com.tormevex.base;

public class UserConfig {
	/**
	 * Also names the SharedPreferences file.
	 */
	public static final String APP_NAME = "xiaohaibest";
	public static final String product = "xiaohai";
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static final String WX_APP_ID = "YOUR_WEIXIN_APP_ID";
	public static final String QQ_SCOPE = "get_user_info";
}

/*
 * Holds the Weibo sign-in app key and redirect URL as constants.
 */
package com.lorlero.user;

public class LoginConsts {
    public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String WEIBO_REDIRECT_URL = "YOUR_WEIBO_REDIRECT_URL";
}

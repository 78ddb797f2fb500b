/*
 * Keeps the signed-in User as a Gson JSON string under the "user" pref key and wraps the user
 * calls to the server. Sign-in, third-party sign-in, detail refresh and update all end in save,
 * which overwrites the stored user; unLogin removes it. The QQ and Weibo paths first store a User
 * holding only type, uid, nickname and picture, which loginToServer then reads and sends to the
 * server.
 */
package com.lorlero.user;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.ETHttp;
import com.tormevex.base.http.HttpModuleHandleListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The stored user (prefs, as JSON) and the user calls to the server.
 */
public class UserDataMan {
    private static final UserDataMan dataMan = new UserDataMan();

    public static UserDataMan getUserDataMan() {
        return dataMan;
    }

    public User getUser() {
        // Null when no user is stored, as before any sign-in or after unLogin.
        String json = ETMan.getMananger().getPrefs().getString("user", null);
        return json == null ? null : ETMan.getMananger().getGson().fromJson(json, User.class);
    }

    private void save(User user) {
        // commit writes before returning; the server paths call this from ETHttp's request thread,
        // not the main thread.
        ETMan.getMananger().getPrefs().edit().putString("user", ETMan.getMananger().getGson().toJson(user)).commit();
    }

    private void saveData(JSONObject reply) {
        // Replaces the stored user with the reply's "data" object, so fields missing from data
        // become null rather than keeping their old values.
        save(ETMan.getMananger().getGson().fromJson(reply.optJSONObject("data").toString(), User.class));
    }

    public void unLogin() {
        ETMan.getMananger().getPrefs().edit().remove("user").commit();
    }

    /** The listener gets "ok" once the user is stored, else the server's message. */
    public void loginToTata(String mobile, String passwd, HttpModuleHandleListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("passwd", passwd);
        // post passes anyCode, so a non-200 reply reaches this parser and its msg goes to
        // onComplete rather than onFail.
        post("user.login", params, new ETHttp.Parser() {
            @Override
            public Object parse(JSONObject reply, String text) {
                if (reply.optInt("code") != 200) {
                    return reply.optString("msg");
                }
                saveData(reply);
                return "ok";
            }
        }, listener);
    }

    /** The listener gets a Map with the reply's Integer "code" and String "msg". */
    public void loginToServer(HttpModuleHandleListener listener) {
        User user = getUser();
        Map<String, String> params = new HashMap<String, String>();
        // Reads the user stored by qqToUser or weiboToUser; these four fields come from that
        // stored profile.
        params.put("type", user.type);
        params.put("uid", user.uid);
        params.put("nickname", user.nickname);
        params.put("headImgUrl", user.headImgUrl);
        post("user.thirdlogin", params, new ETHttp.Parser() {
            @Override
            public Object parse(JSONObject reply, String text) {
                // Only a 200 reply replaces the stored user; the code and msg are returned either
                // way, so the caller decides what to show.
                if (reply.optInt("code") == 200) {
                    saveData(reply);
                }
                Map<String, Object> results = new HashMap<String, Object>();
                results.put("code", reply.optInt("code"));
                results.put("msg", reply.optString("msg"));
                return results;
            }
        }, listener);
    }

    public void fleshUserInfo() {
        // With no listener, both the result and any failure are dropped, and a non-200 reply skips
        // saveData.
        ETHttp.request("method=user.detail&userId=" + getUser().userId, null, new ETHttp.Parser() {
            @Override
            public Object parse(JSONObject reply, String text) {
                saveData(reply);
                return null;
            }
        }, null);
    }

    public void qqToUser(String openId, JSONObject profile, String product) {
        // Takes the nickname and the figureurl_qq_2 picture from the QQ profile JSON.
        toUser("qq", openId, profile.optString("nickname"), profile.optString("figureurl_qq_2"));
    }

    public void weiboToUser(String uid, String profileJson, String product) {
        // Gson parses the profile into a Map, from which screen_name and avatar_large are read as
        // Strings.
        Map<?, ?> profile = ETMan.getMananger().getGson().fromJson(profileJson, Map.class);
        toUser("weibo", uid, (String) profile.get("screen_name"), (String) profile.get("avatar_large"));
    }

    private void toUser(String type, String uid, String nickname, String headImgUrl) {
        // A fresh User has no userId or mobile until loginToServer stores the server's reply.
        User user = new User();
        user.type = type;
        user.uid = uid;
        user.nickname = nickname;
        user.headImgUrl = headImgUrl;
        save(user);
    }

    /** A null headImgUrl keeps the old one; the listener gets the server's message. */
    public void updateUser(final String nickname, final String headImgUrl, HttpModuleHandleListener listener) {
        final User user = getUser();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", user.userId);
        params.put("nickname", nickname);
        // Sends the stored picture when no new one is given.
        params.put("headImgUrl", headImgUrl == null ? user.headImgUrl : headImgUrl);
        ETHttp.request("method=user.update", params, new ETHttp.Parser() {
            @Override
            public Object parse(JSONObject reply, String text) {
                // The local copy changes only after a 200 reply, since any other reply goes to
                // onFail without reaching the parser.
                user.nickname = nickname;
                if (headImgUrl != null) {
                    user.headImgUrl = headImgUrl;
                }
                save(user);
                return reply.optString("msg");
            }
        }, listener);
    }

    private void post(String method, Map<String, String> params, ETHttp.Parser parser, HttpModuleHandleListener listener) {
        // The true flag sends replies of any code to the parser.
        ETHttp.request("method=" + method, params, parser, listener, true);
    }
}

package com.lorlero.user;

/**
 * The signed-in account as the server and the sign-in profiles give it; type is phone, qq or weibo.
 */
public class User {
    String userId;
    String mobile;
    String nickname;
    String headImgUrl;
    String type;
    String uid;

    public String getNickname() {
        return nickname;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }
}

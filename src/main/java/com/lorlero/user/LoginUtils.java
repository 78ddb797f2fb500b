/*
 * Starts a WeChat sign-in through the SDK's IWXAPI by sending an auth request for the user-info
 * scope.
 */
package com.lorlero.user;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tormevex.base.UserConfig;
import com.tormevex.base.util.ToastUtils;

public class LoginUtils {

    /** Asks WeChat for a sign-in, or says it is not installed. */
    public static void weixinLogin(IWXAPI api) {
        if (api.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The state is the app name, which the sign-in reply echoes back.
            req.state = UserConfig.APP_NAME;
            api.sendReq(req);
        } else {
            ToastUtils.show("请安装微信再登陆");
        }
    }
}

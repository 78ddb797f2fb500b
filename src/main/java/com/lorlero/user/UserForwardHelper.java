/*
 * Static helpers that start user-related screens from a given Activity, each followed by the same
 * open-in/open-out animation pair. The edit and login helpers start their screen plainly. The
 * password, register and third-party login helpers use startActivityForResult with request code 0,
 * so their results arrive in the caller's onActivityResult under that code. The password and
 * register helpers also pass the caller's title in the "title" extra.
 */
package com.lorlero.user;

import android.app.Activity;
import android.content.Intent;

import com.lorlero.xiaohaibest.VisitorLoginActivity;

public class UserForwardHelper {

    public static void toUserEditActivity(Activity activity) {
        Intent in = new Intent(activity, UserEditActivity.class);
        activity.startActivity(in);
        activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }

    public static void toLoginActivity(Activity context) {
        Intent in = new Intent(context, VisitorLoginActivity.class);
        // Unlike the other helpers, this one adds FLAG_ACTIVITY_NEW_TASK to the intent.
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(in);
        context.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }

    public static void toUpdatePwdActivity(Activity activity, String title) {
        Intent in = new Intent(activity, UpdatePwdActivity.class);
        in.putExtra("title", title);
        activity.startActivityForResult(in, 0);
        activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }

    public static void toRegisterActivity(Activity activity, String title) {
        Intent in = new Intent(activity, RegisterActivity.class);
        in.putExtra("title", title);
        activity.startActivityForResult(in, 0);
        activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }

    /**
     * Opens the same VisitorLoginActivity as toLoginActivity, but for a result.
     */
    public static void toThirdLoginActivity(Activity activity) {
        Intent in = new Intent(activity, VisitorLoginActivity.class);
        activity.startActivityForResult(in, 0);
        activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }

}

package com.lorlero.user;

/**
 * The register form, setting a new password.
 */
public class UpdatePwdActivity extends RegisterActivity {

    @Override
    protected String method() {
        return "user.updatepwd";
    }
}

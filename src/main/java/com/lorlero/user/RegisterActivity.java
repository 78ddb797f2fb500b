/*
 * Shows a mobile-and-password form titled by the intent's "title" extra. On submit it posts both
 * fields, trimmed, to the server call that method() names. On success it toasts the server's msg,
 * returns RESULT_OK and closes. On failure it toasts the failure message and stays open, so the
 * user can submit again.
 */
package com.lorlero.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.ETHttp;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends the mobile and password to the server's method(); UpdatePwdActivity only changes the method.
 */
public class RegisterActivity extends ETActivity {

    /**
     * Subclasses override this to reuse the form for another call; the value is appended after
     * "method=" in the query.
     */
    protected String method() {
        return "user.register";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_pwd_form);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        final EditText mobileText = (EditText) findViewById(R.id.mobileText);
        final EditText passwdText = (EditText) findViewById(R.id.passwdText);
        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", mobileText.getText().toString().trim());
                params.put("passwd", passwdText.getText().toString().trim());
                // Uses the four-argument request, so a reply whose code is not 200 goes to onFail
                // with its msg and never reaches this parser.
                ETHttp.request("method=" + method(), params, new ETHttp.Parser() {
                    @Override
                    public Object parse(JSONObject reply, String text) {
                        // The parser's result is the String that onComplete casts and shows.
                        return reply.optString("msg");
                    }
                }, new HttpModuleHandleListener() {
                    @Override
                    public void onComplete(Object input, Object datas) {
                        ToastUtils.show((String) datas);
                        // RESULT_OK tells the screen that started this one that the call
                        // succeeded.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFail(Object input, String msg) {
                        ToastUtils.show(msg);
                    }
                });
            }
        });
    }
}

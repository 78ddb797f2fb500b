package com.lorlero.xiaohaibest;

import android.view.View;

import com.tormevex.base.ETActivity;

/**
 * Base of the app's list screens; their layouts' back controls call loginBack.
 */
public class XHActivity extends ETActivity {

	public void loginBack(View view) {
		AudioPlayMgr.playBack(this);
		finish();
	}
}

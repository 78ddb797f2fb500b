/*
 * Runs the full-screen splash: it shows a start image, asks AdMgr to load ad settings, and plays a
 * logo video only when no user is stored. A signed-in user is sent to the main tabs two seconds
 * after creation; otherwise the forward and login buttons, active only four seconds after
 * creation, or a tap on the video move on. Every route to the main screen goes through toMain,
 * whose isForward flag lets navigation and finish happen only once.
 */
package com.lorlero.xiaohaibest;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorlero.user.User;
import com.lorlero.user.UserDataMan;
import com.tormevex.base.AdMgr;
import com.tormevex.base.ETNoBackActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ImageUtils;

public class MainActivity extends ETNoBackActivity {
	ImageView bgImage;
	VideoPlayView mediaView;
	private Handler mHandler = new Handler();
	int alpha = 255;
	int b = 0;
	long loadTime = 0;
	Handler handler = new Handler();
	private boolean isForward = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fullscreen flag is added before super.onCreate and setContentView, so the first
		// layout already fills the screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		bgImage = (ImageView) findViewById(R.id.bgImage);
		mediaView = (VideoPlayView) findViewById(R.id.mediaView);

		Bitmap bitmap = ImageUtils.readBitMap(this, R.drawable.startpage);
		bgImage.setImageBitmap(bitmap);

		getAdConfigs();

		User user = UserDataMan.getUserDataMan().getUser();

		if (user != null) {
			mediaView.setVisibility(View.GONE);
		} else {
			initVideo();
		}

		View forwardBtn = findViewById(R.id.forwardBtn);
		forwardBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: a tap 3,500 ms after loadTime is ignored; at 4,000 ms or later it
				// proceeds. loadTime is set below, before any click can arrive, since clicks and
				// onCreate both run on the main thread.
				if (System.currentTimeMillis() - loadTime >= 4 * 1000) {
					toMain();
				}
			}
		});
		View loginBtn = findViewById(R.id.loginBtn);
		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (System.currentTimeMillis() - loadTime >= 4 * 1000) {
					toLogin();
				}
			}
		});

		loadTime = System.currentTimeMillis();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The user is read again when the timer fires rather than reused from onCreate.
				User user = UserDataMan.getUserDataMan().getUser();
				if (user != null) {
					toMain();
				}
			}
		}, 2000);
	}

	private void initVideo() {
		// Builds an android.resource URI that points at the raw logo resource inside this app's
		// package.
		String uri = "android.resource://" + getPackageName() + "/"
				+ R.raw.logo;
		mediaView.setVideoURI(Uri.parse(uri));
		mediaView.start();
		mediaView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on the video has no four-second wait, unlike the buttons.
				toMain();
			}
		});
	}

	private void toLogin() {
		ForwardHelper.toVisitorLoginActivity(MainActivity.this);
		finish();
	}

	private void getAdConfigs() {
		AdMgr.getAdMgr().loadAdConfigsFromServer(new HttpModuleHandleListener() {

			@Override
			public void onFail(Object input, String extra) {
			}

			@Override
			public void onComplete(Object input, Object result) {

			}
		});

	}

	@Override
	protected void onDestroy() {
		// Drops the bitmap from the ImageView before teardown so the view no longer holds the
		// decoded start image.
		bgImage.setImageBitmap(null);
		super.onDestroy();
	}

	public void toMain() {
		// The video tap, the forward button and the delayed check can each call toMain; the flag
		// keeps a second call from starting Tabhome again.
		if (isForward) {
			return;
		}
		isForward = true;
		ForwardHelper.toMain(MainActivity.this);
		finish();
	}
}

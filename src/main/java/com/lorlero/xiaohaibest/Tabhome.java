/*
 * Runs the home screen. onCreate wires three animated bubble images to subject index screens (each
 * with a click sound), wires the login button to the profile screen and starts background music.
 * onResume restarts the boat rotation and redraws the avatar and name from the current user; on
 * the first resume only, it asks the update manager for version data. That result is kept in
 * appUpdate and used by both the automatic dialog in updateApp and the manual checkUpdate, and the
 * dialog's confirm button starts downloadApp. A static instance field exposes the live activity
 * through getInstance from the end of onCreate until onDestroy.
 */
package com.lorlero.xiaohaibest;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlero.user.User;
import com.lorlero.user.UserDataMan;
import com.tormevex.appupdate.AppDData;
import com.tormevex.appupdate.AppDownload;
import com.tormevex.appupdate.AppUpdate;
import com.tormevex.appupdate.AppUpdateDataMan;
import com.tormevex.base.ETNoBackFragmentActivity;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.AndroidUtils;
import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.DialogUtils;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.ImageUtils;
import com.tormevex.base.util.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class Tabhome extends ETNoBackFragmentActivity{
	
	private ImageView boatScrollImage;
	private ImageView qipaoblueImage,qipaohongImage,qipaoziImage;
	private TextView  loginName;
	private ImageView loginImage;
	private View boatContainer;
	private Timer timer;
	
	private AppDData appData;
	private AppUpdate appUpdate;
	
	/**
	 * Time of the last back press that showed the exit prompt; starting at 0 makes the first press
	 * always exceed the 800 ms window.
	 */
	private long firstTime = 0;
	/**
	 * Limits the update query in onResume to the first resume of this activity instance, not every
	 * return to the screen.
	 */
	private boolean isFirstIn = true;
	private Handler handler = new Handler();
	private Animation operatingAnim;


	/**
	 * On API 21 and later, removes the translucent bar flags, lays content out behind the status
	 * and navigation bars and lets the window draw the bar backgrounds; older versions are left
	 * unchanged.
	 */
	@SuppressLint("NewApi")
	private void hideSystemUI() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		Window window = getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
			| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

		| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
	}
	
	
	/**
	 * Creates the Timer that onDestroy cancels, with a one-second period starting immediately.
	 */
	public void boatAnimate(){	
	     timer = new Timer();
	     timer.schedule(new TimerTask() {
			
			@Override
			public void run()
			{
			}
		}, 0, 1000);
	}

	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabhome);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		boatScrollImage = (ImageView) findViewById(R.id.boatScrollImage);
		qipaoblueImage = (ImageView) findViewById(R.id.qipaoblueImage);
		qipaohongImage = (ImageView) findViewById(R.id.qipaohongImage);
		qipaoziImage = (ImageView) findViewById(R.id.qipaoziImage);
		
		loginName = (TextView) findViewById(R.id.loginName);
		loginImage = (ImageView) findViewById(R.id.loginImage);
		boatContainer = findViewById(R.id.boatContainer);
		
		Bitmap bitmap = ImageUtils.readBitMap(this, R.drawable.tabhome_bg);
		ImageView mainimage = (ImageView) findViewById(R.id.mainimage);
		mainimage.setImageBitmap(bitmap);
		
		

		// The linear interpolator gives the rotation a constant speed, so repeated turns join
		// without easing at each start.
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.play_rotate);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		
		// These casts need each bubble image's drawable to implement Animatable, or onCreate
		// throws ClassCastException.
		Animatable qipaoblueAnimatable = (Animatable) qipaoblueImage.getDrawable();
		Animatable qipaohongAnimatable = (Animatable) qipaohongImage.getDrawable();
		Animatable qipaoziAnimatable = (Animatable) qipaoziImage.getDrawable();
		
		qipaoblueAnimatable.start();
		qipaohongAnimatable.start();
		qipaoziAnimatable.start();

		
		boatAnimate();
		
		
		qipaoblueImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0)
			{
				AudioPlayMgr.playBall(Tabhome.this);
				ForwardHelper.toEnglishReadClickIndexActivity(Tabhome.this, "一年级", "一年级");
			}
		});
		
		qipaohongImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AudioPlayMgr.playBall(Tabhome.this);
				ForwardHelper.toChineseReadClickIndexActivity(Tabhome.this, "二年级", "二年级");
			}
		});
		
		qipaoziImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AudioPlayMgr.playBall(Tabhome.this);
				ForwardHelper.toMathReadClickIndexActivity(Tabhome.this, "三年级", "三年级");
			}
		});

		 
		 View loginBtn =  findViewById(R.id.loginBtn);
		 loginBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ForwardHelper.toWoActivity(Tabhome.this);
			}
		});
		
		 // Music starts here and again in every onResume; onPause stops it, so it plays only while
		 // the screen is visible.
		 AudioPlayMgr.playBg(this);
		 
		 // Assigned at the end of onCreate, so getInstance returns null until the first creation
		 // finishes. onDestroy clears it.
		 instance = this;

	}
	
	/**
	 * Manual check: unlike updateApp it ignores the shown-today flag, shows the dialog when the
	 * server version code is newer and otherwise toasts that the app is current. It does nothing
	 * while appUpdate is still null.
	 */
	public void checkUpdate(){
		if(appUpdate != null){
			int newVersionCode = appUpdate.getVerCode();
			if(AndroidUtils.isUpdate(newVersionCode, this)){
				showUpdateNormalDia(appUpdate);
				AppUpdateDataMan.getAppUpdateDataMan().setShowUpdateToday();
			}else{
				ToastUtils.show("已经是最新版了");
			}
		}
	}
	
	public void playAnimate(){
		if (operatingAnim != null) {
			// Clearing first restarts the rotation from the beginning on each resume instead of
			// leaving the previous run attached.
			boatScrollImage.clearAnimation();
			boatScrollImage.startAnimation(operatingAnim);
		} else if (operatingAnim != null) {
			boatScrollImage.clearAnimation();
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		if(isFirstIn){
			isFirstIn = false;
			updateAppVersion();
		}
		playAnimate();
		refreshLoginStatus();
		AudioPlayMgr.playBg(this);
	}


	/**
	 * A non-empty avatar URL is drawn as a circle 50 dp wide, converted to pixels. An empty URL or
	 * nickname leaves the previous image or text in place; only a missing user resets both fields
	 * to the defaults.
	 */
	private void refreshLoginStatus() {
		User user = UserDataMan.getUserDataMan().getUser();
		if(user != null){
			String headImgUrl = user.getHeadImgUrl();
			String title = user.getNickname();
			
			if(!TextUtils.isEmpty(headImgUrl)){
				ImageManager.bindCircleImage(loginImage, headImgUrl, DensityUtil.dip2px(this, 50));
			}
			
			if(!TextUtils.isEmpty(title)){
				loginName.setText(title);
			}
		}else{
			loginImage.setImageResource(R.drawable.default_login_image);
			loginName.setText("未登录");
		}
		
	}

	
	/**
	 * Two back presses within 800 ms leave the screen. For example, presses at t=1000 and t=1500
	 * differ by 500, so the second press stops the music and falls through to the default
	 * handling. A press at t=2000 after t=1000 differs by 1000, so it shows the prompt again and
	 * resets firstTime. Skipping super on the prompting press keeps the activity open.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 800) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				return false;
			} 
			AudioPlayMgr.stopBg();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	protected void onPause() {
		super.onPause();
		AudioPlayMgr.stopBg();
	}
	
	/**
	 * Builds the download from the stored appUpdate's URL, so appUpdate must already be set. While
	 * the previous AppDData still reports downloading, a repeat request only shows a wait toast.
	 */
	public void  downloadApp(String versionName){
		
		if(appData != null && appData.isDownloading()){
			ToastUtils.show(this, "已在下载了，请稍后!");
			
		}else{
			appData = new AppDData(appUpdate.getUrl(),UserConfig.APP_NAME);
			AppDownload ad = new AppDownload(getApplicationContext() ,appData);
			ad.startDownload();
		}
	}


	/**
	 * Runs asynchronously. On success the result is stored for checkUpdate and passed to
	 * updateApp; a failure is dropped and appUpdate keeps its earlier value.
	 */
	public void updateAppVersion() {
		AppUpdateDataMan.getAppUpdateDataMan().listAppUpdate(new HttpModuleHandleListener() {
	
			@Override
			public void onFail(Object input, String msg) {
			}
	
			@Override
			public void onComplete(Object input, Object datas) {
				appUpdate = (AppUpdate) datas; 	
				updateApp(appUpdate);
			}
	
		});
	}
	
	/**
	 * Automatic prompt: shows the dialog only when the server version code is newer and the
	 * manager's shown-today flag is unset. It then sets that flag, so later resumes and new
	 * instances stay quiet.
	 */
	public void updateApp(AppUpdate appUpdate){
		if(appUpdate != null){
			int newVersionCode = appUpdate.getVerCode();
			if(AndroidUtils.isUpdate(newVersionCode, this) && ! AppUpdateDataMan.getAppUpdateDataMan().isShowUpdateToday()){
				showUpdateNormalDia(appUpdate);
				AppUpdateDataMan.getAppUpdateDataMan().setShowUpdateToday();
			}
		}
	}
	
	/**
	 * The title joins the update title and version code; the confirm button starts downloadApp,
	 * and the cancel button adds no action here.
	 */
	private void showUpdateNormalDia(final AppUpdate appUpdate){
		DialogUtils.showConfirmNormalDia("发现新版本：" + appUpdate.getTitle() + " " + appUpdate.getVerCode(), appUpdate.getRemark(), "升级", "取消", this, new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				downloadApp(appUpdate.getTitle()+" "+appUpdate.getVerCode());
			}
		});
	}
	
	@Override
	public void onDestroy() {
		// Cancelling here relies on onCreate having already created the timer through boatAnimate.
		timer.cancel();
		AudioPlayMgr.stopBg();
		// Clears the static reference only while it still points at this object, so a newer
		// Tabhome created before this one is destroyed stays reachable.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	
	private static Tabhome instance = null;
	
	/**
	 * Callers must handle a null result.
	 */
	public static Tabhome getInstance() {
		return instance;
	}
}

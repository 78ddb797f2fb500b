/*
 * Runs the login screen, offering phone-and-password login plus WeChat, QQ and Weibo third-party
 * login. The QQ and Weibo flows end in a UserDataMan call that turns the provider's profile into a
 * local user; WeChat login is handed off to LoginUtils. A one-second Timer posts a "refresh"
 * string on the EventBus, which reaches onEventMainThread and runs check. The first time check
 * finds a stored user, it logs that user into the server once, opens the main screen and finishes,
 * whichever path stored the user. onActivityResult passes SDK results to the QQ and Weibo
 * handlers, so those flows finish only through this activity.
 */
package com.lorlero.xiaohaibest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lorlero.user.LoginConsts;
import com.lorlero.user.LoginUtils;
import com.lorlero.user.PackageUtil;
import com.lorlero.user.User;
import com.lorlero.user.UserDataMan;
import com.lorlero.user.UserForwardHelper;
import com.lorlero.user.UsersAPI;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tormevex.base.ETNoBackActivity;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class VisitorLoginActivity extends ETNoBackActivity {
	public static final String TAG = "thirdlogin";
	private Tencent mTencent;
	private UserInfo mInfo;
	private AuthInfo mAuthInfo;
	private SsoHandler mSsoHandler;
	private IWXAPI api ;
	private EditText passwdText,mobileText;
	private View sendBtn;
	private InputMethodManager imm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiaohai_visitor_login);
		// The QQ client created here is used by doQQSSOLogin, initOpenidAndToken and
		// updateUserQQInfo.
		mTencent = Tencent.createInstance(UserConfig.QQ_APP_ID, this.getApplicationContext());
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The WeChat API is registered with the app ID before the button hands it to
		// LoginUtils.weixinLogin.
		api= WXAPIFactory.createWXAPI(this, UserConfig.WX_APP_ID, false);
		api.registerApp(UserConfig.WX_APP_ID);
		
		View weixinBtn = findViewById(R.id.weixinBtn);
		weixinBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginUtils.weixinLogin(api);
			}
		});
		
		View qqBtn = findViewById(R.id.qqBtn);
		qqBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// QQ login runs only when the QQ package is installed; otherwise the user gets a
				// toast.
				if(PackageUtil.isInstalled(VisitorLoginActivity.this, "com.tencent.mobileqq")){
					doQQSSOLogin();	
				}else{
					ToastUtils.show("请安装qq再登陆");
				}
			}
		});
		
		View weiboBtn = findViewById(R.id.weiboBtn);
		weiboBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isSinaSDKSupportSSO()){
					doWeiboSSOLogin();	
				}else{
					ToastUtils.show("请安装新浪微博客户端以后，再使用新浪微博登录");
				}
			}
		});
		
		View regBtn = findViewById(R.id.regBtn);
		regBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserForwardHelper.toRegisterActivity(VisitorLoginActivity.this, "注册");
			}
		});
		 
		View forgetBtn = findViewById(R.id.forgetBtn);
		forgetBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserForwardHelper.toUpdatePwdActivity(VisitorLoginActivity.this, "修改密码");
			}
		});
		
		passwdText = (EditText) findViewById(R.id.passwdText);
		mobileText = (EditText) findViewById(R.id.mobileText);
		View sendBtn = findViewById(R.id.sendBtn); 
		sendBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  login();
			}
		});
		
		// Listener for QQ login: a successful response goes to initOpenidAndToken, while errors
		// and cancels are only logged. It must exist before doQQSSOLogin or onActivityResult
		// passes it to the SDK.
		uiListener = new BaseUiListener() {
			@Override
			protected void doComplete(JSONObject values) {
				initOpenidAndToken(values);
			}

			@Override
			public void onError(UiError uiError) {
				Log.i(TAG, "#onError " + uiError.errorMessage);
				
			}
			@Override
			public void onCancel() {
				Log.i(TAG, "#onCancel 取消");
			}
		};
		
		// Registration must come before the first post. The TimerTask posts from the timer's
		// background thread, and EventBus delivers the event to onEventMainThread on the UI
		// thread.
		EventBus.getDefault().register(this);
		// poll the login state every second
		timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				EventBus.getDefault().post("refresh");
			}
		}, 0, 1000); 
		
		// Creates mSsoHandler; until this runs, doWeiboSSOLogin does nothing.
		initLoginInfo();
	}
	
	/**
	 * Both trimmed fields must be non-empty. A reply of "ok" in any letter case means success, and
	 * any other string is shown as it is. This method does not leave the screen; that happens in
	 * check once UserDataMan returns a user.
	 */
	private void login(){
		String mobile = mobileText.getText().toString().trim();
		String passwd = passwdText.getText().toString().trim();
		if(TextUtils.isEmpty(mobile) == false   && TextUtils.isEmpty(passwd) == false){
			imm.hideSoftInputFromWindow(passwdText.getWindowToken(), 0);
			UserDataMan.getUserDataMan().loginToTata(mobile, passwd, new HttpModuleHandleListener() {
				
				@Override
				public void onFail(Object input, String msg) {
					ToastUtils.show("登录失败");
				}
				
				@Override
				public void onComplete(Object input, Object datas) {
					String rs = (String) datas;
					if("ok".equalsIgnoreCase(rs)){
						ToastUtils.show("登录成功");
					}else{
						ToastUtils.show(rs);
					}
				}
			});	
		}else{
			ToastUtils.show("用户名和 密码不能为空!");
		}
		
	}
	
	private void doWeiboSSOLogin() {
		if (mSsoHandler != null) { 
			mSsoHandler.authorize(new AuthListener());
		}
	}
	
	
	/**
	 * Returns true when the installed Weibo client's version name has at least two dot-separated
	 * parts and a major number of 3 or more. For example, "5.4.0" gives true, "2.9" gives false
	 * and "7" gives false (one part). A missing package (null) or a non-numeric major number,
	 * whose NumberFormatException is caught, gives false.
	 */
	private Boolean isSinaSDKSupportSSO() {

		// 获取微博版本号
		String weiboVersion = PackageUtil.getPkgVersionName(this, "com.sina.weibo");
		if (weiboVersion != null) {
			try {
				String[] arr = weiboVersion.split("\\.");
				// 判断是否支持sso
				if (arr.length > 1  &&  Integer.valueOf(arr[0]) >= 3) {
					return true;
				}
			} catch (Exception e) {
			}
		}
		return false;
	}
	
	private BaseUiListener uiListener;
	
	private void initLoginInfo() {
		mAuthInfo = new AuthInfo(VisitorLoginActivity.this, LoginConsts.WEIBO_APP_KEY, LoginConsts.WEIBO_REDIRECT_URL,
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mSsoHandler = new SsoHandler(VisitorLoginActivity.this, mAuthInfo);
	}

	private void doQQSSOLogin() {
		mTencent.login(this, UserConfig.QQ_SCOPE, uiListener);
	}
	
	/**
	 * Every result goes to the QQ SDK, and request code 10100 also goes through handleResultData.
	 * Each result is then passed to the Weibo SSO handler, whose exceptions are swallowed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
		if (requestCode == 10100) {
			Tencent.handleResultData(data, uiListener);
		}
		 
		try{
			if(mSsoHandler != null){
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}catch(Exception e){
			
		}
	}
	
	/**
	 * With a valid token, fetches the Weibo profile by the token's uid and passes the uid and the
	 * raw JSON to weiboToUser. An invalid session, a fetch error or a cancel produces no user;
	 * parseLong throws if the uid is not numeric.
	 */
	class AuthListener implements WeiboAuthListener{

		@Override
		public void onComplete(Bundle values) {
				 Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
				 if (mAccessToken.isSessionValid()) {
			       UsersAPI mUsersAPI = new UsersAPI( VisitorLoginActivity.this, LoginConsts.WEIBO_APP_KEY, mAccessToken);
					long uid = Long.parseLong(mAccessToken.getUid());
					// 获取其他信息
					mUsersAPI.show(uid, new RequestListener() {
			      		@Override
						public void onWeiboException(WeiboException arg0) {
							
						}

						@Override
					    public void onComplete(String result) {
							 UserDataMan.getUserDataMan().weiboToUser(String.valueOf(uid), result , UserConfig.product);
						}	
					});
			      
			      
			     }
		}

		@Override
		public void onCancel() {
			System.out.println(55555);
			
		}

		@Override
		public void onWeiboException(WeiboException e) {
			System.out.println(e);
		}
		
	}
	
	/**
	 * Shared QQ callback. A null response is ignored and an empty JSON object returns before
	 * either hook runs; otherwise doComplete then finished run. Both hooks are empty here so
	 * subclasses can override them, and a response that is not a JSONObject throws
	 * ClassCastException.
	 */
	private class BaseUiListener implements IUiListener {
		
		@Override
		public void onComplete(Object response) {
			if (null != response) {
				JSONObject jsonResponse = (JSONObject) response;
				if (null != jsonResponse && jsonResponse.length() == 0) {
					return;
				}
				doComplete(jsonResponse);
				finished();
			}
		}
		
		protected void doComplete(JSONObject values) {
		}

		@Override
		public void onError(UiError e) {
			finished();
		}

		@Override
		public void onCancel() {
			finished();
		}
		
		protected void finished() {
		}
	}

	Timer timer;
	/**
	 * Receives every String posted on the default EventBus, not only "refresh".
	 */
	public void onEventMainThread(String str) {
		check();
	}
	
	
	/**
	 * Cleared by the first check that finds a user, so the server login runs once per activity
	 * instance even though the timer keeps firing.
	 */
	private boolean isCheck = true;
	public void check(){
		if(!isCheck){
			return ;
		}
		User user = UserDataMan.getUserDataMan().getUser();
		if(user == null){
			return ;
		}
			
		if(isCheck){
			isCheck = false;
			// On failure the local user is logged out and the screen closes. On completion, code
			// 200 toasts success and otherwise the server msg is shown if present; either way the
			// app opens the main screen and finishes.
			UserDataMan.getUserDataMan().loginToServer( new HttpModuleHandleListener() {
				@Override
				public void onFail(Object input, String msg) {
					ToastUtils.show("登录失败");
					UserDataMan.getUserDataMan().unLogin();
					finish();
				}
				
				@Override
				public void onComplete(Object input, Object datas) {
					@SuppressWarnings("unchecked")
					Map<String,Object> results = (Map<String,Object>)datas;
					Integer code = (Integer)results.get("code");
					String msg = (String) results.get("msg");
					if(code != null && code.intValue() == 200){
						ToastUtils.show("登录成功!" );
					}else if(!TextUtils.isEmpty(msg)){
						ToastUtils.show(msg);
					}
					ForwardHelper.toMain(VisitorLoginActivity.this);
					finish();
				}
			});
			// Called right after the asynchronous login starts, not after it completes.
			UserDataMan.getUserDataMan().fleshUserInfo();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the timer and unregistering ends the polling, so check no longer runs after
		// destruction.
		timer.cancel();
		EventBus.getDefault().unregister(this);
	}
	
	
	 /**
	  * Reads access_token, expires_in and openid from the QQ login response. A missing key throws
	  * JSONException, which is caught and printed, so no session is set. When all three are
	  * non-empty, the token and openid are stored on mTencent and the profile fetch starts.
	  */
	 private void initOpenidAndToken(JSONObject jsonObject) {
	        try {
	            String token = jsonObject.getString("access_token");
	            String expires = jsonObject.getString("expires_in");
	            String openId = jsonObject.getString("openid");
	            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
	                    && !TextUtils.isEmpty(openId)) {
	            	mTencent.setAccessToken(token, expires);
	            	mTencent.setOpenId(openId);
	            	updateUserQQInfo();
	            }
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
	    }
	 
	 /**
	  * Needs a valid session on mTencent. Fetches the QQ profile and passes the openid and the
	  * profile JSON to qqToUser; if the session is not valid, nothing happens.
	  */
	 private void updateUserQQInfo() {
			if (mTencent != null && mTencent.isSessionValid()) {
				mInfo = new UserInfo(VisitorLoginActivity.this, mTencent.getQQToken());
				mInfo.getUserInfo(new BaseUiListener() {
					@Override
					protected void finished() {
						
					}

					@Override
					protected void doComplete(JSONObject values) {
						super.doComplete(values);
						UserDataMan.getUserDataMan().qqToUser(mTencent.getOpenId(), values, UserConfig.product);
					}
					
					
				});
				
			}
		}
	 
		@Override
		protected void onResume() {
			super.onResume();
		}
		
}

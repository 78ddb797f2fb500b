/*
 * Tests sign-in and profile screens against the server the base class proxies to. Phone accounts
 * register and change their password through forms the login screen opens for a result. The
 * third-party buttons only toast until the matching package is installed and the SDK class has a
 * queued sign-in. A successful check finishes the login screen and opens home showing the stored
 * nickname. Further tests cover the me screen's routes, the editor's crop and upload of a photo,
 * an unknown stored phone user and a profile update that keeps the old photo. The @After method
 * destroys the login screen so its timer stops.
 */
package com.lorlero.xiaohaibest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlero.user.UserDataMan;
import com.lorlero.user.UserEditActivity;
import com.lorlero.user.UsersAPI;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer.RoundedDrawable;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;
import com.tormevex.base.ETMan;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.HttpModuleHandleListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

public class UserTest extends AppTestBase {
	/**
	 * An image id appended to this prefix gives a head image URL the server serves.
	 */
	private static final String IMG = "http://images.app.example/is/image.s?imageId=";
	private ActivityController<VisitorLoginActivity> login;

	/** Stops the screen's timer and delivers its last event: EventBus outlives the test's looper. */
	@After
	public void stopLoginTimer() {
		// Only tests that built the login screen set the controller.
		if (login != null) {
			login.destroy();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private VisitorLoginActivity login() {
		login = Robolectric.buildActivity(VisitorLoginActivity.class).setup();
		return login.get();
	}

	/**
	 * Fills the mobile and password fields and clicks the given button. It is used on the login
	 * screen and on the forms it opens, which share these field ids.
	 */
	private static void send(Activity screen, int button, String mobile, String passwd) {
		((EditText) screen.findViewById(R.id.mobileText)).setText(mobile);
		((EditText) screen.findViewById(R.id.passwdText)).setText(passwd);
		screen.findViewById(button).performClick();
	}

	/** The register or password form the button opens: sent, it toasts the answer and closes with RESULT_OK. */
	private static String form(Activity screen, int button, String mobile, String passwd) throws Exception {
		// The form is built from the intent the login screen started for a result, so its title
		// extra carries over.
		screen.findViewById(button).performClick();
		Intent in = shadowOf(screen).getNextStartedActivityForResult().intent;
		Activity form = Robolectric.buildActivity(Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class), in).setup().get();
		assertEquals(in.getStringExtra("title"), ((TextView) form.findViewById(R.id.title)).getText().toString());
		send(form, R.id.submitBtn, mobile, passwd);
		// The form closes only after the server answers, so the looper runs until it is finishing.
		waitFor(form::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for the screen's check to open home, opens it and returns the badge's name. */
	private static String homeBadge(Activity screen) throws Exception {
		// The check that opens home runs after a reply, so the test waits for the screen to finish
		// before reading its next intent.
		waitFor(screen::isFinishing);
		Intent in = shadowOf(screen).getNextStartedActivity();
		assertEquals(Tabhome.class.getName(), in.getComponent().getClassName());
		Tabhome home = Robolectric.buildActivity(Tabhome.class, in).setup().get();
		return ((TextView) home.findViewById(R.id.loginName)).getText().toString();
	}

	private static String next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Registers the package with the test package manager, so a screen that asks for that app
	 * finds it installed.
	 */
	private static void install(String pkg, String versionName) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = versionName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/**
	 * Success data and the failure message land in the same field, so waiting for non-null ends on
	 * either outcome.
	 */
	static class Reply implements HttpModuleHandleListener {
		Object datas;

		public void onComplete(Object input, Object datas) {
			this.datas = datas;
		}

		public void onFail(Object input, String msg) {
			datas = msg;
		}
	}

	/** A QQ user as the server knows it after its first login. */
	private static void serverUser(String openId, JSONObject profile) throws Exception {
		// qqToUser stores the user locally; logging in then makes the server know that user for
		// later calls.
		UserDataMan.getUserDataMan().qqToUser(openId, profile, UserConfig.product);
		Reply reply = new Reply();
		UserDataMan.getUserDataMan().loginToServer(reply);
		waitFor(() -> reply.datas != null);
	}

	@Test
	public void registerChangePasswordAndLogInOpensHomeWithNickname() throws Exception {
		VisitorLoginActivity screen = login();
		// Registering and then changing the password use the same number, so only the new password
		// logs in.
		assertEquals("注册成功", form(screen, R.id.regBtn, "13900000006", "old"));
		assertEquals("修改成功", form(screen, R.id.forgetBtn, "13900000006", "new"));
		send(screen, R.id.sendBtn, "13900000006", "new");
		waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
		// A phone user's nickname is the mobile number.
		assertEquals("13900000006", UserDataMan.getUserDataMan().getUser().getNickname());
		assertEquals("13900000006", homeBadge(screen));
	}

	@Test
	public void emptyFieldsAndWrongPasswordToast() throws Exception {
		VisitorLoginActivity screen = login();
		// A blank mobile with an empty password is rejected before any request, so the toast is
		// already there.
		send(screen, R.id.sendBtn, " ", "");
		assertEquals("用户名和 密码不能为空!", ShadowToast.getTextOfLatestToast());
		send(screen, R.id.sendBtn, "13900000007", "wrong");
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A failed login stores no user.
		assertNull(UserDataMan.getUserDataMan().getUser());
	}

	@Test
	public void wechatAndQqWithoutAppToastThenQqSignInStoresProfileAndOpensHome() throws Exception {
		VisitorLoginActivity screen = login();
		screen.findViewById(R.id.qqBtn).performClick();
		assertEquals("请安装qq再登陆", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.weixinBtn).performClick();
		assertEquals("请安装微信再登陆", ShadowToast.getTextOfLatestToast());
		// Installing the package and queueing a sign-in result makes the next qqBtn click complete
		// the sign-in.
		install("com.tencent.mobileqq", "8.0");
		Tencent.signInAs("qq-token", "3600", "qq-open-1", new JSONObject().put("nickname", "QQ宝宝").put("figureurl_qq_2", IMG + "qq"));
		screen.findViewById(R.id.qqBtn).performClick();
		// The profile's figureurl_qq_2 becomes the head image URL.
		assertEquals(IMG + "qq", UserDataMan.getUserDataMan().getUser().getHeadImgUrl());
		assertEquals("QQ宝宝", homeBadge(screen));
	}

	@Test
	public void weiboSignInStoresProfileAndOpensHome() throws Exception {
		VisitorLoginActivity screen = login();
		screen.findViewById(R.id.weiboBtn).performClick();
		assertEquals("请安装新浪微博客户端以后，再使用新浪微博登录", ShadowToast.getTextOfLatestToast());
		install("com.sina.weibo", "5.4.1");
		Bundle values = new Bundle();
		values.putString("uid", "20001");
		values.putString("access_token", "wb-token");
		values.putString("expires_in", "3600");
		// SsoHandler supplies the auth values, and UsersAPI supplies the profile the screen
		// fetches next.
		SsoHandler.signInAs(values);
		UsersAPI.setProfile("{\"screen_name\":\"微博宝宝\",\"avatar_large\":\"" + IMG + "wb\"}");
		screen.findViewById(R.id.weiboBtn).performClick();
		// avatar_large becomes the head image and screen_name becomes the badge's name.
		assertEquals(IMG + "wb", UserDataMan.getUserDataMan().getUser().getHeadImgUrl());
		assertEquals("微博宝宝", homeBadge(screen));
	}

	@Test
	public void meScreenOpensEditorOrLoginFavouritesAndUpdateCheck() throws Exception {
		// Home shows an update dialog on start; it is dismissed and kept so it can be told apart
		// from the one updateBtn shows.
		Robolectric.buildActivity(Tabhome.class).setup();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog homeDialog = ShadowAlertDialog.getLatestAlertDialog();
		homeDialog.dismiss();
		ActivityController<SettingListActivity> controller = Robolectric.buildActivity(SettingListActivity.class).setup();
		SettingListActivity me = controller.get();
		me.findViewById(R.id.photoImage).performClick();
		// With no user stored, the photo opens the login screen.
		assertEquals(VisitorLoginActivity.class.getName(), next(me));
		UserDataMan.getUserDataMan().qqToUser("qq-open-2", new JSONObject().put("figureurl_qq_2", IMG + "me"), UserConfig.product);
		// Resuming reads the newly stored user, and its photo loads as a RoundedDrawable.
		controller.pause().resume();
		ImageView photo = me.findViewById(R.id.photoImage);
		waitFor(() -> photo.getDrawable() instanceof RoundedDrawable);
		photo.performClick();
		assertEquals(UserEditActivity.class.getName(), next(me));
		me.findViewById(R.id.favoriteBtn).performClick();
		assertEquals(FavorClickReadIndexActivity.class.getName(), next(me));
		me.findViewById(R.id.updateBtn).performClick();
		assertNotSame(homeDialog, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void editorCropsUploadsAndSavesPhotoWithNickname() throws Exception {
		// The server must know this user before the editor can save changes.
		serverUser("qq-open-4", new JSONObject().put("nickname", "小明"));
		UserEditActivity edit = Robolectric.buildActivity(UserEditActivity.class).setup().get();
		EditText content = edit.findViewById(R.id.content);
		assertEquals("小明", content.getText().toString());
		// A blank nickname is refused with a toast before anything is sent.
		content.setText("  ");
		edit.findViewById(R.id.submitBtn).performClick();
		assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());

		cropPickedImage(edit);
		// The latest dialog, the upload progress, must exist and have closed, which means the
		// upload has finished.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		content.setText("大明");
		edit.findViewById(R.id.submitBtn).performClick();
		waitFor(edit::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		// The saved head image URL is the one the upload returned.
		assertTrue(UserDataMan.getUserDataMan().getUser().getHeadImgUrl().startsWith("http://files.app.example/upload/"));
		Tabhome home = Robolectric.buildActivity(Tabhome.class).setup().get();
		assertEquals("大明", ((TextView) home.findViewById(R.id.loginName)).getText().toString());
		ImageView badge = home.findViewById(R.id.loginImage);
		waitFor(() -> badge.getDrawable() instanceof RoundedDrawable);

		// With the server down, the second crop's upload cannot finish. Submitting then only
		// toasts instead of saving.
		serverDown();
		cropPickedImage(edit);
		edit.findViewById(R.id.submitBtn).performClick();
		assertEquals("a second photo is not saved under the first one's URL", "正在上传图片，请稍等", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Picks an image, lets the screen start a crop, writes an 8 by 8 PNG to the crop's output path
	 * and returns RESULT_OK. The file must exist before the crop result arrives.
	 */
	private static void cropPickedImage(UserEditActivity edit) throws Exception {
		edit.findViewById(R.id.addBookImage).performClick();
		edit.findViewById(R.id.btn_select_image).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream file = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, file);
		}
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void unknownPhoneUserIsToldAndStillGoesHome() throws Exception {
		// A stored phone user the server does not know still reaches home under the stored
		// nickname, after the screen toasts the server's answer.
		ETMan.getMananger().getPrefs().edit()
				.putString("user", "{\"userId\":\"nobody\",\"nickname\":\"无名\",\"type\":\"phone\",\"uid\":\"nobody\"}").commit();
		VisitorLoginActivity screen = login();
		assertEquals("无名", homeBadge(screen));
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savingWithoutNewPhotoKeepsTheOldOne() throws Exception {
		serverUser("qq-open-3", new JSONObject().put("nickname", "旧名").put("figureurl_qq_2", IMG + "old"));
		Reply reply = new Reply();
		// A null photo sends only the nickname.
		UserDataMan.getUserDataMan().updateUser("新名", null, reply);
		waitFor(() -> reply.datas != null);
		assertEquals("操作成功", reply.datas);
		// Logging in again with an empty profile reloads the user from the server: the new
		// nickname and the old photo come back.
		serverUser("qq-open-3", new JSONObject());
		assertEquals("新名", UserDataMan.getUserDataMan().getUser().getNickname());
		assertEquals(IMG + "old", UserDataMan.getUserDataMan().getUser().getHeadImgUrl());
	}
}

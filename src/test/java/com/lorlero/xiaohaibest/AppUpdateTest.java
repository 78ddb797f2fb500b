/*
 * Checks the update flow from the home screen. Its dialog comes from a server reply on another
 * thread, and the positive button downloads a package and starts the installer. Raising the
 * installed version code to the offered one turns the same check into a toast. The tests also
 * cover the once-a-day preference and the strict version comparison.
 */
package com.lorlero.xiaohaibest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tormevex.appupdate.AppUpdate;
import com.tormevex.appupdate.AppUpdateDataMan;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.AndroidUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUpdateTest extends AppTestBase {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void homeOffersTheNewVersionAndDownloadsIt() throws Exception {
		Tabhome home = Robolectric.buildActivity(Tabhome.class).setup().get();
		// The dialog appears only after the update reply is posted back, so the looper has to run
		// until it shows.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getTitle().toString().startsWith("发现新版本"));
		// Showing the dialog records today as the day it was shown.
		assertTrue(AppUpdateDataMan.getAppUpdateDataMan().isShowUpdateToday());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		// A lambda cannot assign a local, so the one-slot array keeps the intent from the poll
		// that first sees it.
		waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertTrue(new File(install[0].getData().getPath()).length() > 0);

		AppUpdate[] offered = new AppUpdate[1];
		AppUpdateDataMan.getAppUpdateDataMan().listAppUpdate(new HttpModuleHandleListener() {
			public void onComplete(Object input, Object datas) {
				offered[0] = (AppUpdate) datas;
			}

			public void onFail(Object input, String msg) {
			}
		});
		waitFor(() -> offered[0] != null);
		// Setting the installed version code equal to the offered one makes it no longer an
		// update, so checkUpdate toasts instead of opening a dialog.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = offered[0].getVerCode();
		home.checkUpdate();
		assertEquals("已经是最新版了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateDialogIsShownOnceADay() {
		AppUpdateDataMan man = AppUpdateDataMan.getAppUpdateDataMan();
		assertFalse(man.isShowUpdateToday());
		man.setShowUpdateToday();
		assertTrue(man.isShowUpdateToday());
		// This is 86,400,000 ms, one day back. A stored day other than today's yyyy-MM-dd string
		// means the dialog may show again.
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
		ETMan.getMananger().getPrefs().edit().putString("appupdate_show_day", yesterday).commit();
		assertFalse(man.isShowUpdateToday());
	}

	@Test
	public void onlyANewerVersionCodeIsAnUpdate() throws Exception {
		int installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		// Only a strictly greater code counts as an update: installed + 1 passes, while equal and
		// lower codes fail.
		assertTrue(AndroidUtils.isUpdate(installed + 1, app));
		assertFalse(AndroidUtils.isUpdate(installed, app));
		assertFalse(AndroidUtils.isUpdate(installed - 1, app));
	}
}

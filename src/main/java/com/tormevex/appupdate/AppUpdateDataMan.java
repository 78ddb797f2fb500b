/*
 * Fetches the server's newest version as an AppUpdate. It also records in prefs the day the update
 * prompt was shown, so isShowUpdateToday is true only for the rest of that day.
 */
package com.tormevex.appupdate;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.ETHttp;
import com.tormevex.base.http.HttpModuleHandleListener;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Asks the server for the newest version, and keeps the day the update dialog was last shown.
 */
public class AppUpdateDataMan {
	private static final AppUpdateDataMan dataMan = new AppUpdateDataMan();
	private static final String SHOW_DAY = "appupdate_show_day";

	public static AppUpdateDataMan getAppUpdateDataMan() {
		return dataMan;
	}

	public void listAppUpdate(HttpModuleHandleListener listener) {
		ETHttp.request("method=appupdate", null, new ETHttp.Parser() {
			@Override
			public Object parse(JSONObject reply, String text) {
				// A non-200 reply goes to onFail and never reaches this line.
				return ETMan.getMananger().getGson().fromJson(reply.optJSONObject("data").toString(), AppUpdate.class);
			}
		}, listener);
	}

	private static String today() {
		// Gives the local date as yyyy-MM-dd, so the stored day stops matching once the local date
		// changes.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public boolean isShowUpdateToday() {
		return today().equals(ETMan.getMananger().getPrefs().getString(SHOW_DAY, null));
	}

	public void setShowUpdateToday() {
		ETMan.getMananger().getPrefs().edit().putString(SHOW_DAY, today()).commit();
	}
}

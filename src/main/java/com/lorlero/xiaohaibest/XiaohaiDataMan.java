package com.lorlero.xiaohaibest;

import android.content.SharedPreferences;

import com.tormevex.base.ETMan;

/** App settings kept in the prefs: voice switch and the last page of each book. */
public class XiaohaiDataMan {
	private static final XiaohaiDataMan dataMan = new XiaohaiDataMan();

	public static XiaohaiDataMan getDataMan() {
		return dataMan;
	}

	private SharedPreferences prefs() {
		return ETMan.getMananger().getPrefs();
	}

	public boolean isPlayVoiceOpened() {
		return prefs().getBoolean("xiaohai_play_voice", true);
	}

	public int getLastPos(int bookId) {
		return prefs().getInt("xiaohai_last_pos_" + bookId, 0);
	}

	public void saveLastPos(int bookId, int pos) {
		prefs().edit().putInt("xiaohai_last_pos_" + bookId, pos).commit();
	}
}

/*
 * Fetches book indexes and book details through ETHttp. Each parser writes the reply text to the
 * shared prefs under a key built from the request, so getPref and loadCacheDianduById can read the
 * last reply without the network. An index reply is read by Gson into a map and passed with
 * DianDu.class to ReflectionUtil. A detail reply keeps only its data object and is parsed by Gson
 * into a DianDu.
 */
package com.tormevex.diandu;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.ETHttp;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ReflectionUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Books from the server. Each reply is kept in the prefs so the screens and the reader can start
 * from it without the network.
 */
public class XiaoxueDataMan {
	private static final XiaoxueDataMan dataMan = new XiaoxueDataMan();

	public static XiaoxueDataMan getDataMan() {
		return dataMan;
	}

	public static String getPref(String key, String defValue) {
		return ETMan.getMananger().getPrefs().getString(key, defValue);
	}

	private static void putPref(String key, String value) {
		// commit writes synchronously before returning.
		ETMan.getMananger().getPrefs().edit().putString(key, value).commit();
	}

	public void listDianDuIndex(String code, HttpModuleHandleListener listener) {
		// Code "en" caches under "xiaohai_diandu_en"; the overload with level "2" uses
		// "xiaohai_diandu_en_2".
		listIndex("method=diandu.index&code=" + code, "xiaohai_diandu_" + code, listener);
	}

	public void listDianDuIndex(String code, String level, HttpModuleHandleListener listener) {
		listIndex("method=diandu.index&code=" + code + "&level=" + level, "xiaohai_diandu_" + code + "_" + level, listener);
	}

	private void listIndex(String query, final String key, HttpModuleHandleListener listener) {
		ETHttp.request(query, null, new ETHttp.Parser() {
			@Override
			public Object parse(JSONObject reply, String text) throws Exception {
				// Stored before parsing, so a reply that then fails to parse still replaces the
				// cached text.
				putPref(key, text);
				return ReflectionUtil.fillMapByReflect(DianDu.class, ETMan.getMananger().getGson().fromJson(text, HashMap.class));
			}
		}, listener);
	}

	public void listDianDuById(final String id, HttpModuleHandleListener listener) {
		ETHttp.request("method=diandu.detail&id=" + id, null, new ETHttp.Parser() {
			@Override
			public Object parse(JSONObject reply, String text) throws Exception {
				String data = reply.getJSONObject("data").toString();
				// Only the data object is cached, which is the form loadCacheDianduById parses
				// back.
				putPref("xiaohai_diandu_book_" + id, data);
				return ETMan.getMananger().getGson().fromJson(data, DianDu.class);
			}
		}, listener);
	}

	public DianDu loadCacheDianduById(String id) {
		String data = getPref("xiaohai_diandu_book_" + id, "");
		// An empty value means nothing is cached for this id, so null is returned.
		return data.length() == 0 ? null : ETMan.getMananger().getGson().fromJson(data, DianDu.class);
	}
}

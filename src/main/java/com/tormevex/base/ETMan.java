/*
 * Singleton holding the application context, one shared Gson, and the app's SharedPreferences
 * named by UserConfig.APP_NAME. init must run before getContext or getPrefs is used.
 */
package com.tormevex.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Holds the application context, set by the app's start, and the shared Gson.
 */
public class ETMan {
	private static final ETMan mananger = new ETMan();
	private Context context;
	private final Gson gson = new Gson();

	public static ETMan getMananger() {
		return mananger;
	}

	public void init(Context context) {
		// Keeps the application context, so no activity is held.
		this.context = context.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}

	public Gson getGson() {
		return gson;
	}

	public SharedPreferences getPrefs() {
		return context.getSharedPreferences(UserConfig.APP_NAME, Context.MODE_PRIVATE);
	}
}

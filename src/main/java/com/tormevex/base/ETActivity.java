package com.tormevex.base;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Base screen; getStatMap names the screen for the usage events it records.
 */
public class ETActivity extends Activity {

	public Map<String, String> getStatMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", getClass().getSimpleName());
		return map;
	}
}

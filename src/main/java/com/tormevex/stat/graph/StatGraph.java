package com.tormevex.stat.graph;

import android.content.Context;

import com.tormevex.base.http.MonitorDataMan;

import java.util.Map;

/**
 * Records a screen's usage event the way MonitorDataMan sends one.
 */
public class StatGraph {

	public static void doPageStat(Context context, String event, String label, Map<String, String> map) {
		MonitorDataMan.getDataMan().transfer(label, event);
	}
}

/*
 * Sends usage events through ETHttp, each on its own request thread.
 */
package com.tormevex.base.http;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends one usage event to the server and ignores the answer.
 */
public class MonitorDataMan {
	private static final MonitorDataMan dataMan = new MonitorDataMan();

	public static MonitorDataMan getDataMan() {
		return dataMan;
	}

	public void transfer(String id, String event) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("event", event);
		// With no listener and a parser that returns null, neither success nor failure is seen.
		ETHttp.request("method=monitor", params, new ETHttp.Parser() {
			@Override
			public Object parse(org.json.JSONObject reply, String text) {
				return null;
			}
		}, null);
	}
}

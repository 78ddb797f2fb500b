package com.tormevex.base.http;

import com.tormevex.diandu.URLS;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The request layer the data managers share: a GET, or a form POST when params are given, to
 * URLS.TATAERAAPI_URL + query off the main thread (a thread of its own). A reply whose "code" is not 200 or a network
 * error goes to onFail; otherwise the parser's result goes to onComplete, on the main thread.
 */
public class ETHttp {

	public interface Parser {
		Object parse(JSONObject reply, String text) throws Exception;
	}

	public static void request(String query, Map<String, String> params, Parser parser, HttpModuleHandleListener listener) {
		request(query, params, parser, listener, false);
	}

	/** With anyCode, a reply of any code goes to the parser and onComplete. */
	public static void request(final String query, final Map<String, String> params, final Parser parser,
			final HttpModuleHandleListener listener, final boolean anyCode) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Object result;
				String fail = null;
				try {
					String text = fetch(URLS.TATAERAAPI_URL + query, params);
					JSONObject reply = new JSONObject(text);
					if (!anyCode && reply.optInt("code") != 200) {
						fail = reply.optString("msg", "error");
						result = null;
					} else {
						result = parser.parse(reply, text);
					}
				} catch (Exception e) {
					fail = String.valueOf(e.getMessage());
					result = null;
				}
				final Object datas = result;
				final String msg = fail;
				ThreadHelper.runOnMain(new Runnable() {
					@Override
					public void run() {
						if (listener == null) {
							return;
						}
						if (msg != null) {
							listener.onFail(query, msg);
						} else {
							listener.onComplete(query, datas);
						}
					}
				});
			}
		}).start();
	}

	public static String fetch(String url, Map<String, String> params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		if (params != null) {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(encode(params).getBytes("UTF-8"));
			out.close();
		}
		if (conn.getResponseCode() != 200) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		return new String(readAll(conn.getInputStream()), "UTF-8");
	}

	public static String encode(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		in.close();
		return bos.toByteArray();
	}
}

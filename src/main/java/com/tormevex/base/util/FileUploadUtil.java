/*
 * Builds a multipart/form-data body by hand. Each field, then each file, goes out as a part
 * between boundary lines, and a closing boundary ends the body.
 */
package com.tormevex.base.util;

import com.tormevex.base.http.ETHttp;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Multipart POST of form fields and files (parts file0, file1, ...); returns the reply text.
 */
public class FileUploadUtil {

	public static String uploadSubmit(String url, Map<String, String> fields, File[] files) throws IOException {
		// The boundary comes from the current time, so each request gets a new one.
		String boundary = "----" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		for (Map.Entry<String, String> e : fields.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
					+ e.getValue() + "\r\n").getBytes("UTF-8"));
		}
		for (int i = 0; i < files.length; i++) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file" + i + "\"; filename=\""
					+ files[i].getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			// Reads each whole file into memory before writing it.
			out.write(ETHttp.readAll(new FileInputStream(files[i])));
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The trailing "--" marks the end of the last part.
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
		return new String(ETHttp.readAll(conn.getInputStream()), "UTF-8");
	}
}

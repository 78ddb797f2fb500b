/*
 * Downloads the package at data.url on ThreadHelper's single background thread and writes it as
 * appName.apk in the app's files directory. It then opens that file with the package installer on
 * the main thread. data.downloading stays true from startDownload until the background work ends,
 * whether it succeeds or fails.
 */
package com.tormevex.appupdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tormevex.base.http.ETHttp;
import com.tormevex.base.http.ThreadHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

/**
 * Downloads the package off the main thread into the app's files and hands it to the installer.
 */
public class AppDownload {
	private final Context context;
	private final AppDData data;

	public AppDownload(Context context, AppDData data) {
		this.context = context;
		this.data = data;
	}

	public void startDownload() {
		data.downloading = true;
		ThreadHelper.run(new ThreadHelper.BackThreadListener() {
			@Override
			public void background() {
				try {
					final File file = new File(context.getFilesDir(), data.appName + ".apk");
					FileOutputStream out = new FileOutputStream(file);
					out.write(ETHttp.readAll(new URL(data.url).openStream()));
					out.close();
					ThreadHelper.runOnMain(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
							// NEW_TASK is required when the context used to start the installer is
							// not an activity.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					});
				} catch (Exception e) {
					// Failures are only logged, and no installer opens.
					e.printStackTrace();
				} finally {
					data.downloading = false;
				}
			}
		});
	}
}

package com.tormevex.base.http;

import android.os.Handler;
import android.os.Looper;

public class ThreadHelper {
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public interface BackThreadListener {
		void background();
	}

	public static void run(final BackThreadListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				listener.background();
			}
		}).start();
	}

	public static void runOnMain(Runnable runnable) {
		mainHandler.post(runnable);
	}
}

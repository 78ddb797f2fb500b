/*
 * Moves work between threads: run queues work on one shared single-thread executor, and runOnMain
 * posts to a Handler on the main Looper.
 */
package com.tormevex.base.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadHelper {
	/**
	 * Bound to the main Looper, so posted work runs on the UI thread whichever thread posts it.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static final ExecutorService background = Executors.newSingleThreadExecutor();

	public interface BackThreadListener {
		void background();
	}

	/** One background thread, so that saves run in the order they were asked for. */
	public static void run(final BackThreadListener listener) {
		background.execute(new Runnable() {
			@Override
			public void run() {
				listener.background();
			}
		});
	}

	public static void runOnMain(Runnable runnable) {
		mainHandler.post(runnable);
	}
}

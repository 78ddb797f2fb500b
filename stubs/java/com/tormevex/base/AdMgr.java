package com.tormevex.base;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.ThreadHelper;

import java.util.ArrayList;

/** Stand-in for the ad service: it has no ad configs, so it answers with an empty list on the main thread. */
public class AdMgr {
	private static final AdMgr adMgr = new AdMgr();

	public static AdMgr getAdMgr() {
		return adMgr;
	}

	public void loadAdConfigsFromServer(final HttpModuleHandleListener listener) {
		ThreadHelper.runOnMain(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(null, new ArrayList<Object>());
			}
		});
	}
}

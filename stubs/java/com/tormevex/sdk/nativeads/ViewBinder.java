package com.tormevex.sdk.nativeads;

/** Stand-in for the native-ad SDK's view binder: the ad layout and the id of its title view. */
public class ViewBinder {
	final int layoutId;
	final int titleId;

	public ViewBinder(int layoutId, int titleId) {
		this.layoutId = layoutId;
		this.titleId = titleId;
	}
}

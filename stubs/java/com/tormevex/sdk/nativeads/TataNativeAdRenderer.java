package com.tormevex.sdk.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Stand-in for the native-ad SDK's renderer: inflates the binder's layout and sets the ad's title in it. */
public class TataNativeAdRenderer {
	private final ViewBinder viewBinder;

	public TataNativeAdRenderer(ViewBinder viewBinder) {
		this.viewBinder = viewBinder;
	}

	public View createAdView(Context context, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
	}

	public void renderAdView(View view, NativeResponse response) {
		((TextView) view.findViewById(viewBinder.titleId)).setText(response.getTitle());
	}
}

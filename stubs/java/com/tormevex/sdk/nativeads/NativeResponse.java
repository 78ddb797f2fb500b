package com.tormevex.sdk.nativeads;

/** Stand-in for the native-ad SDK's ad: a plain title and main image URL. */
public class NativeResponse {
	private final String title;
	private final String mainImageUrl;

	public NativeResponse(String title, String mainImageUrl) {
		this.title = title;
		this.mainImageUrl = mainImageUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getMainImageUrl() {
		return mainImageUrl;
	}
}

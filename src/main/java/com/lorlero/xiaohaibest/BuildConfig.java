package com.lorlero.xiaohaibest;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}

package com.lorlero.xiaohaibest;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tormevex.base.ETMan;

/**
 * The start of the app: hands the context to the base library and the data managers, and sets up
 * the image loader.
 */
public class XiaohaiApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ETMan.getMananger().init(this);
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}

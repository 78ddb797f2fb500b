/*
 * Binds pictures to ImageViews through the ImageLoader singleton. Each bind method builds options
 * with memory and disk caching on; the circle variants add a rounded-corner displayer, and the
 * last one also crops the picture first.
 */
package com.tormevex.base.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * Binds pictures by URL through Universal Image Loader; the circle forms round the corners.
 */
public class ImageManager {

	private static DisplayImageOptions.Builder options() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
	}

	public static void bindImage(ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(url, imageView, options().build());
	}

	public static void bindCircleImage(ImageView imageView, String url, int radius) {
		ImageLoader.getInstance().displayImage(url, imageView,
				options().displayer(new RoundedBitmapDisplayer(radius)).build());
	}

	/** Rounded, centre-cropped to width / height = ratio. */
	public static void bindCircleImageCenterCrop(ImageView imageView, String url, int radius, final float ratio) {
		// The post-processor crops the decoded bitmap before the rounded displayer draws it.
		ImageLoader.getInstance().displayImage(url, imageView, options().displayer(new RoundedBitmapDisplayer(radius))
				.postProcessor(new BitmapProcessor() {
					@Override
					public Bitmap process(Bitmap b) {
						int w = b.getWidth(), h = b.getHeight();
						// Example with ratio 1: a 400x200 bitmap gives nw 200, cropped from x 100;
						// a 200x400 bitmap gives nh 200, cropped from y 100.
						if (w > h * ratio) {
							int nw = (int) (h * ratio);
							return Bitmap.createBitmap(b, (w - nw) / 2, 0, nw, h);
						}
						int nh = (int) (w / ratio);
						return Bitmap.createBitmap(b, 0, (h - nh) / 2, w, nh);
					}
				}).build());
	}
}

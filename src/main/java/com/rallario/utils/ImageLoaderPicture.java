/*
 * Initialises the shared ImageLoader with a default configuration if nothing has yet, then builds
 * display options that cache in memory and on disk and decode as RGB_565.
 */
package com.rallario.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Universal Image Loader 的显示参数；第一次使用时初始化 ImageLoader（应用中别处不做初始化）。
 */
public class ImageLoaderPicture {

	private DisplayImageOptions options;

	public ImageLoaderPicture(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The check stops repeated constructions from re-initialising the singleton. Passing the
		// application context keeps the configuration from holding on to an activity.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context
					.getApplicationContext()));
		}
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public DisplayImageOptions getOptions() {
		return options;
	}
}

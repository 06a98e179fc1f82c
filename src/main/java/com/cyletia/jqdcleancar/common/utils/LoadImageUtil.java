/*
 * Wraps the global image loader with one set of display options for every call.
 */
package com.cyletia.jqdcleancar.common.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows network images through the image loader that JQDApplication sets up.
 */
public class LoadImageUtil {
	/**
	 * Images are cached both in memory and on disk, so a repeated URL is not downloaded again.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public void loadImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, mOptions);
	}

	public void clearMemory() {
		// Only the memory cache is emptied; images already on disk stay there.
		ImageLoader.getInstance().clearMemoryCache();
	}
}

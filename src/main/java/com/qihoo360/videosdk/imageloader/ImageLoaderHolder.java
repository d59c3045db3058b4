/*
 * Routes image display requests to the Universal Image Loader singleton, passing a null URL
 * instead of the real one when DisplayConstraints rejects the requested size.
 */
package com.qihoo360.videosdk.imageloader;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo360.videosdk.control.DisplayConstraints;

public class ImageLoaderHolder {

	/**
	 * Created eagerly at class load; the private constructor keeps it the only instance.
	 */
	private static ImageLoaderHolder instance = new ImageLoaderHolder();

	private ImageLoaderHolder() {
	}

	public static ImageLoaderHolder getInstance() {
		return instance;
	}

	public void displayImage(String url, ImageView imageView, DisplayImageOptions options,
			int width, int height) {

		// width and height are used only for this check and are not passed to the loader.
		if (DisplayConstraints.shouldHideImage(width, height)) {

			// no image is loaded, only the options' placeholders are shown
			ImageLoader.getInstance().displayImage(null, imageView, options);

		} else {
			ImageLoader.getInstance().displayImage(url, imageView, options);
		}
	}

}

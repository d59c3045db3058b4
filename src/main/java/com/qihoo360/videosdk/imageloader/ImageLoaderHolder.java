package com.qihoo360.videosdk.imageloader;

import android.widget.ImageView;

import com.d.a.b.c_2;
import com.d.a.b.d_2;
import com.qihoo360.videosdk.control.DisplayConstraints;

public class ImageLoaderHolder {

	private static ImageLoaderHolder instance = new ImageLoaderHolder();

	private ImageLoaderHolder() {
	}

	public static ImageLoaderHolder getInstance() {
		return instance;
	}

	/**
	 * Width and height are used only for the hide check. When images are hidden, the null url
	 * means no network load is started.
	 */
	public void displayImage(String url, ImageView imageView, c_2 options,
			int width, int height) {

		if (DisplayConstraints.shouldHideImage(width, height)) {

			// no image is loaded, only the options' placeholders are shown
			d_2.Mm().a((String) null, imageView, options);

		} else {
			d_2.Mm().a(url, imageView, options);
		}
	}

}

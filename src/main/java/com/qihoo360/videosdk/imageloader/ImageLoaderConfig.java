/*
 * Configures the Universal Image Loader singleton and supplies two display-option sets that show a
 * placeholder color while loading, for empty URIs and on failure, and fade images in. init
 * installs the loader configuration and creates the shared file-name generator and fade displayer.
 * The getters then lazily derive their options from the static base options and that displayer,
 * caching each result in a static field.
 */
package com.qihoo360.videosdk.imageloader;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.braderio.m9ikandianyk.R;

public class ImageLoaderConfig {
	
	/**
	 * Set by init; this generator names the loader's disk cache files.
	 */
	public static FileNameGenerator fileNameGenerator;
	
	/**
	 * Built once in the static block with memory and disk caching; the getters clone them as the
	 * base for their cached variants.
	 */
	public static final DisplayImageOptions defaultOptions, alternateOptions;
	
	/**
	 * Null until the matching getter first runs; once built, never rebuilt.
	 */
	private static DisplayImageOptions cachedDefaultOptions, cachedAlternateOptions;
	private static FadeInBitmapDisplayer fadeInDisplayer;
	
	/**
	 * Color resource for the placeholder drawable in both option sets.
	 */
	private static int placeholderColorRes = R.color.news_img_titlebg;
	
	static {
		defaultOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
	
		alternateOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
	}
	
	/**
	 * Call this before the first getDefaultOptions or getAlternateOptions call; otherwise their
	 * cached options are built with a null fadeInDisplayer. Any failure during setup is silently
	 * swallowed.
	 */
	public static void init(Context context) {
		
		fileNameGenerator = new Md5FileNameGenerator();
		// Fades over 800 ms for images loaded from network or disk, but not for images taken from
		// the memory cache.
		fadeInDisplayer = new FadeInBitmapDisplayer(800, true, true, false);
		
		try {
			// Options for loader calls that pass none: disk caching only, with no memory caching,
			// placeholder or fade.
			DisplayImageOptions.Builder alternateImageLoaderConfigBuilder = new DisplayImageOptions.Builder();
			alternateImageLoaderConfigBuilder.cacheOnDisk(true);
			DisplayImageOptions imageLoaderOptions = alternateImageLoaderConfigBuilder.build();
			
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			
			// a quarter of the app's memory class, in bytes
			int memoryClass = am.getMemoryClass();
			// For a memory class of 64 this gives 64 * 1024 * 1024 / 4 = 16777216 bytes.
			int memoryCacheSizeBytes = (memoryClass * 1024 * 1024) / 4;
			
			// diskCacheSize receives 4096 * 8192 = 33554432, which is 32 MB.
			ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(context)
			.defaultDisplayImageOptions(imageLoaderOptions)
			.taskExecutor(com.nostra13.universalimageloader.core.DefaultConfigurationFactory.createExecutor(8, 4, QueueProcessingType.FIFO))
			.taskExecutorForCachedImages(com.nostra13.universalimageloader.core.DefaultConfigurationFactory.createExecutor(3, 4, QueueProcessingType.FIFO))
			.denyCacheImageMultipleSizesInMemory()
			.diskCacheFileNameGenerator(fileNameGenerator)
			.diskCacheSize(4096 * 8192)
			.memoryCacheSize(memoryCacheSizeBytes);
			
			// The configuration uses 8 loader threads and 3 threads for cached images, both at
			// priority 4 with FIFO queueing, and keeps one size per image in memory; a throw
			// before this line skips installing it.
			ImageLoader.getInstance().init(configBuilder.build());
		} catch (Throwable e) {
			
		}
		
	}
	
	public static DisplayImageOptions getAlternateOptions(Context context) {
		
		// Built only on the first call, so the context and color resource are read once; later
		// calls return the same object and ignore their context.
		if (cachedAlternateOptions == null) {
			ColorDrawable colorDrawable = new ColorDrawable(context.getResources().getColor(placeholderColorRes));
			cachedAlternateOptions = new DisplayImageOptions.Builder()
			.cloneFrom(alternateOptions)
			.showImageOnLoading(colorDrawable)
			.showImageForEmptyUri(colorDrawable)
			.showImageOnFail(colorDrawable)
			.displayer(fadeInDisplayer)
			.build();
		}
		
		return cachedAlternateOptions;
		
	}
	
	public static DisplayImageOptions getDefaultOptions(Context context) {
		
		// Same lazy build as getAlternateOptions but cloned from defaultOptions, whose settings
		// match alternateOptions.
		if (cachedDefaultOptions == null) {
			ColorDrawable colorDrawable = new ColorDrawable(context.getResources().getColor(placeholderColorRes));
			cachedDefaultOptions = new DisplayImageOptions.Builder()
			.cloneFrom(defaultOptions)
			.showImageOnLoading(colorDrawable)
			.showImageForEmptyUri(colorDrawable)
			.showImageOnFail(colorDrawable)
			.displayer(fadeInDisplayer)
			.build();
		}
		
		return cachedDefaultOptions;
		
	}
	
}

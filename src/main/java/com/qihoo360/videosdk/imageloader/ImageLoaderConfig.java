package com.qihoo360.videosdk.imageloader;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import com.d.a.b.a.g;
import com.d.a.b.c_2;
import com.d.a.b.d_2;
import com.d.a.b.e_2;
import com.qihoo360.videosdk.ResourceIds;

public class ImageLoaderConfig {
	
	public static com.d.a.a.a.b.a_2 diskCache;
	
	/**
	 * These base options have no placeholders and no memory cache. getDefaultOptions and
	 * getAlternateOptions add both once a Context is available.
	 */
	public static final c_2 defaultOptions, alternateOptions;
	
	private static c_2 cachedDefaultOptions, cachedAlternateOptions;
	private static com.d.a.b.c.c_2 memoryCache;
	
	private static int placeholderColorRes = ResourceIds.color.news_img_titlebg;
	
	static {
		defaultOptions = new c_2.a_2()
		.ch(true)
		.ci(true)
		.Ml();
	
		alternateOptions = new c_2.a_2()
		.ch(true)
		.ci(true)
		.Ml();
	}
	
	/**
	 * Call this before the first getDefaultOptions or getAlternateOptions call; otherwise their
	 * cached options are built with a null memoryCache. Any failure during setup is silently
	 * swallowed.
	 */
	public static void init(Context context) {
		
		diskCache = new com.d.a.a.a.b.c_2();
		memoryCache = new com.d.a.b.c.c_2(800, true, true, false);
		
		try {
			c_2.a_2 alternateImageLoaderConfigBuilder = new c_2.a_2();
			alternateImageLoaderConfigBuilder.ci(true);
			c_2 imageLoaderOptions = alternateImageLoaderConfigBuilder.Ml();
			
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			
			// a quarter of the app's memory class, in bytes
			int memoryClass = am.getMemoryClass();
			// For example, a memory class of 256 gives 67108864 bytes, which is 64 MB.
			int memoryCacheSizeBytes = (memoryClass * 1024 * 1024) / 4;
			
			// kg receives 4096 * 8192 = 33554432, which is 32 MB.
			e_2.a_2 configBuilder = new e_2.a_2(context)
			.v(imageLoaderOptions)
			.b(com.d.a.b.a_2.a(8, 4, g.FIFO))
			.c(com.d.a.b.a_2.a(3, 4, g.FIFO))
			.Mw()
			.a(diskCache)
			.kg(4096 * 8192)
			.ke(memoryCacheSizeBytes);
			
			d_2.Mm().a(configBuilder.My());
		} catch (Throwable e) {
			
		}
		
	}
	
	public static c_2 getAlternateOptions(Context context) {
		
		// This is built once and reused, so only the first caller's Context supplies the
		// placeholder color.
		if (cachedAlternateOptions == null) {
			ColorDrawable colorDrawable = new ColorDrawable(context.getResources().getColor(placeholderColorRes));
			cachedAlternateOptions = new c_2.a_2()
			.t(alternateOptions)
			.P(colorDrawable)
			.Q(colorDrawable)
			.R(colorDrawable)
			.a(memoryCache)
			.Ml();
		}
		
		return cachedAlternateOptions;
		
	}
	
	public static c_2 getDefaultOptions(Context context) {
		
		if (cachedDefaultOptions == null) {
			ColorDrawable colorDrawable = new ColorDrawable(context.getResources().getColor(placeholderColorRes));
			cachedDefaultOptions = new c_2.a_2()
			.t(defaultOptions)
			.P(colorDrawable)
			.Q(colorDrawable)
			.R(colorDrawable)
			.a(memoryCache)
			.Ml();
		}
		
		return cachedDefaultOptions;
		
	}
	
}

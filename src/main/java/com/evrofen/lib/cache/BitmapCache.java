package com.evrofen.lib.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Caches decoded images by URL in memory for Volley's ImageLoader.
 */
public class BitmapCache implements ImageLoader.ImageCache {
	private LruCache<String, Bitmap> cache;

	public BitmapCache() {
		// Gives one eighth of the maximum heap, in KiB, to match BitmapLruCache's sizeOf. A 64 MiB
		// heap gives 65536 / 8 = 8192 KiB.
		int max = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
		cache = new BitmapLruCache(this, max);
	}

	@Override
	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}

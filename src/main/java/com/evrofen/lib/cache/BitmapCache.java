package com.evrofen.lib.cache;

import android.util.LruCache;

import com.a.a.a.n;

/**
 * The cache is sized once, at construction.
 */
public class BitmapCache implements n {
	private LruCache cache;

	public BitmapCache() {
		// One eighth of the maximum heap divided by 1024. A 256 MiB heap gives 268435456 / 1024 /
		// 8 = 32768.
		int max = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
		cache = new BitmapLruCache(this, max);
	}
}

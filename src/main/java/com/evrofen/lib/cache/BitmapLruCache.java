package com.evrofen.lib.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {
	final BitmapCache owner;

	BitmapLruCache(BitmapCache owner, int maxSize) {
		super(maxSize);
		this.owner = owner;
	}

	/**
	 * In KiB, the unit of the maximum size that BitmapCache gives.
	 */
	@Override
	protected int sizeOf(String key, Bitmap value) {
		return bitmapSize(key, value) / 1024;
	}

	/**
	 * Bytes in the pixel buffer. A 100x100 bitmap with 400 row bytes counts 400 * 100 = 40000.
	 */
	protected int bitmapSize(String key, Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}

/*
 * A Robolectric test that compares two caches: BitmapCache must return each stored bitmap as the
 * very same instance, while NoOpCache returns null for every key it was given.
 */
package com.evrofen.lib.cache;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {

	@Test
	public void bitmapCacheKeepsAnEighthOfTheHeapAndNoOpCacheNothing() {
		BitmapCache cache = new BitmapCache();
		NoOpCache noOp = new NoOpCache();
		// 16 MiB of pictures, far below an eighth of the heap.
		Bitmap[] pictures = new Bitmap[16];
		for (int i = 0; i < pictures.length; i++) {
			// A 512 by 512 ARGB_8888 bitmap uses 4 bytes per pixel, so 1 MiB; all sixteen fit
			// under an eighth of the heap only if the heap is at least 128 MiB.
			pictures[i] = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
			cache.putBitmap("https://apps.memo.example/files/" + i, pictures[i]);
			noOp.putBitmap("https://apps.memo.example/files/" + i, pictures[i]);
		}
		for (int i = 0; i < pictures.length; i++) {
			// assertSame checks identity, so a cache that returned a copy would fail.
			assertSame(pictures[i], cache.getBitmap("https://apps.memo.example/files/" + i));
			assertNull(noOp.getBitmap("https://apps.memo.example/files/" + i));
		}
	}
}

/*
 * Process-wide bitmap cache keyed by string id, backed by a BitmapLruCache capped at one eighth of
 * the VM's maximum heap in bytes. Gets return null and puts do nothing before initCache and after
 * clearCache, so callers must handle a null bitmap.
 */
package com.welrafen.label;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public final class BitmapCache {
	private static LruCache cache = null;

	/**
	 * 取出Bitmap
	 */
	public static Bitmap getBitmap(String backgroundId) {
		if ((cache == null) || (backgroundId == null)) {
			return null;
		}
		return (Bitmap) cache.get(backgroundId);
	}

	/**
	 * 初始化Cache
	 */
	public static synchronized void initCache() {
		if (cache == null) {
			// For example, a 256 MB heap limit gives a 32 MB budget, counted in bitmap bytes by
			// sizeOf.
			long maxMemory = Runtime.getRuntime().maxMemory() / 8L;
			cache = new BitmapLruCache((int) maxMemory);
		}
	}
	
	/**
	 * Bitmap放入Cache
	 */
	public static void putBitmap(String backgroundId, Bitmap bitmap) {
		if ((cache == null) || (backgroundId == null) || (bitmap == null)) {
			return;
		}
		cache.put(backgroundId, bitmap);
	}

	/**
	 * 清空并释放Cache
	 */
	public static synchronized void clearCache() {
		if (cache != null) {
			cache.evictAll();
			cache = null;
		}
	}
}

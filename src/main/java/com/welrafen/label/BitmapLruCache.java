/*
 * LruCache that weighs each entry by its bitmap's byte count, which makes the constructor's
 * capacity a byte budget.
 */
package com.welrafen.label;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class BitmapLruCache extends LruCache{

	BitmapLruCache(int maxMemory) {
		super(maxMemory);
	}

	// 按Bitmap占用的字节数计算缓存大小
	@Override
	protected int sizeOf(Object key, Object value) {
		Bitmap bitmap = (Bitmap) value;
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

}

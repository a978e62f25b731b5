package com.welrafen.imagecache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Counts each entry by the bytes its bitmap's pixels hold, so the limit is in bytes.
 */
final class BitmapLruCache extends LruCache {

    BitmapLruCache(final int size) {
        super(size);
    }

    @Override
    protected int sizeOf(final Object key, final Object value) {
        final Bitmap bitmap = (Bitmap)value;
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}

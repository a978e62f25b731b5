package com.welrafen.imagecache;

import android.support.v4.util.LruCache;

/**
 * Keeps LruCache's default sizeOf, so each entry counts 1 toward the limit.
 */
final class BitmapLruCache extends LruCache {

    BitmapLruCache(final int size) {
        super(size);
    }
}

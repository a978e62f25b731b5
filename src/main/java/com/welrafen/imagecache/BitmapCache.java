/*
 * Keeps one process-wide LRU memory cache of bitmaps keyed by path, sized in bytes through
 * BitmapLruCache. initCache must run before puts and gets have any effect. Before then, and after
 * clearCache, getBitmap returns null and putBitmap does nothing.
 */
package com.welrafen.imagecache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public final class BitmapCache {
    
    private static LruCache memoryCache = null;
    
    public static Bitmap getBitmap(final String path) {
        Bitmap result = null;
        if (memoryCache != null && path != null) {
            result = (Bitmap)memoryCache.get(path);
        }
        return result;
    }
    
    public static synchronized void initCache() {
        if (memoryCache == null) {
            // For example, a 256 MB heap limit gives 33554432 bytes, as BitmapLruCache.sizeOf
            // counts them.
            final long maxSize = Runtime.getRuntime().maxMemory() / 8;
            memoryCache = new BitmapLruCache((int)maxSize);
        }
    }
    
    public static void putBitmap(final String path, final Bitmap bitmap) {
        if (memoryCache != null && path != null && bitmap != null) {
            memoryCache.put(path, bitmap);
        }
    }
    
    public static synchronized void clearCache() {
        if (memoryCache != null) {
            memoryCache.evictAll();
            // Setting the field to null after evictAll lets a later initCache build a new cache
            // sized from the heap limit at that time.
            memoryCache = null;
        }
    }
}

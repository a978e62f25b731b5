/*
 * Told the list index and path once that image's bitmap is in the loader's cache.
 */
package com.welrafen.imagecache;

public interface ImageLoadListener {
	
    void onImageLoaded(final int index, final String imagePath);
}

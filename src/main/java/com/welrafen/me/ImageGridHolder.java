/*
 * Thumbnail view and click-to-preview view of one picture grid cell.
 */
package com.welrafen.me;

import android.widget.ImageView;

final class ImageGridHolder {
    ImageView thumb = null;
    ImageView preview = null;
}

/*
 * Two package-private image references, null until the adapter assigns them.
 */
package com.welrafen.me;

import android.widget.ImageView;

/**
 * Child views of one picture cell of a post, cached as the cell's tag by DynamicAdapter.
 */
final class PictureCellHolder {
  ImageView image = null;
  ImageView moreButton = null;
}

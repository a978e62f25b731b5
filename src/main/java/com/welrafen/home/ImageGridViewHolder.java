package com.welrafen.home;

import android.widget.Button;
import android.widget.ImageView;

final class ImageGridViewHolder {
  ImageView photoView = null;
  ImageView removeView = null;
  Button addButton = null;

  private ImageGridViewHolder(ImageGridAdapter2 adapter)
  {
  }

  ImageGridViewHolder(ImageGridAdapter2 adapter, byte unused)
  {
    this(adapter);
  }
}

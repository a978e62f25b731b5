/*
 * Supplies full-screen ZoomImageView pages for the activity's pictures list, looking up decoded
 * bitmaps in activity.loadedImages. On a miss it shows the progress bar and starts a
 * PictureLoadThread. ViewPictureHandler then stores that thread's result and calls
 * notifyDataSetChanged, so getView runs again and finds the bitmap. Views are never recycled: each
 * call builds a new page.
 */
package com.welrafen.home;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.welrafen.definedview.ZoomImageView;

import java.lang.ref.SoftReference;

final class PictureGalleryAdapter
  extends BaseAdapter
{
  private ViewPictureActivity activity = null;
  
  PictureGalleryAdapter(ViewPictureActivity paramViewPictureActivity)
  {
    this.activity = paramViewPictureActivity;
  }
  
  public final int getCount()
  {
    return this.activity.pictures.size();
  }
  
  public final Object getItem(int paramInt)
  {
    return this.activity.pictures.get(paramInt);
  }
  
  public final long getItemId(int paramInt)
  {
    return paramInt;
  }
  
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    int i = 0;
    SoftReference localSoftReference = (SoftReference)this.activity.loadedImages.get(this.activity.pictures.get(paramInt));
    int k;
    // The page size is taken from the bitmap when it is usable; otherwise both sizes stay 0.
    if ((localSoftReference != null) && (localSoftReference.get() != null) && (!((Bitmap)localSoftReference.get()).isRecycled()))
    {
      i = ((Bitmap)localSoftReference.get()).getWidth();
      k = ((Bitmap)localSoftReference.get()).getHeight();
      // 8 is View.GONE and 0 is View.VISIBLE.
      this.activity.progressBar.setVisibility(8);
    }
    else
    {
      // not loaded yet: show the progress bar and load the picture in the background
      this.activity.progressBar.setVisibility(0);
      // A new thread is started on every miss, and pictureLoader holds only the one started last.
      this.activity.pictureLoader = new PictureLoadThread(this.activity, (String)this.activity.pictures.get(paramInt));
      this.activity.pictureLoader.start();
      k = 0;
    }
    ZoomImageView localZoomImageView = new ZoomImageView(this.activity, i, k);
    localZoomImageView.setViewWidth(this.activity.screenWidth);
    localZoomImageView.setViewHeight(this.activity.screenHeight);
    // -1 is MATCH_PARENT for both width and height.
    localZoomImageView.setLayoutParams(new Gallery.LayoutParams(-1, -1));
    // The picture name is set as the view's tag.
    localZoomImageView.setTag(this.activity.pictures.get(paramInt));
    if ((localSoftReference != null) && (localSoftReference.get() != null) && (!((Bitmap)localSoftReference.get()).isRecycled())) {
      localZoomImageView.setImageBitmap((Bitmap)localSoftReference.get());
    } else {
      localZoomImageView.setImageBitmap(null);
    }
    return localZoomImageView;
  }
}

/*
 * Feeds the thumbnail grid of one dynamic item. Each entry in items is a picture file name
 * relative to StoragePaths.picturesDir, and also serves as its key in the activity's shared
 * SoftReference bitmap cache. On a miss the file is decoded square and stored back. The tags list
 * is not read here; it is passed unchanged, with the cell position, to each cell's
 * PictureClickListener.
 */
package com.welrafen.home;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.base.lib.util.ImageUtils;
import com.welrafen.R;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

final class ImageGridAdapter3
  extends BaseAdapter
{
  private int thumbWidth = 0;
  private int thumbHeight = 0;
  private AllActivity activity = null;
  private ArrayList items = null;
  private ArrayList tags = null;
  private LayoutInflater inflater = null;
  
  public ImageGridAdapter3(AllActivity activity, ArrayList items, ArrayList tags)
  {
    this.activity = activity;
    this.items = items;
    this.tags = tags;
    this.inflater = ((LayoutInflater)activity.getSystemService("layout_inflater"));
    // Both sides are three quarters of 92dp: at density 2.0, (int)(184.0) * 3 / 4 = 138 pixels.
    this.thumbWidth = ((int)(92.0F * activity.density) * 3 / 4);
    this.thumbHeight = ((int)(92.0F * activity.density) * 3 / 4);
  }
  
  public final int getCount()
  {
    return this.items.size();
  }
  
  public final Object getItem(int position)
  {
    return this.items.get(position);
  }
  
  public final long getItemId(int position)
  {
    return position;
  }
  
  public final View getView(int position, View view, ViewGroup parent)
  {
    ImageGridViewHolder2 holder;
    if (view == null)
    {
      holder = new ImageGridViewHolder2(this);
      view = this.inflater.inflate(R.layout.activity_register_step03, null);
      holder.photo = ((ImageView)view.findViewById(R.style.view_photo_view));
      holder.deleteButton = ((ImageView)view.findViewById(R.style.view_delete_button));
      view.setTag(holder);
    }
    else
    {
      holder = (ImageGridViewHolder2)view.getTag();
    }
    // A hit needs a cache entry whose reference has not been cleared and whose bitmap has not been
    // recycled. Otherwise the file is decoded from disk.
    if ((this.activity.cache.get(this.items.get(position)) != null) && (((SoftReference)this.activity.cache.get(this.items.get(position))).get() != null) && (!((Bitmap)((SoftReference)this.activity.cache.get(this.items.get(position))).get()).isRecycled()))
    {
      holder.photo.setImageBitmap((Bitmap)((SoftReference)this.activity.cache.get(this.items.get(position))).get());
    }
    else
    {
      SoftReference bitmapRef = ImageUtils.decodeCenterCroppedPadded(new StringBuilder(String.valueOf(StoragePaths.picturesDir)).append((String)this.items.get(position)).toString(), this.thumbWidth, this.thumbHeight);
      // The result is cached even when it is null, so a failed decode is tried again on the next
      // bind rather than reused.
      this.activity.cache.put((String)this.items.get(position), bitmapRef);
      if ((bitmapRef != null) && (bitmapRef.get() != null) && (!((Bitmap)bitmapRef.get()).isRecycled())) {
        holder.photo.setImageBitmap((Bitmap)bitmapRef.get());
      } else {
        // A cell whose decode failed shows the gray placeholder.
        holder.photo.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.image_default_gray_60));
      }
    }
    // A new listener is created on every bind, so a recycled cell reports its current position and
    // not an earlier one.
    holder.deleteButton.setOnClickListener(new PictureClickListener(this.activity, this.tags, position));
    return view;
  }
}

package com.welrafen.home;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.welrafen.R;
import java.lang.ref.SoftReference;

final class ImageGridAdapter2 extends BaseAdapter {
  private PublishPersonalDynamicActivity activity;
  private LayoutInflater inflater = null;

  public ImageGridAdapter2(PublishPersonalDynamicActivity activity)
  {
    this.activity = activity;
    this.inflater = ((LayoutInflater)this.activity.getSystemService("layout_inflater"));
  }

  @Override
  public final int getCount()
  {
    if (6 >= this.activity.imagePaths.size())
      return this.activity.imagePaths.size();
    return 6;
  }

  @Override
  public final Object getItem(int position)
  {
    return this.activity.imagePaths.get(position);
  }

  @Override
  public final long getItemId(int position)
  {
    return position;
  }

  @Override
  public final boolean isEnabled(int position)
  {
    return false;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    ImageGridViewHolder holder;
    if (convertView == null)
    {
      holder = new ImageGridViewHolder(this, (byte)0);
      convertView = this.inflater.inflate(R.layout.item_image_grid2, null);
      holder.photoView = ((ImageView)convertView.findViewById(R.style.view_photo_view));
      holder.removeView = ((ImageView)convertView.findViewById(R.style.view_delete_button));
      holder.addButton = ((Button)convertView.findViewById(R.style.view_add_button));
      convertView.setTag(holder);
    }
    else
    {
      holder = (ImageGridViewHolder)convertView.getTag();
    }
    if (this.activity.imagePaths.size() == 1)
    {
      holder.photoView.setVisibility(View.GONE);
      holder.photoView.setBackgroundResource(0);
      holder.removeView.setVisibility(View.GONE);
      holder.removeView.setOnClickListener(null);
      holder.addButton.setOnClickListener(new PictureSourceClickListener(this.activity, (byte)0));
      holder.addButton.setVisibility(View.VISIBLE);
    }
    else if (this.activity.imagePaths.size() <= 6)
    {
      if (position == -1 + this.activity.imagePaths.size())
      {
        // the last cell holds the "add picture" button
        holder.photoView.setVisibility(View.GONE);
        holder.photoView.setBackgroundResource(0);
        holder.removeView.setVisibility(View.GONE);
        holder.removeView.setOnClickListener(null);
        holder.addButton.setOnClickListener(new PictureSourceClickListener(this.activity, (byte)0));
        holder.addButton.setVisibility(View.VISIBLE);
      }
      else
      {
        holder.addButton.setVisibility(View.GONE);
        holder.addButton.setOnClickListener(null);
        holder.removeView.setOnClickListener(new ImageOptionsClickListener(this.activity, position, (String)this.activity.imagePaths.get(position)));
        holder.removeView.setVisibility(View.VISIBLE);
        if ((this.activity.bitmapCache.get(this.activity.imagePaths.get(position)) != null) && (((SoftReference)this.activity.bitmapCache.get(this.activity.imagePaths.get(position))).get() != null) && (!((Bitmap)((SoftReference)this.activity.bitmapCache.get(this.activity.imagePaths.get(position))).get()).isRecycled()))
          holder.photoView.setImageBitmap((Bitmap)((SoftReference)this.activity.bitmapCache.get(this.activity.imagePaths.get(position))).get());
        else
          holder.photoView.setImageResource(R.drawable.image_default_gray_60);
        holder.photoView.setVisibility(View.VISIBLE);
      }
    }
    else
    {
      holder.addButton.setVisibility(View.GONE);
      holder.addButton.setOnClickListener(null);
      holder.removeView.setOnClickListener(new ImageOptionsClickListener(this.activity, position, (String)this.activity.imagePaths.get(position)));
      holder.removeView.setVisibility(View.VISIBLE);
      if ((this.activity.bitmapCache.get(this.activity.imagePaths.get(position)) != null) && (((SoftReference)this.activity.bitmapCache.get(this.activity.imagePaths.get(position))).get() != null) && (!((Bitmap)((SoftReference)this.activity.bitmapCache.get(this.activity.imagePaths.get(position))).get()).isRecycled()))
        holder.photoView.setImageBitmap((Bitmap)((SoftReference)this.activity.bitmapCache.get(this.activity.imagePaths.get(position))).get());
      else
        holder.photoView.setImageResource(R.drawable.image_default_gray_60);
      holder.photoView.setVisibility(View.VISIBLE);
    }
    return convertView;
  }
}

package com.welrafen.home;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.base.lib.util.ImageUtils;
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
  
  public ImageGridAdapter3(AllActivity paramAllActivity, ArrayList paramArrayList1, ArrayList paramArrayList2)
  {
    this.activity = paramAllActivity;
    this.items = paramArrayList1;
    this.tags = paramArrayList2;
    this.inflater = ((LayoutInflater)paramAllActivity.getSystemService("layout_inflater"));
    int i = (int)(92.0F * paramAllActivity.density);
    this.thumbWidth = (i * 3 / 4);
    int j = (int)(92.0F * paramAllActivity.density);
    this.thumbHeight = (j * 3 / 4);
  }
  
  public final int getCount()
  {
    return this.items.size();
  }
  
  public final Object getItem(int paramInt)
  {
    return this.items.get(paramInt);
  }
  
  public final long getItemId(int paramInt)
  {
    return paramInt;
  }
  
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    ImageGridViewHolder2 localImageGridViewHolder2;
    if (paramView == null)
    {
      localImageGridViewHolder2 = new ImageGridViewHolder2(this);
      paramView = this.inflater.inflate(2130903188, null);
      localImageGridViewHolder2.photo = ((ImageView)paramView.findViewById(2131165321));
      localImageGridViewHolder2.deleteButton = ((ImageView)paramView.findViewById(2131165717));
      paramView.setTag(localImageGridViewHolder2);
    }
    else
    {
      localImageGridViewHolder2 = (ImageGridViewHolder2)paramView.getTag();
    }
    if ((this.activity.cache.get(this.items.get(paramInt)) != null) && (((SoftReference)this.activity.cache.get(this.items.get(paramInt))).get() != null) && (!((Bitmap)((SoftReference)this.activity.cache.get(this.items.get(paramInt))).get()).isRecycled()))
    {
      localImageGridViewHolder2.photo.setImageBitmap((Bitmap)((SoftReference)this.activity.cache.get(this.items.get(paramInt))).get());
    }
    else
    {
      SoftReference localSoftReference = ImageUtils.decodeCenterCroppedPadded(new StringBuilder(String.valueOf(StoragePaths.picturesDir)).append((String)this.items.get(paramInt)).toString(), this.thumbWidth, this.thumbHeight);
      this.activity.cache.put((String)this.items.get(paramInt), localSoftReference);
      if ((localSoftReference != null) && (localSoftReference.get() != null) && (!((Bitmap)localSoftReference.get()).isRecycled())) {
        localImageGridViewHolder2.photo.setImageBitmap((Bitmap)localSoftReference.get());
      } else {
        localImageGridViewHolder2.photo.setImageDrawable(this.activity.getResources().getDrawable(2130837866));
      }
    }
    localImageGridViewHolder2.deleteButton.setOnClickListener(new PictureClickListener(this.activity, this.tags, paramInt));
    return paramView;
  }
}

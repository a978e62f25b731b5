/*
 * Supplies the image rows of the personal dynamic list. Each item is an image file name under
 * StoragePaths.picturesDir and is shown as a decoded thumbnail with a more button. Bitmaps are
 * shared with the activity through its cache, keyed by file name and held as soft references.
 * getView decodes a file only when its entry is missing, cleared or recycled. The ids list and the
 * row position are handed to the more button's listener.
 */
package com.welrafen.me;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welrafen.R;
import com.welrafen.util.StoragePaths;
import com.app.base.lib.util.ImageUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

final class DynamicAdapter extends BaseAdapter {
  private ArrayList items = null;
  private ArrayList ids = null;
  // 创建BaseAdapter所需的引用类
  private LayoutInflater inflater = null;
  private MyDynamicActivity activity = null;

  // 图像的宽高
  private int imageWidth = 0;
  private int imageHeight = 0;

  public DynamicAdapter(MyDynamicActivity activity, ArrayList items, ArrayList ids) {
    this.activity = activity;
    this.items = items;
    this.ids = ids;
    inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Thumbnail side is three quarters of 92dp in pixels, truncated before the multiply; at
    // density 1.5, 92*1.5 gives 138, then 138*3/4 gives 103.
    imageWidth = (int) (92.0F * activity.density) * 3 / 4;
    imageHeight = (int) (92.0F * activity.density) * 3 / 4;
  }

  /**
   * Rows themselves are not clickable; only the more button reacts to taps.
   */
  @Override
  public final boolean isEnabled(int position) {
    return false;
  }

  @Override
  public final int getCount() {
    return this.items.size();
  }

  @Override
  public final Object getItem(int position) {
    return this.items.get(position);
  }

  @Override
  public final long getItemId(int position) {
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    // 用于优化ViewHolder持有引用变量的声明与赋值
    PictureCellHolder holder;
    // A new row is inflated, with its views kept in a holder tag, only when the list has no
    // recycled view to reuse.
    if (convertView == null) {
      holder = new PictureCellHolder();
      convertView = inflater.inflate(R.layout.my_dynamic_image_item, null);
      holder.image = (ImageView) convertView.findViewById(R.id.image);
      holder.moreButton = (ImageView) convertView.findViewById(R.id.img_more);
      convertView.setTag(holder);
    } else {
      holder = (PictureCellHolder) convertView.getTag();
    }
    // 缓存中没有可用图片时重新解码并放入缓存
    if ((activity.cache.get(items.get(position)) == null) || (activity.cache.get(items.get(position)).get() == null) || (activity.cache.get(items.get(position)).get().isRecycled())) {
      // Reached when the cache has no entry, its reference was cleared, or the bitmap was
      // recycled. The decoded result is cached even if decoding failed, and in that case the
      // default image is shown.
      String imageName = (String) items.get(position);
      String imagePath = StoragePaths.picturesDir + imageName;
      SoftReference<Bitmap> softBitmap = ImageUtils.decodeCenterCroppedPadded(imagePath, imageWidth, imageHeight);
      activity.cache.put((String) items.get(position), softBitmap);
      if ((softBitmap != null) && (softBitmap.get() != null) && (!softBitmap.get().isRecycled())) {
        holder.image.setImageBitmap(softBitmap.get());
      } else {
        holder.image.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_image));
      }
    } else {
      holder.image.setImageBitmap(activity.cache.get(items.get(position)).get());
    }
    // 设置图片更多被单击时显示的监听器
    holder.moreButton.setOnClickListener(new PictureClickListener2(activity, ids, position));
    return convertView;
  }
}

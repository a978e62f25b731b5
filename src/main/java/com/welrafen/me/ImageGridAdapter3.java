/*
 * Supplies up to three thumbnail cells for one feed item's picture grid in OtherDynamicActivity.
 * Each cell reuses an ImageGridHolder through its tag. It takes the bitmap from activity.cache
 * while that bitmap is live and unrecycled, or else decodes the file under
 * StoragePaths.picturesDir and caches the result. It also sets a PictureClickListener3 carrying
 * the full preview list and the cell position.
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

final class ImageGridAdapter3 extends BaseAdapter {

    private OtherDynamicActivity activity = null;

    /**
     * urls are the small-picture names used both for thumbnails and as cache keys; previewUrls is
     * handed unchanged to each cell's click listener together with that cell's position.
     */
    private ArrayList urls = null;
    private ArrayList previewUrls = null;
    private LayoutInflater inflater = null;

    private int thumbWidth;
    private int thumbHeight;

    public ImageGridAdapter3(OtherDynamicActivity activity, 
            ArrayList urls, ArrayList previewUrls) {
        this.activity = activity;
        this.urls = urls;
        this.previewUrls = previewUrls;

        inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // 图片初始化
        thumbWidth = (int) (92.0f * activity.density) / 2;
        // Thumbnails decode at half of 92 dp in pixels, truncated: density 3.0 gives 276 / 2 = 138
        // px square.
        thumbHeight = (int) (92.0f * activity.density) / 2;
    }

    @Override
    public final int getCount() {
        // Caps the cell count at three: five pictures give three cells, two give two, and none
        // give zero.
        return urls.size() > 3 ? 3 : urls.size();
    }

    @Override
    public final Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, 
            ViewGroup parent) {

        ImageGridHolder holder = null;
        if (convertView == null) {
            holder = new ImageGridHolder();

            convertView = inflater.inflate(R.layout.image_grid_item, null);
            holder.thumb = (ImageView) convertView
                    .findViewById(R.id.demand_image_grid_item);
            holder.preview = (ImageView) convertView
                    .findViewById(R.id.demand_image_grid_preview);
            convertView.setTag(holder);
        } else {
            holder = (ImageGridHolder) convertView.getTag();
        }
        
        if (activity.cache.get(urls.get(position)) != null &&
                activity.cache.get(urls.get(position)).get() != null && 
                !activity.cache.get(urls.get(position)).get().isRecycled()) {
            // 图片已经加载到内存
            holder.thumb
                    .setImageBitmap(activity.cache.get(urls.get(position)).get());
        } else {
            SoftReference<Bitmap> sr = ImageUtils.decodeCenterCroppedPadded(
                    StoragePaths.picturesDir + (String) urls.get(position), 
                    thumbWidth, thumbHeight);
            // A failed decode is cached as well; the lookup above treats it as a miss, so the next
            // bind decodes again.
            activity.cache.put((String) urls.get(position), sr);
            if (sr != null && sr.get() != null && !sr.get().isRecycled()) {
                holder.thumb.setImageBitmap(sr.get());
            } else {
                // 图片加载失败
                holder.thumb.setImageDrawable(activity.getResources()
                        .getDrawable(R.drawable.image_default2));
            }
        }
        
        holder.preview.setOnClickListener(new PictureClickListener3(activity, 
                previewUrls, position));
        
        return convertView;
    }
}

/*
 * Supplies the cells of one row's photo grid: for each small-picture name it shows the bitmap from
 * the activity's shared cacheMap, decoding the file from StoragePaths.picturesDir on a miss, and
 * wires a button that opens a picture preview. The url list drives the count and the image shown,
 * while the targets list goes whole to the preview listener along with the cell position.
 */
package com.welrafen.group;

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

// ---------------------------------------------------------------------------------
// adapter for holding photos of a dynamic item
//
final class GridImageAdapter extends BaseAdapter
{
    private ArrayList imageUrls = null;
    private ArrayList clickTargets = null;
    private LayoutInflater inflater = null;
    /**
     * Every cell decodes to the same square size, 3/4 of 92 dp; at density 2.0 that is 184*3/4 =
     * 138 px per side.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;
    
    private GroupDynamicActivity activity = null;
    
    
    
    public GridImageAdapter(GroupDynamicActivity activity, ArrayList urls, ArrayList targets)
    {
    	this.activity = activity;
        imageUrls = urls;
        clickTargets = targets;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageWidth = ((int) (92 * activity.density)) * 3 / 4;
        imageHeight = ((int) (92 * activity.density)) * 3 / 4;
    }

    
    @Override
    public final int getCount()
    {
        // imageUrls must be non-null; an empty list gives an empty grid.
        return imageUrls.size();
    }

    
    @Override
    public final Object getItem(int position)
    {
        return imageUrls.get(position);
    }

    
    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
    	ImageViewHolder2 viewHolder = null;
        View view = convertView;
        
        if (view == null)
        {
        	viewHolder = new ImageViewHolder2();
            view = inflater.inflate(R.layout.card_photo_item_layout, null);
            viewHolder.photoView = (ImageView) view.findViewById(R.id.card_photo_view);
            viewHolder.actionButton = (ImageView) view.findViewById(R.id.card_photo_button);
            view.setTag(viewHolder);
        }
        else
        {
        	viewHolder = (ImageViewHolder2) view.getTag();
        }
        
        
        // Same cache test as the list rows: a stored reference whose bitmap is neither cleared nor
        // recycled. The key is the bare name while the decode reads picturesDir plus that name.
        if (activity.cacheMap.get(imageUrls.get(position)) != null && activity.cacheMap.get(imageUrls.get(position)).get() != null
        		&& !(activity.cacheMap.get(imageUrls.get(position)).get()).isRecycled())
        {
        	viewHolder.photoView.setImageBitmap(activity.cacheMap.get(imageUrls.get(position)).get());
        }
        else
        {
	        SoftReference<Bitmap> bitmapCache = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + ((String) imageUrls.get(position)), imageWidth, imageHeight);
	        // Stored even when decoding failed, so a missing picture is decoded again on the next
	        // bind.
	        activity.cacheMap.put((String) imageUrls.get(position), bitmapCache);
	        
	        if (bitmapCache == null || bitmapCache.get() == null || (bitmapCache.get()).isRecycled())
	        {
	            viewHolder.photoView.setImageDrawable(activity.getResources().getDrawable(R.drawable.image_default_gray_60));
	        }
	        else
	        {
	        	viewHolder.photoView.setImageBitmap(bitmapCache.get());
	        }
        }
        
        
        
        // A fresh listener per bind carries the current position, so a recycled cell previews its
        // own picture; this holds only when targets line up with imageUrls by index.
        viewHolder.actionButton.setOnClickListener(new PicturePreviewClickListener(activity, clickTargets, position));
        
        
        return view;
    }
}

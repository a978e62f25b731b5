/*
 * Supplies the thumbnails of one demand's picture grid. Each cell shows the picture whose path
 * sits at its position in imageUrls, taken from the activity's shared soft-reference cache when
 * still live. Otherwise the picture is decoded from StoragePaths.picturesDir, cached and shown,
 * with a default picture when decoding yields nothing. DemandListAdapter creates a new instance
 * for each row it binds.
 */
package com.welrafen.me;

import android.content.Context;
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

final class ImageGridAdapter extends BaseAdapter
{
	private OtherDemandInfoActivity activity = null;
	/**
	 * This is a raw list of path strings, so getView casts each entry to String for decoding and
	 * caching.
	 */
	private ArrayList imageUrls = null;
	private LayoutInflater inflater = null;
	
	private int imageWidth = 0, imageHeight = 0;
	
	public ImageGridAdapter(OtherDemandInfoActivity activity, ArrayList imageUrls)
	{
		this.activity = activity;
		this.imageUrls = imageUrls;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The thumbnail size is three quarters of 92 dp. The multiply comes before the divide: at
		// density 2.0, (int)184 * 3 = 552, and 552 / 4 = 138 px.
		imageWidth = (int)(92 * activity.density) * 3 / 4;
		imageHeight = (int)(92 * activity.density) * 3 / 4;
	}
	
	@Override
	public final int getCount()
	{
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
		GridImageHolder holder = null;
		
		if (convertView == null)
		{
			holder = new GridImageHolder(this);
			convertView = inflater.inflate(R.layout.grid_image_item, null);
			holder.image = (ImageView)convertView.findViewById(R.id.grid_image);
			
			convertView.setTag(holder);
		}
		
		else
		{
			holder = (GridImageHolder)convertView.getTag();
		}
		
		// A hit needs a cache entry, an uncleared soft reference and a bitmap that is not
		// recycled.
		if (activity.cache.get(imageUrls.get(position)) != null && activity.cache.get(imageUrls.get(position)).get() != null && ! activity.cache.get(imageUrls.get(position)).get().isRecycled())
		{
			holder.image.setImageBitmap(activity.cache.get(imageUrls.get(position)).get());
		}
		
		else
		{
			SoftReference bitmap = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + (String)imageUrls.get(position), imageWidth, imageHeight);
			
			// The result is cached under the lookup key even when it is null, so the next bind of
			// this path decodes again.
			activity.cache.put((String)imageUrls.get(position), bitmap);
			
			if (bitmap != null && bitmap.get() != null && ! ((Bitmap)bitmap.get()).isRecycled())
			{
				holder.image.setImageBitmap((Bitmap)bitmap.get());
			}
			
			else
			{
				// The default picture keeps the cell from showing a recycled view's old bitmap.
				holder.image.setImageDrawable(activity.getResources().getDrawable(R.drawable.picture_default_big));
			}
		}
		
		return convertView;
	}
}

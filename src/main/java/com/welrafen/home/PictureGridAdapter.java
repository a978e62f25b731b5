/*
 * Feeds the picture grid of the publishing activity from activity.pictures and shows at most 6
 * cells. While the list holds 6 or fewer entries, its last cell is an add button wired to
 * AddPictureClickListener and the others are thumbnails; above 6 entries, every shown cell is a
 * thumbnail. Thumbnails come from activity.bitmapCache, keyed by picture path, and cells are
 * recycled through PictureGridHolder.
 */
package com.welrafen.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.welrafen.R;

import java.lang.ref.SoftReference;

final class PictureGridAdapter extends BaseAdapter {
	
	private PublishPersonalDynamicActivity activity = null;
	private LayoutInflater inflater = null;
	
	
	public PictureGridAdapter(PublishPersonalDynamicActivity activity) {
		super();
		this.activity = activity;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public final int getCount() {
		// Gives min(size, 6): 4 entries give 4 cells and 9 give 6, so entries past index 5 are
		// never shown.
		return (activity.pictures.size() <= 6 ? activity.pictures.size() : 6);
	}


	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public final Object getItem(int position) {
		return activity.pictures.get(position);
	}


	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public final long getItemId(int position) {
		return position;
	}


	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		PictureGridHolder holder = null;
		
		// A recycled cell reuses the holder stored in its tag, so findViewById runs only when a
		// cell is first inflated.
		if (convertView == null)
		{
			holder = new PictureGridHolder(this);
			convertView = inflater.inflate(R.layout.picture_grid_item, null);
			
			holder.thumbnail = (ImageView)convertView.findViewById(R.id.imageView_pictureGridItem);
			holder.deleteIcon = (ImageView)convertView.findViewById(R.id.imageView_deleteIcon);
			holder.addButton = (Button)convertView.findViewById(R.id.button_addPicture);
			convertView.setTag(holder);
		}
		else {
			holder = (PictureGridHolder)convertView.getTag();
		}
		
		// With one entry the only position is 0, which is also size - 1, so this gives the same
		// add-button cell as the last-position case below.
		if (activity.pictures.size() == 1)
		{
			holder.thumbnail.setVisibility(View.GONE);
			holder.thumbnail.setBackgroundResource(0);
			holder.deleteIcon.setVisibility(View.GONE);
			holder.deleteIcon.setOnClickListener(null);
			holder.addButton.setOnClickListener(new AddPictureClickListener(activity));
			holder.addButton.setVisibility(View.VISIBLE);
		}
		else if (activity.pictures.size() <= 6)
		{
			// Example: with 4 entries, positions 0 to 2 get thumbnails and position 3 gets the add
			// button.
			if (position == activity.pictures.size() - 1)
			{
				holder.thumbnail.setVisibility(View.GONE);
				holder.thumbnail.setBackgroundResource(0);
				holder.deleteIcon.setVisibility(View.GONE);
				holder.deleteIcon.setOnClickListener(null);
				holder.addButton.setOnClickListener(new AddPictureClickListener(activity));
				holder.addButton.setVisibility(View.VISIBLE);
			}
			else
			{
				// Each branch resets all three widgets, because a recycled cell may have been the
				// other kind of cell before.
				holder.addButton.setVisibility(View.GONE);
				holder.addButton.setOnClickListener(null);
				
				// The delete icon opens the delete-or-replace dialog for this position and path
				// rather than removing the picture at once.
				holder.deleteIcon.setOnClickListener(
						new PictureItemClickListener(activity, position, (String)activity.pictures.get(position)));
				holder.deleteIcon.setVisibility(View.VISIBLE);
				
				
				// Falls back to the loading drawable when the path has no cache entry, the soft
				// reference was cleared, or the bitmap was recycled; the checks short-circuit in
				// that order, so no null is dereferenced.
				if (activity.bitmapCache.get(activity.pictures.get(position)) == null 
						|| ((SoftReference)activity.bitmapCache.get(activity.pictures.get(position))).get() == null 
						|| ((Bitmap)((SoftReference)activity.bitmapCache.get(activity.pictures.get(position))).get()).isRecycled())
				{
					holder.thumbnail.setImageResource(R.drawable.app_loading_small_bg);
				}
				else
				{
					holder.thumbnail.setImageBitmap((Bitmap)((SoftReference)activity.bitmapCache.get(activity.pictures.get(position))).get());
				}
				
				holder.thumbnail.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			// Above 6 entries, getCount limits positions to 0..5, which all hold real pictures, so
			// no add button is shown.
			holder.addButton.setVisibility(View.GONE);
			holder.addButton.setOnClickListener(null);
			
			holder.deleteIcon.setOnClickListener(
					new PictureItemClickListener(activity, position, (String)activity.pictures.get(position)));
			holder.deleteIcon.setVisibility(View.VISIBLE);
			
			
			if (activity.bitmapCache.get(activity.pictures.get(position)) == null 
					|| ((SoftReference)activity.bitmapCache.get(activity.pictures.get(position))).get() == null 
					|| ((Bitmap)((SoftReference)activity.bitmapCache.get(activity.pictures.get(position))).get()).isRecycled())
			{
				holder.thumbnail.setImageResource(R.drawable.app_loading_small_bg);
			}
			else
			{
				holder.thumbnail.setImageBitmap((Bitmap)((SoftReference)activity.bitmapCache.get(activity.pictures.get(position))).get());
			}
			
			holder.thumbnail.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	
	@Override
	public final boolean isEnabled(int position) {
		// No cell is selectable as a grid item; taps reach only the listeners on the add button
		// and the delete icon.
		return false;
	}

}

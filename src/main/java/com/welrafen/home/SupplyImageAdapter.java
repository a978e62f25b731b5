/*
 * Renders the supply form's picture grid from the activity's imagePaths and bitmapCache. While six
 * or fewer entries exist, the last entry is drawn as the add button; every other slot is a
 * thumbnail with a remove icon. Thumbnails come from SoftReference bitmaps in bitmapCache keyed by
 * the same path string. Until a bitmap is decoded, or after it is cleared or recycled, the default
 * fhpic drawable is shown.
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

final class SupplyImageAdapter extends BaseAdapter {	
	
	public SupplyImageAdapter(PublishSupplyInfoActivity context)
    {
        this.activity = context;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
    }
	
	private LayoutInflater inflater = null;
	private PublishSupplyInfoActivity activity;
	
	@Override
	public int getCount() {
		// The grid is capped at six slots. With seven entries (six pictures and the add slot),
		// only the six pictures are drawn and no add button appears.
		return this.activity.imagePaths.size() <= 6 ? this.activity.imagePaths.size() : 6;
	}

	@Override
	public Object getItem(int position) {
		return this.activity.imagePaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public boolean isEnabled(int position)
	{
		// Rows themselves are not clickable; taps reach the add button and the remove icon through
		// their own listeners.
		return false;
	} 
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageViewHolder holder;
		// Inflate only for new rows and cache the child views in the tag, so recycled rows skip
		// findViewById.
		if(convertView == null)
        {
            holder = new ImageViewHolder(this, (byte) 0);
            convertView = inflater.inflate(R.layout.user_product_image_item, null);
            holder.picture = (ImageView)convertView.findViewById(R.id.picture);
            holder.removeIcon = (ImageView)convertView.findViewById(R.id.delete);
            holder.addButton = (Button)convertView.findViewById(R.id.add_pic);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ImageViewHolder)convertView.getTag();
        }
		
		// A single entry means no pictures yet, so the only slot is the add button.
		if(this.activity.imagePaths.size() == 1)
		{			
			// Each branch sets all three views and their listeners because a recycled row may
			// still carry another position's state.
			holder.picture.setVisibility(View.GONE);
			holder.picture.setBackgroundResource(0);        
			
			holder.removeIcon.setVisibility(View.GONE);
			holder.removeIcon.setOnClickListener(null);
			
			holder.addButton.setOnClickListener(new AddPictureClickListener2(this.activity, (byte) 0));
			holder.addButton.setVisibility(View.VISIBLE);
		}
		else
		{
			// With more than six entries every visible slot, up to index 5, is a picture and the
			// add button stays hidden.
			if(this.activity.imagePaths.size() > 6)
			{
				holder.addButton.setVisibility(View.GONE);
				holder.addButton.setOnClickListener(null);
				// A fresh listener per bind captures this position and path, so the option dialog
				// acts on the row as currently bound.
				holder.removeIcon.setOnClickListener(new PictureItemClickListener2(this.activity,position,(String)this.activity.imagePaths.get(position)));
				holder.removeIcon.setVisibility(View.VISIBLE);
				// Use the cached bitmap only if the entry exists, its soft reference is not
				// cleared and the bitmap is not recycled; otherwise fall back to fhpic.
				if(this.activity.bitmapCache.get(this.activity.imagePaths.get(position))!=null&&((SoftReference)this.activity.bitmapCache.get(this.activity.imagePaths.get(position))).get()!=null&&!((Bitmap)((SoftReference)this.activity.bitmapCache.get(this.activity.imagePaths.get(position))).get()).isRecycled())            		
            	{
					holder.picture.setImageBitmap((Bitmap)((SoftReference)this.activity.bitmapCache.get(this.activity.imagePaths.get(position))).get());
            	}
            	else
            	{
            		holder.picture.setImageResource(R.drawable.fhpic);
            	}            
				holder.picture.setVisibility(View.VISIBLE);
			}
			else
			{
				// With six or fewer entries the last position is the add slot. With four entries,
				// positions 0 to 2 show pictures and position 3 shows the add button.
				if(position==this.activity.imagePaths.size()-1)
				{
					holder.picture.setVisibility(View.GONE);
					holder.picture.setBackgroundResource(0);        
					
					holder.removeIcon.setVisibility(View.GONE);
					holder.removeIcon.setOnClickListener(null);
					
					holder.addButton.setOnClickListener(new AddPictureClickListener2(this.activity, (byte) 0));
					holder.addButton.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.addButton.setVisibility(View.GONE);
					holder.addButton.setOnClickListener(null);
					holder.removeIcon.setOnClickListener(new PictureItemClickListener2(this.activity,position,(String)this.activity.imagePaths.get(position)));
					holder.removeIcon.setVisibility(View.VISIBLE);
					if(this.activity.bitmapCache.get(this.activity.imagePaths.get(position))!=null&&((SoftReference)this.activity.bitmapCache.get(this.activity.imagePaths.get(position))).get()!=null&&!((Bitmap)((SoftReference)this.activity.bitmapCache.get(this.activity.imagePaths.get(position))).get()).isRecycled())            		
                	{
                		holder.picture.setImageBitmap((Bitmap)((SoftReference)this.activity.bitmapCache.get(this.activity.imagePaths.get(position))).get());
                	}
                	else
                	{
                		holder.picture.setImageResource(R.drawable.fhpic);
                	}            
					holder.picture.setVisibility(View.VISIBLE);
				}
			}
		}		
		return convertView;
	}
}

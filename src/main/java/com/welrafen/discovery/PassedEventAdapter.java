/*
 * Binds the activity's events list to passed_event_list_item rows, reusing inflated rows through
 * EventViewHolder3 tags. Each row shows a cover bitmap taken from the activity's SoftReference
 * cache. On a cache miss the bitmap is decoded from the pictures directory. The row also shows the
 * title, the formatted start time and the address. Taps are handled by a PassedEventClickListener
 * set on each row layout.
 */
package com.welrafen.discovery;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.lib.util.ImageUtils;
import com.welrafen.R;
import com.welrafen.model.EventItem2;
import com.welrafen.util.DateUtils;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;

final class PassedEventAdapter extends BaseAdapter
{
	private PassedEventActivity activity;
	private LayoutInflater inflater = null;
	private int imageWidth = 0;
	private int imageHeight = 0;
	
	public PassedEventAdapter(PassedEventActivity context)
	{
		this.activity = context;
		inflater = (LayoutInflater) activity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		
		// The cast happens before the halving: at density 1.5, 120*1.5=180 halves to 90 wide, and
		// 84*1.5=126 halves to 63 high.
		imageWidth = (int) (120 * activity.screenDensity) / 2;
		imageHeight = (int) (84 * activity.screenDensity) / 2;
	}
	
	@Override
	public final boolean isEnabled(int position)
	{
		// Every position reports disabled, so the ListView itself treats no row as clickable; taps
		// come only from the per-row listener set in getView.
		return false;
	}
	
	@Override
	public final int getCount()
	{
		// Count and items are read live from activity.events, so the adapter shows whatever list
		// the activity holds when it is notified.
		return activity.events.size();
	}
	
	@Override
	public final Object getItem(int position)
	{
		return activity.events.get(position);
	}
	
	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		EventViewHolder3 viewHolder = null;
		
		// A new row is inflated and its views cached in a holder, while a recycled row reuses the
		// holder stored as its tag.
		if (convertView == null)
		{
			viewHolder = new EventViewHolder3();
			
			convertView = inflater.inflate(
					R.layout.passed_event_list_item, null);
			viewHolder.layout = (RelativeLayout) 
					convertView.findViewById(R.id.passed_event_list_item);
			viewHolder.image = (ImageView) 
					convertView.findViewById(R.id.passed_event_list_item_image);
			viewHolder.title = (TextView) 
					convertView.findViewById(R.id.passed_event_list_item_title);
			viewHolder.time = (TextView) 
					convertView.findViewById(R.id.passed_event_list_item_time);
			viewHolder.address = (TextView) 
					convertView.findViewById(R.id.passed_event_list_item_address);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (EventViewHolder3) convertView.getTag();
		}
		
		// 第一项使用不同的背景
		if (position == 0)
		{
			// Both branches set a background, because a recycled row may still carry the first
			// row's highlight.
			viewHolder.layout.setBackgroundResource(
					R.drawable.red_notification_bar);
		}
		else
		{
			viewHolder.layout.setBackgroundResource(
					R.drawable.event_list_item_bar);
		}
		
		EventItem2 event = (EventItem2) activity.events.get(position);
		
		// An image value that is null, empty or the literal string "null" means there is no cover,
		// and the launcher icon is shown instead.
		if (event.getImage() != null && !event.getImage().equals("")
				&& !event.getImage().equals("null"))
		{
			// A cache hit needs three things: a stored reference, a bitmap the GC has not cleared,
			// and a bitmap that has not been recycled.
			if (activity.cache.get(event.getImage()) != null
					&& activity.cache.get(event.getImage()).get() != null
					&& !activity.cache.get(event.getImage()).get().isRecycled())
			{
				viewHolder.image.setImageBitmap(
						activity.cache.get(event.getImage()).get());
			}
			else
			{
				// The result is cached even when decoding gave nothing. A stored null or cleared
				// reference counts as a miss on the next bind, so decoding is tried again.
				SoftReference<Bitmap> temp = ImageUtils
					.decodeCenterCroppedPadded(
							StoragePaths.picturesDir + 
							event.getImage(), imageWidth, imageHeight);
				activity.cache.put(event.getImage(), temp);
			
				if (temp != null && temp.get() != null && !temp.get().isRecycled())
				{
					viewHolder.image.setImageBitmap(temp.get());
				}
				else
				{
					// Falls back to the launcher icon when decoding produced no usable bitmap.
					viewHolder.image.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_launcher));
				}	
			}
		}
		else
		{
			viewHolder.image.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_launcher));
		}
		
		viewHolder.title.setText(event.getTitle());
		viewHolder.time.setText(DateUtils.formatTimestamp(
				event.getStartTime(), "yyyy-MM-dd HH:mm"));
		viewHolder.address.setText(event
				.getAddress());
		
		// A new listener is attached on every bind, so a recycled row opens the event it now
		// shows, not the one it was inflated for.
		viewHolder.layout.setOnClickListener(
				new PassedEventClickListener(activity, event));
		
		return convertView;
	}
}

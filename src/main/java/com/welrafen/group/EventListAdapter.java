/*
 * Binds GroupEventActivity's items to rows showing a picture, title, start time, address,
 * organizer and three state icons. The icons are chosen by comparing server time with the event's
 * start and end. Decoded pictures are kept in the activity's cacheMap as soft references keyed by
 * file name. When a download broadcast triggers a refresh, getView decodes any picture not yet
 * cached. Rows are reused through a holder stored as the view tag.
 */
package com.welrafen.group;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.R;
import com.welrafen.model.EventItem2;
import com.welrafen.util.DateUtils;
import com.welrafen.util.StoragePaths;
import com.app.base.lib.util.ImageUtils;

import java.lang.ref.SoftReference;

final class EventListAdapter extends BaseAdapter{
	private GroupEventActivity activity;
	private LayoutInflater inflater = null;
	/**
	 * Target decode size in pixels, set once in the constructor.
	 */
	private int imageWidth = 0 ;
	private int imageHeight = 0 ;

	public EventListAdapter(GroupEventActivity activity) {
		super();
		this.activity = activity;
		this.inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// This is half the dp size in pixels. At density 2.0, (int)240 / 2 = 120 wide and (int)168
		// / 2 = 84 high; at density 1.5, 90 by 63.
		imageWidth = (int)(120 * activity.density)/2;
		imageHeight = (int)(84 * activity.density)/2;
	}
	
	@Override
	public final int getCount() {
		return activity.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		DemandViewHolder2 holder = null;
		
		// The row is inflated only when there is no recycled view. Otherwise the holder in the
		// recycled view's tag is reused, so findViewById runs once per row view.
		if(convertView==null){
			holder = new DemandViewHolder2(this);
			convertView = inflater.inflate(R.layout.group_event_item,null);
			
			holder.container = (RelativeLayout)convertView.findViewById(R.id.list_view_item);
			holder.picture = (ImageView)convertView.findViewById(R.id.event_picture);
			holder.titleView = (TextView)convertView.findViewById(R.id.activity_title);
			holder.timeView = (TextView)convertView.findViewById(R.id.activity_time);
			holder.addressView = (TextView)convertView.findViewById(R.id.activity_address);
			holder.countView = (TextView)convertView.findViewById(R.id.activity_count);
			
			convertView.setTag(holder);
		}else{
			holder = (DemandViewHolder2)convertView.getTag();
		}
		
		//set the item background
		if(position ==0){
			// Row 0 gets the single-item background and every other row gets the last-row
			// background, whatever the list size.
			holder.container.setBackgroundResource(R.drawable.item_one_bg);
		}else{
			holder.container.setBackgroundResource(R.drawable.item_last_bg);
		}
		
		//get the item data
		EventItem2 item = (EventItem2)activity.items.get(position);

		//set the event picture
		if(item.getImage()==null || item.getImage().equals("") ||
				item.getImage().equals("null")){
			// A null, empty or literal "null" image name means there is no picture, so the default
			// avatar is shown.
			holder.picture.setImageDrawable(activity.getResources().getDrawable(R.drawable.event_avatar_default));
		}
		else{
			// The picture is decoded again when the cache has no entry, its soft reference was
			// cleared by the GC, or the bitmap was recycled. Otherwise the cached bitmap is
			// reused.
			if(activity.cacheMap.get(item.getImage())==null ||  
					activity.cacheMap.get(item.getImage()).get()==null || activity.cacheMap.get(item.getImage()).get().isRecycled()){
				SoftReference<Bitmap> picture = ImageUtils.decodeCenterCroppedPadded((StoragePaths.picturesDir+item.getImage()), imageWidth, imageHeight);
				// The result is stored even when decoding fails, and a null or cleared entry makes
				// the next bind try again.
				activity.cacheMap.put(item.getImage(), picture);
				if(picture!=null && picture.get()!=null && !picture.get().isRecycled()){
					holder.picture.setImageBitmap(picture.get());
				}else{
					holder.picture.setImageDrawable(activity.getResources().getDrawable(R.drawable.event_avatar_default));
				}
			}else{
				holder.picture.setImageBitmap(activity.cacheMap.get(item.getImage()).get());
			}
			
		}
		
		//set the title,time,address,organizer
		holder.titleView.setText(item.getTitle());
		holder.timeView.setText(DateUtils.formatTimestamp(item.getStartTime(), "yyyy-MM-dd HH:mm"));
		holder.addressView.setText(item.getAddress());
		// The organizer row puts a fixed label in front of the group name.
		holder.countView.setText("主办方："+item.getGroupName());
		
		//set prompt light
		if(Long.parseLong(item.getServerTime())<Long.parseLong(item.getStartTime())){
			// If the event hasn't started yet (server time before start), grayed-out icons are
			// used; for example, server 100 with start 200 lands here. Both values go through
			// Long.parseLong, so a null or non-numeric time throws NumberFormatException.
			Drawable imageDrawable = activity.getResources().getDrawable(R.drawable.book_bid_binding_candidate_grayed_out);
			// setCompoundDrawables draws nothing unless bounds are set, so each icon first gets
			// its minimum width and height.
			imageDrawable.setBounds(0, 0,imageDrawable.getMinimumWidth(), imageDrawable.getMinimumHeight());
			holder.timeView.setCompoundDrawables(imageDrawable, null, null, null);
			
			Drawable imageDrawable2 = activity.getResources().getDrawable(R.drawable.read_news_mark_grayed_out);
			imageDrawable2.setBounds(0, 0,imageDrawable2.getMinimumWidth(), imageDrawable2.getMinimumHeight());
			holder.addressView.setCompoundDrawables(imageDrawable2, null, null, null);
			
			Drawable imageDrawable3 = activity.getResources().getDrawable(R.drawable.news_press_adout_grayed_out);
			imageDrawable3.setBounds(0, 0,imageDrawable3.getMinimumWidth(), imageDrawable3.getMinimumHeight());
			holder.countView.setCompoundDrawables(imageDrawable3, null, null, null);
		}
		else{
			// This branch covers a started event up to and including its end: server 250 with
			// start 200 and end 300 lands here, and so does server 300.
			if(Long.parseLong(item.getServerTime())<=Long.parseLong(item.getEndTime())){
				Drawable imageDrawable = activity.getResources().getDrawable(R.drawable.book_bid_binding_candidate_grayed_out);
				imageDrawable.setBounds(0, 0,imageDrawable.getMinimumWidth(), imageDrawable.getMinimumHeight());
				holder.timeView.setCompoundDrawables(imageDrawable, null, null, null);
				
				Drawable imageDrawable2 = activity.getResources().getDrawable(R.drawable.read_news_mark_grayed_out);
				imageDrawable2.setBounds(0, 0,imageDrawable2.getMinimumWidth(), imageDrawable2.getMinimumHeight());
				holder.addressView.setCompoundDrawables(imageDrawable2, null, null, null);
				
				Drawable imageDrawable3 = activity.getResources().getDrawable(R.drawable.news_press_adout_grayed_out);
				imageDrawable3.setBounds(0, 0,imageDrawable3.getMinimumWidth(), imageDrawable3.getMinimumHeight());
				holder.countView.setCompoundDrawables(imageDrawable3, null, null, null);
			}
			else{
				// When server time is past the end (for example 350 against end 300), all three
				// icons switch to their up variants.
				Drawable imageDrawable = activity.getResources().getDrawable(R.drawable.book_bid_binding_candidate_up);
				imageDrawable.setBounds(0, 0,imageDrawable.getMinimumWidth(), imageDrawable.getMinimumHeight());
				holder.timeView.setCompoundDrawables(imageDrawable, null, null, null);
				
				Drawable imageDrawable2 = activity.getResources().getDrawable(R.drawable.read_news_mark_up);
				imageDrawable2.setBounds(0, 0,imageDrawable2.getMinimumWidth(), imageDrawable2.getMinimumHeight());
				holder.addressView.setCompoundDrawables(imageDrawable2, null, null, null);
				
				Drawable imageDrawable3 = activity.getResources().getDrawable(R.drawable.news_press_adout_up);
				imageDrawable3.setBounds(0, 0,imageDrawable3.getMinimumWidth(), imageDrawable3.getMinimumHeight());
				holder.countView.setCompoundDrawables(imageDrawable3, null, null, null);
			}
		}

		//set the onclick listener
		holder.container.setOnClickListener(new EventDetailsClickListener(activity,item));

		return convertView;
	}
}

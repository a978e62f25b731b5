/*
 * Binds RecentEventActivity's events list to event rows that show a cover image, title, start
 * time, address and host group. Cover images are decoded from the pictures directory at a
 * density-scaled size and cached as soft references in the activity's imageCache, with a default
 * picture as fallback. The three row icons turn grey or orange depending on how the event's server
 * time compares with its start and end times. A click on the row is handed to an
 * EventItemClickListener for that event.
 */
package com.welrafen.discovery;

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

import com.app.base.lib.util.ImageUtils;
import com.welrafen.R;
import com.welrafen.model.EventItem2;
import com.welrafen.util.DateUtils;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;

final class RecentEventAdapter extends BaseAdapter {
    private RecentEventActivity activity = null;
	private LayoutInflater inflater = null;
	
	private int imageHeight = 0; // 图片高度
	private int imageWidth = 0; // 图片宽度

	public RecentEventAdapter(RecentEventActivity activity) {
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The decode size is 120 x 84 dp in pixels: density 2.0 gives 240 x 168, and density 1.5
		// gives 180 x 126.
		imageWidth = (int)(120 * activity.density);
        imageHeight = (int)(84 * activity.density);
	}

    @Override
    public final int getCount() {
        return activity.events.size();
    }

    @Override
    public final Object getItem(int position) {
        return activity.events.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, not event identities, so they change whenever events is reordered.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        EventViewHolder holder;
        View view = null;
        
        // Only a newly inflated row has its views looked up; a recycled row takes its holder back
        // from the tag.
        if (convertView == null) {
        	holder = new EventViewHolder();
        	view = inflater.inflate(R.layout.widget_recent_event_item, null);
        	
        	holder.container = (RelativeLayout)view.findViewById(R.id.layout_main_content);
        	holder.avatar = (ImageView)view.findViewById(R.id.image_class_avatar);
        	holder.title = (TextView)view.findViewById(R.id.text_event_title);
        	holder.startTime = (TextView)view.findViewById(R.id.text_center_top);
        	holder.endTime = (TextView)view.findViewById(R.id.text_event_end_time);
        	holder.host = (TextView)view.findViewById(R.id.text_event_host);
        	
        	view.setTag(holder);
        }else {
        	holder = (EventViewHolder)convertView.getTag();
        	view = convertView;
        }
        
        // The first row gets the full box and every later row the bottom box. The background is
        // reset on each bind, so a recycled row always matches its new position.
        if (position == 0) {
        	holder.container.setBackgroundResource(R.drawable.white_box_full_selector);
        }else {
        	holder.container.setBackgroundResource(R.drawable.white_box_bottom_selector);
        }
        
        // The cast assumes every element of events is an EventItem2.
        final EventItem2 event = (EventItem2)activity.events.get(position);
        
        // Null, an empty string or the text "null" means there is no image, and the default middle
        // picture is shown.
        if (event.getImage() == null || event.getImage().equals("") || event.getImage().equals("null")) {
        	holder.avatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.image_default_middle));
        }else {
        	Bitmap bitmap = null;
    		
    		// A hit needs a cached reference whose bitmap has been neither cleared nor recycled;
    		// otherwise the file is decoded again.
    		if (activity.imageCache.get(event.getImage()) != null
    				&& activity.imageCache.get(event.getImage()).get() != null
    				&& !activity.imageCache.get(event.getImage()).get().isRecycled()) {
    			bitmap = activity.imageCache.get(event.getImage()).get();
    			holder.avatar.setImageBitmap(bitmap);
    		}else {
    			SoftReference<Bitmap> reference = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir +
    					event.getImage(), imageWidth, imageHeight);
    			// The decode result is cached even when it is null or cleared. The hit test then
    			// misses it, and the next bind decodes the file again.
    			activity.imageCache.put(event.getImage(), reference);
    			if (reference != null && reference.get() != null && !reference.get().isRecycled()) {
    				bitmap = reference.get();
    				holder.avatar.setImageBitmap(bitmap);
    			}else {
    				holder.avatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.image_default_middle));
    			}
    		}
        }
        
        holder.title.setText(event.getTitle());
        
        // startTime shows the formatted start, while the view named endTime receives the address.
        holder.startTime.setText(DateUtils.formatTimestamp(event.getStartTime(), "yyyy-MM-dd HH:mm"));
        
        holder.endTime.setText(event.getAddress());
        
        holder.host.setText("主办方：" + event.getGroupName());
        
        // The server and start times must parse as long, and so must the end time once the server
        // time reaches the start, or NumberFormatException ends the bind. With start 200 and end
        // 300, server 150 takes this branch and 250 the next one (both grey), while 350 takes the
        // orange branch. A server time equal to the end still counts as grey.
        if (Long.parseLong(event.getServerTime()) < Long.parseLong(event.getStartTime())) {
        	Drawable drawable = null;
        	drawable = activity.getResources().getDrawable(R.drawable.icon_time_grey);
        	// setCompoundDrawables draws with the drawable's own bounds, so each icon is sized to
        	// its minimum dimensions first; with empty bounds it would not show.
        	drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    		holder.startTime.setCompoundDrawables(drawable, null, null, null);
    		
    		drawable = activity.getResources().getDrawable(R.drawable.icon_time_grey2);
        	drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    		holder.endTime.setCompoundDrawables(drawable, null, null, null);
    		
    		drawable = activity.getResources().getDrawable(R.drawable.icon_host_grey);
        	drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    		holder.host.setCompoundDrawables(drawable, null, null, null);
        }else if (Long.parseLong(event.getServerTime()) <= Long.parseLong(event.getEndTime())) {
        	Drawable drawable = null;
        	drawable = activity.getResources().getDrawable(R.drawable.icon_time_grey);
        	drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    		holder.startTime.setCompoundDrawables(drawable, null, null, null);
    		
    		drawable = activity.getResources().getDrawable(R.drawable.icon_time_grey2);
        	drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    		holder.endTime.setCompoundDrawables(drawable, null, null, null);
    		
    		drawable = activity.getResources().getDrawable(R.drawable.icon_host_grey);
        	drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    		holder.host.setCompoundDrawables(drawable, null, null, null);
        }else {
        	Drawable drawable = null;
        	drawable = activity.getResources().getDrawable(R.drawable.icon_time_orange);
        	drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    		holder.startTime.setCompoundDrawables(drawable, null, null, null);
    		
    		drawable = activity.getResources().getDrawable(R.drawable.icon_time_orange2);
        	drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    		holder.endTime.setCompoundDrawables(drawable, null, null, null);
    		
    		drawable = activity.getResources().getDrawable(R.drawable.icon_host_orange);
        	drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    		holder.host.setCompoundDrawables(drawable, null, null, null);
        }
        
        // A new listener on each bind ties the click to the event shown now.
        holder.container.setOnClickListener(new EventItemClickListener(activity, event));
        
        return view;
    }
}

/*
 * Binds each entry of the search activity's shared eventList to a recycled row view, keeping the
 * row's child views in an EventViewHolder stored as the view's tag. Thumbnails come from the
 * activity's imageCache of soft references; on a miss the file is decoded from the pictures
 * directory and whatever reference comes back is put into the cache, with a default picture shown
 * when no usable bitmap exists. The title is highlighted against the keyword given to the
 * constructor. The icons beside the time, address and organizer rows depend on how the server time
 * compares with the event's start and end times.
 */
package com.welrafen;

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

import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.EventItem2;
import com.welrafen.util.StoragePaths;
import com.welrafen.util.DateUtils;

import java.lang.ref.SoftReference;

final class EventListAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private SearchActivity activity;
	private int imageWidth;
	private int imageHeight;
	private String keyword = "";

	/**
	 * 构造函数
	 */
	public EventListAdapter(SearchActivity activity,String keyword) {
		this.activity = activity;

		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The dp size is scaled by density, truncated to int, then reduced to three quarters with
		// integer division; at density 2.0 this gives 240*3/4 = 180 by 168*3/4 = 126 pixels.
		imageWidth = (int) (120 * this.activity.density) * 3 / 4;
		imageHeight = (int) (84 * this.activity.density) * 3 / 4;
		this.keyword = keyword;
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public final int getCount() {
		// The count is read from the activity's list on every call, so rows appended by
		// SearchResponseTask show up once notifyDataSetChanged is called.
		return this.activity.eventList.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public final Object getItem(int position) {
		return this.activity.eventList.get(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public final long getItemId(int position) {
		// Ids are list positions rather than event ids, so they change whenever the list changes.
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup arg2) {
		EventViewHolder holder = null;
		// Only a freshly inflated row pays for the findViewById lookups; a recycled row gets its
		// holder back from the tag set below.
		if (convertView == null) {
			holder = new EventViewHolder();
			convertView = this.inflater.inflate(R.layout.eventcollectitem, null);
			holder.container = (RelativeLayout) convertView.findViewById(R.id.eventCollectItemContainer);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.image);
			holder.title = (TextView) convertView.findViewById(R.id.eventCollectItemTitle);
			holder.startTime = (TextView) convertView.findViewById(R.id.eventCollectItemStartTime);
			holder.endTime = (TextView) convertView.findViewById(R.id.eventCollectItemEndTime);
			holder.organizer = (TextView) convertView.findViewById(R.id.eventCollectItemOrganizer);
			convertView.setTag(holder);
		} else {
			holder = (EventViewHolder) convertView.getTag();
		}
		EventItem2 eventCollectItem = (EventItem2) this.activity.eventList.get(position);
		
		// A thumbnail is tried only when the image name is non-null, non-empty and not the literal
		// text "null"; every other case shows the default picture.
		if (eventCollectItem.getImage() != null &&!eventCollectItem.getImage().equals("")&&!eventCollectItem.getImage().equals("null")) {
			// A cached bitmap is reused only if the soft reference exists, has not been cleared by
			// the garbage collector, and the bitmap has not been recycled; if any of these fails,
			// the file is decoded again.
			if(this.activity.imageCache.get(eventCollectItem.getImage())!=null&&this.activity.imageCache.get(eventCollectItem.getImage()).get()!=null&&!this.activity.imageCache.get(eventCollectItem.getImage()).get().isRecycled()){
				holder.thumbnail.setImageBitmap(this.activity.imageCache.get(eventCollectItem.getImage()).get());
			}else{
				SoftReference<Bitmap> imageRef = WelraFenApi.decode_pic(StoragePaths.picturesDir + eventCollectItem.getImage(), this.imageWidth,this.imageHeight);
				// The fresh reference replaces the cache entry, so later rows with the same image
				// name can reuse it.
				this.activity.imageCache.put(eventCollectItem.getImage(), imageRef);
				if(imageRef!=null&&imageRef.get()!=null&&!imageRef.get().isRecycled()){
					holder.thumbnail.setImageBitmap(imageRef.get());
				}else{
					holder.thumbnail.setImageDrawable(this.activity.getResources().getDrawable(
							R.drawable.default_pic));
				}
			}
			
		} else {
			// 没有图片，则显示一张默认图片
			holder.thumbnail.setImageDrawable(this.activity.getResources().getDrawable(
					R.drawable.default_pic));
		}

		String htmlTitle = eventCollectItem.getTitle();
		// A missing title hides the view with GONE and clears its text, so a recycled row does not
		// keep showing the previous event's title.
		if(htmlTitle!=null&&!htmlTitle.equals("")&&!htmlTitle.equals("null")){
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(ImageUtils.highlightText(htmlTitle, this.keyword));
		}else{
			holder.title.setVisibility(View.GONE);
			holder.title.setText("");
		}
		
		holder.startTime.setText(DateUtils.formatTimestamp(eventCollectItem.getStartTime(), "yyyy-MM-dd HH:mm"));
		// The view held as endTime shows the event's address, not an end time.
		holder.endTime.setText(eventCollectItem.getAddress());
		holder.organizer.setText("主办方：" + eventCollectItem.getGroupName());
		// Times are parsed as longs. For example, with start 200 and end 300, a server time of 100
		// takes this branch, 250 takes the next, and 350 takes the last. The first two branches
		// set the same icons, so only events past their end time look different.
		if (Long.parseLong(eventCollectItem.getServerTime()) < Long.parseLong(eventCollectItem.getStartTime())) {
			Drawable drawable = this.activity.getResources().getDrawable(R.drawable.time_icon_y);
			// setCompoundDrawables draws a drawable only within the bounds already set on it, so
			// each icon is given its own minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.startTime.setCompoundDrawables(drawable, null, null, null);
			Drawable drawable1 = this.activity.getResources().getDrawable(R.drawable.time_icon_g);
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
			holder.endTime.setCompoundDrawables(drawable1, null, null, null);
			Drawable drawable2 = this.activity.getResources().getDrawable(R.drawable.city_icon_y);
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
			holder.organizer.setCompoundDrawables(drawable2, null, null, null);
		} else if (Long.parseLong(eventCollectItem.getServerTime()) <= Long.parseLong(eventCollectItem.getEndTime())) {
			Drawable drawable = this.activity.getResources().getDrawable(R.drawable.time_icon_y);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.startTime.setCompoundDrawables(drawable, null, null, null);
			Drawable drawable1 = this.activity.getResources().getDrawable(R.drawable.time_icon_g);
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
			holder.endTime.setCompoundDrawables(drawable1, null, null, null);
			Drawable drawable2 = this.activity.getResources().getDrawable(R.drawable.city_icon_y);
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
			holder.organizer.setCompoundDrawables(drawable2, null, null, null);
		} else {
			Drawable drawable = this.activity.getResources().getDrawable(R.drawable.time_icon_b);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.startTime.setCompoundDrawables(drawable, null, null, null);
			Drawable drawable1 = this.activity.getResources().getDrawable(R.drawable.time_icon_bg);
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
			holder.endTime.setCompoundDrawables(drawable1, null, null, null);
			Drawable drawable2 = this.activity.getResources().getDrawable(R.drawable.city_icon_b);
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
			holder.organizer.setCompoundDrawables(drawable2, null, null, null);
		}
		// A new listener is attached on every bind and holds this row's event, so a recycled
		// container opens the event it now shows.
		holder.container.setOnClickListener(new EventClickListener2(this.activity,eventCollectItem));
		return convertView;
	}
}

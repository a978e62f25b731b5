/*
 * Binds event rows for a SearchActivity list from the activity's activityList, reusing rows
 * through a ResourceViewHolder tag. Each bind sets a cover image from the activity's shared
 * labelCache, decoding from StoragePaths.picturesDir on a miss. It also sets a keyword-highlighted
 * title, the formatted start time, the address and the sponsor. The icons beside those three texts
 * come from an "old" or "new" set, chosen by comparing the item's end time with its start time and
 * with the server time.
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

import com.welrafen.model.EventItem2;
import com.welrafen.util.DateUtils;
import com.welrafen.util.StoragePaths;
import com.app.base.lib.util.ImageUtils;

import java.lang.ref.SoftReference;

final class ResourceAdapter extends BaseAdapter {

	private SearchActivity activity;
	private LayoutInflater inflater = null;
	/**
	 * Cover size is fixed at construction as three quarters of 120 by 84 density units: at density
	 * 2.0, 240 * 3/4 = 180 by 168 * 3/4 = 126 px.
	 */
	private int imageWidth,imageHeight;
	private String keyword = ""; 

	public ResourceAdapter(SearchActivity activity,String keyword) {
		this.activity = activity;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageWidth = (int)( activity.density * 120 ) * 3 /4;
		imageHeight = (int)( activity.density * 84 ) * 3 /4;
		this.keyword = keyword;
	}

	@Override
	public final int getCount() {
		// Reads the activity's list directly, so changes to it need notifyDataSetChanged to
		// appear.
		return activity.activityList.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.activityList.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ResourceViewHolder holder = null;
		
		// Views are inflated and looked up only for a new row; recycled rows reuse the holder
		// stored as their tag.
		if (convertView == null) {
			holder = new ResourceViewHolder();
			convertView = inflater.inflate(R.layout.listview_event_item, null);
			
			holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.item_activity);
			holder.coverImage = (ImageView)convertView.findViewById(R.id.dynamic_news_image);
			holder.summaryText = (TextView)convertView.findViewById(R.id.dynamic_summary);
			holder.dateText = (TextView)convertView.findViewById(R.id.dynamic_date);
			holder.contentText = (TextView)convertView.findViewById(R.id.dynamic_content);
			holder.sponsorText = (TextView)convertView.findViewById(R.id.dynamic_sponsor);

			convertView.setTag(holder);
		}
		else {
			holder = (ResourceViewHolder) convertView.getTag();
		}
		//取list
		EventItem2 item = (EventItem2) activity.activityList.get(position);
		//图片设置
		if(item.getImage() != null && !item.getImage().equals("") && !item.getImage().equals("null")){
			// A hit needs a cache entry whose soft reference still holds a bitmap that is not
			// recycled; otherwise the image is decoded and the entry replaced, with the default
			// event image shown on failure.
			if( activity.labelCache.get(item.getImage()) != null && activity.labelCache.get(item.getImage()).get() != null && !activity.labelCache.get(item.getImage()).get().isRecycled()){
				holder.coverImage.setImageBitmap(activity.labelCache.get(item.getImage()).get() );
			}else{
				SoftReference bitmap = ImageUtils.decodeCenterCroppedPadded( StoragePaths.picturesDir + item.getImage(), imageWidth, imageHeight);
				activity.labelCache.put(item.getImage(), bitmap);
				
				if( bitmap != null && bitmap.get() != null && !((Bitmap)bitmap.get()).isRecycled()){
					holder.coverImage.setImageBitmap((Bitmap)bitmap.get());
				}else{
					holder.coverImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_search_event_img));
				}
			}
		}else{
			holder.coverImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_search_event_img)); 
		}
		
		String group_name = item.getTitle();
		// Null, empty or the literal "null" hides the title view and clears its text.
		if(group_name != null && !group_name.equals("") && !group_name.equals("null")){
			holder.summaryText.setText( HttpUtil.highlightKeyword(group_name,keyword) );  //设置标题
			holder.summaryText.setVisibility(View.VISIBLE);
		}else{
			holder.summaryText.setVisibility(View.GONE);
			holder.summaryText.setText("");
		}
		//日期的相关设置
		holder.dateText.setText(DateUtils.formatTimestamp(item.getStartTime(), "yyyy-MM-dd HH:mm"));
		holder.contentText.setText(item.getAddress());
		holder.sponsorText.setText("主办方："+item.getGroupName());
		// End and start times, and the server time in the else branch, must be numeric strings or
		// parseLong throws. An end before the start selects the old icon set.
		if (Long.parseLong(item.getEndTime())<Long.parseLong(item.getStartTime()))
		{
		
			Drawable coverDrawable = activity.getResources().getDrawable(R.drawable.event_old_active_bg); 
			// setCompoundDrawables draws with the drawable's existing bounds, so each icon is
			// first sized to its minimum width and height.
			coverDrawable.setBounds(0, 0, coverDrawable.getMinimumWidth(), coverDrawable.getMinimumHeight());
			holder.dateText.setCompoundDrawables(coverDrawable, null, null, null);
			 coverDrawable = activity.getResources().getDrawable(R.drawable.event_old_time_bg); 
			coverDrawable.setBounds(0, 0, coverDrawable.getMinimumWidth(), coverDrawable.getMinimumHeight());
			holder.contentText.setCompoundDrawables(coverDrawable, null, null, null);
			 coverDrawable = activity.getResources().getDrawable(R.drawable.event_old_sponsor_bg); 
			coverDrawable.setBounds(0, 0, coverDrawable.getMinimumWidth(), coverDrawable.getMinimumHeight());
			holder.sponsorText.setCompoundDrawables(coverDrawable, null, null, null);
		}
		else
		{
			// Otherwise the event counts as old once its end is at or before the server time:
			// start 100 and end 200 give new icons at server time 150 and old ones at 200.
			if (Long.parseLong(item.getEndTime())<=Long.parseLong(item.getServerTime()))
			{
				Drawable coverDrawable = activity.getResources().getDrawable(R.drawable.event_old_active_bg); 
				coverDrawable.setBounds(0, 0, coverDrawable.getMinimumWidth(), coverDrawable.getMinimumHeight());
				holder.dateText.setCompoundDrawables(coverDrawable, null, null, null);
				 coverDrawable = activity.getResources().getDrawable(R.drawable.event_old_time_bg); 
				coverDrawable.setBounds(0, 0, coverDrawable.getMinimumWidth(), coverDrawable.getMinimumHeight());
				holder.contentText.setCompoundDrawables(coverDrawable, null, null, null);
				 coverDrawable = activity.getResources().getDrawable(R.drawable.event_old_sponsor_bg); 
				coverDrawable.setBounds(0, 0, coverDrawable.getMinimumWidth(), coverDrawable.getMinimumHeight());
				holder.sponsorText.setCompoundDrawables(coverDrawable, null, null, null);
			}
			else
			{
				Drawable coverDrawable = activity.getResources().getDrawable(R.drawable.event_new_active_bg); 
				coverDrawable.setBounds(0, 0, coverDrawable.getMinimumWidth(), coverDrawable.getMinimumHeight());
				holder.dateText.setCompoundDrawables(coverDrawable, null, null, null);
				 coverDrawable = activity.getResources().getDrawable(R.drawable.event_new_time_bg); 
				coverDrawable.setBounds(0, 0, coverDrawable.getMinimumWidth(), coverDrawable.getMinimumHeight());
				holder.contentText.setCompoundDrawables(coverDrawable, null, null, null);
				 coverDrawable = activity.getResources().getDrawable(R.drawable.event_new_sponsor_bg); 
				coverDrawable.setBounds(0, 0, coverDrawable.getMinimumWidth(), coverDrawable.getMinimumHeight());
				holder.sponsorText.setCompoundDrawables(coverDrawable, null, null, null);
			}
		}
		
		// The listener is built per bind to capture the item now in this row.
		holder.itemLayout.setOnClickListener(new EventItemClickListener(activity,item) );

		return convertView;
	}
}

/*
 * Binds event rows. On each bind it loads the row picture through the shared BitmapCache, formats
 * the start time, and shows one of three status labels chosen by comparing the current time
 * against the start and end times. A cache miss triggers a decode of the picture from local
 * storage. Rows are recycled with an EventViewHolder in the tag. Each bind attaches an
 * EventClickListener, which reads this adapter's context to start the next screen.
 */
package com.welrafen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.HttpUtil;
import com.welrafen.R;
import com.welrafen.model.UserInfo;
import com.welrafen.label.BitmapCache;
import com.welrafen.util.StoragePaths;

import java.util.ArrayList;

/**
 * Event rows built from UserInfo objects. getEncryptPwd is the title, getSessionId the picture
 * file and cache key, getAndroidToken the start, getAppFlag the end, and getAvatar the address.
 * getNickname is the time compared with both.
 */
public final class EventListAdapter extends BaseAdapter {
	/**
	 * Package-visible because EventClickListener starts activities from it.
	 */
	Context context = null;
	private ArrayList events = null;
	private int imageWidth = 0;
	private int imageHeight = 0;
	
	public EventListAdapter(Context context, ArrayList events) {
		this.context = context;
		this.events = events;
		
		// Target decode size in pixels for a 112 by 84 dp picture. At density 2.0 that is 224 by
		// 168.
		float density = context.getResources().getDisplayMetrics().density;
		imageWidth = Math.round(112 * density);
		imageHeight = Math.round(84 * density);
	}
	
	@Override
	public final int getCount() {
		return events.size();
	}

	@Override
	public final Object getItem(int position) {
		return events.get(position);
	}

	@Override
	public final long getItemId(int id) {
		return id;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		EventViewHolder holder = null;
		if (convertView == null) {
			holder = new EventViewHolder();
			convertView = View.inflate(context, R.layout.item_event_list, null);
			holder.container = (RelativeLayout)convertView.findViewById(R.style.view_container);
			holder.titleView = (TextView)convertView.findViewById(R.style.view_title_view);
			holder.imageView = (ImageView)convertView.findViewById(R.style.view_image_view);
			holder.timeView= (TextView)convertView.findViewById(R.style.view_time_view);
			holder.addressView = (TextView)convertView.findViewById(R.style.view_address_view);
			holder.upcomingLabel = (TextView)convertView.findViewById(R.style.view_upcoming_label);
			holder.ongoingLabel = (TextView)convertView.findViewById(R.style.view_ongoing_label);
			holder.endedLabel = (TextView)convertView.findViewById(R.style.view_ended_label);
			convertView.setTag(holder);
		} else {
			holder = (EventViewHolder)convertView.getTag();
		}
		
		UserInfo event = (UserInfo)events.get(position);
		
		// Every row except the last gets the first selector drawable, and the last row gets the
		// second one.
		if (position < events.size() - 1) {
			holder.container.setBackgroundResource(R.drawable.selector_group_oneline_01_margin_tb_24_lr_18_78);
		} else {
			holder.container.setBackgroundResource(R.drawable.selector_group_oneline_02_margin_tb_24_lr_18_78);
		}
		
		// A missing, empty or "null" title sets the view to GONE, so it takes no space in the row.
		if (event.getEncryptPwd() == null || event.getEncryptPwd().equals("") || event.getEncryptPwd().equals("null")) {
			holder.titleView.setVisibility(View.GONE);
			holder.titleView.setText("");
		} else {
			holder.titleView.setText(event.getEncryptPwd());
			holder.titleView.setVisibility(View.VISIBLE);
		}
		
		// The picture is decoded only on a cache miss, with the picture file name also serving as
		// the cache key.
		if (BitmapCache.getBitmap(event.getSessionId()) == null) {
			BitmapCache.putBitmap(event.getSessionId(), HttpUtil.decodeSampledBitmap(StoragePaths.picturesDir + event.getSessionId(), imageWidth, imageHeight));
		}
		
		// If the lookup is still empty after the decode attempt, the gray default image is shown
		// instead.
		if (BitmapCache.getBitmap(event.getSessionId()) == null) {
			holder.imageView.setImageResource(R.drawable.image_default_gray_60);
		} else {
			holder.imageView.setImageBitmap(BitmapCache.getBitmap(event.getSessionId()));
		}
		
		holder.timeView.setText("时间：" + HttpUtil.formatTimestamp(event.getAndroidToken(), "yyyy-MM-dd HH:mm"));
		holder.addressView.setText("地址：" + event.getAvatar());
		
		// Status comes from the three times parsed as longs. Now before start means upcoming,
		// start up to but not including end means ongoing, and anything later means ended. With
		// start 100, end 200 and now 150, the row shows ongoing. Long.parseLong throws
		// NumberFormatException for a null or non-numeric value.
		if (Long.parseLong(event.getNickname()) < Long.parseLong(event.getAndroidToken())) {
			holder.upcomingLabel.setVisibility(View.VISIBLE);
			holder.ongoingLabel.setVisibility(View.INVISIBLE);
			holder.endedLabel.setVisibility(View.INVISIBLE);
		} else {
			if (Long.parseLong(event.getNickname()) < Long.parseLong(event.getAppFlag())) {
				holder.ongoingLabel.setVisibility(View.VISIBLE);
				holder.upcomingLabel.setVisibility(View.INVISIBLE);
				holder.endedLabel.setVisibility(View.INVISIBLE);
			} else {
				holder.endedLabel.setVisibility(View.VISIBLE);
				holder.upcomingLabel.setVisibility(View.INVISIBLE);
				holder.ongoingLabel.setVisibility(View.INVISIBLE);
			}
		}
		
		// A new listener on every bind ties the row to its current event.
		holder.container.setOnClickListener(new EventClickListener(this, event));
		return convertView;
	}
}

/*
 * Feeds the other-user event list from the activity's shared dataList, casting each entry to
 * EventItem2. getView reuses recycled rows through an OtherEventItemHolder kept as the row's tag.
 * It takes the event image from the activity's soft-reference cache, or decodes it from the
 * pictures directory and caches it. It then fills in the title, start time, organizer and a place
 * summary. The icons beside time, summary and organizer switch to their over variants once the
 * server time is past the end time.
 */
package com.welrafen.me;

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

/**
 * 他人活动列表的适配器
 * 
 */
final class EventListAdapter2 extends BaseAdapter {
	
	private LayoutInflater inflater = null; // 加载列表项界面的布局加载器
	private OtherEventActivity activity = null; // 他人活动列表所在页面
	
	private int imageWidth; // 缓存图片的宽度（单位：像素）
	private int imageHeight; // 缓存图片的高度（单位：像素）
	
	/**
	 * 他人活动列表适配器构造器
	 * 
	 * @param activity
	 *            他人活动列表所在页面
	 */
	public EventListAdapter2(OtherEventActivity activity) {
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The cast happens before halving, so the integer result truncates: density 2.0 gives
		// 240/2 = 120 px wide and 168/2 = 84 px high, while density 1.33 gives (int) 159.6 = 159,
		// then 79 px wide.
		imageWidth = (int) (activity.density * 120F) / 2;
		imageHeight = (int) (activity.density * 84F) / 2;
	}

	@Override
	public int getCount() {
		// Count and items are read straight from activity.dataList on each call, so changing or
		// replacing that list needs notifyDataSetChanged or a new adapter before the list view
		// asks again.
		return activity.dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row reports disabled, so the list view's own item click and selection do not
		// apply; taps are handled by the listener set on holder.row at the end of getView.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OtherEventItemHolder holder = null;
		if (convertView == null) { // 判断缓存是否存在，若不存在，则创建列表项界面
			holder = new OtherEventItemHolder();
			convertView = inflater.inflate(R.layout.other_event_list_item, null); // 加载列表项界面的布局
			holder.row = (RelativeLayout) convertView.findViewById(R.id.other_event_list_item_body); // 找到列表项的主体布局
			holder.avatar = (ImageView) convertView.findViewById(R.id.other_event_list_item_avatar); // 找到列表项的活动头像
			holder.title = (TextView) convertView.findViewById(R.id.other_event_list_item_title); // 找到列表项的活动标题
			holder.time = (TextView) convertView.findViewById(R.id.other_event_list_item_time); // 找到列表项的活动时间
			holder.summary = (TextView) convertView.findViewById(R.id.other_event_list_item_summary); // 找到列表项的活动摘要
			holder.organizer = (TextView) convertView.findViewById(R.id.other_event_list_item_organizer);
			// Storing the holder as the tag lets recycled rows skip the findViewById lookups in
			// the else branch.
			convertView.setTag(holder);
		} else { // 若存在，则将缓存中的视图找回
			holder = (OtherEventItemHolder) convertView.getTag();
		}
		// The background is set on every call because a recycled row may still carry the first
		// row's background, or the reverse.
		if (position == 0) {
			holder.row.setBackgroundResource(R.drawable.event_list_item_bg_2);
		} else {
			holder.row.setBackgroundResource(R.drawable.event_list_item_bg);
		}
		// The click listener bound to holder.row at the end is rebuilt with this item's id on
		// every call, so a recycled row does not keep the previous item's id.
		EventItem2 item = (EventItem2) activity.dataList.get(position);
		
		// 为列表项设置图片
		if (item.getImage() != null && !item.getImage().equals("") && !item.getImage().equals("null")) { // 判断用户活动图片不为空（有图片）
			// A cache hit needs an entry, a referent the garbage collector has not cleared, and a
			// bitmap not yet recycled.
			if (activity.cache.get(item.getImage()) != null && activity.cache.get(item.getImage()).get() != null && !activity.cache.get(item.getImage()).get().isRecycled()) { // 判断缓存列表中是否存在
				holder.avatar.setImageBitmap(activity.cache.get(item.getImage()).get());
			} else {
				// On a miss, the file under StoragePaths.picturesDir is decoded at imageWidth by
				// imageHeight and stored under the same name even when the result is null or
				// empty; the default avatar is then shown, and the next getView tries the decode
				// again.
				SoftReference<Bitmap> bitmap = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + item.getImage(), imageWidth, imageHeight);
				activity.cache.put(item.getImage(), bitmap);
				if (bitmap != null && bitmap.get() != null && !bitmap.get().isRecycled()) {
					holder.avatar.setImageBitmap(bitmap.get());
				} else {
					holder.avatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.me_default_avatar));
				}
			}
		} else { // 若用户没有活动图片，则显示默认头像
			holder.avatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.me_default_avatar));
		}

		// 设置列表项标题
		holder.title.setText(item.getTitle());

		// 设置列表项时间
		holder.time.setText(DateUtils.formatTimestamp(item.getStartTime(), "yyyy-MM-dd HH:mm"));

		// 设置列表项主办方
		holder.organizer.setText("主办方：" + item.getGroupName());

		// 设置列表项摘要
		String startTime = "";
		// Province, city and address each turn a null or the literal text "null" into an empty
		// string before joining.
		if (item.getProvince() != null && !item.getProvince().equals("null")) {
			startTime = item.getProvince();
		}
		String address = "";
		if (item.getCity() != null && !item.getCity().equals("null")) {
			address = item.getCity();
		}
		String ticketing = "";
		if (item.getAddress() != null && !item.getAddress().equals("null")) {
			ticketing = item.getAddress();
		}
		// 前两项相同时只显示一次
		String d = "";
		// Province is left out when it equals city, and the parts join with no separator: A, A, X
		// gives AX, while A, B, X gives ABX.
		if (!startTime.equals(address)) {
			d = startTime;
		}
		holder.summary.setText(d + address + ticketing);

		// 显示时间线图标
		if (Long.parseLong(item.getServerTime()) < Long.parseLong(item.getStartTime())) {
			// A server time before the start time takes this branch. With start 200 and end 300,
			// server 100 lands here, 250 in the next branch and 350 in the last.
			Drawable drawable = activity.getResources().getDrawable(R.drawable.event_time_icon); // 将资源转换为Drawable
			// Bounds must be set because setCompoundDrawables, unlike the IntrinsicBounds variant,
			// draws with the drawable's bounds as they stand.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.time.setCompoundDrawables(drawable, null, null, null); // 设置图标
			Drawable drawable2 = activity.getResources().getDrawable(R.drawable.event_ticketing);
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
			holder.summary.setCompoundDrawables(drawable2, null, null, null); // 设置图标
			Drawable drawable4 = activity.getResources().getDrawable(R.drawable.event_organizer);
			drawable4.setBounds(0, 0, drawable4.getMinimumWidth(), drawable4.getMinimumHeight());
			holder.organizer.setCompoundDrawables(drawable4, null, null, null); // 设置图标
		} else if (Long.parseLong(item.getServerTime()) <= Long.parseLong(item.getEndTime())) {
			// A server time from the start through the end, inclusive, keeps the same icons as an
			// upcoming event.
			Drawable drawable = activity.getResources().getDrawable(R.drawable.event_time_icon); // 将资源转换为Drawable
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.time.setCompoundDrawables(drawable, null, null, null); // 设置图标
			Drawable drawable2 = activity.getResources().getDrawable(R.drawable.event_ticketing);
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
			holder.summary.setCompoundDrawables(drawable2, null, null, null); // 设置图标
			Drawable drawable4 = activity.getResources().getDrawable(R.drawable.event_organizer);
			drawable4.setBounds(0, 0, drawable4.getMinimumWidth(), drawable4.getMinimumHeight());
			holder.organizer.setCompoundDrawables(drawable4, null, null, null); // 设置图标
		} else {
			// Past the end time, all three icons switch to their over variants.
			Drawable drawable = activity.getResources().getDrawable(R.drawable.event_over_time_icon); // 将资源转换为Drawable
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.time.setCompoundDrawables(drawable, null, null, null); // 设置图标
			Drawable drawable2 = activity.getResources().getDrawable(R.drawable.event_over_ticketing);
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
			holder.summary.setCompoundDrawables(drawable2, null, null, null); // 设置图标
			Drawable drawable4 = activity.getResources().getDrawable(R.drawable.event_over_organizer);
			drawable4.setBounds(0, 0, drawable4.getMinimumWidth(), drawable4.getMinimumHeight());
			holder.organizer.setCompoundDrawables(drawable4, null, null, null); // 设置图标
		}

		// 设置列表项的响应
		holder.row.setOnClickListener(new EventItemClickListener(activity, item.getId()));
		return convertView;
	}

}

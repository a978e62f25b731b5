/*
 * Binds a list of order records to rows of an Android list. Each row shows a title, a formatted
 * start time, a dot-joined address, a price line, one of three status markers and a thumbnail; the
 * marker is chosen by comparing a caller-supplied current time with the order's start and end
 * times. Thumbnails are decoded from files at a density-scaled size and kept in a map of soft
 * references keyed by picture name, so a row scrolled back into view can reuse a bitmap that has
 * not yet been collected. setCurrentTime must be called before rows are drawn. Taps are handled by
 * a listener on each row's background, not by the list.
 */
package com.welrafen.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.util.StoragePaths;
import com.welrafen.model.TicketInfo;
import com.welrafen.model2.UserProfile;
import com.welrafen.playplus.DateUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class OrderListAdapter extends BaseAdapter {
	Context context = null;
	/**
	 * Held by reference, not copied, so changes the caller makes to that list are what getCount,
	 * getItem and getView see.
	 */
	private ArrayList orders = null;
	/**
	 * Current time as a decimal string in the same units as the order start and end times; it
	 * stays null until setCurrentTime is called, and getView throws NumberFormatException on null
	 * or non-numeric text.
	 */
	private String currentTime = null;
	private int thumbWidth = 0;
	private int thumbHeight = 0;
	// 缓存
	private Map bitmapCache = null;
	int selectedIndex = -1;

	/**
	 * The context must be an Activity, because its window's display metrics are read here; any
	 * other Context fails the cast.
	 */
	public OrderListAdapter(Context context, ArrayList orders) {
		this.context = context;
		this.orders = orders;
	 	// 描述屏幕的分辨率
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Thumbnail size is 112 by 82 density-independent pixels converted to pixels, then capped
		// at 168 by 123, which is that size at density 1.5. At density 1.0 it stays 112 by 82; at
		// density 2.0 the raw 224 by 164 is cut to 168 by 123.
		this.thumbWidth = (int) (112 * dm.density);
		this.thumbHeight = (int) (82 * dm.density);
		this.thumbWidth = this.thumbWidth <= 168 ? this.thumbWidth : 168;
		this.thumbHeight = this.thumbHeight <= 123 ? this.thumbHeight : 123;
		// 图片缓存
		this.bitmapCache = new HashMap();
	}

	public final void setSelectedIndex(int index) {
		this.selectedIndex = 1;
	}

	public final void setCurrentTime(String time) {
		this.currentTime = time;
	}

	public final int getCount() {
		return this.orders.size();
	}

	public final Object getItem(int position) {
		return this.orders.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Returning false makes every row non-selectable for the list itself, so row taps are handled
	 * by the listener that getView sets on each row's background.
	 */
	public final boolean isEnabled(int position) {
		return false;
	}

	/**
	 * Rows are recycled through the holder stored as the view's tag: a new row inflates
	 * order_list_item and looks up its child views once, and a recycled row reuses them. Every
	 * field is then rewritten, including hiding or clearing unused parts, because a recycled row
	 * still carries the previous order's contents.
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		OrderItemViewHolder holder;
		if (convertView == null) {
			holder = new OrderItemViewHolder((byte) 0);
			convertView = View.inflate(this.context,
					R.layout.order_list_item, null);
			holder.background = (RelativeLayout) convertView
					.findViewById(R.id.order_item_background);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.order_item_title);
			holder.thumbView = (ImageView) convertView
					.findViewById(R.id.order_item_thumb);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.order_item_time);
			holder.addressView = (TextView) convertView
					.findViewById(R.id.order_item_address);
			// 状态标识
			holder.pastStatus = (TextView) convertView
					.findViewById(R.id.order_icon_past);
			holder.currentStatus = (TextView) convertView
					.findViewById(R.id.oder_icon_current);
			holder.futureStatus = (TextView) convertView
					.findViewById(R.id.order_icon_future);
			holder.priceView = (TextView) convertView
					.findViewById(R.id.order_item_info);
			convertView.setTag(holder);
		} else {
			holder = (OrderItemViewHolder) convertView.getTag();
		}

		// Items must be UserProfile instances; anything else fails this cast.
		final UserProfile order = (UserProfile) this.orders.get(position);

		// 第一项
		if (this.orders.size() > 1 && position == 0) {
			holder.background.setBackgroundResource(R.drawable.group_top_bg);
		} else if (this.orders.size() > 1
				&& position == this.orders.size() - 1) {
			holder.background.setBackgroundResource(R.drawable.group_bottom_bg);
		} else if (this.orders.size() > 1) {
			holder.background.setBackgroundResource(R.drawable.group_middle_bg);
		} else {
			holder.background.setBackgroundResource(R.drawable.group_full_selector);
		}

		//	显示标题
		if (order.getTitle() != null && !order.getTitle().equals("")) {
			holder.titleView.setText(order.getTitle());
			holder.titleView.setVisibility(View.VISIBLE);
		} else {
			holder.titleView.setVisibility(View.GONE);
			holder.titleView.setText("");
		}
		
		//	显示的是时间
		holder.timeView.setText(new StringBuilder(String.valueOf(this.context
				.getResources().getString(R.string.wait_for)))
				.append(DateUtils.formatUnixTime(order.getStartTime(),
						"yyyy-MM-dd HH:mm")).toString());
										
		//	显示地址信息
		holder.addressView.setText(ImageUtils.joinAddressWithDot(order
				.getCountry(), order.getProvince(), order.getCity()));

		// 价格
		TicketInfo orderDetail = order.getTicket();
		// The order must carry ticket data; both bounds are read as longs through parseLongOrZero.
		long lowPrice = ImageUtils.parseLongOrZero(orderDetail.getMinPrice());
		long highPrice = ImageUtils.parseLongOrZero(orderDetail.getMaxPrice());
		// Both bounds at zero or less show the no_price text in white. Equal bounds print one
		// amount after the before string. Otherwise both amounts appear, the high bound first,
		// then a dash, then the low bound.
		if (lowPrice <= 0 && highPrice <= 0) {
			holder.priceView.setText(this.context.getResources().getString(
					R.string.no_price));
			holder.priceView.setTextColor(context.getResources().getColor(
					R.color.white));
		} else if (lowPrice == highPrice) {
			holder.priceView.setText(new StringBuilder(String.valueOf(this.context
					.getResources().getString(R.string.before))).append(" ").append(
					ImageUtils.formatCents(highPrice)).toString());
			holder.priceView.setTextColor(context.getResources().getColor(
					R.color.black));
		} else {
			holder.priceView.setText(new StringBuilder(String.valueOf(this.context
					.getResources().getString(R.string.before))).append(" ").append(
					ImageUtils.formatCents(highPrice)).append("-").append(
					ImageUtils.formatCents(lowPrice)).toString());
			holder.priceView.setTextColor(context.getResources().getColor(
					R.color.black));
		}

		// 订单状态
		if (Long.parseLong(this.currentTime) < Long.parseLong(order
				.getStartTime())) {
			// Reached when the current time is before the start, and only the order_icon_past view
			// shows. The later branches show oder_icon_current while the time is before the end,
			// and order_icon_future at or after the end. For example, current 150 with start 100
			// and end 200 lands in the middle branch. Each branch sets all three views, so a
			// recycled row loses its old marker.
			holder.pastStatus.setVisibility(View.VISIBLE);
			holder.currentStatus.setVisibility(View.INVISIBLE);
			holder.futureStatus.setVisibility(View.INVISIBLE);
		} else if (Long.parseLong(this.currentTime) < Long
				.parseLong(order.getEndTime())) {
			holder.currentStatus.setVisibility(View.VISIBLE);
			holder.pastStatus.setVisibility(View.INVISIBLE);
			holder.futureStatus.setVisibility(View.INVISIBLE);
		} else {
			holder.futureStatus.setVisibility(View.VISIBLE);
			holder.pastStatus.setVisibility(View.INVISIBLE);
			holder.currentStatus.setVisibility(View.INVISIBLE);
		}

		// 图片
		if (order.getBigTitlePic() == null || order.getBigTitlePic().equals("") || order.getBigTitlePic().equals("null")) {
			// A missing picture name (null, empty or the literal text "null") falls back to the
			// default image without touching the cache.
			holder.thumbView.setImageResource(R.drawable.default_avatar);
		} else {
			// A cache hit needs an entry, a soft reference whose bitmap has not been collected,
			// and a bitmap that is not recycled; failing any of these falls through to decoding
			// from disk.
			if (bitmapCache.get(order.getBigTitlePic()) != null
					&& ((SoftReference) bitmapCache.get(order.getBigTitlePic())).get() != null
					&& !((Bitmap) ((SoftReference) bitmapCache.get(order
							.getBigTitlePic())).get()).isRecycled()) {
				holder.thumbView.setImageBitmap((Bitmap) ((SoftReference) bitmapCache
						.get(order.getBigTitlePic())).get());
			} else {
				// The path is the pictures directory followed directly by the picture name, so the
				// directory string itself has to supply the separator.
				String fileUrl = new StringBuilder(
						String.valueOf(StoragePaths.picturesDir)).append(
						order.getBigTitlePic()).toString();
				// Decoding uses the capped thumbnail size, and the result replaces any stale entry
				// under the same name. The same three checks then choose between the decoded
				// bitmap and the default image, which also covers a decode that produced no
				// bitmap.
				SoftReference sref = ImageUtils.decodeSoftRef(fileUrl, thumbWidth, thumbHeight);
				// 缓存
				bitmapCache.put(order.getBigTitlePic(), sref);
				if (bitmapCache.get(order.getBigTitlePic()) != null
						&& ((SoftReference) bitmapCache.get(order.getBigTitlePic())).get() != null
						&& !((Bitmap) ((SoftReference) bitmapCache.get(order
								.getBigTitlePic())).get()).isRecycled()) {
					// 图片
					holder.thumbView.setImageBitmap((Bitmap) ((SoftReference) bitmapCache
							.get(order.getBigTitlePic())).get());
				} else {
					// 默认图片
					holder.thumbView.setImageResource(R.drawable.default_avatar);
				}
			}
		}

		// 添加点击事件
		holder.background.setOnClickListener(new ActivityDetailsClickListener(
				this, order));
		return convertView;
	}
}

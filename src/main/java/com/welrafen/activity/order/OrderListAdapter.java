/*
 * Binds OrderInfo rows from a shared list to order_list_item views and reuses rows through
 * OrderViewHolder. Each row shows the title, count, description, unit price and paid total with
 * the currency string, plus a text label for the pay state. It also shows a photo decoded from the
 * local pictures directory at a density-scaled size, kept in a soft-reference cache keyed by photo
 * name.
 */
package com.welrafen.activity.order;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.util.StoragePaths;
import com.welrafen.model.OrderInfo;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class OrderListAdapter extends BaseAdapter {
	
	private Context context = null;
	/**
	 * Held by reference, so changes the caller makes to the list appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList orders = null;
	/**
	 * Maps photo name to a SoftReference to its decoded Bitmap, so the garbage collector may clear
	 * entries under memory pressure.
	 */
	private Map imageCache = null;
	private float density = 1;
	private int imageWidth = 0;
	private int imageHeight = 0;
	
	public OrderListAdapter(Context context, ArrayList orders) {
		this.context = context;
		this.orders = orders;
		imageCache = new HashMap();
		density = context.getResources().getDisplayMetrics().density;
		// The target decode size is 128 by 84 dp; at density 2.0 that is 256 by 168 pixels.
		imageWidth = (int) (128 * density);
		imageHeight = (int) (84 * density);
	}

	@Override
	public final int getCount() {
		return orders.size();
	}

	@Override
	public final Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The id is the row position, which PendingOrderItemClickListener uses as an index into
		// the orders list.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		OrderInfo order = (OrderInfo) orders.get(position);
		OrderViewHolder holder = null;
		
		// A new row is inflated only when no recycled view is offered; a recycled view carries its
		// holder in its tag.
		if (convertView == null) {
			holder = new OrderViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.order_list_item, null);
			holder.photoView = (ImageView) convertView.findViewById(R.id.img_photo);
			holder.countView = (TextView) convertView.findViewById(R.id.tv_count);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.unitPriceView = (TextView) convertView.findViewById(R.id.tv_unit_price);
			holder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
			holder.bodyView = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.totalPriceView = (TextView) convertView.findViewById(R.id.tv_order_price);
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}
		
		holder.titleView.setText(order.getTitle());
		holder.countView.setText("x" + order.getNum());
		holder.bodyView.setText(order.getBody());
		holder.unitPriceView.setText(context.getResources().getString(R.string.general_rmb)
				+ ImageUtils.formatCents(ImageUtils.parseLongSafe(order.getUnitPrice())));
		holder.totalPriceView.setText(context.getResources().getString(R.string.general_rmb)
				+ ImageUtils.formatCents(ImageUtils.parseLongSafe(order.getPayMoney())));
		// Pay state codes "0" to "4" map to awaiting payment, paid, refunding, refunded and
		// cancelled.
		if ("0".equals(order.getPayState())) {
			holder.statusView.setText("待支付");
		} else if ("1".equals(order.getPayState())) {
			holder.statusView.setText("已支付");
		} else if ("2".equals(order.getPayState())) {
			holder.statusView.setText("退款中");
		} else if ("3".equals(order.getPayState())) {
			holder.statusView.setText("已退款");
		} else if ("4".equals(order.getPayState())) {
			holder.statusView.setText("已取消");
		} 
		// A null, empty or literal "null" photo name gets the placeholder icon without touching
		// the cache.
		if (order.getPhoto() != null && !"".equals(order.getPhoto()) && !"null".equals(order.getPhoto())) {
			// A cached bitmap is reused only if the reference exists, has not been cleared and the
			// bitmap is not recycled.
			if (imageCache.get(order.getPhoto()) != null 
					&& ((SoftReference) imageCache.get(order.getPhoto())).get() != null
					&& ! ((Bitmap) ((SoftReference) imageCache.get(order.getPhoto())).get()).isRecycled()) {
				holder.photoView.setImageBitmap((Bitmap) ((SoftReference) imageCache.get(order.getPhoto())).get());
			} else {
				// not cached yet: decode the photo and cache it
				SoftReference photoRef = ImageUtils.decodeSoftRef(
						StoragePaths.picturesDir + order.getPhoto(), 
						imageWidth, 
						imageHeight);
				// The reference is cached even when decoding gave nothing usable; the hit test
				// above then fails, and the next bind decodes again.
				imageCache.put(order.getPhoto(), photoRef);
				if (photoRef != null && photoRef.get() != null && ! ((Bitmap) photoRef.get()).isRecycled()) {
					holder.photoView.setImageBitmap((Bitmap) photoRef.get());
				} else {
					holder.photoView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_phond_no));
				}
			}
		} else {
			holder.photoView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_phond_no));
		}
		
		return convertView;
	}
}

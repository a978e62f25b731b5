/*
 * Binds MyPlayActivity's orderList to rows with a poster, name, count, price and time. Inflated
 * rows are reused through a view holder kept in the view tag. Poster bitmaps are decoded from the
 * image cache directory at a fixed density-scaled size and stored as soft references in the
 * activity's bitmapCache, keyed by poster path. An entry is decoded again when it is missing, has
 * been cleared or has been recycled.
 */
package com.welrafen.me;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.model.Membership;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;

final class PlayAdapter extends BaseAdapter {
	private MyPlayActivity activity;
	private int imageWidth;
	private int imageHeight;
	
	public PlayAdapter(MyPlayActivity activity) {
		this.activity = activity;
		// The poster size is 128 by 84 density-independent pixels. At density 2.0 that gives 256
		// by 168 pixels, truncated to int.
		imageWidth = (int) (activity.density * 128.0F);
		imageHeight = (int) (activity.density * 84.0F);
	}
	
	@Override
	public final int getCount() {
		return activity.orderList.size();
	}
	@Override
	public final Object getItem(int position) {
		return activity.orderList.get(position);
	}
	@Override
	public final long getItemId(int position) {
		return position;
	}
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Membership membership = (Membership) activity.orderList.get(position);
		PlayViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity.context).inflate(R.layout.list_order, null);
			holder = new PlayViewHolder(this);
			holder.posterView = (ImageView) convertView.findViewById(R.id.poster_iv);
			holder.nameView = (TextView) convertView.findViewById(R.id.order_name);
			holder.priceView = (TextView) convertView.findViewById(R.id.order_price);
			holder.numView = (TextView) convertView.findViewById(R.id.order_num);
			holder.timeView = (TextView) convertView.findViewById(R.id.order_time);
			convertView.setTag(holder);
		} else {
			holder = (PlayViewHolder) convertView.getTag();
		}
		// The name is shown with the order id appended directly after it.
		holder.nameView.setText(membership.getName() + membership.getId());
		holder.numView.setText("x " + membership.getOrderNum());
		// create_time is handled as seconds, and appending "000" turns it into the milliseconds
		// string the formatter takes.
		holder.timeView.setText(ImageUtils.formatDateMillis(membership.getCreateTime() + "000",
				"yyyy年MM月dd日 HH:mm"));
		// The amount is parsed to a long and split into two formatted parts, which are shown
		// joined.
		String[] price = ImageUtils.formatMoneyParts(ImageUtils.parseLongNonZero(membership.getAmount()));
		holder.priceView.setText(price[0] + price[1]);
		if (membership.getPoster() != null
				&& !"".equals(membership.getPoster())
				&& !"null".equals(membership
						.getPoster())) {
			// The decoded result is cached even when it is null. A null entry fails this check
			// again, so the next bind tries the decode again.
			SoftReference sr = (SoftReference) activity.bitmapCache.get(membership.getPoster());
			if (sr == null || sr.get() == null || ((Bitmap) sr.get()).isRecycled()) {
				String url = StoragePaths.picturesDir
						+ membership.getPoster();
				SoftReference reference = ImageUtils.decodeSoftRef(url, imageWidth,
						imageHeight);
				activity.bitmapCache.put(membership.getPoster(), reference);
				if (reference != null && reference.get() != null && !((Bitmap) reference.get()).isRecycled()) {
					holder.posterView.setImageBitmap((Bitmap) reference.get());
				} else {
					holder.posterView.setImageDrawable(activity.getResources().getDrawable(
							R.drawable.order_detail_poster));
				}
			} else {
				// The cached bitmap is read again here, after the check above found it present and
				// not recycled.
				holder.posterView.setImageBitmap((Bitmap) ((SoftReference) activity.bitmapCache
						.get(membership.getPoster())).get());
			}
		} else {
			holder.posterView.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.order_detail_poster));
		}
		return convertView;
	}
}

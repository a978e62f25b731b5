/*
 * Binds MyRequestActivity's groupList to rows that show only a circular group logo. Logos are
 * decoded from the image cache directory into square bitmaps and cached as soft references in the
 * activity's bitmapCache, keyed by logo path. A default drawable is shown for a blank logo or a
 * failed decode.
 */
package com.welrafen.me;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welrafen.R;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.GroupInfo;
import com.welrafen.definedview.CircleImageView;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;

public final class RequestAdapter extends BaseAdapter {
	private MyRequestActivity activity;
	
	private int imageWidth;
	private int imageHeight;
	
	public RequestAdapter(MyRequestActivity activity) {
		this.activity = activity;
		// The cast binds before the shift, so density is truncated first and then multiplied by
		// 128. Density 1.5 gives 128 pixels and 3.0 gives 384.
		imageWidth = (int) activity.density << 7;
		imageHeight = imageWidth;
	}

	@Override
	public final int getCount() {
		return activity.groupList.size();
	}

	@Override
	public final Object getItem(int i) {
		return activity.groupList.get(i);
	}

	@Override
	public final long getItemId(int i) {
		return i;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		GroupInfo groupItem = (GroupInfo) activity.groupList.get(position);
		RequestViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity.context).inflate(
					R.layout.request_group_item, null);
			holder = new RequestViewHolder(this);
			holder.headView = (CircleImageView) convertView
					.findViewById(R.id.group_head_iv);
			convertView.setTag(holder);
		} else {
			holder = (RequestViewHolder) convertView.getTag();
		}
		// An empty or "null" logo path shows the default group image without touching the cache.
		if (groupItem.getGroupLogo() == null || "".equals(groupItem.getGroupLogo())
				|| "null".equals(groupItem.getGroupLogo())) {
			holder.headView.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.personcard_group_default));

		} else {
			// The cache entry is decoded again when it is absent, cleared or recycled. The new
			// reference is stored even if the decode failed.
			if (activity.bitmapCache.get(groupItem.getGroupLogo()) == null
					|| ((SoftReference) activity.bitmapCache.get(
							groupItem.getGroupLogo())).get() == null
					|| ((Bitmap) ((SoftReference) activity.bitmapCache
							.get(groupItem.getGroupLogo())).get()).isRecycled()) {
				SoftReference sr = WelraFenApi
						.decode_pic(StoragePaths.picturesDir
								+ groupItem.getGroupLogo(), imageWidth,
								imageHeight);
				activity.bitmapCache.put(groupItem.getGroupLogo(), sr);
				if (sr == null || sr.get() == null || ((Bitmap) sr.get()).isRecycled()) {
					holder.headView.setImageDrawable(activity.getResources()
							.getDrawable(R.drawable.personcard_group_default));
				} else {
					holder.headView.setImageBitmap((Bitmap) sr.get());
				}
			} else {
				holder.headView.setImageBitmap((Bitmap) ((SoftReference) activity.bitmapCache
						.get(groupItem.getGroupLogo())).get());
			}
		}
		return convertView;
	}
}

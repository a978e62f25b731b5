/*
 * Binds FindGroupActivity's groups list to group_item rows, reading the list on every call, so a
 * replaced or changed list shows after the next notify. Each row gets a background chosen by its
 * position and a logo. The logo comes from the activity's soft-reference bitmap cache or is
 * decoded from local storage. Each row's container also gets its own click listener.
 */
package com.welrafen.group;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.lib.util.ImageUtils;
import com.welrafen.util.StoragePaths;
import com.welrafen.R;
import com.welrafen.model.GroupInfo;

import java.lang.ref.SoftReference;

/**
 * 圈子列表适配器
 */
final class GroupListAdapter2 extends BaseAdapter {

	private FindGroupActivity activity = null;
	private LayoutInflater inflater = null;
	private int itemWidth;
	private int itemHeight;

	public GroupListAdapter2(FindGroupActivity activity) {
		super();
		this.activity = activity;
		inflater = (LayoutInflater) this.activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
		
		// The logo target size is 80 dp converted to pixels; with density 2.0 that gives 160 by
		// 160.
		itemWidth = (int) (80 * this.activity.density);
		itemHeight = (int) (80 * this.activity.density);
		
	}

	@Override
	public final boolean isEnabled(int position) {
		// Rows are never enabled, so ListView item clicks do not fire. Taps reach the container
		// listener set at the end of getView.
		return false;
	}

	@Override
	public final int getCount() {
		return activity.groups.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.groups.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		GroupViewHolder3 holder;
		
		if (convertView == null) {
			holder = new GroupViewHolder3();
			convertView = inflater.inflate(R.layout.group_item, null);
			holder.container = (RelativeLayout)convertView.findViewById(R.id.comment_item_container);
			holder.logoView = (ImageView)convertView.findViewById(R.id.group_logo);
			holder.nameView = (TextView)convertView.findViewById(R.id.group_name);
			holder.summaryView = (TextView)convertView.findViewById(R.id.summary);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder3)convertView.getTag();
		}
		
		GroupInfo item = activity.groups.get(position);
		
		// With three groups, positions 0, 1 and 2 get the first, middle and last backgrounds. A
		// single group gets the only background instead.
		if (position == 0) {
			if (activity.groups.size() == 1) {
				holder.container.setBackgroundResource(R.drawable.list_only_background);
			} else {
				holder.container.setBackgroundResource(R.drawable.list_first_background);
			}
		} else if (position == (activity.groups.size() - 1)) {
			holder.container.setBackgroundResource(R.drawable.list_last_background);
		} else {
			holder.container.setBackgroundResource(R.drawable.list_middle_background);
		}

		// An empty logo name or the literal "null" skips the cache and shows the default drawable.
		if (item.getGroupLogo() != null && !item.getGroupLogo().equals("") && !item.getGroupLogo().equals("null")) {

			// A cache hit counts only if the entry exists, its referent has not been cleared, and
			// the bitmap is not recycled.
			if (activity.imageCache.get(item.getGroupLogo()) != null
					&& activity.imageCache.get(item.getGroupLogo())
							.get() != null
					&& !activity.imageCache.get(
							item.getGroupLogo()).get()
							.isRecycled()) {
				holder.logoView.setImageBitmap(activity.imageCache
						.get(item.getGroupLogo()).get());
			} else {
				SoftReference<Bitmap> softRef = ImageUtils.decodeCenterCroppedPadded(
						StoragePaths.picturesDir
								+ item.getGroupLogo(), itemWidth,
						itemHeight);
				// The decode result is cached even when it is null or empty, overwriting any stale
				// entry. The next bind therefore fails the hit check and decodes again.
				activity.imageCache.put(item.getGroupLogo(),
						softRef);
				if (softRef == null || softRef.get() == null || softRef.get().isRecycled()) {
					holder.logoView.setImageDrawable(activity.getResources().getDrawable(R.drawable.xiaomi));
				} else {
					holder.logoView.setImageBitmap(softRef.get());
				}
			}
		} else {
			holder.logoView.setImageDrawable(activity.getResources().getDrawable(R.drawable.xiaomi));
		}
		
		holder.nameView.setText(item.getGroupName());
		holder.summaryView.setText(item.getGroupSummary());
		
		// A new listener is attached on every bind, so a recycled row always opens the item it now
		// shows.
		holder.container.setOnClickListener(new GroupItemClickListener(activity, item));
		
		return convertView;
	}
}

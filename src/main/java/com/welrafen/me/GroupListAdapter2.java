/*
 * Fills a list with the activity's groups, one inflated row per group, and reuses recycled rows
 * through a GroupItemHolder kept in each row's tag. All data lives on the GroupJoinedActivity
 * passed in: its groups list, its bitmap cache keyed by logo name, and its density. The adapter
 * keeps none of its own, so the activity must set groups before the list asks for rows. Each row
 * gets a background chosen by position, a logo from the cache or from disk, and its own click
 * listener.
 */
package com.welrafen.me;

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
import com.welrafen.R;
import com.welrafen.model.GroupInfo;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;

final class GroupListAdapter2 extends BaseAdapter {
	private LayoutInflater inflater = null;
	private GroupJoinedActivity activity = null;

	private int thumbWidth;
	private int thumbHeight;

	public GroupListAdapter2(GroupJoinedActivity a) {
		activity = a;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Thumbnails are 80 units square, scaled by density, so a density of 2.0 gives 160 by 160
		// pixels.
		thumbWidth = (int) (80 * activity.density);
		thumbHeight = (int) (80 * activity.density);
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows are never enabled for the list's own selection, so taps are handled by the
		// GroupItemClickListener set on each row's root layout.
		return false;
	}

	@Override
	public int getCount() {
		return activity.groups.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupItemHolder holder;

		if (convertView == null) {
			holder = new GroupItemHolder();
			convertView = inflater.inflate(R.layout.list_groups, null);

			holder.rootLayout = (RelativeLayout) convertView
					.findViewById(R.id.root_layout);
			holder.logoView = (ImageView) convertView
					.findViewById(R.id.group_logo_image);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.descView = (TextView) convertView
					.findViewById(R.id.description);

			convertView.setTag(holder);
		} else {
			holder = (GroupItemHolder) convertView.getTag();
		}

		GroupInfo g = activity.groups.get(position);
		// The background shape comes from the position: with three groups, rows 0, 1 and 2 get the
		// upper, mid and lower cells, and a single group gets the one-edge cell.
		if (position == 0) {
			if (activity.groups.size() == 1) {
				holder.rootLayout
						.setBackgroundResource(R.drawable.list_view_cell_1edge);
			} else {
				holder.rootLayout
						.setBackgroundResource(R.drawable.list_view_cell_upper);
			}
		} else if (position == activity.groups.size() - 1) {
			holder.rootLayout
					.setBackgroundResource(R.drawable.list_view_cell_lower);
		} else {
			holder.rootLayout
					.setBackgroundResource(R.drawable.list_view_cell_mid);
		}

		// A null, empty or literal "null" logo name falls back to the default image and never
		// touches the cache.
		if (g.getGroupLogo() == null || g.getGroupLogo().equals("") || g.getGroupLogo().equals("null")) {
			holder.logoView.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.group_default_image));
		} else {
			// A cached bitmap is used only if its soft reference exists, has not been cleared, and
			// the bitmap is not recycled.
			if (activity.cache.get(g.getGroupLogo()) != null && activity.cache.get(g.getGroupLogo()).get() != null
					&& !activity.cache.get(g.getGroupLogo()).get().isRecycled()) {
				holder.logoView.setImageBitmap(activity.cache.get(g.getGroupLogo()).get());
			} else {
				SoftReference<Bitmap> bm = ImageUtils.decodeCenterCroppedPadded(
						StoragePaths.picturesDir + g.getGroupLogo(), thumbWidth, thumbHeight);

				// The decode result is stored even when it is null or empty, and the check above
				// rejects such an entry, so a failed decode runs again on the next bind.
				activity.cache.put(g.getGroupLogo(), bm);

				if (bm != null && bm.get() != null
						&& !bm.get().isRecycled()) {
					holder.logoView.setImageBitmap(bm.get());
				} else {
					holder.logoView.setImageDrawable(activity.getResources()
							.getDrawable(R.drawable.group_default_image));
				}
			}
		}

		holder.nameView.setText(g.getGroupName());
		holder.descView.setText(g.getGroupSummary());
		holder.rootLayout.setOnClickListener(new GroupItemClickListener(
				activity, g));

		return convertView;
	}
}

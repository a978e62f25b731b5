/*
 * Binds the activity's followedGroups list to the rows of the followed-groups list. The list is
 * read afresh on every call, so a task that swaps the list only needs to notify or set a new
 * adapter. Rows are recycled through a holder kept in the view's tag, and each row's background
 * follows its place in the list. The logo comes from the activity's shared imageCache, or is
 * decoded from local storage and then cached. Rows themselves are disabled; a per-row click
 * listener opens the group.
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

import java.lang.ref.SoftReference;

import com.welrafen.R;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.GroupInfo;
import com.welrafen.util.StoragePaths;

final class FollowedGroupAdapter extends BaseAdapter {
	private MyGroupActivity activity;
	private LayoutInflater inflater;
	private int imageWidth;
	private int imageHeight;

	public FollowedGroupAdapter(MyGroupActivity activity) {
		super();
		this.activity = activity;
		inflater = null;
		inflater = ((LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		// Logos are decoded at 80 dp square; for example, a density of 1.5 gives 120 by 120
		// pixels, truncated to int.
		this.imageWidth = (int) (80.0F * activity.density);
		this.imageHeight = (int) (80.0F * activity.density);
	}

	@Override
	public final int getCount() {
		return activity.followedGroups.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.followedGroups.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		FollowedGroupViewHolder holder;
		// A row is inflated only when there is no view to recycle; its child views are looked up
		// once and stored in the tag.
		if (view == null) {
			holder = new FollowedGroupViewHolder(this, (byte) 0);
			view = inflater.inflate(R.layout.group_select_item, null);

			holder.container = (RelativeLayout) view
					.findViewById(R.id.group_item_container);
			holder.logo = (ImageView) view.findViewById(R.id.group_item_icon);
			holder.title = (TextView) view
					.findViewById(R.id.group_item_label);
			holder.subtitle = (TextView) view
					.findViewById(R.id.group_item_detail);

			view.setTag(holder);
		} else {
			holder = (FollowedGroupViewHolder) view.getTag();
		}

		GroupInfo group = (GroupInfo) activity.followedGroups
				.get(position);

		// The backgrounds make the list look like one rounded block. A single item is fully
		// rounded; otherwise the first gets rounded top corners, the last rounded bottom corners,
		// and the rest are plain. With three groups, positions 0, 1 and 2 get top, middle and
		// bottom.
		if (position == 0) {
			if (activity.followedGroups.size() == 1) {
				holder.container
						.setBackgroundResource(R.drawable.group_rounded_rectangle);
			} else {
				holder.container
						.setBackgroundResource(R.drawable.group_round_shape_top);
			}
		} else if (position == activity.followedGroups.size() - 1) {
			holder.container
					.setBackgroundResource(R.drawable.group_round_shape_bottom);
		} else {
			holder.container.setBackgroundResource(R.drawable.group_round_shape);
		}

		// A logo name that is null, empty or the text "null" falls back to the default drawable.
		if (group.getGroupLogo() != null
				&& !group.getGroupLogo().equals("")
				&& !group.getGroupLogo().equals("null")) {
			// The cache is keyed by logo name and holds soft references, so an entry may be
			// missing, cleared by the collector, or hold a recycled bitmap; any of these forces a
			// fresh decode.
			if (activity.imageCache.get(group.getGroupLogo()) == null
					|| ((SoftReference<Bitmap>) activity.imageCache.get(group
							.getGroupLogo())).get() == null
					|| ((SoftReference<Bitmap>) activity.imageCache.get(group
							.getGroupLogo())).get().isRecycled()) {
				SoftReference<Bitmap> logo = WelraFenApi.decode_pic(
						(new StringBuilder(String.valueOf(StoragePaths.picturesDir))).append(
								group.getGroupLogo()).toString(),
						imageWidth, imageHeight);
				// The result is cached even when decoding failed; a null or empty reference fails
				// the check above on the next bind, so the decode is retried.
				activity.imageCache.put(
						group.getGroupLogo(), logo);
				if ((logo != null) && (logo.get() != null)
						&& !logo.get().isRecycled()) {
					holder.logo.setImageBitmap(logo.get());
				} else {
					holder.logo.setImageDrawable(activity.getResources()
							.getDrawable(R.drawable.default_group_logo));
				}
			} else {
				holder.logo.setImageBitmap(((SoftReference<Bitmap>) activity.imageCache
						.get(group.getGroupLogo()))
						.get());
			}
		} else {
			holder.logo.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.default_group_logo));
		}

		holder.title.setText(group.getGroupName());
		holder.subtitle.setText(group.getGroupSummary());

		// A fresh listener on each bind keeps a recycled row pointing at the group it now shows.
		holder.container.setOnClickListener(new GroupClickListener(activity,
				group));

		return view;
	}

	/**
	 * Returning false disables the list's own item selection, so only the container's click
	 * listener reacts to taps.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
}

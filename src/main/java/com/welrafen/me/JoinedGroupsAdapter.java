/*
 * Binds the joined-group list in GroupJoinedActivity.groups to list rows. It reads the activity's
 * list on every call. Each row gets a background chosen by its position, the group name and
 * summary, and a click listener that opens the group's details. The logo comes from the activity's
 * soft-reference bitmap cache, or is decoded from the local pictures directory at 80dp square.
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

import com.welrafen.R;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.GroupInfo;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;

final class JoinedGroupsAdapter extends BaseAdapter {
	private int height = 0;
	private int width = 0;

	private GroupJoinedActivity activity = null;
	private LayoutInflater inflater = null;

	public JoinedGroupsAdapter(GroupJoinedActivity activity) {
		super();
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Logo target size in pixels. At density 2.0 this is 160 by 160.
		width = (int) (activity.density * 80);
		height = (int) (activity.density * 80);
	}

	@Override
	public int getCount() {
		return activity.groups.size();
	}

	@Override
	public Object getItem(int index) {
		return activity.groups.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(final int index, View view, final ViewGroup parent) {
		GroupItemHolder holder;
		if (view == null) {
			holder = new GroupItemHolder();
			view = inflater.inflate(R.layout.item_joined_groups, null);
			holder.container = (RelativeLayout) view
					.findViewById(R.id.rl_root);
			holder.logo = (ImageView) view.findViewById(R.id.iv_logo);
			holder.name = (TextView) view.findViewById(R.id.tv_name);
			holder.description = (TextView) view.findViewById(R.id.tv_summary);
			view.setTag(holder);
		} else {
			holder = (GroupItemHolder) view.getTag();
		}
		GroupInfo group = (GroupInfo) activity.groups.get(index);
		// Backgrounds depend on position. A single row uses one drawable. Otherwise the first,
		// last and middle rows each get their own: with 3 groups, index 0 gets layout_bg_0310,
		// index 2 gets layout_bg_02dc and index 1 gets layout_bg_02d6.
		if (index == 0) {
			if (activity.groups.size() == 1) {
				holder.container
						.setBackgroundResource(R.drawable.layout_bg_0316);
			} else {
				holder.container
						.setBackgroundResource(R.drawable.layout_bg_0310);
			}
		} else if (index == activity.groups.size() - 1) {
			holder.container
					.setBackgroundResource(R.drawable.layout_bg_02dc);
		} else {
			holder.container
					.setBackgroundResource(R.drawable.layout_bg_02d6);
		}
		// A null logo, an empty string or the literal text "null" counts as no logo and shows the
		// default drawable.
		if (group.getGroupLogo() != null && !group.getGroupLogo().equals("")
				&& !group.getGroupLogo().equals("null")) {
			// A cached bitmap is used only if its reference exists, has not been cleared by the
			// garbage collector, and the bitmap is not recycled.
			if (activity.cache.get(group.getGroupLogo()) != null
					&& ((SoftReference) activity.cache.get(group.getGroupLogo())).get() != null
					&& !((Bitmap) ((SoftReference) activity.cache.get(group.getGroupLogo())).get()).isRecycled()) {
				holder.logo.setImageBitmap((Bitmap) ((SoftReference) activity.cache.get(group.getGroupLogo())).get());
			} else {
				SoftReference<Bitmap> bitmap = WelraFenApi.decode_pic(
						StoragePaths.picturesDir + group.getGroupLogo(),
						width, height);
				// The decode result is cached under the logo key even when it is null or empty. A
				// later bind then fails the cache check and decodes again.
				activity.cache.put(group.getGroupLogo(), bitmap);
				if (bitmap != null && bitmap.get() != null
						&& !bitmap.get().isRecycled()) {
					holder.logo.setImageBitmap(bitmap.get());
				} else {
					holder.logo.setImageDrawable(activity.getResources()
							.getDrawable(R.drawable.selector_event_details_topbar_right_share_72));
				}
			}
		} else {
			holder.logo.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.selector_event_details_topbar_right_share_72));
		}
		holder.name.setText(group.getGroupName());
		holder.description.setText(group.getGroupSummary());

		// A new listener is attached on every bind because recycled rows show different groups.
		holder.container.setOnClickListener(new JoinedGroupClickListener(
				activity, group));
		return view;
	}

	/**
	 * Every row reports itself disabled, so the list's own item clicks are off and taps reach only
	 * the container's click listener.
	 */
	@Override
	public boolean isEnabled(final int position) {
		return false;
	}
}

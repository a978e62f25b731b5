/*
 * Renders the activity's list of groups to join as rows with a rounded logo, name, summary and
 * checkbox. Row views are recycled through a holder kept in the view's tag. Logos are decoded from
 * the pictures directory and cached as soft references in the activity's shared map, keyed by logo
 * path.
 */
package com.welrafen;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.lib.util.ImageUtils;
import com.welrafen.model.GroupInfo;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;

final class JoinGroupListAdapter extends BaseAdapter {
	private JoinGroupActivity activity = null;
	private LayoutInflater inflater = null;
	private int thumbWidth = 0;
	private int thumbHeight = 0;

	public JoinGroupListAdapter(JoinGroupActivity activity) {
		this.activity = activity;
		this.inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Thumbnails are 80 dp square converted to pixels; at density 2.0 both come to 160, and
		// the cast drops any fraction.
		this.thumbWidth = (int) (80 * activity.density);
		this.thumbHeight = (int) (80 * activity.density);
	}

	@Override
	public final int getCount() {
		return activity.joinGroups.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.joinGroups.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder(this);
			convertView = inflater.inflate(R.layout.item_list_join_group, null);
			viewHolder.background = (RelativeLayout) convertView.findViewById(R.id.layout_item_join_group_background);
			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.imageview_item_join_group_avatar);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.textview_item_join_group_name);
			viewHolder.infoView = (TextView) convertView.findViewById(R.id.textview_item_join_group_info);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_item_join_group);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		GroupInfo joinGroup = activity.joinGroups.get(position);
		// The background depends on the row's place in the list: a lone row gets the
		// top-and-bottom shape, while with three rows positions 0, 1 and 2 get top, middle and
		// bottom.
		if (position == 0) {
			if (activity.joinGroups.size() == 1) {
				// 组内唯一项
				viewHolder.background
						.setBackgroundResource(R.drawable.bg_button_item_top_bottom);
			} else {
				// 组内首项
				viewHolder.background
						.setBackgroundResource(R.drawable.bg_button_item_top);
			}
		} else {
			if (position == activity.joinGroups.size() - 1) {
				// 组内末项
				viewHolder.background
						.setBackgroundResource(R.drawable.bg_button_item_bottom);
			} else {
				// 组内其他项
				viewHolder.background
						.setBackgroundResource(R.drawable.bg_button_item_middle);
			}
		}

		// The logo path is used only when it is non-null, non-empty and not the literal text
		// "null"; otherwise the default group image is shown.
		if (joinGroup.getGroupLogo() != null && !joinGroup.getGroupLogo().equals("")
				&& !joinGroup.getGroupLogo().equals("null")) {
			// A cached bitmap is reused only while its soft reference still holds it and it has
			// not been recycled.
			if (activity.map.get(joinGroup.getGroupLogo()) != null
					&& ((SoftReference) activity.map.get(joinGroup.getGroupLogo())).get() != null
					&& !((Bitmap) ((SoftReference) activity.map.get(joinGroup.getGroupLogo())).get()).isRecycled()) {
				viewHolder.avatar.setImageBitmap((Bitmap) ((SoftReference) activity.map
								.get(joinGroup.getGroupLogo())).get());
			} else {
				SoftReference softReference = null;
				softReference = ImageUtils.decodeRoundedBitmap(StoragePaths.picturesDir + joinGroup.getGroupLogo(), thumbWidth, thumbHeight);
				// The decode result is stored even when it is empty, so a later pass fails the
				// cache check and decodes again; this is how a logo that appears on disk later
				// gets shown after a refresh.
				activity.map.put(joinGroup.getGroupLogo(), softReference);
				if (softReference != null && softReference.get() != null && !((Bitmap) softReference.get()).isRecycled()) {
					viewHolder.avatar.setImageBitmap((Bitmap) softReference
							.get());
				} else {
					viewHolder.avatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.defaultgroup));
				}
			}
		} else {
			viewHolder.avatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.defaultgroup));
		}
		// The old listener is removed before setChecked so that restoring a recycled row's state
		// does not report a change for the item it showed before.
		viewHolder.checkBox.setOnCheckedChangeListener(null);
		viewHolder.nameView.setText(joinGroup.getGroupName());
		viewHolder.infoView.setText(joinGroup.getGroupSummary());
		viewHolder.checkBox.setChecked(joinGroup.isChecked());
		// The new listener carries this row's position, tying later taps to the current item.
		viewHolder.checkBox.setOnCheckedChangeListener(new GroupCheckListener(activity, position));

		return convertView;
	}

	@Override
	public final boolean isEnabled(int position) {
		// Every row reports disabled, so the list never treats row taps as item clicks.
		return false;
	}

	/** One row's views, kept as the row's tag (the package's ViewHolder is the dynamic list's). */
	static final class ViewHolder {
		RelativeLayout background = null;
		ImageView avatar = null;
		TextView nameView = null;
		TextView infoView = null;
		CheckBox checkBox = null;

		ViewHolder(JoinGroupListAdapter adapter) {
		}
	}
}

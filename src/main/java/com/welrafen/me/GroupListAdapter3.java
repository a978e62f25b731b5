/*
 * Binds GroupInfo items to rows for MyBusinessCardActivity. Rows are reused through a tagged
 * GroupItemHolder2, backgrounds are chosen by position, cached logos come from the activity, and
 * each item gets its own CardGroupClickListener.
 */
package com.welrafen.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.R;
import com.welrafen.model.GroupInfo;

import java.util.ArrayList;

final class GroupListAdapter3 extends BaseAdapter {
	Context context = null;
	private LayoutInflater inflater = null;
	private ArrayList<GroupInfo> items = null;
	MyBusinessCardActivity activity = null;

	public GroupListAdapter3(MyBusinessCardActivity activity, Context context,
			ArrayList<GroupInfo> items) {
		super();
		this.activity = activity;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupItemHolder2 holder = null;
		// Views are found only when a row is inflated; a recycled row brings its holder back
		// through getTag.
		if (convertView == null) {
			holder = new GroupItemHolder2();
			convertView = inflater.inflate(R.layout.group_list_item, null);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.layout_item);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.group_bitmap);
			holder.name = (TextView) convertView.findViewById(R.id.group_name);
			convertView.setTag(holder);
		} else {
			holder = (GroupItemHolder2) convertView.getTag();
		}
		GroupInfo item = items.get(position);
		// The last row, or a lone row, gets style03 and every other row gets style04. With three
		// items, positions 0 and 1 get style04 and position 2 gets style03.
		if (items.size() < 2) {
			holder.layout.setBackgroundResource(R.drawable.style03);
		} else {
			if (position == items.size() - 1) {
				holder.layout.setBackgroundResource(R.drawable.style03);
			} else {
				holder.layout.setBackgroundResource(R.drawable.style04);
			}
		}
		// The cached logo is used only if the entry exists, its reference is not cleared and the
		// bitmap is not recycled. Otherwise the placeholder is shown, which also clears a reused
		// row's old image.
		if (activity.cacheMap.get(item.getGroupLogo()) != null
				&& activity.cacheMap.get(item.getGroupLogo()).get() != null
				&& !activity.cacheMap.get(item.getGroupLogo()).get()
						.isRecycled()) {
			holder.avatar.setImageBitmap(activity.cacheMap.get(
					item.getGroupLogo()).get());
		} else {
			holder.avatar.setImageResource(R.drawable.spot_default);
		}
		holder.name.setText(item.getGroupName());
		// A new listener per bind ties the click to this position's item, since the row view may
		// be reused for another item.
		View.OnClickListener listener = new CardGroupClickListener(activity, item);
		holder.layout.setOnClickListener(listener);
		return convertView;
	}

}

/*
 * Shows the GroupInfo list passed in as rows with an image and a name, reading
 * OtherBusinessCardActivity's imageCache and experiencePictures. getView reuses a GroupViewHolder2
 * from the row tag, styles the last row differently and attaches a GroupClickListener to each row.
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

final class GroupListAdapter4 extends BaseAdapter {
	OtherBusinessCardActivity activity = null;

	/**
	 * context builds the inflater and serves as the Intent context in GroupClickListener, while
	 * activity supplies the caches and starts activities.
	 */
	Context context = null;
	
	private LayoutInflater inflater = null;
	
	private ArrayList groups = null;

	public GroupListAdapter4(OtherBusinessCardActivity activity, Context context, ArrayList groups) {
		super();
		
		this.activity = activity;
		this.context = context;
		this.inflater = (LayoutInflater) this.context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		this.groups = groups;
	}

	public final int getCount() {
		return this.groups.size();
	}
	
	public final Object getItem(int position) {
		return this.groups.get(position);
	}
	
	public final long getItemId(int position) {
		return position;
	}
	
	public final View getView(int position, View convertView, ViewGroup parent) {
		GroupViewHolder2 holder;
		
		if (convertView == null) {
			holder = new GroupViewHolder2(this, (byte) 0);
			
			convertView = inflater.inflate(R.layout.friend_list_item, null);
			
			holder.container = (RelativeLayout) convertView.findViewById(R.id.row_container);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar_view);
			holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
			
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder2) convertView.getTag();
		}
		
		GroupInfo group = (GroupInfo) this.groups.get(position);
		
		// A single-group list and the last row use group_item_bg_1; all other rows use bg_2. With
		// 3 groups, rows 0 and 1 get bg_2 and row 2 gets bg_1.
		if (this.groups.size() < 2) {
			holder.container.setBackgroundResource(R.drawable.group_item_bg_1);
		} else {
			if (position == this.groups.size() - 1) {
				holder.container.setBackgroundResource(R.drawable.group_item_bg_1);
			} else {
				holder.container.setBackgroundResource(R.drawable.group_item_bg_2);
			}
		}
		
		// The image is looked up in imageCache under the experiencePictures entry at the same
		// position, so that list needs at least as many entries as groups. A miss, a cleared
		// reference or a recycled bitmap shows the default rounded avatar, and no load starts
		// here.
		if (activity.imageCache.get(activity.experiencePictures.get(position)) != null 
				&& activity.imageCache.get(activity.experiencePictures.get(position)).get() != null
				&& !activity.imageCache.get(activity.experiencePictures.get(position)).get().isRecycled()) {
			holder.avatar.setImageBitmap(activity.imageCache.get(activity.experiencePictures.get(position)).get());
		} else {
			holder.avatar.setImageResource(R.drawable.default_avatar_rounded);
		}
		
		holder.nameText.setText(group.getGroupName());
		
		holder.container.setOnClickListener(new GroupClickListener(this, group));
		
		return convertView;
	}
}

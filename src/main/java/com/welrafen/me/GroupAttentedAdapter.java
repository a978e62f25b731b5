/*
 * Binds GroupAttentedActivity.groups to rows of attented_group_row_layout, showing each group's
 * logo, name and summary. Logos are decoded at a density-scaled 80 pixels from the pictures
 * directory and kept in the activity's cache. A missing logo shows the group_avatar drawable. Row
 * taps go to an AttentedGroupClickListener set on the row layout, not to the list's item click.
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

/**
 * 关注群组列表适配器
 */
final class GroupAttentedAdapter extends BaseAdapter {

	private GroupAttentedActivity activity = null;
	
	private LayoutInflater inflater = null;
	
	private int imageWidth = 0;
	private int imageHeight = 0;
	
	public GroupAttentedAdapter(GroupAttentedActivity activity) {
		this.activity = activity;
		inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With density 1.5, the requested logo size is 120 by 120.
		imageWidth = (int)(80 * activity.density);
		imageHeight = (int)(80 * activity.density);
	}
	
	/**
	 * Returning false for every position disables list-item selection and clicks, so the row
	 * layout's own listener is the only tap path.
	 */
	@Override
	public boolean isEnabled(int position) {
		//不可点击
		return false;
	}

	@Override
	public int getCount() {
		return this.activity.groups.size();
	}

	@Override
	public Object getItem(int position) {
		return this.activity.groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupAttentedViewHolder holder = null;
		if(convertView == null) {	
			holder = new GroupAttentedViewHolder();
			
			convertView = inflater.inflate(R.layout.attented_group_row_layout, null);

			holder.rowLayout = (RelativeLayout)convertView.findViewById(R.id.row_layout);
			holder.avatarView = (ImageView)convertView.findViewById(R.id.avatar_view);
			holder.nameView = (TextView)convertView.findViewById(R.id.name_view);
			holder.detailView = (TextView)convertView.findViewById(R.id.detail_view);
			
			convertView.setTag(holder);
		} else {
			holder = (GroupAttentedViewHolder)convertView.getTag();
		}
				
		GroupInfo item = (GroupInfo)this.activity.groups.get(position);
		// A single row gets its own background; otherwise the first, last and middle rows differ.
		// With 1 row, position 0 takes layout_bg_0316. With 3 rows, positions 0, 2 and 1 take
		// 0310, 02dc and 02d6.
		if(position == 0) {
			 if(this.activity.groups.size() == 1) {
				 holder.rowLayout.setBackgroundResource(R.drawable.layout_bg_0316);
			 } else {
				 holder.rowLayout.setBackgroundResource(R.drawable.layout_bg_0310);
			 }
		} else if(position == this.activity.groups.size()-1){
			 holder.rowLayout.setBackgroundResource(R.drawable.layout_bg_02dc);
		} else {
			holder.rowLayout.setBackgroundResource(R.drawable.layout_bg_02d6);
		}
		
		// The literal text "null" is treated like an empty logo.
		if(item.getGroupLogo() != null && !item.getGroupLogo().equals("") && !item.getGroupLogo().equals("null")) {
			if(this.activity.cache.get(item.getGroupLogo()) != null && this.activity.cache.get(item.getGroupLogo()).get() != null && !this.activity.cache.get(item.getGroupLogo()).get().isRecycled()) holder.avatarView.setImageBitmap(this.activity.cache.get(item.getGroupLogo()).get());
			else {
				// The logo path is appended unchanged to the pictures directory, and the result is
				// cached even when decoding fails.
				SoftReference<Bitmap> bm = WelraFenApi.decode_pic(StoragePaths.picturesDir+item.getGroupLogo(), imageWidth, imageHeight);
				this.activity.cache.put(item.getGroupLogo(), bm);
				if(bm == null || bm.get() == null || bm.get().isRecycled())	{
					holder.avatarView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.group_avatar));
				} else {
					holder.avatarView.setImageBitmap(bm.get());
				}
			}
		} else {
			holder.avatarView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.group_avatar));
		}
		
		holder.nameView.setText(item.getGroupName());
		holder.detailView.setText(item.getGroupSummary());
		
		// The listener is set on every bind so a recycled row points at its current group.
		holder.rowLayout.setOnClickListener(new AttentedGroupClickListener(this.activity, item));
		
		return convertView;		
	}
}

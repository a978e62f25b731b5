/*
 * Builds the rows of the group filter list from the activity's groupItems. Each row gets a
 * background chosen by position, the group logo, name, summary and a checkbox. Logos are looked up
 * in the activity's bitmapCache by logo name; otherwise they are decoded from
 * StoragePaths.picturesDir at thumbnail size and the result is cached. Checkbox changes go to
 * GroupCheckListener, which updates the selection.
 */
package com.welrafen.home;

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

import com.welrafen.R;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.GroupInfo;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;

final class FiltrateGroupAdapter extends BaseAdapter {

	private FiltrateGroupActivity activity = null;
	
	private LayoutInflater inflater = null;
	
	private int thumbWidth;
	private int thumbHeight;
	
	public FiltrateGroupAdapter(FiltrateGroupActivity activity) {
		this.activity = activity;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Thumbnails are 72 dp square, truncated to whole pixels: density 1.5 gives 108 px.
		thumbWidth = (int)(activity.density * 72.0F);
		thumbHeight = (int)(activity.density * 72.0F);
	}
	
	@Override
	public final int getCount() {
		return activity.groupItems.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.groupItems.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final boolean isEnabled(int position) {
		// Rows are never enabled, so the list raises no item clicks and selection goes through the
		// checkbox alone.
		return false;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		GroupViewHolder viewHolder = null;
		// Views are looked up once per inflated row and kept in the tag for reuse.
		if(convertView == null) {
			viewHolder = new GroupViewHolder(this, (byte) 0);
			convertView = inflater.inflate(R.layout.filtrate_group_item,null);
			viewHolder.layout = (RelativeLayout)convertView.findViewById(R.id.filtrate_group_item_header_layout);
			viewHolder.avatar = (ImageView)convertView.findViewById(R.id.filtrate_group_item_header_avatar);
			viewHolder.nameText = (TextView)convertView.findViewById(R.id.filtrate_group_item_fixHeight_1_title);
			viewHolder.infoText = (TextView)convertView.findViewById(R.id.filtrate_group_item_fixHeight_2_info);
			viewHolder.checkBox = (CheckBox)convertView.findViewById(R.id.filtrate_group_item_checkBox);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupViewHolder)convertView.getTag();
		}
		
		GroupInfo item = (GroupInfo)activity.groupItems.get(position);
		
		// Corners follow position. A single item gets all-round corners; with three items, 0 gets
		// the top corners, 1 none and 2 the bottom.
		if(position == 0) {
			if(activity.groupItems.size() == 1) {
				// 全圆角背景
				viewHolder.layout.setBackgroundResource(R.drawable.roundheader_indicator_notitle_large_bg_round);
			} else {
				// 上圆角背景
				viewHolder.layout.setBackgroundResource(R.drawable.roundheader_indicator_notitle_large_bg_corner);
			}
		} else if(position == (activity.groupItems.size() - 1)) {
			// 下圆角背景
			viewHolder.layout.setBackgroundResource(R.drawable.discovery_contacts_bg_corner_bottom);
		} else {
			// 无圆角背景
			viewHolder.layout.setBackgroundResource(R.drawable.discovery_contacts_bg_corner_none);
		}
		
		// The literal string "null" is treated as no logo, the same as null and empty.
		if(item.getGroupLogo() == null || item.getGroupLogo().equals("") || item.getGroupLogo().equals("null")) {
			viewHolder.avatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_avatar));
		} else {
			// A cache hit needs the entry, a live referent and a bitmap that is not recycled.
			if(activity.bitmapCache.get(item.getGroupLogo()) != null && ((SoftReference)activity.bitmapCache.get(item.getGroupLogo())).get() != null && !((Bitmap)((SoftReference)activity.bitmapCache.get(item.getGroupLogo())).get()).isRecycled()) {
				viewHolder.avatar.setImageBitmap((Bitmap)((SoftReference)activity.bitmapCache.get(item.getGroupLogo())).get());
			} else {
				SoftReference bitmap = WelraFenApi.decode_pic(StoragePaths.picturesDir + item.getGroupLogo(), thumbWidth, thumbHeight);
				// The decode result is cached even when empty. Such an entry fails the hit test
				// above, so the file is decoded again next time.
				activity.bitmapCache.put(item.getGroupLogo(), bitmap);
				if(bitmap != null && bitmap.get() != null && !((Bitmap)bitmap.get()).isRecycled()) {
					viewHolder.avatar.setImageBitmap((Bitmap)bitmap.get());
				} else {
					viewHolder.avatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_avatar));
				}
			}
		}
		
		if(item.isChecked()) {
			// 选中
			viewHolder.checkBox.setOnCheckedChangeListener(null);
			viewHolder.checkBox.setChecked(true);
		} else {
			// 没选中
			viewHolder.checkBox.setOnCheckedChangeListener(null);
			viewHolder.checkBox.setChecked(false);
		}
		
		viewHolder.nameText.setText(item.getGroupName());
		viewHolder.infoText.setText(item.getGroupSummary());
		
		// A fresh listener bound to this row's position, attached only after the checkbox state is
		// set.
		viewHolder.checkBox.setOnCheckedChangeListener(new GroupCheckListener(activity,position));
		
		return convertView;
	}
}

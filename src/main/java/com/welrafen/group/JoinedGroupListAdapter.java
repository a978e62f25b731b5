/*
 * Shows MyGroupActivity.joinedItems in a ListView, one groupitem row per joined group. Views are
 * recycled through JoinedGroupViewHolder, and backgrounds depend on the row's position. Logos come
 * from the activity's shared soft-reference bitmap cache or are decoded from storage and added to
 * it. Each row carries its own GroupItemClickListener2 for opening the group.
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
import com.welrafen.R;
import com.welrafen.model.GroupInfo;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;

final class JoinedGroupListAdapter extends BaseAdapter{
	private MyGroupActivity activity = null;
	private LayoutInflater inflater = null;
	private int imageWidth;
	private int imageHeight;
	
	public JoinedGroupListAdapter(MyGroupActivity activity){
		super();
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 80 dp truncated to pixels: density 2.0 gives 160 px and density 1.5 gives 120 px.
		imageWidth = (int) (80 * activity.density);
		imageHeight = (int) (80 * activity.density);
	}

	@Override
	public int getCount() {
		// The count is read live from the activity's field, so it changes when joinedItems is
		// reassigned.
		return activity.joinedItems.size();
	}
	
	@Override
	public boolean isEnabled(int position){
		// All rows report disabled, so the ListView delivers no item clicks; the per-row layout
		// listener handles taps instead.
		return false;
	}

	@Override
	public Object getItem(int position) {
		return activity.joinedItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JoinedGroupViewHolder holder;
    	// A fresh row is inflated and its child views kept in a tag; a recycled row recovers them
    	// from that tag.
    	if(convertView == null){
    		holder = new JoinedGroupViewHolder();
    		convertView = inflater.inflate(R.layout.groupitem, null);
    		holder.layout = (RelativeLayout) convertView.findViewById(R.id.subscription_layout);
    		holder.logoView = (ImageView) convertView.findViewById(R.id.group_logo);
    		holder.nameView = (TextView) convertView.findViewById(R.id.group_name);
    		holder.descView = (TextView) convertView.findViewById(R.id.group_desc);
    		convertView.setTag(holder);
    	}else{
    		holder = (JoinedGroupViewHolder) convertView.getTag();
    	}
    	
    	GroupInfo group = activity.joinedItems.get(position);
    	// One row gets up_down. With more rows the first is up, the last is down and the rest are
    	// middle; for example, two groups give up then down.
    	if(position == 0){
    		if(activity.joinedItems.size() == 1){
    			holder.layout.setBackgroundResource(R.drawable.up_down_selector);
    		}else{
    			holder.layout.setBackgroundResource(R.drawable.up_selector);
    		}
    	}else if(position == activity.joinedItems.size() - 1){
    		holder.layout.setBackgroundResource(R.drawable.down_selector);
    	}else{
    		holder.layout.setBackgroundResource(R.drawable.middle_selector);
    	}
    	// A null, empty or literal "null" logo falls through to the default group logo.
    	if(group.getGroupLogo() != null && !group.getGroupLogo().equals("") && !group.getGroupLogo().equals("null")){
    		// The cached bitmap is used only when the reference exists, still holds a bitmap, and
    		// that bitmap is not recycled.
    		if((activity.cache.get(group.getGroupLogo()) != null) && (activity.cache.get(group.getGroupLogo()).get() != null) && (!activity.cache.get(group.getGroupLogo()).get().isRecycled())){
    			holder.logoView.setImageBitmap(activity.cache.get(group.getGroupLogo()).get());
    		}else{
    			// On a cache miss, decodes picturesDir plus the logo name to the target size and
    			// caches the reference; the default logo covers a failed decode.
    			SoftReference<Bitmap> softReference = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + group.getGroupLogo(), imageWidth, imageHeight);
    			activity.cache.put(group.getGroupLogo(), softReference);
    			if(softReference == null || softReference.get() == null || softReference.get().isRecycled()){
    				holder.logoView.setImageDrawable(activity.getResources().getDrawable(R.drawable.def_group_logo));
    			}else{
    				holder.logoView.setImageBitmap(softReference.get());
    			}
    		}
    	}else{
    		holder.logoView.setImageDrawable(activity.getResources().getDrawable(R.drawable.def_group_logo));
    	}
    	holder.nameView.setText(group.getGroupName());
    	holder.descView.setText(group.getGroupSummary());
    	holder.layout.setOnClickListener(new GroupItemClickListener2(activity, group));
		return convertView;
	}

}

/*
 * Shows MyGroupActivity.favoriteItems in a ListView, one groupitem row per group. Rows are
 * recycled through GroupViewHolder2 and styled by their place in the list. Each logo comes from
 * the activity's shared bitmap cache, or is decoded from local storage and then cached. Taps go to
 * a GroupItemClickListener2 on each row, not to the list.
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

final class GroupListAdapter extends BaseAdapter{
	private MyGroupActivity activity = null;
	private LayoutInflater inflater = null;
	private int imageWidth;
	private int imageHeight;
	
	public GroupListAdapter(MyGroupActivity activity){
		super();
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The logo size is 80 dp and the cast truncates, so density 1.5 gives 120 px and 2.0 gives
		// 160 px.
		imageWidth = (int) (80 * activity.density);
		imageHeight = (int) (80 * activity.density);
	}

	@Override
	public int getCount() {
		// Reads the activity's list on every call, so the adapter follows whatever list
		// favoriteItems currently points to.
		return activity.favoriteItems.size();
	}
	
	@Override
	public boolean isEnabled(int position){
		// Every position reports disabled, so the list itself gives no item clicks; taps reach the
		// row layout's own listener.
		return false;
	}

	@Override
	public Object getItem(int position) {
		return activity.favoriteItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupViewHolder2 holder;
    	// A null convertView needs a new row, whose child views are stored in a holder tag; a
    	// recycled row reuses that tag.
    	if(convertView == null){
    		holder = new GroupViewHolder2();
    		convertView = inflater.inflate(R.layout.groupitem, null);
    		holder.layout = (RelativeLayout) convertView.findViewById(R.id.subscription_layout);
    		holder.logoView = (ImageView) convertView.findViewById(R.id.group_logo);
    		holder.nameView = (TextView) convertView.findViewById(R.id.group_name);
    		holder.descView = (TextView) convertView.findViewById(R.id.group_desc);
    		convertView.setTag(holder);
    	}else{
    		holder = (GroupViewHolder2) convertView.getTag();
    	}
    	
    	GroupInfo group = activity.favoriteItems.get(position);
    	// A single row gets up_down. Otherwise the first row is up, the last is down and the rest
    	// are middle, so three groups give up, middle, down.
    	if(position == 0){
    		if(activity.favoriteItems.size() == 1){
    			holder.layout.setBackgroundResource(R.drawable.up_down_selector);
    		}else{
    			holder.layout.setBackgroundResource(R.drawable.up_selector);
    		}
    	}else if(position == activity.favoriteItems.size() - 1){
    		holder.layout.setBackgroundResource(R.drawable.down_selector);
    	}else{
    		holder.layout.setBackgroundResource(R.drawable.middle_selector);
    	}
    	// A null, empty or literal "null" logo shows the default group logo.
    	if(group.getGroupLogo() != null && !group.getGroupLogo().equals("") && !group.getGroupLogo().equals("null")){
    		// A cached bitmap is reused only if its soft reference exists, is not cleared and
    		// holds a bitmap that is not recycled.
    		if((activity.cache.get(group.getGroupLogo()) != null) && (activity.cache.get(group.getGroupLogo()).get() != null) && (!activity.cache.get(group.getGroupLogo()).get().isRecycled())){
    			holder.logoView.setImageBitmap(activity.cache.get(group.getGroupLogo()).get());
    		}else{
    			// Decodes picturesDir plus the logo name at imageWidth by imageHeight and caches
    			// the result; with no usable bitmap the default logo is shown.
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

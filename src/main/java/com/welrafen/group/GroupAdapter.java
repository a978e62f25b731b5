/*
 * Binds the groups held in GroupActivity.items to rows that show a logo, a name and a summary.
 * Each row is inflated once and reused through a GroupViewHolder tag. Logos come from the
 * activity's soft-reference cache, or are decoded from local storage at 80 dp square and cached.
 * Taps are handled by a listener on each row's layout rather than by the list.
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

import com.welrafen.R;
import com.welrafen.model.GroupInfo;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;

final class GroupAdapter extends BaseAdapter{
	private GroupActivity activity = null;
	private LayoutInflater inflater = null;
	private int imageWidth;
	private int imageHeight;
	
	public GroupAdapter(GroupActivity activity){
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Logo size in pixels: with density 1.5, 80 dp gives 120 px, and the cast drops any
		// fraction.
		imageWidth = (int) (80 * activity.density);
		imageHeight = (int) (80 * activity.density);
	}
	
	@Override
	public final int getCount() {
		return activity.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final boolean isEnabled(int position) {
        return false;
    }
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.group_list_item, null);
			
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.groupLayout2);
			holder.logo = (ImageView) convertView.findViewById(R.id.logoImage);
			holder.name = (TextView) convertView.findViewById(R.id.groupName);
			holder.summary = (TextView) convertView.findViewById(R.id.groupSummary);

			convertView.setTag(holder);
		}
		else{
			holder = (GroupViewHolder) convertView.getTag();
		}
		
		GroupInfo info = (GroupInfo) activity.items.get(position);
		
		// Round the corners of the first and last rows
		if(position == 0){
			// Example with three items: row 0 is top-rounded, row 1 square and row 2
			// bottom-rounded. A single item gets all its corners rounded.
			if(activity.items.size() == 1) holder.layout.setBackgroundResource(R.drawable.round_shape_white_selector);
			else holder.layout.setBackgroundResource(R.drawable.top_round_shape_white_selector);
		}
		else if(position == activity.items.size()-1) holder.layout.setBackgroundResource(R.drawable.bottom_shape_white_selector);
		else holder.layout.setBackgroundResource(R.drawable.rect_shape_white_selector);
		
		if(info.getGroupLogo() != null && !info.getGroupLogo().equals("") && !info.getGroupLogo().equals("null")){
    		// A cached bitmap is used only if the soft reference still holds it and the bitmap has
    		// not been recycled.
    		if(activity.cacheMap.get(info.getGroupLogo()) != null && ((SoftReference) activity.cacheMap.get(info.getGroupLogo())).get() != null && !((Bitmap) ((SoftReference) activity.cacheMap.get(info.getGroupLogo())).get()).isRecycled()){
	    		Bitmap bitmap = (Bitmap) ((SoftReference) activity.cacheMap.get(info.getGroupLogo())).get();
	        	holder.logo.setImageBitmap(bitmap);
	        }
	        else{
	        	// Not cached: load the logo from local storage
	        	String path = StoragePaths.picturesDir + info.getGroupLogo();
	        	// The decoded reference is cached even when it is null or empty. The lookup above
	        	// treats that as a miss, so decoding is tried again on the next bind.
	        	SoftReference reference = com.app.base.lib.util.ImageUtils.decodeCenterCroppedPadded(path, imageWidth, imageHeight);
	        	activity.cacheMap.put(info.getGroupLogo(), reference);
	        	if(reference != null && reference.get() != null && !((Bitmap) reference.get()).isRecycled()) holder.logo.setImageBitmap((Bitmap) reference.get());
		        else holder.logo.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_group_logo));
	        }
    	}
    	else holder.logo.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_group_logo));
    	holder.name.setText(info.getGroupName());
    	holder.summary.setText(info.getGroupSummary());
    	
    	// A new listener is attached on every bind, so it always carries the GroupInfo for this
    	// position, even on a reused row.
    	holder.layout.setOnClickListener(new GroupInfoOpenListener(activity, info));
		
		return convertView;
	}
}

/*
 * Renders the activity's groups as rows with a logo, name and summary. Each row gets a header,
 * middle, footer or single background chosen from its position. Logos come from the activity's
 * soft-reference bitmap cache; on a miss the file is decoded from local picture storage and the
 * result is cached. Taps go through a per-row OpenGroupClickListener rather than list item clicks.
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

import com.app.base.lib.util.ImageUtils;
import com.welrafen.R;
import com.welrafen.model.GroupInfo;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;

final class GroupListAdapter extends BaseAdapter {	
	private LayoutInflater inflater = null;
	private GroupAttentedActivity activity = null;
	private int itemWidth = 0;
	private int itemHeight = 0;
	
	public GroupListAdapter(GroupAttentedActivity activity){
		this.activity = activity;
		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The decode target is 80 dp in pixels; for example a density of 2.0 gives 160 x 160.
		this.itemWidth = (int) (80*this.activity.density);
		this.itemHeight = (int) (80*this.activity.density);
	}
	
	@Override
	public final int getCount() {
		return this.activity.groups.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.activity.groups.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		// A row is inflated only when there is no recycled view. The holder kept in the view's tag
		// spares repeated findViewById calls.
		if(convertView == null) {
			holder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.group_list_item, null);
			
			holder.container = (RelativeLayout)convertView.findViewById(R.id.container);
			holder.avatar = (ImageView)convertView.findViewById(R.id.group_avatar);
			holder.title = (TextView)convertView.findViewById(R.id.group_title);
			holder.subtitle = (TextView)convertView.findViewById(R.id.group_summary);
			
			convertView.setTag(holder);
		}
		else
			holder = (GroupViewHolder) convertView.getTag();
		
		GroupInfo groupInfo = this.activity.groups.get(position);
		// With three groups, position 0 gets the header background, 1 the middle and 2 the footer.
		// A lone group gets the single background.
		if(position == 0){
			if(this.activity.groups.size() == 1)
				holder.container.setBackgroundResource(R.drawable.listview_item_single_bg);
			else
				holder.container.setBackgroundResource(R.drawable.listview_item_bg_header);
		}
		else if(position == this.activity.groups.size() - 1)
			holder.container.setBackgroundResource(R.drawable.listview_item_bg_footer);
		else
			holder.container.setBackgroundResource(R.drawable.listview_item_bg);
		
		// Null, empty and the literal text "null" all mean no logo, so the default avatar is shown
		// without touching the cache.
		if(groupInfo.getGroupLogo() == null || groupInfo.getGroupLogo().equals("") || groupInfo.getGroupLogo().equals("null"))
			holder.avatar.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.list_avatar_default));
		else{
			// A cached bitmap is reused only if the reference exists, its bitmap has not been
			// cleared by the garbage collector, and it has not been recycled.
			if(this.activity.cache.get(groupInfo.getGroupLogo()) != null && 
					this.activity.cache.get(groupInfo.getGroupLogo()).get() != null && 
					!this.activity.cache.get(groupInfo.getGroupLogo()).get().isRecycled()){
				holder.avatar.setImageBitmap(this.activity.cache.get(groupInfo.getGroupLogo()).get());
			}
			else{
				// not cached yet: decode the downloaded logo from local storage
				SoftReference<Bitmap> bitmap = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + groupInfo.getGroupLogo(), itemWidth, itemHeight);
	        	// The decode result is cached even when null or empty. A cache.get returning null,
	        	// or a cleared reference, fails the check above, so a later bind decodes again.
	        	this.activity.cache.put(groupInfo.getGroupLogo(), bitmap);
	        	if(bitmap == null || bitmap.get() == null || bitmap.get().isRecycled()){
	        		holder.avatar.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.list_avatar_default));
	        	}
	        	else{
	        		holder.avatar.setImageBitmap(bitmap.get());
	        	}
			}
		}
		
		holder.title.setText(groupInfo.getGroupName());
		holder.subtitle.setText(groupInfo.getGroupSummary());
		
		holder.container.setOnClickListener(new OpenGroupClickListener(this.activity, groupInfo));
		
		return convertView;
	}

	/**
	 * Returning false for every position disables list selection and item clicks. The container's
	 * own click listener is therefore the way to open a group.
	 */
	@Override
	public final boolean isEnabled(int position) {
		return false;
	}
}

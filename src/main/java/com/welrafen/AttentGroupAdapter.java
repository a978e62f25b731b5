/*
 * Binds the activity's group list to list rows, one row per entry in activity.groups, with a
 * rounded background chosen by position, a logo, name, summary and checkbox. Logos are decoded
 * from the pictures directory at 80dp square and cached in activity.groupMap as soft references
 * keyed by logo file name. A row reuses its cached bitmap unless the entry is missing, cleared or
 * recycled. Rows themselves are disabled, so selection happens only through each row's checkbox,
 * whose listener is rebound with the row's position on every bind.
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

import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.GroupInfo;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;

/**
 * 圈子列表的适配器
 */
final class AttentGroupAdapter extends BaseAdapter {
	/**
	 * The adapter keeps no list of its own; count, items and rows all read activity.groups, so
	 * changes there show after notifyDataSetChanged.
	 */
	private AttentGroupActivity activity=null;
	private LayoutInflater inflater=null;
	private int imageWidth,imageHeight;
	
	public AttentGroupAdapter(AttentGroupActivity activity) {
		this.activity=activity;
		inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
		// 80dp converted to pixels for the decode size; e.g. density 1.5 gives 120 by 120.
		imageWidth=(int) (activity.density*80f);
		imageHeight=(int) (activity.density*80f);
	}

	@Override
	public int getCount() {
		return activity.groups.size();
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row returns false, so list item clicks are never delivered.
		return false;
	}

	@Override
	public Object getItem(int position) {
		return activity.groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GroupViewHolder holder=null;
		// Views are looked up once per inflated row and kept in the tag; recycled rows reuse them.
		if(convertView==null)
		{
			holder=new GroupViewHolder();
	    	convertView=inflater.inflate(R.layout.followgroup_list_item, null);
	    	holder.rootLayout=(RelativeLayout) convertView.findViewById(R.id.root_layout);
	    	holder.logoView=(ImageView) convertView.findViewById(R.id.group_logo);
	    	holder.nameView=(TextView) convertView.findViewById(R.id.group_name);
	    	holder.descView=(TextView) convertView.findViewById(R.id.group_description);
	    	holder.checkBox=(CheckBox) convertView.findViewById(R.id.group_check);
	    	convertView.setTag(holder);
		}else{
			holder=(GroupViewHolder) convertView.getTag();
		}
		
		GroupInfo groupInfo=activity.groups.get(position);
		//背景
		if(position==0)  //第一项
		{
			// A single row is both first and last, so it gets bg2; with three rows, positions 0, 1
			// and 2 get bg1, bg and bg3.
			if(activity.groups.size()==1) //只有一项
			{
				holder.rootLayout.setBackgroundResource(R.drawable.common_list_bg2);
			}else{
				holder.rootLayout.setBackgroundResource(R.drawable.common_list_bg1);
			}
		}else if(position==activity.groups.size()-1) //最后一项
		{
			holder.rootLayout.setBackgroundResource(R.drawable.common_list_bg3);
		}else{//中间项
			holder.rootLayout.setBackgroundResource(R.drawable.common_list_bg);
		}
		//内容
		if(groupInfo.getGroupLogo()==null||groupInfo.getGroupLogo().equals("")||groupInfo.getGroupLogo().equals("null"))
		{
			// A null, empty or literal "null" logo name all fall back to the default header image.
			holder.logoView.setImageDrawable(activity.getResources().getDrawable(R.drawable.everyone_default_header));
		}else{
			if(activity.groupMap.get(groupInfo.getGroupLogo())==null||activity.groupMap.get(groupInfo.getGroupLogo()).get()==null||activity.groupMap.get(groupInfo.getGroupLogo()).get().isRecycled())
			{
				SoftReference<Bitmap> soft_bitmap=WelraFenApi.decode_pic(StoragePaths.picturesDir+groupInfo.getGroupLogo(), imageWidth, imageHeight);
				// The decode result is stored even when null or empty, and the check above treats
				// such an entry as a miss, so the next bind tries decoding again.
				activity.groupMap.put(groupInfo.getGroupLogo(), soft_bitmap);
				if(soft_bitmap==null||soft_bitmap.get()==null||soft_bitmap.get().isRecycled())
				{
					holder.logoView.setImageDrawable(activity.getResources().getDrawable(R.drawable.everyone_default_header));
				}else{
					holder.logoView.setImageBitmap(soft_bitmap.get());
				}
			}else{
				holder.logoView.setImageBitmap(activity.groupMap.get(groupInfo.getGroupLogo()).get());
			}
		}
		// Cleared before setChecked so restoring a recycled row's state does not fire the listener
		// bound for its previous position.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.nameView.setText(groupInfo.getGroupName());
		holder.descView.setText(groupInfo.getGroupSummary());
		holder.checkBox.setChecked(groupInfo.isChecked());
		holder.checkBox.setOnCheckedChangeListener(new GroupCheckListener2(activity,position));
		
		return convertView;
	}
	
}

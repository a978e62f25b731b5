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

final class GroupListAdapter extends BaseAdapter {

	private AttentGroupActivity activity;
	private LayoutInflater inflater=null;
	private int itemWidth;
	private int itemHeight;
	
	public GroupListAdapter(AttentGroupActivity currentActivity){
		
		activity=currentActivity;
		inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemWidth=(int) (80*activity.density);
		itemHeight=(int) (80*activity.density);
		
	}
	
	@Override
	public int getCount() {
		return activity.groups.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder2 viewHolder = null;

		if (convertView == null) {

			viewHolder = new ViewHolder2();
			convertView = inflater.inflate(R.layout.group_item2, null);
			viewHolder.layout=(RelativeLayout) convertView.findViewById(R.id.group_layout);
			viewHolder.avatar=(ImageView) convertView.findViewById(R.id.avatar);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.info = (TextView) convertView.findViewById(R.id.info);
			viewHolder.checkBox=(CheckBox) convertView.findViewById(R.id.checkbox);
		
			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder2) convertView.getTag();

		}
		
		GroupInfo groupInfo=(GroupInfo) activity.groups.get(position);
		
		if(position==0){
			if(activity.groups.size()==1){
				viewHolder.layout.setBackgroundResource(R.drawable.rounded_corners_all_bg);
			}else{
				viewHolder.layout.setBackgroundResource(R.drawable.rounded_corners_top_bg);
			}
		}else if(position==activity.groups.size()-1){
			viewHolder.layout.setBackgroundResource(R.drawable.normal_bottom_bg);
		}else{
			viewHolder.layout.setBackgroundResource(R.drawable.normal_center_bg);
		}
		
		//设置头像图片
		if(groupInfo.getGroupLogo()==null||groupInfo.getGroupLogo().equals("")||groupInfo.getGroupLogo().equals("null")){
		
			viewHolder.avatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.defaut_avatar_bg));
		
		}else{
		
			if(activity.groupMap.get(groupInfo.getGroupLogo())==null
					||((SoftReference) activity.groupMap.get(groupInfo.getGroupLogo())).get()==null
					||((Bitmap) ((SoftReference) activity.groupMap.get(groupInfo.getGroupLogo())).get()).isRecycled()){
				
				SoftReference imageRef=ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir+groupInfo.getGroupLogo(), itemWidth, itemHeight);
				activity.groupMap.put(groupInfo.getGroupLogo(), imageRef);

				if(imageRef==null||imageRef.get()==null||((Bitmap) imageRef.get()).isRecycled()){
				      
					viewHolder.avatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.defaut_avatar_bg));
				      
				}else{
					 
					viewHolder.avatar.setImageBitmap((Bitmap) imageRef.get());
				}
			}else{
				
				viewHolder.avatar.setImageBitmap((Bitmap) ((SoftReference) activity.groupMap.get(groupInfo.getGroupLogo())).get());
			}
		}
		//解决CheckBox多次使用的问题
		viewHolder.checkBox.setOnCheckedChangeListener(null);
		
		viewHolder.name.setText(groupInfo.getGroupName());
		viewHolder.info.setText(groupInfo.getGroupSummary());
		viewHolder.checkBox.setChecked(groupInfo.isChecked());
		viewHolder.checkBox.setOnCheckedChangeListener(new GroupCheckListener2(activity,position));
		
		return convertView;
	}
	
	@Override
	public boolean isEnabled(int position) {
		
		return false;
	}
	
}

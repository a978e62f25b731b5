/*
 * Binds GroupMemberActivity's members to rows showing an avatar, name, company and position, and a
 * membership badge. Avatars are decoded from the pictures directory at half their dp size and
 * cached in the activity's paramMap as soft references keyed by file name. Rows are disabled as
 * list items, so taps go through a listener set on each row's layout.
 */
package com.welrafen.group;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.R;
import com.welrafen.model.GroupMember;
import com.welrafen.util.StoragePaths;
import com.app.base.lib.util.ImageUtils;

import java.lang.ref.SoftReference;

final class MemberListAdapter extends BaseAdapter{
	private GroupMemberActivity activity = null;
	private LayoutInflater inflater = null;
	private int imageWidth = 0 ;
	private int imageHeight = 0 ;
	
	public MemberListAdapter(GroupMemberActivity activity) {
		super();
		this.activity = activity;
		this.inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// At density 2.0 this gives (int)120 / 2 = 60 pixels square.
		imageWidth = (int)(60 * activity.density)/2;
		imageHeight = (int)(60 * activity.density)/2;
	}
	
	@Override
	public final int getCount() {
		return activity.members.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.members.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		MemberViewHolder holder = null;
		
		// Child views are inflated and looked up only for a new row; recycled rows reuse the
		// holder from their tag.
		if(convertView==null){
			holder = new MemberViewHolder();
			convertView = inflater.inflate(R.layout.group_member_list_item, null);
			
			holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.list_view_item);
			holder.avatarView = (ImageView)convertView.findViewById(R.id.user_image);
			holder.nameView = (TextView)convertView.findViewById(R.id.user_name);
			holder.stateView = (TextView)convertView.findViewById(R.id.membership_status);
			holder.summaryView = (TextView)convertView.findViewById(R.id.user_summary);
			holder.tagView = (TextView)convertView.findViewById(R.id.user_tag);
			holder.actionButton = (Button)convertView.findViewById(R.id.user_action);
			
			convertView.setTag(holder);
		}else{
			holder = (MemberViewHolder)convertView.getTag();
		}
		
		//set the background of this item
		holder.actionButton.setVisibility(View.GONE);
		// The background depends on position. A list with one member gets the single background;
		// with three members, rows 0, 1 and 2 get header, middle and last.
		if(position ==0){
			if(activity.members.size()==1){
				holder.itemLayout.setBackgroundResource(R.drawable.item_one_bg);
			}else{
				holder.itemLayout.setBackgroundResource(R.drawable.item_header_bg);
			}
		}else if(position ==activity.members.size()-1){
			holder.itemLayout.setBackgroundResource(R.drawable.item_last_bg);
		}else{
			holder.itemLayout.setBackgroundResource(R.drawable.item_middle_bg);
		}
		
		//get the parameter
		GroupMember user = (GroupMember)activity.members.get(position);
		
		//set the image of this item
		if(user.getAvatar()==null || user.getAvatar().equals("") || 
				user.getAvatar().equals("null")){
			// A missing avatar name (null, empty or "null") shows the contacts face. A failed
			// decode below shows a different fallback face.
			holder.avatarView.setImageDrawable(activity.getResources().getDrawable(R.drawable.bby_contacts_face));
		}
		else{
			// The avatar is decoded again when its entry is missing, cleared by the GC or
			// recycled. A failed decode is cached as well and retried on the next bind.
			if(activity.paramMap.get(user.getAvatar())==null || 
					activity.paramMap.get(user.getAvatar()).get()==null || activity.paramMap.get(user.getAvatar()).get().isRecycled()){
				SoftReference<Bitmap> image = ImageUtils.decodeCenterCroppedPadded((StoragePaths.picturesDir+user.getAvatar()), imageWidth, imageHeight);
				activity.paramMap.put(user.getAvatar(), image);
				if(image!=null && image.get()!=null && !image.get().isRecycled()){
					holder.avatarView.setImageBitmap(image.get());
				}else{
					holder.avatarView.setImageDrawable(activity.getResources().getDrawable(R.drawable.bby_about_moto_face));
				}
			}else{
				holder.avatarView.setImageBitmap(activity.paramMap.get(user.getAvatar()).get());
			}
		}
		
		//set the name of this item
		holder.nameView.setText(user.getName());
		
		//set the summary of this item
		String mTitle = user.getPosition();
		String mCompany = user.getCompany();
		// Null, empty, a single space or "null" all count as blank. After that the summary is
		// "company position", or the one non-blank value alone, or nothing.
		if(mTitle==null || mTitle.equals("") || mTitle.equals(" ") ||
				mTitle.equals("null")){
			mTitle="";
		}
		if(mCompany==null || mCompany.equals("") || mCompany.equals(" ") ||
				mCompany.equals("null")){
			mCompany="";
		}
		if(mCompany.equals("") && mTitle.equals(""))
			holder.summaryView.setText("");
		else if(mCompany.equals(""))
			holder.summaryView.setText(mTitle);
		else if(mTitle.equals(""))
			holder.summaryView.setText(mCompany);
		else
			holder.summaryView.setText(mCompany+" "+mTitle);
		
		//set the status of this item
		if(user.getStatus().equals("Y")){
			// Status "Y" shows the badge and "N" hides it. Any other value keeps whatever
			// visibility the recycled view had.
			holder.stateView.setVisibility(View.VISIBLE);
		}else if(user.getStatus().equals("N")){
			holder.stateView.setVisibility(View.GONE);
		}
		
		holder.actionButton.setVisibility(View.GONE);
		// The tag's text and visibility are reset so a recycled row shows no stale tag.
		holder.tagView.setVisibility(View.GONE);
		holder.tagView.setText("");
		
		//set the onclick listener
		holder.itemLayout.setOnClickListener(new MemberCardClickListener(activity,user));
		
		return convertView;
	}

	@Override
	public final boolean isEnabled(int position) {
		// Every row reports itself disabled, so the list runs no item click or selection, and the
		// row layout's own listener handles taps.
		return false;
	}
	
}

/*
 * Adapts a list of ContactInfo objects to the contact row layout and groups the rows under
 * sort-letter headers. getView builds or reuses a ContactViewHolder. It then compares each item's
 * sort letter with its neighbours to decide whether a header shows and which background the row
 * gets, so groups only hold together if the list is ordered by sort letter. Avatars use the same
 * decode-and-cache scheme through the activity's contactCache, and the button state comes from
 * each contact's friend status.
 */
package com.welrafen.me;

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

import com.app.base.lib.util.ImageUtils;
import com.welrafen.R;
import com.welrafen.model.ContactInfo;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

final class ContactListAdapter  extends BaseAdapter{
	/**
	 * 添加手机联系人界面
	 */
	private AddMobileContactsActivity activity = null;
	/**
	 * 布局转化器
	 */
	private LayoutInflater inflater = null;
	/**
	 * 联系人集合
	 */
	private ArrayList contacts = null;
	/**
	 * 头像宽度
	 */
	private int imageWidth = 0;
	/**
	 * 头像高度
	 */
	private int imageHeight = 0;
	
	public ContactListAdapter(AddMobileContactsActivity activity, ArrayList contacts){
		this.activity = activity;
		this.contacts = contacts;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//获取头像大小
		imageWidth = (int)(60 * activity.density) / 2;
		imageHeight = (int)(60 * activity.density) / 2;
	}
	
	public final ArrayList getContacts(){
		return contacts;
	}

	@Override
	public final int getCount() {
		return contacts.size();
	}

	@Override
	public final Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder = null;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are looked up once; otherwise the holder stored in the tag is reused.
		if(convertView == null){
			holder = new ContactViewHolder(this);
			convertView = inflater.inflate(R.layout.third_contact_list_item, null);
			holder.headerView = (TextView)convertView.findViewById(R.id.listHeaderTv);
			holder.avatarView = (ImageView)convertView.findViewById(R.id.avatarImg);
			holder.nameView = (TextView)convertView.findViewById(R.id.nameTxt);
			holder.companyView = (TextView)convertView.findViewById(R.id.companyTxt);
			holder.rowLayout = (RelativeLayout)convertView.findViewById(R.id.rowLayout);
			holder.addButton = (Button)convertView.findViewById(R.id.addBtn);
			holder.friendView = (TextView)convertView.findViewById(R.id.isFriendTxt);
			holder.pendingView = (TextView)convertView.findViewById(R.id.isPendingTxt);
			convertView.setTag(holder);
		}else{
			holder = (ContactViewHolder)convertView.getTag();
		}
		
		//显示列表头
		String sortLetter = ((ContactInfo)contacts.get(position)).getSortLetter();
		// Null and the literal "null" both become the empty letter, so such contacts group
		// together under an empty header.
		if(sortLetter == null || sortLetter.equals("null")){
			sortLetter = "";
		}
		// A header shows at position 0 and wherever the letter differs from the previous item's
		// letter.
		if(position != 0){
			String previousLetter = ((ContactInfo)contacts.get(position - 1)).getSortLetter();
			if(previousLetter == null || previousLetter.equals("null")){
				previousLetter = "";
			}
			if(sortLetter.equals(previousLetter)){
				holder.headerView.setVisibility(View.GONE);
				holder.headerView.setText("");
			}else {
				holder.headerView.setText(sortLetter);
				holder.headerView.setVisibility(View.VISIBLE);
			}
		}else {
			//第一项
			holder.headerView.setText(sortLetter);
			holder.headerView.setVisibility(View.VISIBLE);
		}
		
		//设置行背景
		if(holder.headerView.getVisibility() == View.VISIBLE){
			if(position < contacts.size() - 1){
				String nextLetter = ((ContactInfo)contacts.get(position + 1)).getSortLetter();
				if(nextLetter == null || nextLetter.equals("null")){
					nextLetter = "";
				}
				if(nextLetter.equals(sortLetter)){
					holder.rowLayout.setBackgroundResource(R.drawable.bg_top_cell_down);
				}else {
					holder.rowLayout.setBackgroundResource(R.drawable.bg_single_cell_down);
				}
			}else {
				//最后一项
				holder.rowLayout.setBackgroundResource(R.drawable.bg_single_cell_down);
			}
		}else {
			// A headerless row whose next item continues the group, or a headerless last row, uses
			// the footer background.
			if(position < contacts.size() - 1){
				String nextLetter = ((ContactInfo)contacts.get(position + 1)).getSortLetter();
				if(nextLetter == null || nextLetter.equals("null")){
					nextLetter = "";
				}
				if(nextLetter.equals(sortLetter)){
					holder.rowLayout.setBackgroundResource(R.drawable.bg_footer_cell_down);
				}else {
					holder.rowLayout.setBackgroundResource(R.drawable.bg_bottom_cell_down);
				}
			}else {
				//最后一项
				holder.rowLayout.setBackgroundResource(R.drawable.bg_footer_cell_down);
			}
		}
		
		//显示头像
		String avatar = ((ContactInfo)contacts.get(position)).getAvatar();
		if(avatar != null && !avatar.equals("") && !avatar.equals("null")){
			// Cached bitmaps are soft references keyed by avatar file name, so the collector may
			// clear them and force a fresh decode from StoragePaths.picturesDir.
			SoftReference<Bitmap> imgRefer = (SoftReference<Bitmap>) activity.contactCache.get(avatar);
			if(imgRefer != null && imgRefer.get() != null && !imgRefer.get().isRecycled()){
				holder.avatarView.setImageBitmap(imgRefer.get());
			}else {
				//对原图片进行缩放
				imgRefer = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + avatar, imageWidth, imageHeight);
				// The result is cached even when decoding failed; the validity check then fails on
				// the next call, so decoding is tried again.
				activity.contactCache.put(avatar, imgRefer);
				if(imgRefer != null && imgRefer.get() != null && !imgRefer.get().isRecycled()){
					holder.avatarView.setImageBitmap(imgRefer.get());
				}else {
					//没有下载到新的图片，使用默认图片
					holder.avatarView.setImageDrawable(activity.getResources().getDrawable(R.drawable.contact_default_avatar));
				}
			}
		}else {
			//使用默认图片
			holder.avatarView.setImageDrawable(activity.getResources().getDrawable(R.drawable.contact_default_avatar));
		}
		
		//显示名字
		String name = ((ContactInfo)contacts.get(position)).getName();
		if(name == null || name.equals("null")){
			name = "";
		}
		holder.nameView.setText(name);
		
		//显示公司
		String company = ((ContactInfo)contacts.get(position)).getCompany();
		if(company == null || company.equals("null")){
			company = "";
		}
		holder.companyView.setText(company);
		
		//显示按钮
		String friendStatus = ((ContactInfo)contacts.get(position)).getFriendStatus();
		// A missing status counts as "N". "N" and "W" both offer the add button, "Y" marks a
		// friend and "V" a pending request.
		if(friendStatus == null || friendStatus.equals("null")){
			friendStatus = "N";
		}
		if(friendStatus.equals("Y")){
			//已经是好友
			holder.addButton.setVisibility(View.GONE);
			holder.friendView.setVisibility(View.VISIBLE);
			holder.pendingView.setVisibility(View.GONE);
		}else if(friendStatus.equals("N") || friendStatus.equals("W")){
			//非好友，可以添加
			holder.addButton.setVisibility(View.VISIBLE);
			holder.friendView.setVisibility(View.GONE);
			holder.pendingView.setVisibility(View.GONE);
		}else if(friendStatus.equals("V")){
			//请求已经发送
			holder.addButton.setVisibility(View.GONE);
			holder.friendView.setVisibility(View.GONE);
			holder.pendingView.setVisibility(View.VISIBLE);
		}
			
		//添加监听器
		holder.addButton.setOnClickListener(new ContactItemClickListener(activity, position, (ContactInfo)contacts.get(position)));
		holder.rowLayout.setOnClickListener(new ContactCardClickListener2(activity, (ContactInfo)contacts.get(position)));
		return convertView;
	}
}

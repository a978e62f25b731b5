/*
 * Binds rows of a contacts cursor to the third_contact_list_item layout for
 * AddMobileContactsActivity, reading the avatar, name, occup_company, user_id and friend_status
 * columns. newView inflates a row and stores a ContactCursorViewHolder as its tag, and bindView
 * reads that tag back to fill the views. Avatars are decoded from the pictures directory at a
 * scaled size and kept in the activity's avatarCache. The add, friend or pending state comes first
 * from the activity's contactIndexMap and otherwise from the row's friend_status.
 */
package com.welrafen.me;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.lib.util.ImageUtils;
import com.welrafen.R;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;

final class ContactCursorAdapter extends CursorAdapter {
	/**
	 * 添加手机联系人界面
	 */
	private AddMobileContactsActivity activity = null;
	/**
	 * 布局转化器
	 */
	private LayoutInflater inflater = null;
	/**
	 * 联系人view holder
	 */
	private ContactCursorViewHolder holder = null;
	/**
	 * 头像宽度
	 */
	private int imageWidth = 0;
	/**
	 * 头像高度
	 */
	private int imageHeight = 0;
	
	public ContactCursorAdapter(AddMobileContactsActivity activity, Context context, Cursor c, boolean autoRequery){
		super(context, c, true);
		this.activity = activity;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Takes half of 60 density-scaled pixels, truncated before halving: density 2.0 gives 120
		// / 2 = 60, and density 0.75 gives 45 / 2 = 22.
		imageWidth = (int)(60 * activity.density) / 2;
		imageHeight = (int)(60 * activity.density) / 2;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		holder = (ContactCursorViewHolder) view.getTag();
		// Cursor rows never show a sort header, so the header is hidden and cleared on each bind
		// of a reused view.
		holder.headerView.setVisibility(View.GONE);
		holder.headerView.setText("");
		// The background follows the row's place in the cursor: a lone row gets the single cell,
		// the first of several the top cell, the last the bottom cell, and any other the
		// selectable cell.
		if(cursor.isFirst()){
			if(cursor.isLast()){
				holder.rowLayout.setBackgroundResource(R.drawable.bg_single_cell);
			}else{
				holder.rowLayout.setBackgroundResource(R.drawable.bg_top_cell);
			}
		}else{
			if(cursor.isLast()){
				holder.rowLayout.setBackgroundResource(R.drawable.bg_bottom_cell);
			}else{
				holder.rowLayout.setBackgroundResource(R.drawable.bg_selectable_cell);
			}
		}

		//显示头像
		String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
		// Null, empty and the literal text "null" all mean no avatar and fall through to the
		// default image.
		if(avatar!=null && !avatar.equals("") && !avatar.equals("null")){
			SoftReference<Bitmap> imgRefer = (SoftReference<Bitmap>) activity.avatarCache.get(avatar);
			if(imgRefer != null && imgRefer.get() != null && !imgRefer.get().isRecycled()){
				holder.avatarView.setImageBitmap(imgRefer.get());
			}else {
				//对原图片进行缩放
				imgRefer = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + avatar, imageWidth, imageHeight);
				activity.avatarCache.put(avatar, imgRefer);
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
		String name = cursor.getString(cursor.getColumnIndex("name"));
		if(name == null || name.equals("null")){
			name = "";
		}
		holder.nameView.setText(name);
		
		//显示公司
		String company = cursor.getString(cursor.getColumnIndex("occup_company"));
		if(company == null || company.equals("null")){
			company = "";
		}
		holder.companyView.setText(company);
		
		//显示按钮
		String userId = cursor.getString(cursor.getColumnIndex("user_id"));
		// An entry in contactIndexMap for this user id marks a request already sent. It outranks
		// friend_status and shows the pending label.
		if(activity.contactIndexMap.get(userId) == null){
			//尚未发送请求
			String friendStatus =  cursor.getString(cursor.getColumnIndex("friend_status"));
			// Only "Y" counts as a friend; any other value, including null, shows the add button.
			if("Y".equals(friendStatus)){
				//已经是好友
				holder.addButton.setVisibility(View.GONE);
				holder.friendView.setVisibility(View.VISIBLE);
				holder.pendingView.setVisibility(View.GONE);
			}else{
				//非好友，可以添加
				holder.addButton.setVisibility(View.VISIBLE);
				holder.friendView.setVisibility(View.GONE);
				holder.pendingView.setVisibility(View.GONE);
			}
		}else {
			//已经发送了请求
			holder.addButton.setVisibility(View.GONE);
			holder.friendView.setVisibility(View.GONE);
			holder.pendingView.setVisibility(View.VISIBLE);
		}
		//添加监听器
		holder.rowLayout.setOnClickListener(new OpenBusinessCardClickListener(activity, userId, name));
		holder.addButton.setOnClickListener(new SendRequestClickListener(activity, userId));
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		holder = new ContactCursorViewHolder(this);
		View convertView = inflater.inflate(R.layout.third_contact_list_item, null);
		holder.headerView = (TextView)convertView.findViewById(R.id.listHeaderTv);
		holder.avatarView = (ImageView)convertView.findViewById(R.id.avatarImg);
		holder.nameView = (TextView)convertView.findViewById(R.id.nameTxt);
		holder.companyView = (TextView)convertView.findViewById(R.id.companyTxt);
		holder.rowLayout = (RelativeLayout)convertView.findViewById(R.id.rowLayout);
		holder.addButton = (Button)convertView.findViewById(R.id.addBtn);
		holder.friendView = (TextView)convertView.findViewById(R.id.isFriendTxt);
		holder.pendingView = (TextView)convertView.findViewById(R.id.isPendingTxt);
		convertView.setTag(holder);
		return convertView;
	}

}

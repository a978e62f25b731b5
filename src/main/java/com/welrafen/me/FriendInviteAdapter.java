/*
 * Binds FriendInviteActivity.applyList to rows of friend_row_layout and reads the list live on
 * every call, so replacing or editing applyList and then calling notifyDataSetChanged shows the
 * change. Each row gets a background chosen by its position and an avatar loaded through the
 * activity's imageCache. A row shows either the name alone or the name with the application text,
 * and shows the accept button only for unmarked applications. Tapping a row opens a business card,
 * and long-pressing it offers deletion.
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

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.model.FriendApply;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;

/**
 * 好友申请列表适配器
 */
final class FriendInviteAdapter extends BaseAdapter {

	private FriendInviteActivity activity = null;
	
	private LayoutInflater inflater = null;
	
	private int imageWidth = 0;
	private int imageHeight = 0;
	
	public FriendInviteAdapter(FriendInviteActivity activity) {
		this.activity = activity;
		inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The cast happens before the halving. With densityFactor 1.5 the size is (int)90/2 = 45
		// pixels, and with 1.33 it is 79/2 = 39.
		imageWidth = (int)(60 * activity.densityFactor)/2;
		imageHeight = (int)(60 * activity.densityFactor)/2;
	}

	@Override
	public int getCount() {
		return this.activity.applyList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.activity.applyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendViewHolder holder = null;
		// Recycled rows keep their FriendViewHolder in the view tag, so findViewById runs only
		// when a row is first inflated.
		if(convertView == null)			{
			holder = new FriendViewHolder();
			
			convertView = inflater.inflate(R.layout.friend_row_layout, null);

			holder.rowLayout = (RelativeLayout)convertView.findViewById(R.id.row_layout);
			holder.avatarView = (ImageView)convertView.findViewById(R.id.friend_avatar_view);
			holder.nameView = (TextView)convertView.findViewById(R.id.name_view);
			holder.detailView = (TextView)convertView.findViewById(R.id.email_view);
			holder.statusView = (TextView)convertView.findViewById(R.id.friend_status_view);
			holder.actionView = (TextView)convertView.findViewById(R.id.accepted_view);
			holder.acceptButton = (Button)convertView.findViewById(R.id.accept_button);
			
			convertView.setTag(holder);
		} else {
			holder = (FriendViewHolder)convertView.getTag();
		}
		
		// With two or more rows, the first, last and middle rows get distinct backgrounds, and a
		// single row gets the standalone one. For 3 rows, positions 0, 2 and 1 get top, bottom and
		// mid.
		if(this.activity.applyList.size() > 1 && position == 0) {
			holder.rowLayout.setBackgroundResource(R.drawable.setting_section_top_bg);
		} else if(this.activity.applyList.size() > 1 && position == this.activity.applyList.size() - 1) {
			holder.rowLayout.setBackgroundResource(R.drawable.setting_section_buttom_bg);
		} else if(this.activity.applyList.size() > 1) {
			holder.rowLayout.setBackgroundResource(R.drawable.setting_section_mid_bg);
		} else {
			holder.rowLayout.setBackgroundResource(R.drawable.setting_section_bg);
		}
		
		FriendApply item = this.activity.applyList.get(position);
		
		String avatar = item.getImagePath();
		// Falls back to getWxAvatar when the image path is missing, empty or the fixed
		// default_a.png path. An empty fallback becomes null, so the default drawable is shown.
		if(avatar == null || avatar.equals("") || avatar.equals("/static/img/app/default_a.png")) {
			avatar = item.getWxAvatar();
			if(avatar == null || avatar.equals("")) {
				avatar = null;
			}
		}
		
		if(avatar != null && !avatar.equals("")) {
			if(this.activity.imageCache.get(avatar) != null && this.activity.imageCache.get(avatar).get() != null && !this.activity.imageCache.get(avatar).get().isRecycled()) 
				holder.avatarView.setImageBitmap(this.activity.imageCache.get(avatar).get());
			else {
				String imgUrl = avatar;
				if(avatar.contains("://")) {
					imgUrl = imgUrl.substring(imgUrl.indexOf("://")+2);
				}
				SoftReference<Bitmap> bm = ImageUtils.decodeSoftRef(StoragePaths.picturesDir+imgUrl,imageWidth,imageHeight);
				// The decode result is cached even when it is null or cleared, and in that case
				// the default drawable is shown.
				this.activity.imageCache.put(avatar, bm);
				if(bm == null || bm.get() == null || bm.get().isRecycled())
					holder.avatarView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.default_avatar));
				else
					holder.avatarView.setImageBitmap(bm.get());							
			}
		} else {
			holder.avatarView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.default_avatar));
		}
		
		String txtName = item.getName();
		if(txtName == null || txtName.equals("null")) {
			txtName = "";
		}
		String txtDetail = item.getApplyText();
		if(txtDetail == null || txtDetail.equals("null") || txtDetail.equals("")) {
			holder.nameView.setText("");
			holder.detailView.setText("");
			holder.statusView.setText(txtName);
		} else {
			holder.nameView.setText(txtName);
			holder.detailView.setText(txtDetail);
			holder.statusView.setText("");
		}
		String notPass = item.getNotPass();
		// Blank, "null" and "Y" all count as handled. AcceptFriendApplyTask sets "Y" after a
		// successful accept, which switches the row to actionView.
		if(notPass == null || notPass.equals("null") || notPass.equals("") || notPass.equals("Y")) {
			holder.acceptButton.setVisibility(View.GONE);
			holder.actionView.setVisibility(View.VISIBLE);
		} else {
			holder.actionView.setVisibility(View.GONE);
			holder.acceptButton.setVisibility(View.VISIBLE);
			holder.acceptButton.setOnClickListener(new AcceptButtonClickListener(this.activity, item));
		}
		
		// Listeners are set on every bind because a recycled view would otherwise keep the
		// previous item's ids.
		holder.rowLayout.setOnClickListener(new BusinessCardClickListener(this.activity, item.getUserId()));
		holder.rowLayout.setOnLongClickListener(new FriendApplyLongClickListener(this.activity, item.getApplyId(), item.getUserId()));
				
		return convertView;		
	}
}

/*
 * Renders a group's member list, one card per entry in the activity's members list, and reuses row
 * views through a holder kept as the view tag. Each row gets a background chosen by its position,
 * a name, an info line built from two optional strings and a friend flag. Avatars are decoded from
 * local picture storage and cached in the activity's imageCache as soft references. Rows are not
 * selectable; taps reach MemberCardClickListener through the row layout instead.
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
import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.GroupMember;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;

final class GroupMemberAdapter extends BaseAdapter {
	private GroupMemberActivity activity;
	private LayoutInflater inflater = null;// 获得界面布局
	private int imageWidth;
	private int imageHeight;
	
	public GroupMemberAdapter(GroupMemberActivity activity) {
		this.activity = activity;
		this.inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The decode target is half of 60 dp in pixels, with the fraction dropped. For example,
		// density 2.0 gives 120 / 2 = 60 px and density 1.5 gives 90 / 2 = 45 px.
		this.imageWidth = (int)(60 * activity.screenDensity) / 2;
		this.imageHeight = (int)(60 * activity.screenDensity) / 2;
	}
	
	@Override
	public final int getCount() {	
		return this.activity.members.size();
	}
	
	@Override
	public final Object getItem(int position) {
		return this.activity.members.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		GroupMemberViewHolder groupMemberViewHolder = null;
		// A new row inflates the card layout once and caches its child views in a holder. Recycled
		// rows reuse that holder, so every view below must be set again for each position.
		if (convertView == null) {		
			groupMemberViewHolder = new GroupMemberViewHolder(this);

			convertView = this.inflater.inflate(R.layout.common_members_card, null);
			groupMemberViewHolder.rowLayout = (RelativeLayout)convertView.findViewById(R.id.common_member_card_outer_layout);
			groupMemberViewHolder.avatar = (ImageView)convertView.findViewById(R.id.common_member_card_member_avatar);
			groupMemberViewHolder.nameView = (TextView)convertView.findViewById(R.id.common_member_card_member_name);
			groupMemberViewHolder.flagView = (TextView)convertView.findViewById(R.id.common_member_card_member_flag);
			groupMemberViewHolder.infoView = (TextView)convertView.findViewById(R.id.common_member_card_member_info);
			groupMemberViewHolder.extraView = (TextView)convertView.findViewById(R.id.common_member_card_member_extra);
			groupMemberViewHolder.actionButton = (Button)convertView.findViewById(R.id.common_member_card_member_action);
			
			convertView.setTag(groupMemberViewHolder);
		} else {
			groupMemberViewHolder = (GroupMemberViewHolder)convertView.getTag();
		}
		
		groupMemberViewHolder.actionButton.setVisibility(View.GONE);
		// Backgrounds form one grouped card. A single member gets the full rounded item; otherwise
		// the first, last and middle rows get the top, bottom and middle pieces. With 3 members,
		// positions 0, 1 and 2 get top, middle and bottom.
		if(position == 0) {
			if(this.activity.members.size() == 1) {
				groupMemberViewHolder.rowLayout.setBackgroundResource(R.drawable.common_item_bg);
			} else {
				groupMemberViewHolder.rowLayout.setBackgroundResource(R.drawable.common_item_top_bg);
			}
		} else if(position == (this.activity.members.size() - 1)) {
			groupMemberViewHolder.rowLayout.setBackgroundResource(R.drawable.common_item_bottom_bg);
		} else {
			groupMemberViewHolder.rowLayout.setBackgroundResource(R.drawable.common_item_middle_bg);
		}
		
		final GroupMember member = (GroupMember)this.activity.members.get(position);
		// A null, empty or literal "null" avatar name shows the default avatar and never touches
		// the cache.
		if(member.getAvatar() == null || member.getAvatar().equals("") || member.getAvatar().equals("null")) {
			groupMemberViewHolder.avatar.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.default_personal_avatar));	
		} else {
			// The cache entry is refilled when the key is absent, when the soft reference was
			// cleared, or when the bitmap was recycled. The new reference is stored even if
			// decoding failed, so the decode is tried again on the next bind. Until then the
			// square default image is shown.
			if(this.activity.imageCache.get(member.getAvatar()) == null || ((SoftReference<Bitmap>)this.activity.imageCache.get(member.getAvatar())).get() == null 
					|| ((SoftReference<Bitmap>)this.activity.imageCache.get(member.getAvatar())).get().isRecycled()) {
				SoftReference<Bitmap> softReference = WelraFenApi.decode_pic(StoragePaths.picturesDir + member.getAvatar(), this.imageWidth, this.imageHeight);
				this.activity.imageCache.put(member.getAvatar(), softReference);
				if(softReference == null || softReference.get() == null || softReference.get().isRecycled()) {
					groupMemberViewHolder.avatar.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.default_personal_avatar_square));
				} else {
					groupMemberViewHolder.avatar.setImageBitmap(softReference.get());
				}
			} else {
				groupMemberViewHolder.avatar.setImageBitmap(((SoftReference<Bitmap>)this.activity.imageCache.get(member.getAvatar())).get());

			}
		}
		
		groupMemberViewHolder.nameView.setText(member.getName());
		// The variables realName and phoneNumber hold getPosition and getCompany. A null, empty,
		// single-space or "null" value becomes empty. If both are present, the company comes
		// first, then a space, then the position. If only one is present it shows alone; if
		// neither is, the line is cleared.
		String realName = member.getPosition();
		String phoneNumber = member.getCompany();
		if(realName == null || realName.equals("") || realName.equals(" ") || realName.equals("null")) {
			realName = "";
		}
		if(phoneNumber == null || phoneNumber.equals("") || phoneNumber.equals(" ") || phoneNumber.equals("null")) {
			phoneNumber = "";
		}
		if(phoneNumber.equals("") && realName.equals("")) {
			groupMemberViewHolder.infoView.setText("");
		} else if(phoneNumber.equals("")) {
			groupMemberViewHolder.infoView.setText(realName);
		} else if(realName.equals("")) {
			groupMemberViewHolder.infoView.setText(phoneNumber);
		} else {
			groupMemberViewHolder.infoView.setText(phoneNumber + " " + realName);
		}
		// A value other than Y or N leaves the flag visibility of the recycled row unchanged.
		if(member.getIsFriend().equals("Y")) {
			groupMemberViewHolder.flagView.setVisibility(View.VISIBLE);
		} else if(member.getIsFriend().equals("N")){
			groupMemberViewHolder.flagView.setVisibility(View.GONE);
		}
		groupMemberViewHolder.actionButton.setVisibility(View.GONE);
		groupMemberViewHolder.extraView.setVisibility(View.GONE);
		groupMemberViewHolder.extraView.setText("");
		
		groupMemberViewHolder.rowLayout.setOnClickListener(new MemberCardClickListener(this.activity, member));
		return convertView;				
	}	
	
	@Override
    public final boolean isEnabled(int position) {
        // Returning false turns off list-level item clicks and highlighting, but the row layout's
        // own click listener still fires.
        return false;  
    }	
	
}

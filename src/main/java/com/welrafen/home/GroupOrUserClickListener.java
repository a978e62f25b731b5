/*
 * Opens the profile behind a comment item, either a club page, a xiaomi account page, the user's
 * own card or another user's card. The screen is chosen from the item's user type and from whether
 * the item's user id matches the signed-in user.
 */
package com.welrafen.home;

import android.content.Intent;
import android.view.View;

import com.welrafen.group.GroupInfoActivity;
import com.welrafen.me.WelraFenXiaoMiInfoActivity;
import com.welrafen.me.MyBusinessCardActivity;
import com.welrafen.me.OtherBusinessCardActivity;
import com.welrafen.model.CommentItem;

final class GroupOrUserClickListener implements View.OnClickListener {

	private CommentActivity activity;
	private CommentItem item = null;
	
	public GroupOrUserClickListener(CommentActivity a, CommentItem i){
		this.activity = a;
		this.item = i;
	}
	
	@Override
	public void onClick(View view) {
		// userType "cs" opens the club info page by group id. "xiaomi" opens that account's info
		// page with its id and name. A null type or any other value falls through to the
		// personal-card branch.
		if(this.item.getUserType() != null && this.item.getUserType().equals("cs")){// 俱乐部
			Intent intent = new Intent();
			intent.putExtra("group_id", this.item.getGroupId());
			intent.setClass(this.activity, GroupInfoActivity.class);
			this.activity.startActivity(intent);
		}
		else if(this.item.getUserType() != null && this.item.getUserType().equals("xiaomi")){// 生活小秘
			Intent intent = new Intent();
			intent.putExtra("xiaomi_id", this.item.getUserId());
			intent.putExtra("name", this.item.getName());
			intent.setClass(this.activity, WelraFenXiaoMiInfoActivity.class);
			this.activity.startActivity(intent);
		}
		else{// 普通用户、本人
			// The item's user id is compared with currentUser's id. Equal ids open the own card
			// screen without extras. A different or null id opens OtherBusinessCardActivity with
			// other_id.
			if(this.item.getUserId() != null && this.item.getUserId()
					.equals(this.activity.currentUser.getUserId())){
				Intent intent = new Intent();
				intent.setClass(this.activity, MyBusinessCardActivity.class);
				this.activity.startActivity(intent);
			}
			else{
				Intent intent = new Intent();
				intent.putExtra("other_id", this.item.getUserId());
				intent.setClass(this.activity, OtherBusinessCardActivity.class);
				this.activity.startActivity(intent);
			}
		}
	}
	
}

package com.welrafen.home;

import android.content.Intent;
import android.view.View;

import com.welrafen.group.GroupInfoActivity;
import com.welrafen.me.WelraFenXiaoMiInfoActivity;
import com.welrafen.me.MyBusinessCardActivity;
import com.welrafen.me.OtherBusinessCardActivity;
import com.welrafen.model.CommentItem;

/**
 * Routes a tap on a comment item to the matching profile screen. A club item opens the group info
 * page and a xiaomi item opens its info page. Any other item opens the signed-in user's own card
 * or another user's card, depending on whether the user ids match.
 */
final class UserCardClickListener implements View.OnClickListener {

	private CommentActivity activity;
	private CommentItem item = null;
	
	public UserCardClickListener(CommentActivity a, CommentItem i){
		this.activity = a;
		this.item = i;
	}
	
	@Override
	public void onClick(View view) {
		// Only userType "cs" counts as a club and only "xiaomi" as a xiaomi account. A null or
		// unknown type is handled as a person.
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
			// A matching non-null user id opens MyBusinessCardActivity with no extras. Otherwise,
			// including a null id, OtherBusinessCardActivity gets the id as other_id.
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

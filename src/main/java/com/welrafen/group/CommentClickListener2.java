/*
 * Opens either the item's detail screen or a screen listing the groups allowed to comment,
 * depending on the item's comment rights. The rights object carries a "Y" flag in its title, a
 * message in its subtitle and the group list in its items.
 */
package com.welrafen.group;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.welrafen.CommentRightGroupListActivity;
import com.welrafen.R;
import com.welrafen.data2.GroupInfo;
import com.welrafen.home.DynamicDetailsActivity;
import com.welrafen.model.DynamicItem;

final class CommentClickListener2 implements OnClickListener{
	private GroupDynamicActivity activity = null;
	private DynamicItem item = null;
	
	public CommentClickListener2(GroupDynamicActivity activity,DynamicItem item) {
		super();
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		
		GroupInfo mGroupInfo = item.getCommentRights();
		// With the flag set to "Y", the details screen gets the same full set of extras the plain
		// details listener sends. Otherwise only the rights message, the user type and name, and
		// the group list go along.
		if(mGroupInfo.getTitle()!=null && mGroupInfo.getTitle().equals("Y")){
			Intent newIntent = new Intent();
			newIntent.putExtra("id", item.getId());
			newIntent.putExtra("favour", item.getFavour());
			newIntent.putExtra("other_id", item.getUserId());
			newIntent.putExtra("collected", item.getCollected());
			newIntent.putExtra("right", mGroupInfo.getTitle());
			newIntent.putExtra("right_msg", mGroupInfo.getSubtitle());
			newIntent.putExtra("user_type", item.getUserType());
			newIntent.putExtra("user_name", item.getName());
			newIntent.putExtra("group_list", mGroupInfo.getItems());
			newIntent.putExtra("publisher_avatar", item.getAvatar());
			newIntent.putExtra("publisher_name", item.getName());
			newIntent.putExtra("publish_type", item.getType());
			newIntent.putExtra("publish_title", item.getNewsTitle());
			newIntent.putExtra("publish_summary", item.getNewsSummary());
			newIntent.putExtra("publish_content", item.getContent());
			newIntent.setClass(activity ,DynamicDetailsActivity.class);
			activity.startActivity(newIntent);
		}else{

			Intent newIntent = new Intent();
			newIntent.putExtra("right_msg", mGroupInfo.getSubtitle());
			newIntent.putExtra("user_type", item.getUserType());
			newIntent.putExtra("user_name", item.getName());
			newIntent.putExtra("group_list", mGroupInfo.getItems());
			newIntent.setClass(activity ,CommentRightGroupListActivity.class);
			activity.startActivity(newIntent);
		
			//apply animation
			activity.overridePendingTransition(R.anim.bottom_in,
					R.anim.middle_out);
		}
	}
}

/*
 * Opens a profile screen for whoever posted a comment when its avatar is tapped. onClick chooses
 * the screen from the comment's type. Type "cs" opens the group info screen with the group id, and
 * type "xiaomi" opens that info screen keyed by the user id. Any other or null type opens the
 * viewer's own business card when the user id matches the activity's userInfo, and otherwise
 * another person's card with the id passed as "other_id".
 */
package com.welrafen.group;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.CommentItem;
import com.welrafen.me.WelraFenXiaoMiInfoActivity;
import com.welrafen.me.MyBusinessCardActivity;
import com.welrafen.me.OtherBusinessCardActivity;

final class CommentAvatarClickListener implements View.OnClickListener
{
	/**
	 * Host activity, used as the Context for every intent and as the source of the current user's
	 * id.
	 */
	private DynamicCommentActivity activity;
	private CommentItem comment = null;
	
	public CommentAvatarClickListener(DynamicCommentActivity a, CommentItem c)
	{
		//---------------------------------------------------------------------------
		this.activity = a;
		this.comment = null;
		//---------------------------------------------------------------------------
		this.comment = c;
		//---------------------------------------------------------------------------
	}
	@Override
	public final void onClick(View v)
	{
		// The null checks on the type send a comment with no type down the user-id path instead of
		// throwing.
		if((this.comment.getType() != null) && (this.comment.getType().equals("cs")))
		{
			Intent intentInfo = new Intent();
			intentInfo.putExtra("group_id", this.comment.getGroupId());
			intentInfo.setClass(this.activity, GroupInfoActivity.class);
			activity.startActivity(intentInfo);
		}
		else if((this.comment.getType() != null) && (this.comment.getType().equals("xiaomi")))
		{
			Intent intentInfo = new Intent();
			intentInfo.putExtra("xiaomi_id", this.comment.getUserId());
			intentInfo.setClass(this.activity, WelraFenXiaoMiInfoActivity.class);
			this.activity.startActivity(intentInfo);
		}
		else
		{
			// A null user id skips the own-card branch and opens another person's card, with null
			// passed as "other_id".
			if((this.comment.getUserId() != null) && (this.comment.getUserId().equals(this.activity.userInfo.getUserId())))
			{
				Intent intentInfo = new Intent();
				intentInfo.setClass(this.activity, MyBusinessCardActivity.class);
				this.activity.startActivity(intentInfo);
			}
			else
			{
				Intent intentInfo = new Intent();
				intentInfo.putExtra("other_id", this.comment.getUserId());
				intentInfo.setClass(this.activity, OtherBusinessCardActivity.class);
				this.activity.startActivity(intentInfo);
			}
		}
	}
}

/*
 * Handles a tap on a comment's avatar by starting one of three activities, chosen by the comment's
 * type string, and passes the matching id as an intent extra.
 */
package com.welrafen.discovery;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.welrafen.model.CommentItem;
import com.welrafen.group.GroupInfoActivity;
import com.welrafen.me.WelraFenXiaoMiInfoActivity;
import com.welrafen.me.OtherBusinessCardActivity;

final class CommentAvatarClickListener implements OnClickListener
{
	private EventCommentActivity activity;
	private CommentItem comment = null;
	
	public CommentAvatarClickListener(EventCommentActivity activity, CommentItem comment)
	{
		this.activity = activity;
		this.comment = comment;
	}

	public final void onClick(View view)
	{
		// The null check runs before equals, so a comment with no type skips both named branches
		// instead of throwing; such comments reach the final branch, as any unmatched type does.
		if(comment.getType() != null && comment.getType().equals("cs"))
		{
			Intent i = new Intent();
			i.putExtra("group_id", comment.getGroupId());
			i.setClass(activity, GroupInfoActivity.class);
			activity.startActivity(i);
		}
		else if(comment.getType() != null && comment.getType().equals("xiaomi"))
		{
			Intent i = new Intent();
			i.putExtra("xiaomi_id", comment.getUserId());
			i.setClass(activity, WelraFenXiaoMiInfoActivity.class);
			activity.startActivity(i);
		}
		else
		{
			Intent i = new Intent();
			// The same user id goes under "other_id" here and under "xiaomi_id" in the branch
			// above.
			i.putExtra("other_id", comment.getUserId());
			i.setClass(activity, OtherBusinessCardActivity.class);
			activity.startActivity(i);
		}
	}

}

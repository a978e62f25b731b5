/*
 * Decides where tapping a sender's profile in the chat screen leads, based on the activity's
 * userType. "cs" opens GroupInfoActivity for groupId, "xiaomi" opens WelraFenXiaoMiInfoActivity
 * with the message's user id, name and summary, and any other value opens
 * OtherBusinessCardActivity for that user id. In every branch, a chat opened from
 * BusinessCardActivity simply finishes instead of stacking another screen.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

import com.welrafen.group.GroupInfoActivity;
import com.welrafen.model.MessageItem;

final class ProfileClickListener implements View.OnClickListener
{
	private SendMessageActivity activity = null;
	private MessageItem message = null;

	public ProfileClickListener(SendMessageActivity activity, MessageItem message)
	{
		this.activity = activity;
		this.message = null;
		this.message = message;
	}

	public final void onClick(View view)
	{
		// The null checks let a missing userType or comeFrom fall through to the default branch
		// instead of throwing.
		if (activity.userType != null && activity.userType.equals("cs"))
		{
			if (activity.comeFrom != null && activity.comeFrom.equals("BusinessCardActivity"))
			{
				activity.finish();
			}
			else
			{
				Intent intent = new Intent();
				intent.putExtra("group_id", activity.groupId);
				intent.putExtra("come_from", "SendMessageActivity");
				intent.setClass(activity, GroupInfoActivity.class);
				activity.startActivity(intent);
			}
		}
		else if (activity.userType != null && activity.userType.equals("xiaomi"))
		{
			if (activity.comeFrom != null && activity.comeFrom.equals("BusinessCardActivity"))
			{
				activity.finish();
			}
			else
			{
				Intent intent = new Intent();
				intent.putExtra("xiaomi_id", message.getUserId());
				intent.putExtra("name", activity.otherName);
				intent.putExtra("summary", activity.userSummary);
				intent.putExtra("come_from", "SendMessageActivity");
				intent.setClass(activity, WelraFenXiaoMiInfoActivity.class);
				activity.startActivity(intent);
			}
		}
		else
		{
			if (activity.comeFrom != null && activity.comeFrom.equals("BusinessCardActivity"))
			{
				activity.finish();
			}
			else
			{
				Intent intent = new Intent();
				intent.putExtra("other_id", message.getUserId());
				intent.putExtra("come_from", "SendMessageActivity");
				intent.setClass(activity, OtherBusinessCardActivity.class);
				activity.startActivity(intent);
			}
		}
	}
}

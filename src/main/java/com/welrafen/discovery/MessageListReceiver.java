package com.welrafen.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welrafen.MyPushMessageReceiver;
import com.welrafen.model.MessageItem;

/**
 * Updates MessageActivity's list and badges when one of three broadcast actions arrives.
 */
final class MessageListReceiver extends BroadcastReceiver
{
	private MessageActivity activity = null;
	
	MessageListReceiver(MessageActivity activity)
	{
		super();
		this.activity = activity;		
	}
	
	@Override public final void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals("message_list_refresh"))
		{
			for (int index = 0; index < this.activity.items.size(); index++)
			{
				MessageItem message = this.activity.items.get(index);
				
				if (message.getOtherId().equals(intent.getStringExtra("user_id")))
				{    									
					// The conversation's unread count is subtracted from the shared counter, which
					// is clamped at 0. For example, 3 - 5 gives 0. parseInt throws
					// NumberFormatException on non-numeric counts.
					MyPushMessageReceiver.tagListCount = MyPushMessageReceiver.tagListCount - Integer.parseInt(activity.items.get(index).getUnreadCount());
					
					MyPushMessageReceiver.tagListCount = MyPushMessageReceiver.tagListCount < 0 ? 0 : MyPushMessageReceiver.tagListCount;
							
					Intent refreshIntent = new Intent();
					
					// One Intent is sent twice, first with action "message" and then with
					// "connect".
					refreshIntent.setAction("message");
					activity.sendBroadcast(refreshIntent);
										
					refreshIntent.setAction("connect");
					activity.sendBroadcast(refreshIntent);

					activity.items.get(index).setUnreadCount("0");
					
					activity.adapter.notifyDataSetChanged();
					// Only the first conversation with a matching user id is cleared.
					break;
				}
			}
		}
		//自定义回复消息提醒
		else if (intent.getAction().equals("comment"))
		{
			int remindSuccessCount = MyPushMessageReceiver.tagSetCount;
			
			if (remindSuccessCount > 0)
			{
				// Counts above 99 show as "99+": 150 gives "99+" and 7 gives "7". The count is
				// checked before the text is set.
				activity.commentBadge.setText(remindSuccessCount > 99 ? "99+" : remindSuccessCount+"");
				activity.commentBadge.setVisibility(View.VISIBLE);				
			}
			else
			{
				activity.commentBadge.setVisibility(View.GONE);
				activity.commentBadge.setText("");
			}
		}
		//自定义赞的提醒
		else if (intent.getAction().equals("favour"))
		{
			int remindFailCount = MyPushMessageReceiver.tagDelCount;
						
			if (remindFailCount > 0)
			{
				activity.favourBadge.setText(remindFailCount > 99 ? "99+" : remindFailCount+"");
				activity.favourBadge.setVisibility(View.VISIBLE);				
			}
			else
			{
				activity.favourBadge.setVisibility(View.GONE);
				activity.favourBadge.setText("");
			}
		}
	}
}

/*
 * Keeps the comment list in step with broadcast actions. Each action finds the comments whose id
 * equals the content_id extra and then either removes them or sets their favour or collected flag
 * to Y or N. The adapter is refreshed after each change. Deletion also shows or hides the empty
 * view, depending on whether any comment is left.
 */
package com.welrafen.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import android.view.View;
import com.welrafen.model.CommentItem;

final class CommentReceiver extends BroadcastReceiver
{
	private CommentActivity activity = null;

	CommentReceiver(CommentActivity commentActivity)
	{
		this.activity = commentActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// Any action other than the five matched here is ignored.
		if (intent.getAction().equals("delete_personal_dynamic"))
		{
			for (int i = 0; i < activity.comments.size(); i++)
				if (((CommentItem) activity.comments.get(i)).getId().equals(
						intent.getStringExtra("content_id")))
				{
					// Stepping i back after a removal makes the loop re-check the element that
					// shifted into slot i. This way every matching comment is removed, including
					// adjacent duplicates.
					activity.comments.remove(i);
					i--;
					activity.adapter.notifyDataSetChanged();
				}
			// The empty view appears once the last comment
			// is deleted.
			if (activity.comments.size() == 0)
				activity.emptyContainer.setVisibility(View.VISIBLE);
			else
				activity.emptyContainer.setVisibility(View.GONE);
		} else if (intent.getAction().equals("favour_add"))
		{
			// The adapter is notified once per match. With no match the list is left unchanged and
			// is not redrawn.
			for (int j = 0; j < activity.comments.size(); j++)
				if (intent.getStringExtra("content_id").equals(
						((CommentItem) activity.comments.get(j)).getId()))
				{
					((CommentItem) activity.comments.get(j)).setFavour("Y");
					activity.adapter.notifyDataSetChanged();
				}
		} else if (intent.getAction().equals("favour_cancel"))
		{
			for (int k = 0; k < activity.comments.size(); k++)
				if (intent.getStringExtra("content_id").equals(
						((CommentItem) activity.comments.get(k)).getId()))
				{
					((CommentItem) activity.comments.get(k)).setFavour("N");
					activity.adapter.notifyDataSetChanged();
				}
		} else if (intent.getAction().equals("collect_cancel"))
		{
			for (int m = 0; m < activity.comments.size(); m++)
				if (intent.getStringExtra("content_id").equals(
						((CommentItem) activity.comments.get(m)).getId()))
				{
					((CommentItem) activity.comments.get(m)).setCollected("N");
					activity.adapter.notifyDataSetChanged();
				}
		} else if (intent.getAction().equals("collect_add"))
			for (int n = 0; n < activity.comments.size(); n++)
				if (intent.getStringExtra("content_id").equals(
						((CommentItem) activity.comments.get(n)).getId()))
				{
					((CommentItem) activity.comments.get(n)).setCollected("Y");
					activity.adapter.notifyDataSetChanged();
				}
	}
}

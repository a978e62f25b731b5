/*
 * Exposes methods to the details page's JavaScript through @JavascriptInterface, and each turns a
 * call from the page into an action on the owning DemandInfoDetailsActivity. Most of them start
 * another screen with the given ids as extras. jsDelComment asks for confirmation first.
 * jsCommentsReply stores the reply target on the activity and signals it with the reply broadcast
 * that ReplyReceiver2 reacts to.
 */
package com.welrafen.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.welrafen.group.GroupInfoActivity;
import com.welrafen.me.OtherBusinessCardActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public final class DetailsJsBridge {

	/**
	 * Package-visible so that DeleteCommentListener2 can reach the activity's user info and its
	 * infoTask field.
	 */
	final DemandInfoDetailsActivity activity;

	/**
	 * The context parameter is not stored; only the activity is kept.
	 */
	public DetailsJsBridge(DemandInfoDetailsActivity activity, Context context) {
		super();
		this.activity = activity;
	}

	@JavascriptInterface
	public final void jsUserFavour(final String contentId, String peopleCounts) {
		Intent intent = new Intent();
		intent.putExtra("content_id", contentId);
		intent.putExtra("favour_counts", peopleCounts);
		intent.setClass(activity, FavourMemberActivity.class);
		activity.startActivity(intent);
	}

	@JavascriptInterface
	public final void jsDelComment(String commentId) {
		 new AlertDialog.Builder(activity).setTitle("提示").setMessage("确定要删除自己的评论吗？")
 		.setPositiveButton("确定", new DeleteCommentListener2(this, commentId))
 		.setNegativeButton("取消", null).show();
	}

	@JavascriptInterface
	public final void jsCommentsReply(String replyText, String nickName,
			String replayId) {
		// The three fields are written before the broadcast because the receiver reads replyToName
		// when it builds the input hint.
		activity.replyToId = replayId;
		activity.replyText = replyText;
		activity.replyToName = nickName;
		Intent rIntent = new Intent();
		rIntent.setAction("reply");
		activity.sendBroadcast(rIntent);
	}
	
	@JavascriptInterface
	public final void jsUserCard(String userId) {
		Intent intent = new Intent();
		intent.putExtra("other_id", userId);
		intent.setClass(activity, OtherBusinessCardActivity.class);
		activity.startActivity(intent);
	}
	
	@JavascriptInterface
	public final void jsSearchLabel(String label) {
		Intent intent = new Intent();
		intent.putExtra("label", label);
		intent.setClass(activity, DemandInfoSupplyInfoActivity.class);
		activity.startActivity(intent);
	}
	
	@JavascriptInterface
	public final void jsGroupCard(String groupId) {
		Intent intent = new Intent();
		intent.putExtra("group_id", groupId);
		intent.setClass(activity, GroupInfoActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * position is forwarded as a string, not parsed. For a jsonData of ["a.jpg","b.jpg"] the list
	 * is [a.jpg, b.jpg]. If parsing fails, the error is logged and the gallery still opens with
	 * whatever items were read before the failure, possibly none.
	 */
	@JavascriptInterface
	public final void jsGallery(String position, String jsonData) {
		ArrayList<String> list = new ArrayList<String>();
		try {
			JSONArray jsonArray = new JSONArray(jsonData);
			for (int j = 0; j < jsonArray.length(); j++)
				list.add(jsonArray.getString(j));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		intent.putExtra("position", position);
		intent.putStringArrayListExtra("pictures", list);
		intent.setClass(activity, ViewPictureActivity.class);
		activity.startActivity(intent);
	}
	
}

/*
 * Exposes methods to JavaScript in the details page and turns each call into native actions on
 * PersonalDynamicDetailsActivity. A reply stores the parent comment id, its author and display
 * name on the activity and broadcasts reply for ReplyBroadcastReceiver. A delete asks for
 * confirmation and passes the comment id to DeleteCommentListener3; the other calls open the user
 * card, picture viewer or favour member list with their arguments as extras.
 */
package com.welrafen.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.welrafen.me.OtherBusinessCardActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public final class WebBridge {
	
	/**
	 * Package-visible so DeleteCommentListener3 can reach the activity's userInfo and loadTask
	 * through the bridge.
	 */
	final PersonalDynamicDetailsActivity activity;
	
	@JavascriptInterface
	public final void jsCommentsReply(String userid, String username, String commentId) {
		// These fields are set before the broadcast because the receiver reads replyTarget for the
		// input hint.
		activity.parentId = commentId;
		activity.parentUserId = userid;
		activity.replyTarget = username;
		Intent intent = new Intent();
		intent.setAction("reply");
		activity.sendBroadcast(intent);
	}
	
	@JavascriptInterface
	public final void jsDelComment(String commentId) {
		// Only the positive button has a listener; cancel just closes the dialog.
		new AlertDialog.Builder(activity).setTitle("提示").setMessage("确定要删除自己的评论吗？").setPositiveButton("确定", new DeleteCommentListener3(this, commentId)).setNegativeButton("取消", null).show();
	}
	
	@JavascriptInterface
	public final void jsUserCard(String userid) {
		Intent intent = new Intent();
		intent.putExtra("other_id", userid);
		intent.setClass(activity, OtherBusinessCardActivity.class);
		activity.startActivity(intent);
	}
	
	@JavascriptInterface
	public final void jsGallery(String index, String pictures) {
		ArrayList<String> images_array = new ArrayList<String>();
		try {
			// pictures must be a JSON array of strings; a malformed value is only logged, and the
			// viewer opens with whatever entries were added before the error, possibly none.
			final JSONArray images_obj = new JSONArray(pictures);
			for(int i = 0; i < images_obj.length(); i ++) {
				images_array.add(images_obj.getString(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		// index is passed on as a string without parsing.
		intent.putExtra("position", index);
		intent.putStringArrayListExtra("pictures", images_array);
		intent.setClass(activity, ViewPictureActivity.class);
		activity.startActivity(intent);
	}
	
	@JavascriptInterface
	public final void jsSearchLabel(String label) {
	}
	
	@JavascriptInterface
	public final void jsUserFavour(String contentId, String favours) {
		Intent intent = new Intent();
		intent.putExtra("content_id", contentId);
		intent.putExtra("favour_counts", favours);
		intent.setClass(activity, FavourMemberActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * The context argument is not stored; every action goes through the activity.
	 */
	public WebBridge(PersonalDynamicDetailsActivity activity, Context context) {
		this.activity = activity;
	}
	
}

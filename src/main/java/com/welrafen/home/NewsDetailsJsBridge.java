/*
 * Exposes methods that page script in the news details view can call. Each one turns a tap in the
 * page into a native action on BosumNewsDetailsActivity, such as a confirmation dialog, a
 * broadcast or a new screen. The activity is used for dialogs and navigation, and the separate
 * context only for toasts.
 */
package com.welrafen.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.welrafen.group.GroupInfoActivity;
import com.welrafen.me.OtherBusinessCardActivity;

/**
 * JavaScript接口
 */
public final class NewsDetailsJsBridge {
	private Context context = null;
	final BosumNewsDetailsActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public NewsDetailsJsBridge(BosumNewsDetailsActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	/**
	 * js删除评论
	 * 
	 * @param commentId
	 *            评论的id
	 */
	@android.webkit.JavascriptInterface
	public final void jsDelComment(String commentId) {
		// Deletion happens only after the user confirms, when DeleteCommentListener starts the
		// task; cancel does nothing.
		new AlertDialog.Builder(activity)
				.setTitle("提示")
				.setMessage("确定要删除自己的评论吗？")
				.setPositiveButton("确定",
						new DeleteCommentListener(this, commentId))
				.setNegativeButton("取消", null).show();
	}

	/**
	 * 回复别人评论
	 * 
	 * @param userId
	 *            回复用户id
	 * @param userName
	 *            回复用户名
	 * @param commentId
	 *            评论id
	 */
	@android.webkit.JavascriptInterface
	public final void jsCommentsReply(String userId, String userName,
			String commentId) {
		// The reply target is stored on the activity before the "reply" broadcast, so whatever
		// handles the broadcast can read all three fields.
		activity.replyToId = commentId;
		activity.replyToUserId = userId;
		activity.replyToName = userName;
		Intent intent = new Intent();
		intent.setAction("reply");
		activity.sendBroadcast(intent);
	}

	/**
	 * 跳转到用户名片页面
	 * 
	 * @param userId
	 *            用户id
	 */
	@android.webkit.JavascriptInterface
	public final void jsUserCard(String userId) {
		Intent intent = new Intent();
		intent.putExtra("other_id", userId);
		intent.setClass(activity, OtherBusinessCardActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 标签搜索，暂无操作
	 * 
	 * @param label
	 *            标签
	 */
	@android.webkit.JavascriptInterface
	public final void jsSearchLabel(String label) {
	}

	/**
	 * 跳转到组织的资料页面
	 * 
	 * @param groupId
	 *            组织id
	 */
	@android.webkit.JavascriptInterface
	public final void jsGroupCard(String groupId) {
		Intent intent = new Intent();
		intent.putExtra("group_id", groupId);
		intent.setClass(activity, GroupInfoActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 跳转到喜欢列表
	 * 
	 * @param contentId
	 *            内容id
	 * @param number
	 *            喜欢的人数
	 */
	@android.webkit.JavascriptInterface
	public final void jsUserFavour(String contentId, String number) {
		Intent intent = new Intent();
		intent.putExtra("content_id", contentId);
		// The count is forwarded as the string received from the page and is not parsed.
		intent.putExtra("favour_counts", number);
		intent.setClass(activity, FavourMemberActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 弹出提示框
	 * 
	 * @param index
	 *            图片的下标
	 */
	@android.webkit.JavascriptInterface
	public final void jsGallery(String index) {
		// Only shows a toast that quotes the index as received; for example, "3" names the third
		// picture.
		Toast.makeText(context,
				"已触发相册调用，用户点击的图片是第" + index + "张", Toast.LENGTH_SHORT)
				.show();
	}
}

/*
 * Bridge object whose @JavascriptInterface methods are called from the post detail web page. Each
 * method either opens another screen through an intent or changes the detail activity's state.
 * These calls arrive on a WebView background thread, not the UI thread. For that reason the reply
 * setup is sent as a "reply" broadcast, whose receiver runs on the main thread and changes the
 * views. The other methods turn page arguments into intent extras.
 */
package com.welrafen.home;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.welrafen.CommentRightGroupListActivity;
import com.welrafen.LabelSearchDynamicActivity;
import com.welrafen.R;
import com.welrafen.discovery.EventDetails01Activity;
import com.welrafen.group.DynamicCommentActivity;
import com.welrafen.group.GroupInfoActivity;
import com.welrafen.me.MyBusinessCardActivity;
import com.welrafen.me.OtherBusinessCardActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public final class DynamicJsInterface {

	private DynamicDetailsActivity activity = null;

	public DynamicJsInterface(DynamicDetailsActivity a, Context c) {
		this.activity = a;
	}

	// 评论回复
	@JavascriptInterface
	public final void jsCommentsReply(String content_id, String comment_id,
			String to_id, String account) {
		// The comment id, recipient id and name are stored before the broadcast, so
		// CommentReplyReceiver can read them when it sets the input hint.
		this.activity.replyCommentId = comment_id;
		this.activity.replyId = to_id;
		this.activity.replyName = account;
		Intent intent = new Intent();
		intent.setAction("reply");
		this.activity.sendBroadcast(intent);
	}

	// 评论列表
	@JavascriptInterface
	public final void jsContentComments() {
		// Only a rightFlag of exactly "Y" opens the comment screen. A null flag or any other value
		// opens the club list with the reason text, user type, name and group list, using custom
		// enter and exit animations.
		if (this.activity.rightFlag != null
				&& this.activity.rightFlag.equals("Y")) {// 有权限，跳转到评论界面
			Intent intent = new Intent();
			intent.putExtra("content_id", this.activity.contentId);
			intent.setClass(this.activity, DynamicCommentActivity.class);
			this.activity.startActivity(intent);
		}
		else{// 无权限，弹出俱乐部列表
			Intent intent = new Intent();
			intent.putExtra("right_msg", this.activity.rightMsg);
			intent.putExtra("user_type", this.activity.userType);
			intent.putExtra("user_name", this.activity.userName);
			intent.putExtra("group_list", this.activity.groupList);
			intent.setClass(this.activity, CommentRightGroupListActivity.class);
			this.activity.startActivity(intent);
			this.activity.overridePendingTransition(R.anim.search_shop_in, R.anim.search_shop_out);
		}
	}

	// 删除评论
	@JavascriptInterface
	public final void jsDelComment(String content_id) {
		// Nothing is deleted unless the confirm button is tapped. DeleteOwnCommentListener
		// receives the activity and the id at that point, and the cancel button does nothing.
		new android.app.AlertDialog.Builder(this.activity).setTitle("提示").setMessage("确定要删除自己的评论吗？")
				.setPositiveButton("确定", new DeleteOwnCommentListener(this.activity, content_id))
				.setNegativeButton("取消", null).show();
	}

	// 点击喜欢列表
	@JavascriptInterface
	public final void jsUserFavour(String content_id, String favour_count) {
		Intent intent = new Intent();
		intent.putExtra("content_id", content_id);
		intent.putExtra("favour_counts", favour_count);
		// forbiddenUserCard is passed from the detail activity unchanged.
		intent.putExtra("forbidden_user_card", this.activity.forbiddenUserCard);
		intent.setClass(this.activity, FavourMemberActivity.class);
		this.activity.startActivity(intent);
	}

	// 活动详情
	@JavascriptInterface
	public final void jsActivityDetails(String activity_id) {
		Intent intent = new Intent();
		intent.putExtra("id", activity_id);
		intent.setClass(this.activity, EventDetails01Activity.class);
		this.activity.startActivity(intent);
	}

	// 图片欣赏
	@JavascriptInterface
	public final void jsGallery(String position, String pictures) {
		// If the pictures JSON fails to parse, the error is logged and the viewer still opens with
		// whatever URLs were added before the failure. The position is passed on as the string
		// received.
		ArrayList<String> list = new ArrayList<String>();
		try {
			JSONArray img = new JSONArray(pictures);
			for (int i = 0; i < img.length(); i++) {
				String urlStr = img.getString(i);
				list.add(urlStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		intent.putExtra("position", position);
		intent.putStringArrayListExtra("pictures", list);
		intent.setClass(this.activity, ViewPictureActivity.class);
		this.activity.startActivity(intent);
	}

	// 俱乐部名片
	@JavascriptInterface
	public final void jsGroupCard(String group_id) {
		Intent intent = new Intent();
		intent.putExtra("group_id", group_id);
		intent.setClass(this.activity, GroupInfoActivity.class);
		this.activity.startActivity(intent);
	}

	// 搜索标签
	@JavascriptInterface
	public final void jsSearchLabel(String label_search) {
		Intent intent = new Intent();
		intent.putExtra("label_search", label_search);
		intent.setClass(this.activity, LabelSearchDynamicActivity.class);
		this.activity.startActivity(intent);
	}

	// 个人名片
	@JavascriptInterface
	public final void jsUserCard(String account) {
		// The account is compared with the signed-in user's id. A match opens the user's own card
		// with no extras. Any other value, including null, opens another user's card with
		// other_id.
		if (account != null
				&& account.equals(this.activity.userInfo.getUserId())) {// 本人名片
			Intent intent = new Intent();
			intent.setClass(this.activity, MyBusinessCardActivity.class);
			this.activity.startActivity(intent);
		} else {// 其他人名片
			Intent intent = new Intent();
			intent.putExtra("other_id", account);
			intent.setClass(this.activity, OtherBusinessCardActivity.class);
			this.activity.startActivity(intent);
		}
	}
}

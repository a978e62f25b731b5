/*
 * Exposes to the detail page's JavaScript the methods marked @JavascriptInterface, which run on a
 * WebView thread, not the UI thread. Most of them start another screen with the page's string
 * values as extras. jsCommentsReply stores the reply target on the activity and broadcasts reply,
 * which SupplyReplyReceiver handles by opening the reply bar. jsDelComment shows a confirmation
 * dialog whose positive button starts the deletion through DeleteCommentListener4.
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

public final class SupplyInfoJsBridge {
	
	/**
	 * Package-visible so that DeleteCommentListener4 can read the activity's userInfo and set its
	 * solveTask.
	 */
	final SupplyInfoDetailsActivity activity;
	
	public SupplyInfoJsBridge(SupplyInfoDetailsActivity activity, Context c) {
        this.activity = activity;
    }
	/**
	 * 点击图片查看大图
	 * 
	 * @param position 当前点击哪张
	 * @param picturesStr 帖子所有图片
	 * 
	 */
	@JavascriptInterface
    public final void jsGallery(String position, String picturesStr) {
		ArrayList<String> pictures = new ArrayList<String>();
		// If picturesStr is not a valid JSON array, the list keeps whatever was parsed before the
		// failure, possibly nothing, and the viewer still opens.
		try {
			JSONArray jsonArray = new JSONArray(picturesStr);
			for(int i = 0; i < jsonArray.length(); i++) {
				pictures.add(jsonArray.getString(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		// The position is passed on as the string the page sent, not as a number.
		intent.putExtra("position", position);
		intent.putStringArrayListExtra("pictures", pictures);
		intent.setClass(activity, ViewPictureActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * 在详细信息里面，点击评论回复的人名跳转到名片
	 * 
	 * @param other_id 要访问的该人的id
	 *
	 */
	@JavascriptInterface
	public final void jsUserCard(String other_id) {
		Intent intent = new Intent();
		intent.putExtra("other_id", other_id);
		intent.setClass(activity, OtherBusinessCardActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * 点击回复，记录回复对象并广播给详细信息
	 * 
	 * @param replyUserId 回复者的id
	 * @param replyUserName 回复者的name
	 * @param comment_id 回复的评论id
	 *
	 */
	@JavascriptInterface
    public final void jsCommentsReply(String replyUserId, String replyUserName, String comment_id) {
		// The fields are set before the broadcast because the receiver reads extraValue to build
		// the reply hint.
		activity.replyCommentId = comment_id;
		activity.replyUserId = replyUserId;
		activity.extraValue = replyUserName;
		
		Intent intent = new Intent();
		intent.setAction("reply");
		activity.sendBroadcast(intent);
	}
	
	/**
	 * 删除自己的评论
	 * 
	 * @param comment_id 评论id
	 *
	 */
	@JavascriptInterface
	public final void jsDelComment(String comment_id) {
		// Only the positive button has a listener; the negative button passes null, so it just
		// closes the dialog.
		new AlertDialog.Builder(activity).setTitle("提示").setMessage("确定要删除自己的评论吗？").setPositiveButton("确定", new DeleteCommentListener4(this, comment_id)).setNegativeButton("取消", null).show();
	}
	
	/**
	 * 群名片跳转
	 * 
	 * @param group_id 帖子对应的群id
	 * 
	 */
	@JavascriptInterface
	public final void jsGroupCard(String group_id) {
		Intent intent = new Intent();
		intent.putExtra("group_id", group_id);
		intent.setClass(activity, GroupInfoActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * 搜索标签
	 * 
	 * @param label 标签内容
	 * 
	 */
	@JavascriptInterface
	public final void jsSearchLabel(String label) {
		Intent intent = new Intent();
		intent.putExtra("label", label);
		intent.setClass(activity, DemandInfoSupplyInfoActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 查看赞过的用户
	 * 
	 * @param content_id 动态id
	 * @param infoCount 赞过的用户个数
	 * 
	 */
	@JavascriptInterface
    public final void jsUserFavour(String content_id, String infoCount) {
		Intent intent = new Intent();
		intent.putExtra("content_id", content_id);
		// The count goes to FavourMemberActivity as the page's string, unparsed.
		intent.putExtra("favour_counts", infoCount);
		intent.setClass(activity, FavourMemberActivity.class);
		activity.startActivity(intent);
	}
	
}

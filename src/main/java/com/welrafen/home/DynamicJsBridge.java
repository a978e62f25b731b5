/*
 * Exposes Java methods to the JavaScript of a WebView page, so taps in the rendered content open
 * native screens: activity, group, user and label pages, a picture viewer, the list of members who
 * liked, and comment flows. Each method reads state from the DynamicDetailsActivity held in the
 * single field and starts the next screen from it. The two comment methods first check
 * activity.rightFlag, and when it isn't "Y" they send the user to CommentRightGroupListActivity
 * instead. Deleting a comment goes through a confirm dialog whose positive button hands off to
 * DeleteConfirmListener2.
 */
package com.welrafen.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.welrafen.CommentRightGroupListActivity;
import com.welrafen.LabelSearchDynamicActivity;
import com.welrafen.R;
import com.welrafen.discovery.EventDetails01Activity;
import com.welrafen.group.DynamicCommentActivity;
import com.welrafen.group.GroupInfoActivity;
import com.welrafen.me.OtherBusinessCardActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public final class DynamicJsBridge {

    /**
     * Package-visible so DeleteConfirmListener2 can reach the account info and task fields through
     * the bridge.
     */
    final DynamicDetailsActivity activity;

    /**
     * Only the activity is kept; the Context argument is not stored.
     */
    public DynamicJsBridge(DynamicDetailsActivity dynamicDetailsActivity, Context context) {
        activity = dynamicDetailsActivity;
    }

    @JavascriptInterface
    public final void jsActivityDetails(String activityId) {
        Intent intent = new Intent();
        intent.putExtra("id", activityId);
        intent.setClass(activity, EventDetails01Activity.class);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public final void jsCommentsReply(String commenterName, String commentMessage, String commenter, String parentId) {
        // A null-safe check: only the exact string "Y" grants the right, and null, "N" or "y" all
        // take the else branch.
        boolean rightFlag = (activity.rightFlag != null && activity.rightFlag.equals("Y"));

        if (rightFlag) {
            // The reply target and text are written to the activity before the broadcast, so they
            // are already set when any receiver of the "reply" action runs.
            activity.replyToId = commenter;
            activity.replyToName = commenterName;
            activity.replyContent = commentMessage;

            Intent commentsListIntent = new Intent();
            commentsListIntent.setAction("reply");
            activity.sendBroadcast(commentsListIntent);
        } else {
            // Without the right, the same four activity fields as in jsContentComments go to
            // CommentRightGroupListActivity, with a slide-in-from-right transition.
            Intent intent = new Intent();
            intent.putExtra("right_msg", activity.rightMsg);
            intent.putExtra("user_type", activity.userType);
            intent.putExtra("user_name", activity.userName);
            intent.putExtra("group_list", activity.groupList);
            intent.setClass(activity, CommentRightGroupListActivity.class);

            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @JavascriptInterface
    public final void jsContentComments() {
        boolean rightFlag = (activity.rightFlag != null && activity.rightFlag.equals("Y"));

        if (rightFlag) {
            Intent intent = new Intent();
            // With the right, the comment screen opens for the activity's own contentId, not for
            // an id sent from the page.
            intent.putExtra("content_id", activity.contentId);
            intent.setClass(activity, DynamicCommentActivity.class);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("right_msg", activity.rightMsg);
            intent.putExtra("user_type", activity.userType);
            intent.putExtra("user_name", activity.userName);
            intent.putExtra("group_list", activity.groupList);
            intent.setClass(activity, CommentRightGroupListActivity.class);

            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @JavascriptInterface
    public final void jsDelComment(String commentId) {
        // The delete waits for the positive button; "取消" has a null listener and only closes the
        // dialog.
        new AlertDialog.Builder(activity).setTitle("提示")
                .setMessage("确定要删除自己的评论吗？")
                .setPositiveButton("确定", new DeleteConfirmListener2(this, commentId))
                .setNegativeButton("取消", null).show();
    }

    @JavascriptInterface
    public final void jsGallery(String position, String imgs) {
        // Starts empty, so the viewer still opens when imgs can't be parsed.
        ArrayList<String> imgsArrayList = new ArrayList<String>();

        // imgs is read as a JSON array, so ["a.jpg","b.jpg"] gives a two-item list. If parsing
        // fails, the exception is printed and any items added before it remain.
        try {
            JSONArray imgsJSONArray = new JSONArray(imgs);

            for (int i = 0; i < imgsJSONArray.length(); i++) {
                imgsArrayList.add(imgsJSONArray.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent();
        // position is forwarded as the string the page sent; it is not parsed to a number here.
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("pictures", imgsArrayList);
        intent.setClass(activity, ViewPictureActivity.class);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public final void jsGroupCard(String groupId) {
        Intent intent = new Intent();
        intent.putExtra("group_id", groupId);
        intent.setClass(activity, GroupInfoActivity.class);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public final void jsSearchLabel(String label) {
        Intent intent = new Intent();
        intent.putExtra("label_search", label);
        intent.setClass(activity, LabelSearchDynamicActivity.class);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public final void jsUserCard(String userId) {
        Intent intent = new Intent();
        intent.putExtra("other_id", userId);
        intent.setClass(activity, OtherBusinessCardActivity.class);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public final void jsUserFavour(String contentId, String digs) {
        // digs is passed on unchanged as the like count for FavourMemberActivity.
        Intent intent = new Intent();
        intent.putExtra("content_id", contentId);
        intent.putExtra("favour_counts", digs);
        intent.setClass(activity, FavourMemberActivity.class);
        activity.startActivity(intent);
    }

}

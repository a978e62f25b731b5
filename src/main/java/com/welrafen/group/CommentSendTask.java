/*
 * Posts a new comment in the background and, on success, puts the server's copy of it at the top
 * of the list already on screen. The constructor builds a LoadingDialog that outside touches
 * cannot cancel; onPreExecute shows it and onPostExecute dismisses it as soon as a result arrives.
 * On success the item is prepended, activity.commentAdapter is notified, the list scrolls to the
 * top, the input may be reset, and a refresh_comment_list broadcast is sent.
 * activity.commentAdapter must already exist when a successful result arrives, since it is
 * notified directly.
 */
package com.welrafen.group;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.activity.WelraFenApi;
import com.welrafen.R;
import com.welrafen.ImageUtils;
import com.welrafen.model.CommentItem;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;

import org.json.JSONObject;

final class CommentSendTask extends AsyncTask {

    private DynamicCommentActivity activity;

    private LoadingDialog progressDialog = null;

    private VisibilityFlag inputState = null;

    private SessionInfo requestParams = null;

    public CommentSendTask(DynamicCommentActivity activity, VisibilityFlag inputState, SessionInfo info) {
        this.activity = activity;
        progressDialog = new LoadingDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setLoadingText("正在发送...");
        this.inputState = inputState;
        requestParams = info;
    }

    /**
     * Returns the raw response text, or null when the API call throws.
     */
    private String sendComment(String... params) {
        String s = null;

        try {
            s = WelraFenApi.user_post_comments_comment(this.requestParams, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return s;

    }

    @Override
    protected final Object doInBackground(Object... params) {
        // execute must receive a String[] as its whole argument array, or this cast throws
        // ClassCastException.
        return sendComment((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String s = (String) result;

        super.onPostExecute(s);

        progressDialog.dismiss();

        if (s == null) {
            Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONObject main = new JSONObject(s);
                // login states 0, 3 and 4 end the session
                if (main.getString("login_state").equals("0")
                        || main.getString("login_state").equals("3")
                        || main.getString("login_state").equals("4")) {
                    // When the session has ended, the user record is cleared, the main activity is
                    // started, and nothing else from the reply is used.
                    Toast.makeText(this.activity, main.getString("login_msg"), Toast.LENGTH_SHORT)
                            .show();
                    this.activity.userDao.clearUser();
                    ImageUtils.startMainActivity(this.activity);
                    return;
                }

                // login state 2 hands out a new session id
                if (main.getString("login_state").equals("2")) {
                    this.activity.userDao.updateSession(this.activity.currentUser.getId(), main.getString("session_id"));
                    this.activity.currentUser = this.activity.userDao.getUser();
                }

                if (main.getString("return_code").equals("1")) {
                    JSONObject data = new JSONObject(main.getString("return_data"));

                    JSONObject item = new JSONObject(data.getString("comment"));

                    CommentItem ci = new CommentItem();

                    // Each key read here must be present, or getString throws into the catch
                    // below.
                    ci.setCommentId(item.getString("comment_id"));
                    ci.setUserId(item.getString("user_id"));
                    item.getString("avatar");
                    ci.setName(item.getString("name"));
                    item.getString("reply_id");
                    ci.setReplyName(item.getString("reply_name"));
                    ci.setReplyStatus(item.getString("reply_status"));
                    ci.setContent(item.getString("content"));
                    ci.setCreateTime(item.getString("create_time"));
                    ci.setOccupCompany(item.getString("occup_company"));
                    ci.setOccupPosition(item.getString("occup_position"));

                    String avatar = (!item.isNull("avatar")) ? item.getString("avatar") : null;

                    String wx_avatar = (!item.isNull("wx_avatar")) ? item.getString("wx_avatar")
                            : null;

                    // own avatar path first, then the WeChat avatar
                    if (avatar == null || avatar.equals("")
                            || avatar.equals("/static/img/app/default_a.png")) {
                        // The avatar rule matches the list load: a real own path gets the site
                        // host in front; otherwise wx_avatar is used, or null when that is empty
                        // or missing too.
                        if (wx_avatar == null || wx_avatar.equals("")) {
                            avatar = null;
                        } else {
                            avatar = wx_avatar;
                        }
                    } else {
                        avatar = "http://www.app.example" + avatar;
                    }

                    ci.setAvatar(avatar);

                    // Inserting at index 0 and notifying makes the new comment the first row, and
                    // setSelection(0) scrolls to it.
                    activity.commentList.add(0, ci);
                    activity.commentAdapter.notifyDataSetChanged();
                    activity.commentListView.setSelection(0);

                    // The input text, hint, reply target and comment type are reset only while
                    // inputState reports enabled.
                    if (inputState.isEnabled()) {
                        activity.commentInput.setText("");
                        activity.commentInput.setHint(activity.getResources().getString(R.string.ds_et_hint));
                        activity.replyId = null;
                        activity.commentType = "comment";
                    }

                    // After the insert the list holds at least one item, so this hides the empty
                    // view.
                    if (activity.commentList.size() == 0) {
                        this.activity.emptyView.setVisibility(View.VISIBLE);
                    } else {
                        this.activity.emptyView.setVisibility(View.GONE);
                    }

                    // The broadcast carries only the action refresh_comment_list and no extras.
                    Intent intent = new Intent();

                    intent.setAction("refresh_comment_list");

                    this.activity.sendBroadcast(intent);
                } else if (main.getString("return_code").equals("0")) {
                    // A return_code of 0 shows the server message in a dialog whose button has no
                    // listener and simply closes it.
                    new AlertDialog.Builder(this.activity).setTitle("提示")
                            .setMessage(main.getString("return_msg"))
                            .setPositiveButton("确定", null).show();
                } else {
                    Toast.makeText(this.activity, "发送失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }

}

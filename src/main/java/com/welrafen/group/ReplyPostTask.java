/*
 * Posts a reply to an existing comment through the reply API and, on success, adds the returned
 * item at the top of the list on screen. The flow matches the comment-send task: a LoadingDialog
 * shown in onPreExecute and dismissed when the result arrives, the same login-state checks, the
 * same avatar choice, and the same refresh_comment_list broadcast. activity.commentAdapter must
 * already be set before a successful result arrives.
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

final class ReplyPostTask extends AsyncTask {

	private DynamicCommentActivity activity;

	private LoadingDialog progressDialog = null;
	
	private VisibilityFlag inputState = null;

	private SessionInfo requestParams = null;

	public ReplyPostTask(DynamicCommentActivity activity, VisibilityFlag inputState, SessionInfo info) {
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
	private String sendReply(String... params) {
		String s = null;

		try {
			s = WelraFenApi.user_post_comments_reply(this.requestParams, params);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return s;

	}

	@Override
	protected final Object doInBackground(Object... params) {
		// execute must receive a String[] as its whole argument array, or this cast throws
		// ClassCastException.
		return sendReply((String[]) params);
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
					Toast.makeText(this.activity, main.getString("login_msg"),
							Toast.LENGTH_SHORT).show();
					this.activity.userDao.clearUser();
					ImageUtils.startMainActivity(this.activity);
					return;
				}
				// login state 2 hands out a new session id
				if (main.getString("login_state").equals("2")) {
					// The new session id is saved under the current user's id, then currentUser is
					// reloaded from the DAO.
					this.activity.userDao.updateSession(this.activity.currentUser.getId(),
							main.getString("session_id"));
					this.activity.currentUser = this.activity.userDao.getUser();
				}
				if (main.getString("return_code").equals("1")) {
					JSONObject data = new JSONObject(
							main.getString("return_data"));

					JSONObject item = new JSONObject(
							data.getString("comment"));

					CommentItem ci = new CommentItem();

					ci.setCommentId(item.getString("comment_id"));
					ci.setUserId(item.getString("user_id"));
					ci.setName(item.getString("name"));
					item.getString("avatar");
					item.getString("reply_id");
					ci.setReplyName(item.getString("reply_name"));
					ci.setReplyStatus(item.getString("reply_status"));
					ci.setContent(item.getString("content"));
					ci.setCreateTime(item.getString("create_time"));
					ci.setOccupCompany(item.getString("occup_company"));
					ci.setOccupPosition(item.getString("occup_position"));

					// The avatar is the own path prefixed with the site host when present and not
					// the default image; otherwise wx_avatar; otherwise null.
					String avatar = (!item.isNull("avatar")) ? item
							.getString("avatar") : null;
					String wx_avatar = (!item.isNull("wx_avatar")) ? item
                            .getString("wx_avatar") : null;

					// own avatar path first, then the WeChat avatar
					if (avatar == null || avatar.equals("")
							|| avatar.equals("/static/img/app/default_a.png")) {
						if (wx_avatar == null || wx_avatar.equals("")) {
							avatar = null;
						} else {
							avatar = wx_avatar;
						}
					} else {
						avatar = "http://www.app.example" + avatar;
					}
					
					ci.setAvatar(avatar);

					// The reply goes to index 0 like a new comment, not next to the comment it
					// answers.
					activity.commentList.add(0, ci);
					activity.commentAdapter.notifyDataSetChanged();
					activity.commentListView.setSelection(0);

					// While inputState is enabled, the input is cleared, replyId is set to null
					// and commentType goes back to "comment".
					if (inputState.isEnabled()) {
						activity.commentInput.setText("");
						activity.commentInput.setHint(activity.getResources().getString(
								R.string.ds_et_hint));
						activity.replyId = null;
						activity.commentType = "comment";
					}

					if (activity.commentList.size() == 0) {
						this.activity.emptyView.setVisibility(View.VISIBLE);
					} else {
						this.activity.emptyView.setVisibility(View.GONE);
					}

					Intent intent = new Intent();
					intent.setAction("refresh_comment_list");
					this.activity.sendBroadcast(intent);
				} else if (main.getString("return_code").equals("0")) {
					// A return_code of 0 shows the server message in a dialog whose button just
					// closes it.
					new AlertDialog.Builder(this.activity).setTitle("提示")
							.setMessage(main.getString("return_msg"))
							.setPositiveButton("确定", null).show();
				} else {
					Toast.makeText(this.activity, "发送失败，请稍后重试！",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this.activity, "网络访问失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}

}

/*
 * Sends a new comment off the UI thread behind a loading dialog, then on the UI thread parses the
 * server's copy of the saved comment and inserts it at the top of activity.comments. onPreExecute
 * shows the dialog, and onPostExecute dismisses it before looking at the result. Login states 0, 3
 * and 4 log the user out and return to MainActivity, and state 2 stores a new session id before
 * the result is handled. A successful post resets the input to plain comment mode, toggles the
 * empty view and sends two broadcasts so other screens can refresh their comments.
 */
package com.welrafen.discovery;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.R;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.CommentItem;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;

import org.json.JSONObject;

final class PostCommentTask extends AsyncTask {
	private LoadingDialog progressDialog = null;
	private EventCommentActivity activity = null;
	private VisibilityFlag inputState = null;
	private SessionInfo session = null;

	public PostCommentTask(EventCommentActivity activity, VisibilityFlag state,
			SessionInfo session) {
		this.activity = activity;
		progressDialog = new LoadingDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setLoadingText("正在发送...");
		this.inputState = state;
		this.session = session;
	}

	private String postComment(String... args) {
		String result = null;
		try {
			// Any exception is printed and turned into null, which onPostExecute reports as a
			// connection failure.
			result = WelraFenApi.activity_comments_post(session, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// execute must be given a real String[], because the varargs array itself is cast.
		return postComment((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((String) result);
		progressDialog.dismiss();
		String msgResp = (String) result;
		if (msgResp == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT)
					.show();
		} else {
			try {
				JSONObject returnObject = new JSONObject(msgResp);
				// Any login state other than 0, 3 or 4 counts as logged in; the else branch below
				// logs out.
				if (!returnObject.getString("login_state").equals("0")
						&& !returnObject.getString("login_state").equals("3")
						&& !returnObject.getString("login_state").equals("4")) {
					if (returnObject.getString("login_state").equals("2")) {
						activity.accountManager
								.updateSessionId(activity.userInfo.getUserId(),
										returnObject.getString("session_id"));
						activity.userInfo = activity.accountManager.getLoginAccount();
					}
					if (returnObject.getString("return_code").equals("1")) {
						JSONObject jsonData = new JSONObject(
								returnObject.getString("return_data"));
						JSONObject jsonBean = null;
						jsonBean = new JSONObject(jsonData
								.getString("comment"));
						CommentItem item = new CommentItem();
						item.setCommentId(jsonBean.getString("comment_id"));
						item.setUserId(jsonBean.getString("user_id"));
						jsonBean.getString("avatar");
						item.setName(jsonBean.getString("name"));
						jsonBean.getString("reply_id");
						item.setReplyName(jsonBean.getString("reply_name"));
						item.setReplyStatus(jsonBean.getString("reply_status"));
						item.setContent(jsonBean.getString("content"));
						item.setCreateTime(jsonBean.getString("create_time"));

						item.setOccupCompany(jsonBean.getString("occup_company"));
						item.setOccupPosition(jsonBean.getString("occup_position"));

						if (!jsonBean.isNull("wx_avatar")) {
							jsonBean.getString("wx_avatar");
						}

						String avatar_ = null;
						if (!jsonBean.isNull("avatar"))
							avatar_ = jsonBean.getString("avatar");
						String wx_avatar_ = null;
						if (!jsonBean.isNull("wx_avatar"))
							wx_avatar_ = jsonBean.getString("wx_avatar");
						
						// This uses the same avatar rule as LoadCommentsTask: a real server path
						// beats wx_avatar, and empty values become null.
						if (avatar_ != null && !avatar_.equals("") && !avatar_.equals("/static/img/app/default_a.png")) {
							wx_avatar_ = "http://www.app.example" + avatar_;
						}else if(wx_avatar_ != null && !wx_avatar_.equals("")){
							//wx_avatar_不动
						}else{
							wx_avatar_ = null;
						}
						
						item.setAvatar(wx_avatar_);

						// The new comment goes to index 0 and the list scrolls there, so it
						// appears at the top.
						activity.comments.add(0, item);
						activity.commentAdapter.notifyDataSetChanged();
						activity.commentList.setSelection(0);
						// When inputState is disabled, the comment still appears but the typed
						// text and reply target are kept.
						if (this.inputState.isEnabled()) {
							activity.commentInput.setText("");
							activity.commentInput.setHint(activity.getResources().getString(R.string.str_im_input));
							activity.replyId = null;
							activity.commentMode = "comment";
						}
						// After the insert the size is at least 1, so this always hides the empty
						// view.
						if (activity.comments.size() == 0) {
							activity.emptyLayout.setVisibility(View.VISIBLE);
						} else {
							activity.emptyLayout.setVisibility(View.GONE);
						}
						//! 通知活动详情更新评论
						Intent intent = new Intent();
						// One Intent is reused and only its action changes between the two
						// sendBroadcast calls, giving two separate broadcasts.
						intent.setAction("Update_ActivityDetails_Comment");
						activity.sendBroadcast(intent);
						intent.setAction("Activity_Comment_Post_Success");
						activity.sendBroadcast(intent);
						
					} else if (returnObject.getString("return_code").equals(
							"0")) {
						// Return code 0 shows the server's message in a dialog; any other code
						// gets a generic toast.
						new AlertDialog.Builder(activity).setTitle("提示")
								.setMessage(returnObject.getString("return_msg"))
								.setPositiveButton("确定", null).show();
					} else {
						Toast.makeText(activity, "发送失败，请稍后重试！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					activity.accountManager.clearLoginUsers();
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
				}
			} catch (Exception e) {
				// Parse errors, such as a missing key, are reported as a network failure, and no
				// comment is added.
				e.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}
}

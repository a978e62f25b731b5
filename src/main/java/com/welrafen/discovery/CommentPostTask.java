/*
 * Posts a comment on an event to the server in the background, then parses the JSON reply on the
 * UI thread and puts the new comment at the top of the activity's comment list. The constructor
 * builds a loading dialog that a touch outside it cannot dismiss. onPreExecute shows it, and
 * onPostExecute dismisses it before any branch runs. doInBackground passes its arguments to
 * postComment, which returns the response body or null. onPostExecute checks login_state first and
 * return_code second, then writes directly into the activity's list, adapter, input box, reply
 * fields and empty view.
 */
package com.welrafen.discovery;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.R;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.CommentItem;
import com.welrafen.model.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 
 * @Description: 发表活动评论异步任务类
 */
final class CommentPostTask extends AsyncTask
{
	/**
	 * The activity whose fields onPostExecute reads and changes; it is also the context for the
	 * dialog, toasts and intents.
	 */
	private EventCommentActivity activity = null;
	private LoadingDialog progressDialog = null;
	/**
	 * Only read after a successful post, to decide whether the input box and reply target are
	 * reset.
	 */
	private UserSession loginInfo = null;

	/**
	 * 
	 * @Description: 类的构造方法，初始化发表活动评论异步任务类对象
	 * @param activity
	 *            传入的评论Activity对象
	 * @param loginInfo
	 *            传入的用户会话对象
	 */
	public CommentPostTask(EventCommentActivity activity, UserSession loginInfo)
	{
		super();
		this.activity = activity;
		// The dialog is created per task instance, and an AsyncTask runs only once, so each post
		// needs a new task.
		progressDialog = new LoadingDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在发送...");
		this.loginInfo = loginInfo;
	}

	/**
	 * 
	 * @Title: postComment
	 * @Description: 发送评论信息
	 * @param params
	 *            传入的参数
	 * @return String 服务器返回的结果，失败时为null
	 */
	private static String postComment(String... params)
	{
		// Stays null on a non-200 status or on any exception, and onPostExecute reports that as a
		// network failure.
		String response = null;
		try
		{
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost("https://www.server.example/index.php/app/fhappuser1_5/activity_comments_post");
			List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			// Callers must pass at least seven strings in this order: account, encrypt_pwd,
			// session_id, android_token, app_flag, activity_id, content; with fewer, the index
			// error is caught below and null is returned.
			postParameters.add(new BasicNameValuePair("account", params[0]));
			postParameters.add(new BasicNameValuePair("encrypt_pwd", params[1]));
			postParameters.add(new BasicNameValuePair("session_id", params[2]));
			postParameters.add(new BasicNameValuePair("android_token", params[3]));
			postParameters.add(new BasicNameValuePair("app_flag", params[4]));
			postParameters.add(new BasicNameValuePair("activity_id", params[5]));
			postParameters.add(new BasicNameValuePair("content", params[6]));
			// The form body is encoded as UTF-8 so non-ASCII comment text reaches the server
			// intact.
			httpPost.setEntity(new UrlEncodedFormEntity(postParameters, HTTP.UTF_8));
			// 发送请求，得到应答
			HttpResponse responsePost = httpClient.execute(httpPost);
			// 获取返回数据
			if (responsePost.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				response = EntityUtils.toString(responsePost.getEntity());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return response;
	}

	@Override
	protected final Object doInBackground(Object... params)
	{
		return postComment((String[]) params);
	}

	/**
	 * @Title: onPostExecute
	 * @Description: 当doInBackground方法执行结束后，进行活动评论发布并将服务器返回结果解析展示到评论列表
	 * @param result
	 */
	@Override
	protected final void onPostExecute(Object result)
	{
		String addcommentResult = (String) result;
		super.onPostExecute(addcommentResult);
		// Dismissed before any branching so the dialog closes on every outcome, including a JSON
		// parse error.
		progressDialog.dismiss();
		if (addcommentResult == null)
		{
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		} else
		{
			try
			{
				JSONObject addcomentStatus = new JSONObject(addcommentResult);
				// On login_state 0, 3 or 4 the stored session is cleared and MainActivity is
				// started with come_from "Home" and CLEAR_TOP, and this activity finishes, so
				// return_code is never read.
				if (addcomentStatus.getString("login_state").equals("0")
						|| addcomentStatus.getString("login_state").equals("3")
						|| addcomentStatus.getString("login_state").equals("4"))
				{
					activity.dbHelper.clearSession();
					Intent mins = new Intent();
					mins.putExtra("come_from", "Home");
					mins.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mins.setClass(activity, MainActivity.class);
					activity.startActivity(mins);
					activity.finish();
				} else
				{
					if (addcomentStatus.getString("login_state").equals("2"))
					{
						// On login_state 2 the reply carries a new session_id, which is saved both
						// in the helper and in userInfo before the result is handled.
						activity.dbHelper.saveSession(activity.userInfo.getToken(),
								addcomentStatus.getString("session_id"));
						activity.userInfo.setSessionId(addcomentStatus.getString("session_id"));
					}
					if (addcomentStatus.getString("return_code").equals("1"))
					{
						// 显示添加的评论
						JSONObject comentData = new JSONObject(addcomentStatus.getString("return_data"));
						// return_data and comment arrive as JSON text nested inside strings, so
						// each is parsed again; any missing key throws and ends in the catch
						// below.
						JSONObject newComment = new JSONObject(comentData.getString("comment"));
						CommentItem comment = new CommentItem();
						comment.setCommentId(newComment.getString("comment_id"));
						comment.setUserId(newComment.getString("user_id"));
						comment.setAvatar(newComment.getString("avatar"));
						comment.setName(newComment.getString("name"));
						// reply_id is still read, so a reply without that key throws and shows the
						// failure toast.
						@SuppressWarnings("unused")
						String replyId = newComment.getString("reply_id");
						comment.setReplyName(newComment.getString("reply_name"));
						comment.setReplyStatus(newComment.getString("reply_status"));
						comment.setContent(newComment.getString("content"));
						comment.setCreateTime(newComment.getString("create_time"));
						comment.setOccupCompany(newComment.getString("occup_company"));
						comment.setOccupPosition(newComment.getString("occup_position"));
						// Index 0 puts the newest comment first, and setSelection(0) then scrolls
						// the list to it.
						activity.comments.add(0, comment);
						// 更新ListView
						activity.adapter.notifyDataSetChanged();
						// ListView自动滚至顶部
						activity.listView.setSelection(0);

						if (loginInfo.isLoggedIn())
						{
							// 清空评论输入框
							activity.commentInput.setText("");
							activity.commentInput.setHint(activity.getResources().getString(R.string.input_hint));

							// 清空对应ID信息
							activity.replyToId = null;
							activity.replyType = "comment";
						}

						// A comment was just added, so the size here is at least one and the empty
						// layout is hidden.
						if (activity.comments.size() == 0)
						{
							activity.emptyLayout.setVisibility(View.VISIBLE);
						} else
						{
							activity.emptyLayout.setVisibility(View.GONE);
						}

						// The "Activity_Comment_Post_Success" broadcast lets any registered
						// receiver react to the new comment.
						Intent intent = new Intent();
						intent.setAction("Activity_Comment_Post_Success");
						activity.sendBroadcast(intent);
					} else if (addcomentStatus.getString("return_code").equals("0"))
					{
						// return_code 0 shows the server's return_msg in a dialog; any other code
						// gets a generic toast.
						new AlertDialog.Builder(activity).setTitle("提示")
								.setMessage(addcomentStatus.getString("return_msg"))
								.setPositiveButton("确定", null).show();
					} else
					{
						Toast.makeText(this.activity, "发送失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e)
			{
				// A missing key or malformed JSON anywhere above lands here and shows a generic
				// failure toast.
				e.printStackTrace();
				Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
		progressDialog.show();
	}
}

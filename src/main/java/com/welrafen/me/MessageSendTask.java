/*
 * Sends one chat message in the background and, on success, appends the server's copy of it to the
 * conversation. A loading dialog is built in the constructor, shown in onPreExecute and dismissed
 * in onPostExecute, so the task must be started with execute on the UI thread. Session-ending
 * login states return the user to MainActivity, and state "2" saves a new session id first. Return
 * code "1" clears the input when the flag allows and adds the message; "0" shows the server's text
 * in an alert, and other codes show a generic alert.
 */
package com.welrafen.me;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.MessageItem;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;

import org.json.JSONObject;

final class MessageSendTask extends AsyncTask<String, Integer, String>
{
	private SendMessageActivity activity = null;
	private LoadingDialog progressDialog = null;
	private VisibilityFlag message = null;
	private SessionInfo request = null;

	public MessageSendTask(SendMessageActivity activity, VisibilityFlag message,
			SessionInfo request)
	{
		this.activity = activity;

		progressDialog = new LoadingDialog(this.activity);
		// Touching outside the dialog does not close it, so it stays up until the reply has been
		// handled.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setLoadingText("正在发送...");

		this.message = message;
		this.request = request;
	}

	// 发送信息
	private String sendRequest(String... params)
	{
		// Any exception from the API call leaves null, which onPostExecute reports as a connection
		// failure.
		String response = null;

		try
		{
			response = WelraFenApi.friend_send_msg(request, params);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return response;
	}

	protected void onPreExecute()
	{
		super.onPreExecute();

		progressDialog.show();
	}

	protected String doInBackground(String... params)
	{
		return sendRequest(params);
	}

	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);

		progressDialog.dismiss();

		if (result == null)
		{
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT)
					.show();
		}
		else
		{
			try
			{
				JSONObject json = new JSONObject(result);
				String loginState = json.getString("login_state");

				// States "0", "3" and "4" clear stored logins and restart MainActivity with
				// CLEAR_TOP before this activity finishes.
				if (loginState.equals("0") || loginState.equals("3")
						|| loginState.equals("4"))
				{
					activity.database.clearLoginUsers();
					// 转到主界面
					Intent intent = new Intent();

					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
				}
				else
				{
					if (loginState.equals("2"))
					{
						String sessionId = json.getString("session_id");

						// Reloading currentUser after the update makes the next request carry the
						// new session id.
						activity.database.updateSessionId(activity.currentUser.getUserId(), sessionId);
						activity.currentUser = activity.database.getLoginAccount();
					}

					String returnCode = json.getString("return_code");

					if (returnCode.equals("1"))
					{
						// 清空输入框
						if (message.isEnabled())
						{
							// The VisibilityFlag passed in decides whether the input box is
							// cleared; the message is added either way.
							activity.inputEdit.setText("");
						}

						// 解析返回的消息
						JSONObject returnData = new JSONObject(json.getString("return_data"));
						JSONObject msgJson = new JSONObject(returnData.getString("msg"));
						MessageItem msg = new MessageItem();

						if (!(msgJson.getString("type") == null
								|| msgJson.getString("type").equals("")
								|| msgJson.getString("type").equals("null")) &&
							(msgJson.getString("type").equals("sys")))
						{
							// A type of "sys" marks a notice that carries only type and content.
							// Any other type, including an empty one, needs id, user_id, other_id
							// and create_time, and a missing key throws into the catch block.
							msg.setType(msgJson.getString("type"));
							msg.setContent(msgJson.getString("content"));
						}
						else
						{
							msg.setId(msgJson.getString("id"));
							msg.setUserId(msgJson.getString("user_id"));
							msg.setOtherId(msgJson.getString("other_id"));
							msg.setType(msgJson.getString("type"));
							msg.setContent(msgJson.getString("content"));
							msg.setCreateTime(msgJson.getString("create_time"));
						}

						// Appends the new message at the bottom and scrolls to it; with five
						// messages the selection becomes index 4.
						activity.messages.add(msg);
						activity.adapter.notifyDataSetChanged();
						activity.messageList.setSelection(activity.messages.size() - 1);
					}
					else
					{
						// Return code "0" shows the server's own return_msg; any other code shows
						// a generic send-failure alert.
						if (returnCode.equals("0"))
						{
							new AlertDialog.Builder(activity)
									.setTitle("提示")
									.setMessage(json.getString("return_msg"))
									.setPositiveButton("确定", null)
									.show();
						}
						else
						{
							new AlertDialog.Builder(activity)
									.setTitle("提示")
									.setMessage("发送失败，请稍后重试！")
									.setPositiveButton("确定", null)
									.show();
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();

				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}

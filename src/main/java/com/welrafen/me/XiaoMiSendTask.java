/*
 * Sends a chat message to the xiaomi account in two steps on one background thread.
 * welrafen_xiaomi is called first. A session-ending login state or a return code other than "1"
 * goes straight to onPostExecute. On success, the xiaomi profile is broadcast and the message is
 * sent to that profile's user id through friend_send_msg. onPostExecute then closes the loading
 * dialog and handles whichever reply arrived: session-ending states leave for the main screen,
 * state "2" stores a new session id, and code "1" appends the returned message.
 */
package com.welrafen.me;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.MessageItem;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;

import org.json.JSONObject;

final class XiaoMiSendTask extends AsyncTask<String, Integer, String>
{
	private SendMessageActivity activity = null;
	private LoadingDialog progressDialog = null;
	private VisibilityFlag message = null;
	private SessionInfo request = null;
	
	public XiaoMiSendTask(SendMessageActivity activity, VisibilityFlag message,
			SessionInfo request)
	{
		this.activity = activity;

		progressDialog = new LoadingDialog(this.activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setLoadingText("正在发送...");
		this.message = message;
		this.request = request;
	}
	
	// 发送小蜜信息
	private String sendXiaomiMessage(String... params)
	{
		// Any exception in either call, including parsing the first reply, leaves null, so
		// onPostExecute reports a connection failure.
		String response = null;
		
		try
		{
			String xiaomiResponse = WelraFenApi.welrafen_xiaomi(request);
			JSONObject xiaomiResponseJson = new JSONObject(xiaomiResponse);
			String xiaomiLoginState = xiaomiResponseJson.getString("login_state");
			
			// 指定了退出登录信息
			if (xiaomiLoginState.equals("0") ||
				xiaomiLoginState.equals("3") ||
				xiaomiLoginState.equals("4"))
			{
				// Session-ending states aren't acted on here; the reply is returned so the UI
				// thread can clear the login and redirect.
				response = xiaomiResponse;
			}
			else
			{
				String returnCode = xiaomiResponseJson.getString("return_code");
				
				if (!returnCode.equals("1"))
				{
					// A failed lookup is forwarded unchanged, and its return_code and return_msg
					// drive the alert shown later.
					response = xiaomiResponse;
				}
				else
				{
					JSONObject returnData = new JSONObject(xiaomiResponseJson.getString("return_data"));
					xiaomiResponseJson = new JSONObject(returnData.getString("xiaomi_info"));
					
					// The load_welrafen_xiaomi_info broadcast gives receivers the profile fields
					// and the raw xiaomi_info JSON before the message is sent.
					Intent intent = new Intent();

					intent.setAction("load_welrafen_xiaomi_info");
					intent.putExtra("user_id", xiaomiResponseJson.getString("user_id"));
					intent.putExtra("avatar", xiaomiResponseJson.getString("avatar"));
					intent.putExtra("name", xiaomiResponseJson.getString("name"));
					intent.putExtra("summary", xiaomiResponseJson.getString("summary"));
					intent.putExtra("xiaomi_info", returnData.getString("xiaomi_info"));
					activity.sendBroadcast(intent);

					// Overwrites the caller's first argument with the xiaomi user id, so the
					// message goes to that account whatever params[0] held; an empty params array
					// throws here and ends as a null result.
					params[0] = xiaomiResponseJson.getString("user_id");
					response = WelraFenApi.friend_send_msg(request, params);
				}
			}
			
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
		return sendXiaomiMessage(params);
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

				// 退出登录信息
				if (loginState.equals("0") || loginState.equals("3")
						|| loginState.equals("4"))
				{
					// This path shows the server's login_msg before clearing stored logins, then
					// hands the redirect to ImageUtils.startMainActivity.
					Toast.makeText(activity, json.getString("login_msg"), Toast.LENGTH_SHORT).show();
					activity.database.clearLoginUsers();
					// 转到主界面
					ImageUtils.startMainActivity(activity);
				}
				else
				{
					if (loginState.equals("2"))
					{
						String sessionId = json.getString("session_id");

						// Saves the new session id and reloads currentUser so the next request
						// carries it.
						activity.database.updateSessionId(activity.currentUser.getUserId(), sessionId);
						activity.currentUser = activity.database.getLoginAccount();
					}
					
					String returnCode = json.getString("return_code");

					if (returnCode.equals("1"))
					{
						// 清空输入框
						if (message.isEnabled())
						{
							activity.inputEdit.setText("");
						}

						// 解析返回的消息
						JSONObject returnData = new JSONObject(json.getString("return_data"));
						JSONObject msgJson = new JSONObject(returnData.getString("msg"));
						MessageItem msg = new MessageItem();

						// "sys" replies keep only type and content; other replies need all six
						// keys, or the catch block shows the failure toast.
						if (!(msgJson.getString("type") == null
								|| msgJson.getString("type").equals("")
								|| msgJson.getString("type").equals("null")) &&
							(msgJson.getString("type").equals("sys")))
						{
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

						// Appends at the bottom and scrolls there; with five messages the
						// selection becomes index 4.
						activity.messages.add(msg);
						activity.adapter.notifyDataSetChanged();
						activity.messageList.setSelection(activity.messages.size() - 1);
					}
					else
					{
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

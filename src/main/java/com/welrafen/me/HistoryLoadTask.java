/*
 * Loads a conversation's history on a background thread and rebuilds the activity's message list
 * from it. doInBackground calls friend_message_details with the session and the task arguments;
 * any exception becomes null, which onPostExecute reports as a connection failure. On the UI
 * thread, login_state decides between returning to MainActivity and handling the data, and state
 * "2" first stores a new session id. Return code "1" replaces activity.messages, installs a new
 * MessageAdapter and queues picture URLs; other codes show a toast. Every path ends the
 * pull-to-refresh state.
 */
package com.welrafen.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.MessageItem;
import com.welrafen.model.DaKaRecord;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class HistoryLoadTask extends AsyncTask<String, Integer, String>
{
	private SendMessageActivity activity = null;
	private SessionInfo user = null;

	public HistoryLoadTask(SendMessageActivity activity, SessionInfo user)
	{
		this.activity = activity;
		this.user = user;
	}

	// 请求消息详情
	private String requestMessageDetails(String... params)
	{
		// Returns null instead of throwing, so every network or API failure reaches onPostExecute
		// as the same null.
		String response = null;

		try
		{
			response = WelraFenApi.friend_message_details(user, params);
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
	}

	protected String doInBackground(String... params)
	{
		return requestMessageDetails(params);
	}

	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);

		// Closes the activity's loading dialog, if one is up, before any outcome is handled.
		if ((activity.loadingDialog != null) && activity.loadingDialog.isShowing())
		{
			activity.loadingDialog.dismiss();
		}

		if (result == null)
		{
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			activity.messageList.onRefreshComplete();
		}
		else
		{
			try
			{
				// 解释历史消息详情
				JSONObject responseJson = new JSONObject(result);
				String loginState = responseJson.getString("login_state");

				// States "0", "3" and "4" all end the session: stored logins are cleared,
				// MainActivity starts with CLEAR_TOP so activities above it are removed, and this
				// activity finishes.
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
						// State "2" carries a replacement session id; it is saved for the current
						// user and currentUser is reloaded so later requests use it.
						String sessionId = responseJson.getString("session_id");

						activity.database.updateSessionId(activity.currentUser.getUserId(), sessionId);
						activity.currentUser = activity.database.getLoginAccount();
					}

					// 解释历史消息详情
					String returnCode = responseJson.getString("return_code");

					if (returnCode.equals("1"))
					{
						responseJson = new JSONObject(responseJson.getString("return_data"));
						// The list is replaced rather than appended to, so a refresh never
						// duplicates earlier history.
						activity.messages = new ArrayList<MessageItem>();

						JSONArray messageDetailsJson = new JSONArray(responseJson.getString("list"));
						ArrayList<String> paths = new ArrayList<String>();

						for (int idx = 0; idx < messageDetailsJson.length(); idx++)
						{
							MessageItem msg = new MessageItem();
							msg.setId(messageDetailsJson.getJSONObject(idx).getString("id"));
							msg.setUserId(messageDetailsJson.getJSONObject(idx).getString("user_id"));
							msg.setOtherId(messageDetailsJson.getJSONObject(idx).getString("other_id"));
							msg.setType(messageDetailsJson.getJSONObject(idx).getString("type"));
							msg.setContent(messageDetailsJson.getJSONObject(idx).getString("content"));
							msg.setCreateTime(messageDetailsJson.getJSONObject(idx).getString("create_time"));
							// delete_flag and app_flag are read but not kept; getString still
							// throws if either key is absent, which sends the whole response to
							// the catch block.
							messageDetailsJson.getJSONObject(idx).getString("delete_flag");
							messageDetailsJson.getJSONObject(idx).getString("app_flag");
							msg.setMsgType(messageDetailsJson.getJSONObject(idx).getString("msg_type"));
							msg.setSubType(messageDetailsJson.getJSONObject(idx).getString("sub_type"));
							msg.setPic(messageDetailsJson.getJSONObject(idx).getString("pic"));
							msg.setTitle(messageDetailsJson.getJSONObject(idx).getString("title"));

							// Only pic values that are present, non-empty and not the text "null"
							// are queued for download.
							if (!messageDetailsJson.getJSONObject(idx).isNull("pic")
									&& !messageDetailsJson.getJSONObject(idx).getString("pic").equals("")
									&& !messageDetailsJson.getJSONObject(idx).getString("pic").equals("null"))
							{
								paths.add(messageDetailsJson.getJSONObject(idx).getString("pic"));
							}

							DaKaRecord dakaRecordDb = new DaKaRecord();
							
							// A non-empty params field must itself be JSON that holds bigka_id; an
							// empty one leaves the DaKaRecord blank, but every message still gets
							// one.
							if (!messageDetailsJson.getJSONObject(idx).getString("params").equals(""))
							{
								JSONObject jo = new JSONObject(messageDetailsJson.getJSONObject(idx).getString("params"));
								dakaRecordDb.setBigkaId(jo.getString("bigka_id"));
							}
							
							msg.setDaKaRecord(dakaRecordDb);
							// Inserting at index 0 reverses the server order: items A, B, C end up
							// as C, B, A, so the server's first item sits last, where the
							// selection below scrolls.
							activity.messages.add(0, msg);
						}

						activity.adapter = new MessageAdapter(activity);
						activity.messageList.setAdapterWithUpdateTime(activity.adapter);
						// Scrolls to the last row; with three messages that is index 2.
						activity.messageList.setSelection(activity.messages.size() - 1);

						// 加载图片
						activity.avatarLoader.addPictureUrls(paths);
					}
					else
					{
						if (returnCode.equals("0"))
						{
							Toast.makeText(activity, responseJson.getString("return_msg"),
									Toast.LENGTH_SHORT).show();
						}
						else
						{
							Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// 刷新列表
				activity.adapter.notifyDataSetChanged();

				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}

			activity.messageList.onRefreshComplete();
		}
	}
}

/*
 * Sends friend requests to a batch of users and reports the outcome. onPreExecute shows a loading
 * dialog that outside touches do not dismiss, and a runs on the background thread, posting the ids
 * as a JSON array. onPostExecute handles the reply: on success it toasts and returns to
 * ContactsActivity, on a rejected request it shows the server's message, and on an ended login it
 * clears the session.
 */
package com.welrafen;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.activity.WelraFenApi;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.me.ContactsActivity;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;

import org.json.JSONObject;

final class SendRequestTask extends AsyncTask
{
	private AddMobileContactsActivity activity;
	private LoadingDialog dialog = null;
	private SessionInfo account = null;
	private ArrayList userIds = null;

	public SendRequestTask(AddMobileContactsActivity paramActivity, SessionInfo paramSessionInfo,
			ArrayList paramArrayList) {
		this.activity = paramActivity;
		this.dialog = new LoadingDialog(this.activity);
		this.dialog.setCanceledOnTouchOutside(false);
		this.dialog.setMessage("正在发送好友申请...");
		this.account = paramSessionInfo;
		this.userIds = paramArrayList;
	}

	/**
	 * Appends the ids to params[0]: two ids give prefix + ["id1","id2"], and an empty list gives
	 * prefix + []. The loop runs userIds.size() times but reads each id from
	 * activity.selectedUserIds. Any exception returns null.
	 */
	private String a(String[] paramArrayOfString)
	{
		String str = null;
		try 
		{
			str = paramArrayOfString[0];
			paramArrayOfString[0] = (str + "[");
			for (int i = 0; i < this.userIds.size(); i++) 
			{
				str = paramArrayOfString[0];
				paramArrayOfString[0] = (str + "\"" + (String)this.activity.selectedUserIds.get(i) + "\"");
				if (i != this.userIds.size() - 1) 
				{
					str = paramArrayOfString[0];
					paramArrayOfString[0] = (str + ",");
				}
			}
			
			str = paramArrayOfString[0];
			paramArrayOfString[0] = (str + "]");
		   
			str = WelraFenApi.batched_send_friends_application(account, paramArrayOfString);
		   
		} 
		catch (Exception localException) {
			localException.printStackTrace();
			str = null;
		}

		return str;
	}

	protected final Object doInBackground(Object[] arrayOfObject)
	{
		return a((String[])arrayOfObject);
	}

	protected final void onPostExecute(Object paramObject) {
		String str = (String)paramObject;
		super.onPostExecute(str);
		this.dialog.dismiss();
		// A null result covers both a failed call and an exception while building the request.
		if (str == null) {
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置", 0).show();
		}
		else {
			try {
				JSONObject localJSONObject = new JSONObject(str);
				// Login states 0, 3 and 4 mean the session is over; state 2 carries a fresh
				// session id that is stored before the return code is read.
				if ((!localJSONObject.getString("login_state").equals("0")) && (!localJSONObject.getString("login_state").equals("3")) && (!localJSONObject.getString("login_state").equals("4"))) {
					if (localJSONObject.getString("login_state").equals("2")) {
						this.activity.account.updateSessionId(this.activity.sessionInfo.getUserId(), localJSONObject.getString("session_id"));
						this.activity.sessionInfo = this.activity.account.getSessionInfo();
					}
					if (localJSONObject.getString("return_code").equals("1"))
					{
						Toast.makeText(this.activity, "发送请求成功", 0).show();
						// On success the screen goes to ContactsActivity and this activity
						// finishes, so going back does not lead here.
						Intent localIntent = new Intent();
						localIntent.setFlags(67108864);
						localIntent.setClass(this.activity, ContactsActivity.class);
						this.activity.startActivity(localIntent);
						this.activity.finish();
					} else if (localJSONObject.getString("return_code").equals("0")) {
						new AlertDialog.Builder(this.activity).setTitle("提示").setMessage(localJSONObject.getString("return_msg")).setPositiveButton("确定", null).show();
					}
					else {
						new AlertDialog.Builder(this.activity).setTitle("提示").setMessage("发送请求失败，请稍后重试！").setPositiveButton("确定", null).show();
					}
				}
				else {
					Toast.makeText(this.activity, localJSONObject.getString("login_msg"), 0).show();
					this.activity.account.clearSession();
					ImageUtils.startMainActivity(this.activity);
				}
			} catch (Exception localException) {
				// JSON errors, such as a missing key, end up here with a generic failure toast.
				localException.printStackTrace();
				Toast.makeText(this.activity, "网络访问失败，请稍后重试", 0).show();
			}
		}
	}

	protected final void onPreExecute() {
		super.onPreExecute();
		this.dialog.show(); 
	}
}

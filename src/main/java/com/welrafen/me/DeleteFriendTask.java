/*
 * Deletes a friend on the server off the UI thread, then updates the UI and the local store.
 * onPreExecute shows a loading dialog, and doInBackground passes the execute() arguments to
 * WelraFenApi.del_friends. onPostExecute dismisses the dialog and reads login_state and
 * return_code from the JSON reply. The constructor's userId and contactId are used only for the
 * local deletion after success.
 */
package com.welrafen.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;

import org.json.JSONObject;

final class DeleteFriendTask extends AsyncTask<String, Void, String>
{
	private ContactsActivity activity;
	private LoadingDialog progressDialog;
	private SessionInfo session;
	private String userId;
	private String contactId;
	
	{
		this.progressDialog = null;
		this.session = null;
		this.userId = null;
		this.contactId = null;
	}
	
	public DeleteFriendTask(final ContactsActivity context, SessionInfo session, String userId, String contactId)
	{
		super();
		this.activity = context;
		this.progressDialog = new LoadingDialog(context);
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setLoadingText("正在删除...");
		this.session = session;
		this.userId = userId;
		this.contactId = contactId;
	}
	
	private String deleteFriend(String... userId) 
	{
		// Stays null when the API call throws, which onPostExecute reports as a connection
		// failure.
		String result = null;
		try {
			result = WelraFenApi.del_friends(session, userId);

			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	protected final String doInBackground(String... params) 
	{
		return deleteFriend(params);
	}
	
	@Override
	protected final void onPostExecute(String result) 
	{
		super.onPostExecute(result);
		 this.progressDialog.dismiss();
		if (result == null)
		{
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		} 
		else 
		{
			try 
			{
				JSONObject json = new JSONObject(result);
				// login_state 0, 3 or 4 ends the session. Stored logins are cleared and
				// MainActivity is started with CLEAR_TOP before this activity finishes, so
				// return_code is never checked.
				if (json.getString("login_state").equals("0")
						|| json.getString("login_state").equals("3")
						|| json.getString("login_state").equals("4")) 
				{
					this.activity.dataManager.clearLoginUsers();
					Intent intent =  new Intent();
		        	intent.putExtra("come_from", "Home");
		        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	intent.setClass(activity, MainActivity.class);
		        	activity.startActivity(intent);
		        	activity.finish();
				}
				else
				{
					if (json.getString("login_state").equals("2"))
					{
						// login_state 2 carries a new session_id. The token is saved and
						// currentUser reloaded, then processing falls through to the return_code
						// check.
						this.activity.dataManager.updateSessionToken(this.activity.currentUser.getUserId(), json.getString("session_id"));
						
						/* 更新当前登录用户信息 */
						this.activity.currentUser = this.activity.dataManager.getLoginAccount();
					}
					
					if (json.getString("return_code").equals("1"))
					{
						Toast.makeText(activity, "删除好友成功", Toast.LENGTH_SHORT).show();
						// Local removal and the "new_friend" broadcast happen only on return_code
						// 1.
						this.activity.dataManager.deleteContact(userId, contactId);
						Intent intent = new Intent();
						intent.setAction("new_friend");
						this.activity.sendBroadcast(intent);
					}
					else if (json.getString("return_code").equals("0"))
					{
						Toast.makeText(activity, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(activity, "删除失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
				
		
			} 
			catch (Exception e)
			{
				// Also reached when a key such as login_state or msg is missing, since getString
				// throws JSONException.
				e.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected final void onPreExecute() 
	{
		super.onPreExecute();
		
		this.progressDialog.show();
	}
}

/*
 * Posts a comment in the background while a loading dialog shows, then reads the JSON reply on the
 * main thread. The login_state field is checked first: states 0, 3 and 4 end the session and
 * return to MainActivity, and state 2 refreshes the stored session id and carries on. Only then is
 * return_code read; a value of 1 raises the comment count of the matching item in the activity's
 * list.
 */
package com.welrafen.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.R;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.UserSession;

import org.json.JSONObject;

final class SendMessageTask extends AsyncTask<String, Void, String> {
	
	private MySupplyInfoActivity activity = null;	// 父Activity
	private LoadingDialog progressDialog = null;	// 请稍候
	private UserSession item = null;
	/**
	 * Id of the list item whose comment count is raised on success.
	 */
	private String peerId = null;
	
	public SendMessageTask(MySupplyInfoActivity activity, UserSession item, String peerId) {
		
		this.activity = activity;
		this.progressDialog = new LoadingDialog(activity);
		// Touches outside the dialog do not dismiss it while the request runs.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在发送...");
		this.item = item;
		this.peerId = peerId;
		
	}

	@Override
    protected final String doInBackground(String... params) {
        
		String info = null;
		try {
			info = HttpUtil.postUserComments(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
		
    }
	
	@Override
	protected final void onPostExecute(String result) {
		
		super.onPostExecute(result);
		
		progressDialog.dismiss();
		// A null result means doInBackground caught an exception, and it is shown as a network
		// failure.
		if (result == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject jsonObject = new JSONObject(result);	// result来自doInBackground的返回值
				if (jsonObject.getString("login_state").equals("0")
						|| jsonObject.getString("login_state").equals("3")
						|| jsonObject.getString("login_state").equals("4")) {
					
					Intent intent = null;
					if (jsonObject.getString("login_state").equals("0")) {		// 0(未登录或登录超时)
						Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
					} else if (jsonObject.getString("login_state").equals("3")) {	// 3(密码已修改)
						Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
					} else if (jsonObject.getString("login_state").equals("4")) {	// 4(该用户在其他设备上登录)
						Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
					}
					// Stored login data is cleared before MainActivity is started with
					// FLAG_ACTIVITY_CLEAR_TOP and this activity finishes, so the user has to log
					// in again.
					activity.sessionHelper.clearLoginInfo();
					intent = new Intent();
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
					
				} else {
					if (jsonObject.getString("login_state").equals("2")) {		// 2(更新session_id)
						// The new session id is saved both in storage and in the in-memory
						// session, so later requests built from sessionInfo use it.
						activity.sessionHelper.updateSessionId(activity.sessionInfo.getUserId(), jsonObject.getString("session_id"));
						activity.sessionInfo.setSessionId(jsonObject.getString("session_id"));
					}
					if (jsonObject.getString("return_code").equals("1")) {
						
						// When isLoggedIn is true, the input box is emptied and its hint is reset.
						if (item.isLoggedIn()) {
							activity.searchInput.setHint(activity.getResources().getString(R.string.me_supply_info_searchinput));
							activity.searchInput.setText("");
						}
						
						// Every item whose id equals peerId gets its count raised by one; for
						// example, "7" becomes "8".
						for (int i = 0 ; i < activity.items.size() ; i++) {
							if (activity.items.get(i).getId().equals(peerId)) {
								activity.items.get(i).setCommentCounts((Integer.parseInt(activity.items.get(i).getCommentCounts())+1)+"");
								activity.listAdapter.notifyDataSetChanged();
							}
						}
						
					} else if (jsonObject.getString("return_code").equals("0")) {
						Toast.makeText(activity, jsonObject.getString("return_msg"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, "发送失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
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

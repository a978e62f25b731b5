/*
 * Sends acceptance of a friend application to the server off the main thread and applies the JSON
 * reply to FriendInviteActivity. onPreExecute shows a loading dialog, doInBackground passes the
 * ids to WelraFenApi.friend_apply_agree, and onPostExecute parses the reply. A login_state of "0",
 * "3" or "4" clears the stored login and returns to the main activity, while "2" stores a new
 * session id before the result is handled. On success the applicant's row is marked so the adapter
 * hides its accept button.
 */
package com.welrafen.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.activity.WelraFenApi;
import com.welrafen.ImageUtils;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;
import com.welrafen.model.FriendApply;

import org.json.JSONObject;
import com.welrafen.data.AppDao;

/**
 * 接受朋友申请的异步任务，需要json数据提供api
 */
final class AcceptFriendApplyTask extends AsyncTask<String, Void, String> {

	private FriendInviteActivity activity = null;

	private LoadingDialog progressDialog = null;

	private SessionInfo session = null;

	private FriendApply friendApply = null;
	
	public AcceptFriendApplyTask(FriendInviteActivity activity, SessionInfo session, FriendApply friendApply) {
		this.activity = activity;
		this.progressDialog = new LoadingDialog(this.activity);
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setLoadingText("正在接受...");
		this.session = session;
		this.friendApply = friendApply;
	}

	/**
	 * 接受好友申请
	 */
	private String acceptFriendApply(String... params) {
		String result = null;
		try {		
			// Any exception, including a network failure, leaves result null, and onPostExecute
			// reports that as a connection failure.
			result = WelraFenApi.friend_apply_agree(session, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	protected String doInBackground(String... params) {
		return acceptFriendApply(params);
	}

	@Override
	protected void onPostExecute(String result) {
		/*显示结果*/
		String acceptFriendApplyResult = result;
		super.onPostExecute(acceptFriendApplyResult);
		// The dialog is dismissed before any branch, so every outcome closes it, including a null
		// reply or a parse error.
		this.progressDialog.dismiss();
		if(acceptFriendApplyResult == null)	{
			 Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		 } else {
			 try {
				 JSONObject object = new JSONObject(acceptFriendApplyResult);
				 // JSONObject.getString throws when a key is missing, which lands in the catch
				 // below and shows the generic failure toast.
				 if(object.getString("login_state").equals("0") || object.getString("login_state").equals("3") || object.getString("login_state").equals("4")) {
					 Toast.makeText(this.activity, object.getString("login_msg"), Toast.LENGTH_SHORT).show();
					 this.activity.userStore.clearLoginInfo();
					 ImageUtils.startMainActivity(this.activity);
				 } else {
					 /*如果session过期则重绑定*/
					 if(object.getString("login_state").equals("2")){
						 // Only the activity's session is rebound here; this task's own session
						 // field keeps its old value.
						 this.activity.userStore.updateSessionId(this.activity.session.getUserId(), object.getString("session_id"));
						 this.activity.session = new AppDao(this.activity).getLoginAccount();
					 }
					 if (object.getString("return_code").equals("1")) {
						 Toast.makeText(this.activity, "已添加对方为好友", Toast.LENGTH_SHORT).show();
	 				    	 Intent intent = new Intent(); 
	 				    	 intent.setAction("added_new_friend");
	 				    	 this.activity.sendBroadcast(intent);
	 				    	 // Matches by user id alone and stops at the first hit. Setting
	 				    	 // NotPass to "Y" makes FriendInviteAdapter hide the accept button and
	 				    	 // show actionView for that row.
	 				    	 for(int i=0;i<this.activity.applyList.size();i++) {
	 				    		 if(this.activity.applyList.get(i).getUserId().equals(this.friendApply.getUserId())) {
	 				    			 this.activity.applyList.get(i).setNotPass("Y");
	 				    			 this.activity.adapter.notifyDataSetChanged();
	 				    			 break;
	 				    		 }
	 				    	 }
					 } else if(object.getString("return_code").equals("0")) {
						 Toast.makeText(this.activity, object.getString("return_msg"), Toast.LENGTH_SHORT).show();
					 } else {
						 Toast.makeText(this.activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					 }
				 }
		 	 }	catch(Exception e) {
			 	e.printStackTrace();
			 	Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
		 	 }
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.progressDialog.show();
	}

}

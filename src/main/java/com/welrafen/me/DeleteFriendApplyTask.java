/*
 * Deletes one friend application on the server in the background and updates FriendInviteActivity
 * from the JSON reply. doInBackground sends the application id through
 * WelraFenApi.del_friend_apply. onPostExecute handles login_state the same way as the other tasks
 * here; on success it lowers the shared push tag count, sends "contacts" and "me" broadcasts, and
 * removes the row. The task shows no dialog of its own and only dismisses the activity's
 * progressDialog if one is showing.
 */
package com.welrafen.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.MyPushMessageReceiver;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.ImageUtils;
import com.welrafen.model.SessionInfo;

import org.json.JSONObject;
import com.welrafen.data.AppDao;

/**
 * 删除好友申请的异步任务，需要json数据提供api
 */
final class DeleteFriendApplyTask extends AsyncTask<String, Void, String> {

	private FriendInviteActivity activity = null;
	private SessionInfo session = null;
	private String userId = null;
	private String applyId = null;
	
	public DeleteFriendApplyTask(FriendInviteActivity activity, SessionInfo session, String userId, String applyId) {
		this.activity = activity;
		this.session = session;
		this.userId = userId;
		this.applyId = applyId;
	}

	/**
	 * 删除好友申请
	 */
	private String deleteFriendApply(String... params) {
		String result = null;
		try {
			// Exceptions are swallowed, so result stays null and onPostExecute reports a
			// connection failure.
			result = WelraFenApi.del_friend_apply(session, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	protected String doInBackground(String... params) {
		return deleteFriendApply(params);
	}

	@Override
	protected void onPostExecute(String result) {
		/*显示结果*/
		 String deleteFriendApplyResult = result;
		 super.onPostExecute(deleteFriendApplyResult);
		 if(this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {			
			 this.activity.progressDialog.dismiss();
		 }
		 if(deleteFriendApplyResult == null)	{	
			 Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			 // The pull-to-refresh state on friendListView is ended only in this null-reply
			 // branch.
			 this.activity.friendListView.onRefreshComplete();
		 } else {
			 try {
				 JSONObject object = new JSONObject(deleteFriendApplyResult);
				 if(object.getString("login_state").equals("0") || object.getString("login_state").equals("3") || object.getString("login_state").equals("4")) {
					 Toast.makeText(this.activity, object.getString("login_msg"), Toast.LENGTH_SHORT).show();
					 this.activity.userStore.clearLoginInfo();
					 ImageUtils.startMainActivity(this.activity);
				 } else {
					 /*如果session过期则重绑定*/
					 if(object.getString("login_state").equals("2")){
						 this.activity.userStore.updateSessionId(this.activity.session.getUserId(), object.getString("session_id"));
						 this.activity.session = new AppDao(this.activity).getLoginAccount();
					 }
					 if (object.getString("return_code").equals("1")) {
						// The counter is clamped so that a delete made when the count is already 0
						// leaves it at 0 rather than -1.
						MyPushMessageReceiver.tagCount -- ;
	 			    	 if(MyPushMessageReceiver.tagCount < 0) MyPushMessageReceiver.tagCount = 0;
						 Intent intent = new Intent();
	 				     intent.setAction("contacts");
	 				     this.activity.sendBroadcast(intent);				 
	 				     // The same Intent is reused. The first broadcast has already gone out
	 				     // with "contacts", so changing the action sends a second broadcast with
	 				     // "me".
	 				     intent.setAction("me");
	 				     this.activity.sendBroadcast(intent);
	 				     for(int i=0;i<activity.applyList.size();i++) {
	 				    	 // Both the user id and the application id must match, so another
	 				    	 // application from the same user stays in the list.
	 				    	 if(activity.applyList.get(i).getUserId().equals(userId) && activity.applyList.get(i).getApplyId().equals(applyId)) {
	 				    		 activity.applyList.remove(i);
	 				    		 activity.adapter.notifyDataSetChanged();
	 				    		 break;
	 				    	 }
	 				     }
	 				     // Visibility is recomputed after the removal: deleting the last row shows
	 				     // chatLinearLayout, and any remaining row hides it.
	 				     if(activity.applyList.size() == 0) activity.chatLinearLayout.setVisibility(View.VISIBLE);
	 				     else activity.chatLinearLayout.setVisibility(View.GONE);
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
	}

}

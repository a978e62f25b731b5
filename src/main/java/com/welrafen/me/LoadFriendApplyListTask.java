/*
 * Fetches the friend application list for the session in the background and rebuilds
 * FriendInviteActivity's list from the JSON reply. doInBackground calls
 * WelraFenApi.friend_apply_list with only the session. onPostExecute handles login_state like the
 * accept and delete tasks; on success it replaces applyList, installs a new FriendInviteAdapter,
 * preloads avatars and toggles the empty view. The pull-to-refresh state on listView is ended on
 * every outcome.
 */
package com.welrafen.me;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.activity.WelraFenApi;
import com.welrafen.ImageUtils;
import com.welrafen.model.SessionInfo;
import com.welrafen.model.FriendApply;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加载好友申请列表的异步任务，需要json数据提供api
 */
final class LoadFriendApplyListTask extends AsyncTask<String, Void, String> {

	private FriendInviteActivity activity = null;

	private SessionInfo session = null;
	
	public LoadFriendApplyListTask(FriendInviteActivity activity, SessionInfo session) {
		this.activity = activity;
		this.session = session;
	}

	/**
	 * 获得朋友申请列表
	 */
	private String loadFriendApplyList(String... params) {
		String result = null;
		try {
			// Exceptions are swallowed, so a failure reaches onPostExecute as null.
			result = WelraFenApi.friend_apply_list(session);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	protected String doInBackground(String... params) {
		return loadFriendApplyList(params);
	}

	@Override
	protected void onPostExecute(String result) {
		/*显示结果*/
		String listResult = (String)result;
		super.onPostExecute(listResult);
		if(this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {			
			 this.activity.progressDialog.dismiss();
		}
		if(listResult == null) {
			 Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			 this.activity.listView.onRefreshComplete();
		 } else {
			 try {
				 JSONObject object = new JSONObject(listResult);
				 if(object.getString("login_state").equals("0") || object.getString("login_state").equals("3") || object.getString("login_state").equals("4")) {
					 Toast.makeText(this.activity, object.getString("login_msg"), Toast.LENGTH_SHORT).show();
					 this.activity.userStore.clearLoginInfo();
					 ImageUtils.startMainActivity(this.activity);
				 } else {
					 /*如果session过期则重绑定*/
					 if(object.getString("login_state").equals("2")){
						 this.activity.userStore.updateSessionId(this.activity.session.getUserId(), object.getString("session_id"));
						 // Rebinds the session from userStore.getLoginInfo after saving the new
						 // session id, so later tasks built with activity.session carry the new
						 // id.
						 this.activity.session = this.activity.userStore.getLoginInfo();
					 }
					 if (object.getString("return_code").equals("1")) {
						 JSONObject returnObject = new JSONObject(object.getString("return_data"));
						 List<String> avatars = new ArrayList<String>();
			 			 // A fresh list replaces applyList on every successful load, so rows from
			 			 // an earlier load never linger or duplicate.
			 			 this.activity.applyList = new ArrayList<FriendApply>();
						 JSONArray array = new JSONArray(returnObject.getString("list"));
						 for(int i=0;i<array.length();i++){
							 FriendApply apply = new FriendApply();
							 // Each of these getString calls throws if its key is missing, which
							 // aborts the load and shows the generic failure toast.
							 apply.setApplyId(array.getJSONObject(i).getString("apply_id"));
							 apply.setName(array.getJSONObject(i).getString("name"));
							 apply.setImagePath(array.getJSONObject(i).getString("avatar"));
							 apply.setUserId(array.getJSONObject(i).getString("user_id"));
							 array.getJSONObject(i).getString("other_id");
							 apply.setNotPass(array.getJSONObject(i).getString("not_pass"));
							 apply.setApplyText(array.getJSONObject(i).getString("apply_text"));
							 
							 // isNull is checked first because org.json's getString returns the
							 // text "null" for a JSON null.
							 String wxAvatar = array.getJSONObject(i).isNull("wx_avatar") ? null : array.getJSONObject(i).getString("wx_avatar");
							 apply.setWxAvatar(wxAvatar);

							 String defAvatar = array.getJSONObject(i).isNull("avatar") ? null : array.getJSONObject(i).getString("avatar");
							 String avatar = array.getJSONObject(i).isNull("wx_avatar") ? null : array.getJSONObject(i).getString("wx_avatar");
							 // Picks the same avatar the adapter will show: avatar, unless it is
							 // empty or the default_a.png path; otherwise wx_avatar, with an empty
							 // wx_avatar becoming null. For an avatar of
							 // "/static/img/app/default_a.png" and a wx_avatar of "", the entry is
							 // null.
							 if(defAvatar != null && !defAvatar.equals("") && !defAvatar.equals("/static/img/app/default_a.png")) {
								 avatar = defAvatar;
							 } else if(avatar != null && avatar.equals("")) {
								 avatar = null;
							 }
							 this.activity.applyList.add(apply);
							 // avatars stays index-aligned with applyList because exactly one
							 // entry, null included, is added for each application.
							 avatars.add(avatar);
 						 }
						 // A new adapter is set on each load, and avatarPreloader receives the
						 // gathered avatar paths afterwards.
						 this.activity.adapter = new FriendInviteAdapter(this.activity);						 
						 this.activity.listView.setAdapterWithUpdateTime(this.activity.adapter);
						 this.activity.avatarPreloader.preload(avatars);
						 if(this.activity.applyList.size() == 0) this.activity.emptyView.setVisibility(View.VISIBLE);
		 				 else this.activity.emptyView.setVisibility(View.GONE);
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
			 // Runs after a success and after every handled failure alike, so the pull-to-refresh
			 // indicator always stops.
			 this.activity.listView.onRefreshComplete();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}

/*
 * Reloads the first page of an event's registered members for EventJoinMemberActivity.
 * doInBackground passes the string arguments to the list API and returns the raw JSON text, or
 * null if the call throws. onPostExecute then runs on the UI thread, dismisses the loading dialog
 * and interprets the reply. An expired login clears stored users and returns to MainActivity,
 * while a renewed login stores the new session token. On success the member list is cleared and
 * rebuilt, the VisibilityFlag is switched off, load-more is set from the page size, and avatar
 * URLs are queued for download.
 */
package com.welrafen.discovery;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.bean.ForbiddenInfo;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.GroupMember;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class LoadMembersTask extends AsyncTask<Object, Void, Object> {
	
	private EventJoinMemberActivity activity = null;
	
	// 加载状态
	private VisibilityFlag userInfo = null;
	// 缓存当前帐号信息
	private SessionInfo session = null;
	
	public LoadMembersTask(EventJoinMemberActivity activity,
			               VisibilityFlag userInfo,
			               SessionInfo session) {
		this.activity = activity;
		this.userInfo = userInfo;
		this.session = session;
	}
	
	/**
	 * 获取活动报名用户列表
	 * @param param 参数
	 * @return 返回结果
	 */
	private String fetchUserList(String ... param) {
		// ret stays null when the API call throws, and onPostExecute reports that as a network
		// failure.
		String ret = null;
		try {
			ret = WelraFenApi.activity_reg_user_list(session, param);
		} catch (Exception ex) {
			ex.printStackTrace();
		} 
		return ret;
	}
	
	// 当任务被调用后执行
	@Override
	protected final Object doInBackground(Object ... params) {
		// The task's arguments are forwarded unchanged as the request parameters.
		return fetchUserList((String [])params);
	}
	
	// 在doInBackground方法执行结束之后在运行
	@Override
	protected final void onPostExecute(Object result) {
		// 先调用任务正常退出函数
		super.onPostExecute((String)result);
		
		// The dialog is dismissed before anything else, so it closes on every outcome, failures
		// included.
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		
		if (result == null) {	// 网络链接失败
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			// The refresh indicator is stopped here because the shared call at the end of the else
			// branch is not reached on this path.
			activity.memberList.onRefreshComplete();
		} else {
			try {
				JSONObject object = new JSONObject((String)result);
				// Login states 0, 3 and 4 end the session; any other value continues to the
				// return_code check. A missing login_state key throws and lands in the catch.
				if (object.getString("login_state").equals("0") ||
					object.getString("login_state").equals("3") ||
					object.getString("login_state").equals("4")) {
					// 登录状态失效，返回首页
					activity.accountManager.clearLoginUsers();
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
				} else {
					// State 2 carries a new session_id. It is saved for the current user and
					// reloaded into activity.userInfo before the data is read.
					if (object.getString("login_state").equals("2")) {
						activity.accountManager.updateSessionToken(activity.userInfo.getUserId(), object.getString("session_id"));
						activity.userInfo = activity.accountManager.getLoginAccount();
					}
					if (object.getString("return_code").equals("1")) {
						// LoadMoreMembersTask returns without touching anything while this flag is
						// off, so a load-more reply arriving now cannot append to the rebuilt
						// list.
						userInfo.setEnabled(false);	// 设置加载完成
						// 加载完成后，更新页面
						activity.memberList.disableLoadMore();
						
						JSONObject returnData = new JSONObject(object.getString("return_data"));
						
						// The forbidden flags are replaced only when present; otherwise the
						// previous dataCache is kept and handed to the adapter below. Each flag is
						// null when its key holds JSON null.
						if (!returnData.isNull("forbidden_info")) {
							JSONObject forbiddenInfo = new JSONObject(returnData.getString("forbidden_info"));
							activity.dataCache = new ForbiddenInfo();
							activity.dataCache.setForbiddenActivityComment(forbiddenInfo.isNull("forbidden_activity_comment") ? null : forbiddenInfo.getString("forbidden_activity_comment"));
							activity.dataCache.setForbiddenDynamicComment(forbiddenInfo.isNull("forbidden_dynamic_comment") ? null : forbiddenInfo.getString("forbidden_dynamic_comment"));
							activity.dataCache.setForbiddenDynamicPost(forbiddenInfo.isNull("forbidden_dynamic_post") ? null : forbiddenInfo.getString("forbidden_dynamic_post"));
							activity.dataCache.setForbiddenUserCard(forbiddenInfo.isNull("forbidden_user_card") ? null : forbiddenInfo.getString("forbidden_user_card"));
						}
						
						GroupMember cache = null;
						ArrayList<String> list = new ArrayList<String>();
						// Clearing first makes a refresh replace the list rather than extend it.
						// If parsing then throws, the rows added so far stay, and the catch
						// redraws them.
						activity.members.clear();
						
						JSONArray data = new JSONArray(returnData.getString("list"));
						for (int i = 0; i < data.length(); i++) {
							cache = new GroupMember();
							// Each setter takes the key written on its line. JSON null becomes
							// Java null, while a missing key throws JSONException.
							cache.setMemberId((data.getJSONObject(i).isNull("id")) ? null : data.getJSONObject(i).getString("id"));
							cache.setName((data.getJSONObject(i).isNull("user_id")) ? null : data.getJSONObject(i).getString("user_id"));
							cache.setPhone((data.getJSONObject(i).isNull("name")) ? null : data.getJSONObject(i).getString("name"));
							String avatar_url = data.getJSONObject(i).isNull("avatar") ? null : data.getJSONObject(i).getString("avatar");
							String wx_avatar_url = data.getJSONObject(i).isNull("wx_avatar") ? null : data.getJSONObject(i).getString("wx_avatar");
							cache.setRole((data.getJSONObject(i).isNull("occup_company")) ? null : data.getJSONObject(i).getString("occup_company"));
							cache.setJoinTime((data.getJSONObject(i).isNull("occup_position")) ? null : data.getJSONObject(i).getString("occup_position"));
							cache.setStatus((data.getJSONObject(i).isNull("is_friend")) ? null : data.getJSONObject(i).getString("is_friend"));
							String user_type = (data.getJSONObject(i).isNull("user_type")) ? null : data.getJSONObject(i).getString("user_type");
							String vip_flag = (data.getJSONObject(i).isNull("vip_flag")) ? null : data.getJSONObject(i).getString("vip_flag");
							
							String photo_url = (data.getJSONObject(i).isNull("avatar")) ? null : data.getJSONObject(i).getString("avatar");
							String w_photo_url = (data.getJSONObject(i).isNull("wx_avatar")) ? null : data.getJSONObject(i).getString("wx_avatar");
							
							// A non-empty avatar other than the default image becomes an absolute
							// URL by prefixing the site host, e.g. "/u/a.jpg" becomes host +
							// "/u/a.jpg". Otherwise wx_avatar is used, and an empty value becomes
							// null.
							if (photo_url != null && !photo_url.equals("") && !photo_url.equals("/static/img/app/default_a.png")) {
								w_photo_url = "http://www.site.example" + photo_url;
							} else if (w_photo_url == null || w_photo_url.equals("")) {
								w_photo_url = null;
							}
							
							cache.setAvatarUrl(w_photo_url);
							activity.members.add(cache);
							
							list.add(cache.getAvatarUrl());
						}
						
						activity.memberAdapter.notifyDataSetChanged();
						activity.memberAdapter.setForbiddenInfo(activity.dataCache);
						
						// A full page means more may follow. With page_size 20, 20 rows show
						// load-more, while 12 rows leave it hidden from the earlier disableLoadMore.
						if (data.length() >= Integer.parseInt(returnData.getString("page_size"))) {
							activity.memberList.enableLoadMore();
						}
						
						// Avatar URLs are queued in row order, nulls included.
						activity.imageLoader.addPictureUrls(list);
						// The empty layout is shown only when a successful reply has zero rows.
						if (activity.members.size() == 0) {
							activity.emptyLayout.setVisibility(View.VISIBLE);
						} else {
							activity.emptyLayout.setVisibility(View.GONE);
						}
					} else if (object.getString("return_code").equals("0")) {	// 加载失败
						// Code 0 shows the server's return_msg; any other code shows a generic
						// message. In both cases the member list is left untouched.
						Toast.makeText(activity, object.getString("return_msg"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception ex) {
				// Any parse error, such as a missing key, non-JSON text or a non-numeric
				// page_size, ends here. Changes already made in this branch are kept.
				ex.printStackTrace();
				// 刷新列表
				activity.memberAdapter.notifyDataSetChanged();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			// Stops the pull-to-refresh indicator after every non-null reply, including the
			// login-expired path.
			activity.memberList.onRefreshComplete();
		}
	}
	
	// 在doInBackground方法执行前执行
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}

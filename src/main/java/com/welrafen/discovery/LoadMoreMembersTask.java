/*
 * Fetches the next page of an event's registered members and appends it to
 * EventJoinMemberActivity's list. It sends the same API request as LoadMembersTask but keeps the
 * existing members and does not touch the loading dialog. It drops its whole reply while the
 * VisibilityFlag is off. Load-more is re-enabled after any failure so the user can retry, and
 * switched off once a page comes back shorter than page_size.
 */
package com.welrafen.discovery;

import android.content.Intent;
import android.os.AsyncTask;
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

final class LoadMoreMembersTask extends AsyncTask<Object, Void, Object> {
	
	private EventJoinMemberActivity activity = null;
	
	// 加载状态
	private VisibilityFlag userInfo = null;
	// 缓存当前帐号信息
	private SessionInfo session = null;
	
	public LoadMoreMembersTask(EventJoinMemberActivity activity,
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
	private String fetchUserPage(String ... param) {
		// ret stays null when the API call throws, which selects the network-failure branch.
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
		return fetchUserPage((String [])params);
	}
	
	// 在doInBackground方法执行结束之后在运行
	@Override
	protected final void onPostExecute(Object result) {
		// 先调用任务正常退出函数
		super.onPostExecute((String)result);
		
		// LoadMembersTask switches this flag off after a successful reload. A reply arriving while
		// the flag is off is ignored entirely, leaving both the list and the load-more state as
		// the reload left them.
		if (userInfo.isEnabled() == false) {
			return;
		}
		
		if (result == null) {	// 网络链接失败
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			// Load-more is re-enabled so the same page can be requested again.
			activity.memberList.enableLoadMore();
		} else {
			try {
				JSONObject object = new JSONObject((String)result);
				// Login states 0, 3 and 4 end the session and return to MainActivity; other values
				// go on to the return_code check.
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
					if (object.getString("login_state").equals("2")) {
						// State 2 carries a renewed session_id, which is stored for the current
						// user before the page is read.
						activity.accountManager.updateSessionToken(activity.userInfo.getUserId(), object.getString("session_id"));
						activity.userInfo = activity.accountManager.getLoginAccount();
					}
					if (object.getString("return_code").equals("1")) {
						JSONObject returnData = new JSONObject(object.getString("return_data"));
						
						// The forbidden flags are replaced only when the reply carries them;
						// otherwise the earlier dataCache is kept.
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
						
						// Nothing is cleared here: rows are appended after the existing members
						// using the same field and avatar rules as LoadMembersTask.
						JSONArray data = new JSONArray(returnData.getString("list"));
						for (int i = 0; i < data.length(); i++) {
							cache = new GroupMember();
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
							
							// A non-default avatar path gets the site host prefixed; otherwise
							// wx_avatar is used, and an empty value becomes null.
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
						
						// With page_size 20, a page of 15 rows, or of 0 rows, disables load-more.
						// A full page of 20 enables it, because another page may follow.
						if (data.length() < Integer.parseInt(returnData.getString("page_size"))) {
							activity.memberList.disableLoadMore();
						} else {
							activity.memberList.enableLoadMore();
						}
						// Only this page's avatar URLs are queued.
						activity.imageLoader.addPictureUrls(list);
					} else if (object.getString("return_code").equals("0")) {	// 加载失败
						Toast.makeText(activity, object.getString("return_msg"), Toast.LENGTH_SHORT).show();
						// A server-side failure keeps load-more available so the user can retry.
						activity.memberList.enableLoadMore();
					} else {
						Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
						activity.memberList.enableLoadMore();
					}
				}
			} catch (Exception ex) {
				// Rows appended before the error stay in the list; the adapter is notified so they
				// are drawn, and load-more is re-enabled.
				ex.printStackTrace();
				// 刷新列表
				activity.memberAdapter.notifyDataSetChanged();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
				activity.memberList.enableLoadMore();
			}
		}
	}
	
	// 在doInBackground方法执行前执行
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}

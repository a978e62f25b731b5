/*
 * Fetches demands through HttpUtil.getMyDemandResources and replaces the list in
 * MyDemandInfoActivity. doInBackground only fetches the response text. onPostExecute runs on the
 * UI thread: it closes the loading dialog if it is showing and handles the login_state codes. On
 * success it builds a fresh demandItems list, a fresh adapter and the empty-list hint. Load more
 * is switched off before parsing and turned back on only for a full page, and onRefreshComplete
 * ends the refresh state on every path, including network failure and forced logout.
 */
package com.welrafen.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.model.DemandInfo;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 异步刷新
 */
final class RefreshDemandsTask extends AsyncTask {
	private MyDemandInfoActivity activity = null;
	private UserSession session = null;
	
	public RefreshDemandsTask(MyDemandInfoActivity activity, UserSession session) {
		super();
		this.activity = activity;
		this.session = session;
	}
	
	/**
	 * 分页加载需求信息
	 */
	private static String requestData(String... args) {
		// On any exception the stack trace is printed and null is returned, which onPostExecute
		// treats as a connection failure.
		String result = null;
		try {
			result = HttpUtil.getMyDemandResources(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The cast needs execute to receive an actual String[], whose elements become the request
		// arguments.
		return RefreshDemandsTask.requestData((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String resultStr = (String) result;
		super.onPostExecute(resultStr);
		
		// The dialog is closed first, whatever the outcome of the request.
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss(); // 关闭加载数据对话框
		}
		
		if (resultStr == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			activity.demandListView.onRefreshComplete();
			return;
		}
		
		try {
			JSONObject json = new JSONObject(resultStr); // 把返回的结果转换为JSON对象
			
			// Codes 0, 3 and 4 clear stored login data, bring MainActivity back with CLEAR_TOP and
			// finish this activity. onRefreshComplete is called on this path because it returns
			// before the end of the method.
			if (json.getString("login_state").equals("0") || // 未登录/登录超时
					json.getString("login_state").equals("3") || // 密码已修改
					json.getString("login_state").equals("4")) { // 其他地方登录
				if (json.getString("login_state").equals("0")) {
					Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
				} else if (json.getString("login_state").equals("3")) {
					Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
				} else if (json.getString("login_state").equals("4")) {
					Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
				}
				
				activity.localStore.clearLoginInfo(); // 清除本地用户信息
				
				Intent intent = new Intent();
				intent.putExtra("come_from", "Home");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(activity, MainActivity.class);
				activity.startActivity(intent);
				activity.finish();
				activity.demandListView.onRefreshComplete(); // 刷新完毕
				return;
			} else if (json.getString("login_state").equals("2")) {
				// sessionID改变了，更新本地保存的sessionID
				activity.localStore.updateSessionId(activity.userSession.getUserId(), 
						json.getString("session_id"));
				activity.userSession.setSessionId(json.getString("session_id"));
			}
			
			if (json.getString("return_code").equals("1")) { // 刷新成功
				// Clearing the logged-in flag makes any LoadMoreDemandsTask holding this same
				// session drop its result when it finishes afterwards.
				session.setLoggedIn(false);
				// Load more stays off unless the page-size check below turns it back on, so it
				// also stays off when parsing fails partway.
				activity.demandListView.disableLoadMore();
				
				JSONObject data = new JSONObject(json.getString("return_data"));
				ArrayList avatarPaths = new ArrayList();
				// The list is replaced before the adapter is rebuilt, because the adapter reads
				// activity.demandItems on every call.
				activity.demandItems = new ArrayList();
				JSONArray demands = new JSONArray(data.getString("list"));
				
				// Each field uses getString, which throws on a missing key. The catch then redraws
				// the partly filled new list through the old adapter, which reads the same
				// activity field.
				for (int i = 0; i < demands.length(); i++) {
					DemandInfo demand = new DemandInfo();
					demand.setUserId(demands.getJSONObject(i).getString("user_id"));
					demand.setName(demands.getJSONObject(i).getString("name"));
					demand.setAvatar(demands.getJSONObject(i).getString("avatar"));
					demand.setId(demands.getJSONObject(i).getString("id"));
					demand.setContent(demands.getJSONObject(i).getString("content"));
					demand.setCreateTime(demands.getJSONObject(i).getString("create_time"));
					demand.setCommentCounts(demands.getJSONObject(i).getString("comment_counts"));
					demand.setFavourCounts(demands.getJSONObject(i).getString("favour_counts"));
					demand.setFavour(demands.getJSONObject(i).getString("favour"));
					demand.setContacts(demands.getJSONObject(i).getString("contacts"));
					demand.setContactInformation(demands.getJSONObject(i).getString("contact_information"));
					demand.setLabel(demands.getJSONObject(i).getString("label"));
					demand.setSolveType(demands.getJSONObject(i).getString("solve_type"));
					demand.setContactAuth(demands.getJSONObject(i).getString("contact_auth"));
					
					demands.getJSONObject(i).getString("delete_flag");
					
					avatarPaths.add(demands.getJSONObject(i).getString("avatar"));
					
					ArrayList<String> pictures = new ArrayList<String>();
					// Picture slots 1 to 6 are kept in order when a slot is neither empty nor the
					// text "null", which getString returns for a JSON null; each kept path also
					// goes into avatarPaths.
					if (demands.getJSONObject(i).getString("pic_1_s") != null && 
							(!demands.getJSONObject(i).getString("pic_1_s").equals("")) && 
							(!demands.getJSONObject(i).getString("pic_1_s").equals("null"))) {
						pictures.add(demands.getJSONObject(i).getString("pic_1_s"));
						avatarPaths.add(demands.getJSONObject(i).getString("pic_1_s"));
					}
					if (demands.getJSONObject(i).getString("pic_2_s") != null && 
							(!demands.getJSONObject(i).getString("pic_2_s").equals("")) && 
							(!demands.getJSONObject(i).getString("pic_2_s").equals("null"))) {
						pictures.add(demands.getJSONObject(i).getString("pic_2_s"));
						avatarPaths.add(demands.getJSONObject(i).getString("pic_2_s"));
					}
					if (demands.getJSONObject(i).getString("pic_3_s") != null && 
							(!demands.getJSONObject(i).getString("pic_3_s").equals("")) && 
							(!demands.getJSONObject(i).getString("pic_3_s").equals("null"))) {
						pictures.add(demands.getJSONObject(i).getString("pic_3_s"));
						avatarPaths.add(demands.getJSONObject(i).getString("pic_3_s"));
					}
					if (demands.getJSONObject(i).getString("pic_4_s") != null && 
							(!demands.getJSONObject(i).getString("pic_4_s").equals("")) && 
							(!demands.getJSONObject(i).getString("pic_4_s").equals("null"))) {
						pictures.add(demands.getJSONObject(i).getString("pic_4_s"));
						avatarPaths.add(demands.getJSONObject(i).getString("pic_4_s"));
					}
					if (demands.getJSONObject(i).getString("pic_5_s") != null && 
							(!demands.getJSONObject(i).getString("pic_5_s").equals("")) && 
							(!demands.getJSONObject(i).getString("pic_5_s").equals("null"))) {
						pictures.add(demands.getJSONObject(i).getString("pic_5_s"));
						avatarPaths.add(demands.getJSONObject(i).getString("pic_5_s"));
					}
					if (demands.getJSONObject(i).getString("pic_6_s") != null && 
							(!demands.getJSONObject(i).getString("pic_6_s").equals("")) && 
							(!demands.getJSONObject(i).getString("pic_6_s").equals("null"))) {
						pictures.add(demands.getJSONObject(i).getString("pic_6_s"));
						avatarPaths.add(demands.getJSONObject(i).getString("pic_6_s"));
					}
					demand.setCollected(demands.getJSONObject(i).getString("collected"));
					demand.setPictures(pictures);
					
					activity.demandItems.add(demand); // 添加需求信息
				}
				
				// 重新生成demandAdapter
				activity.demandAdapter = new MyDemandInfoAdapter(activity);
				// 重新设置demandListView的Adapter
				activity.demandListView.setAdapterWithTime(activity.demandAdapter);

				// Example: page_size "10" with 10 items turns load more on; with 6 items it stays
				// off from the earlier disableLoadMore call.
				if (demands.length() >= Integer.parseInt(data.getString("page_size"))) {
					activity.demandListView.enableLoadMore(); // 还有更多数据
				}
				
				activity.settingsStore.addPictureUrls(avatarPaths);
				
				// 设置背景显示
				if (activity.demandItems.size() == 0) {
					activity.emptyLayout.setVisibility(View.VISIBLE); // 显示空列表提示
				} else {
					activity.emptyLayout.setVisibility(View.GONE); // 隐藏空列表提示
				}
			} else if (json.getString("return_code").equals("0")) { // 刷新失败
				// Code 0 shows the server's return_msg, and other codes show a generic message.
				// Neither replaces the list, so the previous items stay.
				Toast.makeText(activity, json.getString("return_msg"), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// Malformed JSON, a missing key or a non-numeric page_size lands here.
			e.printStackTrace();
			// 刷新列表
			activity.demandAdapter.notifyDataSetChanged();
			Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
		
		// Every path ends the refresh state here, except the null response and the forced logout,
		// which call this themselves before returning early.
		activity.demandListView.onRefreshComplete(); // 刷新完毕
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

}

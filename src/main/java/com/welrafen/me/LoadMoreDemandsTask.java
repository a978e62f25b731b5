/*
 * Fetches another page of demands through HttpUtil.getMyDemandResources and appends it to the list
 * owned by MyDemandInfoActivity. doInBackground only fetches the raw response text. onPostExecute
 * runs on the UI thread: it handles the login_state codes, and on success it parses each item into
 * a DemandInfo, adds it to activity.demandItems and notifies the activity's adapter. The task
 * reads and writes the activity's fields directly (demandItems, demandAdapter, demandListView,
 * localStore, settingsStore, userSession), so those must be set before it runs.
 */
package com.welrafen.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.model.DemandInfo;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 异步加载更多
 */
final class LoadMoreDemandsTask extends AsyncTask {
	private MyDemandInfoActivity activity = null;
	private UserSession session = null;
	
	public LoadMoreDemandsTask(MyDemandInfoActivity activity, UserSession session) {
		super();
		this.activity = activity;
		this.session = session;
	}
	
	/**
	 * 加载更多
	 */
	private static String requestData(String... args) {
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
		// The cast needs the array handed to execute to be an actual String[], and its elements
		// become the request arguments.
		return LoadMoreDemandsTask.requestData((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String resultStr = (String) result;
		super.onPostExecute(resultStr);
		
		// When the session's logged-in flag is false, no toast is shown and nothing changes;
		// RefreshDemandsTask clears the flag of its session after a successful refresh.
		if (!session.isLoggedIn()) {
			return;
		}
		
		// Re-enabling load more lets the user retry the same page after the failure.
		if (resultStr == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			// 加载更多完毕
			activity.demandListView.enableLoadMore();
			return;
		}
		
		try {
			JSONObject json = new JSONObject(resultStr); // 把返回的结果转换为JSON对象
			
			// Codes 0, 3 and 4 end the session. After the matching toast, stored login data is
			// cleared, MainActivity is brought back with CLEAR_TOP and this activity finishes, so
			// load more is not re-enabled on this path.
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
				return;
			} else if (json.getString("login_state").equals("2")) {
				// sessionID改变了，更新本地保存的sessionID
				activity.localStore.updateSessionId(activity.userSession.getUserId(), 
						json.getString("session_id"));
				activity.userSession.setSessionId(json.getString("session_id"));
			}
			
			if (json.getString("return_code").equals("1")) { // 加载成功
				// return_data and list are read as strings and then parsed again, which works
				// whether the server sends them as nested JSON or as JSON text.
				JSONObject data = new JSONObject(json.getString("return_data"));
				ArrayList avatarPaths = new ArrayList();
				JSONArray demands = new JSONArray(data.getString("list"));
				
				// Every field is read with getString, which throws when a key is missing; the
				// catch below then keeps the demands this loop has already appended and shows
				// them.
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
					
					// avatarPaths collects the avatar and every kept picture path for settingsStore.addPictureUrls.
					avatarPaths.add(demands.getJSONObject(i).getString("avatar"));
					
					ArrayList<String> pictures = new ArrayList<String>();
					// A picture slot is kept only if it is neither empty nor the text "null",
					// which is what getString returns for a JSON null. Example: pic_1_s "a.jpg",
					// pic_2_s "" and the rest null give pictures [a.jpg], in slot order.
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

				// A page shorter than page_size is the last one. Example: page_size "10" with 7
				// items disables load more, and with 10 items keeps it on; a non-numeric page_size
				// throws into the catch.
				if (demands.length() < Integer.parseInt(data.getString("page_size"))) {
					activity.demandListView.disableLoadMore(); // 没有更多数据了
				} else {
					activity.demandListView.enableLoadMore(); // 还有更多数据
				}
				
				activity.demandAdapter.notifyDataSetChanged(); // 刷新ListView
				// The paths of every avatar and kept picture on this page are handed over after
				// the list is redrawn.
				activity.settingsStore.addPictureUrls(avatarPaths);
			} else if (json.getString("return_code").equals("0")) { // 加载失败
				// Code 0 carries a server message in return_msg, which is shown as is; any other
				// code gets a generic message.
				Toast.makeText(activity, json.getString("return_msg"), Toast.LENGTH_SHORT).show();
				activity.demandListView.enableLoadMore(); // 加载更多完毕
			} else {
				Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				activity.demandListView.enableLoadMore(); // 加载更多完毕
			}
		} catch (Exception e) {
			// Reached on malformed JSON, a missing key or a bad page_size; the adapter is notified
			// so that items appended before the failure appear.
			e.printStackTrace();
			// 刷新列表
			activity.demandAdapter.notifyDataSetChanged();
			Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			activity.demandListView.enableLoadMore(); // 加载更多完毕
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

}

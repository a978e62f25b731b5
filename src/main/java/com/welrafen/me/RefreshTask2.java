/*
 * Reloads the first page of the user's supply records off the UI thread and replaces the
 * activity's list with it. doInBackground passes the execute() arguments to
 * HttpUtil.getMySupplyResources and turns any exception into null. On the UI thread, onPostExecute
 * closes the loading dialog and handles login_state. On success it then builds a new items list
 * and a new MySupplyInfoAdapter and decides whether load-more is offered. Unlike the load-more
 * task it does not check the session flag, and it sets that flag to false on success. Every path
 * through onPostExecute calls listView.onRefreshComplete.
 */
package com.welrafen.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.HttpUtil;
import com.welrafen.model.SupplyInfo;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 刷新供應信息線程
 */
final class RefreshTask2 extends AsyncTask<String, Void, String> {
	private MySupplyInfoActivity activity = null;
	private UserSession session = null;

	public RefreshTask2(MySupplyInfoActivity activity, UserSession session) {
		this.activity = activity;
		this.session = session;
	}

	/**
	 * Returns null instead of throwing; onPostExecute reports null as a network failure.
	 */
	private static String request(String... params) {
		String result = null;
		try {
			result = HttpUtil.getMySupplyResources(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	protected final String doInBackground(String... params) {
		return request(params);
	}

	/**
	 * The loading dialog is closed first, before any branch, so it never stays up after an error.
	 */
	protected final void onPostExecute(String result) {
		super.onPostExecute(result);

		if (this.activity.loadingDialog != null && this.activity.loadingDialog.isShowing()) {
			this.activity.loadingDialog.dismiss();
		}

		if (result == null) {
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			this.activity.listView.onRefreshComplete();
		} else {
			try {
				SupplyInfo dynamicInfo = null;
				JSONObject returnData = null, dataObject = new JSONObject(result);
				// States 0, 3 and 4 invalidate the session: show the message, clear the stored
				// login, start MainActivity with CLEAR_TOP and finish this screen.
				// onRefreshComplete still runs afterwards.
				if (dataObject.getString("login_state").equals("0") || dataObject.getString("login_state").equals("3") || dataObject.getString("login_state").equals("4")) { // 登錄狀態失效，請重新登錄
					if (dataObject.getString("login_state").equals("0")) {
						Toast.makeText(this.activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
					} else if (dataObject.getString("login_state").equals("3")) {
						Toast.makeText(this.activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
					} else if (dataObject.getString("login_state").equals("4")) {
						Toast.makeText(this.activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
					}
					this.activity.sessionHelper.clearLoginInfo();
					// 啟動首頁
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(this.activity, MainActivity.class);
					this.activity.startActivity(intent);
					this.activity.finish(); // 關閉當前頁面
				} else {
					// State 2 carries a replacement session id, which is saved to the helper and
					// to sessionInfo before the data is applied.
					if (dataObject.getString("login_state").equals("2")) {
						this.activity.sessionHelper.updateSessionId(this.activity.sessionInfo.getUserId(), dataObject.getString("session_id"));
						this.activity.sessionInfo.setSessionId(dataObject.getString("session_id"));
					}

					if (dataObject.getString("return_code").equals("1")) {
						// On success the session flag is set to false; LoadMoreTask2 applies its
						// result only while isLoggedIn() returns true.
						this.session.setLoggedIn(false);
						// Load-more starts disabled and is turned on below only for a full page.
						// If parsing fails after this line, the catch block leaves it disabled.
						this.activity.listView.disableLoadMore();
						returnData = new JSONObject(dataObject.getString("return_data"));
						ArrayList urls = new ArrayList();
						// A new list replaces the old one instead of clearing it. If parsing
						// throws mid-loop, activity.items keeps the partial list, and the catch
						// block's notifyDataSetChanged shows the records parsed so far.
						this.activity.items = new ArrayList();
						JSONArray items = new JSONArray(returnData.getString("list"));
						for (int i = 0; i < items.length(); i++) {
							dynamicInfo = new SupplyInfo();
							dynamicInfo.setUserId(items.getJSONObject(i).getString("user_id"));
							dynamicInfo.setName(items.getJSONObject(i).getString("name"));
							dynamicInfo.setAvatar(items.getJSONObject(i).getString("avatar"));
							dynamicInfo.setId(items.getJSONObject(i).getString("id"));
							dynamicInfo.setContent(items.getJSONObject(i).getString("content"));
							dynamicInfo.setCreateTime(items.getJSONObject(i).getString("create_time"));
							dynamicInfo.setCommentCounts(items.getJSONObject(i).getString("comment_counts"));
							dynamicInfo.setFavourCount(items.getJSONObject(i).getString("favour_counts"));
							dynamicInfo.setFavour(items.getJSONObject(i).getString("favour"));	// 當前是否已贊
							dynamicInfo.setContacts(items.getJSONObject(i).getString("contacts"));
							dynamicInfo.setContactInformation(items.getJSONObject(i).getString("contact_information"));
							dynamicInfo.setLabel(items.getJSONObject(i).getString("label"));
							dynamicInfo.setSolveType(items.getJSONObject(i).getString("solve_type"));
							dynamicInfo.setContactAuth(items.getJSONObject(i).getString("contact_auth"));
							items.getJSONObject(i).getString("delete_flag");

							urls.add(items.getJSONObject(i).getString("avatar")); // 頭象
							// 圖片
							ArrayList<String> pictures = new ArrayList<String>();
							// Picture slots 1 to 6 are kept in order when non-empty and not the
							// text "null". Empty slots are dropped rather than left as gaps.
							if (items.getJSONObject(i).getString("pic_1_s") != null && !items.getJSONObject(i).getString("pic_1_s").equals("") && !items.getJSONObject(i).getString("pic_1_s").equals("null")) {
								pictures.add(items.getJSONObject(i).getString("pic_1_s"));
								urls.add(items.getJSONObject(i).getString("pic_1_s"));
							}
							if (items.getJSONObject(i).getString("pic_2_s") != null && !items.getJSONObject(i).getString("pic_2_s").equals("") && !items.getJSONObject(i).getString("pic_2_s").equals("null")) {
								pictures.add(items.getJSONObject(i).getString("pic_2_s"));
								urls.add(items.getJSONObject(i).getString("pic_2_s"));
							}
							if (items.getJSONObject(i).getString("pic_3_s") != null && !items.getJSONObject(i).getString("pic_3_s").equals("") && !items.getJSONObject(i).getString("pic_3_s").equals("null")) {
								pictures.add(items.getJSONObject(i).getString("pic_3_s"));
								urls.add(items.getJSONObject(i).getString("pic_3_s"));
							}
							if (items.getJSONObject(i).getString("pic_4_s") != null && !items.getJSONObject(i).getString("pic_4_s").equals("") && !items.getJSONObject(i).getString("pic_4_s").equals("null")) {
								pictures.add(items.getJSONObject(i).getString("pic_4_s"));
								urls.add(items.getJSONObject(i).getString("pic_4_s"));
							}
							if (items.getJSONObject(i).getString("pic_5_s") != null && !items.getJSONObject(i).getString("pic_5_s").equals("") && !items.getJSONObject(i).getString("pic_5_s").equals("null")) {
								pictures.add(items.getJSONObject(i).getString("pic_5_s"));
								urls.add(items.getJSONObject(i).getString("pic_5_s"));
							}
							if (items.getJSONObject(i).getString("pic_6_s") != null && !items.getJSONObject(i).getString("pic_6_s").equals("") && !items.getJSONObject(i).getString("pic_6_s").equals("null")) {
								pictures.add(items.getJSONObject(i).getString("pic_6_s"));
								urls.add(items.getJSONObject(i).getString("pic_6_s"));
							}
							dynamicInfo.setCollected(items.getJSONObject(i).getString("collected"));

							dynamicInfo.setPictures(pictures);
							this.activity.items.add(dynamicInfo);
						}
						// A new adapter is built on each refresh and installed with
						// setAdapterWithTime, only after the list is complete.
						this.activity.listAdapter = new MySupplyInfoAdapter(this.activity);
						this.activity.listView.setAdapterWithTime(this.activity.listAdapter);
						// A full page means more may exist: with page_size "10", 10 records enable
						// load-more and 9 leave it off.
						if (items.length() >= Integer.parseInt(returnData.getString("page_size"))) {
							this.activity.listView.enableLoadMore();
						}

						this.activity.imageManager.addPictureUrls(urls);

						// The empty placeholder is shown only when the server returned zero
						// records.
						if (this.activity.items.size() == 0) {
							this.activity.emptyLayout.setVisibility(View.VISIBLE);
						} else {
							this.activity.emptyLayout.setVisibility(View.GONE);
						}
					} else if (dataObject.getString("return_code").equals("0")) {
						Toast.makeText(this.activity, dataObject.getString("return_msg"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this.activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				// On a parse failure, redraw with whatever is in activity.items and report the
				// failure; no further request is made.
				e.printStackTrace();
				// 刷新列表
				this.activity.listAdapter.notifyDataSetChanged();
				Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			// Runs after every non-null reply, including the session-expired branch.
			this.activity.listView.onRefreshComplete();
		}
	}

	/**
	 * Nothing is prepared before the request; the loading dialog dismissed in onPostExecute is not
	 * shown here.
	 */
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}

/*
 * Fetches the next page of the user's supply records off the UI thread and appends them to the
 * activity's list. doInBackground passes the execute() arguments to HttpUtil.getMySupplyResources
 * and turns any exception into a null result. onPostExecute then runs on the UI thread and reads
 * the JSON reply, acting first on its login_state and then on its return_code. Parsed SupplyInfo
 * objects go into activity.items, the shared list the adapter reads, and the page's image paths go
 * to the activity's image manager. After a network, server or parse failure, load-more is
 * re-enabled so the user can retry; after a success it stays on only when a full page came back.
 */
package com.welrafen.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.HttpUtil;
import com.welrafen.model.SupplyInfo;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加載更多供應信息線程
 */
final class LoadMoreTask2 extends AsyncTask<String, Void, String> {
	private MySupplyInfoActivity activity = null;
	/**
	 * Holds the isLoggedIn() flag that decides whether onPostExecute applies a reply at all.
	 */
	private UserSession session = null;

	public LoadMoreTask2(MySupplyInfoActivity activity, UserSession session) {
		this.activity = activity;
		this.session = session;
	}

	/**
	 * Returns null instead of throwing, so onPostExecute treats any request failure the same as
	 * having no network.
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
	 * Runs on the UI thread. The whole reply is ignored unless session.isLoggedIn() is true at
	 * that moment; in that case nothing on screen changes, including the load-more footer.
	 */
	protected final void onPostExecute(String result) {
		super.onPostExecute(result);

		if (session.isLoggedIn()) {
			if (result == null) {
				Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
				this.activity.listView.enableLoadMore();
			} else {
				try {
					SupplyInfo dynamicInfo = null;
					JSONObject returnData = null, dataObject = new JSONObject(result);
					// States 0, 3 and 4 each mean the session is no longer valid: show the
					// matching message, wipe the stored login, start MainActivity with CLEAR_TOP
					// so activities above it in the stack are removed, and finish this screen. No
					// list data is applied in that case.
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
						// State 2 carries a new session id. It is saved to both the persistent
						// helper and the in-memory sessionInfo before the data is used, so later
						// requests send it. Any other state goes straight on to the return code.
						if (dataObject.getString("login_state").equals("2")) {
							this.activity.sessionHelper.updateSessionId(this.activity.sessionInfo.getUserId(), dataObject.getString("session_id"));
							this.activity.sessionInfo.setSessionId(dataObject.getString("session_id"));
						}

						if (dataObject.getString("return_code").equals("1")) {
							// return_data and list are read with getString and parsed again, which
							// works whether the server sends them as nested JSON or as JSON text.
							returnData = new JSONObject(dataObject.getString("return_data"));
							// Collects every path to prefetch for this page in list order: each
							// record's avatar, followed by its pictures that are present.
							ArrayList urls = new ArrayList();
							JSONArray items = new JSONArray(returnData.getString("list"));
							for (int i = 0; i < items.length(); i++) {
								dynamicInfo = new SupplyInfo();
								// getString throws JSONException for a missing key, so one
								// incomplete record sends the page to the catch block. Records
								// parsed before it stay in activity.items and are shown by that
								// block's notifyDataSetChanged.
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
								// Requires delete_flag to be present; a missing key throws like
								// any other field.
								items.getJSONObject(i).getString("delete_flag");

								urls.add(items.getJSONObject(i).getString("avatar")); // 頭象
								// 圖片
								ArrayList<String> pictures = new ArrayList<String>();
								// Up to six picture slots are checked in order. A slot counts only
								// if it is non-empty and not the text "null", which is what
								// getString returns for a JSON null. Example: only pic_1_s and
								// pic_3_s set gives a pictures list of size 2, with no gap.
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

								// Appended to the list the adapter reads; the adapter is notified
								// only after the loop.
								this.activity.items.add(dynamicInfo);
							}

							// A short page means the server has no more. With page_size "10", 7
							// records disable load-more and 10 keep it on. A non-numeric page_size
							// throws and is handled by the catch block.
							if (items.length() < Integer.parseInt(returnData.getString("page_size"))) {
								this.activity.listView.disableLoadMore();
							} else {
								this.activity.listView.enableLoadMore();
							}
							// Redraw once, after all rows are appended; prefetch is queued only
							// for this page's paths.
							this.activity.listAdapter.notifyDataSetChanged();
							this.activity.imageManager.addPictureUrls(urls);
						} else if (dataObject.getString("return_code").equals("0")) {
							// Code 0 shows the server's own message and any other code shows a
							// generic one. Both paths re-enable load-more so the user can retry.
							Toast.makeText(this.activity, dataObject.getString("return_msg"), Toast.LENGTH_SHORT).show();
							this.activity.listView.enableLoadMore();
						} else {
							Toast.makeText(this.activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
							this.activity.listView.enableLoadMore();
						}
					}
				} catch (Exception e) {
					// Parsing failed part-way: refresh the list so any records already appended
					// appear, report the failure, and allow another try.
					e.printStackTrace();
					// 刷新列表
					this.activity.listAdapter.notifyDataSetChanged();
					Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
					this.activity.listView.enableLoadMore();
				}
			}
		}
	}

	/**
	 * Nothing is prepared before the request starts.
	 */
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}

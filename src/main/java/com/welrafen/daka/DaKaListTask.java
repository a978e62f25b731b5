/*
 * Fetches the list of daka entries for the signed-in user in the background and applies the server
 * reply to the owning DaKaActivity on the UI thread. doInBackground passes the execute arguments
 * to ApiClient.getBigkaList and returns the raw reply, or null on any exception. onPostExecute
 * dismisses the activity's loading dialog and checks login_state, which can log the user out,
 * refresh the session token or let processing continue. On return_code "1" it replaces the
 * activity's items, sets paging and queues thumbnail URLs. It reads and writes the activity's
 * listView, adapter, items and account fields directly, so these must be set up before execute.
 */
package com.welrafen.daka;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.api.ApiClient;
import com.welrafen.model.DakaInfo;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 从服务器获取大咖列表 */
final class DaKaListTask extends AsyncTask {

	/**
	 * Owning screen whose fields this task updates directly.
	 */
	private DaKaActivity activity = null;
	/**
	 * Used for toasts and, on a logged-out reply, cast to Activity to open the main screen.
	 */
	private Context context = null;
	private SessionInfo currentUser = null;

	public DaKaListTask(DaKaActivity activity, Context context,
			SessionInfo currentUser) {
		super();
		this.activity = activity;
		this.context = context;
		this.currentUser = currentUser;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// Copies the varargs into a String[]; every argument given to execute must be a String or
		// the copy throws.
		return fetchData(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	private String fetchData(String... params) {
		String data = null;

		try {
			// Any failure, network or otherwise, is swallowed and yields null, which onPostExecute
			// reports as a connection failure.
			data = ApiClient.getBigkaList(currentUser, params);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}

	@Override
	protected final void onPostExecute(Object object) {
		String data = (String) object;
		super.onPostExecute(data);

		if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
			activity.loadingDialog.dismiss();

		// null means doInBackground failed; the refresh is ended here because the closing
		// onRefreshComplete call below runs only in the else branch.
		if (data == null) {
			Toast.makeText(context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			activity.listView.onRefreshComplete();
		} else {
			try {
				JSONObject jsonObject = new JSONObject(data);
				// login_state "0", "3" or "4" drops the stored login and returns to the main
				// screen; "1" and "2" continue; any other value only shows login_msg.
				if (jsonObject.getString("login_state").equals("0")
						|| jsonObject.getString("login_state").equals("3")
						|| jsonObject.getString("login_state").equals("4")) {
					Toast.makeText(context,
							jsonObject.getString("login_msg"),
							Toast.LENGTH_SHORT).show();
					activity.apiClient.clearLoginUsers();
					ImageUtils.startMainActivity((Activity) context);
				} else if (jsonObject.getString("login_state").equals("1")
						|| jsonObject.getString("login_state").equals("2")) {
					if (jsonObject.getString("login_state").equals("2")) {
						// State "2" carries a new session_id, which is stored before the
						// activity's account is reloaded so later requests use it.
						activity.apiClient
								.updateSessionToken(
										activity.account.getUserId(),
										jsonObject.getString("session_id"));
						activity.account = activity.apiClient.getLoginAccount();
					}
					if (jsonObject.getString("return_code").equals("1")) { // 请求成功
						// Load-more is turned off before parsing.
						// A parse failure therefore leaves paging off.
						activity.listView.disableLoadMore();

						JSONObject jsonObject2 = new JSONObject(jsonObject
								.getString("return_data"));
						int pageSize = Integer.parseInt(jsonObject2
								.getString("page_size"));

						// bigka_id from the reply becomes the activity's search keyword, is passed
						// to the adapter and is saved for the user through ApiClient.setDakaId.
						activity.searchKeyword = jsonObject2.getString("bigka_id");
						activity.listAdapter.setKeyword(activity.searchKeyword);
						activity.apiClient.setDakaId(currentUser.getUserId(),
								activity.searchKeyword);

						ArrayList thumnailUrls = new ArrayList();
						// Existing items are cleared before parsing, so each reply replaces the
						// list rather than appending; a JSON error partway leaves only the entries
						// parsed so far.
						activity.items.clear();
						JSONArray jsonArray = new JSONArray(jsonObject2
								.getString("list"));
						for (int i = 0; i < jsonArray.length(); i++) {
							DakaInfo dakaInfo = new DakaInfo();
							dakaInfo.setDakaId(jsonArray.getJSONObject(i)
									.getString("id"));
							dakaInfo.setKaName(jsonArray.getJSONObject(i)
									.getString("ka_name"));
							dakaInfo.setKaCompany(jsonArray.getJSONObject(i)
									.getString("ka_company"));
							dakaInfo.setKaPosition(jsonArray.getJSONObject(i)
									.getString("ka_position"));
							dakaInfo.setKaPhoto(jsonArray.getJSONObject(i)
									.getString("ka_photo"));
							dakaInfo.setCountry(jsonArray.getJSONObject(i)
									.getString("country"));
							dakaInfo.setProvince(jsonArray.getJSONObject(i)
									.getString("province"));
							dakaInfo.setCity(jsonArray.getJSONObject(i)
									.getString("city"));
							dakaInfo.setIntroduceMyself(jsonArray.getJSONObject(i)
									.getString("introduce_myself"));
							dakaInfo.setShowFlag(jsonArray.getJSONObject(i)
									.getString("show_flag"));
							activity.items.add(dakaInfo);
							thumnailUrls.add(jsonArray.getJSONObject(i)
									.getString("ka_photo"));
						}

						activity.listAdapter.notifyDataSetChanged();
						// 设置是否还有下一页
						if (jsonArray.length() >= pageSize) {
							// A full page means more may follow: with page_size 10, a list of 10
							// entries enables load-more, while 7 disables it.
							activity.listView.enableLoadMore();
						} else {
							activity.listView.disableLoadMore();
						}

						// Photo URLs, collected in list order, are handed to the image helper.
						activity.helper.addPictureUrls(thumnailUrls);
					} else if (jsonObject.getString("return_code").equals("0")) {
						Toast.makeText(context,
								jsonObject.getString("return_msg"),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "加载失败，请稍后重试", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(context,
							jsonObject.getString("login_msg"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				// The adapter is notified so the list shows whatever items are present after a
				// partial parse.
				e.printStackTrace();
				// 刷新列表
				activity.listAdapter.notifyDataSetChanged();

				Toast.makeText(context, "访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}

			activity.listView.onRefreshComplete();
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}

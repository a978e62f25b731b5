/*
 * Fetches the next page of fans in the background and appends it to fragment.fans. onPostExecute
 * parses return_data.list into Fan objects and hands their chosen avatar URLs to avatarAdapter in
 * the same order. It then switches load-more by comparing the page length with page_size, redraws
 * the adapter and ends listView's refresh state. A null response shows a toast instead.
 */
package com.welrafen.me;

import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.api.ApiClient;
import com.welrafen.ImageUtils;
import com.welrafen.model.Fan;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ReceiveRequestLoadMoreTask extends
		AsyncTask {

	private ReceiveRequestFragment fragment;
	private SessionInfo session = null;

	ReceiveRequestLoadMoreTask(ReceiveRequestFragment f) {
		fragment = f;
	}

	/**
	 * Any exception from the API call is printed and swallowed, leaving null, which onPostExecute
	 * treats as a failed connection.
	 */
	private String postRequest(String... params) {
		String response = null;

		try {
			response = ApiClient.getBigkaReceiveOrderBigkaList(
					fragment.userInfo, params);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;

	}

	@Override
	protected final Object doInBackground(Object... params) {
		return postRequest((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String response = (String) result;

		if (response == null) {

			Toast.makeText(fragment.activity, "网络连接失败，请检查网络配置",
					Toast.LENGTH_SHORT).show();
			fragment.listView.onRefreshComplete();

		} else {

			ImageUtils.handleLoginResponse(fragment.activity, response, fragment.accountHelper, null);

			try {
				JSONObject jobject = new JSONObject(response);
				// return_data and list are read as strings and parsed again, so nested JSON and
				// JSON text both work.
				JSONObject returnData = new JSONObject(
						jobject.getString("return_data"));

				JSONArray listJSONArray = new JSONArray(
						returnData.getString("list"));

				int length = listJSONArray.length();

				if (length != 0) {

					ArrayList avatarUrls = new ArrayList();
					
					for (int i = 0; i < length; i++) {

						Fan fan = new Fan();

						fan.setId(listJSONArray.getJSONObject(i)
								.getString("id"));
						fan.setName(listJSONArray.getJSONObject(i).getString(
								"user_name"));
						fan.setAvatar(listJSONArray.getJSONObject(i).getString(
								"avatar"));
						fan.setCountry(listJSONArray.getJSONObject(i).getString("country"));
						fan.setProvince(listJSONArray.getJSONObject(i).getString("province"));
						fan.setCity(listJSONArray.getJSONObject(i).getString("city"));
						fan.setCompany(listJSONArray.getJSONObject(i).getString("company"));
						fan.setPosition(listJSONArray.getJSONObject(i).getString("position"));
						fan.setGroupFlag(listJSONArray.getJSONObject(i).getString("group_flag"));
						fan.setUpdateTime(listJSONArray.getJSONObject(i).getString("update_time"));
						fan.setMissBigkaNum(listJSONArray.getJSONObject(i).getString("miss_bigka_num"));

						// isNull is true for a missing key as well as a JSON null, so wx_avatar
						// becomes Java null instead of throwing.
						fan.setWxAvatar(listJSONArray.getJSONObject(i).isNull("wx_avatar")? null : listJSONArray.getJSONObject(i).getString("wx_avatar"));

						String avatarUrl = listJSONArray.getJSONObject(i).isNull("avatar")? null : listJSONArray.getJSONObject(i).getString("avatar");
						String wxAvatarUrl = listJSONArray.getJSONObject(i).isNull("wx_avatar")? null : listJSONArray.getJSONObject(i).getString("wx_avatar");

						// Same choice the adapter makes: avatar unless it is empty or the default
						// image, else wx_avatar, else null.
						if (avatarUrl != null && !avatarUrl.equals("") && !avatarUrl.equals("/static/img/app/default_a.png")) {

						} else if (wxAvatarUrl != null && !wxAvatarUrl.equals("")) {
							avatarUrl = wxAvatarUrl;
						} else {
							avatarUrl = null;
						}


						// A null is still added, keeping avatarUrls index-aligned with the fans
						// added in this loop.
						avatarUrls.add(avatarUrl);


						fragment.fans.add(fan);
					}

					fragment.avatarAdapter.addPictureUrls(avatarUrls);

					// A short page ends paging: with page_size "20", 13 items disable load more
					// and 20 enable it.
					if (length < Integer.parseInt(returnData
							.getString("page_size"))) {
						fragment.listView.disableLoadMore();

					} else {

						fragment.listView.enableLoadMore();

					}

					fragment.adapter
							.notifyDataSetChanged();

					fragment.listView.onRefreshComplete();

				} else {

					// An empty page disables load more. onRefreshComplete is not called on this path.
					fragment.listView.disableLoadMore();
					Toast.makeText(fragment.activity,
							"没有更多", Toast.LENGTH_SHORT)
							.show();

				}

			} catch (JSONException e) {
				// A parse error is only printed. Fans added before it stay, and neither the
				// adapter nor the refresh state is updated.
				e.printStackTrace();
			}
			super.onPostExecute(response);
		}
	}
}

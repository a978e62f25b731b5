/*
 * Reloads the first page of fans and decides which of the fragment's panels to show. The
 * constructor prepares a loading dialog that onPreExecute shows unless the fragment is already
 * refreshing, and doInBackground forwards its parameters to the API. onPostExecute dismisses the
 * dialog. On success it broadcasts a refresh action, resets MyPushMessageReceiver.idleCount and
 * reports bigka_info and apply_permission to the fragment's listeners. It then picks a panel from
 * bigka_id, the list length and verification_state. Fans are rebuilt only when bigka_id is
 * present, and their chosen avatar URLs go to avatarAdapter in the same order.
 */
package com.welrafen.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.api.ApiClient;
import com.welrafen.MyPushMessageReceiver;
import com.welrafen.R;
import com.welrafen.ImageUtils;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.Fan;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ReceiveRequestRefreshTask extends
		AsyncTask {

	private ReceiveRequestFragment fragment;
	private SessionInfo session = null;
	private LoadingDialog loadingDialog = null;
	/**
	 * Holds one avatar URL per parsed fan, null where none is usable; an AsyncTask runs once, so
	 * this holds one page.
	 */
	private ArrayList avatarUrls;
	
	public ReceiveRequestRefreshTask(ReceiveRequestFragment f, SessionInfo s) {
		fragment = f;
		session = s;
		loadingDialog = new LoadingDialog(fragment.activity);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage(fragment.getResources().getString(R.string.loading));
		avatarUrls = new ArrayList();
	}
	
	/**
	 * Exceptions are printed and yield null, which onPostExecute treats as no connection.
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

		// Dismissed first so the dialog closes on every outcome, including a parse error below.
		loadingDialog.dismiss();

		// On failure errorView is the only panel left visible; listView's visibility is not
		// touched.
		if (response == null) {

			Toast.makeText(fragment.activity, "网络连接失败，请检查网络配置",
					Toast.LENGTH_SHORT).show();
			
			fragment.listView.onRefreshComplete();

			fragment.emptyView.setVisibility(View.GONE);
			fragment.joinView.setVisibility(View.GONE);
			fragment.errorView.setVisibility(View.VISIBLE);
			fragment.headerView.setVisibility(View.GONE);
			fragment.waitingView.setVisibility(View.GONE);
			fragment.rejectedView.setVisibility(View.GONE);
			
		} else {

			//发送刷新广播
			Intent newIntent = new Intent();
	    	newIntent.setAction("welrafen.receiveRequestFragment.refresh");
	    	fragment.getActivity().sendBroadcast(newIntent);

			// The broadcast and this reset happen for any non-null response, before the JSON is
			// checked.
			MyPushMessageReceiver.idleCount = 0;

			// Unlike the load-more task, the session given to the constructor is passed on here.
			ImageUtils.handleLoginResponse(fragment.activity, response, fragment.accountHelper, session);

			try {
				JSONObject jobject = new JSONObject(response);
				JSONObject returnData = new JSONObject(
						jobject.getString("return_data"));

				JSONObject bigkaInfo = new JSONObject(
						returnData.getString("bigka_info"));

				JSONArray listJSONArray = new JSONArray(
						returnData.getString("list"));

				int length = listJSONArray.length();

				// Both listeners are called before any branch, whatever bigka_id and the list
				// hold; a missing key throws and lands in the catch.
				fragment.listener.onBigkaInfoRefreshed(returnData
						.getString("bigka_info"));
				fragment.selectionListener.setPermissionState(returnData
						.getString("apply_permission"));
				// Whether bigka_id is present decides whether fans is rebuilt at all; its value
				// then picks between the list and the verification panels.
				if (bigkaInfo.has("bigka_id")) {

					// Old rows are dropped here, so a bigka_id with an empty list leaves fans
					// empty rather than keeping the previous page.
					fragment.fans.clear();
					fragment.adapter.notifyDataSetChanged();

					// A bigka_id of "null" or "0" counts as having none and takes the
					// verification_state branch.
					if (!"null".equals(bigkaInfo.getString("bigka_id"))
							&& !"0".equals(bigkaInfo.getString("bigka_id"))) {

						if (length > 0) {

							// Every panel choice after a parsed response sets errorView visible,
							// this list case included.
							fragment.errorView.setVisibility(View.VISIBLE);
							fragment.listView.setVisibility(View.VISIBLE);
							fragment.headerView.setVisibility(View.VISIBLE);
							fragment.joinView.setVisibility(View.GONE);
							fragment.waitingView.setVisibility(View.GONE);
							fragment.emptyView.setVisibility(View.GONE);
							fragment.rejectedView.setVisibility(View.GONE);

							for (int i = 0; i < length; i++) {

								Fan fan = new Fan();

								fan.setId(listJSONArray.getJSONObject(i)
										.getString("id"));
								fan.setName(listJSONArray.getJSONObject(i).getString(
										"user_name"));
								fan.setAvatar(listJSONArray.getJSONObject(i).getString("avatar"));
								fan.setCountry(listJSONArray.getJSONObject(i).getString("country"));
								fan.setProvince(listJSONArray.getJSONObject(i).getString("province"));
								fan.setCity(listJSONArray.getJSONObject(i).getString("city"));
								fan.setCompany(listJSONArray.getJSONObject(i).getString("company"));
								fan.setPosition(listJSONArray.getJSONObject(i).getString("position"));
								fan.setGroupFlag(listJSONArray.getJSONObject(i).getString("group_flag"));
								fan.setUpdateTime(listJSONArray.getJSONObject(i).getString("update_time"));
								fan.setMissBigkaNum(listJSONArray.getJSONObject(i).getString("miss_bigka_num"));

								fan.setWxAvatar(listJSONArray.getJSONObject(i).isNull("wx_avatar")? null : listJSONArray.getJSONObject(i).getString("wx_avatar"));

								String avatarUrl = listJSONArray.getJSONObject(i).isNull("avatar")? null : listJSONArray.getJSONObject(i).getString("avatar");
								String wxAvatarUrl = listJSONArray.getJSONObject(i).isNull("wx_avatar")? null : listJSONArray.getJSONObject(i).getString("wx_avatar");

								if (avatarUrl != null && !avatarUrl.equals("") && !avatarUrl.equals("/static/img/app/default_a.png")) {

								} else if (wxAvatarUrl != null && !wxAvatarUrl.equals("")) {
									avatarUrl = wxAvatarUrl;
								} else {
									avatarUrl = null;
								}

								fragment.fans.add(fan);
								
								avatarUrls.add(avatarUrl);
							}
							
							
							fragment.avatarAdapter.addPictureUrls(avatarUrls);

							// page_size is parsed for each test; with "20", 20 or more rows enable
							// load more and 19 or fewer disable it.
							if (length >= Integer.parseInt(returnData
									.getString("page_size"))) {
								fragment.listView.enableLoadMore();
							} else if (length < Integer.parseInt(returnData
									.getString("page_size"))) {
								fragment.listView.disableLoadMore();
							}
							

							fragment.adapter
									.notifyDataSetChanged();

							fragment.listView.onRefreshComplete();
							// Only this branch enables confirmButton.
							fragment.confirmButton.setEnabled(true);

						} else {

							// A valid bigka_id with no rows shows emptyView; listView's visibility
							// is left as it was.
							fragment.emptyView.setVisibility(View.VISIBLE);
							fragment.joinView.setVisibility(View.GONE);
							fragment.errorView.setVisibility(View.VISIBLE);
							fragment.headerView.setVisibility(View.GONE);
							fragment.waitingView.setVisibility(View.GONE);
							fragment.rejectedView.setVisibility(View.GONE);

						}

					} else {

						// With no rows, verification_state "0", "2" and "3" pick the waiting,
						// rejected and join panels; any other value leaves the panels as they
						// were.
						if (length == 0) {
							if ("0".equals(bigkaInfo
									.getString("verification_state"))) {
								fragment.waitingView
										.setVisibility(View.VISIBLE);
								fragment.joinView.setVisibility(View.GONE);
								fragment.errorView.setVisibility(View.VISIBLE);
								fragment.headerView.setVisibility(View.GONE);
								fragment.emptyView.setVisibility(View.GONE);
								fragment.rejectedView.setVisibility(View.GONE);
							} else if ("2".equals(bigkaInfo
									.getString("verification_state"))) {
								fragment.rejectedView
										.setVisibility(View.VISIBLE);
								fragment.waitingView.setVisibility(View.GONE);
								fragment.joinView.setVisibility(View.GONE);
								fragment.errorView.setVisibility(View.VISIBLE);
								fragment.headerView.setVisibility(View.GONE);
								fragment.emptyView.setVisibility(View.GONE);
							} else if ("3".equals(bigkaInfo
									.getString("verification_state"))) {
								fragment.joinView
										.setVisibility(View.VISIBLE);
								fragment.waitingView.setVisibility(View.GONE);
								fragment.errorView.setVisibility(View.VISIBLE);
								fragment.headerView.setVisibility(View.GONE);
								fragment.emptyView.setVisibility(View.GONE);
								fragment.rejectedView.setVisibility(View.GONE);
							}

						} else {

							// Rows arriving without a valid bigka_id are still listed, but the
							// other panels and confirmButton are left as they were.
							fragment.errorView.setVisibility(View.VISIBLE);
							fragment.listView.setVisibility(View.VISIBLE);
							fragment.headerView.setVisibility(View.VISIBLE);

							for (int i = 0; i < length; i++) {

								Fan fan = new Fan();

								fan.setId(listJSONArray.getJSONObject(i)
										.getString("id"));
								fan.setName(listJSONArray.getJSONObject(i).getString(
										"user_name"));
								fan.setAvatar(listJSONArray.getJSONObject(i).getString("avatar"));
								fan.setCountry(listJSONArray.getJSONObject(i).getString("country"));
								fan.setProvince(listJSONArray.getJSONObject(i).getString("province"));
								fan.setCity(listJSONArray.getJSONObject(i).getString("city"));
								fan.setCompany(listJSONArray.getJSONObject(i).getString("company"));
								fan.setPosition(listJSONArray.getJSONObject(i).getString("position"));
								fan.setGroupFlag(listJSONArray.getJSONObject(i).getString("group_flag"));
								fan.setUpdateTime(listJSONArray.getJSONObject(i).getString("update_time"));
								fan.setMissBigkaNum(listJSONArray.getJSONObject(i).getString("miss_bigka_num"));

								fan.setWxAvatar(listJSONArray.getJSONObject(i).isNull("wx_avatar")? null : listJSONArray.getJSONObject(i).getString("wx_avatar"));

								String avatarUrl = listJSONArray.getJSONObject(i).isNull("avatar")? null : listJSONArray.getJSONObject(i).getString("avatar");
								String wxAvatarUrl = listJSONArray.getJSONObject(i).isNull("wx_avatar")? null : listJSONArray.getJSONObject(i).getString("wx_avatar");

								if (avatarUrl != null && !avatarUrl.equals("") && !avatarUrl.equals("/static/img/app/default_a.png")) {

								} else if (wxAvatarUrl != null && !wxAvatarUrl.equals("")) {
									avatarUrl = wxAvatarUrl;
								} else {
									avatarUrl = null;
								}

								fragment.fans.add(fan);
								
								avatarUrls.add(avatarUrl);
								
								
							}
							
							
							fragment.avatarAdapter.addPictureUrls(avatarUrls);

							if (length >= Integer.parseInt(returnData
									.getString("page_size"))) {
								fragment.listView.enableLoadMore();
							} else if (length < Integer.parseInt(returnData
									.getString("page_size"))) {
								fragment.listView.disableLoadMore();
							}

							fragment.adapter
									.notifyDataSetChanged();

						}
					}

				} else {

					// Without a bigka_id key, fans is not cleared, so the previous rows stay in
					// it.
					fragment.joinView.setVisibility(View.VISIBLE);
					fragment.waitingView.setVisibility(View.GONE);
					fragment.errorView.setVisibility(View.VISIBLE);
					fragment.emptyView.setVisibility(View.GONE);
					fragment.rejectedView.setVisibility(View.GONE);
				}

				// Reached after every successful parse, so the first list branch ends the refresh
				// twice.
				fragment.listView.onRefreshComplete();

			} catch (JSONException e) {
				
				// After a parse error the error view is shown and the adapter notified. Rows added
				// before the failure stay in fans.
				fragment.errorView.setVisibility(View.VISIBLE);
				e.printStackTrace();
				// 刷新列表
				fragment.adapter.notifyDataSetChanged();
			}
			super.onPostExecute(response);
		}
	}

	@Override
	protected final void onPreExecute() {
		// The dialog shows only when fragment.isRefreshing is false; onPostExecute dismisses it
		// either way.
		if (!fragment.isRefreshing) {
			loadingDialog.show();
		}
		super.onPreExecute();
	}
}

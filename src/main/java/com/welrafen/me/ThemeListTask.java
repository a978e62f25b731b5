/*
 * Fetches one page of a subject's members off the UI thread and merges it into DakaThemeActivity's
 * items. A start id of "0" marks a first page: onPreExecute shows a loading dialog unless
 * isLoading is set, and onPostExecute clears the list before adding. Each fan is parsed from
 * return_data's list, and its chosen avatar URL is queued with the image loader. Load more is then
 * enabled or disabled from the page size, and the pull refresh is completed.
 */
package com.welrafen.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.api.ApiClient;
import com.welrafen.R;
import com.welrafen.ImageUtils;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.Fan;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ThemeListTask extends AsyncTask<String, Void, String> {
	
	private DakaThemeActivity activity;
	private LoadingDialog loadingDialog = null;

	public ThemeListTask(DakaThemeActivity context) {
		activity = context;
		// The dialog is built for each task: only onPreExecute shows it, and onPostExecute always
		// dismisses it.
		loadingDialog = new LoadingDialog(activity.context);
		loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setMessage(activity.getResources().getString(R.string.loading));
	}

	private String requestData(String... requestParams) {
		String responseStr = null;
		try {
			// Any exception becomes a null result, which onPostExecute reports with a toast.
			responseStr = ApiClient.getBigkaSubjectMemberList(activity.currentUser, requestParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseStr;
	}

	@Override
	protected final String doInBackground(String... params) {
		return requestData(params);
	}

	@Override
	protected final void onPostExecute(String result) {
		// Before it looks at the result, the task broadcasts a refresh with the subject id and
		// newSureNum, and sends MeetFansFragment what 1 with the subject id, so both are notified
		// even when the request failed.
		loadingDialog.dismiss();

		final Intent intent = new Intent();
		intent.setAction("welrafen.DakaThemeActivity.refresh");
		intent.putExtra("refreshed_id", activity.subjectId);
		intent.putExtra("new_sure_num", activity.newSureNum);
		activity.sendBroadcast(intent);
		MeetFansFragment.refreshHandler.sendMessage(
        		MeetFansFragment.refreshHandler.obtainMessage(1, activity.subjectId));

		if (result == null) {
			Toast.makeText(activity.context,
					"网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			// Ends the pull refresh, while items keep their previous contents.
			activity.listView.onRefreshComplete();
		} else {
			ImageUtils.handleLoginResponse(activity.context, result, activity.dataManager,
					activity.currentUser);
			JSONObject json;
			try {
				json = new JSONObject(result);
				// return_data is read as a string and parsed again as a JSON object.
				final JSONObject joReturnData = new JSONObject(
						json.getString("return_data"));

				// Only a first page replaces the list; later pages append after the existing
				// items.
				if ("0".equals(activity.startId) || "0" == activity.startId) {
					activity.items.clear();
				}

				// Holds one entry per parsed fan, null when no avatar is usable, so the URLs line
				// up by index with the fans added from this page.
				final ArrayList<String> avatarUrls = new ArrayList<String>();
				
				// Any missing key throws JSONException. Fans parsed before it stay in items, and
				// the catch below still tells the adapter and completes the refresh.
				final JSONArray ja = new JSONArray(joReturnData.getString("list"));
				final int count = ja.length();
				for (int i = 0; i < count; i++) {
					final Fan fan = new Fan();
					fan.setOrderId(ja.getJSONObject(i).getString("order_id"));
					fan.setId(ja.getJSONObject(i).getString("id"));
					fan.setMeetFlag(ja.getJSONObject(i).getString("meet_flag"));
					fan.setName(ja.getJSONObject(i).getString("user_name"));
					fan.setAvatar(ja.getJSONObject(i).getString("avatar"));
					fan.setCountry(ja.getJSONObject(i).getString("country"));
					fan.setProvince(ja.getJSONObject(i).getString("province"));
					fan.setCity(ja.getJSONObject(i).getString("city"));
					fan.setCompany(ja.getJSONObject(i).getString("company"));
					fan.setPosition(ja.getJSONObject(i).getString("position"));
					fan.setGroupFlag(ja.getJSONObject(i).getString("group_flag"));
					fan.setUpdateTime(ja.getJSONObject(i).getString("update_time"));
					fan.setSureInvitationTime(ja.getJSONObject(i).getString("sure_invitation_time"));
					fan.setWxAvatar(ja.getJSONObject(i).isNull(
							"wx_avatar") ? null : ja.getJSONObject(i).getString("wx_avatar"));

					// The avatar choice matches ThemeAdapter: an empty or placeholder avatar falls
					// back to wx_avatar, and otherwise no URL is used.
					final String avatar = ja.getJSONObject(i).isNull(
                            "avatar") ? null : ja.getJSONObject(i).getString(
                            "avatar");
					final String wx_avatar = ja.getJSONObject(i).isNull(
							"wx_avatar") ? null : ja.getJSONObject(i).getString(
							"wx_avatar");
					String url = null;
					if (avatar == null || avatar.equals("") ||
							avatar.equals("/static/img/app/default_a.png")) {
						if (wx_avatar != null && !wx_avatar.equals("")) {
							url = wx_avatar;
						}
					} else {
						url = avatar;
					}
					
					activity.items.add(fan);
					avatarUrls.add(url);
				}
				// Queues this page's avatar URLs with the activity's image loader.
				activity.imageLoader.addPictureUrls(avatarUrls);
				final int pageSize = Integer.parseInt(joReturnData.getString(
						"page_size"));
				if ("0".equals(activity.startId) || "0" == activity.startId) {
					// For example, with a page size of 20, 15 first-page items disable load more
					// and 20 enable it.
					if (count >= pageSize) {
						activity.listView.enableLoadMore();
					} else {
						activity.listView.disableLoadMore();
					}
				} else {
					// For example, with a page size of 20, a page of 15 items disables load more
					// and a full page of 20 enables it.
					if (count >= pageSize) {
						activity.listView.enableLoadMore();
					} else {
						activity.listView.disableLoadMore();
					}
				}
				activity.adapter.notifyDataSetChanged();
				activity.listView.onRefreshComplete();
			} catch (JSONException e) {
				e.printStackTrace();
				activity.adapter.notifyDataSetChanged();
				activity.listView.onRefreshComplete();
			}
		}
	}
	
	@Override
	protected final void onPreExecute() {
		// On a first page the dialog is shown only when isLoading is false, so it is skipped while
		// RefreshListener holds isLoading true.
		if (("0".equals(activity.startId) || "0" == activity.startId) && !activity.isLoading) {
            loadingDialog.show();
        }
		super.onPreExecute();
	}
}

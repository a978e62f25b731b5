/*
 * Reloads the first page of groups for FindGroupActivity and rebuilds the list from scratch. A
 * successful reply replaces the activity's groups and adapter, may save refreshed city and type
 * lists, and ends the pull-to-refresh. Login states 0, 3 and 4 show a reason, clear the stored
 * login and return to MainActivity.
 */
package com.welrafen.group;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.model.GroupInfo;
import com.welrafen.model.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 刷新圈子列表
 */
final class LoadGroupsTask2 extends AsyncTask<Object, Object, Object> {

	private FindGroupActivity activity = null;
	private UserSession session = null;

	public LoadGroupsTask2(FindGroupActivity activity, UserSession session) {
		super();
		this.activity = activity;
		this.session = session;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected final Object doInBackground(Object... parms) {
		return fetchGroups((String[]) parms);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String ret = (String) result;
		super.onPostExecute(ret);

		// When the session has ended, the result is ignored without dismissing the loading dialog
		// or ending the refresh.
		if (!session.isLoggedIn()) {
			return;
		} else {

			// The dialog may be absent or already closed, so both cases are checked before
			// dismissing.
			if (activity.loadingDialog != null
					&& activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			
			if (ret == null) {
				Toast.makeText(activity, "网络连接失败，请检查网络配置",
						Toast.LENGTH_SHORT).show();
				activity.listView.onRefreshComplete();
			} else {
				try {
					JSONObject json = new JSONObject(ret);

					if ((!json.getString("login_state").equals("0"))
							&& (!json.getString("login_state").equals("3"))
							&& (!json.getString("login_state").equals("4"))) {

						if (json.getString("login_state").equals("2")) {
							activity.accountHelper.updateSessionId(
									activity.userInfo.getUserId(),
									json.getString("session_id"));
							activity.userInfo.setSessionId(json
									.getString("session_id"));
						}

						if (json.getString("return_code").equals("1")) {
							activity.loadFlag.setLoggedIn(false);
							// Load more starts disabled and is turned back on below only when a
							// full page came back. With page_size 20, 20 items enable it and 15
							// leave it off.
							activity.listView.disableLoadMore();
							JSONObject returnDataObject = new JSONObject(
									json.getString("return_data"));

							// The city and type lists are saved, each with the same update_time,
							// only when need_update is exactly "Y".
							if (returnDataObject.getString("need_update") != null
									&& returnDataObject.getString("need_update")
											.equals("Y")) {
								activity.accountHelper.saveGroupCities(
										returnDataObject.getString("update_time"),
										returnDataObject.getString("city_list"));
								activity.accountHelper.saveGroupTypes(
										returnDataObject.getString("update_time"),
										returnDataObject.getString("type_list"));
							}

							List<String> imageList = new ArrayList<String>();
							// A fresh list replaces the old one before parsing. If an item throws,
							// the catch notifies the previous adapter, whose getCount reads
							// activity.groups and so shows the items parsed so far.
							activity.groups = new ArrayList<GroupInfo>();

							JSONArray list = new JSONArray(
									returnDataObject.getString("list"));

							for (int i = 0; i < list.length(); ++i) {
								GroupInfo group = new GroupInfo();
								group.setGroupId(list.getJSONObject(i).getString(
										"group_id"));
								group.setGroupLogo(list.getJSONObject(i).getString(
										"group_logo"));
								group.setGroupName(list.getJSONObject(i).getString(
										"group_name"));
								group.setGroupSummary(list.getJSONObject(i).getString(
										"group_summary"));
								activity.groups.add(group);
								imageList.add(list.getJSONObject(i).getString(
										"group_logo"));
							}
							
							// A new adapter is built on each refresh and set through
							// setAdapterWithTime, rather than notifying the old one.
							activity.adapter = new GroupListAdapter2(activity);
							activity.listView.setAdapterWithTime(activity.adapter);
							
							if (list.length() >= Integer
									.parseInt(returnDataObject
											.getString("page_size"))) {
								activity.listView.enableLoadMore();
							}

							
							activity.helper.addPictureUrls(imageList);

							if (activity.groups.size() == 0) {
								activity.emptyLayout.setVisibility(View.VISIBLE);
							} else {
								activity.emptyLayout.setVisibility(View.GONE);
							}
						} else if (json.getString("return_code").equals("0")) {
							Toast.makeText(activity,
									json.getString("return_msg"),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(activity, "加载失败，请稍后重试！",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						// Each of the three sign-out states gets its own message before the shared
						// sign-out steps.
						if (json.getString("login_state").equals("0")) {
							Toast.makeText(activity, "未登录或登录超时，请重新登录",
									Toast.LENGTH_SHORT).show();
						} else if (json.getString("login_state").equals("3")) {
							Toast.makeText(activity, "密码已修改，请重新登录",
									Toast.LENGTH_SHORT).show();
						} else if (json.getString("login_state").equals("4")) {
							Toast.makeText(activity, "已在其他设备登录，请重新登录",
									Toast.LENGTH_SHORT).show();
						}

						activity.accountHelper.clearLoginInfo();

						Intent intent = new Intent();
						intent.putExtra("come_from", "Home");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(activity, MainActivity.class);
						activity.startActivity(intent);
						activity.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// 刷新列表
					activity.adapter.notifyDataSetChanged();
					Toast.makeText(activity, "网络访问失败，请稍后重试",
							Toast.LENGTH_SHORT).show();
				}
				// Runs after success, server error, sign-out and parse failure alike, but not on
				// the null-result path, which ends the refresh above.
				activity.listView.onRefreshComplete();
			}
		}
	}

	private static String fetchGroups(String... args) {
		String ret = null;
		try {
			// Returns null if the request throws.
			ret = HttpUtil.getAllGroupsFilter(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}

/*
 * Fetches the user's joined groups off the UI thread and applies the server's JSON reply to a
 * GroupJoinedActivity. doInBackground forwards its arguments to HttpUtil.getMyJoinedGroups, and
 * any exception there becomes a null result. onPostExecute dismisses the progress dialog, then
 * branches first on login_state and then on return_code. Login states 0, 3 and 4 clear the stored
 * login and restart MainActivity with the back stack cleared. On success the raw list is saved
 * through accountManager and reloaded to build the adapter, and the logo URLs go to settings.
 */
package com.welrafen.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.model.GroupInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class GroupListTask2 extends AsyncTask {
	private GroupJoinedActivity activity = null;

	public GroupListTask2(GroupJoinedActivity c) {
		super();
		activity = c;
	}

	/**
	 * Returns null instead of throwing, so onPostExecute treats every request failure the same
	 * way.
	 */
	private static String requestGroups(String... params) {
		String result = null;

		try {
			result = HttpUtil.getMyJoinedGroups(params);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return requestGroups((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		String r = (String) result;
		super.onPostExecute(r);

		if (activity.progressDialog != null
				&& activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}

		// A null result means the request threw; the refresh state is still ended so the list
		// stops refreshing.
		if (r == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT)
					.show();
			activity.listView.onRefreshComplete();
		} else {
			try {
				JSONObject o = new JSONObject(r);

				// Each of these three states forces a logout, and any other state, such as 2, goes
				// on to normal data handling.
				if (o.getString("login_state").equals("0")
						|| o.getString("login_state").equals("3")
						|| o.getString("login_state").equals("4")) {
					if (o.getString("login_state").equals("0")) {
						Toast.makeText(activity, "未登录或登录超时，请重新登录",
								Toast.LENGTH_SHORT).show();
					} else {
						if (o.getString("login_state").equals("3")) {
							Toast.makeText(activity, "密码已修改，请重新登录",
									Toast.LENGTH_SHORT).show();
						} else {
							if (o.getString("login_state").equals("4")) {
								Toast.makeText(activity, "已在其他设备登录，请重新登录",
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					activity.accountManager.clearLoginInfo();

					Intent i = new Intent();
					i.putExtra("come_from", "Home");
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.setClass(activity, MainActivity.class);
					activity.startActivity(i);
					activity.finish();
				} else {
					// State 2 carries a renewed session id, which is written both to storage for
					// this user and to the in-memory login info.
					if (o.getString("login_state").equals("2")) {
						activity.accountManager.updateSessionId(
								activity.loginInfo.getUserId(),
								o.getString("session_id"));
						activity.loginInfo.setSessionId(o.getString("session_id"));
					}

					if (o.getString("return_code").equals("1")) {
						JSONObject p = new JSONObject(o.getString("return_data"));
						ArrayList<String> group_logos = new ArrayList<String>();
						activity.groups = new ArrayList<GroupInfo>();

						JSONArray g = new JSONArray(p.getString("list"));
						// activity.groups is built from the copy read back by loadJoinedGroups,
						// not from g.
						activity.accountManager.saveJoinedGroups(
								activity.loginInfo.getAccount(), p.getString("list"));
						// Only each entry's logo URL is collected here, so a list of three groups
						// gives three URLs for addPictureUrls.
						for(int i = 0;i < g.length();++i) {
							group_logos.add(g.getJSONObject(i).getString("group_logo"));
						}

						activity.groups = activity.accountManager.loadJoinedGroups(activity.loginInfo
								.getAccount());
						activity.adapter = new GroupListAdapter2(activity);
						activity.listView.setAdapterWithTime(activity.adapter);

						activity.settings.addPictureUrls(group_logos);

						// An empty stored list shows the empty-state layout instead of a blank
						// list.
						if (activity.groups.size() == 0) {
							activity.emptyLayout.setVisibility(View.VISIBLE);
						} else {
							activity.emptyLayout.setVisibility(View.GONE);
						}
					} else {
						// Code 0 shows the server's return_msg, and any other code except 1 shows
						// a generic failure toast.
						if (o.getString("return_code").equals("0")) {
							Toast.makeText(activity, o.getString("return_msg"),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(activity, "加载失败，请稍后重试！",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			} catch (Exception e) {
				// A parse error or missing key anywhere above ends up here, possibly after some
				// activity fields were already replaced.
				e.printStackTrace();
				// Refresh the list
				activity.adapter.notifyDataSetChanged();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT)
						.show();
			}

			// Runs for every non-null reply, whether it was handled or raised an exception.
			activity.listView.onRefreshComplete();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}

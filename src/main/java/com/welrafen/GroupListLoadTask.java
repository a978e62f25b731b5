/*
 * Fetches the user's joined groups through HttpUtil.getMyJoinedGroupsForIndex on a background
 * thread and rebuilds BodyTabActivity's groupList from the JSON reply on the UI thread. The
 * reply's login_state may carry a new session id, and on return_code "1" the raw list is cached in
 * dbHelper under the given key. The rebuilt list starts with a home row, then the previously
 * selected group is kept selected if still joined, pinned as an extra selected row if not, or the
 * selection falls back to home. Selection state (selectedGroupIndex, selectedGroupId,
 * selectedGroupName, isHomeSelected) lives on the activity and is read and written here.
 */
package com.welrafen;

import android.content.Intent;
import android.os.AsyncTask;

import com.welrafen.data2.Contact;

import org.json.JSONArray;
import org.json.JSONObject;

final class GroupListLoadTask extends AsyncTask {

	private BodyTabActivity activity = null;
	/**
	 * Key under which the raw list text is saved in dbHelper.
	 */
	private String cacheKey = null;

	public GroupListLoadTask(BodyTabActivity bodyTabActivity, String key) {
		this.activity = bodyTabActivity;
		this.cacheKey = key;
	}

	/**
	 * Any failure is logged and yields null, which onPostExecute ignores, leaving the list
	 * unchanged.
	 */
	private static String fetchGroups(String... params) {
		String text = null;
		try {
			text = HttpUtil.getMyJoinedGroupsForIndex(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The task uses raw types, so params arrive as Object[] and are copied into a String[] for
		// the varargs call; a non-String parameter throws ArrayStoreException.
		return fetchGroups(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected final void onPostExecute(Object result) {
		String str = (String) result;
		super.onPostExecute(str);
		if (str != null) {
			try {
				JSONObject jsonObject = new JSONObject(str);
				// login_state 0, 3 and 4 stop with no change; 2 carries a new session id, saved to
				// the database and the session before the data is read; any other state goes
				// straight on.
				if (!jsonObject.getString("login_state").equals("0") && !jsonObject.getString("login_state").equals("3") && !jsonObject.getString("login_state").equals("4")) {
					if (jsonObject.getString("login_state").equals("2")) {
						activity.dbHelper.updateSessionId(this.activity.userSession.getUserId(), jsonObject.getString("session_id"));
						this.activity.userSession.setSessionId(jsonObject.getString("session_id"));
					}
					// The "list" value is cached as text before being parsed as an array.
					if (jsonObject.getString("return_code").equals("1")) {
						JSONObject data = new JSONObject(jsonObject.getString("return_data"));
						activity.dbHelper.saveJoinedGroups(cacheKey, data.getString("list"));
						JSONArray groups = new JSONArray(data.getString("list"));
						int position = -1;
						boolean selected = false;
						// Searched only when a group rather than home was selected (index > 0);
						// matching is by group_id and the first match wins.
						if (activity.selectedGroupIndex > 0) {
							for (int j = 0; j < groups.length(); j++) {
								if (this.activity.selectedGroupId != null && groups.getJSONObject(j).getString("group_id") != null) {
									if (groups.getJSONObject(j).getString("group_id").equals(this.activity.selectedGroupId)) {
										selected = true;
										position = j;
										break;
									}
								}
							}
						}
						// Still joined: home is an unselected row 0 and the index becomes the
						// group's row in the rebuilt list, array position + 1 (position 2 gives
						// index 3); id and name are refreshed and a "home_group_selected"
						// broadcast announces them.
						if (this.activity.selectedGroupIndex > 0 && selected) {
							// Rows reuse Contact: name holds the group id, phone the shown label,
							// and mail "true" or "false" the selected flag.
							Contact contact = new Contact();
							contact.setName("");
							contact.setPhone("首页");
							contact.setMail("false");
							activity.groupList.clear();
							activity.groupList.add(contact);
							this.activity.isHomeSelected = false;
							this.activity.selectedGroupIndex = (position + 1);
							this.activity.selectedGroupId = groups.getJSONObject(position).getString("group_id");
							this.activity.selectedGroupName = groups.getJSONObject(position).getString("group_name");
							Intent configIntent = new Intent();
							configIntent.setAction("home_group_selected");
							configIntent.putExtra("is_selected_home", this.activity.isHomeSelected);
							configIntent.putExtra("group_id_selected", this.activity.selectedGroupId);
							configIntent.putExtra("group_name_selected", this.activity.selectedGroupName);
							activity.sendBroadcast(configIntent);
						} else if (activity.selectedGroupIndex > 0 && !selected) {
							Contact contact = new Contact();
							contact.setName("");
							contact.setPhone("首页");
							contact.setMail("false");
							activity.groupList.clear();
							activity.groupList.add(contact);
							Contact contact1 = new Contact();
							contact1.setName(activity.selectedGroupId);
							contact1.setPhone(activity.selectedGroupName);
							contact1.setMail("true");
							activity.groupList.add(contact1);
							this.activity.isHomeSelected = false;
							this.activity.selectedGroupIndex = 1;
							activity.groupCache.remove(activity.selectedGroupId);
							activity.groupCache.add(activity.selectedGroupId);
						} else {
							Contact contact = new Contact();
							contact.setName("");
							contact.setPhone("首页");
							contact.setMail("true");
							activity.groupList.clear();
							activity.groupList.add(contact);
							this.activity.isHomeSelected = true;
							this.activity.selectedGroupIndex = 0;
							this.activity.selectedGroupId = "";
							this.activity.selectedGroupName = "首页";
						}
						// Fetched groups follow in server order; only the matched group gets mail
						// "true", and only when found, so a pinned row stays the sole selected
						// one.
						for (int j = 0; j < groups.length(); j++) {
							Contact contact1 = new Contact();
							contact1.setName(groups.getJSONObject(j).getString("group_id"));
							contact1.setPhone(groups.getJSONObject(j).getString("group_name"));
							if (selected && this.activity.selectedGroupId != null && groups.getJSONObject(j).getString("group_id") != null && groups.getJSONObject(j).getString("group_id").equals(this.activity.selectedGroupId))
								contact1.setMail("true");
							else {
								contact1.setMail("false");
							}
							activity.groupList.add(contact1);
						}
						this.activity.groupAdapter.notifyDataSetChanged();
					} else if (jsonObject.getString("return_code").equals("0"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Refresh the list
				this.activity.groupAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

}

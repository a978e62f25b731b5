/*
 * Fetches the registered-member list for an event in the background and applies the JSON reply to
 * an EventJoinMemberActivity on the UI thread. doInBackground calls the HTTP helper, and
 * onPostExecute reads the reply. Depending on login_state, it either clears stored logins and
 * returns to MainActivity, or first refreshes the session token and then rebuilds
 * activity.members, the adapter, load-more state and the empty view. It writes straight into
 * fields of the activity, so the activity must outlive the task.
 */
package com.welrafen.discovery;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.model.MemberInfo;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class EventMemberLoader extends AsyncTask<String, Void, String> {
	
	private EventJoinMemberActivity activity = null;
	
	private UserSession session = null;
	
	public EventMemberLoader(EventJoinMemberActivity activity, UserSession session) {
		super();
		this.activity = activity;
		this.session = session;
	}
	
    /**
     * Any exception from the request is swallowed and turned into null, which onPostExecute
     * reports as a network failure rather than a parse failure.
     */
    private static String fetchEvents(String... params) {
    	String response = null;
    	try {
			response = HttpUtil.getActivityRegUserList(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return response;
    }
    
	@Override
	protected final String doInBackground(String... params) {
		return fetchEvents(params);
	}
	

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected final void onPostExecute(String result) {
		super.onPostExecute(result);
		// The dialog is dismissed before the reply is checked, so it closes on success, failure
		// and logout alike.
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		if (result == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			activity.memberList.onRefreshComplete();
    	} else {
			try {
				JSONObject ret = new JSONObject(result);
				// These three states end the screen: stored logins are cleared and MainActivity is
				// started with CLEAR_TOP, and the member list is not touched.
				if (ret.getString("login_state").equals("0")
						|| ret.getString("login_state").equals("3")
						|| ret.getString("login_state").equals("4")) {
					activity.accountManager.clearLoginUsers();
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
				} else {
					// State 2 carries a new session_id, saved both in the account manager and on
					// the activity's session before the list is processed.
					if (ret.getString("login_state").equals("2")) {
						activity.accountManager.updateSessionToken(activity.session.getAccountId(), ret.getString("session_id"));
						activity.session.setSessionId(ret.getString("session_id"));
					}
					//刷新UI
					if (ret.getString("return_code").equals("1")) {
						session.setLoggedIn(false);
						activity.memberList.disableLoadMore();
						JSONObject data = new JSONObject(ret.getString("return_data"));
						ArrayList list = new ArrayList();
						// The member list is replaced, not appended, and avatar URLs are gathered
						// in the same pass so the image loader gets them in row order.
						activity.members = new ArrayList();
						JSONArray array = new JSONArray(data.getString("list"));
						for (int idx = 0; idx < array.length(); ++idx) {
							MemberInfo member = new MemberInfo();
							member.setId(array.getJSONObject(idx).getString("id"));
							member.setUserId(array.getJSONObject(idx).getString("user_id"));
							member.setAvatar(array.getJSONObject(idx).getString("avatar"));
							member.setName(array.getJSONObject(idx).getString("name"));
							member.setOccupPosition(array.getJSONObject(idx).getString("occup_position"));
							member.setCompany(array.getJSONObject(idx).getString("occup_company"));
							member.setIsFriend(array.getJSONObject(idx).getString("is_friend"));
							activity.members.add(member);
							list.add(array.getJSONObject(idx).getString("avatar"));
						}
						activity.memberAdapter = new MemberListAdapter(activity);
						activity.memberList.setAdapterWithTime(activity.memberAdapter);
						// Load-more was disabled above and is re-enabled only for a full page,
						// e.g. page_size 20 with 20 rows enables it, while 12 rows leaves it off.
						if (array.length() >= Integer.parseInt(data.getString("page_size"))) {
							activity.memberList.enableLoadMore();
						}
						activity.imageLoader.addPictureUrls(list);
						if (activity.members.size() == 0) {
							activity.memberContainer.setVisibility(View.VISIBLE);
						} else {
							activity.memberContainer.setVisibility(View.GONE);
						}
					} else if (ret.getString("return_code").equals("0")) {
						Toast.makeText(activity, ret.getString("return_msg"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			activity.memberList.onRefreshComplete();
		}
	}

}

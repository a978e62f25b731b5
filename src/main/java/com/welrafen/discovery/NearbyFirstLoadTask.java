/*
 * Fetches the next page of nearby users off the main thread and appends it to
 * PeopleNearbyActivity's list. doInBackground passes the location strings and session to
 * WelraFenApi.user_nearby, and onPostExecute parses the JSON reply on the UI thread. A logged-out
 * state clears the login and returns to the main screen, and a renewed session id is saved. A
 * successful page is appended to nearbyList, the adapter is redrawn and the avatars are queued for
 * download. NearbyRefreshTask can switch off the shared VisibilityFlag so that a page arriving
 * late is dropped.
 */
package com.welrafen.discovery;

import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.MemberInfo;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class NearbyFirstLoadTask extends AsyncTask {
	
	private PeopleNearbyActivity activity;
	/**
	 * Read on completion: if the flag was switched off in the meantime, the whole result is
	 * ignored and the list stays as it is.
	 */
	private VisibilityFlag loadingState = null;
	private SessionInfo footer = null;

	public NearbyFirstLoadTask(PeopleNearbyActivity parent,
							   VisibilityFlag loadingState,
			                   SessionInfo footer) {
		this.activity = parent;
		this.loadingState = loadingState;
		this.footer = footer;
	}
	
	/**
	 * Any exception from the API call is printed and becomes a null result, which onPostExecute
	 * reports as a connection failure.
	 */
	private String requestNearby(String... locations) {
		String str = null;
		try {
			str = WelraFenApi.user_nearby(footer, locations);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	@Override
	protected final Object doInBackground(Object... args) {
		// The argument array is cast to String[], so the task must be started with a String array
		// of location values.
		return requestNearby((String[]) args);
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((String) result);
		if(loadingState.isEnabled()){
			// On failure load-more is re-enabled so the user can try the next page again.
			if (result == null) {
				Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
				activity.listView.enableLoadMore();
			} else {
				try {
					JSONObject obj = new JSONObject((String) result);
					// Login states 0, 3 and 4 end the session: the server's message is shown, the
					// saved login is cleared and the main activity is started, and the page data
					// is not used.
					if (obj.getString("login_state").equals("0") || obj.getString("login_state").equals("3")|| obj.getString("login_state").equals("4")) {	
						Toast.makeText(activity, obj.getString("login_msg"), Toast.LENGTH_SHORT).show();
						activity.userDao.clearLoginInfo();
						
						ImageUtils.startMainActivity(activity);			
						
					} else {
						// State 2 carries a new session id, which is stored before currentUser is
						// reloaded so later requests use the new session.
						if (obj.getString("login_state").equals("2")) {
							activity.userDao.updateSessionId(activity.currentUser.getUserId(), obj.getString("session_id"));
							activity.currentUser = activity.userDao.getCurrentUser();
						}
						// Return code 1 carries the page, code 0 carries a server message and any
						// other code gets a generic failure toast. Each non-success case
						// re-enables load-more.
						if (obj.getString("return_code").equals("1")) {
							JSONObject obj3 = new JSONObject(obj.getString("return_data"));
							ArrayList avatarList = new ArrayList();
							JSONArray arr = new JSONArray(obj3.getString("list"));
							for (int i = 0; i < arr.length(); i++) {
								MemberInfo entry = new MemberInfo();
								
								entry.setId(arr.getJSONObject(i).getString("id"));
								entry.setAvatar(arr.getJSONObject(i).getString("avatar"));
								entry.setName(arr.getJSONObject(i).getString("name"));
								entry.setCompany(arr.getJSONObject(i).getString("occup_company"));
								entry.setIsFriend(arr.getJSONObject(i).getString("is_friend"));
								entry.setDistance(arr.getJSONObject(i).getString("distance"));
								entry.setLocationUpdateTime(arr.getJSONObject(i).getString("location_update_time"));
								// Every entry stores the same page-level server_time next to its
								// own location_update_time.
								entry.setServerTime(obj3.getString("server_time"));
								
								activity.nearbyList.add(entry);
								avatarList.add(arr.getJSONObject(i).getString("avatar"));
							}
							// A page of fewer than ten rows counts as the last one. For example, 7
							// rows turn load-more off, while exactly 10 keep it on.
							if(arr.length()<10){
								activity.listView.disableLoadMore();
							}else{
								activity.listView.enableLoadMore();
							}
							activity.nearbyAdapter.notifyDataSetChanged();
							activity.avatarDownloader.download(avatarList);
						}else if (obj.getString("return_code").equals("0")) {
							Toast.makeText(activity, obj.getString("return_msg"), Toast.LENGTH_SHORT).show();
							activity.listView.enableLoadMore();
						} else {
							Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
							activity.listView.enableLoadMore();
						}
					}
				} catch (Exception e) {
					// A malformed reply or a missing key ends here with a toast, and load-more is
					// re-enabled.
					e.printStackTrace();
					Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
					activity.listView.enableLoadMore();
				}
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}

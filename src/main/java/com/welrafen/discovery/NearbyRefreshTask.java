/*
 * Reloads the first page of nearby users for pull-to-refresh and replaces PeopleNearbyActivity's
 * list. The request and the login-state handling match NearbyFirstLoadTask. On success it switches
 * off the shared VisibilityFlag, builds a new list and a new NearbyAdapter, and shows or hides the
 * empty view. Every path closes the progress dialog if it is showing and ends the refresh gesture.
 */
package com.welrafen.discovery;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.MemberInfo;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class NearbyRefreshTask extends AsyncTask {
	
	private PeopleNearbyActivity activity;
	private VisibilityFlag loadingState = null;
	private SessionInfo footer = null;

	public NearbyRefreshTask(PeopleNearbyActivity parent,
							 VisibilityFlag loadingState,
			                 SessionInfo footer) {
		this.activity = parent;
		this.loadingState = loadingState;
		this.footer = footer;
	}
	
	/**
	 * Exceptions are printed and turned into null, which onPostExecute treats as a connection
	 * failure.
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
		// The argument array is cast to String[], so the task must be started with a String array.
		return requestNearby((String[]) args);
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((String) result);
		// The dialog is dismissed before any branch, so it closes whatever the outcome.
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		if (result == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			// On a connection failure the current list is kept and only the refresh header is
			// reset.
			activity.listView.onRefreshComplete();
		} else {
			try {
				JSONObject obj = new JSONObject((String) result);
				if (obj.getString("login_state").equals("0") || obj.getString("login_state").equals("3")|| obj.getString("login_state").equals("4")) {
					Toast.makeText(activity, obj.getString("login_msg"), Toast.LENGTH_SHORT).show();
					activity.userDao.clearLoginInfo();
					ImageUtils.startMainActivity(activity);
				} else {
					if (obj.getString("login_state").equals("2")) {
						activity.userDao.updateSessionId(activity.currentUser.getUserId(), obj.getString("session_id"));
						activity.currentUser = activity.userDao.getCurrentUser();
					}
					if (obj.getString("return_code").equals("1")) {
						// Marks loading inactive before the list is replaced, so a load task
						// sharing this VisibilityFlag drops its page.
						loadingState.setEnabled(false);
						// Load-more stays off until the new page shows that more rows may exist.
						activity.listView.disableLoadMore();
						JSONObject obj3 = new JSONObject(obj.getString("return_data"));
						ArrayList avatarList = new ArrayList();
						// A new list object is assigned rather than the old one cleared, so
						// anything still holding the old list keeps its entries.
						activity.nearbyList = new ArrayList();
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
							entry.setServerTime(obj3.getString("server_time"));
							
							activity.nearbyList.add(entry);
							avatarList.add(arr.getJSONObject(i).getString("avatar"));
						}
						
						// A new adapter is bound through setAdapterWithTime rather than notifying
						// the old one.
						activity.nearbyAdapter = new NearbyAdapter(activity);
						activity.listView.setAdapterWithTime(activity.nearbyAdapter);
						// Ten or more rows re-enable load-more. For example, 10 rows turn it on,
						// while 9 leave it off as set above.
						if(arr.length()>=10){
							activity.listView.enableLoadMore();
						}
						activity.avatarDownloader.download(avatarList);
						
						// The empty view shows only when the reply had zero rows.
						if(activity.nearbyList.size()==0){
							activity.emptyView.setVisibility(View.VISIBLE);
						}else{
							activity.emptyView.setVisibility(View.GONE);
						}	
					} else if (obj.getString("return_code").equals("0")) {
						// With code 0 or an unknown code only a toast appears, and the existing
						// list and adapter stay in place.
						Toast.makeText(activity, obj.getString("return_msg"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				// A parse error or missing key is reported with a toast; the header is still reset
				// below.
				e.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			// Runs after every non-null outcome, including the logout branch, so the
			// pull-to-refresh header never stays open.
			activity.listView.onRefreshComplete();
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}

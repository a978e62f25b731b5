/*
 * Fetches the first page of parties off the main thread and applies it to the owning
 * PartyFragment. doInBackground passes the string parameters straight to the list API and returns
 * the raw reply, or null on any exception. onPostExecute drops the reply if the fragment has since
 * enabled this task's flag. Otherwise it checks the login state, stores a renewed session,
 * replaces the fragment's items, sets the server time and decides whether load-more stays on.
 * Every path except the superseded one ends with the list's refresh marked complete.
 */
package com.welrafen.playplus;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.api.ApiClient;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.Membership;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PartyRefreshTask extends AsyncTask {

	private PartyFragment fragment;

	private Context context = null;
	private SessionInfo session = null;
	private VisibilityFlag loadingState = null;

	public PartyRefreshTask(PartyFragment fragment, Context c, SessionInfo info, final VisibilityFlag state) {
		super();

		this.fragment = fragment;
		context = c;
		session = info;
		loadingState = state;
	}

	private String requestData(String... params) {
		String result = null;

		try {
			// Any exception is printed and leaves result null, which onPostExecute reports with a
			// toast.
			result = ApiClient.getPlayplusListByType(session, params);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		String result = null;

		result = requestData((String[]) params);

		return result;
	}

	@Override
	protected final void onPostExecute(Object result) {

		String resultStr = (String) result;
		super.onPostExecute(resultStr);

		// a newer request has superseded this one
		if (loadingState.isEnabled()) {
			return;
		}

		if (resultStr == null) {

			Toast.makeText(context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			fragment.listView.onRefreshComplete();
			return;
		}

		try {
			JSONObject resultData = new JSONObject(resultStr);

			// login states 0, 3 and 4 invalidate the session
			if (resultData.getString("login_state").equals("0") || resultData.getString("login_state").equals("3") || resultData.getString("login_state").equals("4")) {

				Toast.makeText(context, resultData.getString("login_msg"), Toast.LENGTH_SHORT).show();

				// Invalid states clear the stored login users and send the user to the main
				// activity, which requires the context to be an Activity.
				fragment.dataManager.clearLoginUsers();

				ImageUtils.startMainActivity((Activity) context);
			} else if (resultData.getString("login_state").equals("1") || resultData.getString("login_state").equals("2")) {

				// login state 2 carries a renewed session id
				if (resultData.getString("login_state").equals("2")) {
					fragment.dataManager.updateSessionToken(fragment.session.getUserId(), resultData.getString("session_id"));

					// Reloads the account so later requests from the fragment carry the new
					// session id.
					fragment.session = fragment.dataManager.getLoginAccount();
				}

				if (resultData.getString("return_code").equals("1")) {
					// Enabling the load-more flag marks any load-more request still running as
					// superseded, and load-more stays off until the page-size check below.
					fragment.loadMoreState.setEnabled(true);
					fragment.listView.disableLoadMore();

					// return_data is JSON text read with getString, so it is parsed a second time.
					JSONObject returnData = new JSONObject(resultData.getString("return_data"));

					String serverTime = returnData.getString("server_time");
					int pageSize = Integer.parseInt(returnData.getString("page_size"));

					ArrayList membershipImages = new ArrayList();

					ArrayList itemList = new ArrayList();

					JSONArray membershipArray = new JSONArray(returnData.getString("list"));

					// Every listed key must be present in each entry. A missing key throws
					// JSONException before the items are cleared, leaving the list unchanged.
					for (int i = 0; i < membershipArray.length(); i++) {
						Membership membership = new Membership();

						membership.setId(membershipArray.getJSONObject(i).getString("id"));
						membership.setName(membershipArray.getJSONObject(i).getString("name"));
						membership.setPoster(membershipArray.getJSONObject(i).getString("poster"));

						membership.setCountry(membershipArray.getJSONObject(i).getString("country"));
						membership.setProvince(membershipArray.getJSONObject(i).getString("province"));
						membership.setCity(membershipArray.getJSONObject(i).getString("city"));

						membership.setUnitPrice(membershipArray.getJSONObject(i).getString("unit_price"));
						membership.setAddress(membershipArray.getJSONObject(i).getString("address"));
						membership.setActivityStartTime(membershipArray.getJSONObject(i).getString("activity_start_time"));
						membership.setActivityEndTime(membershipArray.getJSONObject(i).getString("activity_end_time"));

						itemList.add(membership);
						membershipImages.add(membershipArray.getJSONObject(i).getString("poster"));
					}
					// A refresh replaces the whole list rather than appending to it.
					fragment.items.clear();
					fragment.items.addAll(itemList);

					// The server time is set before notifying, so rebound rows use it for their
					// dates and status labels.
					fragment.adapter.setServerTime(serverTime);

					fragment.adapter.notifyDataSetChanged();

					// a full page means more items may follow
					if (membershipArray.length() >= pageSize) {
						// Example: page_size 10 with 10 entries enables load-more, while 7 entries
						// disables it.
						fragment.listView.enableLoadMore();
					} else {
						fragment.listView.disableLoadMore();
					}

					// Queues the poster paths for download, and the fragment registered a receiver
					// for the finish broadcast.
					fragment.imageLoader.addPictureUrls(membershipImages);
				} else if (resultData.getString("return_code").equals("0")) {

					Toast.makeText(context, resultData.getString("return_msg"), Toast.LENGTH_SHORT).show();
				} else {

					Toast.makeText(context, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				}
			} else {

				// Any login state other than 0, 1, 2, 3 or 4 shows the server's login message and
				// leaves the list as it was.
				Toast.makeText(context, resultData.getString("login_msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();

			// A reply that is not valid JSON or lacks an expected key ends here with a toast.
			Toast.makeText(context, "访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}

		fragment.listView.onRefreshComplete();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}

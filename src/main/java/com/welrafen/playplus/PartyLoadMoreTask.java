/*
 * Fetches the next page of party listings off the main thread, then appends it to the fragment's
 * items on the main thread. doInBackground passes its arguments to ApiClient and turns any
 * exception into a null reply. onPostExecute checks login_state first, then return_code, then
 * parses the list. Every path that keeps the user signed in ends by enabling or disabling the
 * list's load-more, so the next page can be asked for.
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

/**
 * Loads the next page of party listings and appends it to the fragment's list; nothing is cleared.
 * A reply is dropped if the flag it was given has been set in the meantime.
 */
final class PartyLoadMoreTask extends AsyncTask {

	private PartyFragment fragment;

	private Context context = null;
	private SessionInfo session = null;
	/**
	 * Shared with the fragment and checked only once the reply arrives.
	 */
	private VisibilityFlag loadMoreState = null;

	public PartyLoadMoreTask(PartyFragment fragment, Context c, SessionInfo info, VisibilityFlag state) {
		super();

		this.fragment = fragment;
		context = c;
		session = info;
		loadMoreState = state;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		String result = null;

		// Any failure, network or otherwise, leaves result null, which onPostExecute reports as a
		// connection failure.
		try {
			result = ApiClient.getPlayplusListByType(session, (String[]) params);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected final void onPostExecute(Object result) {

		String resultStr = (String) result;
		super.onPostExecute(resultStr);

		if (loadMoreState.isEnabled()) {
			return;
		}

		if (resultStr == null) {
			Toast.makeText(context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			fragment.listView.enableLoadMore();
			return;
		}

		try {
			JSONObject resultData = new JSONObject(resultStr);

			// States 0, 3 and 4 end the session: saved logins are cleared and the app returns to
			// its main activity, and load-more is left as it is. The cast below requires context
			// to be an Activity.
			if (resultData.getString("login_state").equals("0") || resultData.getString("login_state").equals("3") || resultData.getString("login_state").equals("4")) {

				Toast.makeText(context, resultData.getString("login_msg"), Toast.LENGTH_SHORT).show();

				fragment.dataManager.clearLoginUsers();

				ImageUtils.startMainActivity((Activity) context);
			} else if (resultData.getString("login_state").equals("1") || resultData.getString("login_state").equals("2")) {

				// State 2 carries a new session_id; it is saved for the current user, and
				// fragment.session is read back so later requests use it.
				if (resultData.getString("login_state").equals("2")) {
					fragment.dataManager.updateSessionId(fragment.session.getUserId(), resultData.getString("session_id"));

					fragment.session = fragment.dataManager.getLoginAccount();
				}

				if (resultData.getString("return_code").equals("1")) {

					JSONObject returnData = new JSONObject(resultData.getString("return_data"));

					String serverTime = returnData.getString("server_time");
					int pageSize = Integer.parseInt(returnData.getString("page_size"));

					// Poster URLs are gathered in list order and handed to the image loader only
					// after the list has been refreshed.
					ArrayList membershipImages = new ArrayList();

					JSONArray membershipArray = new JSONArray(returnData.getString("list"));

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

						// Rows go into fragment.items one at a time. If a later row lacks a field,
						// the rows before it are already in the list when the JSONException is
						// thrown.
						fragment.items.add(membership);
						membershipImages.add(membershipArray.getJSONObject(i).getString("poster"));
					}

					fragment.adapter.setServerTime(serverTime);

					fragment.adapter.notifyDataSetChanged();

					// A full page means more may follow: with page_size 10, ten rows keep
					// load-more on and seven rows turn it off.
					if (membershipArray.length() >= pageSize) {
						fragment.listView.enableLoadMore();
					} else {
						fragment.listView.disableLoadMore();
					}

					fragment.imageLoader.addPictureUrls(membershipImages);
				} else if (resultData.getString("return_code").equals("0")) {

					Toast.makeText(context, resultData.getString("return_msg"), Toast.LENGTH_SHORT).show();
					fragment.listView.enableLoadMore();
				} else {

					Toast.makeText(context, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					fragment.listView.enableLoadMore();
				}
			} else {

				Toast.makeText(context, resultData.getString("login_msg"), Toast.LENGTH_SHORT).show();
				fragment.listView.enableLoadMore();
			}
		} catch (JSONException e) {
			// Refreshing here shows any rows that were appended before parsing failed.
			e.printStackTrace();
			// Refresh the list
			fragment.adapter.notifyDataSetChanged();

			Toast.makeText(context, "访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			fragment.listView.enableLoadMore();
		}
	}
}

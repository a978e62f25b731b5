/*
 * Fetches a group's activity list on a background thread and rebuilds the fragment's activity list
 * from it on the UI thread. doInBackground goes through requestData, which turns any exception
 * into null, and onPostExecute then works directly on GroupFragment's fields and views.
 * onPostExecute does nothing when the FlagHolder flag is false. A login_state of 0, 3 or 4 clears
 * the stored logins and restarts MainActivity, while state 2 saves a new session id before the
 * payload is used. On success, the list, adapter, load-more footer, new-count badge and banners
 * are all replaced, and every response path ends by hiding the progress indicators and clearing
 * activityTask's loading mark.
 */
package com.welrafen.group;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.R;
import com.welrafen.adapter.EventListAdapter;
import com.welrafen.model.UserInfo;
import com.welrafen.label.FlagHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The {@code AsyncTask} loading the group's activity list in a background thread
 * and showing it in the {@link GroupFragment}.
 */
final class ActivityListLoader extends AsyncTask<String, Integer, String> {
	//the fragment which start this task
	private GroupFragment fragment;
	//the parameter determine whether to load data in background task
	private FlagHolder taskState = null;
	/**
	 * The constructor of this asynchronous task
	 * @param context GroupFragment<br> the fragment whose views are updated with the result
	 * @param taskState FlagHolder<br> determine whether to load data in background task
	 */
	public ActivityListLoader(GroupFragment context, FlagHolder taskState){
		// The fragment's fields and views are read and written directly in onPostExecute, so the
		// task relies on them still being set when the result arrives.
		this.fragment = context;
		// Only the reference is kept, so a flag change made through the same holder after
		// construction still decides what onPostExecute does with the result.
		this.taskState = taskState;
	}

	/**
	 * Requests the activity list from the server.
	 *
	 * @return the response, or null if the request failed
	 */
	private static String requestData(String... urls) {
		// Null stays the result when HttpUtil throws, and onPostExecute treats that as a failed
		// connection.
		String content = null;

		try {
			content = HttpUtil.getIndexActivityByGroup(urls);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return content;
	}

	@Override
	protected final String doInBackground(String... urls) {
		// Only the network fetch runs off the UI thread; all view work waits for onPostExecute.
		// The url arguments pass straight through to HttpUtil.getIndexActivityByGroup.
		return requestData(urls);
	}

	@Override
	protected final void onPostExecute(String content) {
		super.onPostExecute(content);
		// With the flag false the response is dropped and none of the resets below run, including
		// the one that clears activityTask's loading mark.
		if(!taskState.getFlag()) {
			return;
		}
		//show different toast message according to loading result
		if (content == null) {
			// A null response means the request failed, so the indicators are reset here; the else
			// branch does its own reset after its try block.
			Toast toast = Toast.makeText(fragment.getActivity(), "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT);
			toast.show();
			//hide the loading indicators
			fragment.activityProgress.setVisibility(View.INVISIBLE);
			fragment.activitySpinner.setVisibility(View.INVISIBLE);
			fragment.setActivityRefreshing(false);
			fragment.activityTask.setLoading(false);
		} else {
			JSONObject json;
			JSONArray jArray = null;
			try {
				json = new JSONObject(content);
				// Login states 0, 3 and 4 each show their own toast and then force a fresh login.
				// Stored login users are cleared, and MainActivity is started with CLEAR_TOP while
				// the current activity finishes. The indicator reset after the try block still
				// runs on the fragment.
				if(json.getString("login_state").equals("0") || json.getString("login_state").equals("3") || json.getString("login_state").equals("4")){
					if(json.getString("login_state").equals("0"))
					{
						Toast toast = Toast.makeText(fragment.getActivity(),"未登录或登录超时，请重新登录", Toast.LENGTH_SHORT);
						toast.show();
					}
					else if(json.getString("login_state").equals("3"))
					{
						Toast toast = Toast.makeText(fragment.getActivity(),"密码已修改，请重新登录", Toast.LENGTH_SHORT);
						toast.show();
					}
					else if(json.getString("login_state").equals("4"))
					{
						Toast toast = Toast.makeText(fragment.getActivity(),"已在其他设备登录，请重新登录", Toast.LENGTH_SHORT);
						toast.show();
					}
					fragment.databaseHelper.clearLoginUsers();
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(fragment.getActivity(), MainActivity.class);
					fragment.startActivity(intent);
					fragment.getActivity().finish();
				}
				else
				{
					// State 2 carries a replacement session id. It is saved to the database and to
					// the in-memory userInfo before return_code is checked, so later requests use
					// it.
					if(json.getString("login_state").equals("2")){
						fragment.databaseHelper.updateSessionToken(fragment.userInfo.getUserId(), json.getString("session_id"));
						fragment.userInfo.setSessionId(json.getString("session_id"));
					}
					// Return code 1 replaces the whole list. The more-loader's loading mark is
					// cleared, and the footer is reset to idle and removed; it is added back
					// further down only when this page is full.
					if (json.getString("return_code").equals("1")) {
						fragment.moreActivityTask.setLoading(false);
						fragment.activityHasMore = false;
						fragment.activityLoadMoreContainer.setVisibility(View.GONE);
						fragment.activityLoadMoreProgress.setVisibility(View.GONE);
						fragment.activityLoadMoreText.setText(fragment.getResources().getString(R.string.load_more));
						fragment.activityLoadMoreContainer.setOnClickListener(null);
						fragment.activityLoadMoreContainer.setEnabled(true);
						fragment.activityListView.removeFooterView(fragment.activityFooterView);
						JSONObject object = new JSONObject(json.getString("return_data"));
						ArrayList<String> picUrls = new ArrayList<String>();
						// A new list object replaces activityItems, and a new adapter is set
						// later, so any items held before are dropped rather than merged.
						fragment.activityItems = new ArrayList<UserInfo>();
						jArray = new JSONArray(object.getString("list"));
						for (int i=0; i<jArray.length(); i++) {
							UserInfo profile = new UserInfo();
							// Each activity field goes into the UserInfo property its setter
							// names, for example title through setEncryptPwd. server_time comes
							// from the outer object, so every item gets the same value.
							// big_title_pic is also collected into picUrls for the banner loader.
							profile.setAccount(jArray.getJSONObject(i).getString("id"));
							profile.setEncryptPwd(jArray.getJSONObject(i).getString("title"));
							profile.setSessionId(jArray.getJSONObject(i).getString("big_title_pic"));
							profile.setAndroidToken(jArray.getJSONObject(i).getString("start_time"));
							profile.setAppFlag(jArray.getJSONObject(i).getString("end_time"));
							profile.setNickname(object.getString("server_time"));
							profile.setAvatar(jArray.getJSONObject(i).getString("address"));
							jArray.getJSONObject(i).getString("province");
							jArray.getJSONObject(i).getString("city");
							jArray.getJSONObject(i).getString("group_id");
							profile.setPhone(jArray.getJSONObject(i).getString("group_name"));
							jArray.getJSONObject(i).getString("order_flag");
							profile.setEmail(jArray.getJSONObject(i).getString("review_id"));
							fragment.activityItems.add(profile);
							picUrls.add(jArray.getJSONObject(i).getString("big_title_pic"));
						}
						// When tab index 3 is current, the header is reset. The listener is told
						// false with empty text, the overlay is hidden and disabled, the sticky
						// tab group is disabled, and both header top margins are set to zero.
						if(fragment.currentTab == 3) {
							if(fragment.headerListener != null) {
								fragment.headerListener.onHeaderStateChanged(false, "");
							}
							fragment.tabOverlay.setEnabled(false);
							fragment.tabOverlay.setVisibility(View.GONE);
							fragment.tabGroup.setEnabled(true);
							fragment.stickyTabGroup.setEnabled(false);
							RelativeLayout.LayoutParams bgParams
									= (RelativeLayout.LayoutParams)fragment.headerBackground
									.getLayoutParams();
							RelativeLayout.LayoutParams conParams
									= (RelativeLayout.LayoutParams)fragment.headerContainer
									.getLayoutParams();
							bgParams.topMargin = 0;
							conParams.topMargin = 0;
							fragment.headerBackground.setLayoutParams(bgParams);
							fragment.headerContainer.setLayoutParams(conParams);
						}
						fragment.activityAdapter = new EventListAdapter(fragment.getActivity(), fragment.activityItems);
						fragment.activityListView.setAdapter(fragment.activityAdapter);
						// A new_counts of "0" shows no badge. Otherwise, values above 99 become
						// "99+" and smaller ones get a plus sign: "7" gives "+7" and "150" gives
						// "99+". A non-numeric count throws into the catch block.
						String newCounts = object.getString("new_counts");
						if (!newCounts.equals("0")) {
							if (Long.parseLong(newCounts) > 99L) {
								newCounts = "99+";
							} else {
								newCounts = "+" + newCounts;
							}
							fragment.activityEmptyText.setText(newCounts);
							fragment.activityEmptyText.setVisibility(View.VISIBLE);
							fragment.activityEmptyText.clearAnimation();
							fragment.slideInAnimation.setAnimationListener(new GroupFragmentHideTopListener(fragment));
							fragment.activityEmptyText.startAnimation(fragment.slideInAnimation);
						}

						// A page at least page_size long is taken to mean more exist. For example,
						// with page_size 10, ten entries re-add the non-selectable footer wired to
						// LoadMoreEventsListener, while nine leave it removed.
						if (jArray.length() >= Integer.parseInt(object.getString("page_size"))) {
							fragment.activityLoadMoreProgress.setVisibility(View.GONE);
							fragment.activityLoadMoreText.setText(fragment.getResources().getString(R.string.load_more));
							fragment.activityLoadMoreContainer.setOnClickListener(new LoadMoreEventsListener(fragment));
							fragment.activityLoadMoreContainer.setEnabled(true);
							fragment.activityLoadMoreContainer.setVisibility(View.VISIBLE);
							fragment.activityListView.addFooterView(fragment.activityFooterView, null, false);
							fragment.activityHasMore = true;
						}
						if (fragment.activityItems.size() == 0) {
							fragment.activityPlaceholderText.setVisibility(View.VISIBLE);
						} else {
							fragment.activityPlaceholderText.setVisibility(View.GONE);
						}
						fragment.bannerLoader.loadBanners(picUrls);
					} else if (json.getString("return_code").equals("0")) {
						Toast toast = Toast.makeText(fragment.getActivity(), json.getString("return_msg"), Toast.LENGTH_SHORT);
						toast.show();
					} else {
						Toast toast = Toast.makeText(fragment.getActivity(), "加载失败，请稍后重试！", Toast.LENGTH_SHORT);
						toast.show();
					}
				}
			} catch (Exception e) {
				// A missing key, malformed JSON or non-numeric count lands here with a generic
				// toast. Changes made before the failing step are kept.
				e.printStackTrace();
				Toast toast = Toast.makeText(fragment.getActivity(), "网络访问失败，请稍后重试", Toast.LENGTH_SHORT);
				toast.show();
			}
			// Reached after every non-null response, including the forced-login branch.
			fragment.activityProgress.setVisibility(View.INVISIBLE);
			fragment.activitySpinner.setVisibility(View.INVISIBLE);
			fragment.setActivityRefreshing(false);
			fragment.activityTask.setLoading(false);
		}
	}

	@Override
	protected final void onPreExecute() {
		// No preparation happens before the request beyond the superclass call.
		super.onPreExecute();
	}
}

/*
 * Fetches one page of a group's events on a background thread and merges it into the GroupFragment
 * that started the task. doInBackground hands the request arguments to HttpUtil, and
 * onPostExecute, on the UI thread, parses the JSON reply, appends entries to activityItems,
 * updates the load-more footer and starts banner image downloads. The FlagHolder is shared with
 * the caller, which clears the old holder's flag before starting a newer task, so a superseded
 * reply is ignored. Failure paths restore the footer and set activityHasMore back to true.
 */
package com.welrafen.group;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.R;
import com.welrafen.model.UserInfo;
import com.welrafen.label.FlagHolder;
import com.welrafen.label.TagLayouter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class EventListTask extends AsyncTask {

	private GroupFragment fragment;
	/**
	 * Shared with GroupFragment; its flag decides whether onPostExecute applies the result at all.
	 */
	private FlagHolder loader;
	
	
	
	public EventListTask(GroupFragment group, FlagHolder flagholder) {
		loader = null;
		fragment = group;
		loader = flagholder;
	}

	

	/**
	 * Returns the raw response text, or null when the request throws; onPostExecute treats null as
	 * a connection failure.
	 */
	private static String requestEvents(String args[]) {
		String s = null;
		try {
			s = HttpUtil.getIndexActivityByGroup(args);
		}catch (Exception exception) {
			exception.printStackTrace();
		}
		return s;
	}

	

	protected final Object doInBackground(Object... params) {
		// The cast holds because callers pass a String[] to execute, which becomes the varargs
		// array itself.
		return requestEvents((String[]) params);
	}

	

	protected final void onPostExecute(Object o) {
		String s = (String)o;
		super.onPostExecute(s);
		// A false flag means a newer load replaced this task, so the result is dropped without
		// touching the UI.
		if(loader.getFlag()) {
			if(s == null) {
				Toast.makeText(fragment.getActivity(), "网络连接失败，请检查网络配置", 0).show();
				fragment.activityLoadMoreProgress.setVisibility(View.GONE);
				fragment.activityLoadMoreText.setText(fragment.getResources().getString(R.string.load_more));
				fragment.activityLoadMoreContainer.setEnabled(true);
				fragment.activityHasMore = true;
			} else {
				try {
					JSONObject jsonobject = new JSONObject(s);
	                // login_state "0", "3" and "4" all force a new login: after the matching
	                // toast, saved login users are cleared, MainActivity is started with come_from
	                // "Home" and the hosting activity finishes.
	                if(jsonobject.getString("login_state").equals("0") || jsonobject.getString("login_state").equals("3") 
						|| jsonobject.getString("login_state").equals("4")) {
	                	if(jsonobject.getString("login_state").equals("0")) {
							Toast.makeText(fragment.getActivity(), "未登录或登录超时，请重新登录", 0).show();
						}else if(jsonobject.getString("login_state").equals("3")) {
                                Toast.makeText(fragment.getActivity(), "密码已修改，请重新登录", 0).show(); 
						} else if(jsonobject.getString("login_state").equals("4")) {
							Toast.makeText(fragment.getActivity(), "已在其他设备登录，请重新登录", 0).show();
						}
						fragment.databaseHelper.clearLoginUsers();
						Intent intent = new Intent();
						intent.putExtra("come_from", "Home");
						intent.setFlags(0x4000000);
						intent.setClass(fragment.getActivity(), MainActivity.class);
						fragment.startActivity(intent);
						fragment.getActivity().finish();
	                } else {
	                	// State "2" carries a new session_id, stored both in the database and in
	                	// the in-memory userInfo so later requests use it.
	                	if(jsonobject.getString("login_state").equals("2")) {
	                		fragment.databaseHelper.updateSessionId(fragment.userInfo.getUserId(), jsonobject.getString("session_id"));
							fragment.userInfo.setSessionId(jsonobject.getString("session_id"));
						}
						if(jsonobject.getString("return_code").equals("1")) {
							// return_data arrives as a JSON string rather than a nested object, so
							// it is parsed again, and its "list" likewise.
							JSONObject jsonobject1 = new JSONObject(jsonobject.getString("return_data"));
				            ArrayList<String> arrayList = new ArrayList<String>();
							JSONArray jsonarray = new JSONArray(jsonobject1.getString("list"));
							for(int i = 0; i < jsonarray.length(); i++) {
				                // Each event is packed into a UserInfo through its own setters: id
				                // via setAccount, title via setEncryptPwd, picture via
				                // setSessionId, start and end times via setAndroidToken and
				                // setAppFlag, address via setAvatar, group name via setPhone and
				                // review id via setEmail; the outer server_time is set as nickname
				                // on every entry.
				                UserInfo profile = new UserInfo();
				                profile.setAccount(jsonarray.getJSONObject(i).getString("id"));
								profile.setEncryptPwd(jsonarray.getJSONObject(i).getString("title"));
								profile.setSessionId(jsonarray.getJSONObject(i).getString("big_title_pic"));
								profile.setAndroidToken(jsonarray.getJSONObject(i).getString("start_time"));
								profile.setAppFlag(jsonarray.getJSONObject(i).getString("end_time"));
								profile.setNickname(jsonobject1.getString("server_time"));
								profile.setAvatar(jsonarray.getJSONObject(i).getString("address"));
								String s1 = jsonarray.getJSONObject(i).getString("province");
								s1 = jsonarray.getJSONObject(i).getString("city");
								String s2 = jsonarray.getJSONObject(i).getString("group_id");
				                profile.setPhone(jsonarray.getJSONObject(i).getString("group_name"));
								String s3 = jsonarray.getJSONObject(i).getString("order_flag");
								profile.setEmail(jsonarray.getJSONObject(i).getString("review_id"));
					            // 将新读取的活动添加到ListView绑定的列表里面
								fragment.activityItems.add(profile);
										
								TagLayouter layouter = new TagLayouter();
								String s5 = jsonarray.getJSONObject(i).getString("big_title_pic");
								String s7 = jsonarray.getJSONObject(i).getString("big_title_pic");
                                String s8 = "width_" + fragment.avatarPx + "_height_" + fragment.logoPx + "_" + jsonarray.getJSONObject(i).getString("big_title_pic");
				                // Picture names are gathered so the whole page's banners are
				                // requested in one call after the loop.
				                arrayList.add(jsonarray.getJSONObject(i).getString("big_title_pic"));
							}
							     
                            fragment.activityAdapter.notifyDataSetChanged();
							// A short page ends paging: with page_size "10" and 7 entries the
							// footer is hidden, its listener cleared and the footer view removed
							// from the list; a full page of 10 keeps the load-more control
							// enabled.
							int i = Integer.parseInt(jsonobject1.getString("page_size"));
							if(jsonarray.length() < i) {
								fragment.activityHasMore = false;
								fragment.activityLoadMoreContainer.setVisibility(View.GONE);
								fragment.activityLoadMoreProgress.setVisibility(View.GONE);
								fragment.activityLoadMoreText.setText(fragment.getResources().getString(R.string.load_more));
								fragment.activityLoadMoreContainer.setOnClickListener(null);
								fragment.activityLoadMoreContainer.setEnabled(true);
								fragment.activityListView.removeFooterView(fragment.activityFooterView);
							} else {
								fragment.activityLoadMoreProgress.setVisibility(View.GONE);
								fragment.activityLoadMoreText.setText(fragment.getResources().getString(R.string.load_more));
								fragment.activityLoadMoreContainer.setEnabled(true);
								fragment.activityLoadMoreContainer.setVisibility(View.VISIBLE);
								fragment.activityHasMore = true;
							}
							     
							fragment.bannerLoader.downloadImages(arrayList);
						} else if(jsonobject.getString("return_code").equals("0")) {
							Toast.makeText(fragment.getActivity(), jsonobject.getString("return_msg"), 0).show();
							fragment.activityLoadMoreProgress.setVisibility(View.GONE);
							fragment.activityLoadMoreText.setText(fragment.getResources().getString(R.string.load_more));
							fragment.activityLoadMoreContainer.setEnabled(true);
							fragment.activityHasMore = true;
						} else {
							Toast.makeText(fragment.getActivity(), "加载失败，请稍后重试！", 0).show();
							fragment.activityLoadMoreProgress.setVisibility(View.GONE);
							fragment.activityLoadMoreText.setText(fragment.getResources().getString(R.string.load_more));
							fragment.activityLoadMoreContainer.setEnabled(true);
							fragment.activityHasMore = true;
						}
	                }
				} catch(Exception exception) {
                    // Catches JSON errors, missing keys and a non-numeric page_size; the reset
                    // below matches the null-response branch.
                    exception.printStackTrace();
                    Toast.makeText(fragment.getActivity(), "网络访问失败，请稍后重试", 0).show();
                    fragment.activityLoadMoreProgress.setVisibility(View.GONE);
                    fragment.activityLoadMoreText.setText(fragment.getResources().getString(R.string.load_more));
                    fragment.activityLoadMoreContainer.setEnabled(true);
                    fragment.activityHasMore = true;
                }
			}
		}
	}

	

	protected final void onPreExecute() {
		super.onPreExecute();
	}
}

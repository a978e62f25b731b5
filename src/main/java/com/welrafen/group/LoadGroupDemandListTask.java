/*
 * Loads a group's demand list on a background thread, then rebuilds the activity's list from the
 * JSON reply on the main thread. doInBackground passes the execute arguments to
 * HttpUtil.getGroupDemandResource. onPostExecute dismisses the activity's loading dialog and sends
 * the user back to MainActivity when the login state says the session is gone. It also stores a
 * renewed session id, and otherwise replaces activity.items, the adapter, the load-more state and
 * the empty view. The pull-to-refresh state is completed on each outcome, failures included.
 */
package com.welrafen.group;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.HttpUtil;
import com.welrafen.model.DemandInfo;
import com.welrafen.model.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class LoadGroupDemandListTask extends AsyncTask<Object, Void, Object> {

	private GroupDemandInfoActivity activity;
	/**
	 * Session flag holder; the only call made on it is setLoggedIn(false), after a successful
	 * load.
	 */
	private UserSession helper = null;
	
	public LoadGroupDemandListTask(GroupDemandInfoActivity activity, UserSession helper) {
		this.activity = activity;
		this.helper = helper;
	}
	
	/**
	 * Returns the raw response text, or null when the request throws, so onPostExecute treats any
	 * transport failure as the null case.
	 */
	private static String fetchGroupDemands(String... urls) {
		try {
			return HttpUtil.getGroupDemandResource(urls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
		
	@Override
	protected final Object doInBackground(Object... params) {
		// Copies the arguments into a String[], so every argument must be a String; a non-String
		// element makes the copy throw outside fetchGroupDemands' catch.
		return fetchGroupDemands(java.util.Arrays.copyOf(params, params.length, String[].class));
	}
	
	@Override
    protected final void onPostExecute(Object result) {
    	final String responseText = (String) result;
        super.onPostExecute(responseText);
        // The dialog belongs to the activity and may not exist. It is dismissed before any result
        // handling, so it does not stay up behind a toast or a redirect.
        if (activity.loadingDialog != null) {
			if (activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
		}
        
        if (responseText == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			activity.listView.onRefreshComplete();
		} else {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(responseText);
				// Login states 0, 3 and 4 mean the session is no longer valid. The stored login is
				// cleared, MainActivity is started with CLEAR_TOP and come_from=Home, and this
				// activity finishes without touching the list.
				if (jsonObject.getString("login_state").equals("0") ||
						jsonObject.getString("login_state").equals("3") ||
						jsonObject.getString("login_state").equals("4")) {
            		if (jsonObject.getString("login_state").equals("0")) {
            			Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
            		} else if (jsonObject.getString("login_state").equals("3")) {
            			Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
            		} else if (jsonObject.getString("login_state").equals("4")) {
            			Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
            		}
            		activity.accountHelper.clearLoginInfo();
            		final Intent intent = new Intent();
            		intent.putExtra("come_from", "Home");
    				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    				intent.setClass(activity, MainActivity.class);
    				activity.startActivity(intent);
    				activity.finish();
				} else {
					// State 2 means the server issued a new session id. It is saved to the account
					// store and to the in-memory user before the return code is checked, so it is
					// kept even when the load itself fails.
					if (jsonObject.getString("login_state").equals("2")) {
						activity.accountHelper.updateSessionId(activity.userInfo.getUserId(), jsonObject.getString("session_id"));
						activity.userInfo.setSessionId(jsonObject.getString("session_id"));
					}
					
					if (jsonObject.getString("return_code").equals("1")) {
						// Clears the helper's logged-in flag on every successful load;
						// SendDemandReplyTask reads this flag to decide whether to reset the
						// comment input.
						helper.setLoggedIn(false);
						
	        			// Load-more starts disabled here and is re-enabled only when this page
	        			// comes back full.
	        			activity.listView.disableLoadMore();
	        			JSONObject returnObject = new JSONObject(jsonObject.getString("return_data"));
	        			final List<String> imageUrlList = new ArrayList<String>();
	        			// activity.items is replaced before parsing, so a field missing from any
	        			// entry throws into the catch with the list already holding only the
	        			// earlier entries.
	        			activity.items = new ArrayList<DemandInfo>();
	        			final JSONArray entries = new JSONArray(returnObject.getString("list"));
	    				// auth_info is read only for a non-empty list, so an empty page keeps the
	    				// previous filterTag.
	    				if (entries.length() > 0) {
	    					//Auth info
	    					JSONObject auth_object = new JSONObject(returnObject.getString("auth_info"));
	    					activity.filterTag = auth_object.getString("resource_contact_auth");
	    				}
	        			for (int i = 0; i < entries.length(); i++) {
	        				DemandInfo item = new DemandInfo();
	        				item.setUserId(entries.getJSONObject(i).getString("user_id"));
	        				item.setName(entries.getJSONObject(i).getString("name"));
	        				item.setAvatar(entries.getJSONObject(i).getString("avatar"));
	        				item.setId(entries.getJSONObject(i).getString("id"));
	        				item.setContent(entries.getJSONObject(i).getString("content"));
	        				item.setCreateTime(entries.getJSONObject(i).getString("create_time"));
	        				item.setCommentCounts(entries.getJSONObject(i).getString("comment_counts"));
	        				item.setFavourCounts(entries.getJSONObject(i).getString("favour_counts"));
	        				item.setFavour(entries.getJSONObject(i).getString("favour"));
	        				item.setContacts(entries.getJSONObject(i).getString("contacts"));
	        				item.setContactInformation(entries.getJSONObject(i).getString("contact_information"));
	        				item.setLabel(entries.getJSONObject(i).getString("label"));
	        				
	        				item.setSolveType(entries.getJSONObject(i).getString("solve_type"));//求助资源状态
	        				
	        				// imageUrlList gathers the avatar and each kept picture of every entry
	        				// in list order, and is handed to the manager once after the loop.
	        				imageUrlList.add(entries.getJSONObject(i).getString("avatar"));
	        				List<String> pictures = new ArrayList<String>();
	        				// getString does not return null for a present key; a JSON null comes
	        				// back as the text "null", which is why both "" and "null" are
	        				// skipped. Each of the six slots is checked on its own, so pictures
	        				// keeps slot order with the gaps removed. For example, if only pic_2_s
	        				// and pic_5_s are set, the result is a two-item list.
	        				if (entries.getJSONObject(i).getString("pic_1_s") != null &&
	        						!entries.getJSONObject(i).getString("pic_1_s").equals("") &&
	        						!entries.getJSONObject(i).getString("pic_1_s").equals("null")) {
	        					pictures.add(entries.getJSONObject(i).getString("pic_1_s"));
	        					imageUrlList.add(entries.getJSONObject(i).getString("pic_1_s"));
	        				}
	        				if (entries.getJSONObject(i).getString("pic_2_s") != null &&
	        						!entries.getJSONObject(i).getString("pic_2_s").equals("") &&
	        						!entries.getJSONObject(i).getString("pic_2_s").equals("null")) {
	        					pictures.add(entries.getJSONObject(i).getString("pic_2_s"));
	        					imageUrlList.add(entries.getJSONObject(i).getString("pic_2_s"));
	        				}
	        				if (entries.getJSONObject(i).getString("pic_3_s") != null &&
	        						!entries.getJSONObject(i).getString("pic_3_s").equals("") &&
	        						!entries.getJSONObject(i).getString("pic_3_s").equals("null")) {
	        					pictures.add(entries.getJSONObject(i).getString("pic_3_s"));
	        					imageUrlList.add(entries.getJSONObject(i).getString("pic_3_s"));
	        				}
	        				if (entries.getJSONObject(i).getString("pic_4_s") != null &&
	        						!entries.getJSONObject(i).getString("pic_4_s").equals("") &&
	        						!entries.getJSONObject(i).getString("pic_4_s").equals("null")) {
	        					pictures.add(entries.getJSONObject(i).getString("pic_4_s"));
	        					imageUrlList.add(entries.getJSONObject(i).getString("pic_4_s"));
	        				}
	        				if (entries.getJSONObject(i).getString("pic_5_s") != null &&
	        						!entries.getJSONObject(i).getString("pic_5_s").equals("") &&
	        						!entries.getJSONObject(i).getString("pic_5_s").equals("null")) {
	        					pictures.add(entries.getJSONObject(i).getString("pic_5_s"));
	        					imageUrlList.add(entries.getJSONObject(i).getString("pic_5_s"));
	        				}
	        				if (entries.getJSONObject(i).getString("pic_6_s") != null &&
	        						!entries.getJSONObject(i).getString("pic_6_s").equals("") &&
	        						!entries.getJSONObject(i).getString("pic_6_s").equals("null")) {
	        					pictures.add(entries.getJSONObject(i).getString("pic_6_s"));
	        					imageUrlList.add(entries.getJSONObject(i).getString("pic_6_s"));
	        				}
	        				item.setUserType(entries.getJSONObject(i).getString("user_type"));
	        				item.setGroupId(entries.getJSONObject(i).getString("group_id"));
	        				item.setCollected(entries.getJSONObject(i).getString("collected"));//求助收藏状态
	        				item.setPictures(pictures);
	        				activity.items.add(item);
	        			}
	        			
	        			// A new adapter is created and set on each successful load rather than the
	        			// old one being refreshed.
	        			activity.adapter = new DemandListAdapter(activity);
	        			activity.listView.setAdapter(activity.adapter);
	        			// page_size arrives as text. With page_size "10", 10 entries enable
	        			// load-more while 7 leave it off. A non-numeric value throws into the
	        			// catch.
	        			if (entries.length() >= Integer.parseInt(returnObject.getString("page_size"))) {
	        				activity.listView.enableLoadMore();
	        			}
	        			activity.manager.addPictureUrls(imageUrlList);
						
						//Null view
						if (activity.items.size() == 0) {
							activity.emptyLayout.setVisibility(View.VISIBLE);
						} else {
							activity.emptyLayout.setVisibility(View.GONE);
						}
	        		} else if (jsonObject.getString("return_code").equals("0")) {
						// Return code 0 shows the server's own message; any other code shows a
						// generic failure toast.
						Toast.makeText(activity, jsonObject.getString("return_msg"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				// Any JSON or number-parsing error lands here: the current adapter is refreshed
				// and a network-failure toast is shown.
				e.printStackTrace();
				// 刷新列表
				activity.adapter.notifyDataSetChanged();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			// Runs after the success path, the error path and the redirect to MainActivity alike,
			// so the refresh indicator is stopped on each of them.
			activity.listView.onRefreshComplete();
        }
    }
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
	
}

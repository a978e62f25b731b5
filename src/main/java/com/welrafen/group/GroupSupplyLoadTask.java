/*
 * Fetches one page of a group's supply posts in the background and, on the UI thread, turns the
 * JSON reply into SupplyInfo entries appended to the activity's supplyList. The login_state field
 * is checked first: 0, 3 or 4 clears stored login data and returns to MainActivity, while 2 saves
 * a new session id before the page is read. Only return_code 1 adds entries; every path sets
 * whether the list may load more, and the page's image URLs go to the activity's image loader.
 */
package com.welrafen.group;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.model.SupplyInfo;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class GroupSupplyLoadTask extends AsyncTask<String, Void, String>{	
	private GroupSupplyInfoActivity activity = null;
	private UserSession session = null;
	
	public GroupSupplyLoadTask(GroupSupplyInfoActivity activity, UserSession session){
		this.activity = activity;
		this.session = session;
	}
 
	/**
	 * Exceptions are printed and swallowed, so a failed request reaches onPostExecute as null.
	 */
	private static String requestSupplyList(String... args){
		String strResponse = null;
		try {
			strResponse = HttpUtil.getGroupSupplyResource(args);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return strResponse;
	}
	
	@Override
	protected final String doInBackground(String... args) {
		return requestSupplyList(args);
	}
	
	@Override
	protected final void onPostExecute(String result) {
		super.onPostExecute(result);
		
		// When the session is not logged in the reply is ignored and load-more is left as it was.
		if (session.isLoggedIn()) {
			if (result == null) {
				Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
				// A null reply means the request threw or returned nothing; load-more is
				// re-enabled here as on each failure path below.
				activity.listView.enableLoadMore();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// States 0, 3 and 4 end the session; each shows its own message (not logged in
					// or timed out, password changed, signed in on another device) before the
					// stored login is cleared.
					if (jsonObject.getString("login_state").equals("0") || jsonObject.getString("login_state").equals("3") || jsonObject.getString("login_state").equals("4")) {
						if (jsonObject.getString("login_state").equals("0"))
							Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
						else if (jsonObject.getString("login_state").equals("3"))
							Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
						else if (jsonObject.getString("login_state").equals("4"))
							Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
						activity.dbHelper.clearLoginInfo();
						Intent intent = new Intent();
						intent.putExtra("come_from", "Home");
						// CLEAR_TOP drops any activities above an existing MainActivity, and
						// finish() closes this one, so the user lands on MainActivity with
						// "come_from" set to "Home".
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(activity, MainActivity.class);
						activity.startActivity(intent);
						activity.finish();
					} else {
						// With state 2 the reply carries a session_id, written both to the
						// database and to the in-memory userInfo, whose getSessionId the click
						// listeners send with later requests.
						if (jsonObject.getString("login_state").equals("2")) {
							activity.dbHelper.updateSessionId(activity.userInfo.getUserId(), jsonObject.getString("session_id")	);
							activity.userInfo.setSessionId(jsonObject.getString("session_id"));
						}
						if (jsonObject.getString("return_code").equals("1")) {
							JSONObject data = new JSONObject(jsonObject.getString("return_data"));
							ArrayList<String> imageList = new ArrayList<String>();
							JSONArray supplylist = new JSONArray(data.getString("list"));
							// auth_info is read only when the page has entries, so an empty page
							// leaves contactAuth unchanged.
							if (supplylist.length() > 0) {
								JSONObject auth = new JSONObject(data.getString("auth_info"));
								activity.contactAuth = auth.getString("resource_contact_auth");
							}
							// Each JSON entry becomes one SupplyInfo; a missing key makes
							// getString throw and jumps to the catch block mid-loop.
							for (int y = 0; y < supplylist.length(); y++) {
								SupplyInfo supplyInfo = new SupplyInfo();
								supplyInfo.setUserId(supplylist.getJSONObject(y).getString("user_id"));
								supplyInfo.setName(supplylist.getJSONObject(y).getString("name"));
								supplyInfo.setAvatar(supplylist.getJSONObject(y).getString("avatar"));
								supplyInfo.setId(supplylist.getJSONObject(y).getString("id"));
								supplyInfo.setContent(supplylist.getJSONObject(y).getString("content"));
								supplyInfo.setCreateTime(supplylist.getJSONObject(y).getString("create_time"));
								supplyInfo.setCommentCounts(supplylist.getJSONObject(y).getString("comment_counts"));
								supplyInfo.setFavourCount(supplylist.getJSONObject(y).getString("favour_counts"));
								supplyInfo.setFavour(supplylist.getJSONObject(y).getString("favour"));
								supplyInfo.setContacts(supplylist.getJSONObject(y).getString("contacts"));
								supplyInfo.setContactInformation(supplylist.getJSONObject(y).getString("contact_information"));
								supplyInfo.setLabel(supplylist.getJSONObject(y).getString("label"));
								supplyInfo.setSolveType(supplylist.getJSONObject(y).getString("solve_type"));
								// imageList gathers every avatar and picture URL of the page for a
								// single hand-off to the image loader after the loop.
								imageList.add(supplylist.getJSONObject(y).getString("avatar"));
								
								ArrayList<String> picList = new ArrayList<String>();
								// Thumbnail slots pic_1_s to pic_6_s are checked in order, and a
								// slot is kept only if it is not empty and not the text "null".
								// E.g. pic_1_s "a.jpg", pic_2_s "" and pic_3_s "null" give picList
								// ["a.jpg"].
								if (supplylist.getJSONObject(y).getString("pic_1_s") != null && !supplylist.getJSONObject(y).getString("pic_1_s").equals("") && !supplylist.getJSONObject(y).getString("pic_1_s").equals("null")) {
									picList.add(supplylist.getJSONObject(y).getString("pic_1_s"));
									imageList.add(supplylist.getJSONObject(y).getString("pic_1_s"));
								}
								if (supplylist.getJSONObject(y).getString("pic_2_s") != null && !supplylist.getJSONObject(y).getString("pic_2_s").equals("") && !supplylist.getJSONObject(y).getString("pic_2_s").equals("null")) {
									picList.add(supplylist.getJSONObject(y).getString("pic_2_s"));
									imageList.add(supplylist.getJSONObject(y).getString("pic_2_s"));
								}
								if (supplylist.getJSONObject(y).getString("pic_3_s") != null && !supplylist.getJSONObject(y).getString("pic_3_s").equals("") && !supplylist.getJSONObject(y).getString("pic_3_s").equals("null")) {
									picList.add(supplylist.getJSONObject(y).getString("pic_3_s"));
									imageList.add(supplylist.getJSONObject(y).getString("pic_3_s"));
								}
								if (supplylist.getJSONObject(y).getString("pic_4_s") != null && !supplylist.getJSONObject(y).getString("pic_4_s").equals("") && !supplylist.getJSONObject(y).getString("pic_4_s").equals("null")) {
									picList.add(supplylist.getJSONObject(y).getString("pic_4_s"));
									imageList.add(supplylist.getJSONObject(y).getString("pic_4_s"));
								}
								if (supplylist.getJSONObject(y).getString("pic_5_s") != null && !supplylist.getJSONObject(y).getString("pic_5_s").equals("") && !supplylist.getJSONObject(y).getString("pic_5_s").equals("null")) {
									picList.add(supplylist.getJSONObject(y).getString("pic_5_s"));
									imageList.add(supplylist.getJSONObject(y).getString("pic_5_s"));
								}
								if (supplylist.getJSONObject(y).getString("pic_6_s") != null && !supplylist.getJSONObject(y).getString("pic_6_s").equals("") && !supplylist.getJSONObject(y).getString("pic_6_s").equals("null")) {
									picList.add(supplylist.getJSONObject(y).getString("pic_6_s"));
									imageList.add(supplylist.getJSONObject(y).getString("pic_6_s"));
								}						
								supplyInfo.setUserType(supplylist.getJSONObject(y).getString("user_type"));
								supplyInfo.setGroupId(supplylist.getJSONObject(y).getString("group_id"));
								supplyInfo.setCollected(supplylist.getJSONObject(y).getString("collected"));
								supplyInfo.setPictures(picList);
								// Entries are only appended, so successive pages accumulate in
								// supplyList.
								activity.supplyList.add(supplyInfo);
							}
							// A page shorter than page_size is treated as the last. E.g. page_size
							// "10" with 7 entries disables load-more, while 10 entries keep it
							// enabled; a non-numeric page_size throws into the catch block.
							if (supplylist.length() < Integer.parseInt(data.getString("page_size")))
								activity.listView.disableLoadMore();
							else
								activity.listView.enableLoadMore();
							activity.adapter.notifyDataSetChanged();
							activity.imageLoader.addPictureUrls(imageList);
						} else if (jsonObject.getString("return_code").equals("0")) {
							// return_code 0 shows the server's own return_msg; any other code
							// shows a generic load-failure message.
							Toast.makeText(activity, jsonObject.getString("return_msg"), Toast.LENGTH_SHORT).show();
							activity.listView.enableLoadMore();
						} else {
							Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
							activity.listView.enableLoadMore();
						} 
					}
				} catch (Exception e) {
					// Entries appended before a parse failure stay in supplyList, and the adapter
					// is refreshed for them here.
					e.printStackTrace();
					// Refresh the list
					activity.adapter.notifyDataSetChanged();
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

/*
 * Fetches one page of group demands through HttpUtil.getGroupDemandResource on a worker thread,
 * then appends the parsed DemandInfo items to the activity's items on the UI thread. The reply's
 * login_state picks between two paths: clearing the stored login and returning to MainActivity, or
 * going on to read the data. The return_code then chooses between parsing the page, showing the
 * server's message or showing a generic failure. Each failure path calls enableLoadMore again so
 * another page request can be made. A parsed page is followed by one adapter notification, and the
 * collected image URLs are handed to the activity's manager.
 */
package com.welrafen.group;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.model.DemandInfo;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class GroupDemandListTask extends AsyncTask {
	
	/**
	 * This activity's items, listView, adapter, manager, accountHelper, userInfo and filterTag are
	 * all read or written by onPostExecute.
	 */
	private GroupDemandInfoActivity activity = null;
	private UserSession session = null;
	
	public GroupDemandListTask(GroupDemandInfoActivity activity, UserSession session){
		super();
		this.activity = activity;
		this.session = session;
	}
	
	protected final Object doInBackground(Object... params) {
		// Arrays.copyOf with String[].class turns the Object varargs into a String array. It
		// throws ArrayStoreException if any argument is not a String.
		String[] param = java.util.Arrays.copyOf(params, params.length, String[].class);
		return request(param);
	}
	
	/**
	 * Any exception from the HTTP call is printed and becomes null, which onPostExecute reports as
	 * a connection failure.
	 */
	private static String request(String... params){
		String result = null;
		try{
			result = HttpUtil.getGroupDemandResource(params);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	protected final void onPostExecute(Object param) {
		String result = (String) param;
		super.onPostExecute(result);
		// Nothing is done with the reply unless session.isLoggedIn() is true.
		if(session.isLoggedIn()){
			// A null reply shows a toast and calls enableLoadMore again, leaving the existing
			// items untouched.
			if(result==null){
				Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
				activity.listView.enableLoadMore();
			}else{
				try {
					JSONObject resultJson = new JSONObject(result);
					// For login_state 0, 3 or 4, the stored login is cleared, MainActivity is
					// started with CLEAR_TOP and this activity finishes. No list update happens on
					// this path.
					if(resultJson.getString("login_state").equals("0")||
							resultJson.getString("login_state").equals("3")||
							resultJson.getString("login_state").equals("4")){
						activity.accountHelper.clearLoginInfo();
						Intent cityIntent = new Intent();
						cityIntent.putExtra("come_from", "Home");
						cityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						cityIntent.setClass(activity, MainActivity.class);
						activity.startActivity(cityIntent);
						activity.finish();
					}else{
						// login_state 2 carries a new session_id. It is saved in both the account
						// helper and the in-memory userInfo before any data is read.
						if(resultJson.getString("login_state").equals("2")){
							activity.accountHelper.updateSessionId(activity.userInfo.getUserId(), resultJson.getString("session_id"));
							activity.userInfo.setSessionId(resultJson.getString("session_id"));
						}
						if(resultJson.getString("return_code").equals("1")){
							// return_data and list are read with getString and parsed again as
							// JSON.
							JSONObject dataJson = new JSONObject(resultJson.getString("return_data"));
							ArrayList<String> imageUrls = new ArrayList<String>();
							JSONArray jsonArray = new JSONArray(dataJson.getString("list"));
							// filterTag is overwritten only when the page has items, so an empty
							// page keeps the previous value.
							if(jsonArray.length()>0){
								JSONObject authJson = new JSONObject(dataJson.getString("auth_info"));
								activity.filterTag = authJson.getString("resource_contact_auth");
							}
							// Each listed key is required, because getString throws on a missing
							// key. That jumps to the catch below, and items already appended in
							// this loop stay in the list.
							for(int i=0;i<jsonArray.length();i++){
								DemandInfo item = new DemandInfo();
								item.setUserId(jsonArray.getJSONObject(i).getString("user_id"));
								item.setName(jsonArray.getJSONObject(i).getString("name"));
								item.setAvatar(jsonArray.getJSONObject(i).getString("avatar"));
								item.setId(jsonArray.getJSONObject(i).getString("id"));//id是需求id。
								item.setContent(jsonArray.getJSONObject(i).getString("content"));
								item.setCreateTime(jsonArray.getJSONObject(i).getString("create_time"));
								item.setCommentCounts(jsonArray.getJSONObject(i).getString("comment_counts"));
								item.setFavourCounts(jsonArray.getJSONObject(i).getString("favour_counts"));
								item.setFavour(jsonArray.getJSONObject(i).getString("favour"));
								item.setContacts(jsonArray.getJSONObject(i).getString("contacts"));
								item.setContactInformation(jsonArray.getJSONObject(i).getString("contact_information"));
								item.setLabel(jsonArray.getJSONObject(i).getString("label"));
								item.setSolveType(jsonArray.getJSONObject(i).getString("solve_type"));
								// imageUrls gathers the avatar and every kept picture for the
								// whole page, while subImageUrls holds only this item's pictures.
								imageUrls.add(jsonArray.getJSONObject(i).getString("avatar"));
								ArrayList<String> subImageUrls = new ArrayList<String>();
								// A pic slot is kept only when its text is neither empty nor
								// "null". A JSON null reaches getString as the text "null", so the
								// last test drops it.
								if(jsonArray.getJSONObject(i).getString("pic_1_s")!=null&&
										!jsonArray.getJSONObject(i).getString("pic_1_s").equals("")&&
										!jsonArray.getJSONObject(i).getString("pic_1_s").equals("null")){
									subImageUrls.add(jsonArray.getJSONObject(i).getString("pic_1_s"));
									imageUrls.add(jsonArray.getJSONObject(i).getString("pic_1_s"));
								}
								if(jsonArray.getJSONObject(i).getString("pic_2_s")!=null&&
										!jsonArray.getJSONObject(i).getString("pic_2_s").equals("")&&
										!jsonArray.getJSONObject(i).getString("pic_2_s").equals("null")){
									subImageUrls.add(jsonArray.getJSONObject(i).getString("pic_2_s"));
									imageUrls.add(jsonArray.getJSONObject(i).getString("pic_2_s"));
								}
								if(jsonArray.getJSONObject(i).getString("pic_3_s")!=null&&
										!jsonArray.getJSONObject(i).getString("pic_3_s").equals("")&&
										!jsonArray.getJSONObject(i).getString("pic_3_s").equals("null")){
									subImageUrls.add(jsonArray.getJSONObject(i).getString("pic_3_s"));
									imageUrls.add(jsonArray.getJSONObject(i).getString("pic_3_s"));
								}
								if(jsonArray.getJSONObject(i).getString("pic_4_s")!=null&&
										!jsonArray.getJSONObject(i).getString("pic_4_s").equals("")&&
										!jsonArray.getJSONObject(i).getString("pic_4_s").equals("null")){
									subImageUrls.add(jsonArray.getJSONObject(i).getString("pic_4_s"));
									imageUrls.add(jsonArray.getJSONObject(i).getString("pic_4_s"));
								}
								if(jsonArray.getJSONObject(i).getString("pic_5_s")!=null&&
										!jsonArray.getJSONObject(i).getString("pic_5_s").equals("")&&
										!jsonArray.getJSONObject(i).getString("pic_5_s").equals("null")){
									subImageUrls.add(jsonArray.getJSONObject(i).getString("pic_5_s"));
									imageUrls.add(jsonArray.getJSONObject(i).getString("pic_5_s"));
								}
								if(jsonArray.getJSONObject(i).getString("pic_6_s")!=null&&
										!jsonArray.getJSONObject(i).getString("pic_6_s").equals("")&&
										!jsonArray.getJSONObject(i).getString("pic_6_s").equals("null")){
									subImageUrls.add(jsonArray.getJSONObject(i).getString("pic_6_s"));
									imageUrls.add(jsonArray.getJSONObject(i).getString("pic_6_s"));
								}
								item.setUserType(jsonArray.getJSONObject(i).getString("user_type"));
								item.setGroupId(jsonArray.getJSONObject(i).getString("group_id"));
								item.setCollected(jsonArray.getJSONObject(i).getString("collected"));
								// The picture list is attached after all six slots are checked, so
								// it holds between zero and six URLs in slot order.
								item.setPictures(subImageUrls);
								activity.items.add(item);
							}
							// With page_size 10, a page of 7 items calls disableLoadMore() and a page of 10
							// calls enableLoadMore().
							if(jsonArray.length()<Integer.parseInt(dataJson.getString("page_size"))){
								activity.listView.disableLoadMore();
							}else{
								activity.listView.enableLoadMore();
							}
							// The adapter is notified once, after the whole page is appended. The
							// image URLs are passed to the manager afterwards.
							activity.adapter.notifyDataSetChanged();
							activity.manager.addPictureUrls(imageUrls);
						}else if(resultJson.getString("return_code").equals("0")){
							// return_code 0 shows the server's return_msg. Any other code falls to
							// the generic message below.
							Toast.makeText(activity, resultJson.getString("return_msg"), Toast.LENGTH_SHORT).show();
							activity.listView.enableLoadMore();
						}else{
							Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
							activity.listView.enableLoadMore();
						}
					}
				} catch (Exception e) {
					// A missing key or a non-numeric page_size lands here. The adapter is still
					// notified because part of the page may already have been appended.
					e.printStackTrace();
					// 刷新列表
					activity.adapter.notifyDataSetChanged();
					Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
					activity.listView.enableLoadMore();
				 }
			 }
		}
	}
	
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}

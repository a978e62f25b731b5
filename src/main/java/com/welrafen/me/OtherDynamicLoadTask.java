/*
 * Loads one page of a user's dynamics in the background and merges it into OtherDynamicActivity's
 * list. doInBackground hands the string arguments to HttpUtil.getUserDynamics. onPostExecute runs
 * on the UI thread: it checks the login state in the JSON reply, parses each list entry into a
 * DynamicItem appended to activity.dataList, and sets whether the list view may load more. Avatar,
 * thumbnail and event image URLs gathered along the way go to activity.imageLoader after the
 * adapter is notified. Each failure path that is reached while logged in shows a toast and
 * re-enables load-more so the user can try again.
 */
package com.welrafen.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.data2.GroupInfo;
import com.welrafen.data2.KeyValue;
import com.welrafen.model.DynamicItem;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class OtherDynamicLoadTask extends AsyncTask {
	private OtherDynamicActivity activity;
	/**
	 * Read only when the reply arrives, to decide whether the reply is used at all.
	 */
	private UserSession gate = null;
	
	public OtherDynamicLoadTask(OtherDynamicActivity activity,
			UserSession gate) {
		super();
		this.activity = activity;
		this.gate = gate;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The varargs array is cast to String[], so callers must pass a String[] to execute, or
		// the cast throws ClassCastException.
		return request((String[]) params);
	}

	/**
	 * Any exception from the HTTP call is printed and turned into a null result, which
	 * onPostExecute reports as a connection failure.
	 */
	private static String request(String... params) {
		String result = null;
		try {
			result = HttpUtil.getUserDynamics(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected final void onPostExecute(Object result) {
		String jsonDate = (String) result;
		super.onPostExecute(jsonDate);
		// When the session is no longer logged in, the reply is ignored entirely: there is no
		// toast and no list change, and load-more stays as it was.
		if(gate.isLoggedIn()){
			if (jsonDate == null) {
				Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT)
					.show();
				activity.listView.enableLoadMore();
			} else {
				try {
					JSONObject jsonObj = new JSONObject(jsonDate);
					// Login states "0", "3" and "4" end the session: stored login data is cleared,
					// MainActivity is brought forward with CLEAR_TOP, and this activity finishes
					// without reading the rest of the reply.
					if (jsonObj.getString("login_state").equals("0")
							|| jsonObj.getString("login_state").equals("3")
							|| jsonObj.getString("login_state").equals("4")) {
						activity.helper.clearLoginInfo();
						Intent intent = new Intent();
						intent.putExtra("come_from", "Home");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(activity, MainActivity.class);
						activity.startActivity(intent);
						activity.finish();
					}else {
						// State "2" carries a new session id, which is saved both in the helper's
						// store and in the in-memory session before the page is processed.
						if(jsonObj.getString("login_state").equals("2")){
							activity.helper.updateSessionId(activity.sessionInfo.getUserId(), jsonObj.getString("session_id"));
							activity.sessionInfo.setSessionId(jsonObj.getString("session_id"));
						}
						if (jsonObj.getString("return_code").equals("1")) {
							// return_data and its list arrive as strings holding JSON, so each is
							// parsed a second time.
							JSONObject jsonObj2 = new JSONObject(jsonObj.getString("return_data"));
							// Collects every image URL in the page for the image loader: each
							// entry's avatar, its non-empty thumbnails and its event cover.
							ArrayList<String> photoList = new ArrayList<String>();
							JSONArray jsonArr = new JSONArray(jsonObj2.getString("list"));
							// getString throws when a key is missing, so one malformed entry stops
							// the loop and jumps to the catch below; entries parsed before it stay
							// in dataList.
							for (int i = 0; i < jsonArr.length(); i++) {
								DynamicItem dynamicItem = new DynamicItem();
								dynamicItem.setUserId(jsonArr.getJSONObject(i).getString("user_id"));
								dynamicItem.setName(jsonArr.getJSONObject(i).getString("name"));
								dynamicItem.setAvatar(jsonArr.getJSONObject(i).getString("avatar"));
								dynamicItem.setId(jsonArr.getJSONObject(i).getString("id"));
								dynamicItem.setContent(jsonArr.getJSONObject(i).getString("content"));
								dynamicItem.setCreateTime(jsonArr.getJSONObject(i).getString("create_time"));
								dynamicItem.setType(jsonArr.getJSONObject(i).getString("type"));
								dynamicItem.setLabel(jsonArr.getJSONObject(i).getString("label"));
								dynamicItem.setCommentCounts(jsonArr.getJSONObject(i).getString("comment_counts"));
								dynamicItem.setFavourCounts(jsonArr.getJSONObject(i).getString("favour_counts"));
								dynamicItem.setFavour(jsonArr.getJSONObject(i).getString("favour"));
								dynamicItem.setOccupCompany(jsonArr.getJSONObject(i).getString("occup_company"));
								dynamicItem.setOccupPosition(jsonArr.getJSONObject(i).getString("occup_position"));
								photoList.add(jsonArr.getJSONObject(i).getString("avatar"));
								ArrayList<String> smallpicList = new ArrayList<String>();
								// A slot counts only when it is neither empty nor the text "null",
								// which Android's getString returns for a JSON null. For example,
								// pic_1_s "a.jpg", pic_2_s "null" and the rest "" give one
								// thumbnail.
								if(jsonArr.getJSONObject(i).getString("pic_1_s") != null
										&& !jsonArr.getJSONObject(i).getString("pic_1_s").equals("")
										&& !jsonArr.getJSONObject(i).getString("pic_1_s").equals("null")){
									smallpicList.add(jsonArr.getJSONObject(i).getString("pic_1_s"));
									photoList.add(jsonArr.getJSONObject(i).getString("pic_1_s"));
								}
								if(jsonArr.getJSONObject(i).getString("pic_2_s") != null
										&& !jsonArr.getJSONObject(i).getString("pic_2_s").equals("")
										&& !jsonArr.getJSONObject(i).getString("pic_2_s").equals("null")){
									smallpicList.add(jsonArr.getJSONObject(i).getString("pic_2_s"));
									photoList.add(jsonArr.getJSONObject(i).getString("pic_2_s"));
								}
								if(jsonArr.getJSONObject(i).getString("pic_3_s") != null
										&& !jsonArr.getJSONObject(i).getString("pic_3_s").equals("")
										&& !jsonArr.getJSONObject(i).getString("pic_3_s").equals("null")){
									smallpicList.add(jsonArr.getJSONObject(i).getString("pic_3_s"));
									photoList.add(jsonArr.getJSONObject(i).getString("pic_3_s"));
								}
								if(jsonArr.getJSONObject(i).getString("pic_4_s") != null
										&& !jsonArr.getJSONObject(i).getString("pic_4_s").equals("")
										&& !jsonArr.getJSONObject(i).getString("pic_4_s").equals("null")){
									smallpicList.add(jsonArr.getJSONObject(i).getString("pic_4_s"));
									photoList.add(jsonArr.getJSONObject(i).getString("pic_4_s"));
								}
								if(jsonArr.getJSONObject(i).getString("pic_5_s") != null
										&& !jsonArr.getJSONObject(i).getString("pic_5_s").equals("")
										&& !jsonArr.getJSONObject(i).getString("pic_5_s").equals("null")){
									smallpicList.add(jsonArr.getJSONObject(i).getString("pic_5_s"));
									photoList.add(jsonArr.getJSONObject(i).getString("pic_5_s"));
								}
								if(jsonArr.getJSONObject(i).getString("pic_6_s") != null
										&& !jsonArr.getJSONObject(i).getString("pic_6_s").equals("")
										&& !jsonArr.getJSONObject(i).getString("pic_6_s").equals("null")){
									smallpicList.add(jsonArr.getJSONObject(i).getString("pic_6_s"));
									photoList.add(jsonArr.getJSONObject(i).getString("pic_6_s"));
								}
								dynamicItem.setSmallPics(smallpicList);
								
								// Full-size pictures pass the same filter but are not added to
								// photoList; only the thumbnails are.
								ArrayList<String> picList = new ArrayList<String>();
								if(jsonArr.getJSONObject(i).getString("pic_1") != null
										&& !jsonArr.getJSONObject(i).getString("pic_1").equals("")
										&& !jsonArr.getJSONObject(i).getString("pic_1").equals("null")){
									picList.add(jsonArr.getJSONObject(i).getString("pic_1"));
								}
								if(jsonArr.getJSONObject(i).getString("pic_2") != null
										&& !jsonArr.getJSONObject(i).getString("pic_2").equals("")
										&& !jsonArr.getJSONObject(i).getString("pic_2").equals("null")){
									picList.add(jsonArr.getJSONObject(i).getString("pic_2"));
								}
								if(jsonArr.getJSONObject(i).getString("pic_3") != null
										&& !jsonArr.getJSONObject(i).getString("pic_3").equals("")
										&& !jsonArr.getJSONObject(i).getString("pic_3").equals("null")){
									picList.add(jsonArr.getJSONObject(i).getString("pic_3"));
								}
								if(jsonArr.getJSONObject(i).getString("pic_4") != null
										&& !jsonArr.getJSONObject(i).getString("pic_4").equals("")
										&& !jsonArr.getJSONObject(i).getString("pic_4").equals("null")){
									picList.add(jsonArr.getJSONObject(i).getString("pic_4"));
								}
								if(jsonArr.getJSONObject(i).getString("pic_5") != null
										&& !jsonArr.getJSONObject(i).getString("pic_5").equals("")
										&& !jsonArr.getJSONObject(i).getString("pic_5").equals("null")){
									picList.add(jsonArr.getJSONObject(i).getString("pic_5"));
								}
								if(jsonArr.getJSONObject(i).getString("pic_6") != null
										&& !jsonArr.getJSONObject(i).getString("pic_6").equals("")
										&& !jsonArr.getJSONObject(i).getString("pic_6").equals("null")){
									picList.add(jsonArr.getJSONObject(i).getString("pic_6"));
								}
								dynamicItem.setPictures(picList);
								
								dynamicItem.setCollected(jsonArr.getJSONObject(i).getString("collected"));
								dynamicItem.setActivityId(jsonArr.getJSONObject(i).getString("activity_id"));
								dynamicItem.setTitle(jsonArr.getJSONObject(i).getString("title"));
								dynamicItem.setStartTime(jsonArr.getJSONObject(i).getString("start_time"));
								jsonArr.getJSONObject(i).getString("province");
								jsonArr.getJSONObject(i).getString("city");
								dynamicItem.setAddress(jsonArr.getJSONObject(i).getString("address"));
								dynamicItem.setActivityImage(jsonArr.getJSONObject(i).getString("big_title_pic"));
								dynamicItem.setActivityGroupName(jsonArr.getJSONObject(i).getString("activity_group_name"));
								photoList.add(jsonArr.getJSONObject(i).getString("big_title_pic"));
								
								// comments_rights is itself a JSON string, and a rights value of
								// "null" is stored as an empty title.
								JSONObject groupObj = new JSONObject(jsonArr.getJSONObject(i).getString("comments_rights"));
								String id = groupObj.getString("rights");
								GroupInfo group = new GroupInfo();
								if(id == null || id.equals("null"))
									id = "";
								group.setTitle(id);
								// For any rights other than "Y", the message and permitted groups
								// are read. For example, rights "N" with group_list [{group_id
								// "7", group_name "A"}] gives one KeyValue with key 7 and value A.
								// For "Y", the subtitle and items stay unset.
								if(id == null || !id.equals("Y")){
									String name = groupObj.getString("msg");
									JSONArray groupArr = new JSONArray(groupObj.getString("group_list"));
									ArrayList<KeyValue> groupList = new ArrayList<KeyValue>();
									for(int j = 0; j < groupArr.length(); j++){
										KeyValue data = new KeyValue();
										data.setKey(groupArr.getJSONObject(j).getString("group_id"));
										data.setValue(groupArr.getJSONObject(j).getString("group_name"));
										groupList.add(data);
									}
									if(name == null || name.equals("null"))
										name = "";
									group.setSubtitle(name);
									group.setItems(groupList);
								}
								dynamicItem.setCommentRights(group);
								
								// New items are appended, so pages accumulate; this task never
								// clears dataList.
								activity.dataList.add(dynamicItem);
							}
							// A short page marks the end: with page_size "10", 7 entries disable
							// load-more while 10 keep it on. A non-numeric page_size throws and
							// lands in the catch.
							if(jsonArr.length() < Integer.parseInt(jsonObj2.getString("page_size"))){
								activity.listView.disableLoadMore();
							}else{
								activity.listView.enableLoadMore();
							}
							activity.listAdapter.notifyDataSetChanged();
							// photoList can repeat URLs, such as the same avatar once per entry,
							// and is handed to the loader as it is.
							activity.imageLoader.addPictureUrls(photoList);
						} else if(jsonObj.getString("return_code").equals("0")){
							Toast.makeText(activity, jsonObj.getString("return_msg"), Toast.LENGTH_SHORT)
							.show();
							activity.listView.enableLoadMore();
						}else {
							Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT)
							.show();
							activity.listView.enableLoadMore();
						}
					}
				} catch (Exception e) {
					// Part of the page may already be in dataList when a parse error lands here,
					// so the adapter is notified to show those rows.
					e.printStackTrace();
					// Refresh the list
					activity.listAdapter.notifyDataSetChanged();
					Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT)
						.show();
					activity.listView.enableLoadMore();
				}
			}
		}
	}
}

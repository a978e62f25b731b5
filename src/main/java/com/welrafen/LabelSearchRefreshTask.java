/*
 * Reloads the first page of label search results and replaces the activity's list with it.
 * doInBackground copies the execute arguments into a String array for HttpUtil.searchContent, and
 * any exception becomes a null result. On the UI thread onPostExecute dismisses the progress
 * dialog and handles login_state the same way as the load-more task. On return_code 1 it builds a
 * fresh dynamics list, sets a new LabelSearchAdapter and derives the load-more state from the page
 * size. listView.onRefreshComplete() is called on every path, including failures and the login
 * redirect.
 */
package com.welrafen;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.data2.GroupInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class LabelSearchRefreshTask extends AsyncTask {

	/**
	 * Activity whose dynamics, adapter, listView, progress dialog and tag container are read and
	 * replaced from onPostExecute.
	 */
	private LabelSearchDynamicActivity activity;
	/**
	 * Flag shared with the caller; a successful refresh sets its logged-in state to false.
	 */
	private com.welrafen.model.UserSession pager = null;

	public LabelSearchRefreshTask(LabelSearchDynamicActivity fragment, com.welrafen.model.UserSession pager) {
		this.activity = fragment;
		this.pager = pager;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

	}

	/**
	 * Returns the response body, or null when searchContent throws; the exception is printed and
	 * swallowed.
	 */
	private static String postRequest(String... strings) {
		String response = null;
		try {
			response = HttpUtil.searchContent(strings);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	protected final Object doInBackground(Object... strings) {
		// The arguments arrive as Object values and are copied into a real String[] before the
		// varargs call; a non-String argument makes the copy throw ArrayStoreException.
		return postRequest(java.util.Arrays.copyOf(strings, strings.length, String[].class));
	}

	@Override
	protected final void onPostExecute(Object object) {
		String result = (String) object;
		super.onPostExecute(result);
		// The dialog is closed first on every outcome, a null result included; the null and
		// isShowing checks cover refreshes started without it.
		if (activity.progressBar != null && activity.progressBar.isShowing()) {
			activity.progressBar.dismiss();
		}
		// Null means the request failed; the old list and adapter stay as they were.
		if (result == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			activity.listView.onRefreshComplete();
		} else {
			try {
				JSONObject json = new JSONObject(result);
				// States 0, 3 and 4 each show their own message, then clear stored login data and
				// return to MainActivity with come_from Home and FLAG_ACTIVITY_CLEAR_TOP before
				// finishing this screen.
				if (json.getString("login_state").equals("0") ||
					json.getString("login_state").equals("3") ||
					json.getString("login_state").equals("4")) {
					if (json.getString("login_state").equals("0")) {
						Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
					} else if (json.getString("login_state").equals("3")) {
						Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
					} else if (json.getString("login_state").equals("4")) {
						Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
					}
					activity.sessionHelper.clearLoginInfo();
					Intent loginIntent = new Intent();
					loginIntent.putExtra("come_from", "Home");
					loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					loginIntent.setClass(activity, MainActivity.class);
					activity.startActivity(loginIntent);
					activity.finish();
				} else {
					// State 2 supplies a new session_id, stored through sessionHelper and on
					// userInfo before return_code decides the rest.
					if (json.getString("login_state").equals("2")) {
						activity.sessionHelper.updateSessionId(activity.userInfo.getUserId(), json .getString("session_id"));
						activity.userInfo.setSessionId(json.getString("session_id"));
					}
					if (json.getString("return_code").equals("1")) {
						// Here there is no isLoggedIn gate; a successful reply instead sets
						// pager's flag to false, and the load-more task checks that flag before
						// using its own result.
						pager.setLoggedIn(false);
						// Load-more starts disabled and is turned on again only after a full page
						// is parsed.
						activity.listView.disableLoadMore();
						JSONObject jsonObject = new JSONObject(json.getString("return_data"));
						ArrayList imageUrls = new ArrayList();
						// The list is replaced, not appended, so items from earlier pages are
						// dropped.
						activity.dynamics = new ArrayList();
						// Any missing key in an item makes getString throw. The outer catch then
						// shows the failure toast and notifies the old adapter of the partial page.
						JSONArray resultList = new JSONArray(jsonObject.getString("list"));
						for (int i = 0; i < resultList.length(); i++) {
							com.welrafen.model.DynamicItem dynamic = new com.welrafen.model.DynamicItem();
							dynamic.setUserId(resultList.getJSONObject(i).getString("user_id"));
							dynamic.setName(resultList.getJSONObject(i).getString("name"));
							dynamic.setAvatar(resultList.getJSONObject(i).getString("avatar"));
							imageUrls.add(resultList.getJSONObject(i).getString("avatar"));
							dynamic.setId(resultList.getJSONObject(i).getString("id"));
							dynamic.setNewsTitle(resultList.getJSONObject(i).getString("news_title"));
							dynamic.setNewsSummary(resultList.getJSONObject(i).getString("news_summary"));
							dynamic.setNewsImage(resultList.getJSONObject(i).getString("news_title_pic"));
							dynamic.setContent(resultList.getJSONObject(i).getString("content"));
							dynamic.setCreateTime(resultList.getJSONObject(i).getString("create_time"));
							imageUrls.add(resultList.getJSONObject(i).getString("news_title_pic"));
							dynamic.setType(resultList.getJSONObject(i).getString("type"));
							dynamic.setResourcesType(resultList.getJSONObject(i).getString("resources_type"));
							// contacts and contact_information, like province and city below, are
							// read and discarded; a missing key still throws and ends parsing of
							// the page.
							resultList.getJSONObject(i).getString("contacts");
							resultList.getJSONObject(i).getString("contact_information");
							dynamic.setLabel(resultList.getJSONObject(i).getString("label"));
							// Small pictures pic_1_s to pic_6_s are kept only when their text is
							// neither empty nor "null", the text getString gives for a JSON null,
							// and kept ones also go into imageUrls. Example: only pic_1_s and
							// pic_4_s set gives two small pictures in that order.
							ArrayList arrayList = new ArrayList();
							if (resultList.getJSONObject(i).getString("pic_1_s") != null && !resultList.getJSONObject(i).getString("pic_1_s").equals("") && !resultList.getJSONObject(i).getString("pic_1_s").equals("null")) {
								arrayList.add(resultList.getJSONObject(i).getString("pic_1_s"));
								imageUrls.add(resultList.getJSONObject(i).getString("pic_1_s"));
							}
							if (resultList.getJSONObject(i).getString("pic_2_s") != null && !resultList.getJSONObject(i).getString("pic_2_s").equals("") && !resultList.getJSONObject(i).getString("pic_2_s").equals("null")) {
								arrayList.add(resultList.getJSONObject(i).getString("pic_2_s"));
								imageUrls.add(resultList.getJSONObject(i).getString("pic_2_s"));
							}
							if (resultList.getJSONObject(i).getString("pic_3_s") != null && !resultList.getJSONObject(i).getString("pic_3_s").equals("") && !resultList.getJSONObject(i).getString("pic_3_s").equals("null")) {
								arrayList.add(resultList.getJSONObject(i).getString("pic_3_s"));
								imageUrls.add(resultList.getJSONObject(i).getString("pic_3_s"));
							}
							if (resultList.getJSONObject(i).getString("pic_4_s") != null && !resultList.getJSONObject(i).getString("pic_4_s").equals("") && !resultList.getJSONObject(i).getString("pic_4_s").equals("null")) {
								arrayList.add(resultList.getJSONObject(i).getString("pic_4_s"));
								imageUrls.add(resultList.getJSONObject(i).getString("pic_4_s"));
							}
							if (resultList.getJSONObject(i).getString("pic_5_s") != null && !resultList.getJSONObject(i).getString("pic_5_s").equals("") && !resultList.getJSONObject(i).getString("pic_5_s").equals("null")) {
								arrayList.add(resultList.getJSONObject(i).getString("pic_5_s"));
								imageUrls.add(resultList.getJSONObject(i).getString("pic_5_s"));
							}
							if (resultList.getJSONObject(i).getString("pic_6_s") != null && !resultList.getJSONObject(i).getString("pic_6_s").equals("") && !resultList.getJSONObject(i).getString("pic_6_s").equals("null")) {
								arrayList.add(resultList.getJSONObject(i).getString("pic_6_s"));
								imageUrls.add(resultList.getJSONObject(i).getString("pic_6_s"));
							}
							// Full-size pic_1 to pic_6 use the same filter and are not added to
							// imageUrls.
							ArrayList picOriginUrls = new ArrayList();
							if (resultList.getJSONObject(i).getString("pic_1") != null && !resultList.getJSONObject(i).getString("pic_1").equals("") && !resultList.getJSONObject(i).getString("pic_1").equals("null")) {
								picOriginUrls.add(resultList.getJSONObject(i).getString("pic_1"));
							}
							if (resultList.getJSONObject(i).getString("pic_2") != null && !resultList.getJSONObject(i).getString("pic_2").equals("") && !resultList.getJSONObject(i).getString("pic_2").equals("null")) {
								picOriginUrls.add(resultList.getJSONObject(i).getString("pic_2"));
							}
							if (resultList.getJSONObject(i).getString("pic_3") != null && !resultList.getJSONObject(i).getString("pic_3").equals("") && !resultList.getJSONObject(i).getString("pic_3").equals("null")) {
								picOriginUrls.add(resultList.getJSONObject(i).getString("pic_3"));
							}
							if (resultList.getJSONObject(i).getString("pic_4") != null && !resultList.getJSONObject(i).getString("pic_4").equals("") && !resultList.getJSONObject(i).getString("pic_4").equals("null")) {
								picOriginUrls.add(resultList.getJSONObject(i).getString("pic_4"));
							}
							if (resultList.getJSONObject(i).getString("pic_5") != null && !resultList.getJSONObject(i).getString("pic_5").equals("") && !resultList.getJSONObject(i).getString("pic_5").equals("null")) {
								picOriginUrls.add(resultList.getJSONObject(i).getString("pic_5"));
							}
							if (resultList.getJSONObject(i).getString("pic_6") != null && !resultList.getJSONObject(i).getString("pic_6").equals("") && !resultList.getJSONObject(i).getString("pic_6").equals("null")) {
								picOriginUrls.add(resultList.getJSONObject(i).getString("pic_6"));
							}
							dynamic.setPictures(picOriginUrls);
							dynamic.setUserType(resultList.getJSONObject(i).getString("user_type"));
							dynamic.setSummary(resultList.getJSONObject(i).getString("summary"));
							dynamic.setGroupId(resultList.getJSONObject(i).getString("group_id"));
							dynamic.setOccupCompany(resultList.getJSONObject(i).getString("occup_company"));
							dynamic.setOccupPosition(resultList.getJSONObject(i).getString("occup_position"));
							dynamic.setActivityId(resultList.getJSONObject(i).getString("activity_id"));
							dynamic.setTitle(resultList.getJSONObject(i).getString("title"));
							dynamic.setStartTime(resultList.getJSONObject(i).getString("start_time"));
							resultList.getJSONObject(i).getString("province");
							resultList.getJSONObject(i).getString("city");
							dynamic.setAddress(resultList.getJSONObject(i).getString("address"));
							dynamic.setActivityImage(resultList.getJSONObject(i).getString("big_title_pic"));
							dynamic.setActivityGroupName(resultList.getJSONObject(i).getString("activity_group_name"));
							imageUrls.add(resultList.getJSONObject(i).getString("big_title_pic"));
							// comments_rights arrives as a JSON string and is parsed on its own;
							// rights, with "null" mapped to an empty string, becomes the group
							// title.
							JSONObject commentRightObject = new JSONObject(resultList.getJSONObject(i).getString("comments_rights"));
							String str = commentRightObject.getString("rights");
							GroupInfo group = new GroupInfo();
							if (str == null || str.equals("null")) {
								str = "";
							}
							group.setTitle(str);
							// Any rights value other than Y, empty included, also fills the
							// subtitle from msg and the items from group_list as group_id to
							// group_name pairs.
							if (str == null || !str.equals("Y")) {
								String msg = commentRightObject.getString("msg");
								JSONArray commentGroupArray = new JSONArray(commentRightObject.getString("group_list"));
								ArrayList keyValues = new ArrayList();
								for (int j = 0; j < commentGroupArray.length(); j++) {
									com.welrafen.data2.KeyValue keyValue = new com.welrafen.data2.KeyValue();
									keyValue.setKey(commentGroupArray.getJSONObject(j).getString("group_id"));
									keyValue.setValue(commentGroupArray.getJSONObject(j).getString("group_name"));
									keyValues.add(keyValue);
								}
								if (msg == null || msg.equals("null")) {
									msg = "";
								}
								group.setSubtitle(msg);
								group.setItems(keyValues);
							}
							dynamic.setCommentRights(group);
							dynamic.setSmallPics(arrayList);
							activity.dynamics.add(dynamic);
						}
						// The new adapter is built and set after the loop, so the list view
						// switches adapters only when every item parsed.
						activity.adapter = new LabelSearchAdapter(activity);
						activity.listView.setAdapter(activity.adapter);
						// Example: page_size 10 and 10 items turn load-more on, while 9 items
						// leave it off as set above. A non-numeric page_size throws into the
						// catch.
						if (resultList.length() >= Integer.parseInt(jsonObject.getString("page_size"))) {
							activity.listView.enableLoadMore();
						}
						activity.receiverManager.addPictureUrls(imageUrls);
						// The tag container is shown only when the refresh returned no items and
						// is hidden otherwise.
						if (activity.dynamics.size() == 0) {
							activity.tagContainer.setVisibility(View.VISIBLE);
						} else {
							activity.tagContainer.setVisibility(View.GONE);
						}
					} else if (json.getString("return_code").equals("0")) {
						Toast.makeText(activity, json.getString("return_msg"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				// Also reached on malformed JSON or any missing key.
				e.printStackTrace();
				// Refresh the list
				activity.adapter.notifyDataSetChanged();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			// Runs after success, after every failure toast and after the login redirect, so the
			// refresh indicator is closed for any non-null reply; the null path closes it above.
			activity.listView.onRefreshComplete();
		}
	}
}

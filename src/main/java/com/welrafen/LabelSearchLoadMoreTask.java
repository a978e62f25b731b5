/*
 * Fetches the next page of label search results off the main thread and appends it to the
 * activity's list. doInBackground sends the execute arguments to HttpUtil.searchContent, and any
 * exception becomes a null response. onPostExecute runs on the UI thread and reads login_state,
 * return_code and return_data from the JSON reply. Each list item becomes a DynamicItem added to
 * activity.dynamics, and its picture URLs are gathered for receiverManager. The load-more state of
 * listView is then set from whether the page came back full, and the task reads and writes the
 * activity's fields directly.
 */
package com.welrafen;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.data2.GroupInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class LabelSearchLoadMoreTask extends AsyncTask {

	/**
	 * Activity whose dynamics, adapter, listView, sessionHelper and userInfo are read and changed
	 * from onPostExecute.
	 */
	private LabelSearchDynamicActivity activity;
	/**
	 * Gate for the result: onPostExecute acts only while pager.isLoggedIn() returns true.
	 */
	private com.welrafen.model.UserSession pager = null;

	public LabelSearchLoadMoreTask(LabelSearchDynamicActivity fragment, com.welrafen.model.UserSession pager) {
		this.activity = fragment;
		this.pager = pager;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

	}

	/**
	 * Returns the raw response text, or null when searchContent throws; the exception is only
	 * printed, so callers see every failure as a null.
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
		return postRequest((String[]) strings);
	}

	@Override
	protected final void onPostExecute(Object object) {
		String result = (String) object;
		// When isLoggedIn() is false the response is dropped with no toast and no list change, and
		// load-more is left as it is.
		if (pager.isLoggedIn()) {
			// A null result means the request threw in doInBackground; load-more is re-enabled so
			// the user can retry the same page.
			if (result == null) {
				Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
				activity.listView.enableLoadMore();
			} else {
				try {
					JSONObject json = new JSONObject(result);
					// States 0, 3 and 4 all end the session: each shows its own message, then
					// stored login data is cleared and the user is sent to MainActivity.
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
						// Stored login data is cleared first, then MainActivity is started with
						// come_from set to Home; FLAG_ACTIVITY_CLEAR_TOP removes activities
						// stacked above an existing MainActivity, and finish() closes this screen
						// as well.
						activity.sessionHelper.clearLoginInfo();
						Intent loginIntent = new Intent();
						loginIntent.putExtra("come_from", "Home");
						loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						loginIntent.setClass(activity, MainActivity.class);
						activity.startActivity(loginIntent);
						activity.finish();
					} else {
						// State 2 carries a new session_id, which is saved through sessionHelper
						// and on userInfo before return_code is checked, so even a failed page
						// keeps the new id.
						if (json.getString("login_state").equals("2")) {
							activity.sessionHelper.updateSessionId(activity.userInfo.getUserId(), json .getString("session_id"));
							activity.userInfo.setSessionId(json.getString("session_id"));
						}
						// Only return_code 1 carries data; return_data is itself a JSON string
						// holding list and page_size, so it is parsed a second time.
						if (json.getString("return_code").equals("1")) {
							JSONObject jsonObject = new JSONObject(json.getString("return_data"));
							// Collects the image URLs of this page for receiverManager: avatar,
							// news_title_pic and big_title_pic are added as they are, small
							// pictures only when present.
							ArrayList imageUrls = new ArrayList();
							// Any missing key in an item makes getString throw. Items already added
							// to dynamics before the throw stay in the list, and the catch notifies
							// the adapter of them.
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
								dynamic.setLabel(resultList.getJSONObject(i).getString("label"));
								// Small picture URLs pic_1_s to pic_6_s; a slot is kept only when
								// its text is neither empty nor "null", which is how getString
								// renders a JSON null, and kept slots also go into imageUrls.
								// Example: pic_1_s set, pic_2_s "null", pic_3_s set gives a
								// two-entry list.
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
								// Full-size URLs pic_1 to pic_6 go through the same filter but are
								// not added to imageUrls.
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
								// province and city are read and discarded; the read still throws
								// when either key is missing, which stops parsing like any other
								// missing field.
								resultList.getJSONObject(i).getString("province");
								resultList.getJSONObject(i).getString("city");
								dynamic.setAddress(resultList.getJSONObject(i).getString("address"));
								dynamic.setActivityImage(resultList.getJSONObject(i).getString("big_title_pic"));
								dynamic.setActivityGroupName(resultList.getJSONObject(i).getString("activity_group_name"));
								imageUrls.add(resultList.getJSONObject(i).getString("big_title_pic"));
								// comments_rights is a JSON string nested in the item, so it is
								// parsed separately; its rights value, with "null" mapped to an
								// empty string, becomes the group title.
								JSONObject commentRightObject = new JSONObject(resultList.getJSONObject(i).getString("comments_rights"));
								String str = commentRightObject.getString("rights");
								GroupInfo group = new GroupInfo();
								if (str == null || str.equals("null")) {
									str = "";
								}
								group.setTitle(str);
								// When rights is anything but Y, empty included, msg becomes the
								// subtitle and each group_list entry becomes a KeyValue of
								// group_id to group_name; with Y the subtitle and items stay
								// unset.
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
							// A short page means no more results. Example: page_size 10 with 7
							// items disables load-more, while 10 items keeps it on. A non-numeric
							// page_size throws NumberFormatException into the catch below.
							if (resultList.length() < Integer.parseInt(jsonObject.getString("page_size"))) {
								activity.listView.disableLoadMore();
							} else {
								activity.listView.enableLoadMore();
							}
							// The adapter is notified once, after all items are added, and only
							// then are the gathered URLs handed to receiverManager.
							activity.adapter.notifyDataSetChanged();
							activity.receiverManager.addPictureUrls(imageUrls);
						} else if (json.getString("return_code").equals("0")) {
							Toast.makeText(activity, json.getString("return_msg"), Toast.LENGTH_SHORT).show();
							activity.listView.enableLoadMore();
						} else {
							Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
							activity.listView.enableLoadMore();
						}
					}
				} catch (Exception e) {
					// Also reached on malformed JSON or a missing key anywhere in the reply.
					e.printStackTrace();
					// Refresh the list
					activity.adapter.notifyDataSetChanged();
					Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
					activity.listView.enableLoadMore();
				}
			}
		}
	}
}

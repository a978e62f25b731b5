/*
 * Loads the user's collected items in the background through HttpUtil.getUserCollections, then, on
 * the UI thread, parses the JSON reply and appends one DynamicItem per list entry to the owning
 * MyCollectActivity. The task writes straight into that activity's searchItems, searchAdapter,
 * searchListView, localStore, settingsStore and userSession, so it must be built with a live
 * activity and executed once like any AsyncTask. A login_state of 0, 3 or 4 logs the user out and
 * returns to MainActivity. A login_state of 2 stores a new session id before the payload is read.
 * After a successful page, the list's load-more state follows from comparing the item count with
 * page_size.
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

/**
 * Results are added to the activity's existing searchItems and never replace them, so whoever
 * starts the task decides whether the list is emptied first.
 */
final class CollectRefreshTask extends AsyncTask<String, Void, String> {

	private MyCollectActivity activity;
	/**
	 * Checked only in onPostExecute. If it reports logged out when the reply arrives, nothing in
	 * the activity changes.
	 */
	private UserSession checker = null;

	public CollectRefreshTask(MyCollectActivity activity, UserSession checker) {
		super();
		this.activity = activity;
		this.checker = checker;
	}

	/**
	 * Passes the task's parameters unchanged to HttpUtil.getUserCollections. Any exception is
	 * printed and turned into null, which onPostExecute reports as a network failure.
	 */
	private static String requestServer(String... params) {
		String responseText = null;
		try {
			responseText = HttpUtil.getUserCollections(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseText;
	}

	@Override
	protected String doInBackground(String... params) {
		// Runs off the UI thread. Its return value is handed to onPostExecute on the UI thread.
		return requestServer(params);
	}

	@Override
	protected void onPostExecute(String result) {
		// The activity is only touched while checker.isLoggedIn() is true. Otherwise the result is
		// dropped and searchListView keeps its loading state.
		if (checker.isLoggedIn()) {
			if (result == null) {
				Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
				// Load-more is re-enabled so the user can retry the same request.
				activity.searchListView.enableLoadMore();
			} else {
				try {
					// A reply that is not valid JSON throws here and goes to the catch at the end.
					JSONObject jsonRefresh = new JSONObject(result);

					// These three states all force a logout and differ only in the toast text. A
					// missing login_state key throws and lands in the catch instead.
					if (jsonRefresh.getString("login_state").equals("0")
							|| jsonRefresh.getString("login_state").equals("3")
							|| jsonRefresh.getString("login_state").equals("4")) {
						if (jsonRefresh.getString("login_state").equals("0")) {
							Toast.makeText(activity, "未登录或登录超时，请重新登录",
									Toast.LENGTH_SHORT).show();
						} else if (jsonRefresh.getString("login_state").equals(
								"3")) {
							Toast.makeText(activity, "密码已修改，请重新登录",
									Toast.LENGTH_SHORT).show();
						} else if (jsonRefresh.getString("login_state").equals(
								"4")) {
							Toast.makeText(activity, "已在其他设备登录，请重新登录",
									Toast.LENGTH_SHORT).show();
						}

						// Stored login data is cleared before MainActivity is started.
						// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
						// MainActivity in the task, and finish() closes this screen as well.
						activity.localStore.clearLoginInfo();
						Intent intent = new Intent();
						intent.putExtra("come_from", "Home");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(activity, MainActivity.class);
						activity.startActivity(intent);
						activity.finish();
					} else {

						// State 2 carries a new session id. It is saved both in localStore under
						// the current user id and in the in-memory userSession, and processing
						// then falls through to return_code. Any other state skips this step and
						// goes straight to return_code.
						if (jsonRefresh.getString("login_state").equals("2")) {
							activity.localStore.updateSessionId(activity.userSession
									.getUserId(), jsonRefresh
									.getString("session_id"));
							activity.userSession
									.setSessionId(jsonRefresh.getString("session_id"));
						}

						// On success, return_data is a JSON object encoded as a string, so it is
						// parsed a second time. Its list field is parsed the same way below.
						if (jsonRefresh.getString("return_code").equals("1")) {
							JSONObject json = new JSONObject(jsonRefresh
									.getString("return_data"));

							// Gathers avatar, news_title_pic, kept small pictures and
							// big_title_pic per item for settingsStore.addPictureUrls. Only the
							// small pictures are filtered for "" and "null".
							ArrayList<String> pictures = new ArrayList<String>();

							JSONArray json_array = new JSONArray(json
									.getString("list"));
							for (int i = 0; i < json_array.length(); i++) {
								// Any missing key throws and ends the page in the catch below.
								// Earlier items stay in searchItems, and the catch notifies
								// the adapter.
								DynamicItem item = new DynamicItem();

								item.setUserId(json_array.getJSONObject(i)
										.getString("user_id"));
								item.setName(json_array.getJSONObject(i)
										.getString("name"));
								item.setAvatar(json_array.getJSONObject(i)
										.getString("avatar"));
								pictures.add(json_array.getJSONObject(i)
										.getString("avatar"));
								item.setId(json_array.getJSONObject(i)
										.getString("id"));
								item.setNewsTitle(json_array.getJSONObject(i)
										.getString("news_title"));
								item.setNewsImage(json_array.getJSONObject(i)
										.getString("news_title_pic"));
								item.setContent(json_array.getJSONObject(i)
										.getString("content"));

								item.setCreateTime(json_array.getJSONObject(i)
										.getString("create_time"));
								pictures.add(json_array.getJSONObject(i)
										.getString("news_title_pic"));
								item.setType(json_array.getJSONObject(i)
										.getString("type"));
								item.setResourcesType(json_array.getJSONObject(i)
										.getString("resources_type"));

								String contacts = json_array.getJSONObject(i)
										.getString("contacts");
								String contactInfo = json_array
										.getJSONObject(i).getString(
												"contact_information");

								String label = json_array.getJSONObject(i)
										.getString("label");
								item.setLabel(label);
								json_array.getJSONObject(i).getString("solve_type");
								item.setCommentCounts(json_array.getJSONObject(i)
										.getString("comment_counts"));
								item.setFavourCounts(json_array.getJSONObject(i)
										.getString("favour_counts"));

								// A pic_N_s value is kept only when it is neither empty nor the
								// text "null", which is how Android's JSONObject.getString renders
								// a JSON null. Kept values go into both picUrlList_s and pictures,
								// slots 1 to 6 in order. Example: pic_1_s "a.jpg", pic_2_s "",
								// pic_3_s "null" and pic_4_s "b.jpg" give [a.jpg, b.jpg].
								ArrayList<String> picUrlList_s = new ArrayList<String>();

								if (json_array.getJSONObject(i).getString(
										"pic_1_s") != null
										&& !json_array.getJSONObject(i)
												.getString("pic_1_s").equals("")
										&& !json_array.getJSONObject(i)
												.getString("pic_1_s")
												.equals("null")) {
									picUrlList_s.add(json_array
											.getJSONObject(i).getString(
													"pic_1_s"));
									pictures.add(json_array.getJSONObject(i)
											.getString("pic_1_s"));
								}
								if (json_array.getJSONObject(i).getString(
										"pic_2_s") != null
										&& !json_array.getJSONObject(i)
												.getString("pic_2_s").equals("")
										&& !json_array.getJSONObject(i)
												.getString("pic_2_s")
												.equals("null")) {
									picUrlList_s.add(json_array
											.getJSONObject(i).getString(
													"pic_2_s"));
									pictures.add(json_array.getJSONObject(i)
											.getString("pic_2_s"));
								}
								if (json_array.getJSONObject(i).getString(
										"pic_3_s") != null
										&& !json_array.getJSONObject(i)
												.getString("pic_3_s").equals("")
										&& !json_array.getJSONObject(i)
												.getString("pic_3_s")
												.equals("null")) {
									picUrlList_s.add(json_array
											.getJSONObject(i).getString(
													"pic_3_s"));
									pictures.add(json_array.getJSONObject(i)
											.getString("pic_3_s"));
								}
								if (json_array.getJSONObject(i).getString(
										"pic_4_s") != null
										&& !json_array.getJSONObject(i)
												.getString("pic_4_s").equals("")
										&& !json_array.getJSONObject(i)
												.getString("pic_4_s")
												.equals("null")) {
									picUrlList_s.add(json_array
											.getJSONObject(i).getString(
													"pic_4_s"));
									pictures.add(json_array.getJSONObject(i)
											.getString("pic_4_s"));
								}
								if (json_array.getJSONObject(i).getString(
										"pic_5_s") != null
										&& !json_array.getJSONObject(i)
												.getString("pic_5_s").equals("")
										&& !json_array.getJSONObject(i)
												.getString("pic_5_s")
												.equals("null")) {
									picUrlList_s.add(json_array
											.getJSONObject(i).getString(
													"pic_5_s"));
									pictures.add(json_array.getJSONObject(i)
											.getString("pic_5_s"));
								}
								if (json_array.getJSONObject(i).getString(
										"pic_6_s") != null
										&& !json_array.getJSONObject(i)
												.getString("pic_6_s").equals("")
										&& !json_array.getJSONObject(i)
												.getString("pic_6_s")
												.equals("null")) {
									picUrlList_s.add(json_array
											.getJSONObject(i).getString(
													"pic_6_s"));
									pictures.add(json_array.getJSONObject(i)
											.getString("pic_6_s"));
								}

								// Full-size pictures use the same filter, but unlike the small
								// ones they are not added to pictures for addPictureUrls.
								ArrayList<String> picUrlList = new ArrayList<String>();

								if (json_array.getJSONObject(i).getString(
										"pic_1") != null
										&& !json_array.getJSONObject(i)
												.getString("pic_1").equals("")
										&& !json_array.getJSONObject(i)
												.getString("pic_1")
												.equals("null")) {
									picUrlList.add(json_array.getJSONObject(i)
											.getString("pic_1"));
								}
								if (json_array.getJSONObject(i).getString(
										"pic_2") != null
										&& !json_array.getJSONObject(i)
												.getString("pic_2").equals("")
										&& !json_array.getJSONObject(i)
												.getString("pic_2")
												.equals("null")) {
									picUrlList.add(json_array.getJSONObject(i)
											.getString("pic_2"));
								}
								if (json_array.getJSONObject(i).getString(
										"pic_3") != null
										&& !json_array.getJSONObject(i)
												.getString("pic_3").equals("")
										&& !json_array.getJSONObject(i)
												.getString("pic_3")
												.equals("null")) {
									picUrlList.add(json_array.getJSONObject(i)
											.getString("pic_3"));
								}
								if (json_array.getJSONObject(i).getString(
										"pic_4") != null
										&& !json_array.getJSONObject(i)
												.getString("pic_4").equals("")
										&& !json_array.getJSONObject(i)
												.getString("pic_4")
												.equals("null")) {
									picUrlList.add(json_array.getJSONObject(i)
											.getString("pic_4"));
								}
								if (json_array.getJSONObject(i).getString(
										"pic_5") != null
										&& !json_array.getJSONObject(i)
												.getString("pic_5").equals("")
										&& !json_array.getJSONObject(i)
												.getString("pic_5")
												.equals("null")) {
									picUrlList.add(json_array.getJSONObject(i)
											.getString("pic_5"));
								}
								if (json_array.getJSONObject(i).getString(
										"pic_6") != null
										&& !json_array.getJSONObject(i)
												.getString("pic_6").equals("")
										&& !json_array.getJSONObject(i)
												.getString("pic_6")
												.equals("null")) {
									picUrlList.add(json_array.getJSONObject(i)
											.getString("pic_6"));
								}
								// Every pic_1 to pic_6 key must be present even when its value is
								// empty, because getString throws on a missing key.
								item.setPictures(picUrlList);

								String contacts1 = json_array.getJSONObject(i)
										.getString("contacts");
								String contactInfo1 = json_array
										.getJSONObject(i).getString(
												"contact_information");
								item.setFavour(json_array.getJSONObject(i)
										.getString("favour"));
								
								item.setUserType(json_array.getJSONObject(i).getString(
										"user_type"));
								item.setSummary(json_array.getJSONObject(i)
										.getString("summary"));
								item.setGroupId(json_array.getJSONObject(i).getString(
										"group_id"));
								
								item.setCollected(json_array.getJSONObject(i).getString(
										"collected"));
								item.setOccupCompany(json_array.getJSONObject(i).getString(
										"occup_company"));
								item.setOccupPosition(json_array.getJSONObject(i).getString(
										"occup_position"));
								item.setActivityId(json_array.getJSONObject(i).getString(
										"activity_id"));
								item.setTitle(json_array.getJSONObject(i).getString(
										"title"));
								item.setStartTime(json_array.getJSONObject(i).getString(
										"start_time"));
								String province = json_array.getJSONObject(i)
										.getString("province");
								String city = json_array.getJSONObject(i)
										.getString("city");
								item.setAddress(json_array.getJSONObject(i).getString(
										"address"));
								item.setActivityImage(json_array.getJSONObject(i).getString(
										"big_title_pic"));
								item.setActivityGroupName(json_array.getJSONObject(i).getString(
										"activity_group_name"));

								pictures.add(json_array.getJSONObject(i)
										.getString("big_title_pic"));
								
								// comments_rights is a JSON object sent as a string and is parsed
								// a second time. A rights value of the text "null" becomes an
								// empty title.
								JSONObject json_each = new JSONObject(json_array.getJSONObject(i).getString("comments_rights"));
								String rights = json_each.getString("rights");
								GroupInfo groupInfo = new GroupInfo();
								if(rights != null && !rights.equals("null")){
									groupInfo.setTitle(rights);
								} else {
									groupInfo.setTitle("");
								}
								// Unless rights is exactly "Y", msg and group_list must be
								// present. Each group becomes a KeyValue, with group_id as the key
								// and group_name as the value, in list order. For "Y", the
								// subtitle and items are not set here.
								if(rights==null || !rights.equals("Y")){
									String msg = json_each.getString("msg");
									JSONArray group_json_array = new JSONArray(json_each.getString("group_list"));
									ArrayList<KeyValue> groups = new ArrayList<KeyValue>();
									for(int each=0; each<group_json_array.length(); each++){
										KeyValue group = new KeyValue();
										group.setKey(group_json_array.getJSONObject(each).getString("group_id"));
										group.setValue(group_json_array.getJSONObject(each).getString("group_name"));
										groups.add(group);
									}
									if(msg != null && !msg.equals("null")){
										groupInfo.setSubtitle(msg);
									} else {
										groupInfo.setSubtitle("");
									}
									groupInfo.setItems(groups);
								}
								item.setCommentRights(groupInfo);
								item.setSmallPics(picUrlList_s);
								// An item is added only after every field above has been read, so
								// an entry that throws part way is not added, while earlier
								// entries remain.
								activity.searchItems.add(item);
							}

							// A short page means the server has nothing more to send. With
							// page_size "10", 7 items disable load-more and 10 items keep it
							// enabled. A non-numeric page_size throws NumberFormatException into
							// the catch.
							if (json_array.length() < Integer
									.parseInt(json.getString("page_size"))) {
								activity.searchListView.disableLoadMore();
							} else {
								activity.searchListView.enableLoadMore();
							}

							// Any items appended above become visible only after this
							// notification. The gathered picture URLs are passed on after the
							// adapter is updated.
							activity.searchAdapter.notifyDataSetChanged();
							activity.settingsStore.addPictureUrls(pictures);
						} else if (jsonRefresh.getString("return_code").equals(
								"0")) {
							// Code 0 shows the server's own return_msg and leaves the list as it
							// was.
							Toast.makeText(activity,
									jsonRefresh.getString("return_msg"),
									Toast.LENGTH_SHORT).show();
							activity.searchListView.enableLoadMore();
						} else {
							// Any return_code other than 1 or 0 gets a generic failure message.
							Toast.makeText(activity, "加载失败，请稍后重试！",
									Toast.LENGTH_SHORT).show();
							activity.searchListView.enableLoadMore();
						}
					}
				} catch (Exception e) {
					// Besides JSONException from a malformed or incomplete reply, this also
					// catches the NumberFormatException from page_size. Load-more is re-enabled so
					// the page can be requested again.
					e.printStackTrace();
					// Refresh the list
					activity.searchAdapter.notifyDataSetChanged();
					Toast.makeText(activity, "网络访问失败，请稍后重试",
							Toast.LENGTH_SHORT).show();
					activity.searchListView.enableLoadMore();
				}
			}
		}
	}

	@Override
	protected void onPreExecute() {
		// No setup is done before the request starts, and any loading indicator is left as it was.
		super.onPreExecute();
	}
}

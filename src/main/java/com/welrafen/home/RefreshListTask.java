/*
 * Reloads the first page of the content feed on a background thread and rebuilds the list shown by
 * AllActivity. doInBackground sends the execute() arguments to HttpUtil.getIndexContentByGroup.
 * onPostExecute handles the JSON reply on the UI thread with the same login-state rules as
 * LoadMoreListTask. On return code 1 it starts an UnreadCountTask, replaces groupList with newly
 * parsed DynamicItem entries, installs a new DynamicListAdapter4, queues image URLs and toggles
 * the empty view. Every non-null reply ends with listView.onRefreshComplete, whether parsing
 * succeeded or failed.
 */
package com.welrafen.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.data2.GroupInfo;
import com.welrafen.data2.KeyValue;
import com.welrafen.model.DynamicItem;
import com.welrafen.model.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class RefreshListTask extends AsyncTask {
	/**
	 * Source of the listView, groupList, listAdapter, emptyLayout, imageLoader, dataManager and
	 * userInfo fields that this task reads and replaces.
	 */
	private AllActivity activity;
	/**
	 * Checked at the start of onPostExecute and set to false after a successful refresh.
	 */
	private UserSession pager = null;

	public RefreshListTask(AllActivity activity, UserSession pager) {
		this.activity = activity;
		this.pager = pager;
	}

	/**
	 * Runs off the UI thread. A non-String argument makes Arrays.copyOf throw ArrayStoreException.
	 */
	@Override
	protected final Object doInBackground(Object... params) {
		// The arguments are copied into a String[], so execute() takes separate strings or an array.
		return request(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	/**
	 * Returns the reply text, or null if HttpUtil throws; the exception is only printed.
	 */
	private static String request(String... params) {
		String result = null;
		try {
			result = HttpUtil.getIndexContentByGroup(params);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected final void onPostExecute(Object taskResult) {
		String result = (String) taskResult;
		// The base AsyncTask onPostExecute is empty, so this call changes nothing below.
		super.onPostExecute(result);
		// If the flag is false the reply is ignored and listView.onRefreshComplete is not called,
		// so the list keeps whatever refresh state it had.
		if (pager.isLoggedIn()) {
			// A null reply means request threw. The user sees a connection toast and the refresh
			// is ended.
			if (result == null) {
				Toast.makeText(activity, "网络连接失败，请检查网络配置",
						Toast.LENGTH_SHORT).show();
				activity.listView.onRefreshComplete();
			} else {
				try {
					JSONObject resultObj = new JSONObject(result);
					// States 0, 3 and 4 clear stored login data, show a reason toast and return to
					// MainActivity with FLAG_ACTIVITY_CLEAR_TOP, finishing this activity.
					// onRefreshComplete below still runs on the finishing activity.
					if (resultObj.getString("login_state").equals("0")
							|| resultObj.getString("login_state").equals("3")
							|| resultObj.getString("login_state").equals("4")) {
						if (resultObj.getString("login_state").equals("0")) {
							Toast.makeText(activity, "未登录或登录超时，请重新登录",
									Toast.LENGTH_SHORT).show();
						} else if (resultObj.getString("login_state").equals(
								"3")) {
							Toast.makeText(activity, "密码已修改，请重新登录",
									Toast.LENGTH_SHORT).show();
						} else if (resultObj.getString("login_state").equals(
								"4")) {
							Toast.makeText(activity, "已在其他设备登录，请重新登录",
									Toast.LENGTH_SHORT).show();
						}

						activity.dataManager.clearLoginInfo();
						Intent intent = new Intent();
						intent.putExtra("come_from", "Home");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(activity, MainActivity.class);
						activity.startActivity(intent);
						activity.finish();
					} else {
						// State 2 stores the new session_id in dataManager and userInfo. This must
						// come before the UnreadCountTask launch below, which reads the session id
						// from userInfo.
						if (resultObj.getString("login_state").equals("2")) {
							activity.dataManager.updateSessionId(
									activity.userInfo.getUserId(),
									resultObj.getString("session_id"));
							activity.userInfo.setSessionId(resultObj
									.getString("session_id"));
						}
						if (resultObj.getString("return_code").equals("1")) {
							// A successful refresh also starts an UnreadCountTask with the
							// account, encrypted password, session id, Android token and the fixed
							// string "welrafen". It replaces the activity's previous task
							// reference.
							String uid = activity.userInfo.getAccount();
							String uphone = activity.userInfo.getEncryptPwd();
							String usessionId = activity.userInfo.getSessionId();
							String sessionR = activity.userInfo.getAndroidToken();
							activity.unreadCountTask = new UnreadCountTask(activity);
							activity.unreadCountTask.execute(uid, uphone, usessionId, sessionR,
									"welrafen");

							// Once the flag is cleared, a later onPostExecute that receives this
							// same UserSession skips its reply unless the flag is set true again.
							pager.setLoggedIn(false);
							// Load-more starts disabled and is enabled again only after a full
							// page parses. If parsing fails, the catch block does not re-enable
							// it.
							activity.listView.disableLoadMore();

							// return_data and list arrive as JSON text and are parsed again.
							JSONObject dataObj = new JSONObject(resultObj
									.getString("return_data"));
							DynamicItem groupInfosTemp;
							List<String> imgUrlslist = new ArrayList<String>();
							// groupList is replaced rather than cleared, so the refresh drops
							// every earlier page. Code still holding the old list keeps the old
							// items.
							activity.groupList = new ArrayList<DynamicItem>();
							JSONArray groupInfoTemp1s = new JSONArray(
									dataObj.getString("list"));
							// The field mapping matches LoadMoreListTask: any missing key throws
							// and jumps to the catch, leaving groupList with only the entries
							// built so far.
							for (int i = 0; i < groupInfoTemp1s.length(); i++) {
								groupInfosTemp = new DynamicItem();
								groupInfosTemp.setUserId(groupInfoTemp1s.getJSONObject(
										i).getString("user_id"));
								groupInfosTemp.setName(groupInfoTemp1s.getJSONObject(
										i).getString("name"));
								groupInfosTemp.setAvatar(groupInfoTemp1s.getJSONObject(
										i).getString("avatar"));
								imgUrlslist.add(groupInfoTemp1s.getJSONObject(i)
										.getString("avatar"));
								groupInfosTemp.setId(groupInfoTemp1s.getJSONObject(
										i).getString("id"));
								groupInfosTemp.setNewsTitle(groupInfoTemp1s.getJSONObject(
										i).getString("news_title"));
								groupInfosTemp.setNewsSummary(groupInfoTemp1s.getJSONObject(
										i).getString("news_summary"));
								groupInfosTemp.setNewsImage(groupInfoTemp1s.getJSONObject(
										i).getString("news_title_pic"));
								groupInfosTemp.setContent(groupInfoTemp1s.getJSONObject(
										i).getString("content"));
								groupInfosTemp.setCreateTime(groupInfoTemp1s.getJSONObject(
										i).getString("create_time"));
								imgUrlslist.add(groupInfoTemp1s.getJSONObject(i)
										.getString("news_title_pic"));
								groupInfosTemp.setType(groupInfoTemp1s.getJSONObject(
										i).getString("type"));
								groupInfosTemp.setResourcesType(groupInfoTemp1s.getJSONObject(
										i).getString("resources_type"));
								// These values are read and thrown away, but their keys must still
								// be present or getString throws.
								groupInfoTemp1s.getJSONObject(i).getString(
										"contacts");
								groupInfoTemp1s.getJSONObject(i).getString(
										"contact_information");
								groupInfosTemp.setLabel(groupInfoTemp1s.getJSONObject(
										i).getString("label"));
								groupInfoTemp1s.getJSONObject(i).getString(
										"solve_type");
								groupInfosTemp
										.setCommentCounts(groupInfoTemp1s.getJSONObject(i)
												.getString("comment_counts"));
								groupInfosTemp
										.setFavourCounts(groupInfoTemp1s.getJSONObject(i)
												.getString("favour_counts"));
								// Non-empty small pictures, in slot order, feed both pic_ss and
								// the preload list. For example, with only slots 1 and 3 set,
								// pic_ss gets two entries.
								ArrayList<String> pic_ss = new ArrayList<String>();
								// A JSON null arrives from getString as the string "null", so it
								// is rejected along with an empty string.
								if (null != groupInfoTemp1s.getJSONObject(i)
										.getString("pic_1_s")
										&& !groupInfoTemp1s.getJSONObject(i)
												.getString("pic_1_s").equals("")
										&& !groupInfoTemp1s.getJSONObject(i)
												.getString("pic_1_s")
												.equals("null")) {
									pic_ss.add(groupInfoTemp1s.getJSONObject(i)
											.getString("pic_1_s"));
									imgUrlslist.add(groupInfoTemp1s
											.getJSONObject(i).getString(
													"pic_1_s"));
								}
								if (null != groupInfoTemp1s.getJSONObject(i)
										.getString("pic_2_s")
										&& !groupInfoTemp1s.getJSONObject(i)
												.getString("pic_2_s").equals("")
										&& !groupInfoTemp1s.getJSONObject(i)
												.getString("pic_2_s")
												.equals("null")) {
									pic_ss.add(groupInfoTemp1s.getJSONObject(i)
											.getString("pic_2_s"));
									imgUrlslist.add(groupInfoTemp1s
											.getJSONObject(i).getString(
													"pic_2_s"));
								}
								if (null != groupInfoTemp1s.getJSONObject(i)
										.getString("pic_3_s")
										&& !groupInfoTemp1s.getJSONObject(i)
												.getString("pic_3_s").equals("")
										&& !groupInfoTemp1s.getJSONObject(i)
												.getString("pic_3_s")
												.equals("null")) {
									pic_ss.add(groupInfoTemp1s.getJSONObject(i)
											.getString("pic_3_s"));
									imgUrlslist.add(groupInfoTemp1s
											.getJSONObject(i).getString(
													"pic_3_s"));
								}
								if (null != groupInfoTemp1s.getJSONObject(i)
										.getString("pic_4_s")
										&& !groupInfoTemp1s.getJSONObject(i)
												.getString("pic_4_s").equals("")
										&& !groupInfoTemp1s.getJSONObject(i)
												.getString("pic_4_s")
												.equals("null")) {
									pic_ss.add(groupInfoTemp1s.getJSONObject(i)
											.getString("pic_4_s"));
									imgUrlslist.add(groupInfoTemp1s
											.getJSONObject(i).getString(
													"pic_4_s"));
								}
								if (null != groupInfoTemp1s.getJSONObject(i)
										.getString("pic_5_s")
										&& !groupInfoTemp1s.getJSONObject(i)
												.getString("pic_5_s").equals("")
										&& !groupInfoTemp1s.getJSONObject(i)
												.getString("pic_5_s")
												.equals("null")) {
									pic_ss.add(groupInfoTemp1s.getJSONObject(i)
											.getString("pic_5_s"));
									imgUrlslist.add(groupInfoTemp1s
											.getJSONObject(i).getString(
													"pic_5_s"));
								}
								if (null != groupInfoTemp1s.getJSONObject(i)
										.getString("pic_6_s")
										&& !groupInfoTemp1s.getJSONObject(i)
												.getString("pic_6_s").equals("")
										&& !groupInfoTemp1s.getJSONObject(i)
												.getString("pic_6_s")
												.equals("null")) {
									pic_ss.add(groupInfoTemp1s.getJSONObject(i)
											.getString("pic_6_s"));
									imgUrlslist.add(groupInfoTemp1s
											.getJSONObject(i).getString(
													"pic_6_s"));
								}

								// Large pictures use the same filter but are stored only on the
								// item, not preloaded.
								ArrayList<String> big_imgs = new ArrayList<String>();
								if (null != groupInfoTemp1s.getJSONObject(i)
										.getString("pic_1")
										&& !groupInfoTemp1s.getJSONObject(i)
												.getString("pic_1").equals("")
										&& !groupInfoTemp1s.getJSONObject(i)
												.getString("pic_1")
												.equals("null")) {
									big_imgs.add(groupInfoTemp1s.getJSONObject(
											i).getString("pic_1"));
								}
								if (null != groupInfoTemp1s.getJSONObject(i)
										.getString("pic_2")
										&& !groupInfoTemp1s.getJSONObject(i)
												.getString("pic_2").equals("")
										&& !groupInfoTemp1s.getJSONObject(i)
												.getString("pic_2")
												.equals("null")) {
									big_imgs.add(groupInfoTemp1s.getJSONObject(
											i).getString("pic_2"));
								}
								if (null != groupInfoTemp1s.getJSONObject(i)
										.getString("pic_3")
										&& !groupInfoTemp1s.getJSONObject(i)
												.getString("pic_3").equals("")
										&& !groupInfoTemp1s.getJSONObject(i)
												.getString("pic_3")
												.equals("null")) {
									big_imgs.add(groupInfoTemp1s.getJSONObject(
											i).getString("pic_3"));
								}
								if (null != groupInfoTemp1s.getJSONObject(i)
										.getString("pic_4")
										&& !groupInfoTemp1s.getJSONObject(i)
												.getString("pic_4").equals("")
										&& !groupInfoTemp1s.getJSONObject(i)
												.getString("pic_4")
												.equals("null")) {
									big_imgs.add(groupInfoTemp1s.getJSONObject(
											i).getString("pic_4"));
								}
								if (null != groupInfoTemp1s.getJSONObject(i)
										.getString("pic_5")
										&& !groupInfoTemp1s.getJSONObject(i)
												.getString("pic_5").equals("")
										&& !groupInfoTemp1s.getJSONObject(i)
												.getString("pic_5")
												.equals("null")) {
									big_imgs.add(groupInfoTemp1s.getJSONObject(
											i).getString("pic_5"));
								}
								if (null != groupInfoTemp1s.getJSONObject(i)
										.getString("pic_6")
										&& !groupInfoTemp1s.getJSONObject(i)
												.getString("pic_6").equals("")
										&& !groupInfoTemp1s.getJSONObject(i)
												.getString("pic_6")
												.equals("null")) {
									big_imgs.add(groupInfoTemp1s.getJSONObject(
											i).getString("pic_6"));
								}
								groupInfosTemp.setPictures(big_imgs);
								groupInfoTemp1s.getJSONObject(i).getString(
										"contacts");
								groupInfoTemp1s.getJSONObject(i).getString(
										"contact_information");
								groupInfosTemp
										.setFavour(groupInfoTemp1s.getJSONObject(i)
												.getString("favour"));
								groupInfosTemp
										.setUserType(groupInfoTemp1s.getJSONObject(i)
												.getString("user_type"));
								groupInfosTemp
										.setSummary(groupInfoTemp1s.getJSONObject(i)
												.getString("summary"));
								groupInfosTemp
										.setGroupId(groupInfoTemp1s.getJSONObject(i)
												.getString("group_id"));
								groupInfosTemp
										.setCollected(groupInfoTemp1s.getJSONObject(i)
												.getString("collected"));
								groupInfosTemp
										.setOccupCompany(groupInfoTemp1s.getJSONObject(i)
												.getString("occup_company"));
								groupInfosTemp
										.setOccupPosition(groupInfoTemp1s.getJSONObject(i)
												.getString("occup_position"));
								groupInfosTemp
										.setActivityId(groupInfoTemp1s.getJSONObject(i)
												.getString("activity_id"));
								groupInfosTemp
										.setTitle(groupInfoTemp1s.getJSONObject(i)
												.getString("title"));
								groupInfosTemp
										.setStartTime(groupInfoTemp1s.getJSONObject(i)
												.getString("start_time"));
								groupInfoTemp1s.getJSONObject(i).getString(
										"province");
								groupInfoTemp1s.getJSONObject(i).getString(
										"city");
								groupInfosTemp
										.setAddress(groupInfoTemp1s.getJSONObject(i)
												.getString("address"));
								groupInfosTemp
										.setActivityImage(groupInfoTemp1s.getJSONObject(i)
												.getString("big_title_pic"));
								groupInfosTemp
										.setActivityGroupName(groupInfoTemp1s.getJSONObject(i)
												.getString("activity_group_name"));
								imgUrlslist.add(groupInfoTemp1s.getJSONObject(i)
										.getString("big_title_pic"));

								// comments_rights is parsed from text. Its rights value, with
								// "null" turned into "", is the GroupInfo title.
								JSONObject JSON_comments_rights = new JSONObject(
										groupInfoTemp1s.getJSONObject(i)
												.getString("comments_rights"));
								String comrights = JSON_comments_rights
										.getString("rights");
								GroupInfo groupinfo = new GroupInfo();
								comrights = (comrights == null
										|| comrights.equals("null") ? ""
										: comrights);
								groupinfo.setTitle(comrights);

								// Any rights value other than "Y" requires msg and group_list.
								// Their entries become KeyValue pairs of group_id and group_name,
								// and msg, with "null" turned into "", becomes the subtitle.
								if (comrights == null
										|| !comrights.equals("Y")) {
									String syst_msg = JSON_comments_rights
											.getString("msg");
									JSONArray group_lists = new JSONArray(
											JSON_comments_rights
													.getString("group_list"));

									ArrayList<KeyValue> temp = new ArrayList<KeyValue>();

									for (int m = 0; m < group_lists.length(); m++) {
										KeyValue kv_com = new KeyValue();
										kv_com.setKey(group_lists.getJSONObject(m)
												.getString("group_id"));
										kv_com.setValue(group_lists.getJSONObject(m)
												.getString("group_name"));
										temp.add(kv_com);
									}
									syst_msg = (syst_msg == null
											|| syst_msg.equals("null") ? ""
											: syst_msg);
									groupinfo.setSubtitle(syst_msg);
									groupinfo.setItems(temp);
								}
								groupInfosTemp.setCommentRights(groupinfo);
								groupInfosTemp.setSmallPics(pic_ss);
								// Entries are added to the new list in reply order, so the list
								// shows them in the order the server sent.
								activity.groupList.add(groupInfosTemp);
							}

							// A new adapter is created after groupList is filled and handed to
							// setAdapterWithTime, instead of notifying the previous adapter.
							activity.listAdapter = new DynamicListAdapter4(
									activity);
							activity.listView.setAdapterWithTime(activity.listAdapter);
							// a full page means more items may follow
							if (groupInfoTemp1s.length() >= Integer
									.parseInt(dataObj.getString("page_size"))) {
								// Example: with page_size "20", 20 entries enable load-more, while
								// 12 entries leave it disabled from above. A non-numeric page_size
								// throws before the images are queued and the empty view is
								// updated.
								activity.listView.enableLoadMore();
							}

							// URLs are queued in per-item order: avatar, news_title_pic, small
							// pictures, then big_title_pic.
							activity.imageLoader.addPictureUrls(imgUrlslist);
							// emptyLayout shows only when the refreshed page has no entries.
							if (activity.groupList.size() == 0) {
								activity.emptyLayout
										.setVisibility(View.VISIBLE);
							} else {
								activity.emptyLayout.setVisibility(View.GONE);
							}
						} else {
							// Return code 0 shows the server's return_msg, and any other code a
							// generic failure toast. The old groupList and adapter stay in place,
							// and load-more is not touched.
							if (resultObj.getString("return_code")
									.equals("0")) {
								Toast.makeText(activity,
										resultObj.getString("return_msg"),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(activity, "加载失败，请稍后重试！",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				} catch (Exception e) {
					// Notifies whichever adapter the activity holds at this moment. When the
					// failure happens inside the entry loop, that is still the previous adapter,
					// while groupList already points to the new partial list.
					e.printStackTrace();
					// Refresh the list
					activity.listAdapter.notifyDataSetChanged();
					Toast.makeText(activity, "网络访问失败，请稍后重试",
							Toast.LENGTH_SHORT).show();
				}
				// Reached after every non-null reply, whether it succeeded, carried an error code,
				// ended the session or threw.
				activity.listView.onRefreshComplete();
			}
		}
	}

}

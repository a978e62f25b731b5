/*
 * Fetches one page of the user's collected items off the main thread through
 * WelraFenApi.user_collections and, back on the UI thread, turns the JSON reply into DynamicItem
 * objects for the activity's page list. doInBackground passes the String parameters to
 * requestCollections, which returns the raw reply or null. onPostExecute then checks login_state,
 * may store a renewed session, and on return_code "1" rebuilds activity.pageItems, attaches a new
 * CollectPageAdapter and queues the gathered image URLs on the activity's image loader. A reply is
 * handled only if loadingState is enabled when it arrives, and a successful parse switches that
 * flag off.
 */
package com.welrafen.me;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.DynamicItem;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.SessionInfo;
import com.welrafen.data2.GroupInfo;
import com.welrafen.data2.KeyValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Raw AsyncTask, so parameters, progress and result are all Object; the casts in doInBackground
 * and onPostExecute carry the real types, a String[] in and a String out.
 */
final class CollectListPageTask extends AsyncTask {
	/**
	 * Gate checked in onPostExecute: a reply arriving while it is disabled is ignored entirely,
	 * and a successful parse disables it, so a later task sharing this instance skips its reply
	 * while the flag stays off.
	 */
	private VisibilityFlag loadingState = null;
	/**
	 * Handed unchanged to user_collections together with the request parameters; this class never
	 * reads it itself.
	 */
	private SessionInfo listController = null;
	/**
	 * Screen whose dialog, list view, item list, adapter, empty view, user store and image loader
	 * onPostExecute reads and replaces; that callback runs on the UI thread, so these writes
	 * happen there.
	 */
	private MyCollectActivity activity = null;

	public CollectListPageTask(MyCollectActivity activity, VisibilityFlag loadingState, SessionInfo listController) {
		super();
		this.activity = activity;
		this.loadingState = loadingState;
		this.listController = listController;
	}

	/**
	 * Any exception from the API call is printed and turned into a null return, which
	 * onPostExecute handles like an unreachable network.
	 */
	private String requestCollections(String... params) {
		String result = null;
		try {
			result = WelraFenApi.user_collections(listController, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final Object doInBackground(final Object... params) {
		// The cast needs the array given to execute to be a String[] at run time; an Object[]
		// holding strings would throw ClassCastException here.
		return this.requestCollections((String[]) params);
	}

	@Override
	protected final void onPostExecute(final Object result) {
		String result1 = (String) result;
		super.onPostExecute(result1);
		// With the flag off the method does nothing at all: the page dialog stays up and the
		// refresh indicator is not stopped.
		if (loadingState.isEnabled()) {
			if (activity.pageProgressDialog != null && activity.pageProgressDialog.isShowing()) {
				activity.pageProgressDialog.dismiss();
			}
			// On a null reply the refresh indicator is stopped here. Parsed replies stop it
			// after handling.
			if (result1 == null) {
				Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
				activity.pageListView.onRefreshComplete();
			} else {
				try {
					final JSONObject jsonObj = new JSONObject(result1);
					// login_state 0, 3 or 4 ends the session: the server's login_msg is shown, the
					// stored user is cleared and the main activity is started, leaving the item
					// list untouched. Each getString throws if its key is missing, which lands in
					// the catch below.
					if (jsonObj.getString("login_state").equals("0") || jsonObj.getString("login_state").equals("3")
							|| jsonObj.getString("login_state").equals("4")) {
						Toast.makeText(activity, jsonObj.getString("login_msg"), Toast.LENGTH_SHORT).show();
						activity.userDao.clearUser();
						ImageUtils.startMainActivity(activity);
					} else {
						// State 2 carries a new session_id, which is stored for the current user
						// and reloaded into currentUser before the body is handled; processing
						// then carries on with return_code.
						if (jsonObj.getString("login_state").equals("2")) {
							activity.userDao.updateSessionId(activity.currentUser.getUserId(), jsonObj.getString("session_id"));
							activity.currentUser = activity.userDao.getCurrentUser();
						}
						if (jsonObj.getString("return_code").equals("1")) {
							// Switched off before parsing, so if parsing throws partway, the flag
							// and load-more stay off and pageItems keeps only the items built so
							// far.
							loadingState.setEnabled(false);
							activity.pageListView.disableLoadMore();
							JSONObject jsonObj2 = new JSONObject(jsonObj.getString("return_data"));
							final List<String> picUrls = new ArrayList<String>();// 拿到图片地址
							// A fresh list replaces the previous one instead of being appended to,
							// so each successful reply shows only its own page.
							activity.pageItems = new ArrayList<DynamicItem>();
							JSONArray jsonArray = new JSONArray(jsonObj2.getString("list"));
							for (int i = 0; i < jsonArray.length(); i++) {
								DynamicItem feedItem = new DynamicItem();
								feedItem.setUserId(jsonArray.getJSONObject(i).getString("user_id"));
								feedItem.setName(jsonArray.getJSONObject(i).getString("name"));
								feedItem.setAvatar(jsonArray.getJSONObject(i).getString("avatar"));
								feedItem.setForbiddenDynamicComment(jsonArray.getJSONObject(i).getString("forbidden_dynamic_comment"));
								feedItem.setForbiddenUserCard(jsonArray.getJSONObject(i).getString("forbidden_user_card"));
								feedItem.setGroupId(jsonArray.getJSONObject(i).getString("group_id"));
								feedItem.setWxAvatar(jsonArray.getJSONObject(i).isNull("wx_avatar") ? null : jsonArray
										.getJSONObject(i).getString("wx_avatar"));
								final String avatar = jsonArray.getJSONObject(i).isNull("avatar") ? null : jsonArray
										.getJSONObject(i).getString("avatar");
								final String wx_avatar = jsonArray.getJSONObject(i).isNull("wx_avatar") ? null : jsonArray
										.getJSONObject(i).getString("wx_avatar");
								// Picks the avatar to preload: avatar unless it is null, empty or
								// the default image path, otherwise wx_avatar if non-empty,
								// otherwise null. With avatar set to the default path and
								// wx_avatar "w.png", "w.png" is queued; with both empty, null is
								// queued.
								String _avatar = null;
								if (avatar != null && !avatar.equals("")
										&& !avatar.equals("/static/img/app/default_a.png")) {
									_avatar = avatar;
								} else {
									if (wx_avatar != null && !wx_avatar.equals("")) {
										_avatar = wx_avatar;
									}
								}
								picUrls.add(_avatar);

								feedItem.setId(jsonArray.getJSONObject(i).getString("id"));
								feedItem.setNewsTitle(jsonArray.getJSONObject(i).getString("news_title"));
								feedItem.setNewsSummary(jsonArray.getJSONObject(i).getString("news_summary"));
								feedItem.setNewsImage(jsonArray.getJSONObject(i).getString("news_title_pic"));
								feedItem.setContent(jsonArray.getJSONObject(i).getString("content"));
								feedItem.setCreateTime(jsonArray.getJSONObject(i).getString("create_time"));
								// The title picture is queued for preloading even when it is
								// empty.
								picUrls.add(jsonArray.getJSONObject(i).getString("news_title_pic"));
								feedItem.setType(jsonArray.getJSONObject(i).getString("type"));
								feedItem.setResourcesType(jsonArray.getJSONObject(i).getString("resources_type"));
								// The value is discarded; the call's only effect is that a missing
								// key throws and abandons the whole reply.
								jsonArray.getJSONObject(i).getString("contacts");
								jsonArray.getJSONObject(i).getString("contact_information");
								feedItem.setLabel(jsonArray.getJSONObject(i).getString("label"));
								jsonArray.getJSONObject(i).getString("solve_type");
								feedItem.setCommentCounts(jsonArray.getJSONObject(i).getString("comment_counts"));
								feedItem.setFavourCounts(jsonArray.getJSONObject(i).getString("favour_counts"));
								List<String> pic_s = new ArrayList<String>();
								// Android's org.json turns a JSON null into the text "null", so
								// each slot is kept only when it is neither empty nor that text.
								// Small pictures go both to the item and to the preload list, in
								// slot order 1 to 6, skipping gaps: slots 1 and 3 filled give a
								// two-entry list.
								if (jsonArray.getJSONObject(i).getString("pic_1_s") != null
										&& !jsonArray.getJSONObject(i).getString("pic_1_s").equals("")
										&& !jsonArray.getJSONObject(i).getString("pic_1_s").equals("null")) {
									pic_s.add(jsonArray.getJSONObject(i).getString("pic_1_s"));
									picUrls.add(jsonArray.getJSONObject(i).getString("pic_1_s"));

								}
								if (jsonArray.getJSONObject(i).getString("pic_2_s") != null
										&& !jsonArray.getJSONObject(i).getString("pic_2_s").equals("")
										&& !jsonArray.getJSONObject(i).getString("pic_2_s").equals("null")) {
									pic_s.add(jsonArray.getJSONObject(i).getString("pic_2_s"));
									picUrls.add(jsonArray.getJSONObject(i).getString("pic_2_s"));
								}
								if (jsonArray.getJSONObject(i).getString("pic_3_s") != null
										&& !jsonArray.getJSONObject(i).getString("pic_3_s").equals("")
										&& !jsonArray.getJSONObject(i).getString("pic_3_s").equals("null")) {
									pic_s.add(jsonArray.getJSONObject(i).getString("pic_3_s"));
									picUrls.add(jsonArray.getJSONObject(i).getString("pic_3_s"));
								}
								if (jsonArray.getJSONObject(i).getString("pic_4_s") != null
										&& !jsonArray.getJSONObject(i).getString("pic_4_s").equals("")
										&& !jsonArray.getJSONObject(i).getString("pic_4_s").equals("null")) {
									pic_s.add(jsonArray.getJSONObject(i).getString("pic_4_s"));
									picUrls.add(jsonArray.getJSONObject(i).getString("pic_4_s"));
								}
								if (jsonArray.getJSONObject(i).getString("pic_5_s") != null
										&& !jsonArray.getJSONObject(i).getString("pic_5_s").equals("")
										&& !jsonArray.getJSONObject(i).getString("pic_5_s").equals("null")) {
									pic_s.add(jsonArray.getJSONObject(i).getString("pic_5_s"));
									picUrls.add(jsonArray.getJSONObject(i).getString("pic_5_s"));
								}
								if (jsonArray.getJSONObject(i).getString("pic_6_s") != null
										&& !jsonArray.getJSONObject(i).getString("pic_6_s").equals("")
										&& !jsonArray.getJSONObject(i).getString("pic_6_s").equals("null")) {
									pic_s.add(jsonArray.getJSONObject(i).getString("pic_6_s"));
									picUrls.add(jsonArray.getJSONObject(i).getString("pic_6_s"));
								}
								// Full-size pictures pass the same filter but are only stored on
								// the item, not preloaded.
								final List<String> pic_b = new ArrayList<String>();
								if (jsonArray.getJSONObject(i).getString("pic_1") != null
										&& !jsonArray.getJSONObject(i).getString("pic_1").equals("")
										&& !jsonArray.getJSONObject(i).getString("pic_1").equals("null")) {
									pic_b.add(jsonArray.getJSONObject(i).getString("pic_1"));
								}
								if (jsonArray.getJSONObject(i).getString("pic_2") != null
										&& !jsonArray.getJSONObject(i).getString("pic_2").equals("")
										&& !jsonArray.getJSONObject(i).getString("pic_2").equals("null")) {
									pic_b.add(jsonArray.getJSONObject(i).getString("pic_2"));
								}
								if (jsonArray.getJSONObject(i).getString("pic_3") != null
										&& !jsonArray.getJSONObject(i).getString("pic_3").equals("")
										&& !jsonArray.getJSONObject(i).getString("pic_3").equals("null")) {
									pic_b.add(jsonArray.getJSONObject(i).getString("pic_3"));
								}
								if (jsonArray.getJSONObject(i).getString("pic_4") != null
										&& !jsonArray.getJSONObject(i).getString("pic_4").equals("")
										&& !jsonArray.getJSONObject(i).getString("pic_4").equals("null")) {
									pic_b.add(jsonArray.getJSONObject(i).getString("pic_4"));
								}
								if (jsonArray.getJSONObject(i).getString("pic_5") != null
										&& !jsonArray.getJSONObject(i).getString("pic_5").equals("")
										&& !jsonArray.getJSONObject(i).getString("pic_5").equals("null")) {
									pic_b.add(jsonArray.getJSONObject(i).getString("pic_5"));
								}
								if (jsonArray.getJSONObject(i).getString("pic_6") != null
										&& !jsonArray.getJSONObject(i).getString("pic_6").equals("")
										&& !jsonArray.getJSONObject(i).getString("pic_6").equals("null")) {
									pic_b.add(jsonArray.getJSONObject(i).getString("pic_6"));
								}
								feedItem.setPictures(pic_b);
								// Discarded lookups again; they only require the keys to exist.
								jsonArray.getJSONObject(i).getString("contacts");
								jsonArray.getJSONObject(i).getString("contact_information");
								feedItem.setFavour(jsonArray.getJSONObject(i).getString("favour"));
								feedItem.setUserType(jsonArray.getJSONObject(i).getString("user_type"));
								feedItem.setSummary(jsonArray.getJSONObject(i).getString("summary"));// 个人资料介绍
								// group_id is set a second time from the same key, so the earlier
								// value is unchanged.
								feedItem.setGroupId(jsonArray.getJSONObject(i).getString("group_id"));
								feedItem.setCollected(jsonArray.getJSONObject(i).getString("collected"));// 是否收藏
								feedItem.setOccupCompany(jsonArray.getJSONObject(i).getString("occup_company"));
								feedItem.setOccupPosition(jsonArray.getJSONObject(i).getString("occup_position"));
								// 活动信息
								feedItem.setActivityId(jsonArray.getJSONObject(i).getString("activity_id"));// 活动id
								feedItem.setTitle(jsonArray.getJSONObject(i).getString("title"));// 活动标题
								feedItem.setStartTime(jsonArray.getJSONObject(i).getString("start_time")); // 活动开始时间
								// Province and city are read only to require the keys; nothing is
								// stored.
								jsonArray.getJSONObject(i).getString("province");// 活动省份
								jsonArray.getJSONObject(i).getString("city");// 活动城市
								feedItem.setAddress(jsonArray.getJSONObject(i).getString("address"));// 活动地址
								feedItem.setActivityImage(jsonArray.getJSONObject(i).getString("big_title_pic"));// 活动封面
								feedItem.setActivityGroupName(jsonArray.getJSONObject(i).getString("activity_group_name"));// 活动所属分组
								// The cover image is queued like the title picture, with no
								// emptiness check.
								picUrls.add(jsonArray.getJSONObject(i).getString("big_title_pic"));

								// 评论权限
								final JSONObject jsonObjComment = new JSONObject(jsonArray.getJSONObject(i).getString(
										"comments_rights"));
								final String rights = jsonObjComment.getString("rights");
								final GroupInfo rightsList = new GroupInfo();
								rightsList.setTitle(rights == null || rights.equals("null") ? "" : rights);
								if (rights == null || !rights.equals("Y")) {
									final String msg = jsonObjComment.getString("msg");
									final JSONArray groupList = new JSONArray(jsonObjComment.getString("group_list"));
									final List<KeyValue> group_list = new ArrayList<KeyValue>();
									// Each group becomes a KeyValue from group_id to group_name,
									// in server order.
									for (int t2 = 0; t2 < groupList.length(); t2++) {
										final KeyValue group = new KeyValue();
										group.setKey(groupList.getJSONObject(t2).getString("group_id"));
										group.setValue(groupList.getJSONObject(t2).getString("group_name"));
										group_list.add(group);
									}
									rightsList.setSubtitle(msg == null || msg.equals("null") ? "" : msg);
									rightsList.setItems(group_list);
								}

								feedItem.setCommentRights(rightsList);

								feedItem.setSmallPics(pic_s);
								activity.pageItems.add(feedItem);
							}
							// The adapter is built only after pageItems is complete and replaces
							// any earlier one on the list view.
							activity.pageAdapter = new CollectPageAdapter(activity);
							activity.pageListView.setAdapter(activity.pageAdapter);
							// Load-more comes back only for a full page: with page_size "10", 10
							// items enable it and 7 leave it off. A non-numeric page_size throws
							// after the adapter is set, so the items show but images and the empty
							// view are not updated.
							if (jsonArray.length() >= Integer.parseInt(jsonObj2.getString("page_size"))) {
								activity.pageListView.enableLoadMore();
							}
							// picUrls holds, per item, the chosen avatar (possibly null), the
							// title picture, up to six small pictures and the cover, in that
							// order.
							activity.imageLoader.loadImages(picUrls);
							if (activity.pageItems.size() == 0) {
								activity.pageEmptyView.setVisibility(View.VISIBLE);
							} else {
								activity.pageEmptyView.setVisibility(View.GONE);
							}
							// The list view is made visible even with zero items, alongside the
							// empty view.
							activity.pageListView.setVisibility(View.VISIBLE);
						} else if (jsonObj.getString("return_code").equals("0")) {
							// return_code "0" shows the server's return_msg; any other code shows
							// a generic load-failure toast; neither case changes the list.
							Toast.makeText(activity, jsonObj.getString("return_msg"), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					// JSON errors and missing keys anywhere above end up here, with a
					// network-access toast.
					e.printStackTrace();
					Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
				// Runs for every non-null reply, including session-expiry and error replies.
				activity.pageListView.onRefreshComplete();
			}
		}

	}

	@Override
	protected final void onPreExecute() {
		// Adds nothing to AsyncTask's default; any dialog dismissed later is not shown by this
		// task.
		super.onPreExecute();
	}

}

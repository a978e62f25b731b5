/*
 * Loads the user's collected items in the background through WelraFenApi.user_collections and
 * fills the activity's main collection list from the JSON reply. requestCollections returns the
 * raw reply or null. onPostExecute dismisses progressDialog, handles login_state, and on
 * return_code "1" rebuilds collectItems, attaches a new CollectAdapter and preloads the image
 * URLs. Items are parsed field for field as in CollectListPageTask, but every reply is handled
 * here: loadingState is only switched off, never checked, and the list view's visibility is left
 * alone.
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
 * Raw AsyncTask, so doInBackground takes Object[] and returns Object; the real types are a
 * String[] of request parameters and a String reply.
 */
final class CollectListTask extends AsyncTask {
	/**
	 * Never read in this class; a successful parse switches it off.
	 */
	private VisibilityFlag loadingState = null;
	/**
	 * Session data passed to user_collections along with the parameters.
	 */
	private SessionInfo listController = null;
	/**
	 * Screen whose collectListView, collectItems, collectAdapter, emptyView, progressDialog, user
	 * store and image loader are read and replaced on the UI thread.
	 */
	private MyCollectActivity activity = null;

	public CollectListTask(MyCollectActivity activity, VisibilityFlag loadingState, SessionInfo listController) {
		super();
		this.activity = activity;
		this.loadingState = loadingState;
		this.listController = listController;
	}

	/**
	 * Any failure of the API call is printed and becomes a null return, so the UI side shows the
	 * connection toast.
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
		// The array given to execute must be a String[] at run time, or this cast throws
		// ClassCastException.
		return this.requestCollections((String[]) params);
	}

	@Override
	protected final void onPostExecute(final Object result) {
		final String result1 = (String) result;
		super.onPostExecute(result1);
		// Dismissed first, whatever the reply, so the dialog also closes on failures.
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		// A null reply stops the refresh indicator at once; parsed replies stop it after the try
		// block.
		if (result1 == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			activity.collectListView.onRefreshComplete();
		} else {
			try {
				final JSONObject jsonObj = new JSONObject(result1);
				// login_state 0, 3 or 4 shows login_msg, clears the stored user and returns to the
				// main activity, leaving collectItems as it was.
				if (jsonObj.getString("login_state").equals("0") || jsonObj.getString("login_state").equals("3")
						|| jsonObj.getString("login_state").equals("4")) {
					Toast.makeText(activity, jsonObj.getString("login_msg"), Toast.LENGTH_SHORT).show();
					activity.userDao.clearUser();
					ImageUtils.startMainActivity(activity);
				} else {
					// State 2 stores the new session_id for the current user and reloads
					// currentUser; the body is still processed afterwards.
					if (jsonObj.getString("login_state").equals("2")) {
						activity.userDao.updateSessionId(activity.currentUser.getUserId(), jsonObj.getString("session_id"));
						activity.currentUser = activity.userDao.getCurrentUser();
					}
					if (jsonObj.getString("return_code").equals("1")) {
						// Flag and load-more are switched off before parsing; a failure midway
						// leaves them off, with collectItems holding only the items parsed so far.
						loadingState.setEnabled(false);
						activity.collectListView.disableLoadMore();
						final JSONObject jsonObj2 = new JSONObject(jsonObj.getString("return_data"));
						final List<String> picUrls = new ArrayList<String>();// 拿到图片地址
						// Replaced rather than appended to, so each successful reply shows a
						// single page.
						activity.collectItems = new ArrayList<DynamicItem>();
						JSONArray jsonArray = new JSONArray(jsonObj2.getString("list"));
						for (int i = 0; i < jsonArray.length(); i++) {
							DynamicItem feedItem = new DynamicItem();
							feedItem.setUserId(jsonArray.getJSONObject(i).getString("user_id"));
							feedItem.setName(jsonArray.getJSONObject(i).getString("name"));
							feedItem.setAvatar(jsonArray.getJSONObject(i).getString("avatar"));
							feedItem.setForbiddenDynamicComment(jsonArray.getJSONObject(i).getString("forbidden_dynamic_comment"));
							feedItem.setForbiddenUserCard(jsonArray.getJSONObject(i).getString("forbidden_user_card"));
							feedItem.setGroupId(jsonArray.getJSONObject(i).getString("group_id"));
							feedItem.setWxAvatar(jsonArray.getJSONObject(i).isNull("wx_avatar") ? null : jsonArray.getJSONObject(i)
									.getString("wx_avatar"));
							final String avatar = jsonArray.getJSONObject(i).isNull("avatar") ? null : jsonArray
									.getJSONObject(i).getString("avatar");
							final String wx_avatar = jsonArray.getJSONObject(i).isNull("wx_avatar") ? null : jsonArray
									.getJSONObject(i).getString("wx_avatar");
							// Avatar to preload: avatar "a.png" wins over any wx_avatar; the
							// default image path or an empty avatar falls back to a non-empty
							// wx_avatar; avatar "" with wx_avatar null queues null.
							String _avatar = null;
							if (avatar != null && !avatar.equals("") && !avatar.equals("/static/img/app/default_a.png")) {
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
							picUrls.add(jsonArray.getJSONObject(i).getString("news_title_pic"));
							feedItem.setType(jsonArray.getJSONObject(i).getString("type"));
							feedItem.setResourcesType(jsonArray.getJSONObject(i).getString("resources_type"));
							// Values discarded; a missing key still throws and abandons the whole
							// reply.
							jsonArray.getJSONObject(i).getString("contacts");
							jsonArray.getJSONObject(i).getString("contact_information");
							feedItem.setLabel(jsonArray.getJSONObject(i).getString("label"));
							jsonArray.getJSONObject(i).getString("solve_type");
							feedItem.setCommentCounts(jsonArray.getJSONObject(i).getString("comment_counts"));
							feedItem.setFavourCounts(jsonArray.getJSONObject(i).getString("favour_counts"));
							final List<String> pic_s = new ArrayList<String>();
							// A JSON null arrives as the text "null", so a slot counts only when
							// neither empty nor "null". Kept small pictures go to the item and to
							// the preload list in slot order, so slots 2 and 5 alone give two
							// entries.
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
							// Full-size pictures use the same filter but are only stored on the
							// item.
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
							jsonArray.getJSONObject(i).getString("contacts");
							jsonArray.getJSONObject(i).getString("contact_information");
							feedItem.setFavour(jsonArray.getJSONObject(i).getString("favour"));
							feedItem.setUserType(jsonArray.getJSONObject(i).getString("user_type"));
							feedItem.setSummary(jsonArray.getJSONObject(i).getString("summary"));// 个人资料介绍
							// Second set from the same group_id key, so the value does not change.
							feedItem.setGroupId(jsonArray.getJSONObject(i).getString("group_id"));
							feedItem.setCollected(jsonArray.getJSONObject(i).getString("collected"));// 是否收藏
							feedItem.setOccupCompany(jsonArray.getJSONObject(i).getString("occup_company"));
							feedItem.setOccupPosition(jsonArray.getJSONObject(i).getString("occup_position"));

							// 活动信息
							feedItem.setActivityId(jsonArray.getJSONObject(i).getString("activity_id"));// 活动id
							feedItem.setTitle(jsonArray.getJSONObject(i).getString("title"));// 活动标题
							feedItem.setStartTime(jsonArray.getJSONObject(i).getString("start_time")); // 活动开始时间
							jsonArray.getJSONObject(i).getString("province");// 活动省份
							jsonArray.getJSONObject(i).getString("city");// 活动城市
							feedItem.setAddress(jsonArray.getJSONObject(i).getString("address"));// 活动地址
							feedItem.setActivityImage(jsonArray.getJSONObject(i).getString("big_title_pic"));// 活动封面
							feedItem.setActivityGroupName(jsonArray.getJSONObject(i).getString("activity_group_name"));// 活动所属分组
							// Cover URL is queued with no emptiness check.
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
								// Groups keep server order, each as group_id mapped to group_name.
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
							activity.collectItems.add(feedItem);
						}
						// New adapter built once collectItems is complete, replacing the previous
						// one.
						activity.collectAdapter = new CollectAdapter(activity);
						activity.collectListView.setAdapter(activity.collectAdapter);
						// Load-more returns only for a full page: with page_size "20", 20 items
						// enable it and 12 leave it off. A non-numeric page_size throws here,
						// after the adapter is attached, so images and the empty view stay as they
						// were.
						if (jsonArray.length() >= Integer.parseInt(jsonObj2.getString("page_size"))) {
							activity.collectListView.enableLoadMore();
						}
						// Per item: chosen avatar (maybe null), title picture, filled small
						// pictures, then cover.
						activity.imageLoader.loadImages(picUrls);
						// Only the empty view is toggled; the list view's own visibility is not
						// touched.
						if (activity.collectItems.size() == 0) {
							activity.emptyView.setVisibility(View.VISIBLE);
						} else {
							activity.emptyView.setVisibility(View.GONE);
						}
					} else if (jsonObj.getString("return_code").equals("0")) {
						// return_code "0" shows return_msg; other codes show a generic failure
						// toast; neither changes the list.
						Toast.makeText(activity, jsonObj.getString("return_msg"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				// Parse errors and missing keys from anywhere above end up here.
				e.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			// Reached for every non-null reply, including session-expiry and error replies.
			activity.collectListView.onRefreshComplete();
		}
	}

	@Override
	protected final void onPreExecute() {
		// Adds nothing to AsyncTask's default behaviour.
		super.onPreExecute();
	}

}

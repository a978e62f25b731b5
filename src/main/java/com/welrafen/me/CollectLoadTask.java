/*
 * Runs a collections request on a worker thread and, on the UI thread, turns the JSON reply into
 * DynamicItem rows for the collect list. fetchCollections maps any request exception to null, so
 * onPostExecute gets either reply text or null. onPostExecute checks the session flag, then
 * login_state, which can log the user out and stop or store a fresh session id, then return_code,
 * which picks between parsing the page and a toast. Past the flag check, every outcome but a
 * logout leaves load-more enabled, or disabled after a short page, and a parsed page sends its
 * image URLs to settingsStore.
 */
package com.welrafen.me;

import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.HttpUtil;
import com.welrafen.model.DynamicItem;
import com.welrafen.model.UserSession;
import com.welrafen.model.SessionInfo;
import com.welrafen.data2.GroupInfo;
import com.welrafen.data2.KeyValue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches one page of the user's collections and appends it to activity.collectItems, driving
 * activity.collectListView and activity.collectAdapter. The request takes the positional account
 * values; session is the UserSession flag that decides whether the result is still used.
 */
final class CollectLoadTask extends AsyncTask {
	private UserSession session = null;
	private SessionInfo footer = null;
	/**
	 * Read and written on the UI thread by onPostExecute: its list, list view, adapter, stores and
	 * userSession field all change from here.
	 */
	private MyCollectActivity activity = null;
	
	/**
	 * Only stores the references; nothing is fetched until the task is executed.
	 */
	public CollectLoadTask(MyCollectActivity activity, UserSession session, SessionInfo footer) {
		this.activity = activity;
		this.session = session;
		this.footer = footer;
	}
	
	/**
	 * Forwards the request values to HttpUtil.getUserCollections and returns its reply. Any
	 * exception is printed and becomes null, which onPostExecute reports as a connection failure
	 * before re-enabling load-more.
	 */
	private String fetchCollections(String... args) {
		String result = null;
		try {
			result = HttpUtil.getUserCollections(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Runs on the worker thread. The cast succeeds only when the array given to execute is a
	 * String[] object at runtime; an Object[] throws ClassCastException here.
	 */
	@Override
	protected final Object doInBackground(Object... args) {
		return fetchCollections((String[]) args);
	}
	
	/**
	 * Runs on the UI thread with doInBackground's result, so it may touch views, toasts and the
	 * activity's fields directly.
	 */
	@Override
	protected final void onPostExecute(Object result) {
		String r = (String) result;
		// A result that arrives after the flag goes inactive is dropped before any toast,
		// footer or list change.
		if (!this.session.isLoggedIn()) {
			return;
		}
		
		// null comes from fetchCollections' catch or a null reply; load-more is re-enabled so
		// another load can be triggered.
		if (r == null) {
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			this.activity.collectListView.enableLoadMore();
		} else {
			try {
				JSONObject data = new JSONObject(r);
				// login_state "0", "3" or "4" ends the session: the server's login_msg is shown,
				// stored login data is cleared and the main activity is started, and the return
				// skips every list, adapter and footer update. A reply without login_state throws
				// into the catch block.
				if (data.getString("login_state").equals("0") || data.getString("login_state").equals("3") || data.getString("login_state").equals("4")) {
					Toast.makeText(this.activity, data.getString("login_msg"), Toast.LENGTH_SHORT).show();
					this.activity.localStore.clearLoginInfo();
					ImageUtils.startMainActivity(this.activity);
					return;
				} else if (data.getString("login_state").equals("2")) {// the server issued a new session id
					// State "2" saves the new session_id under the current user id and reloads
					// activity.userSession from the store, then falls through so the page is still
					// parsed. Other login_state values fall through untouched.
					this.activity.localStore.updateSessionId(this.activity.userSession.getUserId(), data.getString("session_id"));
					this.activity.userSession = this.activity.localStore.getLoginInfo();
				}

				if (data.getString("return_code").equals("1")) {
					// return_data and list are each read with getString and parsed again, so each
					// must read back as JSON text for an object and an array respectively.
					JSONObject json = new JSONObject(data.getString("return_data"));
					// Gathers each image URL seen while parsing, per entry in this order: resolved
					// avatar, news_title_pic, each kept small picture, big_title_pic. The resolved
					// avatar can be null.
					ArrayList<String> urls = new ArrayList<String>();
					
					JSONArray jsonList = new JSONArray(json.getString("list"));
					// Entries are appended one at a time. If an entry throws, the entries before
					// it stay in activity.items, and the catch block notifies the adapter and
					// shows its toast.
					for (int i = 0; i < jsonList.length(); i++) {
						DynamicItem item = new DynamicItem();
						// Each getString requires its key, so one entry missing any field throws
						// and stops the loop before that entry is appended.
						item.setUserId(jsonList.getJSONObject(i).getString("user_id"));
						item.setName(jsonList.getJSONObject(i).getString("name"));
						item.setAvatar(jsonList.getJSONObject(i).getString("avatar"));
						item.setForbiddenDynamicComment(jsonList.getJSONObject(i).getString("forbidden_dynamic_comment"));
						item.setForbiddenUserCard(jsonList.getJSONObject(i).getString("forbidden_user_card"));
						item.setGroupId(jsonList.getJSONObject(i).getString("group_id"));
						item.setWxAvatar(jsonList.getJSONObject(i).isNull("wx_avatar") ? null : jsonList.getJSONObject(i).getString("wx_avatar"));
						
						// Only urls gets the resolved avatar; item.setAvatar above keeps the raw
						// text. Example: avatar equal to the default image path with a non-empty
						// wx_avatar puts wx_avatar into urls; with wx_avatar empty or JSON null,
						// null is added instead.
						String avatar = jsonList.getJSONObject(i).isNull("avatar") ? null : jsonList.getJSONObject(i).getString("avatar");
						String wxAvatar = jsonList.getJSONObject(i).isNull("wx_avatar") ? null : jsonList.getJSONObject(i).getString("wx_avatar");
						if (avatar == null || avatar.equals("") || avatar.equals("/static/img/app/default_a.png")) {
							if (wxAvatar == null || wxAvatar.equals("")) {
								avatar = null;
							} else {
								avatar = wxAvatar;
							}
						}
						urls.add(avatar);
						
						//基本信息绑定
						item.setId(jsonList.getJSONObject(i).getString("id"));
						item.setNewsTitle(jsonList.getJSONObject(i).getString("news_title"));
						item.setNewsSummary(jsonList.getJSONObject(i).getString("news_summary"));
						item.setNewsImage(jsonList.getJSONObject(i).getString("news_title_pic"));
						item.setContent(jsonList.getJSONObject(i).getString("content"));
						item.setCreateTime(jsonList.getJSONObject(i).getString("create_time"));
						urls.add(jsonList.getJSONObject(i).getString("news_title_pic"));
						item.setType(jsonList.getJSONObject(i).getString("type"));
						item.setResourcesType(jsonList.getJSONObject(i).getString("resources_type"));
						// The result is dropped, but the read still requires the key: a missing
						// contacts, contact_information or solve_type throws and ends the page in
						// the catch block.
						jsonList.getJSONObject(i).getString("contacts");
						jsonList.getJSONObject(i).getString("contact_information");
						item.setLabel(jsonList.getJSONObject(i).getString("label"));
						jsonList.getJSONObject(i).getString("solve_type");
						item.setCommentCounts(jsonList.getJSONObject(i).getString("comment_counts"));
						item.setFavourCounts(jsonList.getJSONObject(i).getString("favour_counts"));
						
						//Images
						ArrayList<String> images = new ArrayList<String>();
						// pic_1_s to pic_6_s are checked in order, keeping a value only when it is
						// non-empty and not the text "null"; each kept value goes into both the
						// small-picture list and urls. Example: pic_1_s and pic_3_s set with
						// pic_2_s empty gives two small pictures, in the order 1, 3.
						if (jsonList.getJSONObject(i).getString("pic_1_s") != null && !jsonList.getJSONObject(i).getString("pic_1_s").equals("") && !jsonList.getJSONObject(i).getString("pic_1_s").equals("null")) {
							images.add(jsonList.getJSONObject(i).getString("pic_1_s"));
							urls.add(jsonList.getJSONObject(i).getString("pic_1_s"));
						}
						if (jsonList.getJSONObject(i).getString("pic_2_s") != null && !jsonList.getJSONObject(i).getString("pic_2_s").equals("") && !jsonList.getJSONObject(i).getString("pic_2_s").equals("null")) {
							images.add(jsonList.getJSONObject(i).getString("pic_2_s"));
							urls.add(jsonList.getJSONObject(i).getString("pic_2_s"));
						}
						if (jsonList.getJSONObject(i).getString("pic_3_s") != null && !jsonList.getJSONObject(i).getString("pic_3_s").equals("") && !jsonList.getJSONObject(i).getString("pic_3_s").equals("null")) {
							images.add(jsonList.getJSONObject(i).getString("pic_3_s"));
							urls.add(jsonList.getJSONObject(i).getString("pic_3_s"));
						}
						if (jsonList.getJSONObject(i).getString("pic_4_s") != null && !jsonList.getJSONObject(i).getString("pic_4_s").equals("") && !jsonList.getJSONObject(i).getString("pic_4_s").equals("null")) {
							images.add(jsonList.getJSONObject(i).getString("pic_4_s"));
							urls.add(jsonList.getJSONObject(i).getString("pic_4_s"));
						}
						if (jsonList.getJSONObject(i).getString("pic_5_s") != null && !jsonList.getJSONObject(i).getString("pic_5_s").equals("") && !jsonList.getJSONObject(i).getString("pic_5_s").equals("null")) {
							images.add(jsonList.getJSONObject(i).getString("pic_5_s"));
							urls.add(jsonList.getJSONObject(i).getString("pic_5_s"));
						}
						if (jsonList.getJSONObject(i).getString("pic_6_s") != null && !jsonList.getJSONObject(i).getString("pic_6_s").equals("") && !jsonList.getJSONObject(i).getString("pic_6_s").equals("null")) {
							images.add(jsonList.getJSONObject(i).getString("pic_6_s"));
							urls.add(jsonList.getJSONObject(i).getString("pic_6_s"));
						}
						
						// Full-size pic_1 to pic_6 pass the same filter but go only into
						// setPictures, not into urls.
						ArrayList<String> pictures = new ArrayList<String>();
						if (jsonList.getJSONObject(i).getString("pic_1") != null && !jsonList.getJSONObject(i).getString("pic_1").equals("") && !jsonList.getJSONObject(i).getString("pic_1").equals("null")) {
							pictures.add(jsonList.getJSONObject(i).getString("pic_1"));
						}
						if (jsonList.getJSONObject(i).getString("pic_2") != null && !jsonList.getJSONObject(i).getString("pic_2").equals("") && !jsonList.getJSONObject(i).getString("pic_2").equals("null")) {
							pictures.add(jsonList.getJSONObject(i).getString("pic_2"));
						}
						if (jsonList.getJSONObject(i).getString("pic_3") != null && !jsonList.getJSONObject(i).getString("pic_3").equals("") && !jsonList.getJSONObject(i).getString("pic_3").equals("null")) {
							pictures.add(jsonList.getJSONObject(i).getString("pic_3"));
						}
						if (jsonList.getJSONObject(i).getString("pic_4") != null && !jsonList.getJSONObject(i).getString("pic_4").equals("") && !jsonList.getJSONObject(i).getString("pic_4").equals("null")) {
							pictures.add(jsonList.getJSONObject(i).getString("pic_4"));
						}
						if (jsonList.getJSONObject(i).getString("pic_5") != null && !jsonList.getJSONObject(i).getString("pic_5").equals("") && !jsonList.getJSONObject(i).getString("pic_5").equals("null")) {
							pictures.add(jsonList.getJSONObject(i).getString("pic_5"));
						}
						if (jsonList.getJSONObject(i).getString("pic_6") != null && !jsonList.getJSONObject(i).getString("pic_6").equals("") && !jsonList.getJSONObject(i).getString("pic_6").equals("null")) {
							pictures.add(jsonList.getJSONObject(i).getString("pic_6"));
						}
						item.setPictures(pictures);
						
						jsonList.getJSONObject(i).getString("contacts");
						jsonList.getJSONObject(i).getString("contact_information");
						item.setFavour(jsonList.getJSONObject(i).getString("favour"));
						item.setUserType(jsonList.getJSONObject(i).getString("user_type"));
						item.setSummary(jsonList.getJSONObject(i).getString("summary"));
						item.setGroupId(jsonList.getJSONObject(i).getString("group_id"));
						item.setCollected(jsonList.getJSONObject(i).getString("collected"));
						item.setOccupCompany(jsonList.getJSONObject(i).getString("occup_company"));
						item.setOccupPosition(jsonList.getJSONObject(i).getString("occup_position"));
						item.setActivityId(jsonList.getJSONObject(i).getString("activity_id"));
						item.setTitle(jsonList.getJSONObject(i).getString("title"));
						item.setStartTime(jsonList.getJSONObject(i).getString("start_time"));
						// Like contacts above, province and city are read only so that their
						// absence throws.
						jsonList.getJSONObject(i).getString("province");
						jsonList.getJSONObject(i).getString("city");
						item.setAddress(jsonList.getJSONObject(i).getString("address"));
						item.setActivityImage(jsonList.getJSONObject(i).getString("big_title_pic"));
						item.setActivityGroupName(jsonList.getJSONObject(i).getString("activity_group_name"));
						urls.add(jsonList.getJSONObject(i).getString("big_title_pic"));
						
						// comments_rights is parsed from its string form; its rights value becomes
						// the group title, with the text "null" turned into an empty title.
						JSONObject rights = new JSONObject(jsonList.getJSONObject(i).getString("comments_rights"));
						String itemTitle = rights.getString("rights");
						GroupInfo group = new GroupInfo();
						group.setTitle((itemTitle == null || itemTitle.equals("null")) ? "" : itemTitle);
						// Any rights value other than "Y" also needs msg and group_list; each
						// group_list entry becomes a KeyValue of group_id to group_name, in array
						// order. Example: rights "N" with two groups gives title "N" and two
						// items. With "Y", subtitle and items are not set here.
						if (itemTitle == null || !itemTitle.equals("Y")) {
							String itemSubtitle = rights.getString("msg");
							JSONArray itemList = new JSONArray(rights.getString("group_list"));
							ArrayList<KeyValue> groupList = new ArrayList<KeyValue>();
							for (int j = 0; j < itemList.length(); j++) {
								KeyValue kv = new KeyValue();
								kv.setKey(itemList.getJSONObject(j).getString("group_id"));
								kv.setValue(itemList.getJSONObject(j).getString("group_name"));
								groupList.add(kv);
							}
							group.setSubtitle((itemSubtitle == null || itemSubtitle.equals("null")) ? "" : itemSubtitle);
							group.setItems(groupList);
						}
						item.setCommentRights(group);
						item.setSmallPics(images);
						
						// The append comes after every read, so an entry that throws is never
						// partly added.
						activity.collectItems.add(item);
					}
					
					// A short page ends paging. Example: with page_size "10", 7 entries call
					// disableLoadMore and exactly 10 call enableLoadMore. A non-numeric page_size throws
					// and lands in the catch block.
					if (jsonList.length() < Integer.parseInt(json.getString("page_size"))) {
						activity.collectListView.disableLoadMore();
					} else {
						activity.collectListView.enableLoadMore();
					}
					
					// One notify after the whole page lets the list view redraw with all new rows
					// before the URLs go to settingsStore.
					activity.collectAdapter.notifyDataSetChanged();
					activity.settingsStore.addPictureUrls(urls);
				} else if (data.getString("return_code").equals("0")) {
					Toast.makeText(activity, data.getString("return_msg"), Toast.LENGTH_SHORT).show();
					activity.collectListView.enableLoadMore();
				} else {
					Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					activity.collectListView.enableLoadMore();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// 刷新列表
				activity.collectAdapter.notifyDataSetChanged();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
				this.activity.collectListView.enableLoadMore();
			}
		}
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}

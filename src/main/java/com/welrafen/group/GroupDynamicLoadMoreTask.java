/*
 * Fetches the next page of a group's feed off the UI thread and appends it to the activity's list.
 * doInBackground hands three of the caller's arguments to WelraFenApi.content_by_group through
 * fetchContent. onPostExecute then runs on the UI thread and applies the login state in the JSON
 * reply. It turns each entry of return_data.list into a DynamicItem added to activity.items and
 * queues the image URLs with activity.manager. State is shared with GroupDynamicActivity by
 * writing its fields directly (items, sessionInfo, listView load-more state, adapter), and nothing
 * is applied unless the page flag is enabled when the reply arrives.
 */
package com.welrafen.group;

import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.DynamicItem;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.SessionInfo;
import com.welrafen.data2.GroupInfo;
import com.welrafen.data2.KeyValue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Raw AsyncTask: parameters and result are plain Objects, so the result is cast back to String in
 * onPostExecute.
 */
final class GroupDynamicLoadMoreTask extends AsyncTask {
	/**
	 * Owning screen; onPostExecute reads and writes its fields directly on the UI thread.
	 */
	private GroupDynamicActivity activity;
	/**
	 * Read only when the reply arrives; if it is disabled then, the reply is dropped and the list
	 * is left as it was.
	 */
	private VisibilityFlag pageState = null;
	/**
	 * Session sent with the request, fixed at construction; a session id renewed in onPostExecute
	 * updates activity.sessionInfo, not this field.
	 */
	private SessionInfo requestParams = null;

	public GroupDynamicLoadMoreTask(GroupDynamicActivity aActivity, VisibilityFlag aPageState, SessionInfo aRequestParams) {
		activity = aActivity;
		pageState = aPageState;
		requestParams = aRequestParams;
	}

	/**
	 * Any exception from the API call is swallowed and becomes null, which onPostExecute reports
	 * as a network connection failure.
	 */
	private String fetchContent(String... args) {
		String result = null;

		try {
			result = WelraFenApi.content_by_group(requestParams, args);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Copies args[5], args[6] and args[7] into a String array; with fewer than eight values the
	 * missing slots are null, fewer than five throws, and a non-String value at those positions
	 * throws ArrayStoreException.
	 */
	@Override
	protected final Object doInBackground(Object... args) {
		// The activity passes the account fields first, then group_id, last_id and newest_id.
		return fetchContent(java.util.Arrays.copyOfRange(args, 5, 8, String[].class));
	}

	/**
	 * The failure and error paths re-enable load-more so the user can try again, success decides
	 * it from the page size, and the forced-logout path leaves it unchanged.
	 */
	@Override
	protected final void onPostExecute(Object result) {
		String response = (String)result;
		super.onPostExecute(response);

		// A disabled flag means the reply is ignored entirely: no toast, no list change and no
		// load-more update.
		if (pageState.isEnabled()) {
			if (response == null) {
				Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
				activity.listView.enableLoadMore();
			} else {
				try {
					JSONObject json = new JSONObject(response);
					// login_state 0, 3 or 4 ends the session: the stored login is cleared, the
					// main screen is opened and no feed data is read.
					if (json.getString("login_state").equals("0") || json.getString("login_state").equals("3") || json.getString("login_state").equals("4")) {
						//强制退出登录
						Toast.makeText(activity, json.getString("login_msg"), Toast.LENGTH_SHORT).show();
						activity.loginChecker.clearLoginInfo();
						ImageUtils.startMainActivity(activity);
					} else {
						// login_state 2 carries a new session_id; it is stored for the current
						// user, activity.sessionInfo is reloaded, and parsing of the feed then
						// continues as normal.
						if (json.getString("login_state").equals("2")) {
							//重新获取session
							activity.loginChecker.updateSessionId(activity.sessionInfo.getUserId(), json.getString("session_id"));
							activity.sessionInfo = activity.loginChecker.getLoginAccount();
						}
						
						// return_code 1 means data, 0 shows the server's return_msg, and any other
						// value shows a generic failure message.
						if (json.getString("return_code").equals("1")) {
							//数据获取成功
							JSONObject jdata = new JSONObject(json.getString("return_data"));
	
							ArrayList<String> picUrls = new ArrayList<String>();
							// list, and later comments_rights, hold JSON encoded as strings, so
							// each is read with getString and parsed again. A getString on a
							// missing key throws, which ends the loop but keeps the items already
							// appended.
							JSONArray jarray = new JSONArray(jdata.getString("list"));
							for (int index = 0; index < jarray.length(); index++) {
								DynamicItem item = new DynamicItem();
	
								item.setUserId(jarray.getJSONObject(index).getString("user_id"));
								item.setName(jarray.getJSONObject(index).getString("name"));
								item.setAvatar(jarray.getJSONObject(index).getString("avatar"));
								// The raw avatar is stored on the item unchanged; the fallback
								// below only affects the URL queued for image loading.
								item.setWxAvatar(jarray.getJSONObject(index).isNull("wx_avatar") ? null : jarray.getJSONObject(index).getString("wx_avatar"));
								String avatar = jarray.getJSONObject(index).isNull("avatar") ? null : jarray.getJSONObject(index).getString("avatar");
								String wxAvatar = jarray.getJSONObject(index).isNull("wx_avatar") ? null : jarray.getJSONObject(index).getString("wx_avatar");
								// Example: avatar is the default image path and wx_avatar is a
								// URL, so the wx URL is queued; if wx_avatar is also null or
								// empty, a null entry is queued instead.
								if (avatar == null || avatar.equals("") || avatar.equals("/static/img/app/default_a.png")) {
									if (wxAvatar == null || wxAvatar.equals("")) {
										avatar = null;
									} else {
										avatar = wxAvatar;
									}
								}
								picUrls.add(avatar);
								
								item.setId(jarray.getJSONObject(index).getString("id"));
								item.setNewsTitle(jarray.getJSONObject(index).getString("news_title"));
								item.setNewsSummary(jarray.getJSONObject(index).getString("news_summary"));
								item.setNewsImage(jarray.getJSONObject(index).getString("news_title_pic"));
								item.setContent(jarray.getJSONObject(index).getString("content"));
								item.setCreateTime(jarray.getJSONObject(index).getString("release_time"));
								// For each entry, picUrls collects the avatar, news_title_pic,
								// each small picture that is present and big_title_pic; the
								// full-size pic_1 to pic_6 are not queued.
								picUrls.add(jarray.getJSONObject(index).getString("news_title_pic"));
	
								item.setType(jarray.getJSONObject(index).getString("type"));
								item.setLabel(jarray.getJSONObject(index).getString("label"));
								item.setCommentCounts(jarray.getJSONObject(index).getString("comment_counts"));
								item.setFavourCounts(jarray.getJSONObject(index).getString("favour_counts"));
	
								ArrayList<String> smallPics = new ArrayList<String>();
								// getString returns a JSON null as the text "null", so that
								// literal is filtered along with empty strings. Example: pic_1_s
								// set and pic_2_s null give one small picture.
								if (jarray.getJSONObject(index).getString("pic_1_s") != null && !jarray.getJSONObject(index).getString("pic_1_s").equals("") && !jarray.getJSONObject(index).getString("pic_1_s").equals("null")) {
									smallPics.add(jarray.getJSONObject(index).getString("pic_1_s"));
									picUrls.add(jarray.getJSONObject(index).getString("pic_1_s"));
								}
								if (jarray.getJSONObject(index).getString("pic_2_s") != null && !jarray.getJSONObject(index).getString("pic_2_s").equals("") && !jarray.getJSONObject(index).getString("pic_2_s").equals("null")) {
									smallPics.add(jarray.getJSONObject(index).getString("pic_2_s"));
									picUrls.add(jarray.getJSONObject(index).getString("pic_2_s"));
								}
								if (jarray.getJSONObject(index).getString("pic_3_s") != null && !jarray.getJSONObject(index).getString("pic_3_s").equals("") && !jarray.getJSONObject(index).getString("pic_3_s").equals("null")) {
									smallPics.add(jarray.getJSONObject(index).getString("pic_3_s"));
									picUrls.add(jarray.getJSONObject(index).getString("pic_3_s"));
								}
								if (jarray.getJSONObject(index).getString("pic_4_s") != null && !jarray.getJSONObject(index).getString("pic_4_s").equals("") && !jarray.getJSONObject(index).getString("pic_4_s").equals("null")) {
									smallPics.add(jarray.getJSONObject(index).getString("pic_4_s"));
									picUrls.add(jarray.getJSONObject(index).getString("pic_4_s"));
								}
								if (jarray.getJSONObject(index).getString("pic_5_s") != null && !jarray.getJSONObject(index).getString("pic_5_s").equals("") && !jarray.getJSONObject(index).getString("pic_5_s").equals("null")) {
									smallPics.add(jarray.getJSONObject(index).getString("pic_5_s"));
									picUrls.add(jarray.getJSONObject(index).getString("pic_5_s"));
								}
								if (jarray.getJSONObject(index).getString("pic_6_s") != null && !jarray.getJSONObject(index).getString("pic_6_s").equals("") && !jarray.getJSONObject(index).getString("pic_6_s").equals("null")) {
									smallPics.add(jarray.getJSONObject(index).getString("pic_6_s"));
									picUrls.add(jarray.getJSONObject(index).getString("pic_6_s"));
								}
	
								ArrayList<String> pics = new ArrayList<String>();
								if (jarray.getJSONObject(index).getString("pic_1") != null && !jarray.getJSONObject(index).getString("pic_1").equals("") && !jarray.getJSONObject(index).getString("pic_1").equals("null")) {
									pics.add(jarray.getJSONObject(index).getString("pic_1"));
								}
								if (jarray.getJSONObject(index).getString("pic_2") != null && !jarray.getJSONObject(index).getString("pic_2").equals("") && !jarray.getJSONObject(index).getString("pic_2").equals("null")) {
									pics.add(jarray.getJSONObject(index).getString("pic_2"));
								}
								if (jarray.getJSONObject(index).getString("pic_3") != null && !jarray.getJSONObject(index).getString("pic_3").equals("") && !jarray.getJSONObject(index).getString("pic_3").equals("null")) {
									pics.add(jarray.getJSONObject(index).getString("pic_3"));
								}
								if (jarray.getJSONObject(index).getString("pic_4") != null && !jarray.getJSONObject(index).getString("pic_4").equals("") && !jarray.getJSONObject(index).getString("pic_4").equals("null")) {
									pics.add(jarray.getJSONObject(index).getString("pic_4"));
								}
								if (jarray.getJSONObject(index).getString("pic_5") != null && !jarray.getJSONObject(index).getString("pic_5").equals("") && !jarray.getJSONObject(index).getString("pic_5").equals("null")) {
									pics.add(jarray.getJSONObject(index).getString("pic_5"));
								}
								if (jarray.getJSONObject(index).getString("pic_6") != null && !jarray.getJSONObject(index).getString("pic_6").equals("") && !jarray.getJSONObject(index).getString("pic_6").equals("null")) {
									pics.add(jarray.getJSONObject(index).getString("pic_6"));
								}
								item.setPictures(pics);
	
								item.setFavour(jarray.getJSONObject(index).getString("favour"));
	
								item.setUserType(jarray.getJSONObject(index).getString("user_type"));
								item.setGroupId(jarray.getJSONObject(index).getString("group_id"));
	
								item.setCollected(jarray.getJSONObject(index).getString("collected"));
								item.setOccupCompany(jarray.getJSONObject(index).getString("occup_company"));
								item.setOccupPosition(jarray.getJSONObject(index).getString("occup_position"));
								
								item.setActivityId(jarray.getJSONObject(index).getString("activity_id"));
								item.setTitle(jarray.getJSONObject(index).getString("title"));
								item.setStartTime(jarray.getJSONObject(index).getString("start_time"));
								// These values are not kept, but each read still requires its key;
								// a missing province or city throws and sends control to the catch
								// block.
								jarray.getJSONObject(index).getString("province");
								jarray.getJSONObject(index).getString("city");
								item.setAddress(jarray.getJSONObject(index).getString("address"));
								item.setActivityImage(jarray.getJSONObject(index).getString("big_title_pic"));
								picUrls.add(jarray.getJSONObject(index).getString("big_title_pic"));
								item.setActivityGroupName(jarray.getJSONObject(index).getString("activity_group_name"));
								
								// When rights is Y, only the title is set. Any other value also
								// fills the subtitle from msg and a list of group id and name
								// pairs. Example: rights N with one group_list entry id 7, name A
								// gives one KeyValue with key 7 and value A.
								JSONObject jrights = new JSONObject(jarray.getJSONObject(index).getString("comments_rights"));
								String rights = jrights.getString("rights");
								GroupInfo itemRights = new GroupInfo();
								itemRights.setTitle(rights == null || rights.equals("null") ? "" : rights);
								if (rights == null || !rights.equals("Y")) {
									String reason = jrights.getString("msg");
									JSONArray jSubarray = new JSONArray(jrights.getString("group_list"));
									ArrayList<KeyValue> subItems = new ArrayList<KeyValue>();
									for (int i = 0; i < jSubarray.length(); i++) {
										KeyValue _item = new KeyValue(); 
										_item.setKey(jSubarray.getJSONObject(i).getString("group_id"));
										_item.setValue(jSubarray.getJSONObject(i).getString("group_name"));
										subItems.add(_item);
									}
									itemRights.setSubtitle(reason == null || reason.equals("null") ? "" : reason);
									itemRights.setItems(subItems);
								}
								item.setCommentRights(itemRights);

								item.setSmallPics(smallPics);
	
								activity.items.add(item);
							}
		
							//是否存在加载更多项
							if (jarray.length() < Integer.parseInt(jdata.getString("page_size"))) {
								// A short page means no more entries: with page_size 10, seven
								// entries disable load-more and ten keep it enabled. A non-numeric
								// page_size throws into the catch block.
								activity.listView.disableLoadMore();
							} else {
								activity.listView.enableLoadMore();
							}
		
							// The existing adapter is notified once all items are appended, and
							// images are queued afterwards.
							activity.adapter.notifyDataSetChanged();
	
							activity.manager.addPictureUrls(picUrls);
						} else if (json.getString("return_code").equals("0")) {
							//返回错误消息
							Toast.makeText(activity, json.getString("return_msg"), Toast.LENGTH_SHORT).show();
							activity.listView.enableLoadMore();
						} else {
							//加载失败
							Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
							activity.listView.enableLoadMore();
						}
					}
				} catch (Exception e) {
					// Items appended before the failure stay in the list, so the adapter is
					// notified to show them before the error toast and the load-more reset.
					e.printStackTrace();
					// 刷新列表
					activity.adapter.notifyDataSetChanged();
					
					//网络访问失败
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

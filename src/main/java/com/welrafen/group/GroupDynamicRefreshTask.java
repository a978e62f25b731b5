/*
 * Loads the first page of a group's feed off the UI thread and rebuilds the list from it.
 * doInBackground sends three caller arguments through fetchContent to the API. onPostExecute
 * closes the progress dialog, applies the login state and stores the group's forbidden settings.
 * It then builds a fresh activity.items from return_data.list, queues image URLs and attaches a
 * new adapter. It clears the page flag and load-more before parsing, re-enables load-more only for
 * a full page, and ends every reply by finishing the pull-to-refresh.
 */
package com.welrafen.group;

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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reloads a group's feed from the start. It replaces activity.items and the adapter rather than
 * appending, and passes the group and paging arguments to WelraFenApi.content_by_group.
 */
final class GroupDynamicRefreshTask extends AsyncTask {
	/**
	 * Owning screen; its fields are read and replaced directly on the UI thread.
	 */
	private GroupDynamicActivity activity;
	/**
	 * Cleared on a successful reply; this task never reads it.
	 */
	private VisibilityFlag pageState = null;
	/**
	 * Session sent with the request, fixed at construction; a renewed session id reaches
	 * activity.sessionInfo, not this field.
	 */
	private SessionInfo requestParams = null;

	public GroupDynamicRefreshTask(GroupDynamicActivity aActivity, VisibilityFlag aPageState, SessionInfo aRequestParams) {
		activity = aActivity;
		pageState = aPageState;
		requestParams = aRequestParams;
	}

	/**
	 * Any exception from the API call becomes null, which onPostExecute reports as a network
	 * connection failure.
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
	 * Copies args[5] to args[7] into a String array; fewer than eight values leave null slots,
	 * fewer than five throws, and a non-String value there throws ArrayStoreException.
	 */
	@Override
	protected final Object doInBackground(Object... args) {
		// The activity passes the account fields first, then group_id, last_id and newest_id.
		return fetchContent(java.util.Arrays.copyOfRange(args, 5, 8, String[].class));
	}

	/**
	 * Runs on the UI thread; unlike the load-more task it checks no flag before applying the
	 * reply.
	 */
	@Override
	protected final void onPostExecute(Object result) {
		String response = (String)result;
		super.onPostExecute(response);

		// The dialog is closed first so it goes away on every outcome, including failures.
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}

		if (response == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			
			activity.listView.onRefreshComplete();
		} else {
			try {
				JSONObject json = new JSONObject(response);
				// Forced logout clears the login and opens the main screen; onRefreshComplete
				// still runs because it follows the try block.
				if (json.getString("login_state").equals("0") || json.getString("login_state").equals("3") || json.getString("login_state").equals("4")) {
					//强制退出登录
					Toast.makeText(activity, json.getString("login_msg"), Toast.LENGTH_SHORT).show();
					activity.loginChecker.clearLoginInfo();
					ImageUtils.startMainActivity(activity);
				} else {
					// A new session_id is stored and activity.sessionInfo reloaded before the user
					// id is used below for the forbidden settings.
					if (json.getString("login_state").equals("2")) {
						//重新获取session
						activity.loginChecker.updateSessionId(activity.sessionInfo.getUserId(), json.getString("session_id"));
						activity.sessionInfo = activity.loginChecker.getLoginAccount();
					}
					
					if (json.getString("return_code").equals("1")) {
						//数据获取成功
						pageState.setEnabled(false);
						activity.listView.disableLoadMore();
						
						JSONObject jdata = new JSONObject(json.getString("return_data"));
						
						// forbidden_info is saved for this user and group and then read back into
						// activity.forbidden, so the save must come first.
						activity.loginChecker.saveGroupSwitchJson(activity.sessionInfo.getUserId(), activity.groupId, jdata.getString("forbidden_info"));
						activity.forbidden = activity.loginChecker.getGroupForbidSettings(activity.sessionInfo.getUserId(), activity.groupId);
						
						// URLs gathered here reach activity.manager only after every entry has
						// parsed. activity.items is replaced by a fresh list on the next line, so
						// the old entries leave it even if parsing later fails.
						ArrayList<String> picUrls = new ArrayList<String>();
						//初始化文章列表
						activity.items = new ArrayList<DynamicItem>();
	
						// list and comments_rights are JSON encoded as strings and parsed again; a
						// getString on a missing key throws into the catch block.
						JSONArray jarray = new JSONArray(jdata.getString("list"));
						for (int index = 0; index < jarray.length(); index++) {
							DynamicItem item = new DynamicItem();
	
							item.setUserId(jarray.getJSONObject(index).getString("user_id"));
							item.setName(jarray.getJSONObject(index).getString("name"));
							item.setAvatar(jarray.getJSONObject(index).getString("avatar"));
							item.setGroupId(jarray.getJSONObject(index).getString("group_id"));
							// The raw avatar is stored on the item; the fallback below changes
							// only the queued URL.
							item.setWxAvatar(jarray.getJSONObject(index).isNull("wx_avatar") ? null : jarray.getJSONObject(index).getString("wx_avatar"));
							String avatar = jarray.getJSONObject(index).isNull("avatar") ? null : jarray.getJSONObject(index).getString("avatar");
							String wxAvatar = jarray.getJSONObject(index).isNull("wx_avatar") ? null : jarray.getJSONObject(index).getString("wx_avatar");
							// Example: an empty avatar and a non-empty wx_avatar queue the wx URL;
							// if both are empty or null, a null entry is queued.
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
							// For each entry, picUrls collects the avatar, news_title_pic, each
							// present small picture and big_title_pic, but not the full-size
							// pictures.
							picUrls.add(jarray.getJSONObject(index).getString("news_title_pic"));

							item.setType(jarray.getJSONObject(index).getString("type"));
							item.setLabel(jarray.getJSONObject(index).getString("label"));
							item.setCommentCounts(jarray.getJSONObject(index).getString("comment_counts"));
							item.setFavourCounts(jarray.getJSONObject(index).getString("favour_counts"));

							ArrayList<String> smallPics = new ArrayList<String>();
							// getString turns a JSON null into the text "null", so that literal is
							// filtered with empty strings. Example: only pic_1_s and pic_3_s set
							// give two small pictures.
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
							item.setSmallPics(smallPics);
	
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
							// The values are discarded, yet a missing province or city key still
							// throws and stops parsing.
							jarray.getJSONObject(index).getString("province");
							jarray.getJSONObject(index).getString("city");
							item.setAddress(jarray.getJSONObject(index).getString("address"));
							item.setActivityImage(jarray.getJSONObject(index).getString("big_title_pic"));
							picUrls.add(jarray.getJSONObject(index).getString("big_title_pic"));
							item.setActivityGroupName(jarray.getJSONObject(index).getString("activity_group_name"));
							
							// Any rights value other than Y also fills the subtitle from msg and a
							// KeyValue per group_list entry. Example: one entry with id 7, name A
							// gives key 7, value A; a JSON null rights gives an empty title.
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
	
							activity.items.add(item);
						}
						// Images are queued before the new adapter is created and attached; if any
						// entry throws, neither happens.
						activity.manager.addPictureUrls(picUrls);
	
						// A new adapter replaces the old one rather than notifying it, since the
						// whole list was rebuilt.
						activity.adapter = new DynamicListAdapter(activity);
						activity.listView.setAdapter(activity.adapter);
	
						//是否存在加载更多项
						if (jarray.length() >= Integer.parseInt(jdata.getString("page_size"))) {
							// Only a full page re-enables load-more. Example: page_size 10 with 10
							// entries enables it, while 9 entries leave it disabled from the step
							// above.
							activity.listView.enableLoadMore();
						}
						
						// An empty first page shows the empty-state text instead of a blank list.
						if (activity.items.size() == 0) {
							activity.emptyText.setVisibility(View.VISIBLE);
						} else {
							activity.emptyText.setVisibility(View.GONE);
						}
					} else if (json.getString("return_code").equals("0")) {
						//返回错误消息
						Toast.makeText(activity, json.getString("return_msg"), Toast.LENGTH_SHORT).show();
					} else {
						//加载失败
						Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				// The adapter notified here is the one attached before this reply, and load-more
				// is not touched on this path.
				e.printStackTrace();
				// 刷新列表
				activity.adapter.notifyDataSetChanged();
				
				//网络访问失败
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			
			// Reached after every non-null reply, including logout, error codes and exceptions, so
			// the refresh indicator stops in each case.
			activity.listView.onRefreshComplete();
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}

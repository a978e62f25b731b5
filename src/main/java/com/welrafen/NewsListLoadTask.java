/*
 * Runs the content search request off the UI thread and appends the returned news items to the
 * search screen's dynamic list. doInBackground forwards its string params to
 * HttpUtil.searchContent and yields null on any exception. onPostExecute handles the reply on the
 * UI thread. It forces a logout on an invalid session and saves a newly issued session id. It then
 * builds one DynamicItem per listed record, including pictures, activity fields and comment
 * permissions. Finally it toggles load-more and the empty-state layout, and queues every thumbnail
 * URL with the image loader.
 */
package com.welrafen;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.data2.GroupInfo;
import com.welrafen.data2.KeyValue;
import com.welrafen.model.DynamicItem;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class NewsListLoadTask extends AsyncTask {

	private UserSession loadingState = null;
	private SearchActivity activity = null;
	
	public NewsListLoadTask(SearchActivity activity, UserSession loadingState) {
		this.activity = activity;
		this.loadingState = loadingState;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		String response = fetchNewsList((String[]) params);
		return response;
	}

	private static String fetchNewsList(String... params) {
		String result = null;
		try {
			// Exceptions are swallowed, so a failed request reaches onPostExecute as null and
			// shows the connection toast.
			result = HttpUtil.searchContent(params);
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		return result;
	}

	@Override
	protected final void onPostExecute(Object result) {
		String response = (String) result;
		
		// Replies that arrive after the user has logged out are dropped without touching the list.
		if (loadingState.isLoggedIn()) {
			if (response == null) {
				Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
				activity.dynamicListView.enableLoadMore();
			} else {
				try {
					JSONObject jObj = new JSONObject(response);
					// States 0, 3 and 4 each end the session with their own toast. Any other state
					// falls through to normal processing.
					if (jObj.getString("login_state").equals("0") || jObj.getString("login_state").equals("3")
							|| jObj.getString("login_state").equals("4")) {
						if (jObj.getString("login_state").equals("0")) {
							Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT)
									.show();
						} else if (jObj.getString("login_state").equals("3")) {
							Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT)
									.show();
						} else if (jObj.getString("login_state").equals("4")) {
							Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
						}
						// Login data is cleared before MainActivity is brought to the top with
						// CLEAR_TOP. This screen is then finished so it cannot be navigated back
						// to.
						activity.dataHelper.clearLoginInfo();
						Intent intent = new Intent();
						intent.putExtra("come_from", "Home");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(activity, MainActivity.class);
						activity.startActivity(intent);
						activity.finish();
					} else {
						// A state of 2 comes with a fresh session_id. It is stored both
						// persistently and on userInfo so the next request sends it.
						if (jObj.getString("login_state").equals("2")) {
							activity.dataHelper.updateSessionId(activity.userInfo.getUserId(), jObj.getString("session_id"));
							activity.userInfo.setSessionId(jObj.getString("session_id"));
						}
						if (jObj.getString("return_code").equals("1")) {
							// return_data and list arrive as JSON strings and are parsed again
							// into objects.
							JSONObject retData = new JSONObject(jObj.getString("return_data"));
							// Collects every URL worth prefetching from this page: avatar, news
							// cover, small pictures and activity cover. The large pictures are not
							// included.
							ArrayList pictureUrls = new ArrayList<String>();
							JSONArray newsLabels = new JSONArray(retData.getString("list"));
							for (int i = 0; i < newsLabels.length(); i++) {
								DynamicItem newsItem = new DynamicItem();
								// Each key read with getString must exist, whatever the item type.
								// A single missing key throws, jumps to the catch, and stops the
								// rest of the page from parsing.
								newsItem.setUserId(newsLabels.getJSONObject(i).getString("user_id"));
								newsItem.setName(newsLabels.getJSONObject(i).getString("name"));
								newsItem.setAvatar(newsLabels.getJSONObject(i).getString("avatar"));
								pictureUrls.add(newsLabels.getJSONObject(i).getString("avatar"));
								newsItem.setId(newsLabels.getJSONObject(i).getString("id"));
								newsItem.setNewsTitle(newsLabels.getJSONObject(i).getString("news_title"));
								newsItem.setNewsImage(newsLabels.getJSONObject(i).getString("news_title_pic"));
								newsItem.setContent(newsLabels.getJSONObject(i).getString("content"));
								newsItem.setCreateTime(newsLabels.getJSONObject(i).getString("create_time"));
								pictureUrls.add(newsLabels.getJSONObject(i).getString("news_title_pic"));
								newsItem.setType(newsLabels.getJSONObject(i).getString("type"));
								newsItem.setResourcesType(newsLabels.getJSONObject(i).getString("resources_type"));
								newsLabels.getJSONObject(i).getString("contacts");
								newsLabels.getJSONObject(i).getString("contact_information");
								newsItem.setLabel(newsLabels.getJSONObject(i).getString("label"));
								// The six small-picture slots are checked in order, and only
								// non-empty values that are not "null" are kept. For example, if
								// only pic_1_s and pic_4_s are set, smallPicList holds two URLs
								// with no gaps.
								ArrayList<String> smallPicList = new ArrayList<String>();
								if (newsLabels.getJSONObject(i).getString("pic_1_s") != null && !newsLabels.getJSONObject(i).getString("pic_1_s").equals("") && !newsLabels.getJSONObject(i).getString("pic_1_s").equals("null")) {
									smallPicList.add(newsLabels.getJSONObject(i).getString("pic_1_s"));
									pictureUrls.add(newsLabels.getJSONObject(i).getString("pic_1_s"));
								}
								if (newsLabels.getJSONObject(i).getString("pic_2_s") != null && !newsLabels.getJSONObject(i).getString("pic_2_s").equals("") && !newsLabels.getJSONObject(i).getString("pic_2_s").equals("null")) {
									smallPicList.add(newsLabels.getJSONObject(i).getString("pic_2_s"));
									pictureUrls.add(newsLabels.getJSONObject(i).getString("pic_2_s"));
								}
								if (newsLabels.getJSONObject(i).getString("pic_3_s") != null && !newsLabels.getJSONObject(i).getString("pic_3_s").equals("") && !newsLabels.getJSONObject(i).getString("pic_3_s").equals("null")) {
									smallPicList.add(newsLabels.getJSONObject(i).getString("pic_3_s"));
									pictureUrls.add(newsLabels.getJSONObject(i).getString("pic_3_s"));
								}
								if (newsLabels.getJSONObject(i).getString("pic_4_s") != null && !newsLabels.getJSONObject(i).getString("pic_4_s").equals("") && !newsLabels.getJSONObject(i).getString("pic_4_s").equals("null")) {
									smallPicList.add(newsLabels.getJSONObject(i).getString("pic_4_s"));
									pictureUrls.add(newsLabels.getJSONObject(i).getString("pic_4_s"));
								}
								if (newsLabels.getJSONObject(i).getString("pic_5_s") != null && !newsLabels.getJSONObject(i).getString("pic_5_s").equals("") && !newsLabels.getJSONObject(i).getString("pic_5_s").equals("null")) {
									smallPicList.add(newsLabels.getJSONObject(i).getString("pic_5_s"));
									pictureUrls.add(newsLabels.getJSONObject(i).getString("pic_5_s"));
								}
								if (newsLabels.getJSONObject(i).getString("pic_6_s") != null && !newsLabels.getJSONObject(i).getString("pic_6_s").equals("") && !newsLabels.getJSONObject(i).getString("pic_6_s").equals("null")) {
									smallPicList.add(newsLabels.getJSONObject(i).getString("pic_6_s"));
									pictureUrls.add(newsLabels.getJSONObject(i).getString("pic_6_s"));
								}
								// The large pictures are filtered the same way but kept
								// separately. A position in bigPicList matches the same position
								// in smallPicList only when the same slots are filled in both.
								ArrayList<String> bigPicList = new ArrayList<String>();
								if (newsLabels.getJSONObject(i).getString("pic_1") != null && !newsLabels.getJSONObject(i).getString("pic_1").equals("") && !newsLabels.getJSONObject(i).getString("pic_1").equals("null")) {
									bigPicList.add(newsLabels.getJSONObject(i).getString("pic_1"));
								}
								if (newsLabels.getJSONObject(i).getString("pic_2") != null && !newsLabels.getJSONObject(i).getString("pic_2").equals("") && !newsLabels.getJSONObject(i).getString("pic_2").equals("null")) {
									bigPicList.add(newsLabels.getJSONObject(i).getString("pic_2"));
								}
								if (newsLabels.getJSONObject(i).getString("pic_3") != null && !newsLabels.getJSONObject(i).getString("pic_3").equals("") && !newsLabels.getJSONObject(i).getString("pic_3").equals("null")) {
									bigPicList.add(newsLabels.getJSONObject(i).getString("pic_3"));
								}
								if (newsLabels.getJSONObject(i).getString("pic_4") != null && !newsLabels.getJSONObject(i).getString("pic_4").equals("") && !newsLabels.getJSONObject(i).getString("pic_4").equals("null")) {
									bigPicList.add(newsLabels.getJSONObject(i).getString("pic_4"));
								}
								if (newsLabels.getJSONObject(i).getString("pic_5") != null && !newsLabels.getJSONObject(i).getString("pic_5").equals("") && !newsLabels.getJSONObject(i).getString("pic_5").equals("null")) {
									bigPicList.add(newsLabels.getJSONObject(i).getString("pic_5"));
								}
								if (newsLabels.getJSONObject(i).getString("pic_6") != null && !newsLabels.getJSONObject(i).getString("pic_6").equals("") && !newsLabels.getJSONObject(i).getString("pic_6").equals("null")) {
									bigPicList.add(newsLabels.getJSONObject(i).getString("pic_6"));
								}
								newsItem.setPictures(bigPicList);
								newsLabels.getJSONObject(i).getString("contacts");
								newsLabels.getJSONObject(i).getString("contact_information");
								// Every record also carries the activity fields (activity_id,
								// title, start_time, address, cover). They are read for all items,
								// not only activity items.
								newsItem.setUserType(newsLabels.getJSONObject(i).getString("user_type"));
								newsItem.setSummary(newsLabels.getJSONObject(i).getString("summary"));
								newsItem.setGroupId(newsLabels.getJSONObject(i).getString("group_id"));
								newsItem.setOccupCompany(newsLabels.getJSONObject(i).getString("occup_company"));
								newsItem.setOccupPosition(newsLabels.getJSONObject(i).getString("occup_position"));
								newsItem.setActivityId(newsLabels.getJSONObject(i).getString("activity_id"));
								newsItem.setTitle(newsLabels.getJSONObject(i).getString("title"));
								newsItem.setStartTime(newsLabels.getJSONObject(i).getString("start_time"));
								newsLabels.getJSONObject(i).getString("province");
								newsLabels.getJSONObject(i).getString("city");
								newsItem.setAddress(newsLabels.getJSONObject(i).getString("address"));
								newsItem.setActivityImage(newsLabels.getJSONObject(i).getString("big_title_pic"));
								newsItem.setActivityGroupName(newsLabels.getJSONObject(i).getString("activity_group_name"));
								pictureUrls.add(newsLabels.getJSONObject(i).getString("big_title_pic"));
								// 加载权限信息
								JSONObject commentRight = new JSONObject(newsLabels.getJSONObject(i).getString("comments_rights"));
								String canComment = commentRight.getString("rights");
								GroupInfo comRights = new GroupInfo();
								// A JSON null comes back from getString as the text "null". It is
								// turned into an empty string so the stored flag never holds
								// "null".
								if (canComment == null || canComment.equals("null")) {
									canComment = "";
								}
								// The GroupInfo holds the permission: the rights flag goes in the
								// title, the denial message in the subtitle, and the allowed
								// groups in items.
								comRights.setTitle(canComment);
								
								// msg and group_list are read only when the flag is not "Y", so a
								// permitted item needs neither key. For example, a flag of "N"
								// with two groups gives two KeyValue entries, each mapping
								// group_id to group_name.
								if (canComment == null || !canComment.equals("Y")) {
									String disCommentMsg = commentRight.getString("msg");
									JSONArray gruops = new JSONArray(commentRight.getString("group_list"));
									ArrayList<KeyValue> keyValues = new ArrayList<KeyValue>();
									for (int j = 0; j < gruops.length(); j++) {
										KeyValue kv = new KeyValue();
										kv.setKey(gruops.getJSONObject(j).getString("group_id"));
										kv.setValue(gruops.getJSONObject(j).getString("group_name"));
										keyValues.add(kv);
									}
									if (disCommentMsg == null || disCommentMsg.equals("null")) {
										disCommentMsg = "";
									}
									comRights.setSubtitle(disCommentMsg);
									comRights.setItems(keyValues);
								}
								
								newsItem.setCommentRights(comRights);
								
								newsItem.setSmallPics(smallPicList);
								// Items are appended to searchLabels, so each page extends the
								// list already shown.
								activity.searchLabels.add(newsItem);
							}
							// A page shorter than page_size means there is nothing more to load.
							// For example, page_size 20 with 12 items disables load-more.
							if (newsLabels.length() < Integer.parseInt(retData.getString("page_size"))) {
								activity.dynamicListView.disableLoadMore();
							} else {
								activity.dynamicListView.enableLoadMore();
							}
							activity.dynamicAdapter.notifyDataSetChanged();
							// The empty-state layout is shown only when searchLabels is still
							// empty after this page has been appended.
							activity.activityEmptyLayout.setVisibility(activity.searchLabels.size() == 0 ? View.VISIBLE : View.GONE);
							activity.imageLoader.addPictureUrls(pictureUrls);
						} else if (jObj.getString("return_code").equals("0")) {
							Toast.makeText(activity, jObj.getString("return_msg"), Toast.LENGTH_SHORT).show();
							activity.dynamicListView.enableLoadMore();
						} else {
							Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
							activity.dynamicListView.enableLoadMore();
						}
					}
				} catch (Exception e) {
					// Items parsed before the failure stay in searchLabels, so the adapter is
					// still refreshed and load-more is re-enabled for a retry.
					e.printStackTrace();
					// 刷新列表
					activity.dynamicAdapter.notifyDataSetChanged();
					Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT)
							.show();
					activity.dynamicListView.enableLoadMore();
				}
			}
		}
		
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

}

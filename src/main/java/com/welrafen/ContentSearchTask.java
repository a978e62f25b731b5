/*
 * Searches content in the background and builds the DynamicItem list that SearchActivity shows for
 * the results. The request goes through WelraFenApi.searchContent using the session taken from the
 * activity at construction, and a null reply means the call failed. On the UI thread,
 * onPostExecute checks the visibility flag and handles login states. For a successful reply it
 * parses each list entry into a DynamicItem, collects image paths for the downloader, sets a new
 * adapter and toggles the empty view. Activity fields are written directly, so the task must
 * complete while that activity is alive.
 */
package com.welrafen;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.DynamicItem;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.data2.GroupInfo;
import com.welrafen.data2.KeyValue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 事务类 --数据请求
 */
final class ContentSearchTask extends
		AsyncTask {
	private SearchActivity activity = null;

	private VisibilityFlag guard = null;
	private com.welrafen.model.SessionInfo searchUser = null;
	private String keyWord = "";

	/**
	 * The session is captured once here, so the request uses whatever activity.sessionInfo held
	 * when the task was created, even if another task later replaces it.
	 */
	public ContentSearchTask(SearchActivity activity, VisibilityFlag guard, String keyword) {
		super();
		this.activity = activity;
		this.guard = guard;
		this.searchUser = activity.sessionInfo;
		this.keyWord = keyword;
	}

	/**
	 * Returns the reply text, or null when the API call throws. onPostExecute shows null as a
	 * connection failure.
	 */
	private String doLoadContents(String... strings) {
		String result = null;

		try {
            result = WelraFenApi.searchContent(this.searchUser, strings);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected final Object doInBackground(Object... o) {
		// The execute arguments must arrive as an actual String array; they are passed on
		// unchanged as the search parameters.
		return doLoadContents((String[]) o);
	}

	@Override
	protected final void onPostExecute(Object o) {
		String result = (String) o;
		super.onPostExecute(result);

		// Without an enabled flag the reply is ignored entirely, leaving the loading dialog up and
		// the list unchanged.
		if (!(guard != null && guard.isEnabled())) {
			return;
		}

		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}

		if (result == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置",
					Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject json = new JSONObject(result);

				// Login states 0, 3 and 4 end the session: the server message is shown, the stored
				// login is cleared and the main activity is opened.
				if (json.getString("login_state").equals("0")
						|| json.getString("login_state").equals("3")
						|| json.getString("login_state").equals("4")) {
					Toast.makeText(activity, json.getString("login_msg"),
							Toast.LENGTH_SHORT).show();

					activity.appPrefs.clearLogin();

					ImageUtils.startMainActivity(activity);
				} else {
					// State 2 carries a new session id. It is stored for the current user before
					// sessionInfo is reloaded from preferences.
					if (json.getString("login_state").equals("2")) {
						activity.appPrefs.updateSessionId(activity.sessionInfo.getId(),
								json.getString("session_id"));

						this.activity.sessionInfo = this.activity.appPrefs.getSessionInfo();
					}

					if (json.getString("return_code").equals("1")) {
						// Turning the flag off makes any later completion that checks this same
						// flag return early. Loading more is switched off here and is re-enabled
						// below only for a full page.
						this.guard.setEnabled(false);
						this.activity.dynamicListView
								.disableLoadMore();

						JSONObject json2 = new JSONObject(
								json.getString("return_data"));

						ArrayList<String> picArray = new ArrayList<String>();

						ArrayList<DynamicItem> dynamicItems = new ArrayList<DynamicItem>();
						// The activity's list is replaced by a new empty one and filled in place.
						// A parse error partway through leaves it holding only the entries read
						// before the error.
						activity.dynamicItems = dynamicItems;
						JSONArray jsonArray = new JSONArray(
								json2.getString("list"));

						DynamicItem dynamicItem = null;
						for (int i = 0; i < jsonArray.length(); i++) {
							dynamicItem = new DynamicItem();
							dynamicItem.setUserId(jsonArray.getJSONObject(i)
									.getString("user_id"));
							dynamicItem.setName(jsonArray.getJSONObject(i)
									.getString("name"));
							dynamicItem.setAvatar(jsonArray.getJSONObject(i)
									.getString("avatar"));
							dynamicItem.setForbiddenDynamicComment(jsonArray.getJSONObject(i)
									.getString("forbidden_dynamic_comment"));
							// A JSON null wx_avatar is stored as a real null rather than as text.
							dynamicItem.setWxAvatar(jsonArray.getJSONObject(i)
									.isNull("wx_avatar") ? null : jsonArray
									.getJSONObject(i).getString("wx_avatar"));

							String img = jsonArray.getJSONObject(i).isNull(
									"avatar") ? null : jsonArray.getJSONObject(
									i).getString("avatar");
							String wxImg = jsonArray.getJSONObject(i).isNull(
									"wx_avatar") ? null : jsonArray
									.getJSONObject(i).getString("wx_avatar");

							// Chooses the avatar to download. An avatar that is null, empty or the
							// default image path is replaced by wx_avatar when that is non-empty,
							// and otherwise by null; for example, avatar "" with wx_avatar "w.png"
							// yields "w.png". A null can therefore enter the download list.
							if (img == null || img.equals("")
									|| img.equals("/static/img/app/default_a.png")) {
								if (wxImg != null && !wxImg.equals("")) {
									img = wxImg;
								} else {
									img = null;
								}
							}

							// For each entry, the download list receives, in order: the avatar,
							// the news picture, the kept small pictures, then big_title_pic.
							picArray.add(img);

							dynamicItem
									.setId(jsonArray.getJSONObject(i).getString("id"));
							dynamicItem.setNewsTitle(jsonArray.getJSONObject(i).getString(
									"news_title"));
							dynamicItem.setNewsSummary(jsonArray.getJSONObject(i).getString(
									"news_summary"));
                            dynamicItem
                                    .setNewsImage(jsonArray.getJSONObject(i)
                                            .getString(
                                                    "news_title_pic"));
							dynamicItem.setContent(jsonArray.getJSONObject(i).getString(
									"content"));
							dynamicItem.setCreateTime(jsonArray.getJSONObject(i).getString(
									"create_time"));

							picArray.add(jsonArray.getJSONObject(i).getString(
									"news_title_pic"));

							dynamicItem.setType(jsonArray.getJSONObject(i).getString(
									"type"));
							dynamicItem.setResourcesType(jsonArray.getJSONObject(i).getString(
									"resources_type"));
							jsonArray.getJSONObject(i).getString(
									"contacts");
							jsonArray.getJSONObject(i).getString(
									"contact_information");

							dynamicItem.setLabel(jsonArray.getJSONObject(i).getString(
									"label"));

							// Small pictures pic_1_s to pic_6_s are kept only when they are
							// neither empty nor the text "null". For example, pic_1_s "a", pic_2_s
							// "" and pic_3_s "null" give just ["a"]. Kept ones are also queued for
							// download.
							ArrayList<String> picSmallPaths = new ArrayList<String>();

							if (jsonArray.getJSONObject(i).getString("pic_1_s") != null
									&& !jsonArray.getJSONObject(i)
											.getString("pic_1_s").equals("")
									&& !jsonArray.getJSONObject(i)
											.getString("pic_1_s").equals("null")) {
                                picSmallPaths
                                        .add(jsonArray
                                                .getJSONObject(i)
                                                .getString(
                                                        "pic_1_s"));

								picArray.add(jsonArray.getJSONObject(i)
										.getString("pic_1_s"));
							}

							if (jsonArray.getJSONObject(i).getString("pic_2_s") != null
									&& !jsonArray.getJSONObject(i)
											.getString("pic_2_s").equals("")
									&& !jsonArray.getJSONObject(i)
											.getString("pic_2_s").equals("null")) {
                                picSmallPaths
                                        .add(jsonArray
                                                .getJSONObject(i)
                                                .getString(
                                                        "pic_2_s"));

								picArray.add(jsonArray.getJSONObject(i)
										.getString("pic_2_s"));
							}

							if (jsonArray.getJSONObject(i).getString("pic_3_s") != null
									&& !jsonArray.getJSONObject(i)
											.getString("pic_3_s").equals("")
									&& !jsonArray.getJSONObject(i)
											.getString("pic_3_s").equals("null")) {
                                picSmallPaths
                                        .add(jsonArray
                                                .getJSONObject(i)
                                                .getString(
                                                        "pic_3_s"));

								picArray.add(jsonArray.getJSONObject(i)
										.getString("pic_3_s"));
							}

							if (jsonArray.getJSONObject(i).getString("pic_4_s") != null
									&& !jsonArray.getJSONObject(i)
											.getString("pic_4_s").equals("")
									&& !jsonArray.getJSONObject(i)
											.getString("pic_4_s").equals("null")) {
                                picSmallPaths
                                        .add(jsonArray
                                                .getJSONObject(i)
                                                .getString(
                                                        "pic_4_s"));

								picArray.add(jsonArray.getJSONObject(i)
										.getString("pic_4_s"));
							}

							if (jsonArray.getJSONObject(i).getString("pic_5_s") != null
									&& !jsonArray.getJSONObject(i)
											.getString("pic_5_s").equals("")
									&& !jsonArray.getJSONObject(i)
											.getString("pic_5_s").equals("null")) {
                                picSmallPaths
                                        .add(jsonArray
                                                .getJSONObject(i)
                                                .getString(
                                                        "pic_5_s"));

								picArray.add(jsonArray.getJSONObject(i)
										.getString("pic_5_s"));
							}

							if (jsonArray.getJSONObject(i).getString("pic_6_s") != null
									&& !jsonArray.getJSONObject(i)
											.getString("pic_6_s").equals("")
									&& !jsonArray.getJSONObject(i)
											.getString("pic_6_s").equals("null")) {
                                picSmallPaths
                                        .add(jsonArray
                                                .getJSONObject(i)
                                                .getString(
                                                        "pic_6_s"));

								picArray.add(jsonArray.getJSONObject(i)
										.getString("pic_6_s"));
							}

							// Full-size pictures pic_1 to pic_6 use the same filter, but they are
							// only stored on the item and never queued for download here.
							ArrayList<String> picPaths = new ArrayList<String>();

							if (jsonArray.getJSONObject(i).getString("pic_1") != null
									&& !jsonArray.getJSONObject(i)
											.getString("pic_1").equals("")
									&& !jsonArray.getJSONObject(i)
											.getString("pic_1").equals("null")) {
								picPaths.add(jsonArray.getJSONObject(i)
										.getString("pic_1"));
							}

							if (jsonArray.getJSONObject(i).getString("pic_2") != null
									&& !jsonArray.getJSONObject(i)
											.getString("pic_2").equals("")
									&& !jsonArray.getJSONObject(i)
											.getString("pic_2").equals("null")) {
								picPaths.add(jsonArray.getJSONObject(i)
										.getString("pic_2"));
							}

							if (jsonArray.getJSONObject(i).getString("pic_3") != null
									&& !jsonArray.getJSONObject(i)
											.getString("pic_3").equals("")
									&& !jsonArray.getJSONObject(i)
											.getString("pic_3").equals("null")) {
								picPaths.add(jsonArray.getJSONObject(i)
										.getString("pic_3"));
							}

							if (jsonArray.getJSONObject(i).getString("pic_4") != null
									&& !jsonArray.getJSONObject(i)
											.getString("pic_4").equals("")
									&& !jsonArray.getJSONObject(i)
											.getString("pic_4").equals("null")) {
								picPaths.add(jsonArray.getJSONObject(i)
										.getString("pic_4"));
							}

							if (jsonArray.getJSONObject(i).getString("pic_5") != null
									&& !jsonArray.getJSONObject(i)
											.getString("pic_5").equals("")
									&& !jsonArray.getJSONObject(i)
											.getString("pic_5").equals("null")) {
								picPaths.add(jsonArray.getJSONObject(i)
										.getString("pic_5"));
							}

							if (jsonArray.getJSONObject(i).getString("pic_6") != null
									&& !jsonArray.getJSONObject(i)
											.getString("pic_6").equals("")
									&& !jsonArray.getJSONObject(i)
											.getString("pic_6").equals("null")) {
								picPaths.add(jsonArray.getJSONObject(i)
										.getString("pic_6"));
							}

							dynamicItem.setPictures(picPaths);

							jsonArray.getJSONObject(i).getString(
									"contacts");
							jsonArray.getJSONObject(i).getString(
									"contact_information");
							dynamicItem
									.setUserType(jsonArray.getJSONObject(i).getString(
											"user_type"));
							dynamicItem.setSummary(jsonArray.getJSONObject(i).getString(
									"summary"));
							dynamicItem.setGroupId(jsonArray.getJSONObject(i).getString(
									"group_id"));
							dynamicItem
									.setOccupCompany(jsonArray.getJSONObject(i).getString(
											"occup_company"));
							dynamicItem.setOccupPosition(jsonArray.getJSONObject(i).getString(
									"occup_position"));
							dynamicItem
									.setActivityId(jsonArray.getJSONObject(i).getString(
											"activity_id"));
							dynamicItem.setTitle(jsonArray.getJSONObject(i).getString(
									"title"));
							dynamicItem
									.setStartTime(jsonArray.getJSONObject(i).getString(
											"start_time"));
							jsonArray.getJSONObject(i).getString(
									"province");
							jsonArray.getJSONObject(i).getString(
									"city");
							dynamicItem.setAddress(jsonArray.getJSONObject(i).getString(
									"address"));
							dynamicItem.setActivityImage(jsonArray.getJSONObject(i).getString(
									"big_title_pic"));
							dynamicItem
									.setActivityGroupName(jsonArray.getJSONObject(i).getString(
											"activity_group_name"));

							picArray.add(jsonArray.getJSONObject(i).getString(
									"big_title_pic"));

							// comments_rights arrives as a JSON string inside the entry, so it is
							// parsed separately; it must contain a rights key or parsing fails.
							JSONObject commentsRightsObj = new JSONObject(
									jsonArray.getJSONObject(i).getString(
											"comments_rights"));

							String commentsRights = commentsRightsObj
									.getString("rights");

							GroupInfo dbGroup = new GroupInfo();

							// A missing or "null" rights value becomes empty. The GroupInfo title
							// then carries the rights value itself.
							if (commentsRights == null || commentsRights.equals("null")) {
								commentsRights = "";
							}

							dbGroup.setTitle(commentsRights);

							// Any value other than "Y" means no comment access. The subtitle gets
							// the server message, with "null" turned into empty. The items list
							// gets the allowed groups, each with group_id as key and group_name as
							// value. With "Y", only the title is set.
							if (commentsRights == null || !commentsRights.equals("Y")) {
                                // 暂无权限查看评论
								String commentsRightsMsg = null;
								JSONArray commentsRightsJsonArray = null;
								ArrayList<KeyValue> commentsRightsArrayList = null;
								KeyValue commentsRightsItem = null;

								commentsRightsMsg = commentsRightsObj
										.getString("msg");

								commentsRightsJsonArray = new JSONArray(
										commentsRightsObj
												.getString("group_list"));

								commentsRightsArrayList = new ArrayList<KeyValue>();

								for (int c = 0; c < commentsRightsJsonArray
										.length(); c++) {
									commentsRightsItem = new KeyValue();

									commentsRightsItem
											.setKey(commentsRightsJsonArray
													.getJSONObject(c)
													.getString("group_id"));
									commentsRightsItem
											.setValue(commentsRightsJsonArray
													.getJSONObject(c)
													.getString("group_name"));

									commentsRightsArrayList
											.add(commentsRightsItem);
								}

								if (commentsRightsMsg == null
										|| commentsRightsMsg.equals("null")) {
									commentsRightsMsg = "";
								}

								dbGroup.setSubtitle(commentsRightsMsg);
								dbGroup.setItems(commentsRightsArrayList);
							}

							dynamicItem.setCommentRights(dbGroup);
							dynamicItem.setSmallPics(picSmallPaths);

							dynamicItems.add(dynamicItem);
						}

						// The adapter is rebuilt after the whole list is parsed and receives the
						// keyword given at construction.
						activity.dynamicListAdapter = new DynamicListAdapter(
								activity, this.keyWord);

						activity.dynamicListView.setAdapter(activity.dynamicListAdapter);

						// A full page suggests more results. With page_size 10, ten entries enable
						// loading more, while four entries leave it disabled as set above.
						if (jsonArray.length() >= Integer.parseInt(json2
								.getString("page_size"))) {
							activity.dynamicListView.enableLoadMore();
						}

						// All collected paths, including any null avatar, go to the downloader in
						// one call.
						activity.imageDownloader.download(picArray);

						// 检查是否有数据
						if (activity.dynamicItems.size() == 0) {
							activity.emptyDynamicView.setVisibility(View.VISIBLE);
						} else {
							activity.emptyDynamicView.setVisibility(View.GONE);
						}
					} else if (json.getString("return_code").equals("0")) {
						Toast.makeText(activity, json.getString("return_msg"),
								Toast.LENGTH_SHORT).show();
					} else {
						// Return codes other than 0 and 1 get a generic search failure message.
						Toast.makeText(activity, "搜索失败，请稍后重试！",
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				// Any JSON error, missing key or non-numeric page_size ends here as a network
				// access failure toast.
				e.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}

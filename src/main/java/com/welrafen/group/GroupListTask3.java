/*
 * Turns a feed response into ProfileData entries on the UI thread, installs a new FeedAdapter on
 * the dynamic list, and sets up paging, thumbnail loading and the new-count label.
 * requestGroupList, doInBackground and onPostExecute run in that order, and the shared FlagHolder
 * decides whether the result may touch the fragment at all. The task reads and writes many
 * GroupFragment fields, notably dynamicLoading, dynamicHasMore, dynamicTask and moreDynamicTask.
 * login_state codes are handled before return_code, and every non-null result finishes by clearing
 * the loading state.
 */
package com.welrafen.group;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welrafen.HttpUtil;
import com.welrafen.MainActivity;
import com.welrafen.R;
import com.welrafen.adapter.FeedAdapter;
import com.welrafen.data2.GroupInfo;
import com.welrafen.data2.KeyValue;
import com.welrafen.data2.ProfileData;
import com.welrafen.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the group's dynamic feed off the UI thread and rebuilds the dynamic tab's list from the
 * response. The parameters go unchanged to HttpUtil.getContentByGroup.
 */
final class GroupListTask3 extends AsyncTask {

	/**
	 * Read at the start of onPostExecute; a false flag drops the result and leaves dynamicLoading
	 * and dynamicTask's loading state untouched.
	 */
	private com.welrafen.label.FlagHolder guard;

	private GroupFragment fragment;

	public GroupListTask3(GroupFragment context,
			com.welrafen.label.FlagHolder flag) {
		this.guard = null;
		this.fragment = context;
		this.guard = flag;
	}

	/**
	 * Returns null if getContentByGroup throws, so onPostExecute reports a connection failure.
	 */
	private static String requestGroupList(String... parameters) {
		String json = null;
		try {
			json = HttpUtil.getContentByGroup(parameters);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	protected final Object doInBackground(final Object... arg0) {
		return requestGroupList((String[]) arg0);
	}

	@Override
	protected final void onPostExecute(final Object result) {
		super.onPostExecute((String) result);
		if (!guard.getFlag()) {
			return;
		}
		// The null branch resets dynamicLoading and dynamicTask itself because it skips the
		// cleanup at the end of the method.
		if (result == null) {
			Toast.makeText(this.fragment.getActivity(), "网络连接失败，请检查网络配置",
					Toast.LENGTH_SHORT).show();
			this.fragment.dynamicProgress.setVisibility(View.INVISIBLE);
			this.fragment.dynamicSpinner.setVisibility(View.INVISIBLE);
			this.fragment.dynamicLoading = false;
			this.fragment.dynamicTask.setLoading(false);
		} else {
			try {
				JSONObject jsonResult = new JSONObject((String) result);
				// login_state 0, 3 or 4 ends the session: a toast is shown, stored login users are
				// cleared, MainActivity is started with CLEAR_TOP and the host activity is
				// finished. The cleanup after the try still runs on the fragment.
				if (jsonResult.getString("login_state").equals("0")
						|| jsonResult.getString("login_state").equals("3")
						|| jsonResult.getString("login_state").equals("4")) {
					if (jsonResult.getString("login_state").equals("0")) {
						Toast.makeText(this.fragment.getActivity(), "未登录或登录超时，请重新登录",
								Toast.LENGTH_SHORT).show();
					} else if (jsonResult.getString("login_state").equals("3")) {
						Toast.makeText(this.fragment.getActivity(), "密码已修改，请重新登录",
								Toast.LENGTH_SHORT).show();
					} else if (jsonResult.getString("login_state").equals("4")) {
						Toast.makeText(this.fragment.getActivity(), "已在其他设备登录，请重新登录",
								Toast.LENGTH_SHORT).show();
					}
					// 清理Session中的用户信息
					this.fragment.databaseHelper.clearLoginUsers();

					// 跳转到首页
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(this.fragment.getActivity(), MainActivity.class);
					this.fragment.startActivity(intent);
					this.fragment.getActivity().finish();
				} else {
					// login_state 2 carries a renewed session_id, which is saved both to the
					// database and to userInfo's android token.
					if (jsonResult.getString("login_state").equals("2")) {
						this.fragment.databaseHelper.updateSessionToken(
								this.fragment.userInfo.getUserId(),
								jsonResult.getString("session_id").toString());
						this.fragment.userInfo.setAndroidToken(jsonResult.getString(
								"session_id").toString());
					}
					if (jsonResult.getString("return_code").equals("1")) {
						// Paging is reset before parsing: moreDynamicTask stops loading,
						// dynamicHasMore becomes false, and the footer is hidden, unbound and
						// removed. This way the later addFooterView cannot stack a second footer,
						// and a short page leaves no footer at all.
						this.fragment.moreDynamicTask.setLoading(false);
						this.fragment.dynamicHasMore = false;

						this.fragment.dynamicLoadMoreContainer.setVisibility(View.GONE);
						this.fragment.dynamicLoadMoreProgress
								.setVisibility(View.GONE);
						this.fragment.dynamicLoadMoreText.setText(this.fragment.getResources().getString(
								R.string.load_more));
						this.fragment.dynamicLoadMoreContainer.setOnClickListener(null);
						this.fragment.dynamicLoadMoreContainer.setEnabled(true);
						this.fragment.dynamicListView.removeFooterView(this.fragment.dynamicFooterView);

						JSONObject jsonResultData = new JSONObject(jsonResult
								.getString("return_data"));
						List<String> thumbUrlList = new ArrayList<String>();
						// dynamicItems is replaced rather than appended, so the list shows only
						// this response's entries. thumbUrlList gathers the page's image URLs for
						// a single thumbLoader call.
						this.fragment.dynamicItems = new ArrayList<ProfileData>();
						JSONArray jsonArrayData = new JSONArray(jsonResultData
								.getString("list"));
						for (int i = 0; i < jsonArrayData.length(); i++) {
							ProfileData feed = new ProfileData();
							feed.setUserId(jsonArrayData.getJSONObject(i).getString("user_id"));
							feed.setName(jsonArrayData.getJSONObject(i).getString("name"));
							feed.setAvatar(jsonArrayData.getJSONObject(i).getString("avatar"));
							feed.setUserType(jsonArrayData.getJSONObject(i).getString("user_type"));
							feed.setSummary(jsonArrayData.getJSONObject(i).getString("summary"));
							feed.setGroupId(jsonArrayData.getJSONObject(i).getString("group_id"));
							feed.setOccupCompany(jsonArrayData.getJSONObject(i).getString("occup_company"));
							feed.setOccupPosition(jsonArrayData.getJSONObject(i).getString("occup_position"));
							feed.setId(jsonArrayData.getJSONObject(i).getString("id"));
							feed.setType(jsonArrayData.getJSONObject(i).getString("type"));
							feed.setCreateTime(jsonArrayData.getJSONObject(i).getString("create_time"));
							feed.setContent(jsonArrayData.getJSONObject(i).getString("content"));
							feed.setNewsTitle(jsonArrayData.getJSONObject(i).getString("news_title"));
							feed.setNewsSummary(jsonArrayData.getJSONObject(i).getString("news_summary"));
							feed.setNewsTitlePic(jsonArrayData.getJSONObject(i).getString("news_title_pic"));

							// The label string is split on spaces into the feed's label list.
							String tags = jsonArrayData.getJSONObject(i).getString("label");
							feed.setLabels(HttpUtil.splitBySpace(tags));

							// avatar and news_title_pic are queued for thumbnails without the
							// empty-or-null filter that the pic fields get below.
							thumbUrlList.add(jsonArrayData.getJSONObject(i).getString("avatar"));
							thumbUrlList.add(jsonArrayData.getJSONObject(i).getString("news_title_pic"));
							List<String> smallImages = new ArrayList<String>();
							// Each of pic_1_s to pic_6_s is kept only when it is neither empty nor
							// the text null, which is what getString returns for a JSON null. Kept
							// URLs go both to smallImages and to the thumbnail queue. For example,
							// pic_1_s set, pic_2_s null and pic_3_s set gives a two-element list,
							// so list positions need not match field numbers.
							if (jsonArrayData.getJSONObject(i).getString("pic_1_s") != null
									&& !jsonArrayData.getJSONObject(i).getString("pic_1_s").equals("")
									&& !jsonArrayData.getJSONObject(i).getString("pic_1_s").equals("null")) {
								smallImages.add(jsonArrayData.getJSONObject(i).getString("pic_1_s"));
								thumbUrlList.add(jsonArrayData.getJSONObject(i).getString("pic_1_s"));
							}

							if (jsonArrayData.getJSONObject(i).getString("pic_2_s") != null
									&& !jsonArrayData.getJSONObject(i).getString("pic_2_s").equals("")
									&& !jsonArrayData.getJSONObject(i).getString("pic_2_s").equals("null")) {
								smallImages.add(jsonArrayData.getJSONObject(i).getString("pic_2_s"));
								thumbUrlList.add(jsonArrayData.getJSONObject(i).getString("pic_2_s"));
							}

							if (jsonArrayData.getJSONObject(i).getString("pic_3_s") != null
									&& !jsonArrayData.getJSONObject(i).getString("pic_3_s").equals("")
									&& !jsonArrayData.getJSONObject(i).getString("pic_3_s").equals("null")) {
								smallImages.add(jsonArrayData.getJSONObject(i).getString("pic_3_s"));
								thumbUrlList.add(jsonArrayData.getJSONObject(i).getString("pic_3_s"));
							}

							if (jsonArrayData.getJSONObject(i).getString("pic_4_s") != null
									&& !jsonArrayData.getJSONObject(i).getString("pic_4_s").equals("")
									&& !jsonArrayData.getJSONObject(i).getString("pic_4_s").equals("null")) {
								smallImages.add(jsonArrayData.getJSONObject(i).getString("pic_4_s"));
								thumbUrlList.add(jsonArrayData.getJSONObject(i).getString("pic_4_s"));
							}

							if (jsonArrayData.getJSONObject(i).getString("pic_5_s") != null
									&& !jsonArrayData.getJSONObject(i).getString("pic_5_s").equals("")
									&& !jsonArrayData.getJSONObject(i).getString("pic_5_s").equals("null")) {
								smallImages.add(jsonArrayData.getJSONObject(i).getString("pic_5_s"));
								thumbUrlList.add(jsonArrayData.getJSONObject(i).getString("pic_5_s"));
							}

							if (jsonArrayData.getJSONObject(i).getString("pic_6_s") != null
									&& !jsonArrayData.getJSONObject(i).getString("pic_6_s").equals("")
									&& !jsonArrayData.getJSONObject(i).getString("pic_6_s").equals("null")) {
								smallImages.add(jsonArrayData.getJSONObject(i).getString("pic_6_s"));
								thumbUrlList.add(jsonArrayData.getJSONObject(i).getString("pic_6_s"));
							}

							feed.setSmallPics(smallImages);
							// The full-size pic_1 to pic_6 use the same filter but are only stored
							// on the feed and are not sent to thumbLoader.
							List<String> bigImages = new ArrayList<String>();
							if (jsonArrayData.getJSONObject(i).getString("pic_1") != null
									&& !jsonArrayData.getJSONObject(i).getString("pic_1").equals("")
									&& !jsonArrayData.getJSONObject(i).getString("pic_1").equals("null")) {
								bigImages.add(jsonArrayData.getJSONObject(i).getString("pic_1"));
							}

							if (jsonArrayData.getJSONObject(i).getString("pic_2") != null
									&& !jsonArrayData.getJSONObject(i).getString("pic_2").equals("")
									&& !jsonArrayData.getJSONObject(i).getString("pic_2").equals("null")) {
								bigImages.add(jsonArrayData.getJSONObject(i).getString("pic_2"));
							}

							if (jsonArrayData.getJSONObject(i).getString("pic_3") != null
									&& !jsonArrayData.getJSONObject(i).getString("pic_3").equals("")
									&& !jsonArrayData.getJSONObject(i).getString("pic_3").equals("null")) {
								bigImages.add(jsonArrayData.getJSONObject(i).getString("pic_3"));
							}

							if (jsonArrayData.getJSONObject(i).getString("pic_4") != null
									&& !jsonArrayData.getJSONObject(i).getString("pic_4").equals("")
									&& !jsonArrayData.getJSONObject(i).getString("pic_4").equals("null")) {
								bigImages.add(jsonArrayData.getJSONObject(i).getString("pic_4"));
							}

							if (jsonArrayData.getJSONObject(i).getString("pic_5") != null
									&& !jsonArrayData.getJSONObject(i).getString("pic_5").equals("")
									&& !jsonArrayData.getJSONObject(i).getString("pic_5").equals("null")) {
								bigImages.add(jsonArrayData.getJSONObject(i).getString("pic_5"));
							}

							if (jsonArrayData.getJSONObject(i).getString("pic_6") != null
									&& !jsonArrayData.getJSONObject(i).getString("pic_6").equals("")
									&& !jsonArrayData.getJSONObject(i).getString("pic_6").equals("null")) {
								bigImages.add(jsonArrayData.getJSONObject(i).getString("pic_6"));
							}

							feed.setBigPics(bigImages);
							feed.setCommentCounts(jsonArrayData.getJSONObject(i).getString("comment_counts"));
							feed.setFavourCounts(jsonArrayData.getJSONObject(i).getString("favour_counts"));
							feed.setFavour(jsonArrayData.getJSONObject(i).getString("favour"));
							feed.setCollected(jsonArrayData.getJSONObject(i).getString("collected"));
							// The attached activity is carried in a UserInfo whose setters receive
							// activity_id, title, big_title_pic, start_time, address and
							// activity_group_name. Readers must map these back through the
							// matching getters.
							UserInfo activity = new UserInfo();
							activity.setAccount(jsonArrayData.getJSONObject(i).getString("activity_id"));
							activity.setEncryptPwd(jsonArrayData.getJSONObject(i).getString("title"));
							activity.setSessionId(jsonArrayData.getJSONObject(i).getString("big_title_pic"));
							activity.setAndroidToken(jsonArrayData.getJSONObject(i).getString("start_time"));
							activity.setAvatar(jsonArrayData.getJSONObject(i).getString("address"));
							activity.setAccount(jsonArrayData.getJSONObject(i).getString("activity_id"));

							jsonArrayData.getJSONObject(i).getString("province");
							jsonArrayData.getJSONObject(i).getString("city");
							jsonArrayData.getJSONObject(i).getString("group_id");
							activity.setPhone(jsonArrayData.getJSONObject(i).getString("activity_group_name"));
							feed.setActivity(activity);
							thumbUrlList.add(jsonArrayData.getJSONObject(i).getString("big_title_pic"));

							// comments_rights is a nested JSON object, and a rights value of JSON
							// null becomes an empty title.
							JSONObject jsonCommentRights = new JSONObject(jsonArrayData.getJSONObject(i).getString("comments_rights"));
							String rights = jsonCommentRights.getString("rights");
							GroupInfo group = new GroupInfo();
							if (rights == null || rights.equals("null")) {
								rights = "";
							}
							group.setTitle(rights);
							// Unless rights is exactly Y, the server's msg becomes the subtitle
							// (the text null is turned into an empty string) and group_list
							// becomes key/value pairs of group_id to group_name. With Y the item
							// list is set to an empty list, so it is never null.
							if (rights == null || !rights.equals("Y")) {
								String toast = jsonCommentRights.getString("msg");
								JSONArray jsonGroupList = new JSONArray(jsonCommentRights.getString("group_list"));
								List<KeyValue> groupList = new ArrayList<KeyValue>();
								for (int k = 0; k < jsonGroupList.length(); k++) {
									KeyValue simpleGroup = new KeyValue();
									simpleGroup.setKey(jsonGroupList.getJSONObject(k).getString("group_id"));
									simpleGroup.setValue(jsonGroupList.getJSONObject(k).getString("group_name"));
									groupList.add(simpleGroup);
								}
								if (toast == null || toast.equals("null")) {
									toast = "";
								}
								group.setSubtitle(toast);
								group.setItems(groupList);
							} else {
								group.setItems(new ArrayList<KeyValue>());
							}
							feed.setCommentRights(group);
							this.fragment.dynamicItems.add(feed);
						}

						// The header is reset to its unscrolled layout only when the dynamic tab
						// (index 2) is current: the overlay is hidden, the main tabs are enabled,
						// the sticky tabs are disabled and both top margins are set to 0.
						if (this.fragment.currentTab == 2) {
							if (this.fragment.headerListener != null) {
								this.fragment.headerListener.onResult(false, "");
							}
							this.fragment.tabOverlay.setEnabled(false);
							this.fragment.tabOverlay.setVisibility(View.GONE);
							this.fragment.tabGroup.setEnabled(true);
							this.fragment.stickyTabGroup.setEnabled(false);
							RelativeLayout.LayoutParams backgroundParams = (RelativeLayout.LayoutParams) this.fragment.headerBackground.getLayoutParams();
							RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) this.fragment.headerContainer.getLayoutParams();
							backgroundParams.topMargin = 0;
							containerParams.topMargin = 0;
							this.fragment.headerBackground.setLayoutParams(backgroundParams);
							this.fragment.headerContainer.setLayoutParams(containerParams);
						}
						this.fragment.dynamicAdapter = new FeedAdapter(this.fragment.getActivity(),
								this.fragment.dynamicItems, this.fragment.userInfo);
						this.fragment.dynamicListView.setAdapter(this.fragment.dynamicAdapter);
						// new_counts drives the slide-in label: 0 shows nothing, 5 shows +5 and
						// 150 shows 99+. A non-numeric value throws in parseLong and jumps to the
						// catch after the adapter is already set.
						String newCounts = jsonResultData.getString("new_counts");
						if (!newCounts.equals("0")) {
							String num;
							if (Long.parseLong(newCounts) > 99) {
								num = "99+";
							} else {
								num = "+" + newCounts;
							}
							this.fragment.dynamicEmptyText.setText(num);
							this.fragment.dynamicEmptyText.setVisibility(View.VISIBLE);
							this.fragment.dynamicEmptyText.clearAnimation();
							// clearAnimation above stops any running animation, and the listener
							// is attached before this run starts so its callbacks fire for it.
							this.fragment.slideInAnimation.setAnimationListener(new GroupFragmentHideBottomListener(this.fragment));
							this.fragment.dynamicEmptyText.startAnimation(this.fragment.slideInAnimation);
						}
						// A full page means more may exist. With page_size 10, ten items add the
						// footer with a fresh LoadMoreDynamicsListener and set dynamicHasMore,
						// while seven items leave both as they were reset above. A non-numeric
						// page_size throws to the catch.
						if (jsonArrayData.length() >= Integer.parseInt(jsonResultData.getString("page_size"))) {
							this.fragment.dynamicLoadMoreProgress.setVisibility(View.GONE);
							this.fragment.dynamicLoadMoreText.setText(this.fragment.getResources().getString(
									R.string.load_more));
							this.fragment.dynamicLoadMoreContainer.setOnClickListener(new LoadMoreDynamicsListener(this.fragment));
							this.fragment.dynamicLoadMoreContainer.setEnabled(true);
							this.fragment.dynamicLoadMoreContainer.setVisibility(View.VISIBLE);
							this.fragment.dynamicListView.addFooterView(this.fragment.dynamicFooterView, null,
									false);
							this.fragment.dynamicHasMore = true;
						}
						// load thumb pics
						this.fragment.thumbLoader.loadImages(thumbUrlList);
						// The sticky placeholder is shown only when the page parsed to zero
						// entries.
						if (this.fragment.dynamicItems.size() > 0) {
							this.fragment.stickyDynamicPlaceholderText.setVisibility(View.GONE);
						} else {
							this.fragment.stickyDynamicPlaceholderText.setVisibility(View.VISIBLE);
						}
					} else if (jsonResult.getString("return_code").equals("0")) {
						Toast.makeText(this.fragment.getActivity(), jsonResult.getString("return_msg"),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this.fragment.getActivity(), "加载失败，请稍后重试！", Toast.LENGTH_SHORT)
								.show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this.fragment.getActivity(), "网络访问失败，请稍后重试", Toast.LENGTH_SHORT)
						.show();
			}
			// Runs for every non-null result, including error codes and exceptions, so
			// dynamicLoading and dynamicTask's loading state are always cleared here.
			this.fragment.dynamicProgress.setVisibility(View.INVISIBLE);
			this.fragment.dynamicSpinner.setVisibility(View.INVISIBLE);
			this.fragment.dynamicLoading = false;
			this.fragment.dynamicTask.setLoading(false);
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

}

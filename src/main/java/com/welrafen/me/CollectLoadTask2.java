/*
 * Fetches the user's collection list in the background and, on the UI thread, rebuilds the
 * activity's collection list from the JSON reply. doInBackground turns the task arguments into a
 * String array for HttpUtil.getUserCollections, and any exception there becomes a null result.
 * onPostExecute checks login_state first: 0, 3 or 4 clear the stored login and return to
 * MainActivity, while any other value goes on to return_code. Code 1 starts an UnreadCountTask,
 * clears the shared refresh flag and replaces the activity's collectItems and collectAdapter.
 * Every key that is read must be present and parse, or the rest of the update falls to one catch.
 */
package com.welrafen.me;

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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Raw AsyncTask, so parameters, progress and result are all Object. The String conversions below
 * fix the types. The result is the response body or null.
 */
final class CollectLoadTask2 extends AsyncTask {

	/**
	 * Screen whose loading dialog, list view, stores, session, empty view and item and adapter
	 * fields are read and replaced in onPostExecute.
	 */
	private MyCollectActivity activity;
	/**
	 * Session object used only as a flag here. This task never reads it and only clears it, with
	 * setLoggedIn(false), after return code 1.
	 */
	private UserSession refreshFlag = null;

	public CollectLoadTask2(MyCollectActivity activity, UserSession refreshFlag) {
		this.activity = activity;
		this.refreshFlag = refreshFlag;
	}

	/**
	 * Returns the response body, or null when getUserCollections throws for any reason.
	 * onPostExecute treats that null as a connection failure.
	 */
	private static String postRequest(final String... args) {
		String result = null;
		try {
			result = HttpUtil.getUserCollections(args);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

	}

	/**
	 * Runs off the UI thread. Arrays.copyOf with String[].class builds a new String array, so the
	 * call works whatever array type execute received, as long as each element is a String or
	 * null; any other element throws ArrayStoreException.
	 */
	@Override
	protected final Object doInBackground(Object... params) {
		return CollectLoadTask2.postRequest(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	/**
	 * Runs on the UI thread. The loading dialog is dismissed before any outcome is handled, so it
	 * closes on failure, logout and success alike.
	 */
	@Override
	protected final void onPostExecute(Object resultObject) {
		String result = (String) resultObject;
		super.onPostExecute(result);
		if (this.activity.loadingDialog != null && this.activity.loadingDialog.isShowing()) {
			this.activity.loadingDialog.dismiss();
		}

		// A null result means the request threw in postRequest. The refresh state is ended here
		// because the later onRefreshComplete call sits only in the non-null branch.
		if (result == null) {
			Toast.makeText(this.activity, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u914d\u7f6e", Toast.LENGTH_SHORT).show();
			this.activity.collectListView.onRefreshComplete();
		} else {
			try {
				// A body that is not a JSON object, or one without login_state, throws here and
				// lands in the catch below.
				JSONObject json = new JSONObject(result);
				// Only login_state 0, 3 and 4 take the logout branch. Any other value, such as 1
				// or 2, continues to return_code.
				if (!json.getString("login_state").equals("0") && !json.getString("login_state").equals("3")
						&& !json.getString("login_state").equals("4")) {
					// State 2 carries a new session_id. It is written to the local store, keyed by
					// the session's phone, and to the in-memory session before the UnreadCountTask
					// below reads it.
					if (json.getString("login_state").equals("2")) {
						this.activity.localStore.updateSessionId(this.activity.userSession.getPhone(), json.getString("session_id"));
						this.activity.userSession.setSessionId(json.getString("session_id"));
					}

					// Only return code 1 rebuilds the list. Code 0 shows the server's return_msg
					// and any other code a fixed toast; both leave the current items and adapter
					// as they were.
					if (json.getString("return_code").equals("1")) {
						String userId = this.activity.userSession.getAccount();
						String userName = this.activity.userSession.getEncryptPwd();
						String sessionId = this.activity.userSession.getSessionId();
						String token = this.activity.userSession.getAndroidToken();

						// The follow-up task gets account, getEncryptPwd, session id and Android
						// token in that order, plus a fixed last string. It starts before the list
						// is parsed, so it runs even if parsing later fails.
						activity.deleteCollectTask = new UnreadCountTask(activity, (byte) 0);
						this.activity.deleteCollectTask.execute(new String[] { userId, userName, sessionId, token, "welrafen" });

						// Cleared before parsing, so a parse failure still leaves the flag false.
						this.refreshFlag.setLoggedIn(false);
						activity.collectListView.onRefreshComplete();

						// return_data is itself a string holding a JSON object, and its list is
						// likewise a string parsed as an array.
						json = new JSONObject(json.getString("return_data"));
						// Gathers image addresses while parsing. They reach settingsStore only
						// after the loop and the page_size check succeed.
						ArrayList<String> imageUrls = new ArrayList<String>();
						// The field is replaced before parsing. If an item throws, the field holds
						// the partial list while the previous adapter stays attached and is
						// notified in the catch.
						this.activity.collectItems = new ArrayList<DynamicItem>();
						JSONArray array = new JSONArray(json.getString("list"));
						for (int i = 0; i < array.length(); i++) {
							DynamicItem dynamicItem = new DynamicItem();
							// getString throws on any absent key, so every key read below, used or
							// not, must be present in each item.
							dynamicItem.setUserId(array.getJSONObject(i).getString("user_id"));
							dynamicItem.setName(array.getJSONObject(i).getString("name"));
							dynamicItem.setAvatar(array.getJSONObject(i).getString("avatar"));
							// avatar, news_title_pic and big_title_pic go into imageUrls
							// unfiltered, even when empty, unlike the thumbnails.
							imageUrls.add(array.getJSONObject(i).getString("avatar"));
							dynamicItem.setId(array.getJSONObject(i).getString("id"));
							dynamicItem.setNewsTitle(array.getJSONObject(i).getString("news_title"));
							dynamicItem.setNewsSummary(array.getJSONObject(i).getString("news_summary"));
							dynamicItem.setNewsImage(array.getJSONObject(i).getString("news_title_pic"));
							dynamicItem.setContent(array.getJSONObject(i).getString("content"));
							dynamicItem.setCreateTime(array.getJSONObject(i).getString("create_time"));
							imageUrls.add(array.getJSONObject(i).getString("news_title_pic"));
							dynamicItem.setType(array.getJSONObject(i).getString("type"));
							dynamicItem.setResourcesType(array.getJSONObject(i).getString("resources_type"));
							// These values are discarded. Reading them only requires the keys to
							// exist.
							array.getJSONObject(i).getString("contacts");
							array.getJSONObject(i).getString("contact_information");
							dynamicItem.setLabel(array.getJSONObject(i).getString("label"));
							array.getJSONObject(i).getString("solve_type");
							dynamicItem.setCommentCounts(array.getJSONObject(i).getString("comment_counts"));
							dynamicItem.setFavourCounts(array.getJSONObject(i).getString("favour_counts"));
							ArrayList<String> smallPics;
							// Thumbnails pic_1_s to pic_6_s are kept in order unless empty or the
							// text "null", which is how getString returns a JSON null. Example:
							// pic_1_s "a", pic_2_s empty, pic_3_s "null", pic_4_s "b" and the rest
							// empty give smallPics [a, b], and both also go into imageUrls.
							if (array.getJSONObject(i).getString("pic_1_s") == null || array.getJSONObject(i).getString("pic_1_s").equals("")
									|| array.getJSONObject(i).getString("pic_1_s").equals("null")) {
								smallPics = new ArrayList<String>();
							} else {
								smallPics = new ArrayList<String>();
								smallPics.add(array.getJSONObject(i).getString("pic_1_s"));
								imageUrls.add(array.getJSONObject(i).getString("pic_1_s"));
							}

							if (array.getJSONObject(i).getString("pic_2_s") != null
									&& !array.getJSONObject(i).getString("pic_2_s").equals("")
									&& !array.getJSONObject(i).getString("pic_2_s").equals("null")) {
								smallPics.add(array.getJSONObject(i).getString("pic_2_s"));
								imageUrls.add(array.getJSONObject(i).getString("pic_2_s"));
							}

							if (array.getJSONObject(i).getString("pic_3_s") != null
									&& !array.getJSONObject(i).getString("pic_3_s").equals("")
									&& !array.getJSONObject(i).getString("pic_3_s").equals("null")) {
								smallPics.add(array.getJSONObject(i).getString("pic_3_s"));
								imageUrls.add(array.getJSONObject(i).getString("pic_3_s"));
							}

							if (array.getJSONObject(i).getString("pic_4_s") != null
									&& !array.getJSONObject(i).getString("pic_4_s").equals("")
									&& !array.getJSONObject(i).getString("pic_4_s").equals("null")) {
								smallPics.add(array.getJSONObject(i).getString("pic_4_s"));
								imageUrls.add(array.getJSONObject(i).getString("pic_4_s"));
							}

							if (array.getJSONObject(i).getString("pic_5_s") != null
									&& !array.getJSONObject(i).getString("pic_5_s").equals("")
									&& !array.getJSONObject(i).getString("pic_5_s").equals("null")) {
								smallPics.add(array.getJSONObject(i).getString("pic_5_s"));
								imageUrls.add(array.getJSONObject(i).getString("pic_5_s"));
							}

							if (array.getJSONObject(i).getString("pic_6_s") != null
									&& !array.getJSONObject(i).getString("pic_6_s").equals("")
									&& !array.getJSONObject(i).getString("pic_6_s").equals("null")) {
								smallPics.add(array.getJSONObject(i).getString("pic_6_s"));
								imageUrls.add(array.getJSONObject(i).getString("pic_6_s"));
							}

							// Full-size pic_1 to pic_6 use the same filter but go only into
							// picUrls, not into imageUrls.
							ArrayList<String> picUrls = new ArrayList<String>();
							if (array.getJSONObject(i).getString("pic_1") != null
									&& !array.getJSONObject(i).getString("pic_1").equals("")
									&& !array.getJSONObject(i).getString("pic_1").equals("null")) {
								picUrls.add(array.getJSONObject(i).getString("pic_1"));
							}

							if (array.getJSONObject(i).getString("pic_2") != null
									&& !array.getJSONObject(i).getString("pic_2").equals("")
									&& !array.getJSONObject(i).getString("pic_2").equals("null")) {
								picUrls.add(array.getJSONObject(i).getString("pic_2"));
							}

							if (array.getJSONObject(i).getString("pic_3") != null
									&& !array.getJSONObject(i).getString("pic_3").equals("")
									&& !array.getJSONObject(i).getString("pic_3").equals("null")) {
								picUrls.add(array.getJSONObject(i).getString("pic_3"));
							}

							if (array.getJSONObject(i).getString("pic_4") != null
									&& !array.getJSONObject(i).getString("pic_4").equals("")
									&& !array.getJSONObject(i).getString("pic_4").equals("null")) {
								picUrls.add(array.getJSONObject(i).getString("pic_4"));
							}

							if (array.getJSONObject(i).getString("pic_5") != null
									&& !array.getJSONObject(i).getString("pic_5").equals("")
									&& !array.getJSONObject(i).getString("pic_5").equals("null")) {
								picUrls.add(array.getJSONObject(i).getString("pic_5"));
							}

							if (array.getJSONObject(i).getString("pic_6") != null
									&& !array.getJSONObject(i).getString("pic_6").equals("")
									&& !array.getJSONObject(i).getString("pic_6").equals("null")) {
								picUrls.add(array.getJSONObject(i).getString("pic_6"));
							}

							dynamicItem.setPictures(picUrls);
							array.getJSONObject(i).getString("contacts");
							array.getJSONObject(i).getString("contact_information");
							dynamicItem.setFavour(array.getJSONObject(i).getString("favour"));
							dynamicItem.setUserType(array.getJSONObject(i).getString("user_type"));
							dynamicItem.setSummary(array.getJSONObject(i).getString("summary"));
							dynamicItem.setGroupId(array.getJSONObject(i).getString("group_id"));
							dynamicItem.setCollected(array.getJSONObject(i).getString("collected"));
							dynamicItem.setOccupCompany(array.getJSONObject(i).getString("occup_company"));
							dynamicItem.setOccupPosition(array.getJSONObject(i).getString("occup_position"));
							dynamicItem.setActivityId(array.getJSONObject(i).getString("activity_id"));
							dynamicItem.setTitle(array.getJSONObject(i).getString("title"));
							dynamicItem.setStartTime(array.getJSONObject(i).getString("start_time"));
							array.getJSONObject(i).getString("province");
							array.getJSONObject(i).getString("city");
							dynamicItem.setAddress(array.getJSONObject(i).getString("address"));
							dynamicItem.setActivityImage(array.getJSONObject(i).getString("big_title_pic"));
							dynamicItem.setActivityGroupName(array.getJSONObject(i).getString("activity_group_name"));
							imageUrls.add(array.getJSONObject(i).getString("big_title_pic"));
							// comments_rights is a string holding a JSON object. A JSON null in
							// rights becomes empty before it is stored as the title.
							JSONObject rightsJson = new JSONObject(array.getJSONObject(i).getString("comments_rights"));
							String rights = rightsJson.getString("rights");
							GroupInfo groupInfo = new GroupInfo();
							if (rights == null) {
								rights = "";
							} else if (rights.equals("null")) {
								rights = "";
							}

							groupInfo.setTitle(rights);
							// Any rights value other than Y, including empty, requires msg and
							// group_list. Each group becomes a KeyValue of group_id to group_name,
							// in array order. With Y, only the title is set on the GroupInfo.
							if (rights == null || !rights.equals("Y")) {
								String msg = rightsJson.getString("msg");
								JSONArray groupArray = new JSONArray(rightsJson.getString("group_list"));
								ArrayList<KeyValue> groups = new ArrayList<KeyValue>();

								for (int j = 0; j < groupArray.length(); ++j) {
									KeyValue group = new KeyValue();
									group.setKey(groupArray.getJSONObject(j).getString("group_id"));
									group.setValue(groupArray.getJSONObject(j).getString("group_name"));
									groups.add(group);
								}

								if (msg == null) {
									msg = "";
								} else if (msg.equals("null")) {
									msg = "";
								}

								groupInfo.setSubtitle(msg);
								groupInfo.setItems(groups);
							}

							dynamicItem.setCommentRights(groupInfo);
							dynamicItem.setSmallPics(smallPics);
							this.activity.collectItems.add(dynamicItem);
						}

						// The new adapter is built and attached only after the loop has filled
						// collectItems.
						this.activity.collectAdapter = new MyCollectAdapter(this.activity);
						this.activity.collectListView.setAdapter(this.activity.collectAdapter);
						// Load more is enabled when this page holds at least page_size items:
						// page_size 10 with 10 items enables it, and 7 items skips the call. A
						// non-numeric page_size throws here, after the new adapter is attached but
						// before the picture addresses are stored and the empty view is updated.
						if (array.length() >= Integer.parseInt(json.getString("page_size"))) {
							this.activity.collectListView.enableLoadMore();
						}

						this.activity.settingsStore.addPictureUrls(imageUrls);
						// The empty view is shown exactly when the reply's list had no items.
						if (this.activity.collectItems.size() == 0) {
							this.activity.emptyLayout.setVisibility(View.VISIBLE);
						} else {
							this.activity.emptyLayout.setVisibility(View.GONE);
						}
					} else if (json.getString("return_code").equals("0")) {
						Toast.makeText(this.activity, json.getString("return_msg"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this.activity, "\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01", Toast.LENGTH_SHORT).show();
					}
				} else {
					// Each of the three logout states shows its own fixed toast. All of them then
					// clear the stored login and leave for MainActivity.
					if (json.getString("login_state").equals("0")) {
						Toast.makeText(this.activity, "\u672a\u767b\u5f55\u6216\u767b\u5f55\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55", Toast.LENGTH_SHORT).show();
					} else if (json.getString("login_state").equals("3")) {
						Toast.makeText(this.activity, "\u5bc6\u7801\u5df2\u4fee\u6539\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55", Toast.LENGTH_SHORT).show();
					} else if (json.getString("login_state").equals("4")) {
						Toast.makeText(this.activity, "\u5df2\u5728\u5176\u4ed6\u8bbe\u5907\u767b\u5f55\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55", Toast.LENGTH_SHORT).show();
					}

					this.activity.localStore.clearLoginInfo();
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					// FLAG_ACTIVITY_CLEAR_TOP: an existing MainActivity is reused
					// and the activities above it are closed.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(this.activity, MainActivity.class);
					this.activity.startActivity(intent);
					// This screen is finished after the new activity has been started.
					this.activity.finish();
				}
			} catch (Exception e) {
				// Catches JSON, number and other runtime errors from every branch above, including
				// the logout branch.
				e.printStackTrace();
				// Refresh the list
				this.activity.collectAdapter.notifyDataSetChanged();
				Toast.makeText(this.activity, "\u7f51\u7edc\u8bbf\u95ee\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
			}

			// Runs for every non-null result, whatever the branch or exception. On the success
			// path the refresh was already ended above, so it is ended a second time.
			this.activity.collectListView.onRefreshComplete();
		}

	}

}

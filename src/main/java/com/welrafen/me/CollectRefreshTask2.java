/*
 * Runs the same collections request as CollectLoadTask2 but fills the activity's search list:
 * searchItems, searchAdapter, searchListView, searchDialog and noCollectLayout. The shared refresh
 * flag gates the whole UI-thread phase. A result that arrives while the flag is false is ignored,
 * and the flag is cleared after a failed request or return code 1. Login state, return code,
 * per-item parsing and the logout path follow the same rules as in the load task. Any error that
 * is thrown falls to one catch, which notifies the current search adapter.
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
 * Raw AsyncTask with Object parameters and result. The result is the response body as a String, or
 * null.
 */
final class CollectRefreshTask2 extends AsyncTask {

	/**
	 * Activity whose search dialog, search list, stores, session and search fields are read and
	 * replaced on the UI thread.
	 */
	private MyCollectActivity activity;
	/**
	 * Shared flag, read through isLoggedIn and cleared through setLoggedIn(false). Nothing in this
	 * class sets it true, so it must be true when the result arrives, or the result is ignored.
	 */
	private UserSession refreshFlag = null;

	public CollectRefreshTask2(MyCollectActivity activity, UserSession refreshFlag) {
		this.activity = activity;
		this.refreshFlag = refreshFlag;
	}

	/**
	 * Any exception from getUserCollections is printed and turned into null, which onPostExecute
	 * reports as a connection failure.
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
	 * The cast needs execute to have received an actual String[] object. An Object[], such as one
	 * built from separate String arguments through this raw type's varargs, throws
	 * ClassCastException here.
	 */
	@Override
	protected final Object doInBackground(Object... params) {
		return CollectRefreshTask2.postRequest((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object resultObject) {
		String result = (String) resultObject;
		super.onPostExecute(result);

		// If the flag was already cleared, the result is dropped entirely: there is no dialog
		// dismissal, no toast and no onRefreshComplete.
		if (this.refreshFlag.isLoggedIn()) {

			// The search dialog is dismissed only while the flag is set, so a dropped result
			// leaves it showing.
			if (this.activity.searchDialog != null && this.activity.searchDialog.isShowing()) {
				this.activity.searchDialog.dismiss();
			}

			// Like CollectLoadTask2, a null result still takes the list out of its loading state.
			if (result == null) {
				Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
				// Once false, any result from a task sharing this flag is dropped until the flag
				// is set true again.
				this.refreshFlag.setLoggedIn(false);
				this.activity.searchListView.onRefreshComplete();
			} else {
				try {
					JSONObject json = new JSONObject(result);
					// A non-JSON body or a missing login_state throws into the catch. Only states
					// 0, 3 and 4 log the user out.
					if (!json.getString("login_state").equals("0") && !json.getString("login_state").equals("3")
							&& !json.getString("login_state").equals("4")) {
						// State 2 replaces the session id in the local store, keyed by phone, and
						// in memory, before the credentials are read below.
						if (json.getString("login_state").equals("2")) {
							this.activity.localStore.updateSessionId(this.activity.userSession.getPhone(), json.getString("session_id"));
							this.activity.userSession.setSessionId(json.getString("session_id"));
						}

						// Return code 0 shows the server's return_msg and any code other than 0 or
						// 1 a fixed toast. Neither replaces the search items, and neither clears
						// the flag.
						if (json.getString("return_code").equals("1")) {
							String userId = this.activity.userSession.getAccount();
							String userName = this.activity.userSession.getEncryptPwd();
							String sessionId = this.activity.userSession.getSessionId();
							String token = this.activity.userSession.getAndroidToken();
							// The task is kept in deleteCollectTask and started with account,
							// getEncryptPwd, session id, token and a fixed string. It starts
							// before parsing, so a later parse error does not stop it.
							this.activity.deleteCollectTask = new UnreadCountTask(activity, (byte) 0);
							this.activity.deleteCollectTask.execute(new String[] { userId, userName, sessionId, token, "welrafen" });

							// The flag is cleared on return code 1 or a failed request. After any
							// other parsed outcome, a later result can still be applied.
							this.refreshFlag.setLoggedIn(false);
							activity.searchListView.onRefreshComplete();

							// The reply nests JSON in strings: return_data is parsed as an object
							// and its list as an array.
							json = new JSONObject(json.getString("return_data"));
							ArrayList<String> imageUrls = new ArrayList<String>();
							// The field is replaced before parsing. If an item throws, it keeps
							// the partial list while the old adapter stays attached and is
							// notified in the catch.
							this.activity.searchItems = new ArrayList<DynamicItem>();
							JSONArray array = new JSONArray(json.getString("list"));
							for (int i = 0; i < array.length(); i++) {
								DynamicItem dynamicItem = new DynamicItem();
								// getString throws for any missing key, so each item must carry
								// every key read below. The first missing key ends the loop and
								// leaves the items parsed so far.
								dynamicItem.setUserId(array.getJSONObject(i).getString("user_id"));
								dynamicItem.setName(array.getJSONObject(i).getString("name"));
								dynamicItem.setAvatar(array.getJSONObject(i).getString("avatar"));
								// Avatar, news title picture and big title picture addresses are
								// collected without filtering, even when empty.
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
								// The values read here are not kept. The reads only require the
								// keys to be present.
								array.getJSONObject(i).getString("contacts");
								array.getJSONObject(i).getString("contact_information");
								dynamicItem.setLabel(array.getJSONObject(i).getString("label"));
								array.getJSONObject(i).getString("solve_type");
								dynamicItem.setCommentCounts(array.getJSONObject(i).getString("comment_counts"));
								dynamicItem.setFavourCounts(array.getJSONObject(i).getString("favour_counts"));
								ArrayList<String> smallPics;
								// smallPics starts empty in both branches. Each thumbnail that is
								// neither empty nor the text "null" is added to smallPics and to
								// imageUrls. Example: pic_1_s empty, pic_2_s "x" and the others
								// "null" give smallPics [x].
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

								// Full-size pictures use the same filter but are not added to
								// imageUrls.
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
								// The rights object arrives as a string. A JSON null rights value
								// is stored as an empty title.
								JSONObject rightsJson = new JSONObject(array.getJSONObject(i).getString("comments_rights"));
								String rights = rightsJson.getString("rights");
								GroupInfo groupInfo = new GroupInfo();
								if (rights == null) {
									rights = "";
								} else if (rights.equals("null")) {
									rights = "";
								}

								groupInfo.setTitle(rights);
								// Unless rights is Y, msg and group_list must exist. Groups map
								// group_id to group_name in array order, and msg "null" becomes
								// empty.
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
								this.activity.searchItems.add(dynamicItem);
							}

							// The adapter is constructed after searchItems is complete and
							// replaces the one attached to the list.
							this.activity.searchAdapter = new MyCollectAdapter2(this.activity);
							this.activity.searchListView.setAdapter(this.activity.searchAdapter);
							// Load more is turned on when the page is at least page_size long. For
							// example, page_size 20 with 20 items enables it, and 12 skips the
							// call. A page_size that does not parse as an integer throws after the
							// adapter swap.
							if (array.length() >= Integer.parseInt(json.getString("page_size"))) {
								this.activity.searchListView.enableLoadMore();
							}

							this.activity.settingsStore.addPictureUrls(imageUrls);
							// noCollectLayout shows only when this reply's list was empty.
							if (this.activity.searchItems.size() == 0) {
								this.activity.noCollectLayout.setVisibility(View.VISIBLE);
							} else {
								this.activity.noCollectLayout.setVisibility(View.GONE);
							}

							// The list is made visible only on this success path. Other outcomes
							// leave its visibility as it was.
							this.activity.searchListView.setVisibility(View.VISIBLE);
						} else if (json.getString("return_code").equals("0")) {
							Toast.makeText(this.activity, json.getString("return_msg"), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(this.activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
						}
					} else {
						// Each logout state has its own fixed toast. All three clear the stored
						// login, open MainActivity with come_from set to Home, and finish this
						// screen.
						if (json.getString("login_state").equals("0")) {
							Toast.makeText(this.activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
						} else if (json.getString("login_state").equals("3")) {
							Toast.makeText(this.activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
						} else if (json.getString("login_state").equals("4")) {
							Toast.makeText(this.activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
						}

						this.activity.localStore.clearLoginInfo();
						Intent intent = new Intent();
						intent.putExtra("come_from", "Home");
						// FLAG_ACTIVITY_CLEAR_TOP closes the activities above
						// an existing MainActivity.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(this.activity, MainActivity.class);
						this.activity.startActivity(intent);
						this.activity.finish();
					}
				} catch (Exception e) {
					// Reached by any error in the parsing or logout branches. It notifies the
					// adapter held in searchAdapter at that moment.
					e.printStackTrace();
					// Refresh the list
					this.activity.searchAdapter.notifyDataSetChanged();
					Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}

				// Runs for every non-null result that passed the flag check, including after an
				// exception, so the success path ends the refresh twice.
				this.activity.searchListView.onRefreshComplete();
			}
		}

	}

}

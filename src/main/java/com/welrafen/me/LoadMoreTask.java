/*
 * Fetches the next page of the user's dynamics in the background and appends the parsed items to
 * the activity's existing list. doInBackground calls the static request on a worker thread. That
 * call returns the raw response text, or null. onPostExecute then runs on the UI thread: it checks
 * login_state first, then return_code, and only then reads the page data. It writes straight into
 * the activity's dynamicItems, dynamicAdapter, dynamicListView, localStore, userSession and
 * settingsStore. No result is applied unless pageState.isLoggedIn() returns true.
 */
package com.welrafen.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.HttpUtil;
import com.welrafen.data2.GroupInfo;
import com.welrafen.data2.KeyValue;
import com.welrafen.model.DynamicItem;
import com.welrafen.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class LoadMoreTask extends AsyncTask {

	@Override
	protected final Object doInBackground(final Object... params) {
		// The cast needs the array given to execute to be a String[] at runtime. An Object[] that
		// merely holds strings would throw ClassCastException here.
		return request((java.lang.String[]) params);
	}

	@Override
	protected final void onPostExecute(final Object result) {
		super.onPostExecute(result);

		String jResult = null;
		jResult = (String) result;

		// When isLoggedIn() is false, nothing below runs: no toast is shown and the load-more
		// footer keeps whatever state it had. RefreshTask sets this flag to false after a
		// successful refresh, so whether pages get appended depends on which UserSession each task
		// was given.
		if (this.pageState.isLoggedIn()) {
			// Null arrives either when request caught an exception or when HttpUtil.getMyDynamics
			// itself returned null. Both cases show the connection toast and re-enable the footer
			// so the user can retry.
			if (jResult == null) {

				// 判断网络是否正常

				Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT)
						.show();
				this.activity.dynamicListView.enableLoadMore();

			} else {
				try {
					JSONObject json = new JSONObject(jResult);

					// login_state values 0, 3 and 4 end the session. Any other value, including 2,
					// falls through to the return_code handling. If the login_state key is
					// missing, getString throws into the catch below.
					if (json.getString("login_state").equals("0")
							|| json.getString("login_state").equals("3")
							|| json.getString("login_state").equals("4")) {
						// 未登录或登录超时
						// 密码已修改，要求重新登录
						if (json.getString("login_state").equals("0")) {
							Toast.makeText(this.activity, "未登录或登录超时，请重新登录",
									Toast.LENGTH_SHORT).show();
						} else if (json.getString("login_state").equals("3")) {
							Toast.makeText(this.activity, "密码已修改，请重新登录",
									Toast.LENGTH_SHORT).show();
						} else if (json.getString("login_state").equals("4")) {
							Toast.makeText(this.activity, "已在其他设备登录，请重新登录",
									Toast.LENGTH_SHORT).show();
						}

						// The stored login info is cleared before MainActivity is started with
						// come_from set to Home. finish() then closes this screen.
						this.activity.localStore.clearLoginInfo();

						Intent intent = new Intent();
						intent.putExtra("come_from", "Home");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(this.activity, MainActivity.class);
						this.activity.startActivity(intent);

						this.activity.finish();
					} else {
						// State 2 carries a new session_id. It is written both to localStore under
						// the current user id and to the in-memory userSession, and the page data
						// is still processed afterwards.
						if (json.getString("login_state").equals("2")) {
							// 更新 session id
							this.activity.localStore.updateSessionId(this.activity.userSession.getUserId(),
									json.getString("session_id"));
							this.activity.userSession.setSessionId(json.getString("session_id"));
						}

						// return_code 1 is the success path. Code 0 shows the server's return_msg,
						// and any other value shows a generic failure toast. Both failure branches
						// re-enable the footer for another attempt.
						if (json.getString("return_code").equals("1")) {

							// return_data is read as a string and parsed again. This works whether
							// the server nests it as an object or sends JSON text, because
							// org.json's getString returns the text form of a nested value.
							JSONObject data = new JSONObject(json
									.getString("return_data"));

							// For each item, in order, picUrls collects the avatar, each accepted
							// small picture and big_title_pic. Large pictures are not added. For
							// example, an item with two small pictures contributes four URLs. The
							// list reaches settingsStore only on the full success path.
							ArrayList picUrls = new ArrayList();

							JSONArray array = new JSONArray(data.getString("list"));
							// getString throws on any missing key, so every key read below is
							// required. Items added before the failing one stay in dynamics, and
							// the catch block notifies the adapter and restores the footer.
							for (int i = 0; i < array.length(); i++) {
								DynamicItem tmpData = new DynamicItem();

								tmpData.setUserId(array.getJSONObject(i).getString(
										"user_id"));
								tmpData.setName(array.getJSONObject(i).getString("name"));
								tmpData.setAvatar(array.getJSONObject(i).getString("avatar"));// user's profile image url
								picUrls.add(array.getJSONObject(i).getString(
										"avatar"));

								tmpData.setId(array.getJSONObject(i).getString("id"));
								tmpData.setContent(array.getJSONObject(i).getString(
										"content"));
								tmpData.setCreateTime(array.getJSONObject(i).getString(
										"create_time"));
								tmpData.setType(array.getJSONObject(i).getString("type"));
								tmpData.setLabel(array.getJSONObject(i).getString("label"));
								tmpData.setCommentCounts(array.getJSONObject(i).getString(
										"comment_counts"));
								tmpData.setFavourCounts(array.getJSONObject(i).getString(
										"favour_counts"));

								// 取出图片路径（小图）
								ArrayList smallOnePics = new ArrayList();

								// A slot counts only when its text is neither empty nor "null";
								// org.json returns a JSON null as the text "null". For example,
								// pic_1_s "a.jpg", pic_2_s "" and pic_3_s "null" give smallOnePics
								// just "a.jpg". The kept pictures stay in slot order with gaps
								// closed.
								if (array.getJSONObject(i).getString("pic_1_s") != null
										&& !array.getJSONObject(i).getString(
												"pic_1_s").equals("")
										&& !array.getJSONObject(i).getString(
												"pic_1_s").equals("null")) {
									smallOnePics.add(array.getJSONObject(i)
											.getString("pic_1_s"));

									picUrls.add(array.getJSONObject(i).getString(
											"pic_1_s"));
								}

								if (array.getJSONObject(i).getString("pic_2_s") != null
										&& !array.getJSONObject(i).getString(
												"pic_2_s").equals("")
										&& !array.getJSONObject(i).getString(
												"pic_2_s").equals("null")) {

									smallOnePics.add(array.getJSONObject(i)
											.getString("pic_2_s"));

									picUrls.add(array.getJSONObject(i).getString(
											"pic_2_s"));
								}
								if (array.getJSONObject(i).getString("pic_3_s") != null
										&& !array.getJSONObject(i).getString(
												"pic_3_s").equals("")
										&& !array.getJSONObject(i).getString(
												"pic_3_s").equals("null")) {

									smallOnePics.add(array.getJSONObject(i)
											.getString("pic_3_s"));

									picUrls.add(array.getJSONObject(i).getString(
											"pic_3_s"));
								}
								if (array.getJSONObject(i).getString("pic_4_s") != null
										&& !array.getJSONObject(i).getString(
												"pic_4_s").equals("")
										&& !array.getJSONObject(i).getString(
												"pic_4_s").equals("null")) {

									smallOnePics.add(array.getJSONObject(i)
											.getString("pic_4_s"));

									picUrls.add(array.getJSONObject(i).getString(
											"pic_4_s"));
								}
								if (array.getJSONObject(i).getString("pic_5_s") != null
										&& !array.getJSONObject(i).getString(
												"pic_5_s").equals("")
										&& !array.getJSONObject(i).getString(
												"pic_5_s").equals("null")) {

									smallOnePics.add(array.getJSONObject(i)
											.getString("pic_5_s"));

									picUrls.add(array.getJSONObject(i).getString(
											"pic_5_s"));
								}
								if (array.getJSONObject(i).getString("pic_6_s") != null
										&& !array.getJSONObject(i).getString(
												"pic_6_s").equals("")
										&& !array.getJSONObject(i).getString(
												"pic_6_s").equals("null")) {

									smallOnePics.add(array.getJSONObject(i)
											.getString("pic_6_s"));

									picUrls.add(array.getJSONObject(i).getString(
											"pic_6_s"));
								}

								// 取出图片路径（大图）
								ArrayList bigOnePics = new ArrayList();

								// Large pictures pass the same filter but go only into the item's
								// pictures list. The two lists are filtered separately, so their
								// lengths can differ.
								if (array.getJSONObject(i).getString("pic_1") != null
										&& !array.getJSONObject(i)
												.getString("pic_1").equals("")
										&& !array.getJSONObject(i)
												.getString("pic_1").equals("null")) {
									bigOnePics.add(array.getJSONObject(i)
											.getString("pic_1"));
								}

								if (array.getJSONObject(i).getString("pic_2") != null
										&& !array.getJSONObject(i)
												.getString("pic_2").equals("")
										&& !array.getJSONObject(i)
												.getString("pic_2").equals("null")) {
									bigOnePics.add(array.getJSONObject(i)
											.getString("pic_2"));
								}

								if (array.getJSONObject(i).getString("pic_3") != null
										&& !array.getJSONObject(i)
												.getString("pic_3").equals("")
										&& !array.getJSONObject(i)
												.getString("pic_3").equals("null")) {
									bigOnePics.add(array.getJSONObject(i)
											.getString("pic_3"));
								}

								if (array.getJSONObject(i).getString("pic_4") != null
										&& !array.getJSONObject(i)
												.getString("pic_4").equals("")
										&& !array.getJSONObject(i)
												.getString("pic_4").equals("null")) {
									bigOnePics.add(array.getJSONObject(i)
											.getString("pic_4"));
								}

								if (array.getJSONObject(i).getString("pic_5") != null
										&& !array.getJSONObject(i)
												.getString("pic_5").equals("")
										&& !array.getJSONObject(i)
												.getString("pic_5").equals("null")) {
									bigOnePics.add(array.getJSONObject(i)
											.getString("pic_5"));
								}

								if (array.getJSONObject(i).getString("pic_6") != null
										&& !array.getJSONObject(i)
												.getString("pic_6").equals("")
										&& !array.getJSONObject(i)
												.getString("pic_6").equals("null")) {
									bigOnePics.add(array.getJSONObject(i)
											.getString("pic_6"));
								}

								tmpData.setPictures(bigOnePics);

								tmpData.setFavour(array.getJSONObject(i).getString("favour"));
								tmpData.setCollected(array.getJSONObject(i).getString(
										"collected"));

								// 职位
								tmpData.setOccupCompany(array.getJSONObject(i).getString(
										"occup_company"));
								tmpData.setOccupPosition(array.getJSONObject(i).getString(
										"occup_position"));

								tmpData.setActivityId(array.getJSONObject(i).getString(
										"activity_id"));
								tmpData.setTitle(array.getJSONObject(i).getString("title"));
								tmpData.setStartTime(array.getJSONObject(i).getString(
										"start_time"));
								// These two reads keep no value. Their only effect is to require
								// the province and city keys.
								array.getJSONObject(i).getString("province");
								array.getJSONObject(i).getString("city");
								tmpData.setAddress(array.getJSONObject(i).getString(
										"address"));
								tmpData.setActivityImage(array.getJSONObject(i).getString(
										"big_title_pic"));
								tmpData.setActivityGroupName(array.getJSONObject(i).getString(
										"activity_group_name"));

								// big_title_pic goes into picUrls without the empty/"null" filter
								// applied to the numbered picture slots.
								picUrls.add(array.getJSONObject(i).getString(
										"big_title_pic"));

								// 评论权限
								JSONObject comment_json = new JSONObject(array
										.getJSONObject(i).getString(
												"comments_rights"));

								// comments_rights is itself parsed from its string form. When
								// rights is "Y", the GroupInfo gets only the title "Y". Any other
								// value, with a JSON null turned into "", also sets subtitle from
								// msg and items from group_list. So msg and group_list are
								// required only in that case.
								String rightsFlag = comment_json.getString("rights");

								GroupInfo tmpInfo = new GroupInfo();
								if (rightsFlag == null || rightsFlag.equals("null")) {
									rightsFlag = "";
								}
								tmpInfo.setTitle(rightsFlag);
								if (rightsFlag == null || !rightsFlag.equals("Y")) {
									// 无评论权限
									String msg = comment_json.getString("msg");
									String group_array = comment_json
											.getString("group_list");
									JSONArray gp_array = new JSONArray(group_array);
									ArrayList list = new ArrayList();
									// Each group becomes a KeyValue with group_id as key and
									// group_name as value, in server order. An empty group_list
									// gives an empty items list.
									for (int j = 0; j < gp_array.length(); j++) {
										KeyValue group = new KeyValue();
										group.setKey(gp_array.getJSONObject(j)
												.getString("group_id"));
										group.setValue(gp_array.getJSONObject(j)
												.getString("group_name"));
										list.add(group);
									}
									if (msg == null || msg.equals("null")) {
										msg = "";
									}
									tmpInfo.setSubtitle(msg);
									tmpInfo.setItems(list);
								}

								tmpData.setCommentRights(tmpInfo);

								tmpData.setSmallPics(smallOnePics);
								// Items are appended to the activity's shared list one at a time.
								// The adapter is notified only after the whole loop has finished.
								this.activity.dynamicItems.add(tmpData);
							}

							// A page shorter than page_size is taken as the last one. With
							// page_size "10", 7 items disables load-more, while exactly 10 keeps
							// it on, so the next request is needed to find an empty page. A
							// non-numeric page_size throws NumberFormatException into the catch.
							if (array.length() < Integer.parseInt(data
									.getString("page_size"))) {
								this.activity.dynamicListView.disableLoadMore();
							} else {
								this.activity.dynamicListView.enableLoadMore();
							}

							this.activity.dynamicAdapter.notifyDataSetChanged();

							// 缓存用户图像与小图
							this.activity.settingsStore.addPictureUrls(picUrls);

						} else if (json.getString("return_code").equals("0")) {
							Toast.makeText(this.activity,
									json.getString("return_msg"), Toast.LENGTH_SHORT)
									.show();
							this.activity.dynamicListView.enableLoadMore();
						} else {
							Toast.makeText(this.activity, "加载失败，请稍后重试！",
									Toast.LENGTH_SHORT).show();
							this.activity.dynamicListView.enableLoadMore();
						}
					}

				} catch (Exception e) {
					// The catch covers every step after the response text is received, including
					// the session-reset and session_id branches. A failure there also ends with
					// the generic toast and a re-enabled footer.
					e.printStackTrace();
					// 刷新列表
					this.activity.dynamicAdapter.notifyDataSetChanged();
					Toast.makeText(this.activity, "网络访问失败，请稍后重试",
							Toast.LENGTH_SHORT).show();
					this.activity.dynamicListView.enableLoadMore();
				}
			}
		}

	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * The screen whose list, adapter, stores and session this task changes. The task keeps this
	 * reference until it is discarded.
	 */
	private MyDynamicActivity activity;

	/**
	 * Both references are stored as given. pageState later decides in onPostExecute whether a
	 * result is applied at all.
	 */
	public LoadMoreTask(MyDynamicActivity activity, UserSession pageState) {

		this.activity = activity;// 获取到要刷新的Activity
		this.pageState = pageState;
	}

	/**
	 * Being static, this touches no task or activity state on the worker thread. params go
	 * unchanged to HttpUtil.getMyDynamics, and any exception is printed and turned into a null
	 * result.
	 */
	private static String request(java.lang.String[] params) {

		// 请求服务器数据
		String result = null;

		try {
			result = HttpUtil.getMyDynamics(params);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Read only in onPostExecute, where isLoggedIn() gates all result handling.
	 */
	private UserSession pageState = null;
}

/*
 * Reloads the first page of the user's dynamics and replaces the activity's list with it.
 * doInBackground runs the static request on a worker thread. onPostExecute, on the UI thread,
 * closes the loading dialog and handles login_state. On success it then rebuilds dynamicItems,
 * attaches a new DynamicListAdapter and sets the load-more footer and the empty view. Every path
 * with a non-null result reaches onRefreshComplete, so the refresh header is released even after
 * errors.
 */
package com.welrafen.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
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

final class RefreshTask extends AsyncTask {

	@Override
	protected final Object doInBackground(final Object... params) {
		// execute must receive an actual String[]. A plain Object[] of strings fails this cast
		// with ClassCastException.
		return request((String[]) params);
	}

	@Override
	protected final void onPostExecute(final Object result) {
		super.onPostExecute(result);
		// The dialog is closed before any branch runs, so it closes on success, failure and null
		// alike. The null check lets the task run when no dialog was created.
		if (this.activity.loadingDialog != null && this.activity.loadingDialog.isShowing()) {
			this.activity.loadingDialog.dismiss();
		}
		String jResult = null;
		jResult = (String) result;

		// Null means request caught an exception or HttpUtil returned null. This branch must call
		// onRefreshComplete itself, because the call at the end sits inside the else.
		if (jResult == null) {
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT)
					.show();
			this.activity.dynamicListView.onRefreshComplete();

		} else {
			try {
				JSONObject json = new JSONObject(jResult);

				// States 0, 3 and 4 force a new login, each with its own toast. Other states,
				// including 2, continue to return_code.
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

					// The saved login is cleared, then MainActivity is started with come_from
					// "Home" and FLAG_ACTIVITY_CLEAR_TOP, and this screen is finished.
					this.activity.localStore.clearLoginInfo();
					// 重新登录
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(this.activity, MainActivity.class);
					this.activity.startActivity(intent);

					this.activity.finish();

				} else {
					// The new session_id is saved to localStore for the current user id and set on
					// the in-memory userSession. Parsing then continues normally.
					if (json.getString("login_state").equals("2")) {
						// 更新 session id
						this.activity.localStore.updateSessionId(this.activity.userSession.getUserId(),
								json.getString("session_id"));
						this.activity.userSession.setSessionId(json.getString("session_id"));
					}

					if (json.getString("return_code").equals("1")) {
						// The flag is set to false and load-more is switched off before parsing
						// begins. The footer comes back on only once the page is known to be full.
						// LoadMoreTask ignores its own results while this flag is false on the
						// session it was given.
						this.pageState.setLoggedIn(false);
						this.activity.dynamicListView.disableLoadMore();

						JSONObject data = new JSONObject(json
								.getString("return_data"));

						// 缓存用户图像与小图
						ArrayList picUrls = new ArrayList();
						// A new list replaces the old one. If parsing fails part way,
						// activity.dynamicItems holds the partial list and no new adapter is attached;
						// the catch notifies the old one.
						this.activity.dynamicItems = new ArrayList();

						// list is read as text and parsed again, which accepts either a nested
						// array or a JSON string.
						JSONArray array = new JSONArray(data.getString("list"));
						for (int i = 0; i < array.length(); i++) {
							DynamicItem tmpData = new DynamicItem();

							tmpData.setUserId(array.getJSONObject(i).getString("user_id"));
							tmpData.setName(array.getJSONObject(i).getString("name"));
							tmpData.setAvatar(array.getJSONObject(i).getString("avatar"));
							picUrls.add(array.getJSONObject(i).getString("avatar"));

							tmpData.setId(array.getJSONObject(i).getString("id"));
							tmpData.setContent(array.getJSONObject(i).getString("content"));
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

							// Empty text and the text "null" are skipped, so pic_1_s "x.jpg" with
							// every other slot empty gives one small picture and one extra entry
							// in picUrls.
							if (array.getJSONObject(i).getString("pic_1_s") != null
									&& !array.getJSONObject(i).getString("pic_1_s")
											.equals("")
									&& !array.getJSONObject(i).getString("pic_1_s")
											.equals("null")) {
								smallOnePics.add(array.getJSONObject(i).getString(
										"pic_1_s"));

								picUrls.add(array.getJSONObject(i).getString(
										"pic_1_s"));
							}

							if (array.getJSONObject(i).getString("pic_2_s") != null
									&& !array.getJSONObject(i).getString("pic_2_s")
											.equals("")
									&& !array.getJSONObject(i).getString("pic_2_s")
											.equals("null")) {

								smallOnePics.add(array.getJSONObject(i).getString(
										"pic_2_s"));

								picUrls.add(array.getJSONObject(i).getString(
										"pic_2_s"));
							}
							if (array.getJSONObject(i).getString("pic_3_s") != null
									&& !array.getJSONObject(i).getString("pic_3_s")
											.equals("")
									&& !array.getJSONObject(i).getString("pic_3_s")
											.equals("null")) {

								smallOnePics.add(array.getJSONObject(i).getString(
										"pic_3_s"));

								picUrls.add(array.getJSONObject(i).getString(
										"pic_3_s"));
							}
							if (array.getJSONObject(i).getString("pic_4_s") != null
									&& !array.getJSONObject(i).getString("pic_4_s")
											.equals("")
									&& !array.getJSONObject(i).getString("pic_4_s")
											.equals("null")) {

								smallOnePics.add(array.getJSONObject(i).getString(
										"pic_4_s"));

								picUrls.add(array.getJSONObject(i).getString(
										"pic_4_s"));
							}
							if (array.getJSONObject(i).getString("pic_5_s") != null
									&& !array.getJSONObject(i).getString("pic_5_s")
											.equals("")
									&& !array.getJSONObject(i).getString("pic_5_s")
											.equals("null")) {

								smallOnePics.add(array.getJSONObject(i).getString(
										"pic_5_s"));

								picUrls.add(array.getJSONObject(i).getString(
										"pic_5_s"));
							}
							if (array.getJSONObject(i).getString("pic_6_s") != null
									&& !array.getJSONObject(i).getString("pic_6_s")
											.equals("")
									&& !array.getJSONObject(i).getString("pic_6_s")
											.equals("null")) {

								smallOnePics.add(array.getJSONObject(i).getString(
										"pic_6_s"));

								picUrls.add(array.getJSONObject(i).getString(
										"pic_6_s"));
							}

							// 取出图片路径（大图）
							ArrayList bigOnePics = new ArrayList();

							// Large pictures use the same filter but stay out of picUrls and are
							// collected independently of the small ones.
							if (array.getJSONObject(i).getString("pic_1") != null
									&& !array.getJSONObject(i).getString("pic_1")
											.equals("")
									&& !array.getJSONObject(i).getString("pic_1")
											.equals("null")) {
								bigOnePics.add(array.getJSONObject(i).getString(
										"pic_1"));
							}

							if (array.getJSONObject(i).getString("pic_2") != null
									&& !array.getJSONObject(i).getString("pic_2")
											.equals("")
									&& !array.getJSONObject(i).getString("pic_2")
											.equals("null")) {
								bigOnePics.add(array.getJSONObject(i).getString(
										"pic_2"));
							}

							if (array.getJSONObject(i).getString("pic_3") != null
									&& !array.getJSONObject(i).getString("pic_3")
											.equals("")
									&& !array.getJSONObject(i).getString("pic_3")
											.equals("null")) {
								bigOnePics.add(array.getJSONObject(i).getString(
										"pic_3"));
							}

							if (array.getJSONObject(i).getString("pic_4") != null
									&& !array.getJSONObject(i).getString("pic_4")
											.equals("")
									&& !array.getJSONObject(i).getString("pic_4")
											.equals("null")) {
								bigOnePics.add(array.getJSONObject(i).getString(
										"pic_4"));
							}

							if (array.getJSONObject(i).getString("pic_5") != null
									&& !array.getJSONObject(i).getString("pic_5")
											.equals("")
									&& !array.getJSONObject(i).getString("pic_5")
											.equals("null")) {
								bigOnePics.add(array.getJSONObject(i).getString(
										"pic_5"));
							}

							if (array.getJSONObject(i).getString("pic_6") != null
									&& !array.getJSONObject(i).getString("pic_6")
											.equals("")
									&& !array.getJSONObject(i).getString("pic_6")
											.equals("null")) {
								bigOnePics.add(array.getJSONObject(i).getString(
										"pic_6"));
							}

							tmpData.setPictures(bigOnePics);

							tmpData.setFavour(array.getJSONObject(i).getString("favour"));
							tmpData.setCollected(array.getJSONObject(i).getString("collected"));

							// 职位
							tmpData.setOccupCompany(array.getJSONObject(i).getString(
									"occup_company"));
							tmpData.setOccupPosition(array.getJSONObject(i).getString(
									"occup_position"));

							tmpData.setActivityId(array.getJSONObject(i).getString(
									"activity_id"));
							tmpData.setTitle(array.getJSONObject(i).getString("title"));
							tmpData.setStartTime(array.getJSONObject(i).getString("start_time"));
							// The values are thrown away; the reads only make province and city
							// mandatory keys.
							array.getJSONObject(i).getString("province");
							array.getJSONObject(i).getString("city");
							tmpData.setAddress(array.getJSONObject(i).getString("address"));
							tmpData.setActivityImage(array.getJSONObject(i).getString(
									"big_title_pic"));
							tmpData.setActivityGroupName(array.getJSONObject(i).getString(
									"activity_group_name"));

							// big_title_pic is cached even when empty or "null", unlike the
							// numbered picture slots.
							picUrls.add(array.getJSONObject(i).getString(
									"big_title_pic"));

							// 评论权限
							JSONObject comment_json = new JSONObject(array
									.getJSONObject(i).getString("comments_rights"));

							// With rights "Y" only the title is set. Otherwise the title is
							// rights, with "null" turned into "", and msg and group_list are read,
							// so those two keys are required only then.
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
								// group_id becomes the key and group_name the value, keeping the
								// server's order.
								for (int j = 0; j < gp_array.length(); j++) {
									KeyValue group = new KeyValue();
									group.setKey(gp_array.getJSONObject(j).getString(
											"group_id"));
									group.setValue(gp_array.getJSONObject(j).getString(
											"group_name"));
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

							this.activity.dynamicItems.add(tmpData);
						}
						// The new adapter is built only after the loop completes, so a parsing
						// failure leaves the previous adapter attached.
						this.activity.dynamicAdapter = new DynamicListAdapter(this.activity);
						this.activity.dynamicListView.setAdapterWithTime(this.activity.dynamicAdapter);
						// With page_size "10", 10 items turn load-more back on, while 9 or 0 leave
						// it off from the earlier disable. A non-numeric page_size throws after
						// the new adapter is attached, so the catch notifies that new adapter.
						if (array.length() >= Integer.parseInt(data
								.getString("page_size"))) {
							this.activity.dynamicListView.enableLoadMore();
						}

						// Picture URLs are cached only when parsing and the page_size check both
						// succeed.
						this.activity.settingsStore.addPictureUrls(picUrls);

						// dynamicItems.size() equals array.length() here, so an empty page from
						// the server shows emptyLayout.
						if (this.activity.dynamicItems.size() == 0) {
							this.activity.emptyLayout.setVisibility(View.VISIBLE);
						} else {
							this.activity.emptyLayout.setVisibility(View.GONE);
						}
					} else if (json.getString("return_code").equals("0")) {// 返回数据错误
						// For return_code 0 or any other value, the old list, adapter and footer
						// stay as they were and only a toast is shown.
						Toast.makeText(this.activity, json.getString("return_msg"),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this.activity, "加载失败，请稍后重试！",
								Toast.LENGTH_SHORT).show();
					}
				}

			} catch (Exception e) {
				// Any exception after the response arrives ends here, including failures in the
				// login-reset and session_id steps. The refresh is still completed below.
				e.printStackTrace();
				// 刷新列表
				this.activity.dynamicAdapter.notifyDataSetChanged();
				Toast.makeText(this.activity, "网络访问失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}

			// This runs after every non-null outcome, including the login reset and the catch.
			this.activity.dynamicListView.onRefreshComplete();// 最后要请求完成时候，调用该方法。
		}

	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * The screen whose list, adapter, dialog, stores and session this task changes on the UI
	 * thread.
	 */
	private MyDynamicActivity activity;

	/**
	 * Both references are kept as given. pageState's flag is changed only after a successful load.
	 */
	public RefreshTask(MyDynamicActivity activity, UserSession pageState) {
		this.activity = activity;// 获取到要刷新的Activity
		this.pageState = pageState;
	}

	/**
	 * Static, so the worker thread reaches no task or activity state. Any exception from
	 * HttpUtil.getMyDynamics is printed and turned into null.
	 */
	private static String request(String[] params) {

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
	 * Written only in onPostExecute, set to false on return_code 1.
	 */
	private UserSession pageState = null;
}

/*
 * Submits an event registration in the background behind a loading dialog, then turns the server's
 * JSON reply into changes on the event screen. JoinFormClickListener reads its ids through the
 * activity field, which both classes share. onPreExecute shows the dialog, doInBackground posts
 * the form values through register, and onPostExecute dismisses the dialog. onPostExecute then
 * branches first on login_state and then on return_code. Success updates the member strip; failure
 * shows a notice or a join prompt, or opens the registration form.
 */
package com.welrafen.discovery;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.definedview.UnscrollableGridView;
import com.welrafen.model.SessionInfo;
import com.welrafen.model2.MediaInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class RegisterTask extends AsyncTask {
	/**
	 * Package-private so JoinFormClickListener can reach the activity.
	 */
	EventDetails01Activity activity;
	private LoadingDialog progressDialog = null;
	private SessionInfo regInfo = null;

	public RegisterTask(EventDetails01Activity activity,
			SessionInfo regInfo) {
		this.activity = activity;
		this.progressDialog = new LoadingDialog(activity);
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setLoadingText("正在报名...");
		this.regInfo = regInfo;
	}

	/**
	 * Any exception is swallowed and null returned, which onPostExecute reports as a failed
	 * connection.
	 */
	private String register(String... regForm) {
		String json = null;
		try {
			json = WelraFenApi.user_reg_activity_new03(regInfo,
					regForm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The execute arguments are passed on as the registration form values.
		return register((String[]) params);
	}

	protected void onPostExecute(Object json) {
		super.onPostExecute((String)json);
		
		// The dialog is dismissed before any branch, so it also closes on errors.
		progressDialog.dismiss();

		if (json == null)
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		else
			try {
				JSONObject resultJson = new JSONObject((String)json);

				// States 0, 3 and 4 end the session. The stored logins are cleared, the main
				// screen is opened, and return_code is never read.
				if ((resultJson.getString("login_state").equals("0"))
						|| (resultJson.getString("login_state")
								.equals("3"))
						|| (resultJson.getString("login_state")
								.equals("4"))) {

					Toast.makeText(activity, resultJson.getString("login_msg"),
							Toast.LENGTH_SHORT).show();
					activity.accountManager.clearLoginUsers();
					ImageUtils.startMainActivity(activity);

				} else {

					// State 2 stores the new session_id and reloads the login account, then still
					// goes on to read return_code.
					if (resultJson.getString("login_state").equals("2")) {
						// 刷新session_id
						activity.accountManager.updateSessionId(activity.userInfo
								.getUserId(), resultJson
								.getString("session_id"));
						activity.userInfo = activity.accountManager
								.getLoginAccount();
					}

					if (resultJson.getString("return_code").equals("1")) {
						// 报名成功
						JSONObject returnData = new JSONObject(
								resultJson.getString("return_data"));
						activity.pictureUrl = returnData
								.getString("share_summary");
						Toast.makeText(activity,
										resultJson
												.getString("return_msg"), Toast.LENGTH_SHORT)
								.show();
						// On success the check-in panel is swapped for the ticket panel.
						activity.checkInLayout
								.setVisibility(View.GONE);
						activity.ticketLayout
								.setVisibility(View.VISIBLE);

						// regCount is kept as a string. A non-numeric value throws here, and the
						// catch shows the network toast after the panels have already been
						// switched.
						activity.regCount = new StringBuilder()
								.append(Integer.parseInt(activity.regCount) + 1)
								.toString();
						activity.regCountView
								.setText(new StringBuilder()
										.append(activity.getResources()
												.getString(
														R.string.a_checked_in_people))
										.append("(")
										.append(activity.regCount)
										.append("人)")
										.toString());

						// The new avatar goes to the front. With four or more photos the last one
						// is dropped first, so a list of 4 stays at 4 while a list of 2 grows to
						// 3. Both branches then remove the member layout's child at index 1 before
						// a new grid is appended.
						if (activity.photoList.size() > 0) {
							if (activity.photoList.size() >= 4) {
								activity.photoList
										.remove(activity.photoList
												.size() - 1);
							}
							activity.photoList
									.add(0, activity.activityInfo
											.getAvatar());
							activity.memberLayout
									.removeViewAt(1);
						} else {
							activity.photoList
									.add(0, activity.activityInfo
											.getAvatar());
							activity.memberLayout
									.removeViewAt(1);
						}

						// A fresh grid and adapter are built instead of refreshing the old ones,
						// so the column count matches the new list size.
						activity.photoGrid = new UnscrollableGridView(
								activity);
						// 2 is GridView.STRETCH_COLUMN_WIDTH.
						activity.photoGrid.setStretchMode(2);
						activity.photoGrid.setNumColumns(activity.photoList
								.size());
						activity.photoGrid.setCacheColorHint(0);
						int padding_h = (int) (2.0F * activity.screenDensity);
						activity.photoGrid.setHorizontalSpacing(padding_h);
						activity.photoGrid.setGravity(Gravity.CENTER);
						// Width is 30dp per avatar, plus two 8dp margins, plus 2dp per gap, each
						// rounded down to pixels. At density 2.0 with 4 photos that is 240 + 32 +
						// 12 = 284 px, and the height is 60 px.
						int gridWidth = (int) (30.0F * activity.screenDensity)
								* activity.photoList.size()
								+ ((int) (8.0F * activity.screenDensity) << 1)
								+ (activity.photoList.size() - 1)
								* (int) (2.0F * activity.screenDensity);
						int gridHeight = (int) (30.0F * activity.screenDensity);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								gridWidth, gridHeight);
						activity.memberLayout
								.addView(activity.photoGrid, params);
						activity.photoAdapter = new EventMemberAdapter(
								activity);
						activity.photoGrid
								.setAdapter(activity.photoAdapter);

					} else if (resultJson.getString("return_code").equals(
							"0")) {

						// 报名失败
						String msg = null;
						// Each failure notice uses reg_auth_notice's content1 and content2 on two
						// lines when present, and return_msg otherwise.
						if (resultJson.opt("return_data") != null) {
							JSONObject jsonObj = new JSONObject(
									resultJson
											.getString("return_data"));
							if ((jsonObj.opt("need_apply") != null)
									|| (jsonObj
											.opt("need_activity_application") != null)) {
								// need_apply is checked before need_activity_application, so when
								// both are present only need_apply decides.
								if (jsonObj.opt("need_apply") != null) {
									// A Y offers to apply for membership through
									// JoinFormClickListener. Any other value shows a plain notice.
									if (jsonObj.getString("need_apply").equals(
											"Y")) {
										if (jsonObj.opt("reg_auth_notice") != null) {
											JSONObject obj = new JSONObject(
													jsonObj.getString("reg_auth_notice"));
											String content1 = obj
													.getString("content1");
											String content2 = obj
													.getString("content2");
											msg = content1 + "\n" + content2;
										} else {
											msg = resultJson
													.getString("return_msg");
										}

										new AlertDialog.Builder(activity)
												.setTitle("提示")
												.setMessage(msg)
												.setPositiveButton(
														"申请入会",
														new JoinFormClickListener(
																RegisterTask.this))
												.setNegativeButton("稍后申请",
														null).show();
									} else {
										if (jsonObj.opt("reg_auth_notice") != null) {
											JSONObject obj = new JSONObject(
													jsonObj.getString("reg_auth_notice"));
											String content1 = obj
													.getString("content1");
											String content2 = obj
													.getString("content2");
											msg = content1 + "\n" + content2;
										} else {
											msg = resultJson
													.getString("return_msg");
										}
										new AlertDialog.Builder(activity)
												.setTitle("提示")
												.setMessage(msg)
												.setPositiveButton(
														"确定",
														null).show();
									}
								} else {
									// A Y turns each activity_form entry into a MediaInfo and
									// opens the registration form with them. Other values show the
									// notice.
									if (jsonObj.getString(
											"need_activity_application").equals(
											"Y")) {
										Intent intent = new Intent();
										// commentList is replaced rather than appended to, so
										// fields from an earlier reply do not carry over.
										activity.commentList = new ArrayList();
										JSONArray formArray = new JSONArray(
												jsonObj.getString("activity_form"));
										int i = 0;
										// The loop ends by starting the form screen and returning
										// from onPostExecute once every entry has been read.
										while (true) {
											if (i >= formArray.length()) {
												intent.putExtra(
														"activity_id",
														activity.activityId);
												intent
														.putExtra(
																"reg_forms",
																activity.commentList);
												intent
														.setClass(
																activity,
																com.welrafen.activity.ActivityRegFormActivity.class);
												activity.startActivityForResult(
														intent, 1);
												return;
											}
											// MediaInfo's fields are reused to hold form data:
											// title is the field id, url the must flag, thumbnail
											// the field key, description its label and author its
											// type.
											MediaInfo formItem = new MediaInfo();
											formItem
													.setTitle(formArray
															.getJSONObject(i)
															.getString("id"));
											formItem
													.setUrl(formArray
															.getJSONObject(i)
															.getString(
																	"must_flag"));
											formItem
													.setThumbnail(formArray
															.getJSONObject(i)
															.getString(
																	"fields"));
											formItem
													.setDescription(formArray
															.getJSONObject(i)
															.getString(
																	"fields_name"));
											formItem
													.setAuthor(formArray
															.getJSONObject(i)
															.getString(
																	"fields_type"));
											if (formArray
													.getJSONObject(i).opt(
															"oldValue") != null) {
												// oldValue is itself a JSON array string, copied
												// element by element into a String array.
												JSONArray oldValueArray = new JSONArray(
														formArray
																.getJSONObject(
																		i)
																.getString(
																		"oldValue"));
												String[] oldValues = new String[oldValueArray
														.length()];
												for (int j = 0; j < oldValueArray
														.length(); j++)
													oldValues[j] = oldValueArray
															.getString(j);
												formItem
														.setImages(oldValues);
												// the form screen shows and checks a field's values as tags (a photo's server copy stays in images)
												if (!formArray.getJSONObject(i).getString("fields_type").equals("2"))
													formItem.setTags(oldValues);
											}

											// Types 3 and 4 carry a list of choices, which is
											// stored as the item's videos.
											if ((formArray
													.getJSONObject(i)
													.getString("fields_type")
													.equals("3"))
													|| (formArray
															.getJSONObject(i)
															.getString(
																	"fields_type")
															.equals("4"))) {
												JSONArray listArray = new JSONArray(
														formArray
																.getJSONObject(
																		i)
																.getString(
																		"list"));
												String[] listValues = new String[listArray
														.length()];
												for (int m = 0; m < listArray
														.length(); m++)
													listValues[m] = listArray
															.getString(m);
												formItem
														.setVideos(listValues);
											}
											activity.commentList
													.add(formItem);
											i++;

										}
									} else {
										if (jsonObj.opt("reg_auth_notice") != null) {
											JSONObject obj = new JSONObject(
													jsonObj.getString("reg_auth_notice"));
											String content1 = obj
													.getString("content1");
											String content2 = obj
													.getString("content2");
											msg = content1 + "\n" + content2;
										} else {
											msg = resultJson
													.getString("return_msg");
										}
										new AlertDialog.Builder(activity)
												.setTitle("提示")
												.setMessage(msg)
												.setPositiveButton(
														"确定",
														null).show();
									}
								}
							} else {
								if (jsonObj.opt("reg_auth_notice") != null) {
									JSONObject obj = new JSONObject(
											jsonObj.getString("reg_auth_notice"));
									String content1 = obj
											.getString("content1");
									String content2 = obj
											.getString("content2");
									msg = content1 + "\n" + content2;
								} else {
									msg = resultJson
											.getString("return_msg");
								}
								new AlertDialog.Builder(activity)
										.setTitle("提示")
										.setMessage(msg)
										.setPositiveButton(
												"确定",
												null).show();
							}
						} else {
							// Without return_data, the failure shows only return_msg.
							new AlertDialog.Builder(activity).setTitle("提示")
									.setMessage(
											resultJson
													.getString("return_msg"))
									.setPositiveButton("确定",
											null).show();
						}
					} else {

						// Any return_code other than 0 or 1 gets a generic failure toast.
						Toast.makeText(activity, "报名失败，请稍后重试！", Toast.LENGTH_SHORT).show();

					}

				}
			} catch (Exception e) {
				// Any JSON error, such as a missing key read with getString, lands here and shows
				// the network failure toast.
				e.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
	}

	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is shown on the UI thread before the request starts and is dismissed in
		// onPostExecute.
		this.progressDialog.show();
	}
}

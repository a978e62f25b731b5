/*
 * Runs a check through ImageUtils.checkRegistrationValid for the session in the background, then
 * turns the JSON reply into the next step on ActivityDetailsActivity on the UI thread. A loading
 * dialog is shown in onPreExecute and dismissed first thing in onPostExecute. The reply is read in
 * layers. login_state decides whether to go on, return_code decides whether return_data is read,
 * and flags inside return_data pick one outcome. That outcome is a dialog, opening
 * ActivityDeletedActivity, or opening ActivityTempActivity with any registration form parsed into
 * MediaInfo items. The dialog listeners in this package act on the user's choice through the
 * task's activity and context fields.
 */
package com.welrafen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;
import com.welrafen.model2.MediaInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ActivityDetailsLoadTask extends AsyncTask<String, Void, String> {
	/**
	 * Package-private, like context, because the dialog listeners built here reach the activity
	 * and context through the task.
	 */
	ActivityDetailsActivity activity;
	Context context = null;
	private SessionInfo session = null;
	private LoadingDialog loadingDialog = null;

	public ActivityDetailsLoadTask(ActivityDetailsActivity activity, Context context, SessionInfo session) {
		this.activity = activity;
		this.context = context;
		this.session = session;
		// It cannot be dismissed by tapping outside, so it stays up until onPostExecute closes it.
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setLoadingText(activity.getResources().getString(R.string.in_loading));
	}

	/**
	 * Any exception from the request becomes null, so onPostExecute reports it the same way as a
	 * network failure.
	 */
	private String requestData(String... params) {
		String response = null;
		try {
			response = ImageUtils.checkRegistrationValid(session, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	protected String doInBackground(String... params) {
		return requestData(params);
	}

	@Override
	protected void onPostExecute(String response) {
		super.onPostExecute(response);
		// Dismissed before any branching, so every outcome clears the dialog, including a JSON
		// parse failure.
		loadingDialog.dismiss();
		if (response == null) {
			Toast.makeText(context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject jsonObject = new JSONObject(response);
				// login_state 0, 3 or 4 ends the session in the outer else branch, and 1 or 2 goes
				// on. Any other value only shows login_msg. A missing key throws JSONException and
				// ends in the generic failure toast.
				if (!jsonObject.getString("login_state").equals("0") && !jsonObject.getString("login_state").equals("3") && !jsonObject.getString("login_state").equals("4")) {
					if (jsonObject.getString("login_state").equals("1") || jsonObject.getString("login_state").equals("2")) {
						// login_state 2 carries a new session id
						if (jsonObject.getString("login_state").equals("2")) {
							activity.accountManager.updateSessionId(activity.account.getUserId(), jsonObject.getString("session_id"));
							// The account is reloaded so later requests from the activity carry
							// the new session id.
							activity.account = activity.accountManager.getLoginAccount();
						}
						if (jsonObject.getString("return_code").equals("1")) {
							// return_data arrives as a string holding JSON, so it is parsed a
							// second time.
							JSONObject return_data = new JSONObject(jsonObject.getString("return_data"));
							// The flags are checked in a fixed order and only the first match
							// acts. opt guards each flag, so an absent one falls through to the
							// next.
							if (return_data.opt("is_exists") != null && return_data.getString("is_exists").equals("N")) {
								new AlertDialog.Builder(context).setTitle("提示").setMessage(activity.getResources().getString(R.string.string_warn_activity_deleted)).setPositiveButton("确定", new ActivityFinishListener(this)).show();
							} else if (return_data.opt("delete_flag") != null && return_data.getString("delete_flag").equals("Y")) {
								Intent intent = new Intent();
								intent.setClass(context, ActivityDeletedActivity.class);
								context.startActivity(intent);
								activity.finish();
							} else if (return_data.opt("is_expired") != null && return_data.getString("is_expired").equals("Y")) {
								new AlertDialog.Builder(context).setTitle("提示").setMessage(activity.getResources().getString(R.string.string_warn_registration_expired)).setPositiveButton("确定", new DeleteActivityListener(this)).show();
							} else if (return_data.opt("is_exceed") != null && return_data.getString("is_exceed").equals("Y")) {
								Intent intent = new Intent();
								intent.putExtra("come_from", "ActivityDetails");
								intent.putExtra("activity", activity.activity);
								intent.setClass(context, ActivityTempActivity.class);
								// Request code 1 is shared with the form path below, but no form
								// extras are added here.
								activity.startActivityForResult(intent, 1);
							} else if (return_data.opt("is_auth") != null && return_data.getString("is_auth").equals("N")) {
								// Unlike the flags above, is_join and all_auth are read with
								// getString. When is_auth is N, both must be present or the reply
								// fails as a JSON error.
								if (return_data.getString("is_join").equals("N") && return_data.getString("all_auth").equals("N")) {
									new AlertDialog.Builder(context).setTitle("报名资格不符").setMessage("该活动限指定社群成员参加\n入群后可能仍无法报名").setPositiveButton("继续申请入群", new JoinGroupWithoutAuthListener(this)).setNegativeButton("稍后申请", null).show();
								} else if (return_data.getString("is_join").equals("N") && return_data.getString("all_auth").equals("Y")) {
									new AlertDialog.Builder(context).setTitle("报名资格不符").setMessage("该活动限社群成员参加请先入群吧").setPositiveButton("申请入群", new JoinGroupWithAuthListener(this)).setNegativeButton("稍后申请", null).show();
								} else if (return_data.getString("is_join").equals("Y") && return_data.getString("all_auth").equals("N")) {
									new AlertDialog.Builder(context).setTitle("还差一步就能报名啦").setMessage("该活动限指定社群成员参加，联系主办方修改你的社群身份后即可报名").setPositiveButton("知道了", null).show();
								} else {
									new AlertDialog.Builder(context).setTitle("提示").setMessage(jsonObject.getString("return_msg")).setPositiveButton("确定", null).show();
								}
							} else if (return_data.opt("is_auth") != null && return_data.getString("is_auth").equals("Y")) {
								// A form is parsed only when need_activity_application is Y and
								// activity_form exists. Otherwise isLoaded and items are reset, so
								// form data from an earlier run is not passed on.
								if (return_data.opt("need_activity_application") != null && return_data.getString("need_activity_application").equals("Y") && return_data.opt("activity_form") != null) {
									activity.isLoaded = true;
									activity.items = new ArrayList<MediaInfo>();
									// Each element's keys are copied onto MediaInfo setters with
									// different names: id to title, must_flag to url, fields to
									// thumbnail, fields_name to description and fields_type to
									// author. JSON null becomes Java null.
									JSONArray jsonArray = new JSONArray(return_data.getString("activity_form"));
									for (int i = 0; i < jsonArray.length(); i++) {
										MediaInfo mediaInfo = new MediaInfo();
										mediaInfo.setTitle(jsonArray.getJSONObject(i).isNull("id") ? null : jsonArray.getJSONObject(i).getString("id"));
										mediaInfo.setUrl(jsonArray.getJSONObject(i).isNull("must_flag") ? null : jsonArray.getJSONObject(i).getString("must_flag"));
										mediaInfo.setThumbnail(jsonArray.getJSONObject(i).isNull("fields") ? null : jsonArray.getJSONObject(i).getString("fields"));
										mediaInfo.setDescription(jsonArray.getJSONObject(i).isNull("fields_name") ? null : jsonArray.getJSONObject(i).getString("fields_name"));
										mediaInfo.setAuthor(jsonArray.getJSONObject(i).isNull("fields_type") ? null : jsonArray.getJSONObject(i).getString("fields_type"));
										// Field types 3 and 4 carry a list array, stored as
										// videos; list ["A","B"] gives videos {"A","B"}. A type 3
										// or 4 entry without list throws JSONException.
										if (!jsonArray.getJSONObject(i).isNull("fields_type") && (jsonArray.getJSONObject(i).getString("fields_type").equals("3") || jsonArray.getJSONObject(i).getString("fields_type").equals("4"))) {
											final JSONArray jArr = new JSONArray(jsonArray.getJSONObject(i).getString("list"));
											final String[] strings = new String[jArr.length()];
											for (int index = 0; index < jArr.length(); index++) {
												strings[index] = jArr.isNull(index) ? null : jArr.getString(index);
											}
											mediaInfo.setVideos(strings);
										}
										// oldValue always fills images, and it also fills tags
										// unless fields_type is 2. A type 2 entry with oldValue
										// ["x"] gets images {"x"} and no tags.
										if (jsonArray.getJSONObject(i).opt("oldValue") != null) {
											final JSONArray jArr = new JSONArray(jsonArray.getJSONObject(i).getString("oldValue"));
											final String[] strings = new String[jArr.length()];
											for (int index = 0; index < jArr.length(); index++) {
												strings[index] = jArr.isNull(index) ? null : jArr.getString(index);
											}
											mediaInfo.setImages(strings);
											if(jsonArray.getJSONObject(i).opt("fields_type") == null || !jsonArray.getJSONObject(i).getString("fields_type").equals("2")){
												mediaInfo.setTags(strings);
											}
										}
										activity.items.add(mediaInfo);
									}
								} else {
									activity.isLoaded = false;
									activity.items = null;
								}
								// The same extras are sent whether or not a form was parsed, and
								// has_reg_form says whether reg_forms holds a list or null.
								Intent intent = new Intent();
								intent.putExtra("come_from", "ActivityDetails");
								intent.putExtra("activity", activity.activity);
								intent.putExtra("has_reg_form", activity.isLoaded);
								intent.putExtra("reg_forms", activity.items);
								intent.setClass(context, ActivityTempActivity.class);
								activity.startActivityForResult(intent, 1);
							} else {
								new AlertDialog.Builder(context).setTitle("提示").setMessage(jsonObject.getString("return_msg")).setPositiveButton("确定", null).show();
							}
						} else {
							new AlertDialog.Builder(context).setTitle("提示").setMessage(jsonObject.getString("return_msg")).setPositiveButton("确定", null).show();
						}
					} else {
						Toast.makeText(context, jsonObject.getString("login_msg"), Toast.LENGTH_SHORT).show();
					}
				} else {
					// The stored login users are cleared before the main screen is opened. The
					// context must be an Activity for the cast to succeed.
					Toast.makeText(context, jsonObject.getString("login_msg"), Toast.LENGTH_SHORT).show();
					activity.accountManager.clearLoginUsers();
					ImageUtils.startMainActivity((Activity) context);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(context, "访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Runs on the UI thread before doInBackground, so the dialog is up for the whole request.
		loadingDialog.show();
	}
}

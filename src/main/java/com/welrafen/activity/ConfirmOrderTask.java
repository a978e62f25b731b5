/*
 * Submits a ticket registration in the background and then, on the UI thread, turns the server's
 * JSON reply into navigation, dialogs or toasts. onPreExecute shows a loading dialog,
 * doInBackground posts the session, stored fields, ticket and the caller's string parameters
 * through ImageUtils.postRegistration, and onPostExecute dismisses the dialog before branching on
 * login_state and return_code. Results are written back into the TicketBuyConfirmActivity held
 * here (user, tempString, orderNo) and, when the server sends an application form, into hasForm
 * and formFieldList on this task. The dialog listeners and PayRunnable are each given this task
 * itself.
 */
package com.welrafen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.model2.MediaInfo;
import com.welrafen.model2.UserProfile;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;
import com.welrafen.model.TicketInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ConfirmOrderTask extends AsyncTask {

	/** The activity from within which the task is created. */
	TicketBuyConfirmActivity activity;
	
	/** The context from within which the task is created. */
	Context context = null;
	
	/** The user's session information. */
	private SessionInfo session = null;
	
	/** The activity to be confirmed. */
	UserProfile activityItem = null;
	
	/** The ticket to be confirmed. */
	TicketInfo ticket = null;
	
	/** Data passed along with the registration request. */
	ArrayList fields = null;
	
	/** Set when the server returns a registration form. */
	boolean hasForm = false;
	
	/** The activity's form fields. */
	ArrayList formFieldList = null;
	
	/** Progress dialog shown while the request runs. */
	private LoadingDialog progressDialog = null;
	
	/** Constructs a new ConfirmOrderTask with a given context and parameters. */
	public ConfirmOrderTask (TicketBuyConfirmActivity activity, Context context, SessionInfo session, UserProfile activityItem, TicketInfo ticket, ArrayList fields) {
		this.activity = activity;
		this.context = context;
		this.session = session;
		this.activityItem = activityItem;
		this.ticket = ticket;
		this.fields = fields;
		
		// The dialog is built here so onPreExecute only has to show it; touches outside it do not
		// close it, so it stays up until onPostExecute dismisses it.
		progressDialog = new LoadingDialog(context);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(activity.getResources().getString(R.string.progress_dialog_message_default));
	}
	
	/**
	 * Returns the raw response text, or null when postRegistration throws; the exception is
	 * printed and swallowed so onPostExecute reports it as a network failure.
	 */
	private String requestData (String... params) {
		String response = null;
		try {
			response = ImageUtils.postRegistration(this.session, this.fields, this.ticket, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * Runs off the UI thread. The cast succeeds only when the array's runtime type is String[], as
	 * when a String[] is passed straight to execute; separate arguments would arrive in an
	 * Object[] and the cast would throw.
	 */
	@Override
	protected final Object doInBackground(Object... params) {
		return requestData((String[])params);
	}
	
	/**
	 * Runs on the UI thread. A null result means the request failed. Otherwise login_state picks
	 * the path: 0, 3 or 4 log the user out and return to the main screen; 1 or 2 continue, with 2
	 * also carrying a new session id; any other value only shows login_msg.
	 */
	@Override
	protected final void onPostExecute(Object result) {
		String response = (String)result;
		super.onPostExecute(response);
		// Dismissed before any branching, so every outcome, including a failed request or
		// unparsable reply, removes the dialog.
		progressDialog.dismiss();
		if (response == null) {
			Toast.makeText(this.context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject jsonObject = new JSONObject(response);
				if (jsonObject.getString("login_state").equals("0") || jsonObject.getString("login_state").equals("3") || jsonObject.getString("login_state").equals("4")) {
					Toast.makeText(this.context, jsonObject.getString("login_msg"), Toast.LENGTH_SHORT).show();
					this.activity.accountManager.clearLoginUsers();
					ImageUtils.startMainActivity((Activity)this.context);
				} else if (jsonObject.getString("login_state").equals("1") || jsonObject.getString("login_state").equals("2")) {
					if (jsonObject.getString("login_state").equals("2")) {
						// The session id is updated for the current user id, then user is reloaded
						// from accountManager so the activity's user object carries the new id.
						this.activity.accountManager.updateSessionId(activity.user.getUserId(), jsonObject.getString("session_id"));
						activity.user = activity.accountManager.getLoginAccount();
					}
					// return_code 1 is success. return_data is read as a string and parsed again,
					// which works whether the server sends a nested object or encoded JSON text.
					if (jsonObject.getString("return_code").equals("1")) {
						JSONObject returnDataObject = new JSONObject(jsonObject.getString("return_data"));
						// Both values are kept on the activity; the result-screen intent below
						// reads them back from there.
						activity.tempString = returnDataObject.getString("need_verification");
						activity.orderNo = returnDataObject.getString("signup_admission_id");
						// share_summary is optional: absent or JSON null leaves shareSummary null,
						// and the extra is then put with a null value.
						String shareSummary = null;
						if (!returnDataObject.isNull("share_summary"))
							shareSummary = returnDataObject.getString("share_summary");
						// need_pay "1" shows the loading popup at the bottom of the window holding
						// submitLayout and starts payment after 300 ms; any other value goes
						// straight to the result screen.
						if (returnDataObject.getString("need_pay").equals("1")) {
							activity.loadingPopup.showAtLocation(activity.submitLayout, Gravity.BOTTOM, 0, 0);
							// The Handler binds to the UI thread's looper because onPostExecute
							// runs there, so PayRunnable also runs on the UI thread.
							Handler handler = new Handler();
							handler.postDelayed(new PayRunnable(this), 300);
						}
						else {
							Intent intent = new Intent();
							intent.putExtra("activity_id", activityItem.getActivityId());
							intent.putExtra("ticket", this.ticket);
							intent.putExtra("verify_flag", activity.tempString);
							intent.putExtra("signup_admission_id", activity.orderNo);
							intent.putExtra("share_summary", shareSummary);
							intent.setClass(context, TicketBuyResultActivity.class);
							context.startActivity(intent);
						}
					}
					else if (jsonObject.getString("return_code").equals("0")) {
						// return_code 0 is a failure whose reason sits in return_data. Checks run
						// in a fixed order (missing activity, deleted, expired, sold out, then
						// is_auth Y or N) and only the first match acts; with no return_data or
						// none of these flags, return_msg is shown.
						JSONObject returnData = null;
						// opt returns null for an absent key, so return_data is parsed only when
						// the key exists.
						if (jsonObject.opt("return_data") != null)
							returnData = new JSONObject(jsonObject.getString("return_data"));
						if (returnData != null && returnData.opt("is_exists") != null && returnData.getString("is_exists").equals("N"))
							new AlertDialog.Builder(this.context).setTitle("提示").setMessage(activity.getResources().getString(R.string.alert_exists)).setPositiveButton("确定", new ActivityMissingListener(this)).show();
						else if (returnData != null && returnData.opt("delete_flag") != null && returnData.getString("delete_flag").equals("Y")) {
							// A deleted activity returns to ActivityDetailsActivity with
							// what_to_do set to ActivityDeleted; CLEAR_TOP removes screens above
							// an existing instance in the task, and this screen is finished either
							// way.
							Intent intent = new Intent();
							intent.putExtra("what_to_do", "ActivityDeleted");
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					        intent.setClass(this.context, ActivityDetailsActivity.class);
					        this.context.startActivity(intent);
					        activity.finish();
						}
						else if (returnData != null && returnData.opt("is_expired") != null && returnData.getString("is_expired").equals("Y"))
							new AlertDialog.Builder(this.context).setTitle("提示").setMessage(activity.getResources().getString(R.string.alert_expired)).setPositiveButton("确定", new ActivityExpiredListener(this)).show();
						else if (returnData != null && returnData.opt("is_exceed") != null && returnData.getString("is_exceed").equals("Y"))
							new AlertDialog.Builder(this.context).setTitle("提示").setMessage(activity.getResources().getString(R.string.alert_sold_out)).setPositiveButton("知道了", new TicketsExceededListener(this)).show();
						else if (returnData != null && returnData.opt("is_auth") != null && returnData.getString("is_auth").equals("Y")) {
							// The application form is parsed only when need_activity_application
							// is Y and activity_form is present; it is kept on this task before
							// any of the error dialogs below is shown.
							if (returnData.opt("need_activity_application") != null && returnData.getString("need_activity_application").equals("Y") && returnData.opt("activity_form") != null) {
								JSONArray jsonArray = new JSONArray(returnData.getString("activity_form"));
								hasForm = true;
						        formFieldList = new ArrayList();
								for (int i = 0; i < jsonArray.length(); ++i) {
									MediaInfo formItem = new MediaInfo();
									// Each form entry is packed into a MediaInfo by reusing its
									// fields: id into title, must_flag into url, fields into
									// thumbnail, fields_name into description and fields_type into
									// author; a missing or null key stores null.
									formItem.setTitle(jsonArray.getJSONObject(i).isNull("id")?null:jsonArray.getJSONObject(i).getString("id"));
									formItem.setUrl(jsonArray.getJSONObject(i).isNull("must_flag")?null:jsonArray.getJSONObject(i).getString("must_flag"));
									formItem.setThumbnail(jsonArray.getJSONObject(i).isNull("fields")?null:jsonArray.getJSONObject(i).getString("fields"));
									formItem.setDescription(jsonArray.getJSONObject(i).isNull("fields_name")?null:jsonArray.getJSONObject(i).getString("fields_name"));
									formItem.setAuthor(jsonArray.getJSONObject(i).isNull("fields_type")?null:jsonArray.getJSONObject(i).getString("fields_type"));
									// Types 3 and 4 carry a list of choices stored as videos; for
									// example fields_type 3 with list ["A","B"] gives videos
									// {"A","B"}, with JSON nulls kept as null entries.
									if ((!jsonArray.getJSONObject(i).isNull("fields_type") && jsonArray.getJSONObject(i).getString("fields_type").equals("3")) || (jsonArray.getJSONObject(i).getString("fields_type").equals("4"))) {
										JSONArray jsonListArray = new JSONArray(jsonArray.getJSONObject(i).getString("list"));
										String[] tagList = new String[jsonListArray.length()];
										for (int j = 0; j < jsonListArray.length(); ++j)
											tagList[j] = jsonListArray.isNull(j)?null:jsonListArray.getString(j);
										formItem.setVideos(tagList);
									}
									// oldValue holds earlier answers; they are stored in images
									// and, unless fields_type is present and equal to 2, in tags
									// as well.
									if (jsonArray.getJSONObject(i).opt("oldValue") != null) {
										JSONArray jsonOldValueArray = new JSONArray(jsonArray.getJSONObject(i).getString("oldValue"));
										String[] valueList = new String[jsonOldValueArray.length()];
										for (int j = 0; j < jsonOldValueArray.length(); ++j)
											valueList[j] = jsonOldValueArray.isNull(j)?null:jsonOldValueArray.getString(j);
										formItem.setImages(valueList);
										if (jsonArray.getJSONObject(i).opt("fields_type") == null || !jsonArray.getJSONObject(i).getString("fields_type").equals("2"))
											formItem.setTags(valueList);
									}
									this.formFieldList.add(formItem);
								}
							}
							// The error keys are tested in this order and only the first present
							// one shows its dialog: err_write_signup or err_add_signup,
							// err_repeat_signup, err_stop_admission, err_no_admission,
							// err_change_price. Presence alone decides; only the price key's value
							// is read.
							if (returnData.opt("err_write_signup") != null || returnData.opt("err_add_signup") != null)
								new AlertDialog.Builder(this.context).setTitle("活动信息已更改").setMessage("主办方修改了活动信息，需重新报名").setPositiveButton("知道了", new SignupChangedListener(this)).show();
							else if (returnData.opt("err_repeat_signup") != null)
								new AlertDialog.Builder(this.context).setTitle("提示").setMessage(jsonObject.getString("return_msg")).setPositiveButton("确定", new RepeatSignupListener(this)).show();
							else if (returnData.opt("err_stop_admission") != null)
								new AlertDialog.Builder(this.context).setTitle("提示").setMessage(activity.getResources().getString(R.string.alert_admission_closed)).setPositiveButton("知道了", new AdmissionStoppedListener(this)).show();
							else if (returnData.opt("err_no_admission") != null)
								new AlertDialog.Builder(this.context).setTitle("提示").setMessage(activity.getResources().getString(R.string.alert_sold_out)).setPositiveButton("知道了", new NoAdmissionListener(this)).show();
							else if (returnData.opt("err_change_price") != null) {
								// The new price string is kept as text for PriceChangeListener,
								// which runs if the user confirms; the negative button goes to
								// GiveUpTicketListener instead.
								String newPrice = returnData.getString("err_change_price");
								long currentPrice =  ImageUtils.parseLongOrZero(this.ticket.getAdmissionPrice());
								long changedPrice = ImageUtils.parseLongOrZero(newPrice);
								// Each price at or below zero is shown as free, otherwise as the
								// currency symbol, a space and formatCents of the value; for
								// example a current price of 0 changed to 1500 reads as free
								// changed to the symbol plus formatCents(1500).
								String message = "主办方已将门票价格\n由" + (currentPrice <= 0 ? "免费" : activity.getResources().getString(R.string.rmb_symbol) + " " + ImageUtils.formatCents(currentPrice)) + "调整为" + (changedPrice <= 0 ? "免费" : activity.getResources().getString(R.string.rmb_symbol) + " " + ImageUtils.formatCents(changedPrice)) + "\n确定继续购买？";
								new AlertDialog.Builder(this.context).setTitle("提示").setMessage(message).setPositiveButton("确定", new PriceChangeListener(this, newPrice)).setNegativeButton("放弃购票", new GiveUpTicketListener(this)).show();
							}
							else 
								new AlertDialog.Builder(this.context).setTitle("提示").setMessage(jsonObject.getString("return_msg")).setPositiveButton("确定", null).show();
						} 
						else if (returnData != null && returnData.opt("is_auth") != null && returnData.getString("is_auth").equals("N")) {
							// is_auth N shows the review notice and skips all form parsing and
							// error-key handling.
							new AlertDialog.Builder(this.context).setTitle("提示").setMessage(activity.getResources().getString(R.string.alert_app_review)).setPositiveButton("知道了", new NotAuthorizedListener(this)).show();
						}
						else
							new AlertDialog.Builder(this.context).setTitle("提示").setMessage(jsonObject.getString("return_msg")).setPositiveButton("确定", null).show();
					}
					else 
						new AlertDialog.Builder(this.context).setTitle("提示").setMessage(jsonObject.getString("return_msg")).setPositiveButton("确定", null).show();
				}
				else {
					// login_state values outside 0 to 4 only show login_msg; nothing is cleared
					// and no screen is opened.
					Toast.makeText(this.context, jsonObject.getString("login_msg"), Toast.LENGTH_SHORT).show();							
				}
			} catch (JSONException e) {
				// A missing key or malformed JSON stops the remaining steps, but work already
				// done, such as an updated session id or entries added to formFieldList, stays in
				// place.
				e.printStackTrace();
				Toast.makeText(this.context, "访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		} 
	}
	
	/**
	 * Runs on the UI thread before doInBackground, so the loading dialog is visible before the
	 * request starts.
	 */
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}
}

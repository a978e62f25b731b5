/*
 * Loads the details of one activity on a background thread, then applies the JSON reply to the
 * owning ActivityDetailsActivity on the UI thread. onPreExecute shows a loading dialog, and
 * doInBackground passes the string parameters to ApiClient.getActivityDetails. onPostExecute
 * checks login_state and return_code, refreshes the session if needed, and rebuilds the activity
 * and ticket models from return_data. It then picks one bottom-bar layout and records it in
 * activityStatus. The task writes directly into the activity's package-visible fields and views.
 * On the null-reply, JSON-error and handled paths it sets the caller's VisibilityFlag enabled
 * again.
 */
package com.welrafen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.api.ApiClient;
import com.welrafen.R;
import com.welrafen.ImageUtils;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.SessionInfo;
import com.welrafen.model.TicketInfo;
import com.welrafen.playplus.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Raw AsyncTask, so parameters and result are typed Object. At run time the parameters are cast to
 * String[] and the result is the reply String, or null when the request failed.
 */
final class ActivityDetailsTask extends AsyncTask {
	/**
	 * Package-visible so FinishClickListener can reach the screen through the task and finish it.
	 */
	ActivityDetailsActivity activity;
	private Context context = null;
	private SessionInfo account = null;
	/**
	 * Flag owned by the caller; this task sets it enabled again once a reply, a null reply or a
	 * JSON error has been handled.
	 */
	private VisibilityFlag state = null;
	/**
	 * When equal to "ActivityDeleted", no loading dialog is shown or dismissed. A deleted activity
	 * then opens ActivityDeletedActivity instead of returning RESULT_OK.
	 */
	private String action = null;
	private LoadingDialog progressDialog = null;
	
	public ActivityDetailsTask(ActivityDetailsActivity activity, Context context,
			SessionInfo account, VisibilityFlag state, String action) {
		this.activity = activity;
		this.context = context;
		this.account = account;
		this.state = state;
		this.action = action;
		// Built once here so that onPreExecute and onPostExecute share the same dialog. Turning
		// off cancel-on-touch-outside stops a tap beside the dialog from closing it while the
		// request runs.
		progressDialog = new LoadingDialog(context);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setLoadingText(activity.getResources().getString(R.string.loading_data_tip));
	}
	
	/**
	 * Any exception from the API call is printed and swallowed, so the method returns null.
	 * onPostExecute reports a null result as a network failure.
	 */
	private String request(String... params) {
		String result = null;
		
		try {
			result = ApiClient.getActivityDetails(account, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		return result;
	}
	
	/**
	 * Unlike the unconditional dismiss in onPostExecute, this first checks that the dialog exists
	 * and is showing, so it can be called at any point in the task's life.
	 */
	public final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
        }
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The runtime array must really be a String[] (for example, a String[] passed to execute);
		// otherwise this cast throws ClassCastException before any request is made.
		return request((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
        // The value returned by request: the raw reply text, or null after an exception.
        String responseText = (String) result;
        super.onPostExecute(responseText);
        // Mirrors onPreExecute, which does not show the dialog for the "ActivityDeleted" action,
        // so there is nothing to dismiss in that case.
        if (action == null || !action.equals("ActivityDeleted")) {
        	progressDialog.dismiss();
        }
        // A null reply means the request threw or produced no text. The user gets a
        // network-failure toast, and the caller's flag is enabled again so it can retry.
        if (responseText == null) {
            Toast.makeText(context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
            state.setEnabled(true);
        } else {
            try {
                JSONObject obj = new JSONObject(responseText);
                // login_state "0", "3" or "4" ends the session: the server's login_msg is shown,
                // stored login data is cleared and the app returns to the main activity. "1" and
                // "2" go on to read the data; any other value only shows login_msg. getString
                // throws JSONException when the key is missing, which lands in the catch below.
                if (obj.getString("login_state").equals("0") || obj.getString("login_state").equals("3")
                		|| obj.getString("login_state").equals("4")) {
                	Toast.makeText(context, obj.getString("login_msg"), Toast.LENGTH_SHORT).show();
                	activity.accountManager.clearLoginInfo();
                    ImageUtils.startMainActivity((Activity) context);
                } else if (obj.getString("login_state").equals("1")
                		|| obj.getString("login_state").equals("2")) {
                	if (obj.getString("login_state").equals("2")) {
                		// State "2" carries a fresh session_id. It is stored for the current user
                		// and the account is reloaded, so later requests from the screen use the
                		// new session.
                		activity.accountManager.updateSessionId(activity.account.getUserId(), obj.getString("session_id"));
                		activity.account = activity.accountManager.getLoginAccount();
                	}
                	// Only return_code "1" is treated as success; any other code shows login_msg
                	// instead.
                	if (obj.getString("return_code").equals("1")) {
                		// Stops any countdown started by an earlier load before the fields are
                		// rebuilt. Its pending flag is disabled and it is marked stopped, so a
                		// reload never leaves an old timer running beside a new one started in the
                		// pay branch.
                		if (activity.dataSync != null) {
                			VisibilityFlag flag = new VisibilityFlag();
                			flag.setEnabled(false);
                			activity.dataSync.setPendingData(flag);
                			activity.dataSync.setStopped(true);
            			}
                		
                		// return_data is read with getString and parsed again. This accepts it
                		// either as a nested object or as a JSON-encoded string.
                		JSONObject returnData = new JSONObject(obj.getString("return_data"));
                		// isNull is true both for a missing key and for JSON null, so either case
                		// becomes Java null instead of the text "null".
                		String regStatus = returnData.isNull("reg_status") ? null : returnData.getString("reg_status");
                		activity.signinState = returnData.isNull("checkin_state") ? null : returnData.getString("checkin_state");
                		// activity_info counts as absent when it is missing or is an empty array
                		// or object. Checking "[]" also keeps an empty array from being parsed as
                		// an object, which would throw.
                		if (returnData.opt("activity_info") != null 
                				&& !returnData.getString("activity_info").equals("[]")
                				&& !returnData.getString("activity_info").equals("{}")) {
                			JSONObject jsonObj = new JSONObject(returnData.getString("activity_info"));
                			// The activity model is replaced as a whole on each load, so fields
                			// absent from this reply never carry over from a previous one.
                			activity.activity = new com.welrafen.model2.UserProfile();
                			activity.activity.setActivityId(jsonObj.isNull("activity_id") ? null : jsonObj.getString("activity_id"));
                			activity.activity.setGroupId(jsonObj.isNull("group_id") ? null : jsonObj.getString("group_id"));
                			activity.activity.setGroupType(jsonObj.isNull("group_type") ? null : jsonObj.getString("group_type"));
                			activity.activity.setGroupName(jsonObj.isNull("group_name") ? null : jsonObj.getString("group_name"));
                			activity.activity.setGroupLogo(jsonObj.isNull("group_logo") ? null : jsonObj.getString("group_logo"));
                			activity.activity.setTitle(jsonObj.isNull("title") ? null : jsonObj.getString("title"));
                			activity.activity.setBigTitlePic(jsonObj.isNull("big_title_pic") ? null : jsonObj.getString("big_title_pic"));
                			activity.activity.setDetails(jsonObj.isNull("details") ? null : jsonObj.getString("details"));
                			activity.activity.setStartTime(jsonObj.isNull("start_time") ? null : jsonObj.getString("start_time"));
                			activity.activity.setEndTime(jsonObj.isNull("end_time") ? null : jsonObj.getString("end_time"));
                			activity.activity.setCountry(jsonObj.isNull("country") ? null : jsonObj.getString("country"));
                			activity.activity.setProvince(jsonObj.isNull("province") ? null : jsonObj.getString("province"));
                			activity.activity.setCity(jsonObj.isNull("city") ? null : jsonObj.getString("city"));
                			activity.activity.setAddress(jsonObj.isNull("address") ? null : jsonObj.getString("address"));
                			// The share summary is captured only while the user is not marked as
                			// registered; otherwise pendingState keeps its earlier value.
                			if (!activity.isRegistered) {
                    			activity.pendingState = jsonObj.isNull("share_summary") ? null : jsonObj.getString("share_summary");
                    		}
                		} else {
                			activity.activity = null;
                		}
                		// Same empty-value rule as activity_info. A missing or empty
                		// admission_info leaves ticket null, which later selects the
                		// not-registered layouts.
                		if (returnData.opt("admission_info") != null 
                				&& !returnData.getString("admission_info").equals("[]") 
                				&& !returnData.getString("admission_info").equals("{}")) {
                			JSONObject jsonObj = new JSONObject(returnData.getString("admission_info"));
                			activity.ticket = new TicketInfo();
                			activity.ticket.setAdmissionId(jsonObj.isNull("admission_id") ? null : jsonObj.getString("admission_id"));
                			activity.ticket.setAdmissionName(jsonObj.isNull("admission_name") ? null : jsonObj.getString("admission_name"));
                			activity.ticket.setSignupAdmissionId(jsonObj.isNull("signup_admission_id") ? null : jsonObj.getString("signup_admission_id"));
                			activity.ticket.setSignupAdmissionCode(jsonObj.isNull("signup_admission_code") ? null : jsonObj.getString("signup_admission_code"));
                			activity.ticket.setSignupAdmissionQrcode(jsonObj.isNull("signup_admission_qrcode") ? null : jsonObj.getString("signup_admission_qrcode"));
                			activity.ticket.setUserName(jsonObj.isNull("user_name") ? null : jsonObj.getString("user_name"));
                			activity.ticket.setPayMoney(jsonObj.isNull("pay_money") ? null : jsonObj.getString("pay_money"));
                			activity.ticket.setPayState(jsonObj.isNull("pay_state") ? null : jsonObj.getString("pay_state"));
                			activity.ticket.setVerificationState(jsonObj.isNull("verification_state") ? null : jsonObj.getString("verification_state"));
                			activity.ticket.setWaitPaySecond(jsonObj.isNull("wait_pay_second") ? null : jsonObj.getString("wait_pay_second"));
                			activity.ticket.setCheckinState(jsonObj.isNull("checkin_state") ? null : jsonObj.getString("checkin_state"));
                			activity.ticket.setFromImport(jsonObj.isNull("from_import") ? null : jsonObj.getString("from_import"));
                		} else {
                			activity.ticket = null;
                		}
                		// shareUrl becomes "1" when the ticket's verification state is "0", "1" or
                		// "2". No path here resets it, so it stays "1" across later loads.
                		if (activity.ticket != null && activity.ticket.getVerificationState() != null
                				&& (activity.ticket.getVerificationState().equals("0")
                    					|| activity.ticket.getVerificationState().equals("1")
                    					|| activity.ticket.getVerificationState().equals("2"))) {
                    		activity.shareUrl = "1";
                    	}
                		
                		// 处理活动页各项
                		if (returnData.opt("is_exists") != null 
                				&& returnData.getString("is_exists").equals("N")) { // 活动不存在
                			// The checks run in order: missing activity, deleted, expired, then
                			// registration state, and only the first match applies. For a missing
                			// activity, the dialog's confirm button finishes the screen through
                			// FinishClickListener, and no layout is changed.
                			new AlertDialog.Builder(context).setTitle("提示")
                                    .setMessage(activity.getResources().getString(R.string.no_activity_title))
                                    .setPositiveButton("确定",
                                    		new FinishClickListener(this)).show();
        				} else if (returnData.opt("delete_flag") != null
        						&& returnData.getString("delete_flag").equals("Y")) { // 活动已被删除
        					// With the "ActivityDeleted" action the screen is replaced by
        					// ActivityDeletedActivity. Otherwise it closes with RESULT_OK so the
        					// screen that started it receives a result.
        					if (action != null && action.equals("ActivityDeleted")) {
        						Intent intent = new Intent();
    							intent.setClass(context, ActivityDeletedActivity.class);
    							activity.startActivity(intent);
    							activity.finish();
            				} else {
            					activity.setResult(Activity.RESULT_OK);
            					activity.finish();
            				}
        				} else if (returnData.opt("is_expired") != null
        						&& returnData.getString("is_expired").equals("Y")) { // 活动已结束
        					// Expired activity: the yellow info panel shows the end text, and the
        					// action bar is hidden. activityStatus is set to null, so no bottom
        					// action is bound.
        					activity.priceText.setText(activity.getResources().getString(R.string.button_activity_end));
                			activity.priceText.setTextColor(activity.getResources().getColor(R.color.colorWords_Blue));
                			activity.statusText.setText("");
                			activity.statusText.setTextColor(activity.getResources().getColor(R.color.colorWords_Blue));
                			activity.statusText.setVisibility(View.GONE);
                			activity.infoLayout.setBackgroundResource(R.drawable.yellow_info_background);
                			activity.infoLayout.setVisibility(View.VISIBLE);
                			activity.leftText.setText("");
                			activity.rightText.setText("");
                			activity.rightText.setVisibility(View.GONE);
                			activity.actionLayout.setVisibility(View.GONE);
                			activity.activityStatus = null;
                			activity.setupSlideMenu(true);
                        } else {
        					// No ticket means the user has not registered. The layout then depends
        					// on reg_status, is_auth, is_join, is_apply and all_auth, tested in
        					// that order.
        					if (activity.ticket == null) { // 用户未报名
                    			// reg_status "Y" wins even without a ticket, offering the e-ticket
                    			// view.
                    			if (regStatus != null && regStatus.equals("Y")) {
                    				activity.priceText.setText("");
                        			activity.priceText.setTextColor(activity.getResources().getColor(R.color.dialog_gray_text));
                        			activity.statusText.setText("");
                        			activity.statusText.setTextColor(activity.getResources().getColor(R.color.dialog_gray_text));
                        			activity.statusText.setVisibility(View.GONE);
                        			activity.infoLayout.setBackgroundResource(R.drawable.gray_info_background);
                        			activity.infoLayout.setVisibility(View.GONE);
                                	activity.leftText.setText(activity.getResources().getString(R.string.button_view_eticket));
                                	activity.rightText.setText("");
                                	activity.rightText.setVisibility(View.GONE);
                                	activity.actionLayout.setVisibility(View.VISIBLE);
                                	activity.activityStatus = "ViewETicket";
                            		activity.setupSlideMenu(true);
                    			} else if (returnData.opt("is_auth") != null
                    					&& returnData.getString("is_auth").equals("Y")) {
                    				activity.priceText.setText("");
                                	activity.priceText.setTextColor(activity.getResources().getColor(R.color.dialog_gray_text));
                                	activity.statusText.setText("");
                                	activity.statusText.setTextColor(activity.getResources().getColor(R.color.dialog_gray_text));
                                	activity.statusText.setVisibility(View.GONE);
                                	activity.infoLayout.setBackgroundResource(R.drawable.gray_info_background);
                                	activity.infoLayout.setVisibility(View.GONE);
                                	activity.leftText.setText(activity.getResources().getString(R.string.button_want_to_reg));
                                	activity.rightText.setText("");
                                	activity.rightText.setVisibility(View.GONE);
                                	activity.actionLayout.setVisibility(View.VISIBLE);
                                	activity.activityStatus = "WantToReg";
                                	activity.setupSlideMenu(true);
                    			} else if (returnData.opt("is_auth") != null
                    					&& returnData.getString("is_auth").equals("N")
                    					&& returnData.getString("is_join").equals("N")
                    					&& returnData.getString("is_apply").equals("Y")
                    					&& returnData.getString("all_auth").equals("Y")) {
                    				// is_auth, is_join and is_apply of "N", "N", "Y" hide the
                    				// action bar and show the apply text on a yellow panel.
                    				// all_auth picks the allowed text here and the declined text
                    				// in the next branch. is_join, is_apply and all_auth are read
                    				// with getString, so a missing key throws JSONException and
                    				// ends in the retry toast.
                    				activity.priceText.setText(activity.getResources().getString(R.string.button_apply));
                        			activity.priceText.setTextColor(activity.getResources().getColor(R.color.colorWords_Blue));
                        			activity.statusText.setText(activity.getResources().getString(R.string.button_want_to_reg_allowed));
                        			activity.statusText.setTextColor(activity.getResources().getColor(R.color.colorWords_Blue));
                        			activity.statusText.setVisibility(View.VISIBLE);
                        			activity.infoLayout.setBackgroundResource(R.drawable.yellow_info_background);
                        			activity.infoLayout.setVisibility(View.VISIBLE);
                        			activity.leftText.setText("");
                        			activity.rightText.setText("");
                        			activity.rightText.setVisibility(View.GONE);
                        			activity.actionLayout.setVisibility(View.GONE);
                        			activity.activityStatus = null;
                    				activity.setupSlideMenu(true);
                    			} else if (returnData.opt("is_auth") != null
                    					&& returnData.getString("is_auth").equals("N")
                    					&& returnData.getString("is_join").equals("N")
                    					&& returnData.getString("is_apply").equals("Y")
                    					&& returnData.getString("all_auth").equals("N")) {
                    				// Same layout as the branch above, but all_auth "N" shows the
                    				// declined status text.
                    				activity.priceText.setText(activity.getResources().getString(R.string.button_apply));
                        			activity.priceText.setTextColor(activity.getResources().getColor(R.color.colorWords_Blue));
                        			activity.statusText.setText(activity.getResources().getString(R.string.button_want_to_reg_declined));
                        			activity.statusText.setTextColor(activity.getResources().getColor(R.color.colorWords_Blue));
                        			activity.statusText.setVisibility(View.VISIBLE);
                        			activity.infoLayout.setBackgroundResource(R.drawable.yellow_info_background);
                        			activity.infoLayout.setVisibility(View.VISIBLE);
                        			activity.leftText.setText("");
                        			activity.rightText.setText("");
                        			activity.rightText.setVisibility(View.GONE);
                        			activity.actionLayout.setVisibility(View.GONE);
                        			activity.activityStatus = null;
                    				activity.setupSlideMenu(true);
                    			} else if (returnData.opt("is_auth") != null
                    					&& returnData.getString("is_auth").equals("N")
                    					&& returnData.getString("is_join").equals("N")
                    					&& returnData.getString("is_apply").equals("N")) {
                    				// With is_apply "N", registration is offered. all_auth chooses
                    				// the tip shown in rightText; both branches assign statusTip,
                    				// so the tip view ends up visible.
                    				String statusTip = null;
                    				if (returnData.getString("all_auth").equals("Y")) {
                    					statusTip = activity.getResources().getString(R.string.button_want_to_reg_allowed);
                    				} else {
                    					statusTip = activity.getResources().getString(R.string.button_want_to_reg_declined);
                    				}
                    				activity.priceText.setText("");
                        			activity.priceText.setTextColor(activity.getResources().getColor(R.color.dialog_gray_text));
                        			activity.statusText.setText("");
                        			activity.statusText.setTextColor(activity.getResources().getColor(R.color.dialog_gray_text));
                        			activity.statusText.setVisibility(View.GONE);
                        			activity.infoLayout.setBackgroundResource(R.drawable.gray_info_background);
                        			activity.infoLayout.setVisibility(View.GONE);
                                	activity.leftText.setText("我要报名");
                                	activity.rightText.setText(statusTip);
                                	activity.rightText.setVisibility(statusTip != null ? View.VISIBLE : View.GONE);
                                	activity.actionLayout.setVisibility(View.VISIBLE);
                                	activity.activityStatus = "WantToReg";
                                	activity.setupSlideMenu(true);
                    			} else if (returnData.opt("is_auth") != null
                    					&& returnData.getString("is_auth").equals("N")
                    					&& returnData.getString("is_join").equals("Y")
                    					&& returnData.getString("all_auth").equals("N")) {
                    				// is_join "Y" with all_auth "N" offers registration with the
                    				// declined tip. is_join "Y" with all_auth "Y" matches no
                    				// branch and falls to the default below.
                    				activity.priceText.setText("");
                        			activity.priceText.setTextColor(activity.getResources().getColor(R.color.dialog_gray_text));
                        			activity.statusText.setText("");
                        			activity.statusText.setTextColor(activity.getResources().getColor(R.color.dialog_gray_text));
                        			activity.statusText.setVisibility(View.GONE);
                        			activity.infoLayout.setBackgroundResource(R.drawable.gray_info_background);
                        			activity.infoLayout.setVisibility(View.GONE);
                                	activity.leftText.setText("我要报名");
                                	activity.rightText.setText(activity.getResources().getString(R.string.button_want_to_reg_declined));
                                	activity.rightText.setVisibility(View.VISIBLE);
                                	activity.actionLayout.setVisibility(View.VISIBLE);
                                	activity.activityStatus = "WantToReg";
                                	activity.setupSlideMenu(true);
                    			} else {
                    				// Default for the not-registered case, also reached when
                    				// is_auth is missing: plain registration offer.
                    				activity.priceText.setText("");
                        			activity.priceText.setTextColor(activity.getResources().getColor(R.color.dialog_gray_text));
                        			activity.statusText.setText("");
                        			activity.statusText.setTextColor(activity.getResources().getColor(R.color.dialog_gray_text));
                        			activity.statusText.setVisibility(View.GONE);
                        			activity.infoLayout.setBackgroundResource(R.drawable.gray_info_background);
                        			activity.infoLayout.setVisibility(View.GONE);
                                	activity.leftText.setText(activity.getResources().getString(R.string.button_want_to_reg));
                                	activity.rightText.setText("");
                                	activity.rightText.setVisibility(View.GONE);
                                	activity.actionLayout.setVisibility(View.VISIBLE);
                                	activity.activityStatus = "WantToReg";
                                	activity.setupSlideMenu(true);
                    			}
                    		} else if (activity.ticket != null) { // 用户已报名
                    			// Ticket present, pay_state "0": payment is pending. The price
                    			// panel is shown with a go-to-pay action and a countdown built
                    			// from wait_pay_second.
                    			if (activity.ticket.getPayState() != null && activity.ticket.getPayState().equals("0")) { // 付款中
                            		// The same second count fills the countdown text and seeds the
                            		// countdown runnable. For example, 90 gives
                            		// DateUtils.formatMinutesSeconds(90) in the text and 90 as
                            		// secondsLeft.
                            		int waitSeconds = ImageUtils.parseIntOrZero(activity.ticket.getWaitPaySecond());
                            		activity.priceText.setText(activity.getResources().getString(R.string.button_need_to_pay));
                            		activity.priceText.setTextColor(activity.getResources().getColor(R.color.dialog_gray_text));
                            		activity.statusText.setText("");
                            		activity.statusText.setTextColor(activity.getResources().getColor(R.color.dialog_gray_text));
                            		activity.statusText.setVisibility(View.GONE);
                            		activity.infoLayout.setBackgroundResource(R.drawable.gray_info_background);
                            		activity.infoLayout.setVisibility(View.VISIBLE);
                                	activity.leftText.setText(activity.getResources().getString(R.string.button_go_to_pay));
                                	activity.rightText.setText(activity.getResources().getString(R.string.text_pay_count_down)
                                			+ DateUtils.formatMinutesSeconds(waitSeconds));
                                	activity.rightText.setVisibility(View.VISIBLE);
                                	activity.actionLayout.setVisibility(View.VISIBLE);
                                	activity.activityStatus = "GoToPay";
                                	activity.setupSlideMenu(true);
                                	// A new runnable replaces dataSync, set to running with an
                                	// enabled pending flag, and runs on its own thread. The stop
                                	// block near the start of a successful reload halts it before
                                	// the next layout is chosen.
                                	activity.dataSync = new CountdownRunnable(activity);
                                	activity.dataSync.setSecondsLeft(waitSeconds);
                                	activity.dataSync.setStopped(false);
            						VisibilityFlag pendingData = new VisibilityFlag();
            						pendingData.setEnabled(true);
            						activity.dataSync.setPendingData(pendingData);
            						new Thread(activity.dataSync).start();
                            	} else if (activity.ticket.getPayState() != null
                            			&& activity.ticket.getPayState().equals("4")
                            			&& activity.ticket.getVerificationState() != null
                            			&& activity.ticket.getVerificationState().equals("3")) {
                            		// Pay and verification states are matched as pairs. (4,3),
                            		// (1,3), (1,1) and (4,1) show the e-ticket action; (4,0) and
                            		// (1,0) show the free-registration price with a cancel action.
                            		// Any other pair, or a null pay_state, falls to the
                            		// registration offer at the end.
                            		activity.priceText.setText("");
                                	activity.priceText.setTextColor(activity.getResources().getColor(R.color.dialog_gray_text));
                                	activity.statusText.setText("");
                                	activity.statusText.setTextColor(activity.getResources().getColor(R.color.dialog_gray_text));
                                	activity.statusText.setVisibility(View.GONE);
                                	activity.infoLayout.setBackgroundResource(R.drawable.gray_info_background);
                                	activity.infoLayout.setVisibility(View.GONE);
                                	activity.leftText.setText(activity.getResources().getString(R.string.button_view_eticket));
                                	activity.rightText.setText("");
                                	activity.rightText.setVisibility(View.GONE);
                                    activity.actionLayout.setVisibility(View.VISIBLE);
                                    activity.activityStatus = "ViewETicket";
                                    activity.setupSlideMenu(true);
                            	} else if (activity.ticket.getPayState() != null 
                            			&& activity.ticket.getPayState().equals("1")
                            			&& activity.ticket.getVerificationState() != null
                            			&& activity.ticket.getVerificationState().equals("3")) {
                            		activity.priceText.setText("");
                                	activity.priceText.setTextColor(activity.getResources().getColor(R.color.dialog_gray_text));
                                	activity.statusText.setText("");
                                	activity.statusText.setTextColor(activity.getResources().getColor(R.color.dialog_gray_text));
                                	activity.statusText.setVisibility(View.GONE);
                                	activity.infoLayout.setBackgroundResource(R.drawable.gray_info_background);
                                	activity.infoLayout.setVisibility(View.GONE);
                                	activity.leftText.setText(activity.getResources().getString(R.string.button_view_eticket));
                                	activity.rightText.setText("");
                                	activity.rightText.setVisibility(View.GONE);
                                    activity.actionLayout.setVisibility(View.VISIBLE);
                                    activity.activityStatus = "ViewETicket";
                                    activity.setupSlideMenu(true);
                            	} else if (activity.ticket.getPayState() != null
                            			&& activity.ticket.getPayState().equals("1")
                            			&& activity.ticket.getVerificationState() != null
                            			&& activity.ticket.getVerificationState().equals("1")) {
                            		activity.priceText.setText("");
                                	activity.priceText.setTextColor(activity.getResources().getColor(R.color.dialog_gray_text));
                                	activity.statusText.setText("");
                                	activity.statusText.setTextColor(activity.getResources().getColor(R.color.dialog_gray_text));
                                	activity.statusText.setVisibility(View.GONE);
                                	activity.infoLayout.setBackgroundResource(R.drawable.gray_info_background);
                                	activity.infoLayout.setVisibility(View.GONE);
                                	activity.leftText.setText(activity.getResources().getString(R.string.button_view_eticket));
                                	activity.rightText.setText("");
                                	activity.rightText.setVisibility(View.GONE);
                                    activity.actionLayout.setVisibility(View.VISIBLE);
                                    activity.activityStatus = "ViewETicket";
                                    activity.setupSlideMenu(true);
                            	} else if (activity.ticket.getPayState() != null
                            			&& activity.ticket.getPayState().equals("4")
                            			&& activity.ticket.getVerificationState() != null
                            			&& activity.ticket.getVerificationState().equals("1")) {
                            		activity.priceText.setText("");
                                	activity.priceText.setTextColor(activity.getResources().getColor(R.color.dialog_gray_text));
                                	activity.statusText.setText("");
                                	activity.statusText.setTextColor(activity.getResources().getColor(R.color.dialog_gray_text));
                                	activity.statusText.setVisibility(View.GONE);
                                	activity.infoLayout.setBackgroundResource(R.drawable.gray_info_background);
                                	activity.infoLayout.setVisibility(View.GONE);
                                	activity.leftText.setText(activity.getResources().getString(R.string.button_view_eticket));
                                	activity.rightText.setText("");
                                	activity.rightText.setVisibility(View.GONE);
                                    activity.actionLayout.setVisibility(View.VISIBLE);
                                    activity.activityStatus = "ViewETicket";
                                    activity.setupSlideMenu(true);
                            	} else if (activity.ticket.getPayState() != null
                            			&& activity.ticket.getPayState().equals("4")
                            			&& activity.ticket.getVerificationState() != null
                            			&& activity.ticket.getVerificationState().equals("0")) {
                            		// pay_state "4" with verification "0" keeps the info panel
                            		// visible and binds "CancelReg".
                            		activity.priceText.setText(activity.getResources().getString(R.string.button_free_reg));
                                	activity.priceText.setTextColor(activity.getResources().getColor(R.color.dialog_gray_text));
                        			activity.statusText.setText("");
                        			activity.statusText.setTextColor(activity.getResources().getColor(R.color.dialog_gray_text));
                        			activity.statusText.setVisibility(View.GONE);
                        			activity.infoLayout.setBackgroundResource(R.drawable.gray_info_background);
                        			activity.infoLayout.setVisibility(View.VISIBLE);
                        			activity.leftText.setText(activity.getResources().getString(R.string.button_already_reg_2));
                                	activity.rightText.setText("");
                                	activity.rightText.setVisibility(View.GONE);
                                	activity.actionLayout.setVisibility(View.VISIBLE);
                                	activity.activityStatus = "CancelReg";
                                	activity.setupSlideMenu(true);
                            	} else if (activity.ticket.getPayState() != null 
                            			&& activity.ticket.getPayState().equals("1") 
                            			&& activity.ticket.getVerificationState() != null
                            			&& activity.ticket.getVerificationState().equals("0")) {
                            		// pay_state "1" with verification "0" shows the same layout as
                            		// the branch above.
                            		activity.priceText.setText(activity.getResources().getString(R.string.button_free_reg));
                                	activity.priceText.setTextColor(activity.getResources().getColor(R.color.dialog_gray_text));
                        			activity.statusText.setText("");
                        			activity.statusText.setTextColor(activity.getResources().getColor(R.color.dialog_gray_text));
                        			activity.statusText.setVisibility(View.GONE);
                        			activity.infoLayout.setBackgroundResource(R.drawable.gray_info_background);
                        			activity.infoLayout.setVisibility(View.VISIBLE);
                        			activity.leftText.setText(activity.getResources().getString(R.string.button_already_reg_2));
                                	activity.rightText.setText("");
                                	activity.rightText.setVisibility(View.GONE);
                                	activity.actionLayout.setVisibility(View.VISIBLE);
                                	activity.activityStatus = "CancelReg";
                                	activity.setupSlideMenu(true);
                            	} else {
                            		// Fallback for a ticket whose states match none of the pairs
                            		// above, including a null pay_state or verification state.
                            		activity.priceText.setText("");
                        			activity.priceText.setTextColor(activity.getResources().getColor(R.color.dialog_gray_text));
                        			activity.statusText.setText("");
                        			activity.statusText.setTextColor(activity.getResources().getColor(R.color.dialog_gray_text));
                        			activity.statusText.setVisibility(View.GONE);
                        			activity.infoLayout.setBackgroundResource(R.drawable.gray_info_background);
                        			activity.infoLayout.setVisibility(View.GONE);
                                	activity.leftText.setText(activity.getResources().getString(R.string.button_want_to_reg));
                        			activity.rightText.setText("");
                        			activity.rightText.setVisibility(View.GONE);
                                	activity.actionLayout.setVisibility(View.VISIBLE);
                                	activity.activityStatus = "WantToReg";
                                	activity.setupSlideMenu(true);
                            	}
                    		}
                		}
                		// The back button, content and bottom bar are only revealed when hasLoaded
                		// is already true. This task never sets it, so the screen must have set it
                		// first.
                		if (activity.hasLoaded) {
                			activity.backButton.setVisibility(View.VISIBLE);
                			activity.rootLayout.setVisibility(View.VISIBLE);
                			activity.bottomBarLayout.setVisibility(View.VISIBLE);
                		}
                	} else {  
                        Toast.makeText(context, obj.getString("login_msg"), 
                        		Toast.LENGTH_SHORT).show();
                    }
                } else { 
                    Toast.makeText(context, obj.getString("login_msg"), 
                    		Toast.LENGTH_SHORT).show();
                }
                // Reached after any login_state or return_code branch, including the finishing
                // ones, so the caller's flag is enabled again for a later reload.
                state.setEnabled(true);
            } catch (JSONException e) {
            	// Raised by a reply that is not valid JSON or that lacks a key read with
            	// getString. Fields already assigned before the failure keep their new values.
            	e.printStackTrace();
            	Toast.makeText(context, "访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
            	state.setEnabled(true);
            }
        }
    }
    
	@Override
	protected final void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground, so the dialog is visible while the request
        // is in flight. With the "ActivityDeleted" action nothing is shown.
        if (action == null || !action.equals("ActivityDeleted")) {
        	progressDialog.show();
        }
    }
	
}

/*
 * Runs the signup check for one ticket. onPreExecute shows a loading dialog, doInBackground posts
 * the registration request with the session and the ticket, and onPostExecute parses the JSON
 * reply on the UI thread. The reply is routed first by login_state, then by return_code, then by
 * flags inside return_data. Each route ends in a screen change, a toast or an alert dialog. The
 * dialog listeners of this package receive this task and read its package-private activity,
 * context and activityInfo fields to either reload the ticket types or leave the screen.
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
import com.welrafen.model2.UserProfile;
import com.welrafen.model2.MediaInfo;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;
import com.welrafen.model.TicketInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks whether the chosen ticket type can be signed up for and handles the result
 *
 */
final class SignupCheckTask extends AsyncTask {
    /**
     * Current activity
     */
    TicketTypeActivity activity = null;
    /**
     * The context for creating dialog
     */
    Context context = null;
    /**
     * Session passed to the request
     */
    private SessionInfo httpRequester = null;
    /**
     * Current activity info
     */
    UserProfile activityInfo = null;
    /**
     * The ticket type want to signup
     */
    private TicketInfo ticket = null;
    /**
     * Activity has registration form or not
     */
    private boolean hasRegForms = false;
    /**
     * ArrayList of registration form
     */
    private ArrayList regForms = null;
    /**
     * The loading dialog for data loading
     */
    private LoadingDialog loadingDialog = null;

    /**
     * Constructor
     * 
     * @param activity
     * @param context
     * @param httpRequester
     * @param activityInfo
     * @param ticket
     */
    public SignupCheckTask(final TicketTypeActivity activity,
            final Context context,
            final SessionInfo httpRequester,
            final UserProfile activityInfo,
            final TicketInfo ticket) {
        super();
        this.activity = activity;
        this.context = context;
        this.httpRequester = httpRequester;
        this.activityInfo = activityInfo;
        this.ticket = ticket;
        // The dialog is built once here, so onPreExecute only has to show it. Touches outside it
        // cannot close it, so it stays until onPostExecute dismisses it.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setMessage(activity.getResources().getString(R.string.dialog_message_loading));
    }

    /**
     * Sending request and get result
     * 
     * @param params
     * @return result
     */
    private String sendRequest(final String... params) {
        String result = null;
        try {
            // The second argument is passed as null alongside the ticket and the string params.
            // Any exception is printed and leaves result null, which onPostExecute reports as a
            // network failure.
            result = ImageUtils.postRegistration(httpRequester, null, ticket, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected final Object doInBackground(final Object... params) {
        // The Object varargs are cast to String[], which holds when execute is given a String
        // array; other arguments throw ClassCastException here.
        return sendRequest((String[]) params);
    }

    @Override
    protected final void onPostExecute(final Object result) {
        String resultString = (String) result;
        super.onPostExecute(resultString);
        // Dismissed before any branch, so the dialog closes for a null reply, a malformed reply
        // and every parsed reply alike.
        loadingDialog.dismiss();
        // A null result comes from a failed or empty request in sendRequest; only a toast about
        // the network connection is shown and the screen stays.
        if (resultString == null) {
            Toast.makeText(context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONObject object = new JSONObject(resultString);
                // login_state 0, 3 or 4 ends the login: login_msg is shown, the stored login users
                // are cleared and the main activity is started. The context is cast to Activity,
                // so it must be one here.
                if (object.getString("login_state").equals("0")
                        || object.getString("login_state").equals("3")
                        || object.getString("login_state").equals("4")) {
                    Toast.makeText(context, object.getString("login_msg"), Toast.LENGTH_SHORT).show();
                    activity.accountManager.clearLoginUsers();
                    ImageUtils.startMainActivity((Activity) context);
                } else if (object.getString("login_state").equals("1")
                        || object.getString("login_state").equals("2")) {
                    // State 2 carries a new session id. It is saved for the current user and the
                    // activity's sessionInfo is reloaded before return_code is read; state 1 skips
                    // this step.
                    if (object.getString("login_state").equals("2")) {
                        activity.accountManager.updateSessionToken(activity.sessionInfo.getUserId(),
                                object.getString("session_id"));
                        activity.sessionInfo = activity.accountManager.getLoginAccount();
                    }
                    // return_code 1 means the signup went through. return_data is a JSON string
                    // inside the reply, so it is parsed a second time.
                    if (object.getString("return_code").equals("1")) {
                        JSONObject dataObject = new JSONObject(object.getString("return_data"));
                        // need_verification and signup_admission_id are required keys here; a
                        // missing one throws JSONException and ends in the retry toast.
                        String verifyFlag = dataObject.getString("need_verification");
                        String signupId = dataObject.getString("signup_admission_id");
                        String shareSummary = null;
                        // share_summary is optional. A missing or JSON-null value leaves
                        // shareSummary null, and that null is still put into the result intent.
                        if (dataObject.isNull("share_summary") == false) {
                            shareSummary = dataObject.getString("share_summary");
                        }
                        // When need_pay is 1, return_msg is shown as a long toast,
                        // ActivityTempActivity is brought back and this screen is finished, so no
                        // result screen is opened.
                        if (dataObject.getString("need_pay").equals("1")) {
                            Toast.makeText(context, object.getString("return_msg"), Toast.LENGTH_LONG).show();
                            Intent nIntent = new Intent();
                            nIntent.putExtra("come_from", "TicketType");
                            nIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            nIntent.setClass(context, ActivityTempActivity.class);
                            activity.startActivity(nIntent);
                            activity.finish();
                        } else {
                            // Otherwise TicketBuyResultActivity receives the activity id, the
                            // ticket, the verification flag, the admission id and the share
                            // summary. It is started without finish, so this screen stays below
                            // it.
                            Intent nIntent = new Intent();
                            nIntent.putExtra("activity_id", activityInfo.getActivityId());
                            nIntent.putExtra("ticket", ticket);
                            nIntent.putExtra("verify_flag", verifyFlag);
                            nIntent.putExtra("signup_admission_id", signupId);
                            nIntent.putExtra("share_summary", shareSummary);
                            nIntent.setClass(context, TicketBuyResultActivity.class);
                            context.startActivity(nIntent);
                        }
                    } else if (object.getString("return_code").equals("0")) {
                        // For return_code 0 the reason comes from flags in return_data. When
                        // return_data is absent, dataObject stays null, every flag test below
                        // fails and the final plain return_msg dialog is shown.
                        JSONObject dataObject = null;
                        if (object.opt("return_data") != null) {
                            dataObject = new JSONObject(object.getString("return_data"));
                        }
                        // Flags are tested in a fixed order: is_exists N, delete_flag Y,
                        // is_expired Y, is_exceed Y, then is_auth Y or N. Only the first match is
                        // handled; for example, a reply with both is_expired Y and is_exceed Y
                        // shows only the expired dialog.
                        if (dataObject != null && dataObject.opt("is_exists") != null
                                && dataObject.getString("is_exists").equals("N")) {
                            // The dialog itself changes nothing. Its listener opens
                            // ActivityDetailsActivity and finishes this screen only when the
                            // button is pressed.
                            new AlertDialog.Builder(context)
                                    .setTitle("提示")
                                    .setMessage(activity.getResources().getString(R.string.signup_activity_not_exists_error_message))
                                    .setPositiveButton("确定", new NoExistsDialogListener(this)).show();
                        } else if (dataObject != null && dataObject.opt("delete_flag") != null
                                && dataObject.getString("delete_flag").equals("Y")) {
                            // A deleted activity goes straight to ActivityDetailsActivity with
                            // what_to_do ActivityDeleted and closes this screen, with no dialog.
                            Intent nIntent = new Intent();
                            nIntent.putExtra("what_to_do", "ActivityDeleted");
                            nIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            nIntent.setClass(context, ActivityDetailsActivity.class);
                            context.startActivity(nIntent);
                            activity.finish();
                        } else if (dataObject != null && dataObject.opt("is_expired") != null
                                && dataObject.getString("is_expired").equals("Y")) {
                            // The expired dialog's listener leaves for ActivityTempActivity; the
                            // ticket list is not reloaded.
                            new AlertDialog.Builder(context)
                                    .setTitle("提示")
                                    .setMessage(activity.getResources().getString(R.string.signup_activity_is_expired_error_message))
                                    .setPositiveButton("确定", new ExpiredDialogListener(this)).show();
                        } else if (dataObject != null && dataObject.opt("is_exceed") != null
                                && dataObject.getString("is_exceed").equals("Y")) {
                            // The exceeded dialog's listener reloads the ticket types in place
                            // instead of leaving the screen.
                            new AlertDialog.Builder(context)
                                    .setTitle("提示")
                                    .setMessage(
                                            activity.getResources().getString(
                                                    R.string.signup_ticket_is_exceed_error_message))
                                    .setPositiveButton("知道了", new ExceedDialogReloadListener(this)).show();
                        } else if (dataObject != null && dataObject.opt("is_auth") != null
                                && dataObject.getString("is_auth").equals("Y")) {
                            // The registration form is parsed only when need_activity_application
                            // is Y and activity_form exists. activity_form is a JSON string
                            // holding an array of field objects.
                            if (dataObject.opt("need_activity_application") != null
                                    && dataObject.getString("need_activity_application").equals("Y")
                                    && dataObject.opt("activity_form") != null) {
                                JSONArray fiels = new JSONArray(dataObject.getString("activity_form"));
                                // The form state is kept on this task first. It is copied to the
                                // activity only in the err_write_signup and err_add_signup
                                // branches below.
                                hasRegForms = true;
                                regForms = new ArrayList();
                                for (int i = 0; i < fiels.length(); i++) {
                                    // Each form field is stored in a MediaInfo: id goes to title,
                                    // must_flag to url, fields to thumbnail, fields_name to
                                    // description and fields_type to author. A missing or null key
                                    // stores null.
                                    MediaInfo form = new MediaInfo();
                                    form.setTitle(fiels.getJSONObject(i).isNull("id") == true ? null : fiels
                                            .getJSONObject(i).getString("id"));
                                    form.setUrl(fiels.getJSONObject(i).isNull("must_flag") == true ? null : fiels
                                            .getJSONObject(i).getString("must_flag"));
                                    form.setThumbnail(fiels.getJSONObject(i).isNull("fields") == true ? null : fiels
                                            .getJSONObject(i).getString("fields"));
                                    form.setDescription(fiels.getJSONObject(i).isNull("fields_name") == true ? null : fiels
                                            .getJSONObject(i).getString("fields_name"));
                                    form.setAuthor(fiels.getJSONObject(i).isNull("fields_type") == true ? null : fiels
                                            .getJSONObject(i).getString("fields_type"));
                                    // fields_type 3 or 4 reads the JSON string under list into the
                                    // videos array, with null entries kept as null. The second
                                    // comparison reads fields_type directly, so each field is
                                    // expected to carry that key; without it JSONException ends in
                                    // the retry toast.
                                    if ((fiels.getJSONObject(i).isNull("fields_type") == false && fiels
                                            .getJSONObject(i).getString("fields_type").equals("3"))
                                            || fiels.getJSONObject(i).getString("fields_type").equals("4")) {
                                        JSONArray values = new JSONArray(fiels.getJSONObject(i).getString("list"));
                                        String[] newVideoSet = new String[values.length()];
                                        for (int j = 0; j < values.length(); j++) {
                                            newVideoSet[j] = values.isNull(j) == true ? null : values.getString(j);
                                        }
                                        form.setVideos(newVideoSet);
                                    }
                                    // When oldValue is present it becomes the images array. For
                                    // every fields_type except 2, including a missing one, the
                                    // same array object is also set as tags, so the two fields
                                    // share it.
                                    if (fiels.getJSONObject(i).opt("oldValue") != null) {
                                        JSONArray values = new JSONArray(fiels.getJSONObject(i).getString("oldValue"));
                                        String[] newTagSet = new String[values.length()];
                                        for (int j = 0; j < values.length(); j++) {
                                            newTagSet[j] = values.isNull(j) == true ? null : values.getString(j);
                                        }
                                        form.setImages(newTagSet);
                                        if (fiels.getJSONObject(i).opt("fields_type") == null
                                                || fiels.getJSONObject(i).getString("fields_type").equals("2") == false) {
                                            form.setTags(newTagSet);
                                        }
                                    }
                                    // Fields are added in server order; an empty activity_form
                                    // gives an empty list while hasRegForms is still true.
                                    regForms.add(form);
                                }
                            }
                            // A write or add signup error together with parsed forms sends the
                            // user to ActivityRegFormActivity. The forms are stored on the
                            // activity and also passed in the intent.
                            if ((dataObject.opt("err_write_signup") != null || dataObject.opt("err_add_signup") != null)
                                    && hasRegForms) {
                                activity.hasRegForms = hasRegForms;
                                activity.regForms = regForms;
                                // is_free_or_pay is true when the parsed price is zero or below.
                                // For example, a price of 50 gives false and a price of 0 gives
                                // true.
                                long price = ImageUtils.parseLongOrZero(ticket.getAdmissionPrice());
                                Intent nIntent = new Intent();
                                nIntent.putExtra("activity", activityInfo);
                                nIntent.putExtra("ticket", ticket);
                                nIntent.putExtra("is_free_or_pay", (price > 0) == true ? false : true);
                                nIntent.putExtra("reg_forms", activity.regForms);
                                nIntent.setClass(context, ActivityRegFormActivity.class);
                                context.startActivity(nIntent);
                            } else if (dataObject.opt("err_write_signup") != null
                                    || dataObject.opt("err_add_signup") != null) {
                                // The same errors without parsed forms set the activity's form
                                // state to false and null. A dialog whose button has no listener
                                // is shown, so the screen stays as it is.
                                activity.hasRegForms = hasRegForms;
                                activity.regForms = regForms;
                                new AlertDialog.Builder(context)
                                        .setTitle(activity.getResources()
                                                .getString(R.string.signup_activity_no_forms_error_title))
                                        .setMessage(
                                                activity.getResources().getString(
                                                        R.string.signup_activity_no_forms_error_message))
                                        .setPositiveButton("知道了", null).show();
                            } else if (dataObject.opt("err_repeat_signup") != null) {
                                // return_msg is shown here, and the listener leaves for
                                // ActivityTempActivity.
                                new AlertDialog.Builder(context).setTitle("提示")
                                        .setMessage(object.getString("return_msg"))
                                        .setPositiveButton("确定", new RepeatSignupDialogListener(this)).show();
                            } else if (dataObject.opt("err_stop_admission") != null) {
                                // When admission has stopped, the listener reloads the ticket
                                // types so the list reflects the current state.
                                new AlertDialog.Builder(context)
                                        .setTitle("提示")
                                        .setMessage(activity.getResources().getString(R.string.signup_stop_admission))
                                        .setPositiveButton("知道了", new StopAdmissionReloadListener(this)).show();
                            } else if (dataObject.opt("err_no_admission") != null) {
                                // Uses the same message text as the exceeded case; its listener
                                // likewise reloads the ticket types.
                                new AlertDialog.Builder(context)
                                        .setTitle("提示")
                                        .setMessage(activity.getResources().getString(R.string.signup_ticket_is_exceed_error_message))
                                        .setPositiveButton("知道了", new NoAdmissionReloadListener(this)).show();
                            } else if (dataObject.opt("err_change_price") != null) {
                                // A price change shows its own title and message, and the listener
                                // reloads the ticket types.
                                new AlertDialog.Builder(context)
                                        .setTitle(
                                                activity.getResources().getString(R.string.signup_change_price_title))
                                        .setMessage(
                                                activity.getResources()
                                                        .getString(R.string.signup_change_price_message))
                                        .setPositiveButton("知道了", new PriceChangeReloadListener(this)).show();
                            } else {
                                // Any other reply with is_auth Y shows return_msg with a button
                                // that does nothing but close the dialog.
                                new AlertDialog.Builder(context).setTitle("提示")
                                        .setMessage(object.getString("return_msg")).setPositiveButton("确定", null)
                                        .show();
                            }
                        } else if (dataObject != null && dataObject.opt("is_auth") != null
                                && dataObject.getString("is_auth").equals("N")) {
                            // is_auth N shows the no-auth message; the listener leaves for
                            // ActivityTempActivity and finishes this screen.
                            new AlertDialog.Builder(context)
                                    .setTitle("提示")
                                    .setMessage(
                                            activity.getResources()
                                                    .getString(R.string.signup_activity_no_auth_message))
                                    .setPositiveButton("知道了", new NotAuthDialogListener(this)).show();
                        } else {
                            // Reached when return_data is absent or carries none of the tested
                            // flags.
                            new AlertDialog.Builder(context).setTitle("提示").setMessage(object.getString("return_msg"))
                                    .setPositiveButton("确定", null).show();
                        }
                    } else {
                        // Any return_code other than 0 or 1 only shows return_msg.
                        new AlertDialog.Builder(context).setTitle("提示").setMessage(object.getString("return_msg"))
                                .setPositiveButton("确定", null).show();
                    }
                } else {
                    // A login_state outside 0 to 4 shows login_msg and changes nothing else.
                    Toast.makeText(context, object.getString("login_msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A missing required key or a malformed nested JSON string lands here and shows a
                // generic retry toast.
                e.printStackTrace();
                Toast.makeText(context, "访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Shown on the UI thread before doInBackground starts. It is closed only in onPostExecute.
        loadingDialog.show();
    }
}

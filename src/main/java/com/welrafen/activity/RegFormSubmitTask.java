/*
 * Submits a filled-in registration form in the background and turns the server's JSON reply into
 * the next screen or a dialog. The constructor builds a loading dialog, onPreExecute shows it,
 * doInBackground posts the form through ImageUtils.postRegistration, and onPostExecute dismisses
 * it and branches on login_state, then return_code, then the flags inside return_data. Success
 * routes to a broadcast, a payment screen or TicketBuyResultActivity. Failures open dialogs whose
 * listeners receive this task and reach back into its regFormActivity and context fields. When the
 * server sends back a revised form, the task writes hasRegForm, regFormsCopy and regForms on the
 * form activity and rebuilds the form.
 */
package com.welrafen.activity;

import android.app.Activity;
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

final class RegFormSubmitTask extends AsyncTask {

    /**
     * Package-visible so the dialog listeners, which get this task as their parent, can start
     * activities from this context and finish or set the result of the form activity.
     */
    ActivityRegFormActivity regFormActivity;
    Context context = null;
    private SessionInfo userInfo = null;
    private UserProfile activityInfo = null;
    /**
     * May be null; a null ticket selects the free-ticket branch after a successful reply.
     */
    private com.welrafen.model.TicketInfo ticket = null; 
    private ArrayList regForms = null;
    private LoadingDialog loadingDialog = null;
    
    public RegFormSubmitTask(ActivityRegFormActivity formActivity, Context context, SessionInfo user, UserProfile activity, 
        com.welrafen.model.TicketInfo ticketInfo, ArrayList regForms)
    {
        super();
        regFormActivity = formActivity;
        this.context = context;
        this.userInfo = user;
        this.activityInfo = activity;
        this.ticket = ticketInfo;
        this.regForms = regForms;
        // Built here rather than in onPreExecute so it exists before it is shown; touches outside
        // it do not dismiss it, so the user cannot drop the wait screen while the post runs.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCanceledOnTouchOutside(false);
        this.loadingDialog.setLoadingText(regFormActivity.getResources().getString(R.string.is_reging));
    }

    /**
     * Any exception from the post is printed and turned into a null result, which onPostExecute
     * reports as a connection failure instead of letting the background thread crash.
     */
    private String submitForm(String params[]) {
        String result = null;
        try {
            result = ImageUtils.postRegistration(userInfo, regForms, ticket, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    @Override
    protected final Object doInBackground(Object params[])
    {
        // The cast only succeeds when execute was given a real String[] array, for example
        // execute(new String[] { activityId }); the array is handed unchanged to postRegistration.
        return submitForm((String[])params);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        String shareSummary = null;
        result = (String)result;
        super.onPostExecute(result);
        // Dismissed before any branching, so the loading dialog goes away on every outcome,
        // including a null result and a JSON error.
        loadingDialog.dismiss();
        if(result == null)
        {
            Toast.makeText(context, "\u7F51\u7EDC\u8FDE\u63A5\u5931\u8D25\uFF0C\u8BF7\u68C0\u67E5\u7F51\u7EDC\u914D\u7F6E", Toast.LENGTH_SHORT).show();
        } else
        {
            try
            {
                JSONObject json = new JSONObject(((String) (result)));
                boolean flag;
                // login_state 0, 3 or 4 ends the session: the server message is shown, every
                // stored login is cleared and the main screen opens; the cast requires context to
                // be an Activity.
                if(json.getString("login_state").equals("0") || json.getString("login_state").equals("3") || json.getString("login_state").equals("4"))
                {
                    Toast.makeText(context, json.getString("login_msg"), Toast.LENGTH_SHORT).show();
                    regFormActivity.sessionManager.clearLoginUsers();
                    ImageUtils.startMainActivity((Activity) context);
                } else
                if(json.getString("login_state").equals("1") || json.getString("login_state").equals("2"))
                {
                    // State 2 means the request succeeded with a new session_id: the token is
                    // stored for the current user and the user is reloaded, then handling goes on
                    // exactly as for state 1.
                    if(json.getString("login_state").equals("2"))
                    {
                        regFormActivity.sessionManager.updateSessionToken(regFormActivity.user.getUserId(), json.getString("session_id"));
                        regFormActivity.user = regFormActivity.sessionManager.getLoginAccount();
                    }
                    if(json.getString("return_code").equals("1"))
                    {
                        // getString yields JSON text whether return_data arrives as a nested
                        // object or as a string, so re-parsing it handles both forms.
                        JSONObject returnData = new JSONObject(json.getString("return_data"));
                        // Without a ticket (the older paths' form) the free ticket is taken: the
                        // details screen hears Activity_Reg_Success and shows the e-ticket.
                        if(ticket == null)
                        {
                            Toast.makeText(context, json.getString("return_msg"), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.putExtra("share_summary", returnData.isNull("share_summary") ? null : returnData.getString("share_summary"));
                            intent.setAction("Activity_Reg_Success");
                            regFormActivity.sendBroadcast(intent);
                            regFormActivity.finish();
                            return;
                        }
                        // Both keys are required on this path; if one is missing, getString throws
                        // JSONException and the catch block shows its generic failure toast.
                        String verifyFlag = returnData.getString("need_verification");
                        String signUpId = returnData.getString("signup_admission_id");
                        if(!returnData.isNull("share_summary"))
                        {
                            shareSummary = returnData.getString("share_summary");
                        }
                        // need_pay equal to "1" sends the user to ActivityTempActivity, marked as
                        // coming from ActivityRegForm, and closes the form; any other value opens
                        // the result screen.
                        if(returnData.getString("need_pay").equals("1"))
                        {
                            Toast.makeText(context, json.getString("return_msg"), Toast.LENGTH_LONG).show();
                            Intent intent = new Intent();
                            intent.putExtra("come_from", "ActivityRegForm");
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setClass(context, ActivityTempActivity.class);
                            regFormActivity.startActivity(intent);
                            regFormActivity.finish();
                        } else
                        {
                            // The form activity is not finished on this path, so it stays under
                            // TicketBuyResultActivity; the ticket and the verification flag go
                            // along so the result screen can work out whether the ticket was free.
                            Intent intent = new Intent();
                            intent.putExtra("activity_id", activityInfo.getActivityId());
                            intent.putExtra("ticket", ticket);
                            intent.putExtra("verify_flag", verifyFlag);
                            intent.putExtra("signup_admission_id", signUpId);
                            intent.putExtra("share_summary", shareSummary);
                            intent.setClass(context, TicketBuyResultActivity.class);
                            context.startActivity(intent);
                        }
                    } else
                    if(json.getString("return_code").equals("0"))
                    {
                        // return_data is optional here; when it is absent, every flag test below
                        // fails and the final plain dialog shows return_msg.
                        JSONObject returnData;
                        if(json.opt("return_data") != null)
                        {
                            returnData = new JSONObject(json.getString("return_data"));
                        } else
                        {
                            returnData = null;
                        }
                        // The flags are tested in a fixed order and only the first match acts, so
                        // a reply with both is_exists=N and is_expired=Y gets only the not-exists
                        // dialog.
                        if(returnData != null && returnData.opt("is_exists") != null && returnData.getString("is_exists").equals("N"))
                        {
                            new android.app.AlertDialog.Builder(context).setTitle("\u63D0\u793A").setMessage(regFormActivity.getResources().getString(R.string.activity_not_exist)).setPositiveButton("\u786E\u5B9A", new NoExistsClickListener(this)).show();
                        } else
                        if(returnData != null && returnData.opt("delete_flag") != null && returnData.getString("delete_flag").equals("Y"))
                        {
                            Intent intent = new Intent();
                            intent.putExtra("what_to_do", "ActivityDeleted");
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setClass(context, ActivityDetailsActivity.class);
                            context.startActivity(intent);
                            regFormActivity.finish();
                        } else
                        if(returnData != null && returnData.opt("is_expired") != null && returnData.getString("is_expired").equals("Y"))
                        {
                            new android.app.AlertDialog.Builder(context).setTitle("\u63D0\u793A").setMessage(regFormActivity.getResources().getString(R.string.activity_over)).setPositiveButton("\u786E\u5B9A", new TicketTypeClickListener(this)).show();
                        } else
                        if(returnData != null && returnData.opt("is_exceed") != null && returnData.getString("is_exceed").equals("Y"))
                        {
                            new android.app.AlertDialog.Builder(context).setTitle("\u63D0\u793A").setMessage(regFormActivity.getResources().getString(R.string.activity_is_exceed_tip)).setPositiveButton("\u77E5\u9053\u4E86", new FinishResultClickListener(this)).show();
                        } else
                        if(returnData != null && returnData.opt("is_auth") != null && returnData.getString("is_auth").equals("Y"))
                        {
                            // flag becomes true only once a new form has been parsed into
                            // regFormsCopy; the branch below uses it to choose between rebuilding
                            // the form here and other handling.
                            flag = false;
                            // A new form is parsed only when need_activity_application is Y and
                            // activity_form is present; otherwise regFormsCopy keeps whatever it
                            // held before.
                            if(returnData.opt("need_activity_application") != null && returnData.getString("need_activity_application").equals("Y") && returnData.opt("activity_form") != null)
                            {
                                JSONArray formArray = new JSONArray(returnData.getString("activity_form"));
                                regFormActivity.hasRegForm = true;
                                regFormActivity.regFormsCopy = new ArrayList();
                                for(int i = 0; i < formArray.length(); i++)
                                {
                                    // Each server field is stored in MediaInfo slots: id in title,
                                    // must_flag in url, fields in thumbnail, fields_name in
                                    // description and fields_type in author; absent or JSON-null
                                    // values become Java null.
                                    MediaInfo formField = new MediaInfo();
                                    formField.setTitle(formArray.getJSONObject(i).isNull("id") ? null : formArray.getJSONObject(i).getString("id"));
                                    formField.setUrl(formArray.getJSONObject(i).isNull("must_flag") ? null : formArray.getJSONObject(i).getString("must_flag"));
                                    formField.setThumbnail(formArray.getJSONObject(i).isNull("fields") ? null : formArray.getJSONObject(i).getString("fields"));
                                    formField.setDescription(formArray.getJSONObject(i).isNull("fields_name") ? null : formArray.getJSONObject(i).getString("fields_name"));
                                    formField.setAuthor(formArray.getJSONObject(i).isNull("fields_type") ? null : formArray.getJSONObject(i).getString("fields_type"));
                                    // Field types 3 and 4 must carry a "list" array, copied into
                                    // videos as the option strings; if that key is missing,
                                    // getString throws and the whole reply falls into the catch
                                    // toast.
                                    if(!formArray.getJSONObject(i).isNull("fields_type") && (formArray.getJSONObject(i).getString("fields_type").equals("3") || formArray.getJSONObject(i).getString("fields_type").equals("4")))
                                    {
                                        JSONArray jsonArray = new JSONArray(formArray.getJSONObject(i).getString("list"));
                                        String options[] = new String[jsonArray.length()];
                                        for(int j = 0; j < jsonArray.length(); j++)
                                        {
                                            options[j] = jsonArray.isNull(j) ? null : jsonArray.getString(j);
                                        }
                                        formField.setVideos(options);
                                    }
                                    // oldValue pre-fills the field: it always goes into images,
                                    // and into tags too unless fields_type is "2"; for example
                                    // ["a","b"] on a type-1 field sets both images and tags to
                                    // {"a","b"}.
                                    if(formArray.getJSONObject(i).opt("oldValue") != null)
                                    {
                                        JSONArray jsonArray = new JSONArray(formArray.getJSONObject(i).getString("oldValue"));
                                        String oldValues[] = new String[jsonArray.length()];
                                        for(int j = 0; j < jsonArray.length(); j++)
                                        {
                                            oldValues[j] = jsonArray.isNull(j) ? null : jsonArray.getString(j);
                                        }
                                        formField.setImages(oldValues);
                                        if(formArray.getJSONObject(i).opt("fields_type") == null || !formArray.getJSONObject(i).getString("fields_type").equals("2"))
                                        {
                                            formField.setTags(oldValues);
                                        }
                                    }
                                    regFormActivity.regFormsCopy.add(formField);
                                }

                                flag = true;
                            }
                            // && binds tighter than ||, so this reads (no err_write_signup and no
                            // err_add_signup) or no new form. Example: err_add_signup with a
                            // parsed form gives false || false and rebuilds the form below;
                            // without a parsed form, !flag makes it true.
                            if(returnData.opt("err_write_signup") == null && returnData.opt("err_add_signup") == null || !flag)
                            {
                                // With no write/add error, the remaining error keys are checked in
                                // order: repeat signup, stopped admission, no admission (which
                                // reuses the is_exceed tip), price change, then a plain return_msg
                                // dialog.
                                if(returnData.opt("err_write_signup") == null && returnData.opt("err_add_signup") == null)
                                {
                                    if(returnData.opt("err_repeat_signup") != null)
                                    {
                                        new android.app.AlertDialog.Builder(context).setTitle("\u63D0\u793A").setMessage(json.getString("return_msg")).setPositiveButton("\u786E\u5B9A", new RepeatSignupClickListener(this)).show();
                                    } else
                                    if(returnData.opt("err_stop_admission") != null)
                                    {
                                        new android.app.AlertDialog.Builder(context).setTitle("\u63D0\u793A").setMessage(regFormActivity.getResources().getString(R.string.activity_ticket_buy_stop_tip)).setPositiveButton("\u77E5\u9053\u4E86", new StopAdmissionClickListener(this)).show();
                                    } else
                                    if(returnData.opt("err_no_admission") != null)
                                    {
                                        new android.app.AlertDialog.Builder(context).setTitle("\u63D0\u793A").setMessage(regFormActivity.getResources().getString(R.string.activity_is_exceed_tip)).setPositiveButton("\u77E5\u9053\u4E86", new NoAdmissionClickListener(this)).show();
                                    } else
                                    if(returnData.opt("err_change_price") != null)
                                    {
                                        new android.app.AlertDialog.Builder(context).setTitle(regFormActivity.getResources().getString(R.string.activity_ticket_price_chage_title)).setMessage(regFormActivity.getResources().getString(R.string.activity_ticket_price_chage_tip)).setPositiveButton("\u77E5\u9053\u4E86", new ChangePriceClickListener(this)).show();
                                    } else
                                    {
                                        new android.app.AlertDialog.Builder(context).setTitle("\u63D0\u793A").setMessage(json.getString("return_msg")).setPositiveButton("\u786E\u5B9A", null).show();
                                    }
                                } else
                                {
                                    // Here a write/add error came without a new form: the form
                                    // state is cleared, so UpdateRegFormClickListener returns
                                    // has_reg_form false and reg_forms null to the caller.
                                    regFormActivity.hasRegForm = false;
                                    regFormActivity.regFormsCopy = null;
                                    new android.app.AlertDialog.Builder(context).setTitle(regFormActivity.getResources().getString(R.string.activity_reg_form_changed_title)).setMessage(regFormActivity.getResources().getString(R.string.activity_reg_form_changed_tip)).setPositiveButton("\u77E5\u9053\u4E86", new UpdateRegFormClickListener(this)).show();
                                }
                            } else
                            {
                                // Here a write/add error came with a new form: the form is rebuilt
                                // in place from regFormsCopy and the activity stays open.
                                if(regFormActivity.imageLoader != null)
                                {
                                    regFormActivity.imageLoader.setSilent(true);
                                }
                                regFormActivity.regForms = regFormActivity.regFormsCopy;
                                regFormActivity.resultEnabled = false;
                                // Old field views are removed first, so buildForm does not add the
                                // new fields beside the old ones.
                                regFormActivity.formContainer.removeAllViews();
                                regFormActivity.buildForm();
                                new android.app.AlertDialog.Builder(context).setTitle("\u63D0\u4EA4\u5931\u8D25").setMessage("\u60A8\u63D0\u4EA4\u7684\u62A5\u540D\u8868\u5355\u6709\u9519\u8BEF").setPositiveButton("\u597D\u7684", null).show();
                            }
                        } else
                        if(returnData != null && returnData.opt("is_auth") != null && returnData.getString("is_auth").equals("N"))
                        {
                            new android.app.AlertDialog.Builder(context).setTitle("\u63D0\u793A").setMessage(regFormActivity.getResources().getString(R.string.activity_no_auth_tip)).setPositiveButton("\u77E5\u9053\u4E86", new NotAuthClickListener(this)).show();
                        } else
                        {
                            new android.app.AlertDialog.Builder(context).setTitle("\u63D0\u793A").setMessage(json.getString("return_msg")).setPositiveButton("\u786E\u5B9A", null).show();
                        }
                    } else
                    {
                        new android.app.AlertDialog.Builder(context).setTitle("\u63D0\u793A").setMessage(json.getString("return_msg")).setPositiveButton("\u786E\u5B9A", null).show();
                    }
                } else
                {
                    // Any login_state other than 0 to 4 only shows login_msg; nothing else
                    // changes.
                    Toast.makeText(context, json.getString("login_msg"), Toast.LENGTH_SHORT).show();
                }
            }
            catch(JSONException e)
            {
                // Any missing key or malformed JSON on the paths above ends here, after earlier
                // steps such as a session token update have already run.
                e.printStackTrace();
                Toast.makeText(context, "\u8BBF\u95EE\u5931\u8D25\uFF0C\u8BF7\u7A0D\u540E\u91CD\u8BD5", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        // Shown on the UI thread before doInBackground starts; onPostExecute is the only place
        // that dismisses it.
        loadingDialog.show();
    }

}

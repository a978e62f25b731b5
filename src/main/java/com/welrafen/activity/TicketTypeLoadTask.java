/*
 * Fetches the admission list for one activity id and, on success, refills the activity's ticket
 * types and refreshes its adapter. The caller passes a disabled VisibilityFlag, and every
 * onPostExecute path enables it again, which lets the dialog listeners start the next reload. The
 * reply goes through the same login_state handling as SignupCheckTask before return_code is read.
 */
package com.welrafen.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.api.ApiClient;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.GroupMember;
import com.welrafen.model.SessionInfo;
import com.welrafen.model.TicketInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the ticket types of an activity and fills the list of the activity
 *
 */
final class TicketTypeLoadTask extends AsyncTask {
    /**
     * The activity that handle result
     */
    private TicketTypeActivity activity = null;
    /**
     * The context for creating dialog
     */
    private Context context = null;
    /**
     * Session passed to the request
     */
    private SessionInfo httpRequester = null;
    /**
     * Group member info copied to each ticket type
     */
    private GroupMember loginSession = null;
    /**
     * Flag enabled again when the request has finished
     */
    private VisibilityFlag requestState = null;

    /**
     * Constructor
     * 
     * @param activity
     * @param context
     * @param httpRequester
     * @param loginSession
     * @param state
     */
    public TicketTypeLoadTask(final TicketTypeActivity activity,
            final Context context,
            final SessionInfo httpRequester,
            final GroupMember loginSession,
            final VisibilityFlag state) {
        super();
        this.activity = activity;
        this.context = context;
        this.httpRequester = httpRequester;
        this.loginSession = loginSession;
        // The flag is kept so onPostExecute can enable the same object the activity and the
        // listeners check.
        this.requestState = state;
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
            // Any exception is printed and leaves result null, which onPostExecute turns into the
            // network failure toast.
            result = ApiClient.getActivityAdmissionList(httpRequester, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected final Object doInBackground(final Object... params) {
        // The varargs are cast to String[], which holds when execute is given a String array, as
        // the dialog listeners do.
        return sendRequest((String[]) params);
    }

    @Override
    protected final void onPostExecute(final Object result) {
        String resultString = (String) result;
        super.onPostExecute(resultString);
        // Enabled first, before any parsing, so a null or malformed reply still allows the next
        // load.
        requestState.setEnabled(true);
        // The loading dialog belongs to the activity and may be absent or already closed, so both
        // checks guard the dismiss.
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        if (resultString == null) {
            Toast.makeText(context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONObject object = new JSONObject(resultString);
                // login_state 0, 3 or 4 clears the stored login users and returns to the main
                // activity; the context must be an Activity for the cast.
                if (object.getString("login_state").equals("0")
                        || object.getString("login_state").equals("3")
                        || object.getString("login_state").equals("4")) {
                    Toast.makeText(context, object.getString("login_msg"), Toast.LENGTH_SHORT).show();
                    activity.accountManager.clearLoginUsers();
                    ImageUtils.startMainActivity((Activity) context);
                } else if (object.getString("login_state").equals("1")
                        || object.getString("login_state").equals("2")) {
                    // State 2 stores the new session id for the current user and reloads the
                    // activity's sessionInfo before the list is read.
                    if (object.getString("login_state").equals("2")) {
                        activity.accountManager.updateSessionToken(activity.sessionInfo.getUserId(),
                                object.getString("session_id"));
                        activity.sessionInfo = activity.accountManager.getLoginAccount();
                    }
                    if (object.getString("return_code").equals("1")) {
                        JSONObject dataObject = new JSONObject(object.getString("return_data"));
                        // list is a JSON string inside return_data, which is itself a JSON string,
                        // so each is parsed in turn.
                        JSONArray list = new JSONArray(dataObject.getString("list"));
                        // The list is replaced only on return_code 1, so on other codes the
                        // previous tickets stay shown. If an entry fails to parse, the previous
                        // tickets stay as well.
                        java.util.ArrayList itemList = new java.util.ArrayList();
                        for (int i = 0; i < list.length(); i++) {
                            TicketInfo ticket = new TicketInfo();
                            // Each admission entry maps id, name, note, price, state, total,
                            // pass_num and verification_flag onto the ticket. A missing or null
                            // key stores null.
                            ticket.setAdmissionId(list.getJSONObject(i).isNull("id") == true ? null : list
                                    .getJSONObject(i).getString("id"));
                            ticket.setAdmissionName(list.getJSONObject(i).isNull("admission_name") == true ? null : list
                                    .getJSONObject(i).getString("admission_name"));
                            ticket.setAdmissionNote(list.getJSONObject(i).isNull("admission_note") == true ? null : list
                                    .getJSONObject(i).getString("admission_note"));
                            ticket.setAdmissionPrice(list.getJSONObject(i).isNull("admission_price") == true ? null : list
                                    .getJSONObject(i).getString("admission_price"));
                            ticket.setAdmissionState(list.getJSONObject(i).isNull("admission_state") == true ? null : list
                                    .getJSONObject(i).getString("admission_state"));
                            ticket.setAdmissionTotal(list.getJSONObject(i).isNull("admission_total") == true ? null : list
                                    .getJSONObject(i).getString("admission_total"));
                            ticket.setPassNum(list.getJSONObject(i).isNull("pass_num") == true ? null : list
                                    .getJSONObject(i).getString("pass_num"));
                            ticket.setVerificationFlag(list.getJSONObject(i).isNull("verification_flag") == true ? null : list
                                    .getJSONObject(i).getString("verification_flag"));
                            // Every ticket receives the same user fields from the group member
                            // given to the constructor: its phone as the user name and its job as
                            // the user mobile.
                            ticket.setUserName(loginSession.getPhone());
                            ticket.setUserMobile(loginSession.getJob());
                            itemList.add(ticket);
                        }
                        // The activity's list object is refilled in place rather than replaced,
                        // then the adapter is told the data changed. An empty reply list leaves no
                        // tickets shown.
                        activity.ticketTypes.clear();
                        activity.ticketTypes.addAll(itemList);
                        activity.adapter.notifyDataSetChanged();
                    } else if (object.getString("return_code").equals("0")) {
                        // return_code 0 shows return_msg as a toast and leaves the list unchanged.
                        Toast.makeText(context, object.getString("return_msg"), Toast.LENGTH_SHORT).show();
                    } else {
                        // Any other return_code shows a generic load failure toast.
                        Toast.makeText(context, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A login_state outside 0 to 4 only shows login_msg.
                    Toast.makeText(context, object.getString("login_msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // Missing keys or malformed nested JSON end here with a retry toast; the flag has
                // already been enabled.
                e.printStackTrace();
                Toast.makeText(context, "访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        // No dialog is shown here; the activity's own loading dialog, if any, is closed in
        // onPostExecute.
        super.onPreExecute();
    }
}

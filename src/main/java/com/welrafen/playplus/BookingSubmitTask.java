/*
 * Submits a booking order off the main thread and handles the server's JSON reply on the main
 * thread. The constructor builds a loading dialog that outside taps cannot close, and onPreExecute
 * shows it. doInBackground passes the execute arguments and the SessionInfo to
 * ApiClient.orderPlayplus. onPostExecute dismisses the dialog and branches on login_state and then
 * return_code. A successful order opens a dialog whose OrderDialogClickListener reads the activity
 * field to return the order id.
 */
package com.welrafen.playplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.api.ApiClient;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;

import org.json.JSONException;
import org.json.JSONObject;

final class BookingSubmitTask extends AsyncTask {
    /**
     * Package-visible so OrderDialogClickListener can set this activity's result and finish it.
     */
    ConfirmBookingActivity activity;
    private Context context;
    private SessionInfo request;
    private LoadingDialog loadingDialog;

    public BookingSubmitTask(ConfirmBookingActivity confirmActivity, Context hostContext, SessionInfo sessionRequest) {
        super();
        context = null;
        request = null;
        loadingDialog = null;
        activity = confirmActivity;
        context = hostContext;
        request = sessionRequest;
        loadingDialog = new LoadingDialog(hostContext);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setMessage(confirmActivity.getResources().getString(R.string.loading_flush_text));
    }

    /**
     * Any exception from the API call is logged and turned into null, which onPostExecute reports
     * as a connection failure.
     */
    private String sendRequest(String args[]) {
        String JSONParams = null;
        try {
            JSONParams = ApiClient.orderPlayplus(request, args);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return JSONParams;
    }

    @Override
    protected final Object doInBackground(Object... uri) {
        // The cast works only when the caller passes an actual String[] array; separate arguments
        // would be packed into an Object[] and throw ClassCastException.
        return sendRequest((String[]) uri);
    }

    @Override
    protected final void onPostExecute(Object response) {
        String responseText = (String) response;
        super.onPostExecute(responseText);
        loadingDialog.dismiss();

        if (responseText == null) {
            Toast.makeText(context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
        } else {
            JSONObject json;
            try {
                json = new JSONObject(responseText);

                // States 0, 3 and 4 show login_msg, clear the stored login users and hand the host
                // context, which must be an Activity, to ImageUtils.startMainActivity; no order
                // result is read.
                if (json.getString("login_state").equals("0") || json.getString("login_state").equals("3") || json.getString("login_state").equals("4")) {
                    Toast.makeText(context, json.getString("login_msg"), Toast.LENGTH_SHORT).show();
                    activity.sessionManager.clearLoginUsers();
                    ImageUtils.startMainActivity((Activity) context);
                    return;
                }

                if (json.getString("login_state").equals("1") || json.getString("login_state").equals("2")) {
                    // For state 2 the reply carries a new session_id, which is stored for the
                    // current user id, and activity.user is reloaded before return_code is
                    // checked.
                    if (json.getString("login_state").equals("2")) {
                        activity.sessionManager.updateSessionToken(activity.user.getUserId(), json.getString("session_id"));
                        activity.user = activity.sessionManager.getLoginAccount();
                    }
                    // On code 1, return_data is itself a JSON string, parsed a second time to get
                    // order_id; outside taps do not close the result dialog, so the button press
                    // returns the id.
                    if (json.getString("return_code").equals("1")) {
                        JSONObject returnData;
                        String order;
                        returnData = new JSONObject(json.getString("return_data"));
                        order = returnData.getString("order_id");
                        new AlertDialog.Builder(context).setMessage(json.getString("return_msg")).setPositiveButton("确定", new OrderDialogClickListener(this, order)).show().setCanceledOnTouchOutside(false);
                        return;
                    }

                    if (json.getString("return_code").equals("0")) {
                        Toast.makeText(context, json.getString("return_msg"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Any return_code other than 0 or 1 ends here with a fixed failure toast.
                    Toast.makeText(context, "提交失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                } else {
                    // Any login_state outside 0 to 4 only shows login_msg.
                    Toast.makeText(context, json.getString("login_msg"), Toast.LENGTH_SHORT).show();
                }
                return;
            } catch (JSONException exception) {
                // A malformed reply or a missing key lands here and then falls through to the
                // fixed failure toast below.
                exception.printStackTrace();
            }
            Toast.makeText(context, "访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        loadingDialog.show();
    }
}

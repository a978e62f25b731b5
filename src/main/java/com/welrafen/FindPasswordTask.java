/*
 * Sends the find-password request through WelraFenApi on a background thread, then parses the JSON
 * reply on the UI thread. When return_code is "0" it shows an alert with return_msg; a reply that
 * fails to parse gives a toast.
 */
package com.welrafen;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.activity.WelraFenApi;

import org.json.JSONObject;

final class FindPasswordTask extends AsyncTask {
    private FindPasswordStep02Activity activity;

    private FindPasswordTask(FindPasswordStep02Activity findpasswordstep02activity) {
        super();
        activity = findpasswordstep02activity;
    }

    FindPasswordTask(FindPasswordStep02Activity findpasswordstep02activity, byte byte0) {
        this(findpasswordstep02activity);
    }

    /**
     * Any API exception is printed and null is returned, and onPostExecute then does nothing.
     */
    private static String requestFindPassword(String params[]) {
        String result = null;
        try {
            result = WelraFenApi.findpwd_step_one(params);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * execute must be given a String array, because the parameters are cast to String[].
     */
    protected final Object doInBackground(Object params[]) {
        return requestFindPassword((String[]) params);
    }

    protected final void onPostExecute(Object obj) {
        String s = (String) obj;
        super.onPostExecute(s);
        if (s != null) {
            try {
                JSONObject jsonobject = new JSONObject(s);
                // Only "0" passes both tests, so "1" or any other code shows nothing.
                if (!jsonobject.getString("return_code").equals("1") && jsonobject.getString("return_code").equals("0")) {
                    (new android.app.AlertDialog.Builder(activity)).setTitle("\u63D0\u793A")
                            .setMessage(jsonobject.getString("return_msg")).setPositiveButton("\u786E\u5B9A", null)
                            .show();
                }
            } catch (Exception exception) {
                // getString throws when a key is missing, so a missing code or message also lands
                // here.
                exception.printStackTrace();
                Toast.makeText(activity, "\u7F51\u7EDC\u8BBF\u95EE\u5931\u8D25\uff0c\u8BF7\u7A0D\u540E\u91CD\u8BD5", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }
}

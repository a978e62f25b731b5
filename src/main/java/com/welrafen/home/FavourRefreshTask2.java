/*
 * Sends HttpUtil.cancelUserFavour on a background thread, then parses the JSON reply on the main
 * thread. When the session is still valid and the call succeeded, it runs the page's
 * refreshFavour() script in the activity's WebView. A null reply or any JSON error leaves the page
 * unchanged.
 */
package com.welrafen.home;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

import org.json.JSONObject;

final class FavourRefreshTask2 extends AsyncTask {

    /**
     * Kept so onPostExecute can reach the activity's webView.
     */
    private DynamicDetailsActivity activity;

    private FavourRefreshTask2(DynamicDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    // 供外部类调用的构造方法，byte 参数不使用
    FavourRefreshTask2(DynamicDetailsActivity activity, byte unused) {
        this(activity);
    }

    /**
     * Any exception from the request is printed and yields null, which onPostExecute treats as
     * nothing to do.
     */
    private static String requestFavourRefresh(String... params) {
        String response = null;

        try {
            response = HttpUtil.cancelUserFavour(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Each execute argument must be a String or null; anything else makes Arrays.copyOf throw
        // ArrayStoreException outside the request method's try.
        return requestFavourRefresh(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected final void onPostExecute(Object result) {
        String response = (String) result;
        super.onPostExecute(response);

        try {
            if (response != null) {
                // With {"login_state":"2","return_code":"1"} the page refreshes. A login_state of
                // 0, 3 or 4, or any return_code other than "1", does nothing. A missing key throws
                // JSONException, which lands in the catch below.
                JSONObject responseJson = new JSONObject(response);

                //login_state：0：未登录，2：sessionid失效已自动获取，3：密码已修改，4：已在其它设备登录
                if (!(responseJson.getString("login_state").equals("0") || responseJson.getString("login_state").equals("3") || responseJson.getString("login_state").equals("4"))) {
                    if (responseJson.getString("return_code").equals("1")) {
                        //js调用
                        activity.webView.loadUrl("javascript:refreshFavour()");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

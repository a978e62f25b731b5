/*
 * Calls HttpUtil.cancelUserCollectedContent on a background thread with the String arguments given
 * to execute. An exception during the call is printed and yields null instead of a response.
 */
package com.welrafen.home;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

/**
 * Has no onPostExecute; whatever requestData returns is dropped.
 */
final class BackgroundRequestTask extends AsyncTask {

    /**
     * Nothing from the activity is kept, so the running task holds no reference to it.
     */
    private BackgroundRequestTask(DynamicDetailsActivity activity) {

    }

    // 供外部类调用的构造方法，byte 参数不使用
    BackgroundRequestTask(DynamicDetailsActivity activity, byte unused) {
        this(activity);
    }

    private static String requestData(String... params) {
        String response = null;

        try {
            response = HttpUtil.cancelUserCollectedContent(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Arguments are copied into a String[]; a non-String element throws ArrayStoreException
        // here, before the request's try block.
        return requestData(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

}

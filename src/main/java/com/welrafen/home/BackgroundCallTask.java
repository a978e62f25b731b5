/*
 * Runs HttpUtil.getUserCollectedContent off the main thread with the String arguments passed to
 * execute. Any exception is printed and becomes a null result, and with no onPostExecute the
 * response is never used.
 */
package com.welrafen.home;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

final class BackgroundCallTask extends AsyncTask {

    /**
     * The activity argument is not stored, so the task keeps no reference to it.
     */
    private BackgroundCallTask(DynamicDetailsActivity activity) {

    }

    // 供外部类调用的构造方法，byte 参数不使用
    BackgroundCallTask(DynamicDetailsActivity activity, byte unused) {
        this(activity);
    }

    private static String requestData(String... params) {
        String response = null;

        try {
            response = HttpUtil.getUserCollectedContent(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Each execute argument must be a String or null; anything else makes Arrays.copyOf throw
        // ArrayStoreException here, outside requestData's try.
        return requestData(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

}

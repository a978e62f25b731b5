/*
 * Sends a cancel-collect request through HttpUtil.cancelUserCollectedContent on a background
 * thread; an exception is printed and yields a null result, and the class defines no onPostExecute
 * to handle the outcome.
 */
package com.welrafen.me;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

final class CancelCollectTask extends AsyncTask {

    CancelCollectTask() {
    }

    @Override
    protected final Object doInBackground(final Object... params) {
        return request((String[]) params);
    }

    private static String request(String... params) {
        String result = null;
        try {
            result = HttpUtil.cancelUserCollectedContent(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}

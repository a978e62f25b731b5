/*
 * Sends a collect request through HttpUtil.getUserCollectedContent on a background thread; an
 * exception is printed and yields null, and no onPostExecute handles the response.
 */
package com.welrafen.me;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

final class CollectTask extends AsyncTask {

    CollectTask() {
    }

    @Override
    protected final Object doInBackground(final Object... params) {
        return request((String[]) params);
    }

    private static String request(String... params) {
        String result = null;
        try {
            result = HttpUtil.getUserCollectedContent(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}

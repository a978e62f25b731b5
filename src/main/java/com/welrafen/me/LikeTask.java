/*
 * Calls HttpUtil.addUserFavour on a background thread with the caller's strings; an exception is
 * printed and returns null, and no onPostExecute consumes the result.
 */
package com.welrafen.me;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

final class LikeTask extends AsyncTask {

    LikeTask() {
    }

    @Override
    protected final Object doInBackground(final Object... params) {
        return request((String[]) params);
    }

    private static String request(String... params) {
        String result = null;
        try {
            result = HttpUtil.addUserFavour(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}

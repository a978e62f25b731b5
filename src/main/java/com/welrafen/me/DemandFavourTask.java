/*
 * Runs HttpUtil.addUserFavour on a background thread with the strings given to execute. A thrown
 * exception is printed and turned into a null result instead of crashing the task.
 */
package com.welrafen.me;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

/**
 * Calls WelraFenApi.addUserFavour in the background. With no onPostExecute, the reply is never
 * read.
 */
final class DemandFavourTask extends AsyncTask {

    private DemandFavourTask(OtherDemandInfoActivity activity) {}

    /**
     * The byte parameter is ignored. It only exposes the private one-argument constructor to
     * callers in the package.
     */
    DemandFavourTask(OtherDemandInfoActivity activity, byte flag) {
        this(activity);
    }

    private static String request(String... args) {
        String result = null;
        try {
            result = HttpUtil.addUserFavour(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return request((String[]) params);
    }
}

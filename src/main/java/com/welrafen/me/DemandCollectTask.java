/*
 * Sends one request off the UI thread. The strings passed to execute go unchanged to
 * HttpUtil.getUserCollectedContent, and any exception it throws is printed and becomes a null
 * result.
 */
package com.welrafen.me;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

/**
 * Calls WelraFenApi.getUserCollectedContent in the background. With no onPostExecute, the reply is
 * never read.
 */
final class DemandCollectTask extends AsyncTask {

    private DemandCollectTask(OtherDemandInfoActivity activity) {}

    /**
     * The byte argument is unused. Its only job is to give code in the package a constructor it
     * can reach, because the one-argument form is private.
     */
    DemandCollectTask(OtherDemandInfoActivity activity, byte flag) {
        this(activity);
    }

    private static String request(String... args) {
        String result = null;
        try {
            result = HttpUtil.getUserCollectedContent(args);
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

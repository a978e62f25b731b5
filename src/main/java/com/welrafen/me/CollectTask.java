package com.welrafen.me;

import android.os.AsyncTask;

import com.welrafen.WelraFenApi;

/**
 * Sends the collect request off the UI thread and yields the response, or null on any exception.
 */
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
            result = WelraFenApi.collectDynamic(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}

/*
 * Sends an add-favour request on a background thread: the String array given to execute goes
 * unchanged to HttpUtil.addUserFavour, and its reply becomes the task result, or null if the call
 * throws.
 */
package com.welrafen.adapter;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

final class FavourAddTask extends AsyncTask {
	
	FavourAddTask(FeedAdapter feedAdapter) {
	}

    @Override
    protected final Object doInBackground(Object params[]) {
        String args[] = (String[])params;
        return requestFavourAdd(args);
    }

    private static String requestFavourAdd(String strArray[]) {
        String s = null;
        try
        {
            s = HttpUtil.addUserFavour(strArray);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return s;
    }
    
}

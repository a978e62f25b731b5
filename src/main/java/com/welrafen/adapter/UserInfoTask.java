/*
 * Calls HttpUtil.cancelUserCollectedContent in the background with the String[] given to execute.
 * params are cast to String[], so any other argument array fails, and an exception yields null.
 */
package com.welrafen.adapter;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

final class UserInfoTask extends AsyncTask {
	
	UserInfoTask(FeedAdapter feedAdapter) {
	}

    @Override
    protected final Object doInBackground(Object params[]) {
        String args[] = (String[])params;
        return requestUserInfo(args);
    }

    private static String requestUserInfo(String strArray[]) {
        String s = null;
        try
        {
            s = HttpUtil.cancelUserCollectedContent(strArray);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return s;
    }
    
}

/*
 * Shows a one-button notice dialog with the no_join_group_notice string; it is meant to be posted
 * to run on the activity's UI thread.
 */
package com.welrafen;

import android.app.AlertDialog;

final class ShowNoticeRunnable implements Runnable {
    private BodyFragmentActivity activity=null;
    ShowNoticeRunnable(BodyFragmentActivity activity)
    {
    	this.activity=activity;
    }
	@Override
	public void run() {
		AlertDialog dialog=new AlertDialog.Builder(this.activity).setTitle("提示").setMessage(this.activity.getResources().getString(R.string.no_join_group_notice)).setPositiveButton("确定", null).create();
        dialog.show();
	}
	
}

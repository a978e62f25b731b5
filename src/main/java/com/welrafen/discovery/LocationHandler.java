/*
 * Handles the location result message for PeopleNearbyActivity. It first closes any showing
 * progress dialog. On success it stores the coordinates on the activity, puts the list into its
 * refreshing state, shows a loading dialog and starts a NearbyRefreshTask. On failure it shows an
 * alert. The activity's loadState flag is switched off and replaced before the new task starts, so
 * any earlier task still holds the disabled instance.
 */
package com.welrafen.discovery;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.definedview.LoadingDialog;

/**
 * 处理定位结果，成功后开始加载附近的人
 */
final class LocationHandler extends Handler{
	private PeopleNearbyActivity activity = null;
	
	LocationHandler(PeopleNearbyActivity a){
		activity = a;
	}

	@Override
	public final void handleMessage(Message msg){
		if(activity.progressDialog != null && activity.progressDialog.isShowing()){
			activity.progressDialog.dismiss();
		}
		
		// arg1 0 means success with "latitude" and "longitude" in the message Bundle, and 1 means
		// failure; any other value only closes the progress dialog.
		if(msg.arg1 == 0){
			activity.latitude = msg.getData().getDouble("latitude");
			activity.longitude = msg.getData().getDouble("longitude");
			
			activity.listView.onRefreshStart();
			
			activity.loadingDialog = new LoadingDialog(activity);
			activity.loadingDialog.setCanceledOnTouchOutside(false);
			activity.loadingDialog.setLoadingText("\u6b63\u5728\u52a0\u8f7d...");
			activity.loadingDialog.show();
			
			// The coordinates are passed as decimal strings from StringBuilder.append(double),
			// e.g. 31.25 becomes "31.25".
			String latitude = new StringBuilder("").append(activity.latitude).toString();
			String longitude = new StringBuilder("").append(activity.longitude).toString();
			
			activity.loadState.setRunning(false);
			activity.loadState = new VisibilityFlag();
			activity.loadState.setRunning(true);
			
			activity.refreshTask = new NearbyRefreshTask(activity, activity.loadState, activity.footer);
			activity.refreshTask.execute(new String[]{latitude, longitude, "0"});
		}else if(msg.arg1 == 1){
			new AlertDialog.Builder(activity)
				.setTitle("\u63d0\u793a")
				.setMessage("\u4f4d\u7f6e\u4fe1\u606f\u83b7\u53d6\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01")
				.setPositiveButton("\u786e\u5b9a", null)
				.show();
		}
	}
}

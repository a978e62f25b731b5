/*
 * Handles the "GetLocation" broadcast that LocationWaitThread sends for
 * NearbySchoolPersonActivity. It closes any showing progress dialog, then copies the latitude and
 * longitude from the extras onto the activity when returnCode is 0, or shows a failure alert when
 * it is 1.
 */
package com.welrafen.discovery;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.definedview.LoadingDialog;

/**
 * 收到定位结果的广播
 */
final class LocationReceiver extends BroadcastReceiver{
	private NearbySchoolPersonActivity activity = null;
	
	LocationReceiver(NearbySchoolPersonActivity a){
		activity = a;
	}
	
	@Override
	public final void onReceive(final Context context, Intent intent){
		String action = intent.getAction();
		
		if(action.equals("GetLocation")){
			if(activity.progressDialog != null && activity.progressDialog.isShowing()){
				activity.progressDialog.dismiss();
			}
			
			// A missing returnCode defaults to 1, so a broadcast without it counts as a failure,
			// and missing coordinates default to 0.0.
			if(intent.getIntExtra("returnCode", 1) == 0){
				activity.latitude = intent.getDoubleExtra("latitude", 0.0);
				activity.longitude = intent.getDoubleExtra("longitude", 0.0);
				
				// LocationReceiver2 has already started the load with this fix (onRefresh).
			}else if(intent.getIntExtra("returnCode", 1) == 1){
				new AlertDialog.Builder(activity)
					.setTitle("\u63d0\u793a")
					.setMessage("\u4f4d\u7f6e\u4fe1\u606f\u83b7\u53d6\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01")
					.setPositiveButton("\u786e\u5b9a", null)
					.show();
			}
		}
	}
}

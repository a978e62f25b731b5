/*
 * Waits for the activity's latitude and longitude to be set, checking once a second for up to 20
 * checks. It then broadcasts "GetLocation" with returnCode 0 and the coordinates, or returnCode 1
 * if none arrived. Disabling runningFlag ends the wait early and suppresses the broadcast.
 */
package com.welrafen.discovery;

import android.content.Intent;

import com.welrafen.imagecache.VisibilityFlag;

/**
 * 等待定位结果的线程，最多等待20秒，结果以广播发出
 */

final class LocationWaitThread extends Thread{
	private NearbySchoolPersonActivity activity = null;
	private VisibilityFlag runningFlag = null;
	
	public LocationWaitThread(NearbySchoolPersonActivity a, VisibilityFlag lc){
		activity = a;
		runningFlag = lc;
	}
	
	@Override
	public final void run(){
		super.run();
		
		boolean gotLocation = false;
		int times = 0;
		
		while(times < 20 && runningFlag.isEnabled()){
			// A fix counts only when both fields are non-zero; the wait treats 0.0 as not located
			// yet.
			if(activity.latitude != 0.0 && activity.longitude != 0.0){
				gotLocation = true;
				break;
			}
			
			try{
				sleep(1000);
			}catch(Exception ex){
				ex.printStackTrace();
			}
			
			times++;
		}
		
		// Checked again after the loop, so a flag disabled during the last sleep sends nothing.
		if(runningFlag.isEnabled()){
			if(!gotLocation){
				Intent intent = new Intent();
				intent.setAction("GetLocation");
				intent.putExtra("returnCode", 1);
				activity.sendBroadcast(intent);
			}else
			{
				Intent intent = new Intent();
				intent.setAction("GetLocation");
				intent.putExtra("returnCode", 0);
				intent.putExtra("latitude", activity.latitude);
				intent.putExtra("longitude", activity.longitude);
				activity.sendBroadcast(intent);
			}
		}
	}
}

/*
 * Takes one location fix and stores it on the nearby-classmates activity. It then starts the list
 * load through onRefresh. Finally it stops the location client and unregisters the activity's
 * listener, so no further fixes arrive.
 */
package com.welrafen.discovery;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

final class LocationReceiver2 implements BDLocationListener
{
	private NearbySchoolPersonActivity activity;
	
	LocationReceiver2(NearbySchoolPersonActivity context)
	{
		this.activity = context;
	}
	
	@Override
	public final void onReceiveLocation(BDLocation locationData)
	{
		// Stored on the activity before the load starts; onRefresh reads them from there.
		activity.latitude = locationData.getLatitude();
		activity.longitude = locationData.getLongitude();
		
		// 获取附近同学
		activity.progressDialog = activity.loadingDialog;
		activity.onRefresh();
		
		activity.locationClient.stop();
		activity.locationClient.unRegisterLocationListener(activity.locationListener);
	}
}

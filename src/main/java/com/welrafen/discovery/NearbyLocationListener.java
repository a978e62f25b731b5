/*
 * Takes a location fix from the Baidu location client, stores its latitude and longitude on
 * PeopleNearbyActivity and starts loading nearby users from it.
 */
package com.welrafen.discovery;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

final class NearbyLocationListener implements BDLocationListener {

	private PeopleNearbyActivity activity;

	NearbyLocationListener(PeopleNearbyActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onReceiveLocation(BDLocation location) {
		activity.latitude = location.getLatitude();
		activity.longitude = location.getLongitude();
		PeopleNearbyActivity.loadNearbyUsers(activity, false);
		// a single location fix is enough
		activity.locationClient.stop();
		// Unregisters the listener held in activity.locationListener, so this object must be that
		// instance for later fixes to stop arriving.
		activity.locationClient.unRegisterLocationListener(activity.locationListener);
	}
}

/*
 * Receives a Baidu location result for BodyTabActivity: it clears the locating flag, stops the
 * client, unregisters the activity's listener and starts a ServerRequestTask with the user's
 * session values and the coordinates. The task is stored in the activity's configLoader field.
 */
package com.welrafen;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

final class LocationReceiver implements BDLocationListener {

	private BodyTabActivity activity = null;

	private LocationReceiver(BodyTabActivity bodyTabActivity) {
		this.activity = bodyTabActivity;
	}

	/**
	 * The byte argument is unused; it gives classes in this package a constructor to call, since
	 * the one-argument constructor is private.
	 */
	LocationReceiver(BodyTabActivity bodyTabActivity, byte ignored) {
		this(bodyTabActivity);
	}

	@Override
	public final void onReceiveLocation(BDLocation location) {

		double latitude = location.getLatitude();

		double longitude = location.getLongitude();

		// Stopping and unregistering here means each start of the client delivers a single result.
		activity.isLocating = false;

		activity.locationClient.stop();

		activity.locationClient.unRegisterLocationListener(activity.locationListener);

		// Execute order: account, encrypted password, session id, Android token, the fixed
		// "exampleapp", then latitude and longitude as decimal text from string concatenation.
		String appId = this.activity.userSession.getAccount();
		String user = this.activity.userSession.getEncryptPwd();
		String version = this.activity.userSession.getSessionId();
		String sessionId = this.activity.userSession.getAndroidToken();
		String serverUrl = "exampleapp";
		String latitudeString = "" + latitude;
		String longitudeString = "" + longitude;

		activity.configLoader = new ServerRequestTask(activity, (byte) 0);
		activity.configLoader.execute(appId, user, version, sessionId, serverUrl, latitudeString, longitudeString);
	}

}

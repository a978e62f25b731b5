/*
 * Stand-in for the Baidu location SDK's LocationClient. This is a device: it reports the
 * position that the settings give, the system properties location.latitude and
 * location.longitude (degrees, e.g. -Dlocation.latitude=31.2304 -Dlocation.longitude=121.4737).
 * start() hands that fix to the registered listeners on the main thread; without the settings
 * the device has no fix and reports nothing.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option;
	private boolean started = false;

	public LocationClient(Context context) {
	}

	/**
	 * The option is kept but never read, so mode and coordinate type change nothing here, unlike
	 * the Baidu client, which applies both to its fixes.
	 */
	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				BDLocation fix = readFix();
				if (!started || fix == null) {
					return;
				}
				// A listener may stop the client or unregister itself while it is called.
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(fix);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	private static BDLocation readFix() {
		String latitude = System.getProperty("location.latitude");
		String longitude = System.getProperty("location.longitude");
		if (latitude == null || longitude == null) {
			return null;
		}
		try {
			return new BDLocation(Double.parseDouble(latitude), Double.parseDouble(longitude));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}

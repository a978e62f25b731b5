/*
 * Stand-in for the Baidu push SDK's PushService, which the app starts after binding. No push
 * connection is kept here, so the service has nothing to do.
 */
package com.baidu.android.pushservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

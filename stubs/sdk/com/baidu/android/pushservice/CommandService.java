/*
 * Stand-in for the Baidu push SDK's CommandService, which the app starts beside PushService.
 * With no push connection there are no commands to run.
 */
package com.baidu.android.pushservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CommandService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

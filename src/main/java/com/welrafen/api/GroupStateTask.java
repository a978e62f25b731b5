/*
 * The version request runs in doInBackground, where any exception becomes null. On the main
 * thread, onPostExecute always re-enables the VisibilityFlag first, so a failed request still
 * releases it, and only then parses the reply.
 */
package com.welrafen.api;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.welrafen.activity.WelraFenApi;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.SessionInfo;

import org.json.JSONObject;

/**
 * 开启推送时，未读提醒由推送送达；主页面恢复时只检查新版本（check_android_version），
 * 以 "new_version" 广播版本号、版本名与更新地址，主页面比较后提示更新。
 */
public final class GroupStateTask extends AsyncTask<String, Void, String> {
	private Context context = null;
	private VisibilityFlag flag = null;

	public GroupStateTask(Context context, SessionInfo sessionInfo, VisibilityFlag flag) {
		this.context = context;
		this.flag = flag;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			return WelraFenApi.check_android_version();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		this.flag.setEnabled(true);
		if (result == null) {
			return;
		}
		try {
			// getString throws on a missing key before sendBroadcast runs, so the broadcast goes
			// out with all three extras or not at all.
			JSONObject json = new JSONObject(result);
			Intent intent = new Intent();
			intent.setAction("new_version");
			intent.putExtra("version_code", json.getString("version_code"));
			intent.putExtra("version_name", json.getString("version_name"));
			intent.putExtra("update_web_url", json.getString("update_web_url"));
			this.context.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Checks the server for a newer app version and reports the result on the settings screen.
 * doInBackground posts an empty form and returns the body only on HTTP 200, and onPostExecute
 * compares version_code with the installed code given to the constructor. In both outcomes it sets
 * MyPushMessageReceiver.syncRunning, broadcasts "new_version" and "me" so receivers such as
 * NewVersionReceiver update, and saves lastCheckVersionCode in the "welrafen" preferences. A newer
 * version offers an update through UpdateClickListener.
 */
package com.welrafen.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.MyPushMessageReceiver;
import com.welrafen.definedview.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/** 版本检查任务 */
final class VersionCheckTask extends AsyncTask {

	/** Setting页面的Activity引用 */
	SettingActivity activity = null;

	/** 查询进度对话框 */
	private LoadingDialog progressDialog = null;

	/** 当前版本号 */
	private int currentVersionCode = 1;

	/** 初始化 */
	public VersionCheckTask(SettingActivity activity, int currentVersionCode) {
		this.activity = activity;

		this.progressDialog = new LoadingDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在检查新版本...");

		this.currentVersionCode = currentVersionCode;
	}

	/** 请求版本信息 */
	private static String requestVersionInfo(String... params) {

		// The form has no fields, so the POST carries an empty body, and the execute arguments
		// play no part in the request.
		String requestUrl = "http://www.app-server.example/index.php/app/"
				+ "fhappuser2_1/check_android_version";

		String result = null;

		try {

			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(requestUrl);
			List<NameValuePair> formparams = new ArrayList<NameValuePair>();
			HttpEntity entity = new UrlEncodedFormEntity(formparams, "UTF-8");
			httpPost.setEntity(entity);
			HttpResponse httpResponse = httpClient.execute(httpPost);

			int responseCode = httpResponse.getStatusLine().getStatusCode();

			// Any status other than 200, or any exception, leaves result null, which onPostExecute
			// reports as a connection failure.
			if (responseCode == HttpStatus.SC_OK) {
				result = EntityUtils.toString(httpResponse.getEntity());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return requestVersionInfo((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		String resultString = (String) result;
		super.onPostExecute(resultString);

		// 取消进度框
		this.progressDialog.dismiss();

		if (resultString == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置",
					Toast.LENGTH_SHORT).show();
			return;
		}

		try {
			JSONObject resultJson = new JSONObject(resultString);

			String versionName = resultJson.getString("version_name");
			// version_code arrives as a string; a non-numeric value throws, and the catch below
			// reports it as a network error.
			int versionCode = Integer.parseInt(resultJson
					.getString("version_code"));
			final String url = resultJson.getString("update_web_url");

			// For example, with installed code 5, a reply of 6 shows the update prompt and stores
			// 6, while a reply of 5 or lower shows the up-to-date message and stores 5.
			if (versionCode > currentVersionCode) {
				// The flag is set before broadcasting, so receivers read the new value when they
				// handle "new_version".
				MyPushMessageReceiver.syncRunning = true;
				
				Intent intent = new Intent();
				intent.setAction("new_version");
				this.activity.sendBroadcast(intent);

				// The same Intent is reused for the second broadcast, with only its action changed
				// to "me".
				intent.setAction("me");
				this.activity.sendBroadcast(intent);

				SharedPreferences prefs = this.activity.getSharedPreferences(
						"welrafen", Context.MODE_PRIVATE);
				Editor editor = prefs.edit();
				editor.putInt("lastCheckVersionCode", versionCode);
				editor.commit();

				// 新版本已发布
				new AlertDialog.Builder(activity)
						.setTitle("提示")
						.setMessage(
								"发现新版本V" + versionName + "，是否更新到最新版本？")
						.setPositiveButton("更新", new UpdateClickListener(this, url))
						.setNegativeButton("取消", null).show();
			} else {
				new AlertDialog.Builder(activity)
				.setTitle("提示")
				.setMessage("已是最新版本")
				.setPositiveButton("确定", null)
				.show();
				// Clearing the flag makes NewVersionReceiver hide the indicator when it handles
				// the broadcast below.
				MyPushMessageReceiver.syncRunning = false;

				Intent intent = new Intent();
				intent.setAction("new_version");
				this.activity.sendBroadcast(intent);

				intent.setAction("me");
				this.activity.sendBroadcast(intent);

				SharedPreferences prefs = this.activity.getSharedPreferences(
						"welrafen", Context.MODE_PRIVATE);
				Editor editor = prefs.edit();
				editor.putInt("lastCheckVersionCode", currentVersionCode);
				editor.commit();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT)
					.show();
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// 显示进度框
		progressDialog.show();
	}
}

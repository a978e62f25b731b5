/*
 * Submits an event registration on a background thread and applies the server's JSON reply to the
 * owning EventDetails01Activity. onPreExecute shows a loading dialog. doInBackground posts six
 * form values and returns the raw body or null. onPostExecute closes the dialog and checks
 * login_state before return_code. The task writes straight into the activity's public fields and
 * views, so those must be set up before execute is called.
 */
package com.welrafen.discovery;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.R;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.definedview.UnscrollableGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

final class EventSignUpTask extends AsyncTask {
	private EventDetails01Activity activity = null;
	/**
	 * Created in the constructor, shown in onPreExecute and dismissed in onPostExecute before any
	 * branch runs.
	 */
	private LoadingDialog progressDialog = null;

	public EventSignUpTask(EventDetails01Activity activity) {
		this.activity = activity;
		this.progressDialog = new LoadingDialog(activity);
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setLoadingText("正在报名...");
	}
	
	@Override
	protected final Object doInBackground(Object... param) {
		// Expects exactly six strings, in the order submitRegistration reads them: account,
		// encrypt_pwd, session_id, android_token, app_flag, activity_id.
		String[] inputArray = (String[]) param;
		String result = submitRegistration(inputArray);
		return result;
	}
	
	/**
	 * Returns the response body only on HTTP 200. Any other status, or any exception, gives null,
	 * including an index error from a short args array, because it is raised inside the try.
	 * onPostExecute treats null as a connection failure.
	 */
	private static String submitRegistration(String... args) {
		String result = null;
		
		HttpResponse response = null;
		HttpEntity entity = null;
		int statusCode;
		
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost regPost = new HttpPost("https://www.api-server.example/index.php/app/fhappuser1_5/user_reg_activity_new");
			List params = new ArrayList();
			params.add(new BasicNameValuePair("account", args[0]));
			params.add(new BasicNameValuePair("encrypt_pwd", args[1]));
			params.add(new BasicNameValuePair("session_id", args[2]));
			params.add(new BasicNameValuePair("android_token", args[3]));
			params.add(new BasicNameValuePair("app_flag", args[4]));
			params.add(new BasicNameValuePair("activity_id", args[5]));
			// The pairs are form-encoded as UTF-8, so non-ASCII values are sent intact.
			regPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			response = client.execute(regPost);
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				entity = response.getEntity();
				result = EntityUtils.toString(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		String jsonString = (String) result;
		super.onPostExecute(jsonString);
		// Dismissed before any branch, so the null path, every JSON branch and the exception path
		// all leave the dialog closed.
		this.progressDialog.dismiss();
		
		if (jsonString == null) {
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject json = new JSONObject(jsonString);
				// States 0, 3 and 4 all end the session. Each shows its own toast, clears the
				// stored login users and returns to MainActivity.
				if (json.getString("login_state").equals("0") ||
						json.getString("login_state").equals("3") ||
						json.getString("login_state").equals("4")) {
					if (json.getString("login_state").equals("0"))
						Toast.makeText(this.activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
					else if (json.getString("login_state").equals("3"))
						Toast.makeText(this.activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
					else if (json.getString("login_state").equals("4"))
						Toast.makeText(this.activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
					this.activity.accountManager.clearLoginUsers();
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					// CLEAR_TOP removes activities above an existing MainActivity in the task, and
					// finish closes this screen as well.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(this.activity, MainActivity.class);
					this.activity.startActivity(intent);
					this.activity.finish();
				} else {
					// State 2 carries a new session id. It is saved in both the account store and
					// the live session, and the reply is then handled below as a normal result.
					if (json.getString("login_state").equals("2")) {
						this.activity.accountManager.updateSessionId(this.activity.session.getUserId(), json.getString("session_id"));
						this.activity.session.setSessionId(json.getString("session_id"));
					}
					if (json.getString("return_code").equals("1")) {
						JSONObject data = new JSONObject(json.getString("return_data"));
						this.activity.shareSummary = data.getString("share_summary");
						this.activity.regFormLayout.setVisibility(View.GONE);
						this.activity.ticketLayout.setVisibility(View.VISIBLE);
						// regCount is kept as a string, so it is parsed, incremented and stored
						// back. A non-numeric value throws into the catch and shows the failure
						// toast.
						this.activity.regCount = (Integer.parseInt(this.activity.regCount) + 1) + "";
						this.activity.regCountView.setText(this.activity.getResources().getString(R.string.reg_count_text) + "(" + this.activity.regCount + "人)");
						// The list stays at four or fewer. At four or more, the last entry is
						// dropped before the user's avatar is added at the front, so four stays
						// four and zero becomes one. Both branches remove child 1 of
						// avatarContainer, the previous grid, before a new grid is added.
						if (this.activity.recentMembers.size() > 0) {
							if (this.activity.recentMembers.size() >= 4)
								this.activity.recentMembers.remove(this.activity.recentMembers.size() - 1);
							this.activity.recentMembers.add(0, this.activity.userInfo.getAvatarUrl());
							this.activity.avatarContainer.removeViewAt(1);
						} else {
							this.activity.recentMembers.add(0, this.activity.userInfo.getAvatarUrl());
							this.activity.avatarContainer.removeViewAt(1);
						}
						this.activity.avatarGrid = new UnscrollableGridView(this.activity);
						this.activity.avatarGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
						this.activity.avatarGrid.setNumColumns(this.activity.recentMembers.size());
						this.activity.avatarGrid.setCacheColorHint(0);
						int spacing = (int) (this.activity.density * 2);
						this.activity.avatarGrid.setHorizontalSpacing(spacing);
						this.activity.avatarGrid.setGravity(Gravity.CENTER);
						// Width is one 30dp cell per avatar, 8dp on each side and a 2dp gap
						// between cells. With four avatars at density 2 this is 4*60 + 2*16 + 3*4
						// = 284 pixels. Each term is truncated to int on its own.
						int gridWidth = this.activity.recentMembers.size() * (int) (30 * this.activity.density)
								+ 2 * (int) (8 * this.activity.density) + (this.activity.recentMembers.size() - 1) * (int) (this.activity.density * 2);
						int gridHeight = (int) (this.activity.density * 30);
						LinearLayout.LayoutParams regListlp = new LinearLayout.LayoutParams(gridWidth, gridHeight);
						this.activity.avatarContainer.addView(this.activity.avatarGrid, regListlp);
						this.activity.avatarAdapter = new RegistrantAdapter(this.activity);
						this.activity.avatarGrid.setAdapter(this.activity.avatarAdapter);
						new AlertDialog.Builder(this.activity)
						.setTitle("提示")
						.setMessage(json.getString("return_msg"))
						.setPositiveButton("确定", null)
						.show();
					} else if (json.getString("return_code").equals("0")) {
						// Return code 0 only shows the server's message and leaves the form, count
						// and avatars unchanged.
						new AlertDialog.Builder(this.activity)
						.setTitle("提示")
						.setMessage(json.getString("return_msg"))
						.setPositiveButton("确定", null)
						.show();
					} else {
						// Any return code other than 0 or 1 gets a generic failure toast.
						Toast.makeText(this.activity, "报名失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				// Bad JSON, missing keys and view errors all land here and show a generic toast.
				e.printStackTrace();
				Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// onPreExecute runs on the UI thread before doInBackground, so the dialog stays up for the
		// whole request. Outside taps cannot close it because of the constructor setting.
		this.progressDialog.show();
	}
}

/*
 * Runs a member search in the background and rebuilds AddFriendActivity's result list from the
 * reply. onPreExecute shows a loading dialog, doInBackground passes the execute arguments to
 * WelraFenApi.user_search_by_name, and onPostExecute checks login_state and then return_code
 * before parsing. A successful reply replaces friendList, installs a new FriendSearchAdapter and
 * queues each row's avatar URL with syncController for download. Login handling follows LogoutTask
 * but goes through activity.session and activity.credentials.
 */
package com.welrafen.me;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.MemberInfo;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** 搜索任务 */
final class SearchTask extends AsyncTask {

	/** 添加好友页面的引用 */
	private AddFriendActivity activity = null;

	/** 搜索进度对话框 */
	private LoadingDialog progressDialog = null;

	/** 会话信息 */
	private SessionInfo session = null;

	/** 初始化 */
	public SearchTask(AddFriendActivity activity, SessionInfo session) {
		this.activity = activity;
		this.progressDialog = new LoadingDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在搜索...");
		this.session = session;
	}

	/** 搜索 */
	private String searchUsers(String... infos) {

		// Any exception from the API call yields null, which is reported as a network failure.
		String result = null;

		try {

			result = WelraFenApi.user_search_by_name(this.session,
					infos);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The array passed to execute must itself be a String[] for this cast to succeed.
		return searchUsers((String[]) params);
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

			// States 0, 3 and 4 show the server's login_msg, clear the stored login info and
			// return to the main screen. State 2 stores the new session id and reloads credentials
			// before the result is read.
			JSONObject resultObj = new JSONObject(resultString);

			/* 当用户未登录或登录过期 */
			if (resultObj.getString("login_state").equals("0")
					|| resultObj.getString("login_state").equals("3")
					|| resultObj.getString("login_state").equals("4")) {
				Toast.makeText(activity, resultObj.getString(
						"login_msg"),
						Toast.LENGTH_SHORT).show();

				this.activity.session.clearLoginInfo();

				ImageUtils.startMainActivity(this.activity);
				return;
			}

			/* 用户登录成功，但session发生了变化 */
			else if (resultObj.getString("login_state").equals("2")) {
				this.activity.session
						.updateSessionId(this.activity.credentials.getUserId(),
								resultObj.getString("session_id"));

				this.activity.credentials = this.activity.session
						.getLoginInfo();
			}

			// 搜索成功
			if (resultObj.getString("return_code").equals("1")) {
				
				JSONObject dataObj = new JSONObject(resultObj.getString(
						"return_data"));

				ArrayList<String> avatarList = new ArrayList<String>();

				// friendList is replaced before parsing, so if a later entry fails to parse, the
				// old adapter, which reads activity.friendList live, sees a partly filled list.
				this.activity.friendList = new ArrayList<MemberInfo>();

				JSONArray cardListJson = new JSONArray(dataObj.getString(
						"list"));

				for (int i = 0; i < cardListJson.length(); i++) {

					MemberInfo friendEntry = new MemberInfo();
					
					friendEntry.setId(cardListJson.getJSONObject(i).getString(
							"id"));
					friendEntry.setAvatar(cardListJson.getJSONObject(i).getString(
							"avatar"));
					friendEntry.setName(cardListJson.getJSONObject(i).getString(
							"name"));
					friendEntry.setCompany(cardListJson.getJSONObject(i).getString(
							"occup_company"));
					friendEntry.setIsFriend(cardListJson.getJSONObject(i).getString(
							"is_friend"));

					// A JSON null wx_avatar is stored as Java null rather than read as text.
					friendEntry.setWxAvatar(
							cardListJson.getJSONObject(i).isNull("wx_avatar") ? null :
							cardListJson.getJSONObject(i).getString(
									"wx_avatar"));
					
					
					// url repeats the avatar choice that FriendSearchAdapter makes, so avatarList
					// entry i is the download URL for friendList entry i, or null when neither
					// avatar is usable.
					String url = cardListJson.getJSONObject(i).isNull("avatar") ? null :
							cardListJson.getJSONObject(i).getString(
									"avatar");
					
					String wxUrl = cardListJson.getJSONObject(i).isNull("wx_avatar") ? null :
							cardListJson.getJSONObject(i).getString(
									"wx_avatar");
					
					if (url == null || url.equals("")
							|| url.equals("/static/img/app/default_a.png")) {
						
						if (wxUrl != null && !wxUrl.equals("")) {
							url = wxUrl;
						}
						else {
							url = null;
						}
					}

					// Both lists grow together, which keeps their indexes aligned for
					// syncController.
					this.activity.friendList.add(friendEntry);
					avatarList.add(url);
				}

				// The count line is shown for any size, including zero, for example "共有0个结果".
				if (this.activity.friendList.size() > 0)
				{
					this.activity.resultCountView.setText("共有"
							+ this.activity.friendList.size() + "个结果");
					this.activity.resultCountView.setVisibility(View.VISIBLE);
				}
				else {
					this.activity.resultCountView.setText("共有"
							+ this.activity.friendList.size() + "个结果");
					this.activity.resultCountView.setVisibility(View.VISIBLE);
				}

				// A new adapter is set after each successful search, so the rows are rebuilt from
				// the new friendList.
				this.activity.adapter = new FriendSearchAdapter(activity);
				this.activity.resultListView.setAdapter(this.activity.adapter);

				// 加载图片
				this.activity.syncController.addPictureUrls(avatarList);

			}

			/* 搜索失败 */
			else if (resultObj.getString("return_code").equals("0")) {
				// The failure text comes from "msg" here, while login failures use "login_msg".
				Toast.makeText(this.activity, resultObj.getString("msg"),
						Toast.LENGTH_SHORT).show();
			}
			else {
				Toast.makeText(this.activity, "加载失败，请稍后重试！",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// On a parse failure the current adapter is refreshed so the list matches whatever
			// friendList holds, and then a generic error is shown.
			e.printStackTrace();
			// 刷新列表
			this.activity.adapter.notifyDataSetChanged();
			Toast.makeText(this.activity, "网络访问失败，请稍后重试",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// 显示进度框
		progressDialog.show();
	}
}

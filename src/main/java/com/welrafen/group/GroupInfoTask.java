/*
 * Fetches one group's card info by form POST on a background thread, then, on the UI thread,
 * parses the JSON into fields of the owning GroupFragment and passes them to its loadGroupNotice.
 * postGroupInfo does the request, doInBackground only forwards the task parameters to it, and
 * onPostExecute does all the fragment work. A shared FlagHolder is checked first, so a result that
 * arrives after the flag is cleared touches nothing. login_state outcomes are handled before
 * return_code, and every non-null result ends by hiding both progress views and calling
 * setInitialized(false).
 */
package com.welrafen.group;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.adapter.EventListAdapter;
import com.welrafen.model.GroupInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

final class GroupInfoTask extends AsyncTask {
	/**
	 * Read at the start of onPostExecute; when getFlag() is false the result is dropped before any
	 * view, field or loading state is touched.
	 */
	private com.welrafen.label.FlagHolder guard;

	private GroupFragment fragment;

	public GroupInfoTask(GroupFragment context,
			com.welrafen.label.FlagHolder flag) {
		this.guard = null;
		this.fragment = context;
		this.guard = flag;
	}

	/**
	 * Posts the six parameters as a UTF-8 form in the fixed order account, encrypt_pwd,
	 * session_id, android_token, app_flag, group_id, and returns the body only for status 200. Any
	 * other status, or any exception (including fewer than six parameters), yields null, which
	 * onPostExecute reports as a connection failure.
	 */
	private static String postGroupInfo(String... parameters) {
		String json = null;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(
					"https://www.groupapp.example/index.php/app/fhappuser1_5/group_card_info_index");
			List nameValuePairs = new ArrayList();
			nameValuePairs.add(new BasicNameValuePair("account", parameters[0]));
			nameValuePairs.add(new BasicNameValuePair("encrypt_pwd",
					parameters[1]));
			nameValuePairs.add(new BasicNameValuePair("session_id",
					parameters[2]));
			nameValuePairs.add(new BasicNameValuePair("android_token",
					parameters[3]));
			nameValuePairs.add(new BasicNameValuePair("app_flag", parameters[4]));
			nameValuePairs.add(new BasicNameValuePair("group_id", parameters[5]));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					HTTP.UTF_8));
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				json = EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	protected final Object doInBackground(final Object... arg0) {
		// The cast needs the varargs array to be a String[] at runtime.
		return postGroupInfo((String[]) arg0);
	}

	@Override
	protected final void onPostExecute(final Object result) {
		super.onPostExecute((String) result);
		if (!guard.getFlag()) {
			return;
		}
		// A null body means the request failed or returned a non-200 status. This branch resets
		// the initialized state itself because it skips the shared cleanup at the end of the
		// method.
		if (result == null) {
			Toast.makeText(this.fragment.getActivity(), "网络连接失败，请检查网络配置",
					Toast.LENGTH_SHORT).show();
			this.fragment.setInitialized(false);
			this.fragment.progressView.setVisibility(View.INVISIBLE);
			this.fragment.spinnerView.setVisibility(View.INVISIBLE);
		} else {
			try {
				JSONObject jsonResult = new JSONObject((String) result);
				// Codes 0, 3 and 4 each end the session with a matching toast. Stored login users
				// are then cleared, MainActivity is started with CLEAR_TOP and the host activity
				// is finished. Any other code falls through to the return_code handling.
				if (jsonResult.getString("login_state").equals("0")
						|| jsonResult.getString("login_state").equals("3")
						|| jsonResult.getString("login_state").equals("4")) {
					if (jsonResult.getString("login_state").equals("0")) {
						Toast.makeText(this.fragment.getActivity(), "未登录或登录超时，请重新登录",
								Toast.LENGTH_SHORT).show();
					} else if (jsonResult.getString("login_state").equals("3")) {
						Toast.makeText(this.fragment.getActivity(), "密码已修改，请重新登录",
								Toast.LENGTH_SHORT).show();
					} else if (jsonResult.getString("login_state").equals("4")) {
						Toast.makeText(this.fragment.getActivity(), "已在其他设备登录，请重新登录",
								Toast.LENGTH_SHORT).show();
					}
					// 清理Session中的用户信息
					this.fragment.databaseHelper.clearLoginUsers();

					// 跳转到首页
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					// CLEAR_TOP reuses an existing MainActivity in the task and removes the
					// activities above it.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(this.fragment.getActivity(), MainActivity.class);
					this.fragment.startActivity(intent);
					this.fragment.getActivity().finish();
				} else {
					// Code 2 carries a renewed session_id, which is written both to the database
					// and to the in-memory userInfo as its android token, so the two copies match.
					if (jsonResult.getString("login_state").equals("2")) {
						this.fragment.databaseHelper.updateSessionToken(
								this.fragment.userInfo.getUserId(),
								jsonResult.getString("session_id").toString());
						this.fragment.userInfo.setAndroidToken(jsonResult.getString(
								"session_id").toString());
					}
					if (jsonResult.getString("return_code").equals("1")) {
						JSONObject jsonData = new JSONObject(jsonResult
								.getString("return_data"));
						JSONObject jsonGroupInfo = new JSONObject(jsonData
								.getString("group_info"));
						// A fresh GroupInfo replaces the fragment's previous one. getString throws
						// on any missing key, which sends the whole response to the catch and
						// shows a generic toast.
						this.fragment.groupInfo = new GroupInfo();
						this.fragment.groupInfo.setUserId(jsonGroupInfo.getString("user_id"));
						this.fragment.groupInfo.setGroupId(jsonGroupInfo.getString("group_id"));
						this.fragment.groupInfo.setGroupTypeName(jsonGroupInfo.getString("group_type_name"));
						this.fragment.groupInfo.setGroupName(jsonGroupInfo.getString("group_name"));
						this.fragment.groupInfo.setGroupLogo(jsonGroupInfo.getString("group_logo"));
						this.fragment.groupInfo.setGroupSummary(jsonGroupInfo.getString("group_summary"));
						this.fragment.groupInfo.setGroupProvince(jsonGroupInfo.getString("group_province"));
						this.fragment.groupInfo.setGroupCity(jsonGroupInfo.getString("group_city"));
						this.fragment.groupInfo.setGroupAddress(jsonGroupInfo.getString("group_address"));
						this.fragment.groupInfo.setGroupScale(jsonGroupInfo.getString("group_scale"));
						this.fragment.groupInfo.setGroupPhone(jsonGroupInfo.getString("group_phone"));
						this.fragment.groupInfo.setGroupEmail(jsonGroupInfo.getString("group_email"));
						this.fragment.groupInfo.setGroupWeixin(jsonGroupInfo.getString("group_weixin"));
						this.fragment.groupInfo.setGroupSinaweibo(jsonGroupInfo.getString("group_sinaweibo"));
						this.fragment.groupInfo.setGroupWebsite(jsonGroupInfo.getString("group_website"));
						this.fragment.groupInfo.setFollowState(jsonGroupInfo.getString("follow_state"));
						this.fragment.groupInfo.setJoinState(jsonGroupInfo.getString("join_state"));
						// branch_counts is optional: when it is absent or JSON null, pageIndex
						// keeps its earlier value instead of being cleared.
						if (!jsonGroupInfo.isNull("branch_counts")) {
							this.fragment.pageIndex = jsonGroupInfo.getString("branch_counts");
						}
						this.fragment.groupSummary = jsonData.getString("group_new_members_visible");
						this.fragment.memberVisibility = jsonData.getString("group_new_members_auth");
						this.fragment.memberToast = jsonData.getString("group_new_members_notice");
						// The member list is rebuilt from scratch, so repeated loads do not append
						// duplicates. Only each entry's avatar URL is kept, and that same list is
						// handed to avatarLoader.
						this.fragment.memberList = new ArrayList<String>();
						JSONArray memberList = new JSONArray(jsonData.getString("group_new_members_avatar"));
						for (int m = 0; m < memberList.length(); m++) {
							this.fragment.memberList.add(memberList.getJSONObject(m)
									.getString("avatar"));
						}
						this.fragment.avatarLoader.loadImages(this.fragment.memberList);
						String flag = jsonGroupInfo.getString("accept_state");
						this.fragment.noticeSetting = flag;
						// The header is reset only when the info tab (index 1) is current: the
						// overlay is hidden, the main tabs are enabled, the sticky tabs are
						// disabled and both header views go back to a top margin of 0.
						if (this.fragment.currentTab == 1) {
							if (this.fragment.headerListener != null) {
								this.fragment.headerListener.onResult(false, "");
							}
							this.fragment.tabOverlay.setEnabled(false);
							this.fragment.tabOverlay.setVisibility(View.GONE);
							this.fragment.tabGroup.setEnabled(true);
							this.fragment.stickyTabGroup.setEnabled(false);
							RelativeLayout.LayoutParams backgroundParams = (RelativeLayout.LayoutParams) this.fragment.headerBackground
									.getLayoutParams();
							RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) this.fragment.headerContainer
									.getLayoutParams();
							backgroundParams.topMargin = 0;
							containerParams.topMargin = 0;
							this.fragment.headerBackground
									.setLayoutParams(backgroundParams);
							this.fragment.headerContainer
									.setLayoutParams(containerParams);
						}
						// A new adapter over the fragment's existing infoItems is installed before
						// loadGroupNotice receives the parsed values and the accept_state flag.
						this.fragment.infoAdapter = new EventListAdapter(this.fragment
								.getActivity(), this.fragment.infoItems);
						this.fragment.infoListView
								.setAdapter(this.fragment.infoAdapter);
						this.fragment.loadGroupNotice(this.fragment.groupInfo, this.fragment.pageIndex, this.fragment.groupSummary, this.fragment.memberVisibility, this.fragment.memberToast, this.fragment.memberList, flag);
					} else if (jsonResult.getString("return_code").equals("0")) {
						Toast.makeText(this.fragment.getActivity(),
								jsonResult.getString("return_msg"),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this.fragment.getActivity(), "加载失败，请稍后重试！",
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this.fragment.getActivity(), "网络访问失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
			// This cleanup runs for every non-null result, including error codes, parse failures
			// and the logged-out path.
			this.fragment.progressView.setVisibility(View.INVISIBLE);
			this.fragment.spinnerView.setVisibility(View.INVISIBLE);
			this.fragment.setInitialized(false);
		}
	}
}

/*
 * Loads the groups the user follows for GroupAttentedActivity off the main thread and refreshes
 * that screen. doInBackground gets the raw reply from HttpUtil.getMyFollowedGroups. onPostExecute
 * closes the activity's loading dialog and handles login_state through accountManager and
 * loginInfo. On success it saves the list for the user, reads it back into groups, rebuilds the
 * adapter and passes the group logos on. The refresh indicator is stopped both on the null path
 * and after a reply has been handled.
 */
package com.welrafen.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.HttpUtil;
import com.welrafen.model.GroupInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class GroupListTask extends AsyncTask<String, Void, String> {
	private GroupAttentedActivity activity;
	
	public GroupListTask(GroupAttentedActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Parameters are passed unchanged to HttpUtil.getMyFollowedGroups. Any exception there becomes
	 * null, which is reported as a connection failure.
	 */
	private static String requestGroupList(String... params) {
		String result = null;
		try {
			result = HttpUtil.getMyFollowedGroups(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = requestGroupList(params);
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The dialog is owned by the activity, so it is checked for null and for showing before
		// dismissing.
		if (this.activity.loadingDialog != null
                && this.activity.loadingDialog.isShowing()) {
            this.activity.loadingDialog.dismiss();
        }
		if(result == null) {
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
			this.activity.listView.onRefreshComplete();
		}
		else {
			try {
                JSONObject tempResult = new JSONObject(result);
                // login_state 0, 3 and 4 mean the session is no longer valid
                if (tempResult.getString("login_state").equals("0")
                        || tempResult.getString("login_state").equals("3")
                        || tempResult.getString("login_state").equals("4")) {
                    if (tempResult.getString("login_state").equals("0")) {
                        Toast.makeText(this.activity, "未登录或登录超时，请重新登录",
                                Toast.LENGTH_SHORT).show();
                    } else if (tempResult.getString("login_state").equals("3")) {
                        Toast.makeText(this.activity, "密码已修改，请重新登录",
                                Toast.LENGTH_SHORT).show();
                    } else if (tempResult.getString("login_state").equals("4")) {
                        Toast.makeText(this.activity, "已在其他设备登录，请重新登录",
                                Toast.LENGTH_SHORT).show();
                    }

                    // The stored login is cleared, MainActivity is started with
                    // FLAG_ACTIVITY_CLEAR_TOP, and this screen is finished.
                    this.activity.accountManager.clearLogin();

                    Intent intent = new Intent();
                    intent.putExtra("come_from", "Home");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(this.activity,
                            MainActivity.class);
                    this.activity.startActivity(intent);
                    this.activity.finish();

                } else {
                    // login_state 2: the server issued a new session id
                    if (tempResult.getString("login_state").equals("2")) {
                        // The fresh session id is saved in accountManager and loginInfo before
                        // return_code is read.
                        this.activity.accountManager.updateSessionId(this.activity.loginInfo.getUserId(),
                                tempResult.getString("session_id"));
                        this.activity.loginInfo.setSessionId(tempResult.getString("session_id"));
                    }

                    if (tempResult.getString("return_code").equals("1")) {
                        JSONObject returnData = new JSONObject(tempResult
                                .getString("return_data"));
                        ArrayList<String> avatarUrl = new ArrayList<String>();
                        this.activity.groups = new ArrayList<GroupInfo>();
                        JSONArray comments = new JSONArray(returnData
                                .getString("list"));
                        // the list is stored locally and then read back as group objects
                        this.activity.accountManager.saveAttentedGroups(
                        		this.activity.loginInfo.getUserId(),
                        		returnData.getString("list"));
                        // Only group_logo is read from each entry here. An entry without it throws
                        // and sends the reply to the catch after the list has already been saved.
                        for (int i = 0; i < comments.length(); i++) {
                            avatarUrl.add(comments.getJSONObject(i).getString(
                                    "group_logo"));
                        }
                        // groups comes from whatever accountManager returns for this user id, so
                        // its contents depend on that store, not on the array parsed above.
                        this.activity.groups = this.activity.accountManager
                                .getAttentedGroups(this.activity.loginInfo.getUserId());
                        this.activity.adapter = new GroupListAdapter(this.activity);
                        this.activity.listView.setAdapterWithTime(this.activity.adapter);

                        // Logo URLs are passed to settings.addPictureUrls in list order.
                        this.activity.settings.addPictureUrls(avatarUrl);

                        // emptyLayout is shown only when the groups read back have size 0.
                        if (this.activity.groups.size() == 0) {
                        	this.activity.emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                        	this.activity.emptyLayout.setVisibility(View.GONE);
                        }
                    } else if (tempResult.getString("return_code").equals("0")) {
                        Toast.makeText(this.activity,
                                tempResult.getString("return_msg"), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(this.activity, "加载失败，请稍后重试！",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception ex) {
                // On a parse error the current adapter is asked to redraw.
                ex.printStackTrace();
                // Refresh the list
                this.activity.adapter.notifyDataSetChanged();
                Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
			// Stops the pull-to-refresh indicator once the reply has been handled.
			this.activity.listView.onRefreshComplete();
		}
	}

	@Override
	protected void onPreExecute() {
		// No dialog is shown here; onPostExecute only dismisses the activity's loadingDialog if it
		// is already showing.
		super.onPreExecute();
	}
}

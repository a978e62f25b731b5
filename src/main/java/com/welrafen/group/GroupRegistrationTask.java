/*
 * Registers the current user for an activity in the background from the join result screen, then
 * acts on the server's JSON reply. As in the join tasks, a blocking loading dialog frames the
 * request, and login_state decides between logging out, refreshing the session or just showing
 * login_msg. On success it stores share_summary, broadcasts Activity_Reg_Success and closes the
 * screen. On refusal, return_data decides whether to offer the group join form, open an activity
 * registration form built from the returned field list, or only show a notice.
 */
package com.welrafen.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.api.ApiClient;
import com.welrafen.R;
import com.welrafen.activity.ActivityRegFormActivity;
import com.welrafen.ImageUtils;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;
import com.welrafen.model2.MediaInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class GroupRegistrationTask extends AsyncTask<String, Integer, String> {
	/**
	 * Package-private, unlike the other fields, because JoinFormRedirectListener reads groupId,
	 * groupType and activityId through it.
	 */
	GroupJoinResultActivity activity;
	private Context context = null;
	private SessionInfo userAccount = null;
	private LoadingDialog loadingDialog = null;
	
    public GroupRegistrationTask(GroupJoinResultActivity activity, Context context, SessionInfo userAccount) {
    	this.activity = activity;
        this.context = context;
        this.userAccount = userAccount;
        this.loadingDialog = new LoadingDialog(context);
        this.loadingDialog.setCanceledOnTouchOutside(false);
        this.loadingDialog.setLoadingText(activity.getResources().getString(R.string.progress_dialog_reg));
    }	
	
	/**
	 * Only the execute arguments are sent; there is no form list as in the join tasks. Exceptions
	 * become null, which leads to the network toast.
	 */
	private String request(String...params) {
		String jsonData = null;
		try {
			// 调用api获取返回信息
			jsonData = ApiClient.registerActivityNew(userAccount, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return jsonData;
	}

	@Override
	protected final String doInBackground(String... params) {
		
		return this.request(params);
	}
	
	@Override
	protected final void onPostExecute(String result) {
		super.onPostExecute(result);
		this.loadingDialog.dismiss();
		if(result == null) {
			Toast.makeText(this.context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject jsonObject = new JSONObject(result);

				// context is cast to Activity when returning to the main screen, so the task must
				// be built with an Activity context.
				if (jsonObject.getString("login_state").equals("0")
						|| jsonObject.getString("login_state").equals("3")
						|| jsonObject.getString("login_state").equals("4")) {// 未登录状态或帐号被停用
					Toast.makeText(this.context, jsonObject.getString("login_msg"), Toast.LENGTH_SHORT).show();
					
					// 清除已保存的登录用户信息
					activity.dataHelper.clearLoginUsers();
					
			    	// 跳转到首页
	                ImageUtils.startMainActivity((Activity)this.context);
				} else if (jsonObject.getString("login_state").equals("1")
						|| jsonObject.getString("login_state").equals("2")) {// 登录状态或自动登录状态	
					if (jsonObject.getString("login_state").equals("2")) {
						// State 2 means a new session_id; it is saved and currentUser is reloaded
						// before the result is handled.
						activity.dataHelper.updateSessionId(activity.currentUser.getUserId(), jsonObject.getString("session_id"));// 更新session_id
						activity.currentUser = activity.dataHelper.getLoginAccount();
					}
					
					// return_data is parsed before return_code is checked, so every logged-in
					// reply must carry it as a JSON object. Otherwise the JSONException handler
					// shows the retry toast.
					JSONObject returnData = new JSONObject(jsonObject.getString("return_data"));
					if(jsonObject.getString("return_code").equals("1")) {
						
						activity.remark = returnData.getString("share_summary");
						Toast.makeText(this.context, jsonObject.getString("return_msg"), Toast.LENGTH_SHORT).show();
						
						// 报名成功后发送广播
						Intent intent = new Intent();
						// The summary travels with the Activity_Reg_Success broadcast, so any
						// receiver for that action gets it without reading this activity.
						intent.putExtra("share_summary", activity.remark);
						intent.setAction("Activity_Reg_Success");
						activity.sendBroadcast(intent);
						
				    	activity.finish();
					} else if(jsonObject.getString("return_code").equals("0")) {
						if(jsonObject.opt("return_data") != null) {
							// opt(...) != null only checks whether a key exists. need_apply is
							// checked first; need_activity_application counts only when need_apply
							// is absent.
							if(returnData.opt("need_apply") != null || returnData.opt("need_activity_application") != null) {
								if(returnData.opt("need_apply") != null) {
									// need_apply Y shows a dialog whose confirm button opens the
									// group join form through JoinFormRedirectListener; the other
									// button just closes the dialog. In every notice branch the
									// text is content1 and content2 of reg_auth_notice joined by a
									// newline, so "A" and "B" give A, a line break, then B. If
									// reg_auth_notice is absent, return_msg is used instead.
									if(returnData.getString("need_apply").equals("Y")) {
										String content = null;
										if(returnData.opt("reg_auth_notice") != null) {
											JSONObject regAuthNotice = new JSONObject(returnData.getString("reg_auth_notice"));
											String content1 = regAuthNotice.getString("content1");
											String content2 = regAuthNotice.getString("content2");
											content = content1 + "\n" + content2;
										} else {
											content = jsonObject.getString("return_msg");
										}
										new AlertDialog.Builder(this.context).setTitle("提示")
										.setMessage(content)
										.setPositiveButton("申请入会", new JoinFormRedirectListener(this))
										.setNegativeButton("稍后申请", null).show();
									} else {
										String content = null;
										if(returnData.opt("reg_auth_notice") != null) {
											JSONObject regAuthNotice = new JSONObject(returnData.getString("reg_auth_notice"));
											String content1 = regAuthNotice.getString("content1");
											String content2 = regAuthNotice.getString("content2");
											content = content1 + "\n" + content2;
										} else {
											content = jsonObject.getString("return_msg");
										}
										new AlertDialog.Builder(this.context).setTitle("提示")
										.setMessage(content)
										.setPositiveButton("确定", null).show();
									}
								} else {
									if(returnData.getString("need_activity_application").equals("Y")) {
											// Each entry of activity_form becomes a MediaInfo: id
											// as title, must_flag as url, fields as thumbnail,
											// fields_name as description and fields_type as
											// author. The new list replaces activity.items.
											activity.items = new ArrayList<MediaInfo>();
											JSONArray jsonArray = new JSONArray(returnData.getString("activity_form"));
									        for(int i=0; i<jsonArray.length(); i++) {
									      		MediaInfo item = new MediaInfo();
									      		item.setTitle(jsonArray.getJSONObject(i).getString("id"));
									    		item.setUrl(jsonArray.getJSONObject(i).getString("must_flag"));
									    		item.setThumbnail(jsonArray.getJSONObject(i).getString("fields"));
									    		item.setDescription(jsonArray.getJSONObject(i).getString("fields_name"));
									    		item.setAuthor(jsonArray.getJSONObject(i).getString("fields_type"));
									    		// An oldValue array is copied element by element
									    		// into a String array stored as images.
									    		if(jsonArray.getJSONObject(i).opt("oldValue") != null) {
														JSONArray oldValueArray = new JSONArray(jsonArray.getJSONObject(i).getString("oldValue"));
														String[] oldValues = new String[oldValueArray.length()];
														for(int j=0; j<oldValueArray.length(); j++) {
															oldValues[j] = oldValueArray.getString(j);
														}
														item.setImages(oldValues);
														// the form screen shows and checks a field's values as tags (a photo's server copy stays in images)
														if (!jsonArray.getJSONObject(i).getString("fields_type").equals("2"))
															item.setTags(oldValues);
									    		}				
									    		// Field types 3 and 4 carry a list array whose
									    		// strings are stored as videos. If list is missing,
									    		// a JSONException is thrown and the retry toast
									    		// shows.
									    		if(jsonArray.getJSONObject(i).getString("fields_type").equals("3")|| jsonArray.getJSONObject(i).getString("fields_type").equals("4")) {
														JSONArray listValueArray = new JSONArray(jsonArray.getJSONObject(i).getString("list"));
														String[] listValues = new String[listValueArray.length()];
														for(int j=0; j<listValueArray.length(); j++) {
															listValues[j] = listValueArray.getString(j);
														}
														item.setVideos(listValues);
									    		}
									            activity.items.add(item);
									        }	
									        // The registration form screen receives the activity
									        // id and the parsed fields. This screen finishes, so
									        // back navigation skips it.
									        Intent intent = new Intent();
									        intent.putExtra("activity_id", activity.activityId);
									        intent.putExtra("reg_forms", activity.items);
									        intent.setClass(activity, ActivityRegFormActivity.class);
									        activity.startActivity(intent);
									        activity.finish();
									} else {
										String content = null;
										if(returnData.opt("reg_auth_notice") != null) {
											JSONObject regAuthNotice = new JSONObject(returnData.getString("reg_auth_notice"));
											String content1 = regAuthNotice.getString("content1");
											String content2 = regAuthNotice.getString("content2");
											content = content1 + "\n" + content2;
										} else {
											content = jsonObject.getString("return_msg");
										}
										new AlertDialog.Builder(this.context).setTitle("提示")
										.setMessage(content)
										.setPositiveButton("确定", null).show();
									}									
								}
							} else {
								String content = null;
								if(returnData.opt("reg_auth_notice") != null) {
									JSONObject regAuthNotice = new JSONObject(returnData.getString("reg_auth_notice"));
									String content1 = regAuthNotice.getString("content1");
									String content2 = regAuthNotice.getString("content2");
									content = content1 + "\n" + content2;
								} else {
									content = jsonObject.getString("return_msg");
								}
								new AlertDialog.Builder(this.context).setTitle("提示")
								.setMessage(content)
								.setPositiveButton("确定", null).show();
							}
						} else {
							new AlertDialog.Builder(this.context).setTitle("提示")
							.setMessage(jsonObject.getString("return_msg"))
							.setPositiveButton("确定", null).show();
						}
					} else {
						// return_code values other than 0 and 1 only show a generic registration
						// failure toast.
						Toast.makeText(this.context, "报名失败，请稍后重试!", Toast.LENGTH_SHORT).show();
					}
				} else {// 异常状态的处理
					Toast.makeText(this.context, jsonObject.getString("login_msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this.context, "访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		this.loadingDialog.show();
	}
	
}

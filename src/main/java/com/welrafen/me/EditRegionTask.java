/*
 * Saves the user's country, province and city in the background and, on success, writes them to
 * the local database and shows a formatted region on the edit-info screen. The request arguments
 * come from execute's params. Only login states 1 and 2 continue, and state 2 first stores the new
 * session id and reloads loginUser. A failed save and a null reply get different treatment: a null
 * reply shows a network toast, while any other failure leaves the screen unchanged.
 */
package com.welrafen.me;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.R;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;
import com.welrafen.api.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

final class EditRegionTask extends AsyncTask {
	private EditInfoActivity activity = null;
	private Context context = null;
	private SessionInfo userInfo = null;
	private String country = null;
	private String province = null;
	private String city = null;
	private LoadingDialog progressDialog = null;
	
	
	public EditRegionTask(EditInfoActivity activity, Context context, SessionInfo user, 
			String country, String province, String city) {
		super();
		this.activity = activity;
		this.context = context;
		this.userInfo = user;
		this.country = country;
		this.province = province;
		this.city = city;
		this.progressDialog = new LoadingDialog(context);
		this.progressDialog.setCanceledOnTouchOutside(false);
		// The dialog text comes from a string resource, so it is localised.
		this.progressDialog.setLoadingText(activity.getResources().getString(R.string.saving));
	}

	private String saveRegion(String... params) {
		String jsonObjectStr = null;
		try {
			// An exception during the request is logged and yields null, shown as a connection
			// failure.
			jsonObjectStr = ApiClient.editUserLoginInfo(userInfo, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObjectStr;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return saveRegion( (String[])params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((String)result);
		if((String)result==null) {
			Toast.makeText(this.context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		}else {
			
			try {
				JSONObject jsonObject = new JSONObject((String)result);
				// States 0, 3 and 4 stop here; states other than 1 and 2 also fall through with no
				// effect.
				if(jsonObject.getString("login_state").equals("0") || jsonObject.getString("login_state").equals("3") 
						|| jsonObject.getString("login_state").equals("4")) {
					// 登录状态失效时不作处理
				}else {
					if(jsonObject.getString("login_state").equals("1") || jsonObject.getString("login_state").equals("2")) {
						if(jsonObject.getString("login_state").equals("2")) {
							activity.dbHelper.updateSessionId(activity.loginUser.getUserId(), jsonObject.getString("session_id"));
							activity.loginUser = activity.dbHelper.getLoginUser();
						}
						
						if(jsonObject.getString("return_code").equals("1")) {
							//保存成功
							activity.dbHelper.updateRegion(activity.loginUser.getUserId(), this.country, this.province, this.city);
							String address = "";
							// Empty strings and the literal "null" count as absent. For China the
							// label is province then city, e.g. "广东" and "深圳" give "广东 深圳".
							if(country!=null && country.equals("中国")) {
								if(province!=null&&!province.equals("")&&!province.equals("null")) {
									address += province;
								}
								
								if(city!=null&&!city.equals("")&&!city.equals("null")) {
									address += (" "+city);
								}
							}else {
								//国外
								address += (country!=null&&!country.equals("")&&!country.equals("null")?(country+" "):"");
								if(city!=null&&!city.equals("")&&!city.equals("null")) {
									address += city;
								}else if(province!=null&&!province.equals("")&&!province.equals("null")){
									address += (" "+province);
								}
							}
							activity.regionText.setText(address);
						}else if(jsonObject.getString("return_code").equals("0")) {
							//保存失败
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}

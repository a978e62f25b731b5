/*
 * Sends the profile-completion form (occupation id, company, position and an optional avatar) as a
 * multipart POST on a background thread, then stores the server's confirmed values and finishes
 * PerfectInfoActivity. The loading dialog is built in the constructor, shown in onPreExecute and
 * dismissed in onPostExecute. doInBackground passes the string arguments to postPerfectInfo, and
 * the reply handling saves occupation and avatar records under the account given to the
 * constructor, broadcasts completion and returns RESULT_OK.
 */
package com.welrafen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.OccupationInfo;

/**
 * 个人信息完善
 */
final class ProfileInfoSaveTask extends AsyncTask {
	private LoadingDialog loadingDialog = null;
	private PerfectInfoActivity activity;
	/**
	 * Key for the local occupation and avatar records, rather than the session's user id.
	 */
	private String account = null;
	public ProfileInfoSaveTask(PerfectInfoActivity activity, String account){
		this.activity = activity;
		loadingDialog = new LoadingDialog(activity);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setLoadingText("正在保存...");
		this.account = account;
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}
	
	/** 
	 * 上传执行
	 */
	@Override
	protected final Object doInBackground(Object[] args) {
		// The cast needs a String[] of nine entries: account, encrypted password, session id,
		// Android token, app flag, occupation id, company, position and avatar file path.
		String params[] = (String[])args;
		return postPerfectInfo(params);
	}
	
	/**
	 * Returns the raw response body, or null if anything throws.
	 */
	private static String postPerfectInfo(String...params) {
		try {
			URL url = new URL("https://www.service.example/index.php/app/fhappuser1_5/user_info_guider");
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setDoInput(true);
			urlConn.setDoOutput(true);
			urlConn.setUseCaches(false);
			urlConn.setRequestMethod("POST");
			urlConn.setRequestProperty("Connection", "Keep-Alive");
			urlConn.setRequestProperty("Charset", "UTF-8");
			urlConn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + "*****");
			
			DataOutputStream dos = null;
			dos = new DataOutputStream(urlConn.getOutputStream());
			
			StringBuilder sb = new StringBuilder();
			sb.append("--" + "*****" + "\r\n");
			sb.append("Content-Disposition: form-data; name=\"account\"\r\n\r\n");
			sb.append(params[0]);
			sb.append("\r\n");
			sb.append("--" + "*****" + "\r\n");
			sb.append("Content-Disposition: form-data; name=\"encrypt_pwd\"\r\n\r\n");
			sb.append(params[1]);
			sb.append("\r\n");
			sb.append("--" + "*****" + "\r\n");
			sb.append("Content-Disposition: form-data; name=\"session_id\"\r\n\r\n");
			sb.append(params[2]);
			sb.append("\r\n");
			sb.append("--" + "*****" + "\r\n");
			sb.append("Content-Disposition: form-data; name=\"android_token\"\r\n\r\n");
			sb.append(params[3]);
			sb.append("\r\n");
			sb.append("--" + "*****" + "\r\n");
			sb.append("Content-Disposition: form-data; name=\"app_flag\"\r\n\r\n");
			sb.append(params[4]);
			sb.append("\r\n");
			sb.append("--" + "*****" + "\r\n");
			sb.append("Content-Disposition: form-data; name=\"occup_id\"\r\n\r\n");
			sb.append(params[5]);
			sb.append("\r\n");
			sb.append("--" + "*****" + "\r\n");
			sb.append("Content-Disposition: form-data; name=\"occup_company\"\r\n\r\n");
			sb.append(params[6]);
			sb.append("\r\n");
			sb.append("--" + "*****" + "\r\n");
			sb.append("Content-Disposition: form-data; name=\"occup_position\"\r\n\r\n");
			sb.append(params[7]);
			sb.append("\r\n");
			
			// With no avatar path, avatar goes out as a plain text field holding the value itself:
			// "" gives an empty field, while a null is appended by StringBuilder as the text
			// "null".
			if(params[8] == null || params[8].equals("") || params[8].equals("null")) {
				//不上传图片
				sb.append("--" + "*****" + "\r\n");
				sb.append("Content-Disposition: form-data; name=\"avatar\"\r\n\r\n");
				sb.append(params[8]);
				sb.append("\r\n");
				dos.write(sb.toString().getBytes());
			} else {
				// The path is used as given, not resolved against any avatar directory.
				File file = new File(params[8]);
				if(file != null && file.exists()) {
					// The text fields are written only here or in the other branches, so they
					// always precede the avatar part in the body.
					dos.write(sb.toString().getBytes());
					//上传文件
					dos.writeBytes("--" + "*****" + "\r\n");
					dos.writeBytes("Content-Type:image/jpg" + "\r\n");
					dos.writeBytes("Content-Disposition: form-data; name=\"avatar\";"
							+ "filename=\"" + "my_avatar.jpg" + "\"" + "\r\n");
					dos.writeBytes("\r\n");
					
					FileInputStream fis = new FileInputStream(file);
					int bytes = 0;
					byte[] bufferOut = new byte[1024];
					while ((bytes = fis.read(bufferOut)) != -1) {
						dos.write(bufferOut, 0, bytes);
					}
					dos.writeBytes("\r\n");
					fis.close();
				} else {
					//不上传图片
					sb.append("--" + "*****" + "\r\n");
					sb.append("Content-Disposition: form-data; name=\"avatar\"\r\n\r\n");
					sb.append(params[8]);
					sb.append("\r\n");
					dos.write(sb.toString().getBytes());
				}
			}
			// This closing boundary ends the body in all three branches.
			dos.writeBytes("--" + "*****" + "--" + "\r\n");
			
			dos.flush();
			InputStream is = urlConn.getInputStream();
			StringBuffer resultStr = new StringBuffer();
	        int tmp = 0;
	        while((tmp = is.read()) != -1) {
	            resultStr.append((char)tmp);
	        }
			is.close();
			dos.close();
			return resultStr.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 保存结束
	 */
	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		loadingDialog.dismiss();
		String registerReturn = (String) result;
		if(registerReturn == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject object = new JSONObject(registerReturn);
				// States 0, 3 and 4 each show their own toast, then share the same logout: stored
				// login is cleared and MainActivity opens with CLEAR_TOP.
				if(object.getString("login_state").equals("0") || object.getString("login_state").equals("3") || object.getString("login_state").equals("4")) {
					if(object.getString("login_state").equals("0")) {
						Toast.makeText(activity, "未登录或登录超时，请重新登录", Toast.LENGTH_SHORT).show();
					} else if(object.getString("login_state").equals("3")) {
						Toast.makeText(activity, "密码已修改，请重新登录", Toast.LENGTH_SHORT).show();
					} else if(object.getString("login_state").equals("4")) {
						Toast.makeText(activity, "已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();
					}
					activity.dataHelper.clearLoginInfo();
					
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
				} else {
					// State 2 supplies a new session_id, saved in the database and the in-memory
					// session before return_code is checked.
					if(object.getString("login_state").equals("2")) {
						//session_id失效,跟新session_id
						activity.dataHelper.updateSessionId(activity.userSession.getUserId(), object.getString("session_id"));
						activity.userSession.setSessionId(object.getString("session_id"));
					}
					
					if(object.getString("return_code").equals("1")) {
						//跳转
						Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
						// return_data and the occup_info inside it are both JSON strings, so each
						// needs its own parse.
						JSONObject tmp = new JSONObject(object.getString("return_data"));
						JSONObject occObject = new JSONObject(tmp.getString("occup_info"));
						
						OccupationInfo info = new OccupationInfo();
						String temID = occObject.getString("occup_id");
						String temOCCUP_company = occObject.getString("occup_company");
						String temOCCUP_position = occObject.getString("occup_position");
						// The server may send the literal text "null"; for example occup_id "null"
						// is stored as "".
						temID = (temID == null || temID.equals("null")) ? "" : temID;
						temOCCUP_company = (temOCCUP_company == null || temOCCUP_company.equals("null")) ? "" : temOCCUP_company;
						temOCCUP_position = (temOCCUP_position == null || temOCCUP_position.equals("null")) ? "" : temOCCUP_position;
						String email = this.account;
						info.setOccupId(temID);
						info.setCompany(temOCCUP_company);
						info.setPosition(temOCCUP_position);
						info.setCompany("");
						info.setIndustry("");
						info.setIndustry("");
						info.setOccupPservice("");
						// The record is saved under the account passed to the constructor.
						activity.dataHelper.saveOccupation(email, info);
						
						//保存头像
						if(tmp.opt("avatar") != null) {
							String avatar = tmp.getString("avatar");
							avatar = (avatar == null || avatar.equals("null")) ? "" : avatar;
							
							activity.dataHelper.updateAvatar(new String[]{email, avatar});
						}
						
						//发送广播
						Intent intent = new Intent();
						// Receivers registered for "done_perfect_info" learn that the profile was
						// completed.
						intent.setAction("done_perfect_info");
						activity.sendBroadcast(intent);
						
						// RESULT_OK goes to the activity that started this one for a result; the
						// transition is set right after finish so the slide animation applies to
						// this exit.
						activity.setResult(Activity.RESULT_OK);
						activity.finish();
						activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					} else if(object.getString("return_code").equals("0")) {
						// Code 0 shows the server's own return_msg; any other code shows a fixed
						// failure message.
						new AlertDialog
						.Builder(activity)
						.setTitle("提示")
						.setMessage(object.getString("return_msg"))
						.setPositiveButton("确定", null)
						.show();
					} else {
						new AlertDialog
						.Builder(activity)
						.setTitle("提示")
						.setMessage("发布失败，请稍后重试！")
						.setPositiveButton("确定", null)
						.show();
					}
				}
			} catch (Exception e) {
				// A missing key or malformed reply is reported as an access failure.
				e.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
}

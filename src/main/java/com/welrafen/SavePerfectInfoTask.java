/*
 * Saves a user's occupation details and optional avatar to the server as one multipart POST, run
 * off the UI thread by an AsyncTask. onPreExecute shows a loading dialog that a touch outside
 * cannot cancel. doInBackground hands the String[] arguments to uploadPerfectInfo, and
 * onPostExecute dismisses the dialog and reads the JSON reply. The reply's login_state decides
 * whether the session is cleared, refreshed or kept. Its return_code then decides between storing
 * the returned occupation and avatar data and closing the activity with RESULT_OK, or showing an
 * error dialog.
 */
package com.welrafen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.model.OccupationInfo;
import com.welrafen.definedview.LoadingDialog;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

final class SavePerfectInfoTask extends AsyncTask  {

	private PerfectInfoActivity activity;
	private LoadingDialog progressDialog = null;
	/**
	 * Account used as the storage key when occupation and avatar data are saved after a successful
	 * reply.
	 */
	private String account = null;
	
	public SavePerfectInfoTask(PerfectInfoActivity activity, String account){
		this.activity = activity;
		progressDialog = new LoadingDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在保存...");
		this.account = account;
	}
	
	
	/**
	 * Expects nine values in this order: account, encrypt_pwd, session_id, android_token,
	 * app_flag, occup_id, occup_company, occup_position, avatar. Returns the raw response body, or
	 * null if any step throws, including when fewer than nine values are passed.
	 */
	private static String uploadPerfectInfo(String... sessionInfo){
		String strResult = null;
		
		try {
			final String urlPath = "https://www.service.example/index.php/app/fhappuser2_1/user_info_guider";
			
			URL url = new URL(urlPath);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
			
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			httpURLConnection.setRequestProperty("Charset", "UTF-8");
			// The same boundary must appear in the Content-Type header and before every part; the
			// final one gets a trailing "--".
			final String boundary = "*****";
			httpURLConnection.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);
			
			DataOutputStream outputStream = new DataOutputStream(httpURLConnection.getOutputStream());
			
			// Text fields are buffered here and only written to the stream inside the avatar
			// branches below, so each branch must write the builder exactly once.
			StringBuilder builder = new StringBuilder();
			
			builder.append(("--" + boundary) + "\r\n");
			builder.append("Content-Disposition: form-data; name=\"account\"" + "\r\n\r\n");
			builder.append(sessionInfo[0]);
			builder.append("\r\n");
			
			builder.append(("--" + boundary) + "\r\n");
			builder.append("Content-Disposition: form-data; name=\"encrypt_pwd\"" + "\r\n\r\n");
			builder.append(sessionInfo[1]);
			builder.append("\r\n");
			
			builder.append(("--" + boundary) + "\r\n");
			builder.append("Content-Disposition: form-data; name=\"session_id\"" + "\r\n\r\n");
			builder.append(sessionInfo[2]);
			builder.append("\r\n");
			
			builder.append(("--" + boundary) + "\r\n");
			builder.append("Content-Disposition: form-data; name=\"android_token\"" + "\r\n\r\n");
			builder.append(sessionInfo[3]);
			builder.append("\r\n");
			
			builder.append(("--" + boundary) + "\r\n");
			builder.append("Content-Disposition: form-data; name=\"app_flag\"" + "\r\n\r\n");
			builder.append(sessionInfo[4]);
			builder.append("\r\n");
			
			builder.append(("--" + boundary) + "\r\n");
			builder.append("Content-Disposition: form-data; name=\"occup_id\"" + "\r\n\r\n");
			builder.append(sessionInfo[5]);
			builder.append("\r\n");
			
			builder.append(("--" + boundary) + "\r\n");
			builder.append("Content-Disposition: form-data; name=\"occup_company\"" + "\r\n\r\n");
			builder.append(sessionInfo[6]);
			builder.append("\r\n");
			
			
			builder.append(("--" + boundary) + "\r\n");
			builder.append("Content-Disposition: form-data; name=\"occup_position\"" + "\r\n\r\n");
			builder.append(sessionInfo[7]);
			builder.append("\r\n");
			
			// A non-empty value other than the text "null" is treated as a local file path;
			// anything else is sent as a plain text field.
			String avatarStr = sessionInfo[8];
			if(avatarStr != null && !avatarStr.equals("") && !avatarStr.equals("null")){
				File file = new File(avatarStr);
				// An existing file goes out as a file part named avatar, copied in 1 KB chunks,
				// always with the filename my_avatar.jpg.
				if(file.exists()){
					outputStream.write(builder.toString().getBytes());
					outputStream.writeBytes(("--" + boundary )+ "\r\n");
					outputStream
							.writeBytes("Content-Type:image/jpg" + "\r\n");
					outputStream.writeBytes("Content-Disposition: form-data; "
							+ "name=\"avatar\";" + "filename=\""
							 
							+ "my_avatar.jpg" + "\"" + "\r\n");
					outputStream.writeBytes("\r\n");
					
					FileInputStream fileInputStream = new FileInputStream(file);
					byte[] buffer = new byte[1024];
					int length;
					while ((length = fileInputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, length);
					}
					outputStream.writeBytes("\r\n");
					fileInputStream.close();
				}else{
					builder.append(("--" + boundary) + "\r\n");
					builder.append("Content-Disposition: form-data; name=\"avatar\"" + "\r\n\r\n");
					builder.append(sessionInfo[8]);
					builder.append("\r\n");
					
					outputStream.write(builder.toString().getBytes());
					
				}
			}else{
				// A null value is appended by StringBuilder as the text "null".
				builder.append(("--" + boundary) + "\r\n");
				builder.append("Content-Disposition: form-data; name=\"avatar\"" + "\r\n\r\n");
				builder.append(sessionInfo[8]);
				builder.append("\r\n");
				
				outputStream.write(builder.toString().getBytes());
			}
			// The closing boundary ends the body after whichever avatar form was written.
			outputStream.writeBytes(("--" + boundary + "--") + "\r\n");
			
			outputStream.flush();
			
			int read_record;
			// getInputStream sends the request and waits for the reply; each response byte is
			// appended as one char.
			InputStream inputStream = httpURLConnection.getInputStream();
			StringBuffer strbuff = new StringBuffer();
			while ((read_record = inputStream.read()) != -1)
				strbuff.append((char) read_record);
			
			strResult = strbuff.toString();
			inputStream.close();
			outputStream.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return strResult;
	}
	
	
	
	@Override
	protected final Object doInBackground(Object... params) {
		
		// The cast works only when execute receives a single String[]; separate arguments arrive
		// as Object[] and throw ClassCastException here, outside the try in uploadPerfectInfo.
		String resultStr = uploadPerfectInfo((String[])params);
		
		return resultStr;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((String)result);
		progressDialog.dismiss();
		
		// A null result means uploadPerfectInfo caught an exception, so a connection-failure toast
		// is shown.
		if (result==null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置",
					Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject jsonObj = new JSONObject((String)result);
				
				// login_state 0, 3 or 4 ends the session: the server's login_msg is shown, stored
				// session data is cleared and the main screen is opened.
				if(jsonObj.getString("login_state").equals("0")||
						jsonObj.getString("login_state").equals("3")||
						jsonObj.getString("login_state").equals("4")){
					Toast.makeText(activity, jsonObj.getString("login_msg"), Toast.LENGTH_SHORT).show();
					activity.sessionService.clearSession();
					ImageUtils.startMainActivity(activity);
				}else{
					
					// State 2 carries a new session id, which is stored before return_code is
					// checked.
					if(jsonObj.getString("login_state").equals("2")){
						
						String newSessionId = jsonObj.getString("session_id");
						
						activity.sessionService.updateSession(activity.sessionInfo.getUserId(), newSessionId);
						activity.sessionInfo.setDeviceId(newSessionId);
					}
					
					if(jsonObj.getString("return_code").equals("1")){
						Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
						// return_data and its occup_info are themselves JSON strings, parsed in
						// two steps; a missing key throws and lands in the catch below.
						JSONObject returnObj = new JSONObject(jsonObj.getString("return_data"));
						
						JSONObject occupJsonObj = new JSONObject(returnObj.getString("occup_info"));
						
						OccupationInfo occupInfo = new OccupationInfo();
						String occupId = occupJsonObj.getString("occup_id");
						String occupCompany = occupJsonObj.getString("occup_company");
						String occupPosition = occupJsonObj.getString("occup_position");
						
						// A literal "null" text from the server is stored as an empty string.
						occupId = (occupId==null||occupId.equals("null"))?"":occupId;
						occupCompany = (occupCompany==null||occupCompany.equals("null"))?"":occupCompany;
						occupPosition = (occupPosition==null||occupPosition.equals("null"))?"":occupPosition;
						String userId = this.account;
						
						occupInfo.setOccupId(occupId);
						occupInfo.setCompany(occupCompany);
						occupInfo.setPosition(occupPosition);
						occupInfo.setCompany("");
						occupInfo.setPosition("");
						occupInfo.setOccupId("");
						occupInfo.setOccupPservice("");
						
						
						activity.sessionService.saveOccupInfo(this.account, occupInfo);
						
						// The avatar is saved only when the reply includes it.
						if(returnObj.has("avatar")){
							String avatarPath = returnObj.getString("avatar");
							avatarPath = (avatarPath==null||avatarPath.equals("null"))?"":avatarPath;
							activity.sessionService.saveAvatar(new String[]{this.account, avatarPath});
						}
						
						
						// Broadcasts the done_perfect_info action, then returns RESULT_OK to the
						// starting activity and closes this one.
						Intent intent = new Intent();
	 					intent.setAction("done_perfect_info");
	 					activity.sendBroadcast(intent);
						
						activity.setResult(Activity.RESULT_OK);
						
						activity.finish();
						activity.overridePendingTransition(2130968586, 2130968587);
						
					}else if(jsonObj.getString("return_code").equals("0")){
						new AlertDialog.Builder(activity)
						.setTitle("提示")
						.setMessage(jsonObj.getString("return_msg"))
						.setPositiveButton("确定",null).show();
					}else{
						new AlertDialog.Builder(activity)
						.setTitle("提示")
						.setMessage("发布失败，请稍后重试！")
						.setPositiveButton("确定",null).show();
					}
				}
			}catch (Exception e) {
				// Any JSON parse error or missing key ends up here with an access-failure toast.
				e.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		
		// The dialog shows before the background work starts and is dismissed first thing in
		// onPostExecute, whatever the outcome.
		progressDialog.show();
		
	}
	

}

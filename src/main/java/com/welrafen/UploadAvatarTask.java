/*
 * Uploads a picture from the avatar directory as the user's new avatar in a multipart POST,
 * together with six text fields read from the SessionInfo passed in. The caller gives only a file
 * name as the first execute argument. The loading dialog is shown in onPreExecute and dismissed in
 * onPostExecute. The JSON reply either clears the session and returns to MainActivity, or
 * optionally refreshes the session and then stores the returned avatar path and closes the
 * activity, or shows an error dialog.
 */
package com.welrafen;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welrafen.util.StoragePaths;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

final class UploadAvatarTask extends AsyncTask {

	private PhotoPreviewActivity activity = null;
	private LoadingDialog progressDialog = null;
	/**
	 * Supplies the six text field values written before the file part.
	 */
	private SessionInfo userInfo = null;
	
	public UploadAvatarTask(PhotoPreviewActivity activity, 
			SessionInfo userInfo){
		this.activity = activity;
		progressDialog = new LoadingDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在上传...");	
		this.userInfo = userInfo;
	}
	
	/**
	 * Returns the raw response body, or null when any step throws, for example when the file is
	 * missing from the avatar directory.
	 */
	private String uploadAvatar(String... photoName){	
		try{			
			String avatarName = photoName[0];
			final String urlPath = "https://www.service.example/index.php/app/fhappuser2_1/edit_user_login_info";		
			URL url = new URL(urlPath);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);

			connection.setRequestMethod("POST");
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Charset", "UTF-8");
			
			final String BOUNDARY = "*****";
			connection.setRequestProperty("Content-Type",
					"multipart/form-data;" + "boundary=" + BOUNDARY);
			DataOutputStream outputStream = new DataOutputStream(
					connection.getOutputStream());			
			StringBuilder builder = new StringBuilder();			
			// Each text part is a boundary line, a Content-Disposition header, a blank line, the
			// value and a CRLF.
			builder.append(("--" + BOUNDARY) + "\r\n");
			builder.append("Content-Disposition: form-data; "
					+ "name=\"region_code\"" + "\r\n\r\n");
			builder.append( userInfo.getSessionId() + "\r\n");
			
			builder.append(("--" + BOUNDARY) + "\r\n");
			builder
					.append("Content-Disposition: form-data; "
							+ "name=\"account\"" + "\r\n\r\n");
			builder.append( userInfo.getToken() + "\r\n");
			
			builder.append(("--" + BOUNDARY) + "\r\n");
			builder.append("Content-Disposition: form-data; "
					+ "name=\"encrypt_pwd\"" + "\r\n\r\n");
			builder.append( userInfo.getDeviceId() + "\r\n");
			
			builder.append(("--" + BOUNDARY) + "\r\n");
			builder.append("Content-Disposition: form-data; "
					+ "name=\"session_id\"" + "\r\n\r\n");
			builder.append( userInfo.getClientVersion() + "\r\n");
			
			builder.append(("--" + BOUNDARY) + "\r\n");
			builder.append("Content-Disposition: form-data; "
					+ "name=\"android_token\"" + "\r\n\r\n");
			builder.append( userInfo.getAppKey() + "\r\n");
			
			builder.append(("--" + BOUNDARY) + "\r\n");
			builder.append("Content-Disposition: form-data; "
					+ "name=\"app_flag\"" + "\r\n\r\n");
			builder.append( userInfo.getTimestamp() + "\r\n");
			
			// All text parts go into the body ahead of the file part.
			outputStream.write(builder.toString().getBytes()); 
			
			final String CONTENT_TYPE = "image/jpg";
			final String CONTENT_DISPOSITION = "Content-Disposition: form-data; name=\"avatar\"";
			
				// Only a bare file name is expected; the full path is rebuilt from
				// StoragePaths.avatarDir, so "a.jpg" becomes avatarDir + "/a.jpg".
				File file = new File(StoragePaths.avatarDir + "/" + avatarName);
				outputStream.writeBytes("--" + BOUNDARY + "\r\n");
				outputStream.writeBytes("Content-Type:" + CONTENT_TYPE + "\r\n");
				outputStream.writeBytes(CONTENT_DISPOSITION
						+ ";filename=\"" + avatarName + "\""
						+ "\r\n");
				outputStream.writeBytes("\r\n");
				// write file struct to http request
				FileInputStream fileInputStream = new FileInputStream(file);
				// The file is copied in 1 KB chunks until read returns -1.
				byte[] buffer = new byte[1024];
				int length;
				while ((length = fileInputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, length);
				}
				outputStream.writeBytes("\r\n");
				// The closing boundary, with its trailing "--", ends the multipart body.
				outputStream.writeBytes("--" + BOUNDARY + "--" + "\r\n");
			
				fileInputStream.close();
				outputStream.flush();
				int read_record;
				// getInputStream sends the request and waits for the reply; each response byte is
				// appended as one char.
				InputStream inputStream = connection.getInputStream();
				StringBuffer strbuff = new StringBuffer();
				while ((read_record = inputStream.read()) != -1)
					strbuff.append((char) read_record);

				inputStream.close();
				outputStream.close();
				return strbuff.toString();

		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	
	@Override
	protected final Object doInBackground(Object... fileName) {

		// The cast requires execute to be called with one String[], as PhotoUploadClickListener
		// does; other arguments throw ClassCastException on the background thread.
		return uploadAvatar((String[])fileName);
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((String)result);
		progressDialog.dismiss();
		
		// A null result means uploadAvatar caught an exception.
		if (result==null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置",
					Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject jsonObj = new JSONObject((String)result);				
				// login_state 0, 3 or 4 clears the stored session and returns to MainActivity with
				// CLEAR_TOP, so any activities above an existing MainActivity in the task are
				// closed.
				if(jsonObj.getString("login_state").equals("0")||
						jsonObj.getString("login_state").equals("3")||
						jsonObj.getString("login_state").equals("4")){	
					activity.sessionService.clearSession();

					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);
					activity.startActivity(intent);
					
					activity.finish();
				}else{											
					// State 2 refreshes the session and reloads activity.sessionInfo, so the user
					// id used by saveAvatar below comes from the refreshed session.
					if(jsonObj.getString("login_state").equals("2")){												
						String newSessionId = jsonObj.getString("session_id");												
						activity.sessionService.refreshSession(activity.sessionInfo.getUserId(), newSessionId);						
						activity.sessionInfo = activity.sessionService.getSessionInfo();
					}
					
					// On success, the avatar path returned in return_data is stored for the
					// current user and the activity closes.
					if(jsonObj.getString("return_code").equals("1")){
						Toast.makeText(activity, "上传成功", Toast.LENGTH_SHORT).show();						
						JSONObject returnObj = new JSONObject(jsonObj.getString("return_data"));
						activity.sessionService.saveAvatar(new String[]{activity.sessionInfo.getUserId(),
								returnObj.getString("avatar")});
						activity.finish();
					}else if(jsonObj.getString("return_code").equals("0")){
						new AlertDialog.Builder(activity)
						.setTitle("提示")
						.setMessage(jsonObj.getString("return_msg"))
						.setPositiveButton("确定",null).show();
					}else{
						new AlertDialog.Builder(activity)
						.setTitle("提示")
						.setMessage("上传失败，请稍后重试！")
						.setPositiveButton("确定",null).show();
					}
				}
			}catch (Exception e) {
				// A JSON parse error or missing key shows an access-failure toast.
				e.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}		
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// The dialog is dismissed at the start of onPostExecute on every result.
		progressDialog.show();
	}
	
}

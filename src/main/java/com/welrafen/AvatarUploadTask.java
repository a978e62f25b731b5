/*
 * Uploads an avatar image to the server as a multipart POST on a background thread, then applies
 * the server's JSON reply to the calling PhotoPreviewActivity. The constructor prepares a loading
 * dialog that a touch outside cannot close, onPreExecute shows it, doInBackground hands the string
 * arguments to uploadAvatar, and onPostExecute dismisses it and acts on the reply. The reply
 * handling reads and updates the activity's dataHelper and userSession.
 */
package com.welrafen;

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
import com.welrafen.util.StoragePaths;

/**
 * 头像上传任务
 */
final class AvatarUploadTask extends AsyncTask {
	private LoadingDialog loadingDialog = null;
	private PhotoPreviewActivity activity;
	public AvatarUploadTask(PhotoPreviewActivity activity){
		this.activity = activity;
		loadingDialog = new LoadingDialog(activity);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setLoadingText("正在上传...");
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
		// The cast needs the array given to execute to be a String[] itself, ordered as account,
		// encrypted password, session id, Android token, app flag and the image file name.
		String params[] = (String[])args;
		return uploadAvatar(params);
	}
	
	/**
	 * Returns the raw response body, or null when any step throws; onPostExecute reports null as a
	 * network failure.
	 */
	private String uploadAvatar(String... params) {
		try {
			String account = params[0];
			String encryptPwd = params[1];
			String sessionId = params[2];
			String androidToken = params[3];
			String appFlag = params[4];
			String imgFile = params[5];
			URL url = new URL("https://www.service.example/index.php/app/fhappuser1_5/edit_user_login_info");
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setDoInput(true);
			urlConn.setDoOutput(true);
			urlConn.setUseCaches(false);
			urlConn.setRequestMethod("POST");
			urlConn.setRequestProperty("Connection", "Keep-Alive");
			urlConn.setRequestProperty("Charset", "UTF-8");
			// The boundary "*****" here must match every separator written below: each part opens
			// with "--*****\r\n" and the body ends with "--*****--\r\n".
			urlConn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + "*****");
			
			DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());
			// All five text fields go out in one write, before the file part.
			dos.write(("--" + "*****" + "\r\n"
					+ "Content-Disposition: form-data; name=\"account\"\r\n\r\n" + account + "\r\n"
					+ "--" + "*****" + "\r\n"
					+ "Content-Disposition: form-data; name=\"encrypt_pwd\"\r\n\r\n" + encryptPwd + "\r\n"
					+ "--" + "*****" + "\r\n"
					+ "Content-Disposition: form-data; name=\"session_id\"\r\n\r\n" + sessionId + "\r\n"
					+ "--" + "*****" + "\r\n"
					+ "Content-Disposition: form-data; name=\"android_token\"\r\n\r\n" + androidToken + "\r\n"
					+ "--" + "*****" + "\r\n"
					+ "Content-Disposition: form-data; name=\"app_flag\"\r\n\r\n" + appFlag + "\r\n").getBytes());
			
			//上传文件
			File file = new File(StoragePaths.avatarDir + "/" + imgFile);
			// The file is looked up under StoragePaths.avatarDir, and the same bare name is sent
			// as the part's filename.
			dos.writeBytes("--" + "*****" + "\r\n");
			dos.writeBytes("Content-Type:image/jpg" + "\r\n");
			dos.writeBytes("Content-Disposition: form-data; name=\"avatar\";filename=\"" + imgFile + "\"\r\n");
			dos.writeBytes("\r\n");
			
			FileInputStream fis = new FileInputStream(file);
			int bytes = 0;
			byte[] bufferOut = new byte[1024];
			while ((bytes = fis.read(bufferOut)) != -1) {
				// The last read may fill less than 1024 bytes, so only the count returned by read
				// is written.
				dos.write(bufferOut, 0, bytes);
			}
			dos.writeBytes("\r\n");
			dos.writeBytes("--" + "*****" + "--" + "\r\n");
			fis.close();
			
			dos.flush();
			// Reading the response is what completes the request; a connection or HTTP error
			// throws here and ends in the null return.
			InputStream is = urlConn.getInputStream();
			StringBuffer resultStr = new StringBuffer();
			int tmp = 0;
			while((tmp = is.read()) != -1) {
				// Each byte becomes one char, so the string holds the body byte for byte.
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
	 * 上传结束
	 */
	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		loadingDialog.dismiss();
		String uploadResult = (String) result;
		if(uploadResult == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject object = new JSONObject(uploadResult);
				// Login states 0, 3 and 4 all force a logout: stored login data is cleared and
				// MainActivity is brought forward with CLEAR_TOP before this activity finishes.
				if(object.getString("login_state").equals("0") || object.getString("login_state").equals("3") || object.getString("login_state").equals("4")) {
					activity.dataHelper.clearLoginInfo();
					Intent intent = new Intent();
					intent.putExtra("come_from", "Home");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
				} else {
					// State 2 carries a replacement session_id, stored both in the database and in
					// the in-memory session; the return_code below is still handled afterwards.
					if(object.getString("login_state").equals("2")) {
						//session_id失效,跟新session_id
						activity.dataHelper.updateSessionId(activity.userSession.getUserId(), object.getString("session_id"));
						activity.userSession.setSessionId(object.getString("session_id"));
					}
					
					// Code 1 means success: return_data is itself a JSON string that is parsed
					// again to save the new avatar for the current user id. Code 0 shows the
					// server's return_msg; any other code shows a generic message.
					if(object.getString("return_code").equals("1")) {
						Toast.makeText(activity, "上传成功", Toast.LENGTH_SHORT).show();
						JSONObject tmp = new JSONObject(object.getString("return_data"));
						//保存头像
						activity.dataHelper.updateAvatar(new String[]{activity.userSession.getUserId(), tmp.getString("avatar")});
						activity.finish();
					} else if(object.getString("return_code").equals("0")) {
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
						.setMessage("上传失败，请稍后重试！")
						.setPositiveButton("确定", null)
						.show();
					}
				}
			} catch (Exception e) {
				// A missing key or unparsable reply lands here and is shown as an access failure.
				e.printStackTrace();
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
}

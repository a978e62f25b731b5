/*
 * Starts the avatar upload when tapped. It reads the session credentials, cuts activity.outputPath
 * down to its last path segment, and runs a new AvatarUploadTask stored in activity.photoUploader.
 */
package com.welrafen;

import android.view.View;

/**
 * 上传头像点击事件响应
 */
final class UploadAvatarClickListener implements View.OnClickListener {
	private PhotoPreviewActivity activity = null;
	UploadAvatarClickListener(PhotoPreviewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		String account = activity.userSession.getAccount();
		String encrypt_pwd = activity.userSession.getEncryptPwd();
		String session_id = activity.userSession.getSessionId();
		String android_token = activity.userSession.getAndroidToken();
		// For example /a/b/pic.jpg becomes pic.jpg; with no slash, lastIndexOf returns -1 and the
		// whole path is kept.
		String imgFile = activity.outputPath.substring(activity.outputPath.lastIndexOf("/") + 1);
		
		//上传任务
		activity.photoUploader = new AvatarUploadTask(activity);
		// A new task is built for each tap, since an AsyncTask can run only once. The array order
		// must match what AvatarUploadTask reads.
		activity.photoUploader.execute(new String[]{account, encrypt_pwd, session_id, android_token, "welrafen", imgFile});
	}
}

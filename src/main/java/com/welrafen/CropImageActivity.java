/*
 * Runs the platform crop activity on a temporary image and passes the cropped file on. onCreate
 * derives the crop size and ratio from picType and the screen size, creates an empty timestamped
 * output file under StoragePaths.avatarDir and starts the crop with request code 1.
 * onActivityResult then relaunches this activity for a second, avatar crop in the guided flow,
 * broadcasts the output path, opens PhotoPreviewActivity, or deletes the temporary source on
 * cancel. The method, actionType and isFromGuider extras are carried into the relaunch, and the
 * activity finishes once it has handed off.
 */
package com.welrafen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.util.StoragePaths;
import com.app.base.lib.util.ImageUtils;

import java.io.File;
import java.io.IOException;

public class CropImageActivity extends Activity {
	/**
	 * Fixed temp paths: copying the auth image onto the avatar path lets one captured picture be
	 * cropped twice.
	 */
	private static String avatarPath = StoragePaths.avatarDir + "/temp_avatar.jpg";
	private static String authPath = StoragePaths.avatarDir + "/temp_auth.jpg";
	private static String photoPath = StoragePaths.avatarDir + "/temp_photo.jpg";
	/**
	 * Screen size in pixels, reordered in onCreate so shortSide <= longSide; sizes the non-avatar
	 * crops.
	 */
	private int shortSide = 0;
	private int longSide = 0;
	/**
	 * Defaults give a square 400x400 crop, which PHOTO_AVATAR keeps.
	 */
	private int aspectX = 1;
	private int aspectY = 1;
	private int outputX = 400;
	private int outputY = 400;
	private String picType = "";
	private String method = "";
	private String tempFilePath = "";
	private boolean isFromGuider = false;
	private String actionType = "";
	private String outputPath = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the crop started in onCreate.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// Guided flow: once the auth image is cropped, it is copied to the avatar temp file
			// and this activity is relaunched with picType PHOTO_AVATAR on that file, so the user
			// crops an avatar from the same picture; finish() is called here, hence the early
			// return.
			if (isFromGuider && picType.equals("PHOTO_AUTH")) {
				ImageUtils.copyFile(authPath, avatarPath);
				Intent intent = new Intent();
				intent.putExtra("picType", "PHOTO_AVATAR");
				intent.putExtra("temp_file_path", avatarPath);
				intent.putExtra("actionType", actionType);
				intent.putExtra("isFromGuider", isFromGuider);
				intent.putExtra("method", method);
				intent.setClass(this, CropImageActivity.class);
				startActivity(intent);
				finish();
				Toast.makeText(this, "形象照裁剪成功，请裁剪头像", Toast.LENGTH_SHORT).show();
				return;
			}
			// NO_UPLOAD hands the result back through a "select_avatar" broadcast carrying the
			// output path; UPLOAD opens PhotoPreviewActivity with the result Uri when one is
			// returned. Any other actionType returns before finish().
			if (actionType.equals("NO_UPLOAD")) {
				Intent intent = new Intent();
				intent.setAction("select_avatar");
				intent.putExtra("output_path", outputPath);
				sendBroadcast(intent);
			} else if (actionType.equals("UPLOAD")) {
				Intent intent = new Intent();
				intent.putExtra("picType", picType);
				if (data != null) {
					intent.setData(data.getData());
				}
				intent.putExtra("method", method);
				intent.putExtra("output_path", outputPath);
				intent.setClass(this, PhotoPreviewActivity.class);
				startActivity(intent);
			} else {
				return;
			}
		} else {
			// Cancelled crop or another request code: the source image at tempFilePath is deleted,
			// then the activity finishes.
			File tempFile = new File(tempFilePath);
			if (tempFile.exists()) {
				tempFile.delete();
			}
		}
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.shortSide = dm.widthPixels;
		this.longSide = dm.heightPixels;
		// shortSide holds the smaller screen dimension and longSide the larger
		if (this.shortSide > this.longSide) {
			this.shortSide = this.longSide;
			this.longSide = dm.widthPixels;
		}
		else {
			this.longSide = dm.heightPixels;
		}
		// picType is compared with equals() directly, so the launching intent must supply it; it
		// selects the crop shape and source file below.
		this.picType = getIntent().getStringExtra("picType");
		this.method = getIntent().getStringExtra("method");
		this.tempFilePath = getIntent().getStringExtra("temp_file_path");
		this.actionType = getIntent().getStringExtra("actionType");
		this.isFromGuider = getIntent().getBooleanExtra("isFromGuider", false);
		// In the guided flow the auth temp image is also copied over the avatar temp file before
		// the auth crop starts.
		if (this.isFromGuider && this.picType.equals("PHOTO_AUTH")) {
			ImageUtils.copyFile(authPath, avatarPath);
		}
		if (this.picType.equals("PHOTO_AVATAR")) {
			this.aspectX = 1;
			this.aspectY = 1;
			this.outputX = 400;
			this.outputY = 400;
		} else if (this.picType.equals("PHOTO_AUTH")) {
			// After the block above, shortSide is never larger than longSide, so the else branch
			// always runs and the output takes the screen's proportion. For example, 1080x1920 gives
			// 1080x1920.
			if (this.shortSide > this.longSide) {
				this.outputX = this.longSide;
				this.outputY = this.shortSide;
			} else {
				this.outputX = this.shortSide;
				this.outputY = this.longSide;
			}
			// PHOTO_AUTH always reads the fixed auth temp file whatever temp_file_path said, and
			// its aspect stays at the 1:1 default while the output follows the screen.
			this.tempFilePath = authPath;
		} else {
			// Other types use the screen ratio for both aspect and output: a 720x1280 screen gives
			// aspect 720:1280 and output 720x1280, read from the photo temp file.
			if (this.shortSide > this.longSide) {
				this.outputX = this.longSide;
				this.outputY = this.shortSide;
				this.aspectX = this.longSide;
				this.aspectY = this.shortSide;
			} else {
				this.outputX = this.shortSide;
				this.outputY = this.longSide;
				this.aspectX = this.shortSide;
				this.aspectY = this.longSide;
			}
			this.tempFilePath = photoPath;
		}
		// The avatar directory must exist before the output file can be created in it.
		File appDir = new File(StoragePaths.avatarDir);
		if (!appDir.exists()) {
			appDir.mkdirs();
		}
		// The name is the current time in milliseconds, such as 1234567890123.jpg; the file is
		// created empty beforehand, and a creation failure is only logged before the crop starts.
		this.outputPath = StoragePaths.avatarDir + "/" + System.currentTimeMillis() + ".jpg";
		File outputFile = new File(this.outputPath);
		if (!outputFile.exists()) {
			try {
				outputFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		File file = new File(this.tempFilePath);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(file), "image/*");
		intent.putExtra("crop", "true");
		if (this.picType.equals("PHOTO_AVATAR")) {
			intent.putExtra("aspectX", this.aspectX);
			intent.putExtra("aspectY", this.aspectY);
		}
		// Requested result size and frame ratio; an avatar gets 400x400 at 1:1.
		intent.putExtra("outputX", this.outputX);
		intent.putExtra("outputY", this.outputY);
		intent.putExtra("aspectX", this.aspectX);
		intent.putExtra("aspectY", this.aspectY);
		try {
			// The crop writes its JPEG into outputFile rather than returning a bitmap; an
			// OutOfMemoryError while starting it is caught and logged.
			intent.putExtra("output", Uri.fromFile(outputFile));
			intent.putExtra("outputFormat", "JPEG");
			startActivityForResult(intent, 1);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}

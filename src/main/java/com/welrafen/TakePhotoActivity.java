/*
 * Launches the camera to write a photo to a new timestamped file under the avatar directory. When
 * the camera returns OK, it processes the file and hands it to CropImageActivity along with the
 * caller's picType, actionType and isFromGuider values. The temp path is saved across recreation
 * so the result can still find the file. The activity finishes after any result.
 */
package com.welrafen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.util.StoragePaths;

import java.io.File;

public class TakePhotoActivity extends Activity { 

	private String picType = "";
	
	private boolean isFromGuider = false;
	private String tempFilePath = "";
	private String actionType = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		
		picType=this.getIntent().getStringExtra("picType");
		actionType=this.getIntent().getStringExtra("actionType");
		isFromGuider=this.getIntent().getBooleanExtra("isFromGuider", false); 
		// On recreation, for example after the process was killed while the camera was open, the
		// saved path is restored and the camera is not launched a second time.
		if (savedInstanceState != null) {
			this.tempFilePath = savedInstanceState.getString("temp_file_path");
			return;
		}
		
		Intent intent = null; 
		
		// 文件存储
		File dir = new File(StoragePaths.avatarDir);
		// Creates the directory, with its parents, when it is missing, so the camera has somewhere
		// to write.
		if (!dir.exists()) {
			dir.mkdirs();
	    }
		// The file name is the current time in milliseconds, for example avatarDir + "/1234.jpg"
		// for a time value of 1234.
		this.tempFilePath = new StringBuilder(StoragePaths.avatarDir).append("/").append(System.currentTimeMillis()).append(".jpg").toString(); 
		intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(this.tempFilePath)));
		// onActivityResult does not check request code 1; it acts only on the result code.
		startActivityForResult(intent, 1); 
	} 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 
		// Any result other than RESULT_OK, including a cancel, skips processing and cropping and
		// just finishes.
		if(resultCode==RESULT_OK){
			WelraFenApi.progressAfterTakenPicture(this.tempFilePath); 
			
			Intent intent = new Intent();
			intent.putExtra("picType", this.picType);
			intent.putExtra("actionType", this.actionType);
			intent.putExtra("method", "camera");
			intent.putExtra("isFromGuider", this.isFromGuider);
			intent.putExtra("temp_file_path", this.tempFilePath);
			intent.setClass(TakePhotoActivity.this, CropImageActivity.class);
			startActivity(intent); 
		}
		// Runs on every result, so this screen never stays open after the camera returns.
		finish();
	} 
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate; without it a recreated activity would lose the
		// photo's path.
		outState.putString("temp_file_path", this.tempFilePath);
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

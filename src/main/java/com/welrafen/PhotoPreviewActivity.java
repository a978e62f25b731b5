/*
 * Shows a photo read from the file named by the "output_path" intent extra and offers two actions
 * on it. Confirm is handled by UploadAvatarClickListener and retake by RetakeClickListener, each
 * given this activity. onCreate also keeps the intent's data Uri and loads the login info from
 * LocalUserStore.
 */
package com.welrafen;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.data.LocalUserStore;
import com.welrafen.model.UserInfo;
import com.welrafen.util.StoragePaths;

public class PhotoPreviewActivity extends Activity {
	private static final String avatarPath = StoragePaths.avatarDir + "/temp_avatar.jpg";
	private static final String authPhotoPath = StoragePaths.avatarDir + "/temp_auth.jpg";
	private static final String previewPhotoPath = StoragePaths.avatarDir + "/temp_photo.jpg";

	private ImageView photoView;
	private Button confirmButton;
	private Button retakeButton;
	
	LocalUserStore dataHelper = null;
	UserInfo userSession = null;
	
	/**
	 * Replaced in onCreate by the output_path extra, which is null when the caller did not supply
	 * it.
	 */
	String outputPath = "";
	Uri photoUri = null;

	AvatarUploadTask photoUploader = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.photo_preview);
		System.out.println("+++PhotoPreviewActivity --> onCreate()+++");
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float densityX = dm.density;
		float densityY = dm.density;
		
		this.photoView = (ImageView)findViewById(R.id.PhotoView);
		this.confirmButton = (Button)findViewById(R.id.photoConfirmButton);
		this.retakeButton = (Button)findViewById(R.id.retakeButton);
		
		this.outputPath = getIntent().getStringExtra("output_path");
		this.photoUri = getIntent().getData();
		
		dataHelper = new LocalUserStore(this);
		userSession = dataHelper.getLoginInfo();

		// The file is decoded at full size. If it cannot be decoded, the result is null and the
		// view shows no image.
		this.photoView.setImageBitmap(BitmapFactory.decodeFile(outputPath));
		
		this.confirmButton.setOnClickListener(new UploadAvatarClickListener(this));
		this.retakeButton.setOnClickListener(new RetakeClickListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Paired with MobclickAgent.onResume for Umeng session statistics.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onResume(this);
	}

}

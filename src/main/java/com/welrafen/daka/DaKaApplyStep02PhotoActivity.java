/*
 * Lets the user replace the daka photo with a camera shot or a gallery image cropped to 4:3, and
 * shows the current photo on open. onCreate sizes the preview from the screen width and loads the
 * existing photo. That photo is either a server-type file, fetched by a LoadPageThread reporting
 * to mainHandler when it is absent, or an existing local file. Camera and gallery results each
 * launch the system crop intent with request code 3; its result decodes the crop into the preview
 * and enables confirm. Confirm records photoFileName as a "client" photo and sets submitted, and
 * onDestroy reads that flag to choose which paths go to a DeleteFileThread.
 */
package com.welrafen.daka;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.data.StoragePaths;
import com.welrafen.R;
import com.welrafen.ImageUtils;
import com.welrafen.data.AppDao;
import com.welrafen.model.DakaInfo;
import com.welrafen.model.UserInfo;
import com.welrafen.cache.DeleteFileThread;
import com.welrafen.cache.LoadPageThread;

import java.io.File;
import java.lang.ref.SoftReference;

public class DaKaApplyStep02PhotoActivity extends Activity implements View.OnClickListener{

	private Button backButton = null;
	private TextView confirmButton = null;
	ImageView photoView = null;
	
	private AppDao dataManager = null;
	private UserInfo session = null;
	private DakaInfo userInfo = null;
	
	private int photoWidth = 0;
	private int photoHeight = 0;
	
	/**
	 * Name of the crop output under dakaPhotoDir; the crop intents, the decode, the confirm write
	 * and onDestroy all build paths from it.
	 */
	String photoFileName = null;
	
	/**
	 * Set only by confirm; onDestroy chooses its paths based on it.
	 */
	private boolean submitted = false;
	
	String cropPath = null;
	
	boolean hasPhoto = false;
	/**
	 * Path of the photo on record when the screen opened; hasServerPhoto is set for both
	 * server-type and existing local photos.
	 */
	private String serverPhotoPath = null;
	private boolean hasServerPhoto = false;
	
	/**
	 * A soft reference can be cleared, so each use checks get() for null and for a recycled
	 * bitmap.
	 */
	SoftReference<Bitmap> photoCache = null;
	private LoadPageThread photoDownloader = null;
	private DeleteFileThread photoUploader = null;

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.daka_apply_back:
				finish();
				break;
			case R.id.daka_apply_next:
				// Only the file name is saved; the type "client" is the counterpart of the
				// "server" type that onCreate checks.
				dataManager.updateDakaPhoto(session.getUserId(), photoFileName, "client");
				submitted = true;
				finish();
				break;
			case R.id.daka_apply_step02_photo:
				// PhotoSourceClickListener receives the tapped position, so the order of these three
				// entries has to stay in step with it.
				new AlertDialog.Builder(this).setItems(new String[]{"拍照", "相册", "取消"}, new PhotoSourceClickListener(this)).show();
				break;
			default:
				break;
		}
		
	}


	/**
	 * Receives messages from photoDownloader, which is given this handler in onCreate.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mainHandler = new PhotoHandler(this);


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
				case 1:
					// The camera branch expects its image at temp.jpg in dakaPhotoDir; onDestroy
					// passes that path on every exit.
					File originFile = new File(StoragePaths.dakaPhotoDir+"/temp.jpg");
					
					//start crop
					Intent intentCropCamara = new Intent("com.android.camera.action.CROP");
					intentCropCamara.setDataAndType(Uri.fromFile(originFile), "image/*");
					intentCropCamara.putExtra("crop", "true");
					// 4:3 aspect with a 1280x960 output, matching the 0.75 height ratio of the
					// preview.
					intentCropCamara.putExtra("aspectX", 4);
					intentCropCamara.putExtra("aspectY", 3);
					intentCropCamara.putExtra("outputX", 1280);
					intentCropCamara.putExtra("outputY", 960);
					intentCropCamara.putExtra("output", Uri.fromFile( new File(StoragePaths.dakaPhotoDir + "/" + photoFileName)));
					intentCropCamara.putExtra("outputFormat", "JPEG");
					// Request code 3 brings the cropped file back to the decode branch below.
					startActivityForResult(intentCropCamara, 3);
					break;
				case 2:
					String cropImgStr = "";

					// 判断系统版本号
					if (Build.VERSION.SDK_INT >= 19) {
						cropImgStr = ImageUtils.getRealPathFromUri(this, data.getData());
					} else {
						cropImgStr = ImageUtils.getPathFromIntent(this, data);
					}

					File pickFile = new File(cropImgStr);
					//start crop
					Intent intentCropPick = new Intent("com.android.camera.action.CROP");
					intentCropPick.setDataAndType(Uri.fromFile(pickFile), "image/*");
					intentCropPick.putExtra("crop", "true");
					intentCropPick.putExtra("aspectX", 4);
					intentCropPick.putExtra("aspectY", 3);
					intentCropPick.putExtra("outputX", 1280);
					intentCropPick.putExtra("outputY", 960);
					intentCropPick.putExtra("output", Uri.fromFile( new File(StoragePaths.dakaPhotoDir + "/" +  photoFileName)));
					intentCropPick.putExtra("outputFormat", "JPEG");
					startActivityForResult(intentCropPick, 3);
					
					break;
				case 3:
					// Decoded at preview size; if decoding yields no usable bitmap, the default
					// image is shown instead, and confirm is enabled in both cases.
					photoCache = ImageUtils.decodeSoftRef(StoragePaths.dakaPhotoDir+"/"+photoFileName, photoWidth, photoHeight);
					if(photoCache!=null && photoCache.get()!=null && !photoCache.get().isRecycled()){
						photoView.setImageBitmap(photoCache.get());
						photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					}
					else{
						photoView.setImageResource(R.drawable.daka_apply_step02_square_default_image);
						photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					}
					
					confirmButton.setTextColor(getResources().getColorStateList(R.color.state_green_white));
					confirmButton.setEnabled(true);
					
					String[] uploadPaths = new String[]{cropPath};
					photoUploader = new DeleteFileThread(uploadPaths);
					photoUploader.start();
					
					hasPhoto = true;
					break;
				
				default:
					break;
			}
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daka_apply_step02_photo);
		
		// 加载用户数据
		dataManager = new AppDao(this);
		session = dataManager.getLoginInfo();

		userInfo = dataManager.getDaka(session.getUserId());
		
		//device width and height
		DisplayMetrics metrics = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float density = metrics.density;
		int paddingDP = 24;
		// 24dp margin on each side. Example: a width of 1080px at density 3 gives a padding of 72,
		// photoWidth 1080 - 144 = 936 and photoHeight 702.
		int padding = (int)(paddingDP*density);
		photoWidth = metrics.widthPixels - (padding<<1);
		photoHeight = (int)(photoWidth*0.75);
		
		backButton = (Button)this.findViewById(R.id.daka_apply_back);
		confirmButton = (TextView)this.findViewById(R.id.daka_apply_next);
		photoView = (ImageView)this.findViewById(R.id.daka_apply_step02_photo);
		photoView.getLayoutParams().width = photoWidth;
		photoView.getLayoutParams().height = photoHeight;
		
		File userPhotoFile = new File(StoragePaths.dakaPhotoDir+"/"+userInfo.getPhotoFileName());
		
		// Server-type photo: show the placeholder, then download the file, or decode it if it is
		// already in serverDir.
		if(userInfo.getPhotoType()!=null && userInfo.getPhotoType().equals("server")){
			photoView.setImageResource(R.drawable.daka_apply_step02_square_default_image);
			photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			serverPhotoPath = StoragePaths.serverDir+userInfo.getPhotoFileName();
			hasServerPhoto = true;
			File serverPhotoFile = new File(StoragePaths.serverDir+userInfo.getPhotoFileName());
			
			if(!serverPhotoFile.exists()){
				// Passes the file name and preview size; results arrive through mainHandler.
				photoDownloader = new LoadPageThread(mainHandler, userInfo.getPhotoFileName(), photoWidth, photoHeight);
				photoDownloader.start();
			}
			else{
				//generate HD avatar
				photoCache = ImageUtils.decodeSoftRef(StoragePaths.serverDir+userInfo.getPhotoFileName(), photoWidth, photoHeight);
				if(photoCache!=null && photoCache.get()!=null && !photoCache.get().isRecycled()){
					photoView.setImageBitmap(photoCache.get());
					photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
			}	
		}
		else if(userInfo.getPhotoFileName()!=null && !userInfo.getPhotoFileName().equals("") && !userInfo.getPhotoFileName().equals("null") && userPhotoFile.exists()){
			photoView.setImageResource(R.drawable.daka_apply_step02_square_default_image);
			photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			serverPhotoPath = StoragePaths.dakaPhotoDir+"/"+userInfo.getPhotoFileName();
			hasServerPhoto = true;
			photoCache = ImageUtils.decodeSoftRef(StoragePaths.dakaPhotoDir+"/"+userInfo.getPhotoFileName(), photoWidth, photoHeight);
			if(photoCache!=null && photoCache.get()!=null && !photoCache.get().isRecycled()){
				photoView.setImageBitmap(photoCache.get());
				photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		}
		
		// Confirm stays disabled until a crop result arrives, even when an existing photo is
		// shown.
		confirmButton.setEnabled(false);
		confirmButton.setTextColor(getResources().getColor(R.color.app_color_darkgrey));
		
		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		photoView.setOnClickListener(this);
		
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Unused slots stay null. Example: leaving after confirming with an existing photo gives
		// {temp.jpg, null, serverPhotoPath}; leaving without confirming gives {temp.jpg, the new
		// crop path, null}.
		String[] uploadPaths = new String[3];
		uploadPaths[0] = StoragePaths.dakaPhotoDir+"/temp.jpg";
		if(!submitted){//no change
			uploadPaths[1] = StoragePaths.dakaPhotoDir+"/"+photoFileName;
		}
		if(submitted && hasServerPhoto){//has ori photo
			uploadPaths[2] = serverPhotoPath;
		}
		photoUploader = new DeleteFileThread(uploadPaths);
		photoUploader.start();
	}

}

/*
 * Collects a demand request made of a title, contact name, phone, optional remark and photos, and
 * submits it through DemandPublishTask. imagePaths holds photo file names in grid order, ending in
 * an empty-string entry; new names are inserted just before that entry, and submit sends every
 * entry except it. onActivityResult handles camera results (request 1) and gallery results
 * (request 2); an editIndex of -1 adds a photo, and any other value replaces the photo at that
 * position. When several gallery photos are picked, this code only names them, and
 * ImageSaveThread2 writes their files; a receiver for "load_image_finish" is registered in
 * onCreate and removed in onDestroy.
 */
package com.welrafen.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrafen.R;
import com.welrafen.util.StoragePaths;
import com.welrafen.data.LocalUserStore;
import com.welrafen.definedview.UnscrollableGridView;
import com.welrafen.model.UserInfo;
import com.welrafen.bean.Account;
import com.app.base.lib.util.ImageUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class PublishDemandInfoActivity extends Activity implements TextWatcher, OnClickListener {
	
    int imageWidth;
    int imageHeight;
    private Button backButton = null;
    private TextView submitButton = null;
    private EditText titleEdit = null;
    private EditText contactEdit = null;
    private EditText phoneEdit = null;
    private EditText otherEdit = null;
    private UnscrollableGridView imageGrid = null;
    ArrayList imagePaths = null;
    DemandImageAdapter imageAdapter = null;
    LocalUserStore sessionManager = null;
    UserInfo userInfo = null;
	private Account contactInfo = null;
	private DemandPublishTask publishTask = null;
    /**
     * Decoded thumbnails keyed by file name, filled as each photo is added.
     */
    Map imageBitmaps = null;
    String currentImageName = "";
    /**
     * -1 when the next result adds a photo; any other value is the grid position that the result
     * replaces.
     */
    int editIndex = -1;
    private ImageSaveThread2 imageTask = null;
    
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.thread_details_back_button){
            this.finish();
        } else if(v.getId() == R.id.demand_info_submit_button){
			String account = userInfo.getAccount();
			String encryptPwd = userInfo.getEncryptPwd();
			String sessionId = userInfo.getSessionId();
			String androidToken = userInfo.getAndroidToken();
			String title = titleEdit.getText().toString();
			String real_name = contactEdit.getText().toString();
			String mobile = phoneEdit.getText().toString();
			String remark = otherEdit.getText().toString();
			ArrayList imageFiles = new ArrayList();
			// The loop stops one short of the end to leave out the trailing empty entry: ["a.jpg",
			// "b.jpg", ""] sends a.jpg and b.jpg, and a list holding only the empty entry sends
			// nothing.
			for(int i=0;i<imagePaths.size() - 1;i++){
				imageFiles.add(imagePaths.get(i));
			}
			String localDir = StoragePaths.demandInfoDir;
			// The task gets the form values, the fixed "demand" type, the file names and their
			// folder, while execute gets the credentials and app flag.
			publishTask = new DemandPublishTask(this, title, real_name, mobile, "demand", remark, imageFiles, localDir);
			publishTask.execute(account, encryptPwd, sessionId, androidToken, "welrafen");
        }
    }
    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demand_info_info);
        IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("load_image_finish");
		this.registerReceiver(loadReceiver, intentFilter);
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Half of 92dp in pixels, truncated before the division; density 3.0 gives 276 / 2 = 138,
        // and density 1.5 gives 138 / 2 = 69.
        imageWidth = (int)(metrics.density * 92) / 2;
        imageHeight = (int)(metrics.density * 92) / 2;
        sessionManager = new LocalUserStore(this);
		userInfo = sessionManager.getLoginInfo();
        // Profile of the logged-in user, used below to prefill the contact name and phone.
        contactInfo = sessionManager.getUserProfile(userInfo.getUserId());
        imageBitmaps = new HashMap();
        backButton = (Button)this.findViewById(R.id.thread_details_back_button);
        submitButton = (TextView)this.findViewById(R.id.demand_info_submit_button);
        titleEdit = (EditText)this.findViewById(R.id.content_edit);
        contactEdit = (EditText)this.findViewById(R.id.demand_info_contact_edit);
        phoneEdit = (EditText)this.findViewById(R.id.demand_info_phone_edit);
        otherEdit = (EditText)this.findViewById(R.id.demand_info_other_edit);
        imageGrid = (UnscrollableGridView)this.findViewById(R.id.demand_info_image_grid);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        titleEdit.addTextChangedListener(this);
        contactEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);
        imagePaths = new ArrayList();
        // Seeds the list with the trailing empty entry before the adapter is attached.
        imagePaths.add("");
        imageAdapter = new DemandImageAdapter(this);
        imageGrid.setAdapter(imageAdapter);
        // The text watchers are already attached, so this prefill fires onTextChanged, and submit
        // stays disabled because the title is still empty.
        contactEdit.setText(contactInfo.getName());
        phoneEdit.setText(contactInfo.getMobile());
        // 因为上面设了contact信息,因此把光标置于标题上
        titleEdit.requestFocus();
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				// 照相
				if(editIndex == -1){
					// A new timestamp name is made only when adding a photo; when editing, the
					// name already in currentImageName is reused.
					currentImageName = System.currentTimeMillis() + ".jpg";
				}
				ImageUtils.compressAndRotate(StoragePaths.demandInfoDir + "/" + currentImageName,
						StoragePaths.demandInfoDir + "/image.jpg");
				imageBitmaps.put(currentImageName, ImageUtils.decodeCenterCroppedPadded(
						StoragePaths.demandInfoDir + "/" + currentImageName, imageWidth, imageHeight));
				if(editIndex == -1){
					// Inserts before the trailing empty entry: ["a.jpg", ""] becomes ["a.jpg",
					// "new.jpg", ""].
					imagePaths.add(imagePaths.size() - 1, currentImageName);
				} else {
					// Replaces the photo in place by removing it and inserting at the same index,
					// which keeps the grid order.
					imagePaths.remove(editIndex);
					imagePaths.add(editIndex, currentImageName);
				}
				imageAdapter.notifyDataSetChanged();
				break;
			case 2:
				if(editIndex != -1){
					// 单张选择（此处为编辑）
			        // 获取图片的路径：
			        Uri selectedImage = data.getData();
					if(editIndex == -1){
						currentImageName = System.currentTimeMillis() + ".jpg";
					}
					ImageUtils.saveCompressedImage(this, StoragePaths.demandInfoDir + "/" + currentImageName,
		            		selectedImage);
					imageBitmaps.put(currentImageName, ImageUtils.decodeCenterCroppedPadded(
							StoragePaths.demandInfoDir + "/" + currentImageName, imageWidth, imageHeight));
					if(editIndex == -1){
						imagePaths.add(imagePaths.size() - 1, currentImageName);
					} else {
						imagePaths.remove(editIndex);
						imagePaths.add(editIndex, currentImageName);
					}
					imageAdapter.notifyDataSetChanged();
				} else {
					// 多张选择
					ArrayList imagePaths = data.getStringArrayListExtra("selected");
					ArrayList fileNames = new ArrayList();
					for(int i=0;i<imagePaths.size();i++){
						// The names share one millisecond stamp but get a two-digit index suffix:
						// i = 3 gives _03, and i = 12 gives _12.
						currentImageName = System.currentTimeMillis() + "_" + (i / 10 == 0 ? ("0" + i) : i) + ".jpg";
						// 此时不保存，切线程进行保存
						this.imagePaths.add(this.imagePaths.size() - 1, currentImageName);
						fileNames.add(currentImageName);
					}
					// The grid is refreshed before the files are saved; ImageSaveThread2 receives
					// the source paths and the target names in matching order.
					imageAdapter.notifyDataSetChanged();
					imageTask = new ImageSaveThread2(this, imagePaths, fileNames);
					imageTask.start();
				}
				break;
			}
		}
	}
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        this.unregisterReceiver(loadReceiver);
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
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	
    @Override
    public void afterTextChanged(Editable s) {
    }
    
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Submit is enabled only when title, contact and phone are all non-empty; the remark field
		// has no watcher, so it stays optional.
		if(titleEdit.getText().toString().equals("") || contactEdit.getText().toString().equals("")
				|| phoneEdit.getText().toString().equals("")){
			submitButton.setEnabled(false);
			submitButton.setTextColor(this.getResources().getColor(R.color.less_black));
		} else {
			submitButton.setTextColor(this.getResources().getColorStateList(R.color.button_text_selector));
			submitButton.setEnabled(true);
		}
	}
	
	/**
	 * Built when the object is constructed, so it already exists when onCreate registers it for
	 * "load_image_finish".
	 */
	private BroadcastReceiver loadReceiver = new DemandImageLoadReceiver(this);

}

/*
 * Shows an electronic ticket for an event. The title, time range and address come from Intent
 * extras, and the holder's name and picture file name come from AppDao for the logged-in user. The
 * picture is first decoded from the local pictures directory into a soft-referenced bitmap at a
 * size derived from screen density. When no usable bitmap comes back, an ETicketPicDownloadThread
 * is started for the file name and the progress bar stays visible. A check-in icon reflects the
 * "checkin_state" extra.
 */
package com.welrafen.discovery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrafen.R;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.data.AppDao;
import com.welrafen.model.SessionInfo;
import com.welrafen.util.StoragePaths;
import com.welrafen.util.DateUtils;

import java.lang.ref.SoftReference;

/**
 * 电子门票
 */
public class ETicketActivity extends Activity implements View.OnClickListener {
	
	// 返回按钮
	private Button backButton = null;
	private TextView titleView = null;
	private TextView nameView = null;
	private TextView timeView = null;
	private TextView addressView = null;
	
	// 二维码照片
	int picWidth;
	/**
	 * Target decode size, set once in onCreate from the display density.
	 */
	int picHeight;
	ImageView photoView = null;
	ProgressBar progressBar = null;

	// 获取存储帐号信息
	private AppDao helper = null;
	private SessionInfo userInfo = null;
	
	private String userName = null;
	String userAvatar = null;
	private String eventTitle = null;
	private String startTime = null;
	private String endTime = null;
	private String province = null;
	private String city = null;
	private String address = null;
	
	// 对图片的缓冲区
	SoftReference cachedPic = null;
	private ETicketPicDownloadThread picLoader = null;
	
	// 顶部活动标题
	private TextView headerTitle = null;
	private ImageView checkinIcon = null;
	private String checkinState = null;
	
	@SuppressLint("HandlerLeak") Handler handler = new ETicketPicHandler(this);
	
	/**
	 * Only the back button is handled; it closes the ticket.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backButton:
			this.finish();
		    break;
	    }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eticket);
		
		checkinState = this.getIntent().getStringExtra("checkin_state");
		
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Density at or above 1 multiplies and then divides back, so the result is about 140 px
		// with truncation. For example, 2.0 gives 280 then 140, and 2.625 gives 367 then 139.
		// Below 1 the scaled value is kept, so 0.75 gives 105.
		picWidth = (int)(140 * metrics.density);
		picHeight = (int)(140 * metrics.density);
		picWidth = (metrics.density < 1) ? picWidth : (int)(picWidth / metrics.density);
		picHeight = (metrics.density < 1) ? picHeight : (int)(picHeight / metrics.density);
		
		helper = new AppDao(this);
		userInfo = helper.getLoginAccount();
		
		// This local array shadows the field, so this.userInfo is the session. Index 0 is the
		// display name, and index 1 is the picture file name that is later appended to the
		// pictures directory.
		String [] userInfo = helper.getNameAndQrUrl(this.userInfo.getUserId());
		userName = userInfo[0];
		userAvatar = userInfo[1];
		eventTitle = this.getIntent().getStringExtra("title");
		startTime = this.getIntent().getStringExtra("start_time");
		endTime = this.getIntent().getStringExtra("end_time");
		province = this.getIntent().getStringExtra("province");
		city = this.getIntent().getStringExtra("city");
		address = this.getIntent().getStringExtra("address");
		
		backButton = (Button) findViewById(R.id.backButton);
		titleView = (TextView) findViewById(R.id.titleView);
		nameView = (TextView) findViewById(R.id.nameView);
		timeView = (TextView) findViewById(R.id.timeView);
		addressView = (TextView) findViewById(R.id.addressView);
		headerTitle = (TextView) findViewById(R.id.header_title1);
		checkinIcon = (ImageView) findViewById(R.id.checkin_icon);
		
		photoView = (ImageView) findViewById(R.id.qrImage);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		backButton.setOnClickListener(this);
		nameView.setText(userName);
		titleView.setText(eventTitle);
		headerTitle.setText(eventTitle);
		
		// Only the exact value "Y" selects checkin_0. Null or any other value selects checkin_1,
		// and the icon is made visible in both cases.
		if (checkinState != null && checkinState.equals("Y")) {
			checkinIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.checkin_0));
			checkinIcon.setVisibility(View.VISIBLE);
		} else {
			checkinIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.checkin_1));
			checkinIcon.setVisibility(View.VISIBLE);
		}
		
		// 设置时间
		timeView.setText(DateUtils.formatTimestamp(startTime, "yyyy-MM-dd HH:mm") + " 至 \n" 
				         + DateUtils.formatTimestamp(endTime, "yyyy-MM-dd HH:mm"));
		
		// A missing extra and the literal text "null" both become empty, which also keeps the
		// equals calls below from meeting null.
		province = (province == null || province.equals("null")) ? "" : province;
		city = (city == null || city.equals("null")) ? "" : city;
		address = (address == null || address.equals("null")) ? "" : address;
		
		// The province is dropped when it equals the city, and the parts are joined with no
		// separator. For example, province "Shanghai", city "Shanghai" and address "X Road" show
		// "ShanghaiX Road".
		province = (province.equals(city)) ? "" : province;
		addressView.setText(province + city + address);
		
		if (userAvatar == null || userAvatar.equals("null") || userAvatar.equals("")) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.VISIBLE);
		}
		
		// A null, empty or "null" picture name means there is nothing to load, so the spinner is
		// hidden and the image stays empty.
		if (userAvatar == null || userAvatar.equals("") || userAvatar.equals("null")) {
			progressBar.setVisibility(View.GONE);
		} else {	// 需要加载图片的情况
			cachedPic = WelraFenApi.decode_pic(StoragePaths.picturesDir + userAvatar, picWidth, picHeight);
			// A decode result is used only if the reference exists, still holds a bitmap and that
			// bitmap is not recycled. Otherwise the download thread fetches the picture.
			if (cachedPic == null || cachedPic.get() == null || ((Bitmap)cachedPic.get()).isRecycled()) {
				picLoader = new ETicketPicDownloadThread(this, userAvatar);
				picLoader.start();
			} else {
				progressBar.setVisibility(View.GONE);
				photoView.setImageBitmap((Bitmap) cachedPic.get());
			}
		}
	}

	@Override
	protected void onPause(){
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
		// The login account is read again each time the activity resumes.
		userInfo = helper.getLoginAccount();
	}

}

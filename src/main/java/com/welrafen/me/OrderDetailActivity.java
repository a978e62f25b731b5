/*
 * Shows one order: onCreate reads its "id" extra, binds the detail views and starts an
 * OrderDetailLoadTask with the session and that id. The task is built with this activity and can
 * fill the package-visible views and the playplusTitle and playplusId fields. Tapping the detail
 * row opens PlayPlusDetailActivity with those two values. The load is cancelled in onDestroy, and
 * the DownloadQueue's stopped flag follows pause and resume.
 */
package com.welrafen.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.R;
import com.welrafen.data.AppDao;
import com.welrafen.model.SessionInfo;
import com.welrafen.util.DownloadQueue;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class OrderDetailActivity extends Activity implements View.OnClickListener {

	Context context;
	AppDao accountHelper = null;
	private SessionInfo userInfo = null;
	private Button backButton = null;
	private String orderId = null;
	TextView titleView = null;
	ImageView photoView = null;
	private LinearLayout detailLayout = null;
	TextView nameView = null;
	TextView priceView = null;
	TextView dateView = null;
	RelativeLayout statusLayout = null;
	TextView addressView = null;
	TextView phoneView = null;
	TextView remarkView = null;
	TextView totalView = null;
	
	/**
	 * Null until something sets them; a tap on the detail row before that sends null "title" and
	 * "playplus_id" extras.
	 */
	String playplusTitle = null;
	String playplusId = null;
	
	private OrderDetailLoadTask loadTask = null;
	private DownloadQueue pauseHelper = null;
	Map<String, SoftReference<Bitmap>> posterCache = null;
	float density = 1f;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_order_detail);
		context = this;
		accountHelper = new AppDao(this);
		userInfo = accountHelper.getLoginAccount();
		
		backButton = (Button) this.findViewById(R.id.button_back);
		this.titleView = (TextView)findViewById(R.id.textview_order_title);
		this.photoView = (ImageView)findViewById(R.id.imageview_photo);
		this.nameView = (TextView)findViewById(R.id.textview_name);
		this.detailLayout = (LinearLayout)findViewById(R.id.linearlayout_detail);
		this.priceView = (TextView)findViewById(R.id.textview_order_price);
		this.dateView = (TextView)findViewById(R.id.textview_order_date);
		this.statusLayout = (RelativeLayout)findViewById(R.id.relativelayout_status);
		this.addressView = (TextView)findViewById(R.id.textview_address);
		this.phoneView = (TextView)findViewById(R.id.textview_phone);
		this.remarkView = (TextView)findViewById(R.id.textview_remark);
		this.totalView = (TextView)findViewById(R.id.textview_total);

		backButton.setOnClickListener(this);
		// The detail row shares this click listener; onClick tells it apart from the back button
		// by id.
		this.detailLayout.setOnClickListener(this);
		
		this.pauseHelper = new DownloadQueue(this);
		this.posterCache = new HashMap<String, SoftReference<Bitmap>>();
		
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.density = dm.density;
		
		// A missing extra gives null, which is then passed on as the task's only parameter.
		this.orderId = this.getIntent().getStringExtra("id");

		loadTask = new OrderDetailLoadTask(this, userInfo);
		loadTask.execute(new String[] { orderId });
	}

	@Override
	protected void onDestroy() 
	{
		// cancel(true) allows the worker thread to be interrupted, and it is called before
		// super.onDestroy() so the task is stopped while the activity is being torn down.
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId()) {
			case R.id.button_back:
				finish();
				break;
			case R.id.linearlayout_detail:
                Intent intent = new Intent(context, PlayPlusDetailActivity.class);
                intent.putExtra("title", playplusTitle);
                intent.putExtra("playplus_id", playplusId);
                startActivity(intent);
				break;
				
		}
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// Paired with setStopped(true) in onPause, so the flag is true whenever the activity is
		// not in the foreground.
		this.pauseHelper.setStopped(false);
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		
		this.pauseHelper.setStopped(true);
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
}

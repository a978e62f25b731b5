/*
 * Shows one fan's request: onCreate reads the "fans_id" intent extra, binds the header, price,
 * count and avatar views, puts a RequestAdapter on a horizontal list and starts a ProfileLoadTask
 * with that id. The list, URL list, bitmap map, density and width fields are package-visible, and
 * the task, adapter, item-click listener and AvatarHandler3 are each built with this activity, so
 * they can reach that shared state. onResume and onPause set the DownloadQueue's stopped flag and
 * report to the analytics agent, always in matching pairs.
 */
package com.welrafen.me;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrafen.R;
import com.welrafen.data.AppDao;
import com.welrafen.definedview.CircleImageView;
import com.welrafen.definedview.HorizontalListView;
import com.welrafen.model.SessionInfo;
import com.welrafen.util.DownloadQueue;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyRequestActivity extends Activity implements View.OnClickListener {

	AppDao accountHelper = null;
	SessionInfo userInfo = null;
	private String cachedId = null;
	private String fansId = null;
	private String cachedState = null;
	private Button backButton = null;
	
	TextView titleView = null;
	TextView subtitleView = null;
	TextView statusView = null;
	TextView dateView = null;
	CircleImageView avatarView = null;
	TextView priceView = null;
	TextView amountView = null;
	TextView countView = null;
	TextView timeView = null;
	ImageView bigAvatarView = null;
	
	
	private HorizontalListView listView = null;
	ArrayList groupList = null;
	RequestAdapter adapter = null;
	private ProfileLoadTask loadTask = null;
	DownloadQueue pauseHelper = null;
	Map bitmapCache = null;
	float density = 1f;
	Context context;
	int imageWidth;
	int screenWidth;
	int imageHeight;
	ArrayList logoUrls;
	AvatarLoadThread4 avatarThread = null;
	SoftReference avatarRef = null;
	/**
	 * Built by a field initializer, before onCreate runs, so the handler exists before any view or
	 * list field has been assigned.
	 */
	Handler handler = new AvatarHandler3(this);
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_my_request);
		context = this;
		accountHelper = new AppDao(context);
		userInfo = accountHelper.getLoginAccount();
		// Stays null when the extra is missing, and that null is then passed on as the task's only
		// parameter.
		this.fansId = this.getIntent().getStringExtra("fans_id");
		
		backButton = (Button) this.findViewById(R.id.button_back);
		backButton.setOnClickListener(this);
		this.titleView = (TextView)findViewById(R.id.textview_title);
		this.subtitleView = (TextView)findViewById(R.id.textview_subtitle);
		// Both header texts start empty; nothing else in onCreate sets them.
		this.titleView.setText(null);
		this.subtitleView.setText(null);
		this.amountView = (TextView)findViewById(R.id.textview_amount);
		this.statusView = (TextView)findViewById(R.id.textview_status);
		this.priceView = (TextView)findViewById(R.id.textview_price);
		this.dateView = (TextView)findViewById(R.id.textview_date);
		this.avatarView = (CircleImageView)findViewById(R.id.imageview_avatar);
		this.timeView = (TextView)findViewById(R.id.textview_time);
		this.countView = (TextView)findViewById(R.id.textview_count);
		this.bigAvatarView = (ImageView)findViewById(R.id.imageview_show_photo);
		
		this.listView = (HorizontalListView)this.findViewById(R.id.list_view);
		adapter = new RequestAdapter(this);
		groupList = new ArrayList();
		listView.setAdapter(adapter);
		logoUrls = new ArrayList();
		// The queue and bitmap map are created before the task starts below, so neither is still
		// null when the task can first run.
		this.pauseHelper = new DownloadQueue(this);
		this.bitmapCache = new HashMap();
		

		// Density and width are read before the task starts, so those fields hold screen values
		// instead of the defaults of 1f and 0.
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.density = dm.density;
		screenWidth = dm.widthPixels;
		String id = this.fansId;
		loadTask = new ProfileLoadTask(this);
		// An AsyncTask runs only once, so every load needs a new ProfileLoadTask; the id is its
		// single argument.
		loadTask.execute(new String[] { id });
	
		listView.setOnItemClickListener(new GroupItemClickListener3(this));
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) 
	{
		// Only the back button is registered with this listener; any other id falls through and
		// does nothing.
		switch(v.getId()) {
			case R.id.button_back:
				finish();
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on resume and set again in onPause, so the queue's stopped flag is true whenever
		// the activity is not in the foreground.
		this.pauseHelper.setStopped(false);
		
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		this.pauseHelper.setStopped(true);

		com.umeng.analytics.MobclickAgent.onPause(this);
	}

}

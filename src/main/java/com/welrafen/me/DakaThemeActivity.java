/*
 * Shows one subject's time, theme, address and count, taken from intent extras, above a paged list
 * that ThemeListTask loads for subject_id. onCreate registers the image-download receiver, which
 * onDestroy unregisters. The image loader is stopped in onPause and restarted in onResume.
 * Refresh, load-more and item-click listeners receive this activity and work through its
 * package-visible fields, such as items, adapter, startId and bitmapCache.
 */
package com.welrafen.me;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.data.AppDao;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.util.DownloadQueue;
import com.welrafen.model.SessionInfo;

import com.welrafen.model.Fan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DakaThemeActivity extends Activity implements View.OnClickListener {
	/**
	 * Set to the activity on each onCreate, so it points to the most recently created instance.
	 */
	static DakaThemeActivity instance = null;
	/**
	 * Static, so every instance of this activity shares the same handler.
	 */
	public static android.os.Handler handler = new SureInvitationHandler();
	Context context;
	AppDao dataManager = null;
	SessionInfo currentUser = null;
	String subjectId = null;
	private String time = null;
	private String theme = null;
	private String address = null;
	private String sureNum = null;
	private Button backButton = null;
	private TextView titleView = null;
	DefinedListView listView = null;
	ArrayList<Fan> items = null;
	ThemeAdapter adapter = null;
	private TextView themeView = null;
	private TextView timeView = null;
	private TextView addressView = null;
	private TextView sureNumView = null;
    String startId = "0";
    private ThemeListTask loadTask = null;
    Boolean isLoading = false;
    /**
     * Parsed in onCreate from the new_sure_num extra, which must be a decimal integer string; a
     * missing or non-numeric value makes Integer.valueOf throw.
     */
    int newSureNum = 0;
	DownloadQueue imageLoader = null;
	Map<String, java.lang.ref.SoftReference<android.graphics.Bitmap>> bitmapCache = null;
	float density = 1;

	/**
	 * Sends the subject id and the paging start id, in that order, to a new ThemeListTask.
	 */
	final void loadItems(String startId) {
		loadTask = new ThemeListTask(this);
		loadTask.execute(new String[] { subjectId, startId });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daka_theme);
        IntentFilter filter = new IntentFilter();
        filter.addAction("image_download_finish");
        // imageReceiver is declared further down, but field initializers run before onCreate, so
        // it is already built when it is registered here.
        this.registerReceiver(imageReceiver, filter);
		instance = this;
		context = this;
		dataManager = new AppDao(context);
		currentUser = dataManager.getLoginAccount();
		subjectId = this.getIntent().getStringExtra("subject_id");
		time = this.getIntent().getStringExtra("time");
		theme = this.getIntent().getStringExtra("theme");
		address = this.getIntent().getStringExtra("address");
		sureNum = this.getIntent().getStringExtra("sure_num");
		newSureNum = Integer.valueOf(this.getIntent().getStringExtra("new_sure_num"));
		backButton = (Button)findViewById(R.id.backButton);
		titleView = (TextView)findViewById(R.id.lblTitle);
		timeView = (TextView)findViewById(R.id.timeView);
		addressView = (TextView)findViewById(R.id.addressView);
		themeView = (TextView)findViewById(R.id.themeView);
		sureNumView = (TextView)findViewById(R.id.sureNumView);
		titleView.setText(theme);
		backButton.setOnClickListener(this);
		// time is in seconds; appending "000" turns it into milliseconds for formatting, so "12"
		// becomes "12000".
		timeView.setText(ImageUtils.formatDateMillis(time + "000", "yyyy.MM.dd HH:mm"));
		addressView.setText(address);
		themeView.setText(theme);
		sureNumView.setText(sureNum);
		listView = (DefinedListView)findViewById(R.id.contactList);
        items = new ArrayList();
        adapter = new ThemeAdapter(this);
		listView.setAdapterWithTime(adapter);
		imageLoader = new DownloadQueue(this);
		bitmapCache = new HashMap();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		// The first page loads only after items, the adapter, the image loader, the cache and
		// density are all set.
		loadItems(startId);
		listView.setRefreshListener(new RefreshListener(this));
		listView.setLoadMoreListener(new LoadMoreListener(this));
		listView.setOnItemClickListener(new ThemeItemClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the registration in onCreate; onPause and onResume only stop and restart
		// downloads and leave the receiver registered.
		unregisterReceiver(imageReceiver);
	}
	
	private BroadcastReceiver imageReceiver = new ImageDownloadReceiver(this);

	@Override
	protected void onPause() {
		super.onPause();
		// Downloads are paused while the screen is not in front and resumed in onResume.
		imageLoader.setStopped(true);
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		imageLoader.setStopped(false);
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
}

/*
 * Lists groups with a region filter and a type filter, each chosen from a drop-down popup, and
 * pages the results. Requests go through background tasks. Each task gets the stored login fields,
 * the region filter, the search keyword, the locally stored group-type update time and a start
 * offset. onRefresh restarts from offset 0, and onRetry, the list's load-more callback, continues
 * from the number of groups already loaded. Each request swaps in a fresh UserSession flag after
 * turning off the one held by the earlier task. The image receiver is registered in onResume and
 * removed in onPause.
 */
package com.welrafen.group;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welrafen.R;
import com.welrafen.data.LocalUserStore;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.definedview.RefreshListener;
import com.welrafen.definedview.RetryListener;
import com.welrafen.model.GroupInfo2;
import com.welrafen.model.UserInfo;
import com.welrafen.model.UserSession;
import com.welrafen.util.DownloadQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class FindGroupActivity extends Activity implements OnClickListener, RetryListener, RefreshListener{
	private Button backButton = null;
	
	DefinedListView listView = null;
	ArrayList<com.welrafen.model.GroupInfo> groups = null;
	GroupListAdapter2 adapter = null;
	DownloadQueue helper = null;
	Map<String, java.lang.ref.SoftReference<android.graphics.Bitmap>> imageCache = null;
	float density = 1;
	
	LocalUserStore accountHelper = null;
	UserInfo userInfo = null;
	
	LoadGroupsTask2 loadTask = null;
	private GroupListTask loadMoreTask = null;
	UserSession loadFlag = null;
	
	LoadingDialog loadingDialog = null;
	private android.content.BroadcastReceiver imageReceiver = new ImageDownloadReceiver2(this);
	
	LinearLayout emptyLayout = null;
	private TextView emptyText = null;
	
	private ImageView arrowView = null;
	private FrameLayout regionButton = null;
	private FrameLayout typeButton = null;
	TextView regionText = null;
	TextView typeText = null;
	/**
	 * Current filter labels; the all-regions label is sent to the server as an empty region
	 * filter.
	 */
	String region = "全部地区";
	String type = "全部类型";
	String keyword = "";
	
	PopupWindow regionPopup = null;
	private View regionView = null;
	private ListView regionList = null;
	PopupWindow typePopup = null;
	private View typeView = null;
	private ListView typeList = null;
	private ArrayList regions = null;
	private ArrayList types = null;
	private FindGroupAdapter regionAdapter = null;
	private GroupItemAdapter typeAdapter = null;
	/**
	 * Flag for full reloads, kept apart from loadFlag so that a refresh and a load-more each
	 * switch off only their own earlier task's flag.
	 */
	UserSession refreshFlag = null;
	
	@SuppressWarnings("unchecked")
	@Override
	public final void onRefresh() {
		String account = userInfo.getAccount();
		String encryptPwd = userInfo.getEncryptPwd();
		String sessionId = userInfo.getSessionId();
		String androidToken = userInfo.getAndroidToken();
		// "All regions" is sent as an empty filter
		String regionFilter = "";
		// Null, empty, the text "null" and the all-regions label all leave the filter empty; only
		// a real region name is sent.
		if(region != null && !region.equals("") && !region.equals("null") && !region.equals("全部地区")) regionFilter = region;
		String searchKeyword = keyword;
		// The locally stored group-type update time is sent with every group request.
		String token = accountHelper.getGroupTypeUpdateTime();
		refreshFlag.setLoggedIn(false);
		refreshFlag = new UserSession();
		refreshFlag.setLoggedIn(true);
		loadTask = new LoadGroupsTask2(this, refreshFlag);
		loadTask.execute(new String[] {account, encryptPwd, sessionId, androidToken, "demoapp", regionFilter, searchKeyword, token, "0"});
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onRetry() {
		String account = userInfo.getAccount();
		String encryptPwd = userInfo.getEncryptPwd();
		String sessionId = userInfo.getSessionId();
		String androidToken = userInfo.getAndroidToken();
		String regionFilter = "";
		if(region != null && !region.equals("") && !region.equals("null") && !region.equals("全部地区")) regionFilter = region;
		String searchKeyword = keyword;
		String token = accountHelper.getGroupTypeUpdateTime();
		// The next page starts at the number of groups already loaded
		String lastId = groups.size() + "";
		// A fresh loadFlag replaces the old one, which is switched off first.
		loadFlag.setLoggedIn(false);
		loadFlag = new UserSession();
		loadFlag.setLoggedIn(true);
		loadMoreTask = new GroupListTask(this, loadFlag);
		loadMoreTask.execute(new String[] {account, encryptPwd, sessionId, androidToken, "demoapp", regionFilter, searchKeyword, token, lastId});
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.region){
			// The city list is fetched from local storage every time the popup opens. An
			// all-regions entry is inserted at position 0, and a new adapter is built around the
			// result.
			regions = accountHelper.getGroupCities();
			regions.add(0, "全部地区");
			regionAdapter = new FindGroupAdapter(this, regions);
			regionList.setAdapter(regionAdapter);
        	// Both popups drop down from the same arrow view. The button text is recoloured and
        	// given the pressed background when its popup opens.
        	regionPopup.showAsDropDown(arrowView, 0, 0);
        	regionText.setTextColor(FindGroupActivity.this.getResources().getColor(R.color.app_main_title_bg));
        	regionText.setBackgroundResource(R.drawable.spinner_pressed);
		}
		else if(v.getId() == R.id.type){
			// The type options get a leading entry with a null id named all types, so the first
			// row stands for no type filter.
			types = accountHelper.getGroupTypes();
			GroupInfo2 item = new GroupInfo2();
			item.setId(null);
			item.setName("全部类型");
			types.add(0, item);
			typeAdapter = new GroupItemAdapter(this, types);
			typeList.setAdapter(typeAdapter);
        	typePopup.showAsDropDown(arrowView, 0, 0);
        	typeText.setTextColor(FindGroupActivity.this.getResources().getColor(R.color.app_main_title_bg));
        	typeText.setBackgroundResource(R.drawable.spinner_pressed);
		}
		// The back button is checked by a separate switch after the filter branches, and only that
		// id finishes the activity.
		switch(v.getId()){
		case R.id.backButton:
			finish();
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.group_parent_page);

    	DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density  = dm.density;
		
		helper = new DownloadQueue(this);
		imageCache = new HashMap();
		accountHelper = new LocalUserStore(this);
		userInfo = accountHelper.getLoginInfo();
		loadFlag = new UserSession();
		loadFlag.setLoggedIn(true);
		refreshFlag = new UserSession();
		refreshFlag.setLoggedIn(true);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Both drop-downs inflate the same layout and look up the list view inside their own copy,
		// so each popup has a separate list.
		regionView = inflater.inflate(R.layout.drop_list_item, null);
        regionList = (ListView) regionView.findViewById(R.id.info);
        typeView = inflater.inflate(R.layout.drop_list_item, null);
        typeList = (ListView) typeView.findViewById(R.id.info);
        regions = new ArrayList();
		types = new ArrayList();
		regionAdapter = new FindGroupAdapter(this, regions);
		typeAdapter = new GroupItemAdapter(this, types);
		regionList.setAdapter(regionAdapter);
		typeList.setAdapter(typeAdapter);
        // Full-width popups sized to their content. Being focusable and outside-touchable with a
        // background drawable lets a touch outside close them, which triggers the dismiss
        // listeners set below.
        regionPopup = new PopupWindow(regionView, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        regionPopup.setFocusable(true);
        regionPopup.setOutsideTouchable(true);
      	regionPopup.setBackgroundDrawable(new BitmapDrawable());
      	regionPopup.setOnDismissListener(new FirstFilterDismissListener(this));
      	typePopup = new PopupWindow(typeView, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        typePopup.setFocusable(true);
        typePopup.setOutsideTouchable(true);
      	typePopup.setBackgroundDrawable(new BitmapDrawable());
      	typePopup.setOnDismissListener(new SecondFilterDismissListener(this));
        
    	backButton = (Button) this.findViewById(R.id.backButton);
    	backButton.setOnClickListener(this);
    	
    	arrowView = (ImageView) this.findViewById(R.id.maskArrow);
    	regionButton = (FrameLayout) this.findViewById(R.id.region);
    	typeButton = (FrameLayout) this.findViewById(R.id.type);
    	regionText = (TextView) this.findViewById(R.id.regionText);
    	typeText = (TextView) this.findViewById(R.id.typeText);
    	regionButton.setOnClickListener(this);
    	typeButton.setOnClickListener(this);
    	
    	emptyLayout = (LinearLayout) this.findViewById(R.id.noDataTips);
    	emptyText = (TextView) this.findViewById(R.id.noDataPrompt);
    	emptyText.setText("还没有任何社群哦");
    	
    	listView = (DefinedListView) findViewById(R.id.info);
    	// groups starts empty, so a load-more before any data arrives asks for offset "0".
    	groups = new ArrayList();
    	adapter = new GroupListAdapter2(this);
    	listView.setAdapterWithTime(adapter);
		// The activity is both the load-more and the refresh listener, so the list calls onRetry
		// and onRefresh directly.
		listView.disableLoadMore();
		listView.setLoadMoreListener(this);
		listView.setRefreshListener(this);
		
		// The first load starts here directly. It sends empty region and keyword filters whatever
		// the fields hold, and it replaces refreshFlag in the same way onRefresh does.
		listView.onRefreshStart();
		refreshFlag.setLoggedIn(false);
		refreshFlag = new UserSession();
		refreshFlag.setLoggedIn(true);
		String account = userInfo.getAccount();
		String encryptPwd = userInfo.getEncryptPwd();
		String sessionId = userInfo.getSessionId();
		String androidToken = userInfo.getAndroidToken();
		String token = accountHelper.getGroupTypeUpdateTime();
		loadTask = new LoadGroupsTask2(this, refreshFlag);
		loadTask.execute(new String[] {account, encryptPwd, sessionId, androidToken, "demoapp", "", "", token, "0"});
    }
	
	@Override
    protected void onPause() {
        super.onPause();
    	com.umeng.analytics.MobclickAgent.onPause(this);
    	// Must stay paired with the registration in onResume, since unregistering a receiver that
    	// is not registered throws IllegalArgumentException.
    	unregisterReceiver(imageReceiver);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    	com.umeng.analytics.MobclickAgent.onResume(this);
    	registerReceiver(imageReceiver, new android.content.IntentFilter("image_download_finish"));
    }

}

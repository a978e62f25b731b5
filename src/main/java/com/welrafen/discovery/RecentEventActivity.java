/*
 * Shows the recent-events list with pull-to-refresh, load-more on scroll and three drop-down
 * filters. onCreate builds the popups, the adapter and the loading dialog, then starts the first
 * load by calling onRefresh. onRefresh sends RecentEventTask a lastId of "0", and onRetry sends
 * RecentEventPageTask the current list size. Both also send the area id and the selected status
 * code and key. Each load gets a fresh VisibilityFlag after the previous one is disabled. An
 * image-download receiver stays registered from onCreate to onDestroy, and DownloadQueue is
 * stopped in onPause and resumed in onResume.
 */
package com.welrafen.discovery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.welrafen.R;
import com.welrafen.activity.OrderListAdapter;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.data.AppDao;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.definedview.RetryListener;
import com.welrafen.definedview.RefreshListener;
import com.welrafen.model.SessionInfo;
import com.welrafen.util.DownloadQueue;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Suppresses the lint warning for the popup layouts, which are inflated with a null parent in
 * onCreate.
 */
@SuppressLint("InflateParams")
//近期活动列表页，可按“区域、社群、状态”筛选
public class RecentEventActivity extends Activity implements View.OnClickListener, RefreshListener, RetryListener{
	private Button backButton = null;
	/**
	 * Fields without private are package-private, so other classes in this package can reach them.
	 */
	DefinedListView eventListView = null;
	
	AppDao dataManager = null;
	SessionInfo eventDatabase = null;
	LoadingDialog loadingDialog = null;
	
	RecentEventTask loadEventsTask = null;
	private RecentEventPageTask loadMoreEventsTask = null;
	/**
	 * Each load replaces its flag, and a task keeps the instance it was built with, so only the
	 * newest task of each kind sees an enabled flag.
	 */
	VisibilityFlag refreshFlag = null;
	VisibilityFlag loadMoreFlag = null;
	
	/**
	 * Stopped in onPause and restarted in onResume, so image loading follows the activity's
	 * visibility.
	 */
	DownloadQueue pageTracker = null;
	private float density = 1.0f;
	
	//页面的三个筛选“区域、社群、状态”
	LinearLayout emptyView = null;
	private TextView emptyText = null;
	private ImageView filterAnchor = null;
	private FrameLayout areaFilter = null;
	private FrameLayout communityFilter = null;
	private FrameLayout statusFilter = null;
	TextView areaText = null;
	TextView communityText = null;
	TextView statusText = null;
	
	PopupWindow areaPopup = null;
	private View areaPopupView = null;
	private ListView areaList = null;
	
	PopupWindow communityPopup = null;
	private View communityPopupView = null;
	private ListView communityList = null;
	
	PopupWindow statusPopup = null;
	private View statusPopupView = null;
	private ListView statusList = null;
	
	/**
	 * These are the starting filter values; onRefresh and onRetry compare selectedArea with this
	 * same starting string to decide to send areaId "0".
	 */
	String selectedArea = "\u5168\u90e8\u5730\u533a";
	String selectedCommunity = "\u5168\u90e8\u793e\u7fa4";
	String selectedStatus = "\u5168\u90e8\u72b6\u6001";
	/**
	 * selectedStatusCode and selectedStatusKey are sent to both load tasks unchanged, starting as
	 * "0" and "all".
	 */
	String selectedStatusCode = "0";
	String selectedStatusKey = "all";
	/**
	 * onClick checks each name list for null and for empty before it opens that filter's popup,
	 * and shows a toast instead.
	 */
	ArrayList<String> areaNames = null;
	ArrayList<String> communityNames = null;
	ArrayList<String> statusNames = null;
	/**
	 * statusCodes holds keys at the same indices as statusNames, e.g. index 2 pairs the third name
	 * with "start".
	 */
	ArrayList<String> areaCodes = null;
	ArrayList<String> statusCodes = null;
	
	private FirstTagListAdapter areaAdapter = null;
	private SecondTagListAdapter communityAdapter = null;
	private ThirdTagListAdapter statusAdapter = null;
	
	/**
	 * eventList is shared with eventAdapter by reference, and onRetry uses its size as the
	 * load-more index.
	 */
	ArrayList eventList = null;
	OrderListAdapter eventAdapter = null;
	
	//图片下载完毕的广播
	private BroadcastReceiver imageReceiver = new ImageDownloadReceiver2(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.event_items_layout);
		
		// areaNames is created empty here, so tapping the area filter shows the toast until
		// entries are added.
		areaNames = new ArrayList<String>();
		
		//查出当前登录账号，同时注册一个图片下载完毕的广播
		dataManager = new AppDao(this);
		// The logged-in account is passed to every load task as eventDatabase.
		eventDatabase = dataManager.getLoginAccount();
		IntentFilter filter = new IntentFilter();
		filter.addAction("image_download_finish");
		// Registered here and unregistered in onDestroy; these calls must stay paired, or
		// unregisterReceiver throws.
		registerReceiver(imageReceiver, filter);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		float height = density / 2.0f * 60.0f;
		float width = density / 2.0f * 90.0f;
		
		pageTracker = new DownloadQueue(this);
		HashMap imageMap = new HashMap();
		loadMoreFlag = new VisibilityFlag();
		loadMoreFlag.setEnabled(true);
		// Both flags must exist before onRefresh runs at the end of onCreate, because onRefresh
		// disables the current flag before it replaces it.
		refreshFlag = new VisibilityFlag();
		refreshFlag.setEnabled(true);
		
		backButton = (Button) findViewById(R.id.titlebar_back);
		eventListView = (DefinedListView) findViewById(R.id.list_view);
		backButton.setOnClickListener(this);

		//页面的三个筛选“区域、社群、状态”
		statusNames = new ArrayList<String>();
		statusCodes = new ArrayList<String>();
		
		statusNames.add("\u5168\u90e8\u72b6\u6001");
		statusNames.add("\u672a\u5f00\u59cb");
		statusNames.add("\u5df2\u5f00\u59cb");
		statusNames.add("\u5df2\u7ed3\u675f");
		statusCodes.add("all");
		statusCodes.add("wait");
		statusCodes.add("start");
		statusCodes.add("end");
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		areaPopupView = inflater.inflate(R.layout.list_view_layout, null);
		areaList = (ListView) areaPopupView.findViewById(R.id.list_view);
		communityPopupView = inflater.inflate(R.layout.list_view_layout, null);
		communityList = (ListView) communityPopupView.findViewById(R.id.list_view);
		statusPopupView = inflater.inflate(R.layout.list_view_layout, null);
		statusList = (ListView) statusPopupView.findViewById(R.id.list_view);								
		
		// Each popup is focusable and outside-touchable with an empty BitmapDrawable background,
		// so touches outside it or the back key dismiss it and trigger its dismiss listener.
		areaPopup = new PopupWindow(areaPopupView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		areaPopup.setFocusable(true);
		areaPopup.setOutsideTouchable(true);
		areaPopup.setBackgroundDrawable(new BitmapDrawable());
		areaPopup.setOnDismissListener(new FirstFilterDismissListener(this));
		
		communityPopup = new PopupWindow(communityPopupView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		communityPopup.setFocusable(true);
		communityPopup.setOutsideTouchable(true);
		communityPopup.setBackgroundDrawable(new BitmapDrawable());
		communityPopup.setOnDismissListener(new SecondFilterDismissListener(this));
		
		statusPopup = new PopupWindow(statusPopupView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		statusPopup.setFocusable(true);
		statusPopup.setOutsideTouchable(true);
		statusPopup.setBackgroundDrawable(new BitmapDrawable());									
		statusPopup.setOnDismissListener(new ThirdFilterDismissListener(this));
		
		//筛选弹出框的锚点
		filterAnchor = (ImageView) findViewById(R.id.filter_line_above_events);
		
		areaFilter = (FrameLayout) findViewById(R.id.discovery_area_filter);
		communityFilter = (FrameLayout) findViewById(R.id.discovery_community_filter);
		statusFilter = (FrameLayout) findViewById(R.id.discovery_status_filter);
		areaText = (TextView) findViewById(R.id.discovery_area_filter_text);
		communityText = (TextView) findViewById(R.id.discovery_community_filter_text);
		statusText = (TextView) findViewById(R.id.discovery_status_filter_text);
		// All three filter frames share onClick, which tells them apart by view id.
		areaFilter.setOnClickListener(this);
		communityFilter.setOnClickListener(this);
		statusFilter.setOnClickListener(this);
		
		//列表为空时的提示
		emptyView = (LinearLayout) findViewById(R.id.discovery_empty_view);
		emptyText = (TextView) findViewById(R.id.discovery_empty_text);
		emptyText.setText("\u8fd8\u6ca1\u6709\u6d3b\u52a8\u54e6");
		
		//新建LIST
		eventList = new ArrayList();
		//新建布局Adapter
		eventAdapter = new OrderListAdapter(this, eventList);
		eventAdapter.setSelectedIndex(1);
		//绑定adapter到ListView上面
		eventListView.setAdapterWithTime(eventAdapter);
		
		//设定下拉刷新
		eventListView.enableRefresh();
		eventListView.setRefreshListener(this);
		
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setLoadingText("\u6b63\u5728\u52a0\u8f7d...");
		loadingDialog.show();
		
		//设定滚动加载更多
		eventListView.setLoadMoreListener(this);
		// The refreshing state is set by hand because the first load is started by calling
		// onRefresh, not by a user pull.
		eventListView.onRefreshStart();
		
		//开始初始加载
		onRefresh();
		
	}	
	
	//下拉刷新，OnRefreshListener的回调
		@Override
		public final void onRefresh(){
			// Disabling the old flag before replacing it leaves any earlier RecentEventTask with a
			// disabled flag.
			refreshFlag.setEnabled(false);
			refreshFlag = new VisibilityFlag();
			refreshFlag.setEnabled(true);
			
			//拼请求参数，只与用户下拉列表时选择的东西有关
			//列表刷新时规定last_id=0
			String lastId = "0";
			// areaId is "0" when selectedArea is null or still holds its starting value; any other
			// value is sent as the area string itself.
			String areaId = "0";
			String statusCode = selectedStatusCode;
			String statusKey = selectedStatusKey;
			
			//判断地区名称，全部地区时，传areaId=0，
			if(selectedArea == null || selectedArea.equals("\u5168\u90e8\u5730\u533a")){
				areaId = "0";
			}else
			{
				areaId = selectedArea;
			}
			//新建列表刷新任务，参数依次为lastId，areaId，statusCode，statusKey
			loadEventsTask = new RecentEventTask(this, refreshFlag, eventDatabase);
			loadEventsTask.execute(new String[]{lastId, areaId, statusCode, statusKey});
		}
		
		//滚动至尾部，加载更多
		@Override
		public final void onRetry(){
			// The load-more index is the number of events already held, e.g. 20 rows loaded sends
			// "20".
			String index = new StringBuilder(String.valueOf(eventList.size())).toString();
			//拼请求参数，只与用户下拉列表时选择的东西有关
			String areaId = "0";
			String statusCode = selectedStatusCode;
			String statusKey = selectedStatusKey;
			//判断地区名称，全部地区时，传areaId=0，
			if(selectedArea == null || selectedArea.equals("\u5168\u90e8\u5730\u533a")){
				areaId = "0";
			}else
			{
				areaId = selectedArea;
			}
			
			// Same flag swap as in onRefresh but on loadMoreFlag, so refresh and load-more each
			// stop only their own previous task.
			loadMoreFlag.setEnabled(false);
			loadMoreFlag = new VisibilityFlag();
			loadMoreFlag.setEnabled(true);
			//新建加载更多任务，参数依次为index，areaId，statusCode，statusKey
			loadMoreEventsTask = new RecentEventPageTask(this, loadMoreFlag, eventDatabase);
			loadMoreEventsTask.execute(new String[]{index, areaId, statusCode, statusKey});
		}
	
	@Override
	//层级间传值
	protected void onActivityResult(final int requestCode, final int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			// Only RESULT_OK with request code 1 acts: a TipDialogRunnable is posted after 200 ms
			// on a new Handler bound to this thread's looper.
			switch(requestCode){
			case 1:
				new Handler().postDelayed(new TipDialogRunnable(this), 200);
			break;
			}
		}
	}
	
	//返回按钮和三个筛选
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.titlebar_back){
			this.finish();
		}else if(v.getId() == R.id.discovery_area_filter){
			// A new adapter is built from the current names on every open, so changes to a list
			// appear the next time its popup opens.
			if(areaNames != null && areaNames.size() > 0){
				areaAdapter = new FirstTagListAdapter(this, areaNames);
				areaList.setAdapter(areaAdapter);
				
				areaPopup.showAsDropDown(filterAnchor, 0, 0);
				
				// The filter label is given the selected colour and background when its popup
				// opens.
				areaText.setTextColor(getResources().getColor(R.color.event_filter));
				areaText.setBackgroundResource(R.drawable.event_filter_selected);
			}else
			{
				Toast.makeText(RecentEventActivity.this, "\u6682\u65e0\u5730\u533a\u53ef\u9009\u62e9\u54e6", Toast.LENGTH_SHORT).show();
			}
		}else if(v.getId() == R.id.discovery_community_filter){
			if(communityNames != null && communityNames.size() > 0){
				communityAdapter = new SecondTagListAdapter(this, communityNames);
				communityList.setAdapter(communityAdapter);
				
				communityPopup.showAsDropDown(filterAnchor, 0, 0);
				
				communityText.setTextColor(getResources().getColor(R.color.event_filter));
				communityText.setBackgroundResource(R.drawable.event_filter_selected);
			}else
			{
				Toast.makeText(RecentEventActivity.this, "\u6682\u65e0\u793e\u7fa4\u53ef\u9009\u62e9\u54e6", Toast.LENGTH_SHORT).show();
			}
		}else if(v.getId() == R.id.discovery_status_filter){
			if(statusNames != null && statusNames.size() > 0){
				statusAdapter = new ThirdTagListAdapter(this, statusNames);
				statusList.setAdapter(statusAdapter);
				
				statusPopup.showAsDropDown(filterAnchor, 0, 0);
				
				statusText.setTextColor(getResources().getColor(R.color.event_filter));
				statusText.setBackgroundResource(R.drawable.event_filter_selected);
			}else
			{
				Toast.makeText(RecentEventActivity.this, "\u6682\u65e0\u72b6\u6001\u53ef\u9009\u62e9\u54e6", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(imageReceiver);
	}

	//统计页面暂停，同时暂停图片加载
	@Override
	protected void onPause() {
		super.onPause();		
		
		MobclickAgent.onPause(this);
		// Stops DownloadQueue work while the activity is paused; onResume turns it back on.
		pageTracker.setStopped(true);
	}

	//统计页面恢复，同时恢复图片加载
	@Override
	protected void onResume() {
		super.onResume();		
		
		MobclickAgent.onResume(this);
		pageTracker.setStopped(false);
	}
}

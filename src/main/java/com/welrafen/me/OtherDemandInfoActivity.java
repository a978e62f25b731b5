/*
 * Shows the demand entries posted by the user whose id arrives in the other_id extra, with a reply
 * box under the list. onCreate reads the stored login, builds the list and loading dialog, and
 * starts a first load from last_id 0. onRefresh sends that same request again, and onRetry asks
 * for entries after the last one loaded. requestState and sendState are the flag objects handed to
 * the load and reply tasks. Before each new refresh or reply, the previous object is set to false
 * and then replaced by a fresh one. Image downloading and its receiver run only between onResume
 * and onPause, while the favour and collect receiver lives from onCreate to onDestroy.
 */
package com.welrafen.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.data.LocalUserStore;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.definedview.RefreshListener;
import com.welrafen.definedview.RetryListener;
import com.welrafen.model.DemandInfo;
import com.welrafen.model.UserInfo;
import com.welrafen.model.UserSession;
import com.welrafen.util.DownloadQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.lang.ref.SoftReference;
import android.graphics.Bitmap;

@SuppressLint({ "InflateParams" })
public class OtherDemandInfoActivity extends Activity implements TextWatcher, View.OnClickListener, RetryListener, RefreshListener {

	/*评论框*/
	RelativeLayout	rootLayout = null;
	EditText	inputEdit = null;
	private Button	sendButton = null;
	
	/*资源列表*/
	DefinedListView	listView = null;
	DemandListAdapter	listAdapter = null;
	// Starts empty in onCreate; onRetry reads its last element to decide where the next page
	// begins.
	ArrayList<DemandInfo>	dataList = null;
	/*我的基本信息*/
	LocalUserStore	helper = null;
	UserInfo	sessionInfo = null;
	// Taken from the other_id extra and sent in the phone slot of every load request.
	private String otherId;
	LoadingDialog	loadingDialog = null;	//加载框
	
	/*异步请求*/
	private DemandInfoLoadTask loadTask = null;
	private LoadDemandsTask moreTask = null;
	// Flag object shared with the latest load task; refreshes replace it, while onRetry reuses it.
	private UserSession requestState = null;
	
	/*获取图片*/
	DownloadQueue	imageLoader = null;
	// Values are soft references, so the garbage collector may clear a bitmap under memory
	// pressure and callers must handle a cleared entry.
	Map<String, SoftReference<Bitmap>> cache = null;
	// Stays 1.0 until onCreate reads the real display density.
	float density = 1.0f;
	
	/*点赞*/
	DemandFavourTask	tagAdapter = null;		//点赞
	DemandUnfavourTask	itemAdapter = null;		//取消点赞

	InputMethodManager	inputMethodManager = null;
	
	/*发表评论*/
	private DemandReplyTask	sendTask = null;			//发表评论
	// Must be non-null before the first click, because onClick calls setLoggedIn on it before
	// replacing it.
	private UserSession	sendState = null;
	String	ownerId = null;
	
	/*无内容时显示*/
	LinearLayout	emptyLayout = null;
	private TextView emptyText = null;
	
	/*收藏*/
	DemandCollectTask	supplyAdapter = null;	//收藏
	DemandUncollectTask	supplyTask = null;		//取消收藏



	/*获取图片*/
	private BroadcastReceiver	imageReceiver = new ImageDownloadReceiver7(this);
	/*点赞和收藏通知*/
	private BroadcastReceiver	favourReceiver = new ContentStatusReceiver(this);
	




	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.demand_reply_button){		
			// Hides the keyboard before reading the text; the request then carries ownerId in the
			// phone slot and the edit box text as content.
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			String apptoken = sessionInfo.getAccount();
			String udid = sessionInfo.getEncryptPwd();
			String sign = sessionInfo.getSessionId();
			String udid_type = sessionInfo.getAndroidToken();
			String phone = ownerId;
			String content = inputEdit.getText().toString();
			// The object held by any earlier reply task is set to false, and the new task gets its
			// own object set to true, so the two never share a flag.
			sendState.setLoggedIn(false);
			sendState = new UserSession();
			sendState.setLoggedIn(true);
			sendTask = new DemandReplyTask(this, sendState, ownerId);
			sendTask.execute(new String[]{apptoken, udid, sign, udid_type, "exampleapp", phone, content});
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Checks the whole edit box rather than s. An empty box disables the button and greys it,
		// so an empty reply cannot be sent by clicking it.
		if(inputEdit.getText().toString().equals("")){
			sendButton.setEnabled(false);
			sendButton.setTextColor(getResources().getColor(R.color.gary));
		}else{
			sendButton.setTextColor(getResources().getColor(R.color.white));
			sendButton.setEnabled(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demand_info_list);
		
		/*消息接收*/
		IntentFilter	favourFilter = new IntentFilter();
		favourFilter.addAction("favour_add");
		favourFilter.addAction("favour_cancel");
		favourFilter.addAction("collect_add");
		favourFilter.addAction("collect_cancel");
		// The matching unregisterReceiver is in onDestroy; registering anywhere else would
		// unbalance that call.
		registerReceiver(favourReceiver, favourFilter);
		
		helper = new LocalUserStore(this);
		sessionInfo = helper.getLoginInfo();
		
		/*获得应用的密度*/
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
		
		imageLoader = new DownloadQueue(this);
		cache = new HashMap();
		
		/*异步请求*/
		requestState = new UserSession();
		// This first object never reaches a task, because the load code below sets it false and
		// replaces it before starting the request.
		requestState.setLoggedIn(true);
		otherId = getIntent().getStringExtra("other_id");
		sendState = new UserSession();
		sendState.setLoggedIn(false);
		
		inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		
		/*无内容时显示*/
		emptyLayout = (LinearLayout)findViewById(R.id.other_list_empty_layout);
		emptyText = (TextView)findViewById(R.id.other_tap_empty_text);
		// Shown through emptyLayout when the other user has no entries.
		emptyText.setText("还没有发布任何资源哦");
		
		rootLayout = (RelativeLayout)findViewById(R.id.demand_list_root);
		inputEdit = (EditText)findViewById(R.id.demand_edit_content);
		sendButton = (Button)findViewById(R.id.demand_reply_button);
		sendButton.setOnClickListener(this);
		inputEdit.addTextChangedListener(this);
		listView = (DefinedListView)findViewById(R.id.demand_list_info);
		dataList = new ArrayList();
		listAdapter = new DemandListAdapter(this);
		listView.setAdapterWithTime(listAdapter);
		// Load more starts disabled; this activity is still registered as its listener so it can
		// be enabled later.
		listView.disableLoadMore();
		listView.setLoadMoreListener(this);
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setLoadingText("正在加载...");
		loadingDialog.show();
		
		listView.setRefreshListener(this);
		listView.onRefreshStart();
		
		String apptoken = sessionInfo.getAccount();
		String udid = sessionInfo.getEncryptPwd();
		String sign = sessionInfo.getSessionId();
		String udid_type = sessionInfo.getAndroidToken();
		String phone = otherId;
		String last_id = "0";
		// Same replace pattern as onClick: the old flag goes false and the new load task gets a
		// fresh true one.
		requestState.setLoggedIn(false);
		requestState = new UserSession();
		requestState.setLoggedIn(true);
		loadTask = new DemandInfoLoadTask(this, requestState);
		loadTask.execute(new String[] { apptoken, udid, sign, udid_type, "exampleapp", phone, last_id });
		listView.setOnTouchListener(new HideInputTouchListener(this));		//点击隐藏输入法
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(favourReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
		imageLoader.setStopped(true);
		// Pairs with the registerReceiver in onResume; each pause removes exactly what the
		// matching resume added.
		unregisterReceiver(imageReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		// Downloads resume before the receiver is registered again for image_download_finish.
		imageLoader.setStopped(false);
		IntentFilter	imageFilter = new IntentFilter();
		imageFilter.addAction("image_download_finish");
		registerReceiver(imageReceiver, imageFilter);
	}

	@Override
	public void onRefresh() {
		/* apptoken, udid, sign, udid_type, user_type, phone, last_id */	
		String apptoken = sessionInfo.getAccount();
		String udid = sessionInfo.getEncryptPwd();
		String sign = sessionInfo.getSessionId();
		String udid_type = sessionInfo.getAndroidToken();
		String phone = otherId;
		String last_id = "0";			//刷新请求传0
		// Any refresh still running keeps the old object, now false, while the new task gets a new
		// one.
		requestState.setLoggedIn(false);
		requestState = new UserSession();
		requestState.setLoggedIn(true);
		loadTask = new DemandInfoLoadTask(OtherDemandInfoActivity.this, requestState);
		loadTask.execute(new String[] { apptoken, udid, sign, udid_type, "exampleapp", phone, last_id });
	}

	@Override
	public void onRetry() {
		/* apptoken, udid, sign, udid_type, user_type, phone, last_id */
		String apptoken = sessionInfo.getAccount();
		String udid = sessionInfo.getEncryptPwd();
		String sign = sessionInfo.getSessionId();
		String udid_type = sessionInfo.getAndroidToken();
		String phone = otherId;
		String last_id;
		// Pages by item id: with three loaded entries, last_id is the id of the third; an empty
		// list sends "0", the same as a refresh.
		if(dataList.size() > 0){
			last_id = dataList.get(dataList.size() - 1).getId();
		}else{
			last_id = "0";
		}
		// The current object is reused rather than replaced, so a later onRefresh sets it false
		// for this load-more task as well.
		if(!requestState.isLoggedIn()){
			requestState.setLoggedIn(true);
		}
		moreTask = new LoadDemandsTask(OtherDemandInfoActivity.this, requestState);
		moreTask.execute(new String[] { apptoken, udid, sign, udid_type, "exampleapp", phone, last_id });
	}
}

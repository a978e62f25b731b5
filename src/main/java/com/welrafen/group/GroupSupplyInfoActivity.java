/*
 * Lists a group's supply posts with pull-to-refresh, paged loading, favour and collect updates and
 * a reply box. onCreate and onRefresh start a GroupSupplyLoadTask2 from cursor "0", while onRetry
 * pages with a GroupSupplyLoadTask from the last item's id, and the send button runs a
 * SupplyReplyTask. Load and send requests each get a UserSession flag object, replaced for each
 * new refresh or send. Receivers follow the lifecycle: the favour receiver lives from onCreate to
 * onDestroy, the image receiver from onResume to onPause.
 */
package com.welrafen.group;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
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
import com.welrafen.model.SupplyInfo;
import com.welrafen.model.UserInfo;
import com.welrafen.model.UserSession;
import com.welrafen.util.DownloadQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class GroupSupplyInfoActivity extends Activity implements TextWatcher, View.OnClickListener, RetryListener, RefreshListener {
	
	RelativeLayout layout = null;
	EditText inputEdit = null;
	private Button sendButton = null;
	
	DefinedListView listView = null;
	
	SupplyInfoListAdapter adapter = null;
	/**
	 * Raw list of SupplyInfo items in display order; its last element's id is the paging cursor
	 * used by onRetry.
	 */
	ArrayList supplyList = null;
	LocalUserStore dbHelper = null;
	UserInfo userInfo = null;
	
	LoadingDialog loadingDialog = null;
	
	private GroupSupplyLoadTask2 loadTask = null;
	private GroupSupplyLoadTask moreTask = null;
	/**
	 * Flag object handed to load tasks; onRefresh replaces it, onRetry reuses it.
	 */
	private UserSession loadState = null;
	
	DownloadQueue imageLoader = null;
	Map contentCache = null;
	
	/**
	 * Screen density, 1 until onCreate reads the display metrics.
	 */
	float density = 1;
	
	FavourTask3 favourTask = null;
	UnfavourTask unfavourTask = null;
	String flag = "Y";
	
	InputMethodManager inputManager = null;
	
	private SupplyReplyTask sendTask = null;
	/**
	 * Separate flag object for reply sends, started false in onCreate and replaced for each send.
	 */
	private UserSession sendState = null;

	String replyTargetId = null;
	// Whether the user may see the suppliers' contacts, as the list's auth_info says.
	String contactAuth = null;
	
	private String groupId = null;
	
	LinearLayout emptyLayout = null;
	private TextView emptyView = null;
	
	CollectTask2 collectTask = null;
    UncollectTask uncollectTask = null;
    
    private BroadcastReceiver imageDownloadReceiver = new SupplyImageDownloadReceiver(this);
    private BroadcastReceiver favourReceiver = new SupplyFavourReceiver(this);

	@Override
	public final void onRefresh() {
		String account = userInfo.getAccount();
		String encrypt_pwd = userInfo.getEncryptPwd();
		String session_id = userInfo.getSessionId();
		String android_token = userInfo.getAndroidToken();
		String group_id = groupId;
		//获取最新资源
		String count = "0";
		
		// The previous load's state object is set to false before a new one is made, so only the
		// newest refresh holds a state marked true.
		loadState.setLoggedIn(false);
		loadState = new UserSession();
		loadState.setLoggedIn(true);
		loadTask = new GroupSupplyLoadTask2(GroupSupplyInfoActivity.this, loadState);
		// Arguments go by position: account, encrypted password, session id, device token, app
		// flag, group id, then the cursor, where "0" asks for the newest items.
		loadTask.execute(new String[]{account, encrypt_pwd, session_id, android_token, "welrafen", group_id, count});
		
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public final void onRetry() {
		String account = userInfo.getAccount();
		String encrypt_pwd = userInfo.getEncryptPwd();
		String session_id = userInfo.getSessionId();
		String android_token = userInfo.getAndroidToken();
		String group_id = groupId;
		String count = "0";
		
		// Example: if the last item's id is "57", the task is sent "57" as the cursor; with an
		// empty list it stays "0".
		if (supplyList.size() > 0) {
			count = ((SupplyInfo)supplyList.get(supplyList.size() - 1)).getId();
		}
		
		// Unlike onRefresh, paging keeps the current state object and only turns it back on, so it
		// shares that object with any load still running.
		if (!loadState.isLoggedIn()) {
			loadState.setLoggedIn(true);
		}
		
		moreTask = new GroupSupplyLoadTask(GroupSupplyInfoActivity.this, loadState);
		moreTask.execute(new String[]{account, encrypt_pwd, session_id, android_token, "welrafen", group_id, count});
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.send_btn:
			// Hides the keyboard before sending, taking the window token from the currently
			// focused view.
			inputManager.hideSoftInputFromWindow(this.getCurrentFocus()
					.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
			
			String account = userInfo.getAccount();
			String encrypt_pwd = userInfo.getEncryptPwd();
			String session_id = userInfo.getSessionId();
			String android_token = userInfo.getAndroidToken();
			String reply_target_id = replyTargetId;
			String content = inputEdit.getText().toString();
			//发送评论
			sendState.setLoggedIn(false);
			sendState = new UserSession();
			sendState.setLoggedIn(true);
			
			// The reply target goes to the task and is sent as reply_target_id, with the text box
			// content as the body.
			sendTask = new SupplyReplyTask(GroupSupplyInfoActivity.this, sendState, replyTargetId);
			sendTask.execute(new String[]{account, encrypt_pwd, session_id, android_token, "welrafen", reply_target_id, content});
			
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    this.setContentView(R.layout.group_supply_info);
	    
	    //注册广播接收者
	    IntentFilter filter = new IntentFilter();
	    filter.addAction("favour_add");
	    filter.addAction("favour_cancel");
	    filter.addAction("collect_add");
	    filter.addAction("collect_cancel");
	    // Registered here and unregistered in onDestroy, so favour and collect broadcasts reach
	    // this list even while it is paused.
	    this.registerReceiver(favourReceiver, filter);
	    
	    dbHelper = new LocalUserStore(GroupSupplyInfoActivity.this);
	    userInfo = dbHelper.getLoginInfo();
		
	    DisplayMetrics metrics = new DisplayMetrics();
	    this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    density = metrics.density;
	    
	    imageLoader = new DownloadQueue(this);
	    contentCache = new HashMap();
	    
	    loadState = new UserSession();
	    loadState.setLoggedIn(true);
	    
		Intent intent = this.getIntent();
		intent.getStringExtra("other_id");
		groupId = intent.getStringExtra("group_id");
		
		sendState = new UserSession();
		sendState.setLoggedIn(false);
	    
	    inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE); 
	    
	    emptyLayout = (LinearLayout)this.findViewById(R.id.empty_layout);
	    emptyView = (TextView)this.findViewById(R.id.empty_text);
	    emptyView.setText("还没有发布任何资源哦");
	    
	    layout = (RelativeLayout)this.findViewById(R.id.bottom_layout);
	    inputEdit = (EditText)this.findViewById(R.id.input_edit);
	    sendButton = (Button)this.findViewById(R.id.send_btn);
	    
	    sendButton.setOnClickListener(this);
	    inputEdit.addTextChangedListener(this);
	    
	    //加载资源列表
	    listView = (DefinedListView)this.findViewById(R.id.list);
	    supplyList = new ArrayList();
	    
	    adapter = new SupplyInfoListAdapter(this);
	    listView.setAdapterWithTime(adapter);
	    
	    //加载更多
	    listView.disableLoadMore();
	    listView.setLoadMoreListener(this);
	    
	    loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage("正在加载...");
		loadingDialog.show();
		
		listView.setRefreshListener(this);
	    
	    listView.onRefreshStart();
	    
	    String account = userInfo.getAccount();
		String encrypt_pwd = userInfo.getEncryptPwd();
		String session_id = userInfo.getSessionId();
		String android_token = userInfo.getAndroidToken();
		String group_id = groupId;
		//获取最新资源
		String count = "0";
		
		// Same request as onRefresh: a fresh state object and cursor "0".
		loadState.setLoggedIn(false);
		loadState = new UserSession();
		loadState.setLoggedIn(true);
		loadTask = new GroupSupplyLoadTask2(GroupSupplyInfoActivity.this, loadState);
		loadTask.execute(new String[]{account, encrypt_pwd, session_id, android_token, "welrafen", group_id, count});
		
		listView.setOnTouchListener(new SupplyInfoTouchListener(this));
	    
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		this.unregisterReceiver(favourReceiver);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(this);
		// Image loading is halted and the download receiver removed while paused; onResume
		// reverses both, so each register has a matching unregister.
		imageLoader.setStopped(true);
		//取消注册广播接收者
		this.unregisterReceiver(imageDownloadReceiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onResume(this);
		imageLoader.setStopped(false);
		//注册广播接收者
	    IntentFilter filter = new IntentFilter();
	    filter.addAction("image_download_finish");
	    this.registerReceiver(imageDownloadReceiver, filter);
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		// The send button is enabled only while the box holds text; an empty box disables it and
		// greys it with the disabled colour.
		if (inputEdit.getText().toString().equals("")) {
			sendButton.setEnabled(false);
			sendButton.setTextColor(this.getResources().getColor(R.color.disable_red));
			
		}
		else {
			sendButton.setTextColor(this.getResources().getColor(R.color.selected_red));
			sendButton.setEnabled(true);
			
		}
		
	}
	
}

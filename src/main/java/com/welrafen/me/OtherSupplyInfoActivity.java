/*
 * Shows a list of supply entries for the user whose id arrives in the "other_id" intent extra, and
 * lets the viewer post a comment. onCreate reads the stored login credentials, builds the list and
 * its adapter, and starts a first load from start id "0". onRefresh repeats that first load,
 * onRetry loads more starting from the last loaded entry's id, and onClick sends the typed comment
 * for targetId. The favour and collect receiver lives from onCreate to onDestroy, while the image
 * download receiver and the DownloadQueue stopped flag follow onResume and onPause.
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
import com.welrafen.model.SupplyInfo;
import com.welrafen.model.UserInfo;
import com.welrafen.model.UserSession;
import com.welrafen.util.DownloadQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class OtherSupplyInfoActivity extends Activity implements TextWatcher, View.OnClickListener, RetryListener, RefreshListener {

	RelativeLayout rootLayout = null;
	EditText commentInput = null;
	private Button sendButton = null;
	
	DefinedListView listView = null;
	SupplyInfoAdapter adapter = null;
	/**
	 * Raw list; onRetry casts its last entry to SupplyInfo, so it must hold only SupplyInfo
	 * objects.
	 */
	ArrayList items = null;
	
	LocalUserStore dataManager = null;
	UserInfo credentials = null;
	
	private String otherId = null;
	
	LoadingDialog loadingDialog = null;
	private LoadListTask2 listTask = null;
	private SupplyCommentsLoader loadMoreTask = null;
	/**
	 * Flag object handed to the running list task; onCreate and onRefresh replace it with a fresh
	 * object instead of reusing it.
	 */
	private UserSession loadingFlag = null;
	
	DownloadQueue pauseHelper = null;
	Map cache = null;
	/**
	 * Screen density read from DisplayMetrics in onCreate; it stays 1.0 until then.
	 */
	float density = 1.0f;
	
	SupplyInfoRequestTask pageAdapter = null;
	SupplyListRequestTask listStateHolder = null;
	
	InputMethodManager inputManager = null;
	private ReplySubmitTask sendTask = null;
	/**
	 * Same pattern as loadingFlag for comment sends: false after onCreate, and replaced with a new
	 * true object on each send.
	 */
	private UserSession sendingFlag = null;
	String targetId = null;
	
	LinearLayout emptyView = null;
	private TextView emptyText = null;
	
	SupplyStatusRequestTask pageLoader = null;
	SupplyDetailRequestTask listHolder = null;
	
	/**
	 * Created with the activity but registered only between onResume and onPause.
	 */
	private BroadcastReceiver imageDownloadReceiver = new ImageDownloadReceiver8(this);
	private BroadcastReceiver favourCollectReceiver = new FavourCollectReceiver(this);

	@Override
	public final void onRefresh() {
		String account = credentials.getAccount();
		String encryptPwd = credentials.getEncryptPwd();
		String sessionId = credentials.getSessionId();
		String androidToken = credentials.getAndroidToken();
		String type = "welrafen";
		String id = otherId;
		// Refresh always starts over from the top, so startId is "0" here.
		String startId = "0";
		// The old flag is cleared before it is replaced, so a task started earlier still holds an
		// object that now reads false, while the new task gets its own object reading true.
		loadingFlag.setLoggedIn(false);
		loadingFlag = new UserSession();
		loadingFlag.setLoggedIn(true);
		listTask = new LoadListTask2(this, loadingFlag);
		// The order is account, encrypted password, session id, android token, type, user id,
		// start id; onCreate and onRetry build the same array, so keep all three in step.
		listTask.execute(new String[]{account, encryptPwd, sessionId, androidToken, 
				type, id, startId});
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public final void onRetry() {
		String account = credentials.getAccount();
		String encryptPwd = credentials.getEncryptPwd();
		String sessionId = credentials.getSessionId();
		String androidToken = credentials.getAndroidToken();
		String type = "welrafen";
		String id = otherId;
		String startId = "0";
		// continue after the last loaded item
		if (items.size() > 0) {
			// Example: with three loaded entries, index 2 is read and its id becomes startId; with
			// none, startId stays "0".
			SupplyInfo lastElement = (SupplyInfo) items.get(items.size() - 1);
			startId = lastElement.getId();
		}
		
		// Unlike onRefresh, the current flag object is reused and only set back to true, so the
		// load-more task shares it with any list task that already holds it.
		if (!loadingFlag.isLoggedIn()) {
			loadingFlag.setLoggedIn(true);
		}
		
		loadMoreTask = new SupplyCommentsLoader(this, loadingFlag);
		loadMoreTask.execute(new String[]{account, encryptPwd, sessionId, androidToken, 
				type, id, startId});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, 
			int after) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.reply_submit_button) {
			// Hides the soft keyboard using the focused view's window token before the comment is
			// sent.
			inputManager.hideSoftInputFromWindow(this.getCurrentFocus()
					.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			
			String account = credentials.getAccount();
			String encryptPwd = credentials.getEncryptPwd();
			String sessionId = credentials.getSessionId();
			String androidToken = credentials.getAndroidToken();
			String id = targetId;
			// onTextChanged disables this button whenever the input becomes empty.
			String comment = commentInput.getText().toString();
			sendingFlag.setLoggedIn(false);
			sendingFlag = new UserSession();
			sendingFlag.setLoggedIn(true);
			// targetId goes to the task both as a constructor argument and as the sixth request
			// parameter.
			sendTask = new ReplySubmitTask(this, sendingFlag, targetId);
			sendTask.execute(new String[]{account, encryptPwd, sessionId, androidToken, 
					"welrafen", id, comment});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_supply_info_detail);
		
		// Registered here and unregistered in onDestroy, so these four actions still arrive while
		// the activity is paused.
		IntentFilter intentFilter = new IntentFilter();
    	intentFilter.addAction("favour_add");
    	intentFilter.addAction("favour_cancel");
    	intentFilter.addAction("collect_add");
    	intentFilter.addAction("collect_cancel");
    	registerReceiver(favourCollectReceiver, intentFilter);
		
    	dataManager = new LocalUserStore(this);
		credentials = dataManager.getLoginInfo();
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		density = displayMetrics.density;
		
		pauseHelper = new DownloadQueue(this);
		cache = new HashMap();

		// Starts true, but the first load below swaps it for a new object just as onRefresh does.
		loadingFlag = new UserSession();
		loadingFlag.setLoggedIn(true);
		
		otherId = getIntent().getStringExtra("other_id");
		
		sendingFlag = new UserSession();
		sendingFlag.setLoggedIn(false);
		
		inputManager = (InputMethodManager) getSystemService(
				INPUT_METHOD_SERVICE);
		
		emptyView = (LinearLayout) findViewById(R.id.empty_info);
		emptyText = (TextView) findViewById(R.id.empty_txt);
		emptyText.setText("还没有发布任何资源哦");
		
		rootLayout = (RelativeLayout) findViewById(R.id.details_root_container);
		
		commentInput = (EditText) findViewById(R.id.comment_input);
		
		sendButton = (Button) findViewById(R.id.reply_submit_button);
		sendButton.setOnClickListener(this);
		
		commentInput.addTextChangedListener(this);
		
		listView = (DefinedListView) findViewById(R.id.list);

		items = new ArrayList();
		adapter = new SupplyInfoAdapter(this);
		listView.setAdapterWithTime(adapter);
		
		// Load-more starts disabled; this activity is registered as its listener, so onRetry is
		// the callback for it.
		listView.disableLoadMore();
		listView.setLoadMoreListener(this);
		
		// Shown before the first request; an outside touch cannot dismiss it.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage("正在加载...");
		loadingDialog.show();	
		
		listView.setRefreshListener(this);
		// Puts the list into its refreshing state; the first load itself is started explicitly
		// below.
		listView.onRefreshStart();
		
		String account = credentials.getAccount();
		String encryptPwd = credentials.getEncryptPwd();
		String sessionId = credentials.getSessionId();
		String androidToken = credentials.getAndroidToken();
		String type = "welrafen";
		String id = otherId;
		String startId = "0";
		// Same sequence as onRefresh, run directly instead of through the refresh listener.
		loadingFlag.setLoggedIn(false);
		loadingFlag = new UserSession();
		loadingFlag.setLoggedIn(true);
		listTask = new LoadListTask2(this, loadingFlag);
		listTask.execute(new String[]{account, encryptPwd, sessionId, androidToken, 
				type, id, startId});
		
		listView.setOnTouchListener(new HideInputTouchListener2(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(favourCollectReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Mirrors onResume: the queue is marked stopped while in the background, and the image
		// receiver registered in onResume is unregistered here.
		pauseHelper.setStopped(true);
		unregisterReceiver(imageDownloadReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		pauseHelper.setStopped(false);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("image_download_finish");
		registerReceiver(imageDownloadReceiver, intentFilter);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the whole input instead of s. Example: deleting the last character leaves "" and
		// the button turns grey and disabled; typing one character makes it white and enabled
		// again.
		if (commentInput.getText().toString().equals("")) {
			sendButton.setEnabled(false);
			sendButton.setTextColor(getResources().getColor(R.color.phone_gray));
		}
		else {
			sendButton.setTextColor(getResources().getColor(R.color.white));
			sendButton.setEnabled(true);
		}
	}
}

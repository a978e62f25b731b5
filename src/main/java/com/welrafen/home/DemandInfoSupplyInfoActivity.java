/*
 * Lists supply entries for one label passed in the Intent, with pull-to-refresh, paging from the
 * last loaded id, and a comment bar that sends a comment on resourceId. onCreate starts the first
 * load from id "0" and onRefresh repeats that, while onRetry continues after the last loaded item.
 * Loads and sends each get their own UserSession flag object. A receiver kept for the whole
 * lifetime listens for the like and collect broadcasts from DemandInfoDetailsActivity. The image
 * receiver and DownloadQueue are active only between onResume and onPause.
 */
package com.welrafen.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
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

/**
 * Serves as the list's refresh and retry listener as well as the text watcher and click handler.
 */
@SuppressLint("InflateParams")
public class DemandInfoSupplyInfoActivity extends Activity implements TextWatcher, View.OnClickListener, RetryListener, RefreshListener {
	private Button backButton = null;
	private TextView titleText = null;
	RelativeLayout inputBar = null;
	EditText commentInput = null;
	private Button sendButton = null;

	DefinedListView listView = null;
	DemandInfoAdapter listAdapter = null;
	/**
	 * Loaded entries in list order. onRetry reads the last entry's id as the paging cursor.
	 */
	ArrayList<SupplyInfo> items = null;

	LocalUserStore accountManager = null;
	UserInfo userInfo = null;
	private String label = null;
	LoadingDialog loadingDialog = null;
	private InitialLoadTask refreshTask = null;
	private LoadMoreTask loadMoreTask = null;

	private UserSession requestState = null;
	DownloadQueue imageLoader = null;
	/**
	 * Bitmap cache keyed by string. Soft references let the runtime reclaim images under memory
	 * pressure.
	 */
	Map<String, java.lang.ref.SoftReference<android.graphics.Bitmap>> itemMap = null;
	/**
	 * Stays 1 until onCreate reads the default display's density.
	 */
	float density = 1;

	FavourAddTask favourTask = null;
	FavourRemoveTask collectTask = null;

	// for data sending
	InputMethodManager inputMethodManager = null;
	private SendCommentTask3 replyTask = null;
	/**
	 * Kept apart from requestState, so sends and list loads each rotate their own flag object.
	 */
	private UserSession sendState = null;
	String resourceId = null;

	LinearLayout emptyView = null;
	private TextView emptyText = null;

	CollectAddTask contactTask = null;
	CollectRemoveTask deleteTask = null;

	/**
	 * Reloads from the start with last id "0". The old flag object is cleared before the field is
	 * replaced, so the new InitialLoadTask gets a fresh one marked true.
	 */
	@Override
	public final void onRefresh() {
		String account = userInfo.getAccount();
		String encryptPwd = userInfo.getEncryptPwd();
		String session = userInfo.getSessionId();
		String token = userInfo.getAndroidToken();
		String applicationTag = "welrafen";
		String label = DemandInfoSupplyInfoActivity.this.label;

		requestState.setLoggedIn(false);
		requestState = new UserSession();
		requestState.setLoggedIn(true);
		refreshTask = new InitialLoadTask(DemandInfoSupplyInfoActivity.this, requestState);
		refreshTask.execute(new String[] { account, encryptPwd, session,
				token, applicationTag, label, "0" });
	}

	/**
	 * Continues after the last loaded entry: if the last id is "57" it sends "57", and with an
	 * empty list it sends "0". Unlike onRefresh, it keeps the current requestState and only sets
	 * it true if it was false.
	 */
	@Override
	public final void onRetry() {
		String account = userInfo.getAccount();
		String encryptPwd = userInfo.getEncryptPwd();
		String session = userInfo.getSessionId();
		String token = userInfo.getAndroidToken();
		String applicationTag = "welrafen";
		String label = DemandInfoSupplyInfoActivity.this.label;
		String lastId = "0";

		if (items.size() > 0) {
			lastId = items.get(items.size() - 1).getId();
		}

		if (!requestState.isLoggedIn()) {
			requestState.setLoggedIn(true);
		}

		loadMoreTask = new LoadMoreTask(DemandInfoSupplyInfoActivity.this, requestState);
		loadMoreTask.execute(new String[] { account, encryptPwd, session,
				token, applicationTag, label, lastId });
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.back) {
			inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
			finish();
		} else if (view.getId() == R.id.demand_info_comment_send) {
			// Hides the keyboard through the focused view's window token, with the HIDE_NOT_ALWAYS
			// flag.
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			String account = userInfo.getAccount();
			String encryptPwd = userInfo.getEncryptPwd();
			String session = userInfo.getSessionId();
			String token = userInfo.getAndroidToken();
			String applicationTag = "welrafen";
			String id = resourceId;
			String comment = commentInput.getText().toString();

			// Same rotation as the loaders, applied to sendState.
			sendState.setLoggedIn(false);
			sendState = new UserSession();
			sendState.setLoggedIn(true);
			// resourceId goes both to the constructor and into the argument array as the id.
			replyTask = new SendCommentTask3(DemandInfoSupplyInfoActivity.this, sendState, resourceId);
			replyTask.execute(new String[] { account, encryptPwd, session,
					token, applicationTag, id, comment });
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demand_info_supply_info);

		IntentFilter filter = new IntentFilter();
		filter.addAction("favour_add");
		filter.addAction("favour_cancel");
		filter.addAction("collect_add");
		filter.addAction("collect_cancel");
		// Registered here and unregistered in onDestroy, so updates from the details screen still
		// arrive while this screen is paused.
		registerReceiver(favourReceiver, filter);

		accountManager = new LocalUserStore(this);
		userInfo = accountManager.getLoginInfo();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;

		imageLoader = new DownloadQueue(this);
		itemMap = new HashMap();

		requestState = new UserSession();
		// Replaced before the first load below. sendState starts false until the first send.
		requestState.setLoggedIn(true);
		sendState = new UserSession();
		sendState.setLoggedIn(false);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		backButton = (Button) this.findViewById(R.id.back);
		titleText = (TextView) this.findViewById(R.id.title_text);
		emptyView = (LinearLayout) this
				.findViewById(R.id.empty_demand_info);
		emptyText = (TextView) this.findViewById(R.id.empty_demand_info_text);
		emptyText.setText("\u8fd8\u6ca1\u6709\u8d44\u6e90\u54e6");

		inputBar = (RelativeLayout) this.findViewById(R.id.demand_details_comment_bar);
		commentInput = (EditText) this.findViewById(R.id.demand_info_comment_input);
		sendButton = (Button) this.findViewById(R.id.demand_info_comment_send);

		// The label is both the title and the list query key. A missing extra leaves it null.
		label = getIntent().getStringExtra("label");
		titleText.setText(label);
		backButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		commentInput.addTextChangedListener(this);

		listView = (DefinedListView) this
				.findViewById(R.id.demand_info_supply_info_list);
		items = new ArrayList();
		listAdapter = new DemandInfoAdapter(DemandInfoSupplyInfoActivity.this);
		listView.setAdapterWithTime(listAdapter);
		// Load-more starts disabled, though this activity is still registered as its listener.
		listView.disableLoadMore();
		listView.setLoadMoreListener(this);

		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setLoadingText("\u6b63\u5728\u52a0\u8f7d...");
		loadingDialog.show();

		listView.setRefreshListener(this);
		// Puts the list into its refreshing state to match the first load below.
		listView.onRefreshStart();

		String account = userInfo.getAccount();
		String encryptPwd = userInfo.getEncryptPwd();
		String session = userInfo.getSessionId();
		String token = userInfo.getAndroidToken();
		String applicationTag = "welrafen";
		String label = DemandInfoSupplyInfoActivity.this.label;
		String lastId = "0";

		// Same flag rotation as onRefresh, with last id "0".
		requestState.setLoggedIn(false);
		requestState = new UserSession();
		requestState.setLoggedIn(true);
		refreshTask = new InitialLoadTask(DemandInfoSupplyInfoActivity.this, requestState);
		refreshTask.execute(new String[] { account, encryptPwd, session,
				token, applicationTag, label, lastId });

		// Touches on the list go to HideKeyboardTouchListener.
		listView.setOnTouchListener(new HideKeyboardTouchListener(DemandInfoSupplyInfoActivity.this));
	}

	// 接收收藏、点赞更新信息
	private BroadcastReceiver favourReceiver = new FavourCollectReceiver(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(favourReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);

		// Stop the queue and drop the image receiver while paused. onResume reverses both; the
		// register and unregister calls must stay paired, because unregistering a receiver that is
		// not registered throws.
		imageLoader.setStopped(true);
		unregisterReceiver(imageReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);

		imageLoader.setStopped(false);
		IntentFilter filter = new IntentFilter();
		filter.addAction("image_download_finish");
		this.registerReceiver(imageReceiver, filter);
	}

	private BroadcastReceiver imageReceiver = new ImageDownloadReceiver2(this);

	/**
	 * Same enable rule as the details screen's comment bar, but it clears no request flag.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		if (commentInput.getText().toString().equals("")) {
			sendButton.setEnabled(false);
			sendButton.setTextColor(getResources().getColor(R.color.gray));
		} else {
			sendButton.setTextColor(getResources().getColor(R.color.title_bar_background));
			sendButton.setEnabled(true);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}

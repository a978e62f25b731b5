/*
 * Shows the user's message list beneath a header that holds comment and favour notification rows
 * with unread badges. onCreate wires the views, attaches the adapter and starts a MessageListTask.
 * Each pull-to-refresh starts another task with the same credential array. MessageListTask,
 * MessageListAdapter and both receivers are handed this activity, and the fields left
 * package-visible are the state they can share. messageReceiver is registered for the activity's
 * whole life; imageReceiver is registered only between onResume and onPause.
 */
package com.welrafen.discovery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.MyPushMessageReceiver;
import com.welrafen.R;
import com.welrafen.data.LocalUserStore;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.definedview.RefreshListener;
import com.welrafen.home.CommentActivity;
import com.welrafen.home.FavourActivity;
import com.welrafen.me.ContactsActivity;
import com.welrafen.model.MessageItem;
import com.welrafen.model.UserInfo;
import com.welrafen.util.DownloadQueue;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class MessageActivity extends Activity implements View.OnClickListener, RefreshListener {
	private Button backButton = null;
	private TextView contactsButton = null;
	DefinedListView listView = null;
	ArrayList<MessageItem> items = null;
	MessageListAdapter adapter = null;
	LocalUserStore sessionManager = null;
	UserInfo userSession = null;
	LoadingDialog loadingDialog = null;
	private MessageListTask loadTask = null;
	
	DownloadQueue settings = null;
	/**
	 * Holds bitmaps keyed by URL. SoftReference lets the runtime reclaim them under memory
	 * pressure, so readers must handle an entry that has been cleared.
	 */
	Map<String, SoftReference<Bitmap>> cache = null;
	
	/**
	 * Stays at 1.0 until onCreate reads the real display density.
	 */
	float screenDensity = 1.0f;
	
	MessageDeleteTask pendingTask = null;
	
	private RelativeLayout commentItem = null;
	private RelativeLayout favourItem = null;
	
	TextView commentBadge = null;
	TextView favourBadge = null;

	@Override
	public final void onRefresh() {
		String account, passwd, session, token;
		
		account = this.userSession.getAccount();
		passwd = this.userSession.getEncryptPwd();
		session = this.userSession.getSessionId();
		token = this.userSession.getAndroidToken();
		
		this.loadTask = new MessageListTask(this);
		this.loadTask.execute(new String[]{account, passwd, session, token, "welrafen"});
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back_mid) {
			finish();
		} else if (v.getId() == R.id.tv_topright) {
			Intent intent = new Intent();
			// Tells ContactsActivity which screen opened it.
			intent.putExtra("come_from", "MessageActivity");
			intent.setClass(MessageActivity.this, ContactsActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.rl_comment_notify_item) {
			Intent intent = new Intent();
			intent.setClass(this, CommentActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.rl_favour_notify_item) {
			Intent intent = new Intent();
			intent.setClass(this, FavourActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_message);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("message_list_refresh");
		filter.addAction("comment");
		filter.addAction("favour");
		// Registered for the activity's whole life and removed only in onDestroy, so list, comment
		// and favour broadcasts are heard even while the activity is paused.
		this.registerReceiver(messageReceiver, filter);
		
		this.sessionManager = new LocalUserStore(this);
		this.userSession = this.sessionManager.getLoginInfo();
		
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenDensity = metrics.density;
		
		this.settings = new DownloadQueue(this);
		this.cache = new HashMap<String, SoftReference<Bitmap>>();
		
		this.backButton = (Button) this.findViewById(R.id.btn_back_mid);
		this.contactsButton = (TextView) this.findViewById(R.id.tv_topright);
		this.listView = (DefinedListView) this.findViewById(R.id.lv_common);
		
		this.backButton.setOnClickListener(this);
		this.contactsButton.setOnClickListener(this);
		
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so the root's layout params are not applied; this is why
		// InflateParams is suppressed on the class.
		View header = inflater.inflate(R.layout.message_header, null);
		
		this.commentItem = (RelativeLayout) header.findViewById(R.id.rl_comment_notify_item);
		this.favourItem = (RelativeLayout) header.findViewById(R.id.rl_favour_notify_item);
		this.commentBadge = (TextView) header.findViewById(R.id.tv_comment_unread);
		this.favourBadge = (TextView) header.findViewById(R.id.tv_favour_unread);
		
		this.commentItem.setOnClickListener(this);
		this.favourItem.setOnClickListener(this);
		
		// Passing false makes the header unselectable as a list item. Its two rows handle taps
		// through the click listeners set above.
		this.listView.addHeaderView(header, null, false);
		
		this.items = new ArrayList<MessageItem>();
		this.adapter = new MessageListAdapter(this);
		this.listView.setAdapterWithTime(this.adapter);
		
		this.loadingDialog = new LoadingDialog(this);
		this.loadingDialog.setCanceledOnTouchOutside(false);
		this.loadingDialog.setLoadingText("正在加载...");
		// Shown before the first load starts; nothing in this class dismisses it.
		this.loadingDialog.show();
		
		this.listView.setRefreshListener(this);
		this.listView.onRefreshStart();
		
		String account, passwd, session, token;
		
		account = this.userSession.getAccount();
		passwd = this.userSession.getEncryptPwd();
		session = this.userSession.getSessionId();
		token = this.userSession.getAndroidToken();
		
		this.loadTask = new MessageListTask(this);
		this.loadTask.execute(new String[]{account, passwd, session, token, "welrafen"});
		
		// Unread counts come from static counters on MyPushMessageReceiver and are read only here,
		// once per creation. Counts above 99 show as "99+": 150 gives "99+" and 7 gives "7". Zero
		// or less hides the badge and clears its text.
		int tagSetUnread = MyPushMessageReceiver.tagSetCount;
		if (tagSetUnread > 0) {
			String toShow = (tagSetUnread > 99) ? "99+" : ("" + tagSetUnread);
			this.commentBadge.setText(toShow);
			this.commentBadge.setVisibility(View.VISIBLE);
		} else {
			this.commentBadge.setVisibility(View.GONE);
			this.commentBadge.setText("");
		}
		
		// The favour badge follows the same rule but uses tagDelCount.
		int tagDelUnread = MyPushMessageReceiver.tagDelCount;
		if (tagDelUnread > 0) {
			String toShow = (tagDelUnread > 99) ? "99+" : ("" + tagDelUnread);
			this.favourBadge.setText(toShow);
			this.favourBadge.setVisibility(View.VISIBLE);
		} else {
			this.favourBadge.setVisibility(View.GONE);
			this.favourBadge.setText("");
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(messageReceiver);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Must mirror the registration in onResume, because unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		this.unregisterReceiver(imageReceiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("image_download_finish");
		this.registerReceiver(imageReceiver, filter);
	}
	
	/**
	 * Field initialisers run while the activity is being constructed, before onCreate. Both
	 * receivers therefore exist by the time they are registered, but they are given an activity
	 * whose views are not yet set up.
	 */
	private BroadcastReceiver imageReceiver = new MessageRefreshReceiver(this);
	
	private BroadcastReceiver messageReceiver = new MessageListReceiver(this);
}

/*
 * Screen listing the groups the logged-in user has joined, built like the followed-groups screen
 * with its own adapter, task and empty text. onCreate takes the display density and creates a
 * download queue, a fresh bitmap cache and the AppDao. It reads the current login and its joined
 * groups from the local store, attaches JoinedGroupsAdapter and starts JoinedGroupsTask.
 * Package-private fields let same-package classes that receive this activity use the shared state.
 * Umeng analytics sessions are opened in onResume and closed in onPause.
 */
package com.welrafen.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.util.DownloadQueue;
import com.welrafen.data.AppDao;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.definedview.RetryListener;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import android.graphics.Bitmap;
import java.lang.ref.SoftReference;

/**
 * 显示当前加入的群组
 * 
 *
 */
@SuppressLint("InflateParams")
public class GroupJoinedActivity extends Activity implements RetryListener
{
	DefinedListView listView = null;
	ArrayList groups = null;
	JoinedGroupsAdapter adapter = null;
	DownloadQueue settings = null;
	Map<String, SoftReference<Bitmap>> cache = null;
	float density = 1.0F;
	AppDao database = null;
	SessionInfo user = null;

	private JoinedGroupsTask loadTask = null;
	LoadingDialog progressDialog = null;
	LinearLayout emptyLayout = null;
	private TextView emptyText = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product);
		// 获取当前屏信息，缩放比例
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.density = dm.density;

		this.settings = new DownloadQueue(this);
		this.cache = new HashMap();

		this.database = new AppDao(this);
		// getLoginAccount must return a user; otherwise getUserId on the next lines throws
		// NullPointerException.
		this.user = this.database.getLoginAccount();

		this.emptyLayout = (LinearLayout) this.findViewById(R.id.empty_view);
		this.emptyText = (TextView) this.findViewById(R.id.empty_text);
		this.emptyText.setText("还没有加入任何社群哦");

		this.listView = (DefinedListView) this.findViewById(R.id.listView);
		// Filled before the task runs, so the adapter starts with stored groups.
		this.groups = this.database.getJoinedGroupList(this.user.getUserId());

		this.adapter = new JoinedGroupsAdapter(this);
		this.listView.setAdapterWithTime(adapter);
		this.listView.setLoadMoreListener(this);
		this.listView.onRefreshStart();

		this.loadTask = new JoinedGroupsTask(this, this.user);
		// Empty argument array; the task gets the session through its constructor.
		this.loadTask.execute(new String[0]);
}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back opens Home with FLAG_ACTIVITY_NEW_TASK, and
		// super still handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent intent = new Intent();
			intent.setAction("android.intent.action.MAIN");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory("android.intent.category.HOME");
			this.startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onRetry()
	{
		// Registered above through setLoadMoreListener; each call builds a new task, since an
		// AsyncTask instance cannot be executed twice.
		this.loadTask = new JoinedGroupsTask(this, this.user);
		this.loadTask.execute(new String[0]);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

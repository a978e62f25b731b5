package com.welrafen;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welrafen.data.LocalUserStore;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.definedview.RefreshListener;
import com.welrafen.definedview.RetryListener;
import com.welrafen.model.UserInfo;
import com.welrafen.model.UserSession;
import com.welrafen.util.DownloadQueue;

import java.util.ArrayList;

/**
 * 按标签搜索的动态列表（由动态里的标签打开，extra "label_search"）
 */
public class LabelSearchDynamicActivity extends Activity implements View.OnClickListener, RefreshListener, RetryListener {

	String label = null;                        // 搜索的标签
	LocalUserStore sessionHelper = null;        // 本地用户库
	UserInfo userInfo = null;                   // 当前用户
	DownloadQueue receiverManager = null;       // 图片下载器
	LoadingDialog progressBar = null;           // 首次加载等待框
	DefinedListView listView = null;            // 动态列表
	LabelSearchAdapter adapter = null;          // 动态列表适配器
	ArrayList dynamics = new ArrayList();       // 动态列表数据
	View tagContainer = null;                   // 无结果提示
	UserSession dynamicRequest = null;          // 列表请求状态，刷新后作废仍在加载的下一页
	LabelSearchRefreshTask searchTask = null;
	LabelSearchLoadMoreTask loadMoreTask = null;

	private LabelSearchReceiver imageReceiver = new LabelSearchReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.label_search_dynamic);
		this.label = getIntent().getStringExtra("label_search");
		this.sessionHelper = new LocalUserStore(this);
		this.userInfo = this.sessionHelper.getLoginInfo();
		this.receiverManager = new DownloadQueue(this);

		findViewById(R.id.label_search_back).setOnClickListener(this);
		((TextView) findViewById(R.id.label_search_title)).setText(this.label);
		this.tagContainer = findViewById(R.id.label_search_empty);
		this.listView = (DefinedListView) findViewById(R.id.label_search_list);
		this.adapter = new LabelSearchAdapter(this);
		this.listView.setAdapterWithTime(this.adapter);
		this.listView.setRefreshListener(this);
		this.listView.setLoadMoreListener(this);
		this.listView.disableLoadMore();

		this.progressBar = new LoadingDialog(this);
		this.progressBar.setCanceledOnTouchOutside(false);
		this.progressBar.setLoadingText("正在加载...");
		this.progressBar.show();
		onRefresh();
	}

	// 重新加载第一页
	@Override
	public void onRefresh() {
		if (this.dynamicRequest != null) {
			this.dynamicRequest.setLoggedIn(false);
		}
		this.dynamicRequest = new UserSession();
		this.searchTask = new LabelSearchRefreshTask(this, this.dynamicRequest);
		this.searchTask.execute(requestArgs("0"));
	}

	// 加载下一页，起点为已加载的条数
	@Override
	public void onRetry() {
		this.dynamicRequest.setLoggedIn(true);
		this.loadMoreTask = new LabelSearchLoadMoreTask(this, this.dynamicRequest);
		this.loadMoreTask.execute(requestArgs(String.valueOf(this.dynamics.size())));
	}

	private Object[] requestArgs(String start) {
		return new String[] { this.userInfo.getAccount(), this.userInfo.getEncryptPwd(), this.userInfo.getSessionId(),
				this.userInfo.getAndroidToken(), "welrafen", start, this.label };
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.label_search_back) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.receiverManager.setStopped(false);
		registerReceiver(this.imageReceiver, new IntentFilter("image_download_finish"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.receiverManager.setStopped(true);
		unregisterReceiver(this.imageReceiver);
	}
}

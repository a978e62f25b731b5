/*
 * A fragment that shows the full order list. When its view is built, it reads the logged-in
 * account from the local database, wires an OrderListAdapter over a list it owns, and starts a
 * load with status filter "0" through a task object that receives this fragment. Pull-to-refresh,
 * load-more and item clicks go to listener objects that also receive this fragment. The hosting
 * activity must implement OrderCallback, and the instance that built its view last is published in
 * a static field next to a static handler.
 */
package com.welrafen.activity.order;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welrafen.R;
import com.welrafen.util.DownloadQueue;
import com.welrafen.data.AppDao;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;

public class AllOrdersFragment extends Fragment {

	public static Handler uiHandler = new OrderMessageHandler();
	Context context = null;
	AppDao orderDb = null;
	SessionInfo orderSummary = null;
	/**
	 * Set in onCreateView, so it points to whichever instance built its view most recently.
	 */
	static AllOrdersFragment currentInstance = null;
	DefinedListView listView = null;
	OrderCallback callbacks;
	OrderListAdapter adapter = null;
	ArrayList orders = null;
	String statusFilter = "0";// 订单状态
	Boolean loaded = false;
	int page = 0;
	LinearLayout emptyView = null;
	// 刷新的异步线程
	private OrderListTask loadTask = null;
	DownloadQueue apiClient = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// 当某Fragment与activity发生关联时调用.
		if (!(activity instanceof OrderCallback)) {
			throw new IllegalStateException("fragment所在的Activity必须实现Callbacks接口");
		}
		callbacks = (OrderCallback) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate, which runs before onCreateView, so the client exists before any
		// view-time work starts.
		apiClient = new DownloadQueue(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.all_order_fragment, container, false);
		currentInstance = this;
		context = this.getActivity();

		//	获取登录的账号信息
		orderDb = new AppDao(context);
		orderSummary = orderDb.getLoginAccount();

		//	设置适配器
		orders = new ArrayList();
		listView = (DefinedListView) view.findViewById(R.id.all_order_list);
		adapter = new OrderListAdapter(context, orders);
		listView.setAdapterWithTime(adapter);
		emptyView = (LinearLayout) view.findViewById(R.id.order_empty_view);

		//	刷新显示订单列表
		loadOrders(statusFilter);
		// 设置下拉刷新
		listView.setRefreshListener(new RefreshListener(this));
		//  上拉加载更多
		listView.setLoadMoreListener(new LoadMoreListener(this));
		// 列表项
		listView.setOnItemClickListener(new OrderItemClickListener( this));
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// 刷新订单
	final void loadOrders(String filter) {
		// A new task object is made on each call and replaces the reference in loadTask; the
		// earlier task is not cancelled here.
		loadTask = new OrderListTask(this);
		loadTask.execute(new String[] { filter });
	}
}

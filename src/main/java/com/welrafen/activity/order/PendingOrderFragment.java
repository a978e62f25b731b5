/*
 * Lists the user's pending orders in a fragment. onAttach throws unless the host activity
 * implements WaitPayNumCallback, and keeps it as callbacks. onCreate makes the DownloadQueue;
 * onCreateView then builds a fresh list and adapter, resets pageIndex to "0", starts the first
 * LoadPendingOrdersTask through loadPage, and attaches the refresh, load-more and item-click
 * listeners, each given this fragment. The static instance points at the fragment whose view was
 * last created.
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
import com.welrafen.data.AppDao;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.util.DownloadQueue;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;

public class PendingOrderFragment extends Fragment {
	static PendingOrderFragment instance;
	
	Context context;
	//订单服务类
	AppDao orderService = null;
	/*fragment通信机*/
	WaitPayNumCallback callbacks;
	
	//以下为待支付列表的一些组件
	//登录数据服务类
	SessionInfo dataHelper = null;
	//订单列表
	DefinedListView listView = null;
	//列表适配器
	OrderListAdapter adapter = null;
	//订单列表数据源
	ArrayList orders = null;
	//当前页码总数
	String pageIndex = "0";
	//页面刷新标记
	Boolean refreshing = false;
	//分页数据量大小
	int pageSize = 0;
	//最外层布局
	LinearLayout emptyLayout = null;
	/**
	 * Static, so one handler is created when the class loads and is shared by every instance.
	 */
	public static Handler refreshHandler = new PendingOrderRemoveHandler();
	
	/*订单加载任务*/
	private LoadPendingOrdersTask loadTask = null;
	/**
	 * 缓存处理类
	 */
	DownloadQueue cacheHelper = null;
	
	
	/**
	 * Makes a new task on each call, since an AsyncTask runs only once; loadTask keeps only the
	 * latest.
	 */
	final void loadPage(String pageIndex){
		/*---启动异步网络任务---*/
		loadTask = new LoadPendingOrdersTask(this);
		loadTask.execute(new String[] { pageIndex });
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Checked on attach, so a wrong host activity fails at once rather than when the callback
		// is first used.
		if (!(activity instanceof WaitPayNumCallback)) {
			throw new IllegalStateException("fragment所在的Activity必须实现Callbacks接口");
		}
		/*---获取通信机实例*/
		callbacks = (WaitPayNumCallback)activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs before onCreateView, so cacheHelper exists before the first load starts.
		cacheHelper = new DownloadQueue(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//定义此片段的视图
		View view = inflater.inflate(R.layout.fragment_user_center_mine_orders_pending_pay, container, false);		
		// Set during view creation, so it points to the fragment whose view was made most
		// recently.
		instance = this;
		/*获得当前context*/
		context = getActivity();
		orderService = new AppDao(context);
	    dataHelper = orderService.getLoginAccount();
		// A fresh list and adapter each time the view is created, so previously loaded rows are
		// dropped and loading restarts from the first page.
		orders = new ArrayList();
		pageIndex = "0";
		listView = (DefinedListView)view.findViewById(R.id.pending_pay_list);
		adapter = new OrderListAdapter(context, orders);
		listView.setAdapter(adapter);
		emptyLayout = (LinearLayout)view.findViewById(R.id.order_list_empty_notice);		
		/*---订单列表数据异步加载---*/
		loadPage(pageIndex);
		/*---为列表添加监听器---*/
		//下拉刷新
		listView.setRefreshListener(new PendingRefreshListener(this));
		//加载更多
		listView.setLoadMoreListener(new PendingCountListener(this));
		//列表项点击打开订单详情界面
		listView.setOnItemClickListener(new PendingOrderItemClickListener(this));
		
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}

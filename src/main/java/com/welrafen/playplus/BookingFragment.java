package com.welrafen.playplus;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrafen.data.AccountManager;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.definedview.LoadMoreListener;
import com.welrafen.definedview.OnRefreshListener;
import com.welrafen.helper.ListHelper;
import com.welrafen.model.UserInfo;
import com.welrafen.task.LoadController;

import java.util.ArrayList;

/**
 * The user's bookings, listed with pull-to-refresh and load-more. InflateParams is suppressed
 * because the layout is inflated with no parent.
 */
@SuppressLint("InflateParams")
public class BookingFragment
  extends Fragment
  implements OnRefreshListener, LoadMoreListener
{
  BookingAdapter adapter = null;
  AccountManager dataManager = null;
  UserInfo account = null;
  ArrayList bookingList = null;
  
  DefinedListView listView = null;
  private LoadController loadController = null;
  
  LoadController moreLoadController = null;

  private BookingLoadTask initialLoadTask = null;
  
  private BookingMoreTask moreLoadTask = null;

  ListHelper resourceLoader = null;
  
  private BroadcastReceiver imageReceiver = new ImageDownloadReceiver(this);

  @Override
  public final void refreshList()
  {
    // The old controller is flagged first, so a task still running from an earlier refresh can
    // tell that its result is stale. Offset "0" reloads from the start.
    this.loadController.setCancelled(true);
    this.loadController = new LoadController();
    this.loadController.setCancelled(false);
    this.initialLoadTask = new BookingLoadTask(this, getActivity(), this.loadController, this.account);
    this.initialLoadTask.execute(new String[] { "0", "1" });
  }

  @Override
  public final void loadMore()
  {
    this.moreLoadController.setCancelled(true);
    this.moreLoadController = new LoadController();
    this.moreLoadController.setCancelled(false);
    // The offset is the number of bookings already loaded. With 20 loaded, the next page starts at
    // 20.
    String str = new StringBuilder(String.valueOf(this.bookingList.size())).toString();
    this.moreLoadTask = new BookingMoreTask(this, getActivity(), this.account, this.moreLoadController);
    this.moreLoadTask.execute(new String[] { str, "1" });
  }

  @Override
  public void onActivityCreated(@Nullable Bundle paramBundle)
  {
    super.onActivityCreated(paramBundle);
    IntentFilter filter = new IntentFilter();
    filter.addAction("image_download_finish");
    // Unregistered in onDestroyView. The two calls must stay paired, since unregistering a
    // receiver that was never registered throws.
    getActivity().registerReceiver(this.imageReceiver, filter);
    this.bookingList = new ArrayList();
    this.adapter = new BookingAdapter(getActivity(), this.bookingList);
    this.listView.setListAdapter(this.adapter);
    this.listView.enableLoadMore();
    this.listView.setOnRefreshListener(this);
    this.listView.setLoadMoreListener(this);
    this.listView.startRefresh();
    // The same steps as refreshList, run once for the first load.
    this.loadController.setCancelled(true);
    this.loadController = new LoadController();
    this.loadController.setCancelled(false);
    this.initialLoadTask = new BookingLoadTask(this, getActivity(), this.loadController, this.account);
    this.initialLoadTask.execute(new String[] { "0", "1" });
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    this.dataManager = new AccountManager(getActivity());
    this.account = this.dataManager.getCurrentUser();
    this.resourceLoader = new ListHelper(getActivity());
    // Both controllers start out cancelled. That gives refreshList, loadMore and onDestroyView an
    // object to flag, and no task is treated as live yet.
    this.loadController = new LoadController();
    this.loadController.setCancelled(true);
    this.moreLoadController = new LoadController();
    this.moreLoadController.setCancelled(true);
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, @Nullable ViewGroup paramViewGroup, @Nullable Bundle paramBundle)
  {
    View view = paramLayoutInflater.inflate(2130903212, null);
    this.listView = ((DefinedListView)view.findViewById(2131361866));
    return view;
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }

  @Override
  public void onDestroyView()
  {
    // Loads that finish after the view is gone find their controller cancelled.
    this.loadController.setCancelled(true);
    this.moreLoadController.setCancelled(true);
    getActivity().unregisterReceiver(this.imageReceiver);
    super.onDestroyView();
  }

  @Override
  public void onPause()
  {
    super.onPause();
    com.analytics.tracker.ActivityTracker.onPageEnd("BookingFragment");
  }

  @Override
  public void onResume()
  {
    super.onResume();
    com.analytics.tracker.ActivityTracker.onPageStart("BookingFragment");
  }
}

/*
 * Shows the user's bookings as a paged list, with pull-to-refresh and load-more. Both paths use
 * the shared items list that backs the adapter: BookingRefreshTask starts at offset "0", and
 * BookingListTask starts at the current item count. Each request first sets the current
 * VisibilityFlag enabled, then replaces it with a new flag set disabled, which is handed to the
 * new task. onCreate must run before onActivityCreated so that flags and session exist, and
 * onCreateView must run before it so that listView is set. An image-download broadcast receiver
 * lives from onActivityCreated to onDestroyView.
 */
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

import com.welrafen.R;
import com.welrafen.data.AppDao;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.definedview.RetryListener;
import com.welrafen.definedview.RefreshListener;
import com.welrafen.util.DownloadQueue;
import com.welrafen.model.SessionInfo;
import com.welrafen.imagecache.VisibilityFlag;

import java.util.ArrayList;

/**
 * Acts as both the refresh and the load-more listener of its list view.
 */
@SuppressLint("InflateParams")
public class BookingFragment
  extends Fragment
  implements RefreshListener, RetryListener
{
  PlayPlusAdapter adapter = null;
  AppDao dataManager = null;
  SessionInfo session = null;
  /**
   * Raw list shared with the adapter; its size is the offset for the next load-more page.
   */
  ArrayList items = null;
  
  DefinedListView listView = null;
  /**
   * Flag handed to the refresh task; swapped for a fresh one on each refresh.
   */
  private VisibilityFlag loadController = null;
  
  /**
   * Flag handed to the load-more task, swapped the same way on each retry.
   */
  VisibilityFlag loadMoreState = null;

  private BookingRefreshTask initialLoadTask = null;
  
  private BookingListTask moreLoadTask = null;

  DownloadQueue imageLoader = null;
  
  private BroadcastReceiver imageReceiver = new BookingFragmentReceiver(this);

  @Override
  public final void onRefresh()
  {
    // The old flag is enabled before replacement, while the previous task keeps its own reference
    // to it.
    this.loadController.setEnabled(true);
    this.loadController = new VisibilityFlag();
    this.loadController.setEnabled(false);
    this.initialLoadTask = new BookingRefreshTask(this, getActivity(), this.loadController, this.session);
    this.initialLoadTask.execute(new String[] { "0", "1" });
  }

  @Override
  public final void onRetry()
  {
    this.loadMoreState.setEnabled(true);
    this.loadMoreState = new VisibilityFlag();
    this.loadMoreState.setEnabled(false);
    // With 20 items loaded, the next page is requested with offset "20".
    String offset = new StringBuilder(String.valueOf(this.items.size())).toString();
    this.moreLoadTask = new BookingListTask(this, getActivity(), this.session, this.loadMoreState);
    this.moreLoadTask.execute(new String[] { offset, "1" });
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    IntentFilter filter = new IntentFilter();
    // Listens for the "image_download_finish" action; the receiver holds this fragment.
    filter.addAction("image_download_finish");
    getActivity().registerReceiver(this.imageReceiver, filter);
    this.items = new ArrayList();
    this.adapter = new PlayPlusAdapter(getActivity(), this.items);
    this.listView.setAdapterWithTime(this.adapter);
    this.listView.enableLoadMore();
    this.listView.setRefreshListener(this);
    this.listView.setLoadMoreListener(this);
    // The list enters its refreshing state before the first load starts.
    this.listView.onRefreshStart();
    this.loadController.setEnabled(true);
    this.loadController = new VisibilityFlag();
    this.loadController.setEnabled(false);
    this.initialLoadTask = new BookingRefreshTask(this, getActivity(), this.loadController, this.session);
    this.initialLoadTask.execute(new String[] { "0", "1" });
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.dataManager = new AppDao(getActivity());
    // Session read once and reused by every refresh and load-more task.
    this.session = this.dataManager.getLoginAccount();
    this.imageLoader = new DownloadQueue(getActivity());
    this.loadController = new VisibilityFlag();
    // Both flags start enabled, so the first swap follows the same pattern as later ones.
    this.loadController.setEnabled(true);
    this.loadMoreState = new VisibilityFlag();
    this.loadMoreState.setEnabled(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.fragment_playplus_booking, null);
    this.listView = ((DefinedListView)view.findViewById(R.id.tv_title_main_business));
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
    // Both current flags are enabled on teardown, and the receiver registered in onActivityCreated
    // is removed here to match.
    this.loadController.setEnabled(true);
    this.loadMoreState.setEnabled(true);
    getActivity().unregisterReceiver(this.imageReceiver);
    super.onDestroyView();
  }

  @Override
  public void onPause()
  {
    super.onPause();
    // Ends analytics page tracking under the name "BookingFragment", paired with onResume.
    com.umeng.analytics.MobclickAgent.onPageEnd("BookingFragment");
  }

  @Override
  public void onResume()
  {
    super.onResume();
    com.umeng.analytics.MobclickAgent.onPageStart("BookingFragment");
  }
}

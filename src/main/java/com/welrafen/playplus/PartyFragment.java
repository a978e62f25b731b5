/*
 * Shows the party list with pull-to-refresh and load-more, using PartyRefreshTask for the first
 * page and PartyLoadMoreTask for later ones. onCreate loads the session and creates both flags,
 * onCreateView finds the list, and onActivityCreated registers the image receiver, wires the
 * adapter and starts the first refresh, so the lifecycle order matters. The tasks read and write
 * this fragment's package-visible fields. Each new request gets a fresh disabled VisibilityFlag
 * after the old one is enabled, and PartyRefreshTask ignores its reply once its flag reads
 * enabled.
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

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.util.DownloadQueue;
import com.welrafen.data.AppDao;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.definedview.RetryListener;
import com.welrafen.definedview.RefreshListener;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class PartyFragment extends Fragment implements RefreshListener, RetryListener {

	DefinedListView listView = null;
	ArrayList items = null;
	PartyListAdapter adapter = null;
	AppDao dataManager = null;
	SessionInfo session = null;
	DownloadQueue imageLoader = null;

	private VisibilityFlag loadingState = null;
	VisibilityFlag loadMoreState = null;

	private PartyRefreshTask refreshTask = null;
	private PartyLoadMoreTask loadMoreTask = null;

	private BroadcastReceiver imageDownloadReceiver = new PartyImageReceiver(this);

	@Override
	public final void onRefresh() {

		// cancel the running request before starting a new one
		loadingState.setEnabled(true);
		// The new task owns the new disabled flag, so only the latest refresh applies its reply.
		loadingState = new VisibilityFlag();
		loadingState.setEnabled(false);

		refreshTask = new PartyRefreshTask(this, getActivity(), session, loadingState);

		// Offset "0" asks for the first page, and "2" is the second value in every request this
		// fragment sends.
		refreshTask.execute(new String[] { String.valueOf("0"), String.valueOf("2") });
	}

	@Override
	public final void onRetry() {

		loadMoreState.setEnabled(true);
		loadMoreState = new VisibilityFlag();
		loadMoreState.setEnabled(false);

		// For example, 15 parties shown gives a start of "15", continuing after the last loaded
		// row.
		String start = String.valueOf(items.size());

		loadMoreTask = new PartyLoadMoreTask(this, getActivity(), session, loadMoreState);

		loadMoreTask.execute(new String[] { start, String.valueOf("2") });
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("image_download_finish");
		// Paired with unregisterReceiver in onDestroyView, so the receiver is registered once per
		// view.
		getActivity().registerReceiver(imageDownloadReceiver, filter);

		items = new ArrayList();

		adapter = new PartyListAdapter(getActivity(), items);
		listView.setAdapterWithTime(adapter);

		listView.disableLoadMore();
		listView.setRefreshListener((RefreshListener) this);
		listView.setLoadMoreListener((RetryListener) this);

		listView.onRefreshStart();

		// The flag enabled here is the one created in onCreate, which had no task.
		loadingState.setEnabled(true);
		loadingState = new VisibilityFlag();
		loadingState.setEnabled(false);

		refreshTask = new PartyRefreshTask(this, getActivity(), session, loadingState);

		refreshTask.execute(new String[] { String.valueOf("0"), String.valueOf("2") });
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataManager = new AppDao(getActivity());

		session = dataManager.getLoginAccount();

		imageLoader = new DownloadQueue(getActivity());

		loadingState = new VisibilityFlag();
		loadingState.setEnabled(true);

		loadMoreState = new VisibilityFlag();
		loadMoreState.setEnabled(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_playplus_party, null);

		listView = (DefinedListView) view.findViewById(R.id.app_listview);

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onDestroyView() {
		// Enabling both flags before the view goes makes a running refresh drop its reply instead
		// of touching the destroyed list.
		loadingState.setEnabled(true);
		loadMoreState.setEnabled(true);
		getActivity().unregisterReceiver(imageDownloadReceiver);
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The same page name as in onResume lets the analytics agent pair the start and end of the
		// visit.
		MobclickAgent.onPageEnd("PartyFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PartyFragment");
	}
}

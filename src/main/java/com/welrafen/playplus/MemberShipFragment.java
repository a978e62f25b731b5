/*
 * Shows a list with pull-to-refresh and load-more through RefreshTask and LoadMoreTask. onCreate
 * loads the session and creates both flags, onCreateView finds the list view, and
 * onActivityCreated registers the image receiver, wires the adapter and listeners and starts the
 * first refresh. It therefore relies on the fragment lifecycle calling them in that order. Each
 * task is given this fragment, the session and its own VisibilityFlag, and before a new request
 * the previous flag is set enabled.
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
public class MemberShipFragment extends Fragment implements RefreshListener, RetryListener {

	DefinedListView listView = null;
	ArrayList items = null;
	ItemListAdapter adapter = null;
	AppDao dataManager = null;
	SessionInfo session = null;
	DownloadQueue imageLoader = null;

	private VisibilityFlag loadingState = null;
	VisibilityFlag loadMoreState = null;

	private RefreshTask refreshTask = null;
	private LoadMoreTask loadMoreTask = null;

	private BroadcastReceiver imageDownloadReceiver = new ImageDownloadReceiver(this);

	@Override
	public final void onRefresh() {

		// cancel the running request before starting a new one
		loadingState.setEnabled(true);
		// Enabling the old flag before the swap leaves the previous task holding a flag that now
		// reads enabled, while the new task gets its own disabled one.
		loadingState = new VisibilityFlag();
		loadingState.setEnabled(false);

		refreshTask = new RefreshTask(this, getActivity(), session, loadingState);

		// Offset "0" starts from the first page, and the second value is "0" in every request
		// here.
		refreshTask.execute(new String[] { String.valueOf("0"), String.valueOf("0") });
	}

	@Override
	public final void onRetry() {

		loadMoreState.setEnabled(true);
		loadMoreState = new VisibilityFlag();
		loadMoreState.setEnabled(false);

		// The next page starts at the count already shown, e.g. 20 loaded items give a start of
		// "20".
		String start = String.valueOf(items.size());

		loadMoreTask = new LoadMoreTask(this, getActivity(), session, loadMoreState);

		loadMoreTask.execute(new String[] { start, String.valueOf("0") });
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("image_download_finish");
		// Paired with the unregister in onDestroyView, so each view gets one registration.
		getActivity().registerReceiver(imageDownloadReceiver, filter);

		items = new ArrayList();

		adapter = new ItemListAdapter(getActivity(), items);
		listView.setAdapterWithTime(adapter);

		listView.disableLoadMore();
		listView.setRefreshListener((RefreshListener) this);
		listView.setLoadMoreListener((RetryListener) this);

		listView.onRefreshStart();

		// The flag enabled here is the one from onCreate, which no task holds yet.
		loadingState.setEnabled(true);
		loadingState = new VisibilityFlag();
		loadingState.setEnabled(false);

		refreshTask = new RefreshTask(this, getActivity(), session, loadingState);

		refreshTask.execute(new String[] { String.valueOf("0"), String.valueOf("0") });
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

		View view = inflater.inflate(R.layout.fragment_playplus_membership, null);

		listView = (DefinedListView) view.findViewById(R.id.app_listview);

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onDestroyView() {
		// Enabling both flags marks any request still running as no longer current before the view
		// goes away.
		loadingState.setEnabled(true);
		loadMoreState.setEnabled(true);
		getActivity().unregisterReceiver(imageDownloadReceiver);
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page name matches the one given to onPageStart in onResume so the analytics agent
		// can pair the two calls.
		MobclickAgent.onPageEnd("MemberShipFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MemberShipFragment");
	}
}

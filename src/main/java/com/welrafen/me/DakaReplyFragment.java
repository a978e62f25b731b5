/*
 * Shows a paged list of replies in a DefinedListView. onCreate reads the screen metrics and
 * derives the item size; onCreateView builds the adapter and loads the first page from startId
 * "0". The refresh and load-more listeners, given this fragment, drive later loads through the
 * same fields.
 */
package com.welrafen.me;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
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
import java.util.HashMap;
import java.util.Map;

public class DakaReplyFragment extends Fragment {//打卡评论
	Context context;
	AppDao dataManager = null;
	SessionInfo currentUser = null;
	DefinedListView listView = null;
	DakaReplyAdapter adapter = null;
    ArrayList items = null;
    LinearLayout listHeader;
    /**
     * Paging start passed to loadItems; the first load uses "0".
     */
    String startId = "0";
    Boolean isLoading = false;
    String lastTimestamp = "0";
    private DakaReplyListTask loadTask = null;
    DakaReplyTask refreshTask = null;
    Handler handler = new DakaReplyHandler(this);
	DownloadQueue imageLoader = null;
	Map bitmapCache = null;
	float density = 1;
	int screenWidth;
	int itemWidth = 0;
	int itemHeight = 0;

	/**
	 * Each call builds a new DakaReplyListTask and runs it with the given start id.
	 */
	final void loadItems(String startId) {
		loadTask = new DakaReplyListTask(this);
		loadTask.execute(new String[] {startId});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = new DownloadQueue(getActivity());
		bitmapCache = new HashMap();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		screenWidth = dm.widthPixels;
		// The item width is the screen width minus 8dp on each side, since shifting left by one
		// doubles the margin, and the height is 45% of that width. At 1080 pixels and density 3:
		// 1080 minus 48 gives 1032, and 1032 times 0.45 rounds to 464.
		itemWidth = dm.widthPixels - ((int)(8 * dm.density) << 1);
		itemHeight = Math.round(((float)itemWidth) * 0.45F);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.daka_comment, container, false);
		context = this.getActivity();
		dataManager = new AppDao(context);
		currentUser = dataManager.getLoginAccount();
		items = new ArrayList();
		listView = (DefinedListView)view.findViewById(R.id.contactList);
		adapter = new DakaReplyAdapter(this);
		listView.setAdapterWithTime(adapter);
		listHeader = (LinearLayout)view.findViewById(R.id.daka_comment_head);
		// The first page is requested only after items and the adapter exist.
		loadItems(startId);
		listView.setRefreshListener(new DakaReplyRefreshListener(this));
		listView.setLoadMoreListener(new DakaReplyLoadMoreListener(this));
        return view;
    }
}

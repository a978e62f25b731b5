/*
 * Lists the members signed up for one activity, identified by the "activity_id" extra, and shows
 * the count from "activity_reg_count" in the title. The first load and every pull-to-refresh start
 * LoadMembersTask from page "0" with a fresh pageState flag, after switching the previous flag
 * off. Load-more starts LoadMoreMembersTask after the last entry in members and reuses the current
 * flag. The download queue and the image broadcast receiver run only between onResume and onPause.
 */
package com.welrafen.discovery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.data.AppDao;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.bean.ForbiddenInfo;
import com.welrafen.card.GroupCardAdapter2;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.definedview.RetryListener;
import com.welrafen.definedview.RefreshListener;
import com.welrafen.util.DownloadQueue;
import com.welrafen.model.GroupMember;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams") public class EventJoinMemberActivity extends Activity 
	implements RefreshListener, View.OnClickListener, RetryListener
{	
	private Button backButton = null;
	
	private TextView titleView = null;
	
	DefinedListView memberList = null;
	
	/**
	 * The same list object is handed to GroupCardAdapter2 and read by onRetry to find the last
	 * member.
	 */
	ArrayList members = null;
	GroupCardAdapter2 memberAdapter = null;
	
	AppDao accountManager = null;
	SessionInfo userInfo = null;
	
	private String activityId = null;
	
	LoadingDialog loadingDialog = null;
	
	private LoadMembersTask loadTask = null;
	
	private LoadMoreMembersTask loadMoreTask = null;
	
	private VisibilityFlag pageState = null;
	
	DownloadQueue imageLoader = null;
	
	LinearLayout emptyLayout = null;
    private TextView emptyText = null;
    
    private String regCount = "0";
	
    ForbiddenInfo dataCache = null;
    
    private BroadcastReceiver refreshReceiver = new MemberListRefreshReceiver(this);
    
	@Override protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discovery_members);
        
        accountManager = new AppDao(this);
		userInfo = accountManager.getLoginAccount();
		
		dataCache = new ForbiddenInfo();
        
        activityId = getIntent().getStringExtra("activity_id");
        getIntent().getStringExtra("current_group_id");        
        	        
      //屏幕密度
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float densityValue = metrics.density;
		
		imageLoader = new DownloadQueue(EventJoinMemberActivity.this);
	    Map userCache = new HashMap();
	    
	    pageState = new VisibilityFlag();
		pageState.setEnabled(true);
		
		regCount = getIntent().getStringExtra("activity_reg_count");
		// Missing, "null" and empty values all become "0". Example: an extra of "null" makes the
		// title end in "(0人)", while "12" gives "(12人)".
		regCount = (regCount != null && !regCount.equals("null") && !regCount.equals("")) ? regCount : "0";
        
        backButton = (Button)findViewById(R.id.btn_back);
        titleView = (TextView)findViewById(R.id.tv_topbar_title);
        
        memberList = (DefinedListView)findViewById(R.id.list_comment);
              
        backButton.setOnClickListener(this);
             
        titleView.setText(getResources().getString(R.string.activity_join_member)+"("+regCount+"人)");
        
        emptyLayout = (LinearLayout)findViewById(R.id.layout_empty);
		emptyText = (TextView)findViewById(R.id.tv_empty);
		
		emptyText.setText("还没有参与人员哦");
		
        members = new ArrayList();
	    memberAdapter = new GroupCardAdapter2(this, members);
	    // userInfo is dereferenced here, so this screen needs a logged-in account.
	    memberAdapter.setCurrentUserId(userInfo.getUserId());
	    memberList.setAdapterWithTime(memberAdapter);
	    memberList.enableRefresh();
	    memberList.setRefreshListener(this);
	    
	    loadingDialog = new LoadingDialog(EventJoinMemberActivity.this);
	    loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage("正在加载...");
		loadingDialog.show();
		
		memberList.setLoadMoreListener(this);
		memberList.enableLoadMore();
		
		String currentActivityId = activityId;
		
		// The flag created a few lines above is switched off and replaced before the first load,
		// the same swap that onRefresh does.
		pageState.setEnabled(false);
		
		pageState = new VisibilityFlag();
		pageState.setEnabled(true);
		
		loadTask = new LoadMembersTask(this, pageState, userInfo);    			
		// "0" requests the first page. onRetry passes the last member's id instead.
		loadTask.execute(new String[] {currentActivityId, "0"});
	}
	
	@Override protected void onDestroy()
	{
	    super.onDestroy();
	    
	    imageLoader.setStopped(true);
	}
	
	@Override protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		imageLoader.setStopped(true);
		
		// Paired with the registration in onResume; unregistering without a matching registration
		// throws IllegalArgumentException.
		unregisterReceiver(refreshReceiver);
	}
	
	@Override protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		userInfo = accountManager.getLoginAccount();
		
		imageLoader.setStopped(false);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("image_download_finish");
		registerReceiver(refreshReceiver, intentFilter);
	}
	
	@Override public final void onRefresh()
	{		
		String currentActivityId = activityId;
		
		pageState.setEnabled(false);
		
		pageState = new VisibilityFlag();
		pageState.setEnabled(true);
		
		loadTask = new LoadMembersTask(this, pageState, userInfo);
		loadTask.execute(new String[] {currentActivityId, "0"});
	}

	@Override public void onClick(View v)
	{
		if (v.getId() == R.id.btn_back)
		{    			
			finish();
		}
	}

	@Override public final void onRetry()
	{
		String currentActivityId = activityId;
		String lastMemberId = "0";
		
		// Example: if the last member's id is "30", the task gets {activityId, "30"}. With an
		// empty list it gets "0", the first-page value.
		if (members.size() > 0)
		{
			GroupMember lastItem = (GroupMember)members.get(members.size() - 1);
			lastMemberId = lastItem.getMemberId();			
		}
		
		// pageState is reused rather than replaced, so this load-more task shares its flag with
		// the latest refresh, and the next onRefresh switches both off.
		if (!pageState.isEnabled())
		{
			pageState.setEnabled(true);
		}
		
		loadMoreTask = new LoadMoreMembersTask(this, pageState, userInfo);
		loadMoreTask.execute(new String[] {currentActivityId, lastMemberId});
	}
}

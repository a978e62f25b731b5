/*
 * Lets the user choose which groups a post is visible to. It loads the signed-in user's groups
 * from AppDao, shows them through FriendListAdapter and queues each group's image URL on
 * DownloadQueue. The chosen group ids and names arrive from the caller as string lists and go back
 * unchanged unless other code edits these package-visible lists. A receiver for
 * "image_download_finish" is registered only between onResume and onPause.
 */
package com.welrafen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.data.AppDao;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;
import com.welrafen.model2.PagedResult;
import com.welrafen.util.DownloadQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class VisibleRangeActivity extends Activity implements OnClickListener { 
	private TextView closeButton = null;
	private TextView confirmButton = null;
	private ListView groupList = null;  
	/**
	 * Holds the AppDao instance used to read the login account and the group switches.
	 */
	private AppDao groupListAdapter = null;
	private SessionInfo user = null;
	
	/**
	 * Defaults to 1 and is replaced in onCreate by the display's density.
	 */
	float density = 1;
	private DownloadQueue groupSelector = null;
	Map cache = null;
	private ArrayList selectedItems = null;
	
	FriendListAdapter listAdapter = null;

	private LinearLayout emptyView = null;
	private TextView emptyText = null;

	private LoadingDialog progressDialog = null;

	ArrayList dataList = null;
	ArrayList selectedGroupIds = null;
	ArrayList selectedGroupNames = null;
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) { 
		case R.id.select_visible_top_bar_close_btn: 
			finish();  
			break; 

		case R.id.publish_pane_confirm_link: 
			Intent result = new Intent();
			// If the launching intent had no group_ids or group_names, these lists are null and
			// are returned as null.
			result.putStringArrayListExtra("group_ids", this.selectedGroupIds);
			result.putStringArrayListExtra("group_names", this.selectedGroupNames);
			setResult(RESULT_OK, result);
			finish();

			break; 
		}
	}
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_select_visable);     
		  
		this.groupListAdapter = new AppDao(VisibleRangeActivity.this);
		// The login account must be present, because its user id is read a few lines later.
		this.user = this.groupListAdapter.getLoginAccount();
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics); 
		this.density = metrics.density; 
		
		this.groupSelector = new DownloadQueue(VisibleRangeActivity.this);
		this.cache = new HashMap();
		
		this.closeButton = (TextView)findViewById(R.id.select_visible_top_bar_close_btn);
		this.confirmButton = (TextView)findViewById(R.id.publish_pane_confirm_link); 
		this.groupList = (ListView)findViewById(R.id.select_visible_category_list);    
		this.emptyView = (LinearLayout)findViewById(R.id.default_view_for_empty_list); 
		this.emptyText = (TextView)findViewById(R.id.default_text_for_empty_list);
		this.emptyText.setText("还没有加入任何社群哦");

		this.closeButton.setOnClickListener(VisibleRangeActivity.this);
		this.confirmButton.setOnClickListener(VisibleRangeActivity.this);

		this.selectedGroupIds = getIntent().getStringArrayListExtra("group_ids");
		this.selectedGroupNames = getIntent().getStringArrayListExtra("group_names");
		
		// The list must not be null, because size is called on it right after.
		this.dataList = this.groupListAdapter.getGroupSwitches(this.user.getUserId());

		// Display group list
		this.listAdapter = new FriendListAdapter(VisibleRangeActivity.this);
		this.groupList.setAdapter(this.listAdapter);
		// Each entry is cast to PagedResult, and its getMessage value is queued as a picture URL.
		// With no groups, only the empty view is shown and nothing is queued.
		if(this.dataList.size()!=0){
			int ds = this.dataList.size();
			ArrayList imgs = new ArrayList();
			for (int i = 0; i < ds; i++) { 
				PagedResult ir = (PagedResult)this.dataList.get(i);
				imgs.add(ir.getMessage());
			}
			this.groupSelector.addPictureUrls(imgs);
		}
		else{
			this.emptyView.setVisibility(View.VISIBLE);
		}
	}
	 
	@Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Balanced with the registration in onResume. Keeping the pair in step avoids an
        // IllegalArgumentException from unregistering a receiver that is not registered.
        unregisterReceiver(this.imageDownloadReceiver);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Registered here and removed in onPause, so download broadcasts are handled only while
        // the screen is in the foreground.
        IntentFilter filter = new IntentFilter();
		filter.addAction("image_download_finish");
		registerReceiver(this.imageDownloadReceiver, filter);
    }
    
    /**
     * Built during construction, so the receiver exists before the first onResume registers it.
     */
    private BroadcastReceiver imageDownloadReceiver = new VisibleRangeReceiver(VisibleRangeActivity.this);
}

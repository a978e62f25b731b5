/*
 * Shows a group's activity feed, titled with the group name plus "的动态". Loading follows the same
 * pattern as the other group lists: refresh and load-more tasks receive a VisibilityFlag and the
 * SessionInfo from AppDao. They also get eight strings, including the last item id and a tags
 * value of "0". addTagViews lays tag labels out in rows inside a RelativeLayout, estimating each
 * label's width as textSizePx times tag.getCount() and wrapping against maxLineWidth. Both values
 * are computed in onCreate. actionReceiver handles list, group-follow, favour and collect actions
 * until destroy, and imageReceiver handles image downloads only while resumed.
 */
package com.welrafen.group;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.data.LocalUserStore;
import com.welrafen.data2.Record;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.definedview.RefreshListener;
import com.welrafen.definedview.RetryListener;
import com.welrafen.model.DynamicItem;
import com.welrafen.model.UserInfo;
import com.welrafen.model.UserSession;
import com.welrafen.bean.ForbiddenInfo;
import com.welrafen.data.AppDao;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.SessionInfo;
import com.welrafen.util.DownloadQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class GroupDynamicActivity extends Activity implements OnClickListener,RetryListener,RefreshListener{
	
	private Button backButton=null;
	private TextView titleText=null;
	DefinedListView listView=null;
	DynamicListAdapter adapter=null;
	ArrayList<DynamicItem> items=null;
	
	LocalUserStore accountHelper=null;
	UserInfo userInfo=null;
	
	GroupDynamicRefreshTask refreshTask=null;
	private GroupDynamicLoadMoreTask loadMoreTask=null;
	VisibilityFlag loadState=null;
	SessionInfo sessionInfo=null;
	AppDao loginChecker=null;
	ForbiddenInfo forbidden=null;
	
	DownloadQueue manager=null;
	Map<String, java.lang.ref.SoftReference<android.graphics.Bitmap>> cacheMap=null;
	float density=1.0f;
	
	FavourTask2 tagTask=null;
	CancelFavourTask2 tagTaskHelper=null;
	int screenWidth=0;
	int maxLineWidth=0;
	int textSizePx=0;
	
	LoadingDialog progressDialog=null;
	
	String groupId=null;
	private String groupName=null;
	
	LinearLayout emptyLayout=null;
	TextView emptyText=null;
	
	CollectTask detailTask=null;
	CancelCollectTask2 detailTaskHelper=null;
	
	private BroadcastReceiver imageReceiver=new GroupDynamicReceiver(GroupDynamicActivity.this);
	private BroadcastReceiver actionReceiver=new GroupBroadcastReceiver2(GroupDynamicActivity.this);
	
	// Adds one clickable label per tag; a label goes to the right of the previous one while it fits
	// into maxLineWidth, otherwise it starts a new row below the first label of the current row.
	static void addTagViews(GroupDynamicActivity activity,ArrayList tags,RelativeLayout layout){
		// firstRow tracks whether labels are still on the first row, rowStartId is the id of the
		// current row's first label, and usedWidth is the width used so far in the current row.
		boolean firstRow=true;
		int rowStartId=0;
		int usedWidth=0;
		for(int index=0;index<tags.size();index++){
			Record tag=(Record)tags.get(index);
			String name=tag.getSecond();
			TextView tagView=new TextView(activity);
			// Ids start at 1 because a RelativeLayout anchor of 0 counts as unset, and label
			// index+1 can then name the previous label by the id index.
			tagView.setId(index+1);
			tagView.setText(tag.getSecond());
			tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14.0f);
			tagView.setTextColor(activity.getResources().getColor(R.color.tag_text_color));
			tagView.setOnClickListener(new LabelSearchClickListener(activity,name));
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Estimated width, for example 42px × 4 = 168px.
			int tagWidth=activity.textSizePx*tag.getCount();
			if(index>0){
				// The label fits if the space left after a 2dp gap exceeds its width. With
				// maxLineWidth 930, usedWidth 800 and density 3, 930 − 800 − 6 = 124, which is
				// less than 168, so the label starts a new row.
				if(usedWidth<activity.maxLineWidth && activity.maxLineWidth-usedWidth-(int)(activity.density*2.0f)>tagWidth){
					// tagWidth now holds the row's running width, which becomes usedWidth below.
					tagWidth=usedWidth+tagWidth+(int)(activity.density*2.0f);
					// The anchor id index belongs to the previous label, which was created with id
					// index.
					params.addRule(RelativeLayout.RIGHT_OF,index);
					params.setMargins((int)(activity.density*8.0f),0,0,0);
					if(!firstRow){
						// After the first row, labels also align to the top of their left
						// neighbour so they stay on the row that was started below.
						params.addRule(RelativeLayout.ALIGN_TOP,index);
					}
				}else{
					// Goes below the current row's first label, then becomes the first label of
					// the new row.
					params.addRule(RelativeLayout.BELOW,rowStartId);
					params.setMargins(0,(int)(activity.density*2.0f),0,0);
					rowStartId=index+1;
					firstRow=false;
				}
				layout.addView(tagView,params);
				// After a wrap, tagWidth is just this label's width, so the new row's running
				// width restarts from it.
				usedWidth=tagWidth;
			}else{
				// The first label starts row one with its own width and no placement rules.
				rowStartId=index+1;
				usedWidth=activity.textSizePx*tag.getCount();
				layout.addView(tagView,params);
				firstRow=true;
			}
		}
	}
	
	@Override
	public final void onRetry(){
		String resp=userInfo.getAccount();
		String lan=userInfo.getEncryptPwd();
		String uid=userInfo.getSessionId();
		String token=userInfo.getAndroidToken();
		String domain="welrafen";
		String groupId=this.groupId;
		String lastId="0";
		if(items.size()>0){
			// Sends the last loaded item's id, or "0" when the list is empty.
			lastId=items.get(items.size()-1).getId();
		}
		String tags="0";
		if(!loadState.isEnabled())
			loadState.setEnabled(true);
		loadMoreTask=new GroupDynamicLoadMoreTask(GroupDynamicActivity.this,loadState,sessionInfo);
		loadMoreTask.execute(resp,lan,uid,token,domain,groupId,lastId,tags);		
	}

	@Override
	public final void onRefresh(){
		String resp=userInfo.getAccount();
		String lan=userInfo.getEncryptPwd();
		String uid=userInfo.getSessionId();
		String token=userInfo.getAndroidToken();
		String domain="welrafen";
		String groupId=this.groupId;
		String lastId="0";
		String tags="0";
		// The old flag is switched off before a new enabled one is given to the refresh task.
		loadState.setEnabled(false);
		loadState=new VisibilityFlag();
		loadState.setEnabled(true);
		refreshTask=new GroupDynamicRefreshTask(GroupDynamicActivity.this,loadState,sessionInfo);
		refreshTask.execute(resp,lan,uid,token,domain,groupId,lastId,tags);
		
	}
	@Override
	public void onClick(View v){
		if(v.getId()==R.id.back_button){
			this.finish();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.group_dynamic_layout); 
		
		IntentFilter filter=new IntentFilter();
		filter.addAction("list_onrefresh_bosum_news");
		filter.addAction("filtrate_group_success");
		filter.addAction("cancel_attent_group");
		filter.addAction("attent_group");
		filter.addAction("favour_add");
		filter.addAction("favour_cancel");
		filter.addAction("collect_add");
		filter.addAction("collect_cancel");
		
		registerReceiver(actionReceiver, filter);
		
		accountHelper=new LocalUserStore(this);
		userInfo=accountHelper.getLoginInfo();
		loginChecker=new AppDao(this);
		// sessionInfo is passed unchanged to every refresh and load-more task.
		sessionInfo=loginChecker.getLoginAccount();
		
		DisplayMetrics metrics=new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density=metrics.density;
		
		screenWidth=metrics.widthPixels;
		// 14sp converted to pixels with rounding: at scaledDensity 3, 14 × 3 + 0.5 = 42.5, which
		// gives 42.
		textSizePx=(int)(14*metrics.scaledDensity+0.5f);
		
		// Usable row width: screen width minus 16dp on each side, then minus a further 14dp and
		// 4dp. At 1080px and density 3 this is 1080 − 48 − 48 − 42 − 12 = 930.
		maxLineWidth=metrics.widthPixels-(int)(16*metrics.density)-(int)(16*metrics.density);
		maxLineWidth=maxLineWidth-(int)(14*metrics.density)-(int)(4*metrics.density); 
		
		manager=new DownloadQueue(GroupDynamicActivity.this);
		cacheMap=new HashMap();
		
		loadState=new VisibilityFlag();
		loadState.setEnabled(true);
		
		backButton=(Button)findViewById(R.id.back_button);
		titleText=(TextView)findViewById(R.id.title_text);
		
		groupId=this.getIntent().getStringExtra("group_id");
		groupName=this.getIntent().getStringExtra("group_name");
		// If the extra is missing, string concatenation shows "null" before the suffix.
		titleText.setText(groupName+"的动态");
		
		backButton.setOnClickListener(this);	
		
		emptyLayout=(LinearLayout)findViewById(R.id.show_empty_layout);
		emptyText=(TextView)findViewById(R.id.empty_text);
		emptyText.setText("还没有发布任何动态哦");
		
		listView=(DefinedListView)findViewById(R.id.list_board);
		items=new ArrayList();
		adapter=new DynamicListAdapter(GroupDynamicActivity.this);
		listView.setAdapterWithTime(adapter);
		
		listView.disableLoadMore();
		listView.setLoadMoreListener(this);
		
		listView.setRefreshListener(this);
		listView.onRefreshStart();
		String resp=userInfo.getAccount();
		String lan=userInfo.getEncryptPwd();
		String uid=userInfo.getSessionId();
		String token=userInfo.getAndroidToken();
		String domain="welrafen";
		String groupId=this.groupId;
		String lastId="0";
		String tags="0";
		// The flag created above is switched off and replaced immediately, matching onRefresh.
		loadState.setEnabled(false);
		loadState=new VisibilityFlag();
		loadState.setEnabled(true);
		refreshTask=new GroupDynamicRefreshTask(GroupDynamicActivity.this,loadState,sessionInfo);
		refreshTask.execute(resp,lan,uid,token,domain,groupId,lastId,tags);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with registerReceiver in onCreate.
		unregisterReceiver(actionReceiver);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		this.manager.setStopped(true);
		unregisterReceiver(imageReceiver);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The stored login is re-read on every resume, so later requests use the current
		// credentials.
		userInfo=this.accountHelper.getLoginInfo();
		this.manager.setStopped(false);
		
		IntentFilter filter=new IntentFilter();
		filter.addAction("image_download_finish");
		registerReceiver(imageReceiver, filter);
	}

}

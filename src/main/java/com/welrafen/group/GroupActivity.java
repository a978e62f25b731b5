/*
 * Shows the user's list of groups. onCreate reads the stored login, attaches GroupAdapter to the
 * list and shows a loading dialog. It then starts GroupListTask2 with five strings: account,
 * encrypted password, session id, Android token and the fixed domain "welrafen". A pull-to-refresh
 * on the list calls onRefresh, which sends the same five values to a new task. The back key opens
 * the home screen, and pause and resume are reported to the Umeng analytics agent.
 */
package com.welrafen.group;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.data.LocalUserStore;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.definedview.RefreshListener;
import com.welrafen.model.UserInfo;
import com.welrafen.util.DownloadQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams") 
public class GroupActivity extends Activity implements RefreshListener{
 
	DefinedListView listView=null;
	ArrayList items=null;
	GroupAdapter adapter=null;
	
	DownloadQueue manager=null;
	Map cacheMap=null;
	float density=1.0f;
	
	LocalUserStore accountHelper=null;
	UserInfo userInfo=null;

	private GroupListTask2 loadTask=null;
	LoadingDialog loadingDialog=null;
	
	LinearLayout emptyLayout=null;
	private TextView emptyText=null;
	
	@Override
	public final void onRefresh(){
		// Relies on userInfo having been loaded in onCreate; the credentials are read again on
		// every refresh.
		String resp=userInfo.getAccount();
		String lan=userInfo.getEncryptPwd();
		String uid=userInfo.getSessionId();
		String token=userInfo.getAndroidToken();
		String domain="welrafen";	
		// A new task object is built for each load, and loadTask holds only the most recent one.
		loadTask=new GroupListTask2(GroupActivity.this);
		loadTask.execute(resp,lan,uid,token,domain);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.group_layout); 
		
		DisplayMetrics metrics=new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Screen density is the px-per-dp factor, for example 3.0 on a 1080-wide phone, so 8dp
		// becomes 24px.
		density=metrics.density;
		
		manager=new DownloadQueue(GroupActivity.this);
		cacheMap=new HashMap();
		
		accountHelper=new LocalUserStore(this);
		userInfo=accountHelper.getLoginInfo();
		
		emptyLayout=(LinearLayout)findViewById(R.id.show_empty_layout);
		emptyText=(TextView)findViewById(R.id.empty_text);
		emptyText.setText("还没有任何社群哦");
		
		listView=(DefinedListView)findViewById(R.id.list_board);
		items=new ArrayList();
		adapter=new GroupAdapter(GroupActivity.this);
		listView.setAdapterWithTime(adapter);
		
		loadingDialog=new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage("正在加载..."); 
		// The dialog is shown before the first load starts; nothing in this file dismisses it.
		loadingDialog.show();
		
		// The refresh listener is set before onRefreshStart, so any later pull on the list goes to
		// onRefresh.
		listView.setRefreshListener(this);
		listView.onRefreshStart();
		String resp=userInfo.getAccount();
		String lan=userInfo.getEncryptPwd();
		String uid=userInfo.getSessionId();
		String token=userInfo.getAndroidToken();
		String domain="welrafen";	
		loadTask=new GroupListTask2(GroupActivity.this);
		loadTask.execute(resp,lan,uid,token,domain);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// On back, the home screen is launched and the event still passes to the default handling
		// below.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent();
			i.setAction(Intent.ACTION_MAIN	);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
		}
		return super.onKeyDown(keyCode,event);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	
}

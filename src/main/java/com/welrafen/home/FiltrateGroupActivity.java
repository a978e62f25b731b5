/*
 * Lets the user tick groups to filter by and submit the choice. onCreate reads the stored login
 * info, sets up the adapter over groupItems and starts FilterGroupTask with five values from it.
 * Tapping title_right turns selectedIds into a JSON array string and starts
 * FiltrateGroupSubmitTask with the same five values plus that string. GroupCheckListener keeps
 * selectedIds and each GroupInfo's checked flag in step as boxes are ticked.
 */
package com.welrafen.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.model.UserInfo;
import com.welrafen.data.AppDao;
import com.welrafen.util.DownloadQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class FiltrateGroupActivity extends Activity implements View.OnClickListener {

	private Button confirmButton = null;
	
	private TextView titleText = null;
	
	ListView listView = null;
	
	TextView headerText = null;
	
	ArrayList groupItems = null;
	
	FiltrateGroupAdapter adapter = null;
	
	ArrayList selectedIds = null;
	
	DownloadQueue imageLoader = null;
	
	Map bitmapCache = null;
	
	float density = 1;
	
	AppDao accountHelper = null;
	
	UserInfo userInfo = null;
	
	private FilterGroupTask loadTask = null;
	
	private FiltrateGroupSubmitTask submitTask = null;
	
	LinearLayout emptyLayout = null;
	
	private TextView emptyText = null;
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.title_back) {
			finish();
		} else if(v.getId() == R.id.title_right) {
			// The five values go in the same order FilterGroupTask receives them in onCreate.
			String mobilePhone = userInfo.getAccount();
			String token = userInfo.getEncryptPwd();
			String userId = userInfo.getSessionId();
			String url = userInfo.getAndroidToken();
			String deviceSource = "sampleapp";
			String mySocialIds = "";
			// Builds a JSON array of quoted ids: selected "12" and "37" give ["12","37"], and no
			// selection gives [].
			mySocialIds += "[";
			for(int i = 0; i < selectedIds.size(); i++) {
				mySocialIds += "\"" + (String)selectedIds.get(i) + "\"";
				if(i != (selectedIds.size() - 1)) {
					mySocialIds += ",";
				}
			}
			mySocialIds += "]";
			
			submitTask = new FiltrateGroupSubmitTask(FiltrateGroupActivity.this);
			submitTask.execute(new String[]{mobilePhone,token,userId,url,deviceSource,mySocialIds});
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_filtrate_group);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		
		// 解码位图资源类
		imageLoader = new DownloadQueue(this);
		bitmapCache = new HashMap();
		
		accountHelper = new AppDao(this);
		userInfo = accountHelper.getLoginInfo();
		
		// The view bound here is title_back, so a tap on it closes the screen through onClick.
		confirmButton = (Button)findViewById(R.id.title_back);
		titleText = (TextView)findViewById(R.id.title_right);
		listView = (ListView)findViewById(R.id.contacts_default_list);
		
		titleText.setTextColor(getResources().getColorStateList(R.color.btn_text_color));
		// title_right acts as the submit control handled in onClick.
		titleText.setEnabled(true);
		
		emptyLayout = (LinearLayout)findViewById(R.id.empty_layout);
		emptyText = (TextView)findViewById(R.id.empty_text);
		emptyText.setText("还没有您已关注或已加入的社群哦");
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The header is inflated without a parent, hidden, then added as not selectable, so taps
		// on it raise no item click and it stays out of groupItems.
		View heView = inflater.inflate(R.layout.filtrate_group_header, null);
		headerText = (TextView)heView.findViewById(R.id.filtrate_group_header_text);
		headerText.setVisibility(View.GONE);
		listView.addHeaderView(heView, null, false);
		
		selectedIds = new ArrayList();
		groupItems = new ArrayList();
		// The adapter reads density and the inflater from this activity in its constructor, so
		// density must already be set, as it is above.
		adapter = new FiltrateGroupAdapter(FiltrateGroupActivity.this);
		listView.setAdapter(adapter);
		
		confirmButton.setOnClickListener(this);
		titleText.setOnClickListener(this);
		
		String mobilePhone = userInfo.getAccount();
		String token = userInfo.getEncryptPwd();
		String userId = userInfo.getSessionId();
		String url = userInfo.getAndroidToken();
		String deviceSource = "sampleapp";
		
		loadTask = new FilterGroupTask(FiltrateGroupActivity.this);
		// Initial load of the groups that fill groupItems.
		loadTask.execute(new String[]{mobilePhone,token,userId,url,deviceSource});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(FiltrateGroupActivity.this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(FiltrateGroupActivity.this);
	}
}

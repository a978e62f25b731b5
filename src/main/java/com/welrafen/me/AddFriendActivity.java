/*
 * Lets the user search for people by name to add as friends. onCreate reads the screen density,
 * the stored login info and the views, disables the search button, and attaches a hidden
 * result-count header and a FriendSearchAdapter to the result list. onTextChanged turns the search
 * button on or off as the user types. A search click hides the keyboard and starts a SearchTask
 * with the typed keyword. While the screen is resumed, a broadcast receiver listens for
 * "image_download_finish", and the download queue and soft-reference avatar cache created here
 * serve that image path.
 */
package com.welrafen.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrafen.R;
import com.welrafen.data.LocalUserStore;
import com.welrafen.model.UserInfo;
import com.welrafen.util.DownloadQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.lang.ref.SoftReference;
import android.graphics.Bitmap;
import com.welrafen.data.AppDao;
import com.welrafen.model.MemberInfo;

@SuppressLint("InflateParams")
public class AddFriendActivity extends Activity implements TextWatcher, View.OnClickListener
{
	
	private Button backButton = null;
	private EditText searchInput = null;
	private Button searchButton = null;
	private TextView mobileContactsText = null;
	
	//搜索结果相关界面
	ListView resultListView = null;
	ArrayList<MemberInfo> friendList = null;
	FriendSearchAdapter adapter = null;
	
	private View headerView = null;
	TextView resultCountView = null;

	//当前用户相关信息
	LocalUserStore session = null;
	UserInfo credentials = null;
	
	//软键盘管理
	private InputMethodManager inputMethodManager = null;
	
	//搜索任务
	private SearchTask searchTask = null;
	
	//图片下载管理
	DownloadQueue syncController = null;
	
	/**
	 * Values are soft references, so the garbage collector may reclaim cached avatars under memory
	 * pressure, and a lookup can find a reference that has already been cleared.
	 */
	Map<String, SoftReference<Bitmap>> avatarCache = null;
	
	/**
	 * onCreate overwrites this with the display's density; 1.0 only holds before that.
	 */
	float density = (float)1.0;

	@Override
	public void afterTextChanged(Editable s) 
	{
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) 
	{
	}

	@Override
	public void onClick(View v) 
	{
		if (v.getId() == R.id.id_button_back)
		{
			// hideSoftInputFromWindow needs a window token, which is taken from whichever view
			// currently holds focus.
			this.inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			this.finish();
		}
		else if (v.getId() == R.id.id_textview_add_mobile_contacts)
		{
			Intent intent = new Intent();
			intent.setClass(this, AddMobileContactsActivity.class);
			this.startActivity(intent);
		}
		else if (v.getId() == R.id.id_button_search)
		{
			// An empty keyword only shows a toast and starts no task; onTextChanged normally keeps
			// the button disabled in that state.
			if (this.searchInput.getText().toString().equals(""))
			{
				Toast.makeText(this, "请输入姓名搜索", Toast.LENGTH_SHORT).show();
			}
			else
			{
				//将软键盘收起来
				this.inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				
				String userId = this.credentials.getAccount();
				String sessionId = this.credentials.getEncryptPwd();
				String category = this.credentials.getSessionId();
				String deviceToken = this.credentials.getAndroidToken();
				String appKey = "welrafen";
				String keyWord = this.searchInput.getText().toString();
				
				this.searchTask = new SearchTask(this, new AppDao(this).getLoginAccount());
			    // The task signs the request with the login account; only the name is sent as a
			    // parameter.
			    this.searchTask.execute(new String[]{keyWord});
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_add_friend);
		
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.density = dm.density; 
		
		//图片下载队列已经数据集合
		this.syncController = new DownloadQueue(this);
		this.avatarCache = new HashMap();
		
		this.inputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE); 
		
		this.session = new LocalUserStore(this);
		this.credentials = session.getLoginInfo();
		
		this.backButton = (Button) this.findViewById(R.id.id_button_back);
		this.searchInput = (EditText) this.findViewById(R.id.id_edittext_search);
		this.searchButton = (Button) this.findViewById(R.id.id_button_search);
		this.mobileContactsText = (TextView) this.findViewById(R.id.id_textview_add_mobile_contacts);
		
		//绑定事件处理
		this.searchInput.addTextChangedListener(this);
		this.backButton.setOnClickListener(this);
		this.searchButton.setOnClickListener(this);
		this.mobileContactsText.setOnClickListener(this);
		
		//设置搜索按钮无法点击
		this.searchButton.setBackgroundResource(R.drawable.button_search_disable_shape);
		// The button starts disabled because the search box starts empty; onTextChanged enables it
		// once text is entered.
		this.searchButton.setEnabled(false);
		
		//设置结果列表
		this.resultListView = (ListView) this.findViewById(R.id.id_listview_contacts);
		
		//设置列表头部，默认隐藏
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		this.headerView = inflater.inflate(R.layout.list_header_friend, null);
		this.resultCountView = (TextView) this.headerView.findViewById(R.id.id_friend_header_textview);
		this.resultCountView.setVisibility(View.GONE);
		// Passing false for isSelectable stops the header row from reacting to clicks; the count
		// text inside it stays GONE until something makes it visible.
		this.resultListView.addHeaderView(this.headerView, null, false);
		
		//初始化结果列表数据
		this.friendList = new ArrayList<MemberInfo>();
		
		this.adapter = new FriendSearchAdapter(this);
		
		//结果列表绑定Adapter
		this.resultListView.setAdapter(this.adapter);
		
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
		// This unregister balances the registerReceiver call in onResume, so the receiver is only
		// live while the screen is in the foreground.
		this.unregisterReceiver(receiver);
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
		
		IntentFilter filter=new IntentFilter();  
        filter.addAction("image_download_finish");  
        // Registering here rather than in onCreate pairs each registration with exactly one
        // unregister in onPause.
        this.registerReceiver(receiver, filter);  
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) 
	{
		// Reads the field itself rather than s. For input "ab" the button gets the active shape
		// and is enabled; deleting back to "" restores the disabled shape.
		if (this.searchInput.getText().toString().equals(""))
		{
			this.searchButton.setBackgroundResource(R.drawable.button_search_disable_shape);
			this.searchButton.setEnabled(false);
		}
		else
		{
			this.searchButton.setBackgroundResource(R.drawable.button_search_shape);
			this.searchButton.setEnabled(true);
		}
	}
	
	/**
	 * Built with this activity when the object is constructed, so it already exists when onResume
	 * first registers it.
	 */
	private BroadcastReceiver receiver = new ImageDownloadReceiver2(this);

}

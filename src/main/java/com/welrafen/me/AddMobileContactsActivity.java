/*
 * Lists the user's phone contacts matched against app members and lets the user search them by
 * pinyin. onCreate opens a writable database, wires the side letter bar, the search trigger and
 * the search panel, and starts a MatchContactsTask to load the list. The side bar calls
 * onLetterSelected, which maps a letter to a list position through two maps and scrolls there. In
 * search mode, each text change queries table_mobile_contacts by owner and spell_all and binds the
 * rows to a ContactCursorAdapter; back, cancel or clear leaves search mode. The cursor and
 * database stay open across calls and are closed in onDestroy.
 */
package com.welrafen.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.HttpUtil;
import com.welrafen.R;
import com.welrafen.data.WelraFenDatabaseHelper;
import com.welrafen.data.LocalUserStore;
import com.welrafen.data.AppDao;
import com.welrafen.model.SessionInfo;
import com.welrafen.definedview.LetterHintListener;
import com.welrafen.definedview.LetterSelectListener;
import com.welrafen.definedview.SideBarLinearLayout;
import com.welrafen.model.UserInfo;
import com.welrafen.util.DownloadQueue;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class AddMobileContactsActivity extends Activity implements TextWatcher, View.OnClickListener,LetterHintListener,LetterSelectListener
{

	private Button backButton = null;
	private TextView letterHint = null;
	
	SideBarLinearLayout sideBar = null;
	/**
	 * Maps each section letter string to the list position where that section starts;
	 * onLetterSelected reads it.
	 */
	HashMap sectionPositionMap = null;
	/**
	 * Maps a letter reported by the side bar to an index into sectionLetters.
	 */
	HashMap letterIndexMap = null;
	private String[] sectionLetters = null;
	
	//无好友的情况显示的界面内容
	LinearLayout emptyLayout = null;
	
	private TextView emptyText = null;
	
	//当前用户的登录信息
	LocalUserStore session = null;
	UserInfo credentials = null;
	
	//加载联系人的任务
	private MatchContactsTask loadTask = null;
	
    //光标
	Cursor cursor = null;
	
	//数据库对象和帮助类
	private SQLiteDatabase database = null;
	private WelraFenDatabaseHelper dbHelper = null;
	
	private DownloadQueue syncController = null;
	
	Map avatarCache = null;
	
	FriendRequestTask indexer = null;
	FriendRequestByPositionTask positionRequestTask = null;
	SessionInfo loginInfo = null;
	
	//上方搜索触发条背景
	RelativeLayout overlayLayout = null;
	private RelativeLayout searchTrigger = null;
	
	/**
	 * Set from the display metrics in onCreate; it is 0 only before that.
	 */
	float density = (float)0;
	
	ListView contactList = null;
	
	ContactsListAdapter contactsAdapter = null;
	
	//顶部的搜索栏
	private LinearLayout searchPanel = null;
	private EditText searchInput = null;
	private TextView cancelButton = null;
	private ImageView clearButton = null;
	private ListView searchResultList = null;
	
	ContactCursorAdapter searchAdapter = null;
	HashMap contactIndexMap = null;
	
	/**
	 * True while the search panel is open; onKeyDown uses it to decide whether back closes the
	 * panel or the activity.
	 */
	private boolean searchMode = false;
	
	SendFriendRequestTask selectionHelper = null;
	
	private InputMethodManager inputMethodManager = null;
	

	@Override
	public final void onRelease() 
	{
		this.letterHint.setVisibility(View.GONE);
		this.letterHint.setText("");
	}

	@Override
	public final void onLetterSelected(String selectedLetter) 
	{
		this.letterHint.setText(selectedLetter);
		this.letterHint.setVisibility(View.VISIBLE);

		// Precondition: both maps must already hold the selected letter and its section letter,
		// otherwise the cast yields null and intValue throws. Example: if "C" maps to section 2
		// and sectionLetters[2] maps to position 14, the list jumps to row 14.
		int section = ((Integer) letterIndexMap.get(selectedLetter)).intValue();
		int position = ((Integer) sectionPositionMap.get(sectionLetters[section])).intValue();

		this.contactList.setSelection(position);
	}

	@Override
	public void afterTextChanged(Editable s) 
	{
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) 
	{
	}

	@Override
	public void onClick(View v) 
	{
		if (v.getId() == R.id.id_button_back)
		{
			this.finish();
		}
		else if (v.getId() == R.id.id_relativelayout_search_trigger)
		{
			// Opening search shows the panel but keeps the result list hidden until onTextChanged
			// receives non-empty text.
			this.searchPanel.setVisibility(View.VISIBLE);
			this.searchResultList.setVisibility(View.GONE);
			this.searchMode = true;
			
			this.searchInput.setFocusable(true);
			this.searchInput.requestFocus();
			// Focus is requested first because showSoftInput targets the view that should receive
			// the input.
			this.inputMethodManager.showSoftInput(searchInput, 0);
			this.searchInput.clearComposingText();
		}
		else if (v.getId() == R.id.id_imageview_clear_search_text)
		{
			this.inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			
			this.searchMode = false;
			// Clearing the adapter detaches the list from the current cursor; the cursor itself
			// stays open until the next query or onDestroy.
			this.searchResultList.setAdapter(null);
			this.searchResultList.setVisibility(View.GONE);
			
		    this.searchPanel.setVisibility(View.GONE);
		}
		else if (v.getId() == R.id.id_textview_cancel)
		{
			// Same teardown as the clear button: the keyboard is hidden, search mode ends, the
			// results are unbound and the panel is hidden.
			this.inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			this.searchMode = false;
			this.searchResultList.setAdapter(null);
			this.searchResultList.setVisibility(View.GONE);
			
		    this.searchPanel.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_add_mobile_contacts);
		
		this.session = new LocalUserStore(this);
		this.credentials = session.getLoginInfo();
		this.loginInfo = new AppDao(this).getLoginAccount();
		
		this.dbHelper = new WelraFenDatabaseHelper(this);
		// Kept open for the activity's lifetime because every search keystroke queries it;
		// onDestroy closes it.
		this.database = this.dbHelper.getWritableDatabase();
		
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.density = dm.density;
		
		this.syncController = new DownloadQueue(this);
		this.avatarCache = new HashMap();
		
		this.sectionPositionMap = new HashMap();
		this.letterIndexMap = new HashMap();
		this.sectionLetters = this.getResources().getStringArray(R.array.section_letters);
		
		this.contactIndexMap = new HashMap();
		
		this.inputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE); 
		
		this.backButton = (Button) this.findViewById(R.id.id_button_back);
		this.backButton.setOnClickListener(this);
		
		this.letterHint = (TextView)this.findViewById(R.id.textDialog);
		this.sideBar = (SideBarLinearLayout)this.findViewById(R.id.sidrbar);
		this.sideBar.setOnLetterSelectListener((LetterSelectListener)this);
		this.sideBar.setOnReleaseListener((LetterHintListener)this);
		this.sideBar.setVisibility(View.GONE);
		
		this.overlayLayout = (RelativeLayout) this.findViewById(R.id.id_relativelayout_overlay);
		
		this.searchTrigger = (RelativeLayout) this.findViewById(R.id.id_relativelayout_search_trigger);
		this.searchTrigger.setOnClickListener(this);
		
		this.emptyLayout = (LinearLayout) this.findViewById(R.id.id_linearlayout_contacts_empty);
		
		this.emptyText = (TextView) this.findViewById(R.id.id_textview_contacts_empty);
		this.emptyText.setText("还没有手机联系人加入蜂会哦");
		
		//好友列表
		this.contactList = (ListView) this.findViewById(R.id.id_listview_contacts);
		
		//搜索相关
		this.searchPanel = (LinearLayout) this.findViewById(R.id.id_linearlayout_contact_search_area);
		this.clearButton = (ImageView) this.findViewById(R.id.id_imageview_clear_search_text);
		this.searchInput = (EditText) this.findViewById(R.id.id_edittext_search);
		this.cancelButton = (TextView) this.findViewById(R.id.id_textview_cancel);
		this.searchResultList = (ListView) this.findViewById(R.id.id_listview_contacts_search_result);
		
		//绑定搜索相关的事件
		this.searchInput.addTextChangedListener(this);
		
		//取消搜索，退出搜索相关UI
		this.cancelButton.setOnClickListener(this);
		this.clearButton.setOnClickListener(this);
		
		//加载联系人
		String userId = this.credentials.getAccount();
		String sessionId = this.credentials.getEncryptPwd();
		String category = this.credentials.getSessionId();
		String deviceToken = this.credentials.getAndroidToken();
		String appKey = "welrafen";
		String keyWord = "";
		
		// The task receives this activity twice, the login session from AppDao and the account id,
		// and runs with the keyword built just above.
		this.loadTask = new MatchContactsTask(this,this,new AppDao(this).getLoginAccount(),credentials.getAccount());
	    this.loadTask.execute(new String[]{keyWord});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Both checks cover a cursor that was never created, because no search was typed, or one
		// that is already closed.
		if (this.cursor != null && !this.cursor.isClosed())
		{
			this.cursor.close();
		}
		
		if (this.database != null && this.database.isOpen())
		{
			this.database.close();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// In search mode, back only closes the search UI and returns true to consume the key,
			// so the activity stays open; otherwise the default handling finishes the activity.
			if (this.searchMode)
			{
				this.searchMode = false;
				this.searchResultList.setAdapter(null);
				this.searchResultList.setVisibility(View.GONE);
				
			    this.searchPanel.setVisibility(View.GONE);
			    return true;
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
		// Stops the download queue while the screen is not visible; onResume sets it running
		// again.
		this.syncController.setStopped(true);
		this.unregisterReceiver(receiver);
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
		this.syncController.setStopped(false);
		
		IntentFilter filter=new IntentFilter();  
        filter.addAction("image_download_finish");  
        // Registering on each resume and unregistering on each pause keeps the receiver attached
        // only while the screen is in front.
        this.registerReceiver(receiver, filter);  
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) 
	{
		if (!s.toString().equals(""))
		{
			// The input is converted to pinyin to match the spell_all column. For example, if
			// toPinyin returns "li", the pattern becomes "%li%", which matches any stored spelling
			// containing "li", sorted alphabetically.
			String inputKeyPinyin = HttpUtil.toPinyin(s.toString());
			String ownerId = this.credentials.getAccount();
		    String likePattern = "%"+inputKeyPinyin+"%";
		    String[] selectionArgs = new String[] { ownerId, likePattern};
		    
			// Each change runs a new query and replaces this.cursor; the previous cursor is
			// closed once the new adapter is set, and onDestroy closes the last one.
			Cursor oldCursor = this.cursor;
			// The owner_id filter limits the rows to the contacts of the logged-in account.
			this.cursor = this.database.query("table_mobile_contacts", null, "owner_id =?  and spell_all like ?", selectionArgs, null, null, "spell_all asc");
			this.searchAdapter = new ContactCursorAdapter(this,this,this.cursor,true);
			this.searchResultList.setAdapter(searchAdapter);
			if (oldCursor != null && !oldCursor.isClosed())
			{
				oldCursor.close();
			}
			
			this.searchResultList.setVisibility(View.VISIBLE);
		}
		else
		{
			// Empty input hides and unbinds the results but leaves this.cursor open until the next
			// query or onDestroy.
			this.searchResultList.setVisibility(View.GONE);
			this.searchResultList.setAdapter(null);
		}
	}
	
	/**
	 * Built with this activity when the object is constructed, so the same instance is registered
	 * and unregistered on every resume and pause.
	 */
	private BroadcastReceiver receiver = new ImageDownloadReceiver10(this);
	
}

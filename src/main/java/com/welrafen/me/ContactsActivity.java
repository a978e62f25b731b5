/*
 * Shows the signed-in user's contacts from the local table_contact_info, sorted by spell_all,
 * under a header of add, invite and customer-service rows, with a letter side bar for jumping and
 * a pinyin-initials search. onCreate opens a writable database that stays open until onDestroy,
 * builds the letter-to-position maps, binds the cursor to ContactsAdapter, then starts
 * SyncContactsTask when rows exist or EmptyListTask when none do. reloadContacts swaps in a fresh
 * cursor. ContactsAdapter reads the package-visible density and bitmapCache fields, and
 * AvatarHandler writes cachedAvatar and sets avatarImage from a loaded bitmap.
 */
package com.welrafen.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.ImageUtils;
import com.welrafen.MyPushMessageReceiver;
import com.welrafen.R;
import com.welrafen.model.ContactInfo;
import com.welrafen.data.AppDao;
import com.welrafen.data.WelraFenDatabaseHelper;
import com.welrafen.definedview.LetterSelectListener;
import com.welrafen.definedview.LetterHintListener;
import com.welrafen.definedview.SideBarLinearLayout;
import com.welrafen.util.DownloadQueue;
import com.welrafen.model.SessionInfo;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class ContactsActivity extends Activity implements TextWatcher, View.OnClickListener, LetterSelectListener, LetterHintListener {
	private TextView titleView = null;
	private Button backButton = null;
	private TextView addFriendButton = null;
	ListView contactList = null;
	ContactsAdapter contactsAdapter = null;
	private TextView letterHint = null;
	SideBarLinearLayout sideBar = null;
	private View headerView = null;
	private RelativeLayout addFriendRow = null;
	RelativeLayout inviteRow = null;
	TextView newFriendCount = null;
	RelativeLayout xiaomiRow = null;
	ImageView avatarImage = null;
	TextView xiaomiName = null;
	private RelativeLayout otherRow = null;
	AppDao dataManager = null;
	SessionInfo currentUser = null;
	ContactInfo xiaomiContact = null;
	String userId = null;
	Cursor contactCursor = null;
	SQLiteDatabase database = null;
	private WelraFenDatabaseHelper dbHelper = null;
	/**
	 * Maps each side-bar letter to the list position where its group starts: the number of
	 * contacts whose spell_first sorts before the letter, plus one for the header view at position
	 * 0. With 3 contacts before "B", "B" maps to 4.
	 */
	HashMap letterPositions = null;
	/**
	 * Maps each letter to its index in letters; built once in onCreate, because the letter array
	 * does not change.
	 */
	HashMap letterIndexes = null;
	String[] letters = null;
	private EmptyListTask emptyListTask = null;
	SyncContactsTask syncTask = null;
	private DownloadQueue imageLoader = null;
	/**
	 * Avatar path to SoftReference of the decoded bitmap, filled and read by
	 * ContactsAdapter.bindView so that rebinding a row skips decoding the file again.
	 */
	Map bitmapCache = null;
	float density = 0;
	SoftReference cachedAvatar = null;
	PhotoLoadThread avatarTask = null;
	DeleteFriendTask pendingTask = null;
	String comeFrom = null;
	private RelativeLayout headerBar = null;
	private RelativeLayout searchButton = null;
	private LinearLayout searchBar = null;
	private EditText searchInput = null;
	private TextView cancelButton = null;
	private ImageView clearButton = null;
	private ListView searchResultList = null;
	/**
	 * True while the search bar is open; onKeyDown uses it to make Back close the search instead
	 * of the screen.
	 */
	private boolean searching = false;
	private InputMethodManager inputMethodManager = null;
	private ContactsAdapter2 searchAdapter = null;
	private Cursor searchCursor = null;
	private BroadcastReceiver friendReceiver = new FriendReceiver(this);
	private BroadcastReceiver imageReceiver = new ImageDownloadReceiver11(this);
	@SuppressLint("HandlerLeak")
	Handler avatarHandler = new AvatarHandler(this);
	/**
	 * Avatar size in pixels for the customer-service row, set in onCreate to 60dp.
	 */
	int avatarWidth = 0;
	int avatarHeight = 0;

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
	}

	@SuppressWarnings({ "deprecation", "unchecked" })
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.backButton) {
			finish();
		} else if(v.getId() == R.id.addFriendButton) {
			Intent intent = new Intent();
			intent.setClass(ContactsActivity.this, AddFriendActivity.class);
			startActivity(intent);
		} else if(v.getId() == R.id.inviteFriendRow) {
			Intent intent = new Intent();
			intent.setClass(ContactsActivity.this, FriendInviteActivity.class);
			startActivity(intent);
		} else if(v.getId() == R.id.addNewFriendRow) {
			Intent intent = new Intent();
			intent.setClass(ContactsActivity.this, AddFriendActivity.class);
			startActivity(intent);
		} else if(v.getId() == R.id.contactXiaoMiRow) {
			// In the MessageActivity picker mode, tapping the ContactInfo row opens a chat.
			// Otherwise it opens the info screen. Both branches need xiaomiContact, which onCreate
			// sets from getCustomerService.
			if(comeFrom != null && comeFrom.equals("MessageActivity")) {
				Intent intent = new Intent();
				intent.putExtra("other_id", xiaomiContact.getUserId());
				intent.putExtra("other_name", xiaomiContact.getName());
				intent.putExtra("other_avatar", xiaomiContact.getAvatar());
				intent.putExtra("user_type", "xiaomi");
				intent.putExtra("cs_exists", true);
				intent.setClass(ContactsActivity.this, SendMessageActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.putExtra("xiaomi_id", xiaomiContact.getUserId());
				intent.setClass(ContactsActivity.this, WelraFenXiaoMiInfoActivity.class);
				startActivity(intent);
			}
		} else if(v.getId() == R.id.search_button) {
			// Opening the search shows only the input; the result list stays hidden until
			// onTextChanged gets non-empty text.
			searchBar.setVisibility(View.VISIBLE);
			searchResultList.setVisibility(View.GONE);
			searching = true;
			searchInput.setFocusable(true);
			searchInput.requestFocus();
			inputMethodManager.showSoftInput(searchInput, 0);
			searchInput.clearComposingText();
		} else if(v.getId() == R.id.clear_button) {
			// The clear and cancel buttons do the same thing: hide the keyboard, drop the search
			// adapter, and hide both the result list and the search bar.
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			searching = false;
			searchResultList.setAdapter(null);
			searchResultList.setVisibility(View.GONE);
			searchBar.setVisibility(View.GONE);
		} else if(v.getId() == R.id.btn_cancel) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			searching = false;
			searchResultList.setAdapter(null);
			searchResultList.setVisibility(View.GONE);
			searchBar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		// A come_from of "MessageActivity" puts the screen in picker mode, which renames the title
		// and hides the add button, invite row and header bar below.
		comeFrom = getIntent().getStringExtra("come_from");
		IntentFilter filter = new IntentFilter();
		filter.addAction("new_friend");
		filter.addAction("added_new_friend");
		filter.addAction("contacts");
		// Registered for the whole life of the activity and unregistered in onDestroy, unlike
		// imageReceiver, which is paired with onResume and onPause.
		registerReceiver(friendReceiver, filter);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density=dm.density;
		// 60dp converted to pixels and truncated; at density 2.0 this gives 120 by 120.
		avatarWidth = (int) (60 * density);
		avatarHeight = (int) (60 * density);
		imageLoader = new DownloadQueue(this);
		bitmapCache = new HashMap();

		dataManager = new AppDao(this);
		currentUser = dataManager.getLoginAccount();
		userId = currentUser.getUserId();
		// A null id or the literal string "null" becomes "", so the selection arguments of every
		// query below are never null.
		userId = (userId == null || userId.equals("null")) ? "" : userId;
		dbHelper = new WelraFenDatabaseHelper(ContactsActivity.this);
		database = dbHelper.getWritableDatabase();
       
		searchBar = (LinearLayout) findViewById(R.id.search_return_bar);
		clearButton = (ImageView) findViewById(R.id.clear_button);
		searchInput = (EditText) findViewById(R.id.searchInput);
		cancelButton = (TextView) findViewById(R.id.btn_cancel);
		searchResultList = (ListView) findViewById(R.id.search_result_list);
		headerBar = (RelativeLayout) findViewById(R.id.headerBar);
		searchButton = (RelativeLayout) findViewById(R.id.search_button);
		searchButton.setOnClickListener(this);
		searchInput.addTextChangedListener(this);
		cancelButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		
		titleView = (TextView)findViewById(R.id.lblTitle);
		backButton = (Button)findViewById(R.id.backButton);
		addFriendButton = (TextView)findViewById(R.id.addFriendButton);
		backButton.setOnClickListener(this);
		addFriendButton.setOnClickListener(this);
		
		letterHint = (TextView)findViewById(R.id.letterHint);
		sideBar = (SideBarLinearLayout)findViewById(R.id.sideBar);
		sideBar.setOnReleaseListener(this);
		sideBar.setOnLetterSelectListener(this);
		// Hidden until the contact count is known; the end of onCreate shows it only when rows
		// exist.
		sideBar.setVisibility(View.GONE);
		
		contactList = (ListView)findViewById(R.id.contactList);
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headerView = inflater.inflate(R.layout.contact_row_header, null);
		addFriendRow = (RelativeLayout)headerView.findViewById(R.id.addNewFriendRow);
		inviteRow = (RelativeLayout)headerView.findViewById(R.id.inviteFriendRow);
		newFriendCount = (TextView) headerView.findViewById(R.id.new_friend_count);
		xiaomiRow = (RelativeLayout)headerView.findViewById(R.id.contactXiaoMiRow);
		avatarImage = (ImageView)headerView.findViewById(R.id.contactAvatar);
		xiaomiName = (TextView)headerView.findViewById(R.id.contactName);
		otherRow = (RelativeLayout)headerView.findViewById(R.id.otherContactRow);
		headerView.findViewById(R.id.txtAdvance);
		addFriendRow.setOnClickListener(this);
		inviteRow.setOnClickListener(this);
		xiaomiRow.setOnClickListener(this);
		otherRow.setOnClickListener(this);
		// The header is added as a non-selectable item at position 0, which is why every letter
		// position is offset by one.
		contactList.addHeaderView(headerView, null, false);
		// The new-friend badge is updated only when notices are set to "Y"; otherwise it keeps its
		// layout state. The count comes from MyPushMessageReceiver.tagCount and is capped in the
		// text, so 150 shows "99+" and 7 shows "7".
		String receiveNotice = dataManager.getReceiveNotice(currentUser.getUserId());
		if (receiveNotice != null && receiveNotice.equals("Y")) {
			if (MyPushMessageReceiver.tagCount > 0) {
				int messageCount = MyPushMessageReceiver.tagCount;
				String displayText = messageCount > 99 ? "99+" : messageCount + "";
				newFriendCount.setText(displayText);
				newFriendCount.setVisibility(TextView.VISIBLE);
			} else {
				newFriendCount.setVisibility(TextView.GONE);
				newFriendCount.setText("");
			}
		}
		
		if(comeFrom != null && comeFrom.equals("MessageActivity")) {
			titleView.setText("选择联系人");
			addFriendButton.setVisibility(View.GONE);
			inviteRow.setVisibility(View.GONE);
			headerBar.setVisibility(View.GONE);
		}
		
		xiaomiContact = dataManager.getCustomerService(userId);
		if(xiaomiContact != null) {
			// The invite row takes the last-item background when no ContactInfo row follows
			// it.
			inviteRow.setBackgroundResource(R.drawable.list_item_bg);
			xiaomiRow.setVisibility(View.VISIBLE);
			xiaomiName.setText(xiaomiContact.getName());
			if(xiaomiContact.getAvatar() != null && !xiaomiContact.getAvatar().equals("") && !xiaomiContact.getAvatar().equals("null")) {
				// The avatar loads on a separate thread, started only when the avatar is not null,
				// empty or the string "null"; without this the row keeps its layout image.
				avatarTask = new PhotoLoadThread(this, xiaomiContact.getAvatar(), avatarWidth, avatarHeight);
				avatarTask.start();
			}
		} else {
			inviteRow.setBackgroundResource(R.drawable.list_item_bg_last);
		}
		
		letterPositions = new HashMap();
		letterIndexes = new HashMap();
		letters = this.getResources().getStringArray(R.array.letters);
		// One count query per letter; SQLite compares spell_first with the letter as a string.
		// With letters A, B, C and two contacts under A, B maps to 3 and C to 3 plus the number of
		// B contacts. The order clause does not change the count.
		for(int i=0; i<letters.length; i++) {
			Cursor letterNumCursor = database.query("table_contact_info", null, "belong_user_id=? and spell_first<?", new String[] { userId, letters[i] }, null, null, "spell_all asc");
			letterPositions.put(letters[i], (letterNumCursor.getCount() + 1));
			letterIndexes.put(letters[i], i);
			letterNumCursor.close();
		}
		contactCursor = database.query("table_contact_info", null, "belong_user_id=?", new String[] { userId }, null, null, "spell_all asc");
		contactsAdapter = new ContactsAdapter(this, this, contactCursor, false);
		contactList.setAdapter(contactsAdapter);
		
		// With local rows, only changes since the stored update time are fetched; with none,
		// EmptyListTask starts from "0". The inner check is always true in this branch, because a
		// count is never negative.
		if(contactCursor.getCount() > 0) {
			sideBar.setVisibility(View.VISIBLE);
			String updateTime = dataManager.getContactUpdateTime(userId);
			syncTask = new SyncContactsTask(this, this, currentUser, userId);
			syncTask.execute(new String[] { updateTime });
		} else {
			sideBar.setVisibility(View.GONE);
			if(contactCursor.getCount() == 0) {
				emptyListTask = new EmptyListTask(this, this, currentUser, userId);
				emptyListTask.execute(new String[] { "0" });
			}
		}
	}
	
	/** Rebuilds the letter positions and the list from the local contact table, after a sync or a delete. */
	final void reloadContacts() {
		// Only the positions are recomputed; letterIndexes stays valid because letters is
		// unchanged.
		for (int i = 0; i < letters.length; i++) {
			Cursor letterNumCursor = database.query("table_contact_info", null, "belong_user_id=? and spell_first<?", new String[] { userId, letters[i] }, null, null, "spell_all asc");
			letterPositions.put(letters[i], (letterNumCursor.getCount() + 1));
			letterNumCursor.close();
		}
		contactCursor = database.query("table_contact_info", null, "belong_user_id=?", new String[] { userId }, null, null, "spell_all asc");
		// changeCursor closes the old cursor, so the previous contactCursor must not be used after
		// this line.
		contactsAdapter.changeCursor(contactCursor);
		sideBar.setVisibility(contactCursor.getCount() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(s.toString().equals("")) {
			searchResultList.setVisibility(View.GONE);
			searchResultList.setAdapter(null);
		} else {
			// The input is reduced to pinyin initials and wrapped in % so that LIKE matches it
			// anywhere in spell_all. Empty input instead hides the result list and drops its
			// adapter.
			String searchWord = "%" + ImageUtils.toPinyinInitials(s.toString()) + "%";
			String[] searchParams = { userId, searchWord };
			// The previous search cursor is closed before it is replaced, because each keystroke
			// opens a new cursor and builds a new ContactsAdapter2.
			if(searchCursor != null && !searchCursor.isClosed()) {
				searchCursor.close();
			}
			searchCursor = database.query("table_contact_info", null, "belong_user_id =?  and spell_all like ?", searchParams, null, null, "spell_all asc");
			searchAdapter = new ContactsAdapter2(this, this, searchCursor, true);
			searchResultList.setAdapter(searchAdapter);
			searchResultList.setVisibility(View.VISIBLE);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cursors are closed before the database they came from; imageReceiver is not unregistered
		// here, since onPause already did that.
		unregisterReceiver(friendReceiver);
		if(contactCursor != null && !contactCursor.isClosed()) {
			contactCursor.close();
		}
		if(searchCursor != null && !searchCursor.isClosed()) {
			searchCursor.close();
		}
		if(database != null && database.isOpen()) {
			database.close();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back during a search closes the search and returns true to consume the key; every other
		// key, and Back outside search, goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && searching) {
			searching = false;
			searchResultList.setAdapter(null);
			searchResultList.setVisibility(View.GONE);
			searchBar.setVisibility(View.GONE);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public final void onRelease() {
		letterHint.setVisibility(View.GONE);
		letterHint.setText("");
	}

	@Override
	public final void onLetterSelected(String letter) {
		letterHint.setText(letter);
		letterHint.setVisibility(View.VISIBLE);
		// The side bar must report only letters from R.array.letters; any other letter has no
		// entry, and unboxing the null lookup would throw.
		int index = (Integer)letterIndexes.get(letter);
		int position = (Integer)letterPositions.get(letters[index]);
		contactList.setSelection(position);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
		// Downloads are stopped and imageReceiver is unregistered while paused; onResume reverses
		// both, so the register and unregister calls stay paired.
		imageLoader.setStopped(true);
		unregisterReceiver(imageReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
		// The login account is read again on each resume, so currentUser reflects the stored
		// account when the screen returns.
		currentUser = dataManager.getLoginAccount();
		imageLoader.setStopped(false);
		IntentFilter filter = new IntentFilter();
		filter.addAction("image_download_finish");
		registerReceiver(imageReceiver, filter);
	}
}

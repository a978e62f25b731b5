/*
 * Chat screen with one other party, who may be a regular user, a group service account ("cs") or
 * the assistant account ("xiaomi"). onCreate reads the party from the intent, queues both avatars
 * on a DownloadQueue, shows a loading dialog and starts the first load, and pull-to-refresh loads
 * again from the id of the first held message. While the party is the assistant and its record
 * does not exist yet, loading and sending use LoadXiaomiInfoTask and XiaoMiSendTask; otherwise
 * LoadMessagesTask and MessageSendTask. The adapter, receiver and tasks are all built with this
 * activity as their first argument.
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
import android.widget.TextView;

import com.welrafen.R;
import com.welrafen.bean.Account;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.MessageItem;
import com.welrafen.data.AppDao;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.definedview.RefreshListener;
import com.welrafen.definedview.PullToRefreshListView;
import com.welrafen.group.GroupInfoActivity;
import com.welrafen.model.SessionInfo;
import com.welrafen.util.DownloadQueue;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.lang.ref.SoftReference;
import android.graphics.Bitmap;

public class SendMessageActivity extends Activity implements TextWatcher,
		View.OnClickListener, RefreshListener {

	private Button backButton = null;
	private Button infoButton = null;
	TextView titleView = null;
	EditText inputEdit = null;
	private Button sendButton = null;
	PullToRefreshListView messageList = null;
	private View footerView = null;

	/**
	 * The id of the element at index 0 is what onRefresh sends as the starting point, so the list
	 * order matters for paging.
	 */
	ArrayList messages = null;
	MessageAdapter adapter = null;

	String otherId = null;
	String otherAvatar = null;
	String otherName = null;
	String userType = null;
	String groupId = null;
	String userSummary = null;

	/**
	 * While false with user type "xiaomi", the assistant-specific tasks are chosen; it starts from
	 * the "cs_exists" extra and changes only through setXiaomiChat.
	 */
	boolean csExists = false;

	AppDao database = null;
	SessionInfo currentUser = null;
	Account contactInfo = null;
	String currentUserId = null;

	private VisibilityFlag messageStore = null;
	LoadingDialog loadingDialog = null;
	HistoryLoadTask historyTask = null;
	private LoadMessagesTask loadTask = null;
	private MessageSendTask sendTask = null;
	private InputMethodManager inputMethodManager = null;

	DownloadQueue avatarLoader = null;
	/**
	 * Soft-referenced bitmaps for the chat avatars, created empty in onCreate.
	 */
	Map<String, SoftReference<Bitmap>> avatarCache = null;

	/**
	 * Stays 1 until onCreate reads the display metrics.
	 */
	float density = 1f;

	private LoadXiaomiInfoTask xiaoMiLoadTask = null;
	private XiaoMiSendTask xiaoMiSendTask = null;

	String comeFrom = null;

	/**
	 * Avatar size in pixels, 72 by 54 density-independent units; at density 2.0 that is 144 by
	 * 108.
	 */
	int avatarWidth = 0;
	int avatarHeight = 0;

	/**
	 * Built with the field initialiser, registered in onCreate for the "message",
	 * "load_welrafen_xiaomi_info" and "image_download_finish" actions, and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver receiver = new MessageReceiver(this);

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_button) {
			inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus()
					.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			finish();
		} else if (v.getId() == R.id.business_info_button) {
			// The info button opens group info for "cs", assistant info for "xiaomi" and the other
			// user's card otherwise; in each case, coming from BusinessCardActivity just finishes
			// instead of opening another screen.
			if (userType != null && userType.equals("cs")) {
				if (comeFrom != null
						&& comeFrom.equals("BusinessCardActivity")) {
					finish();
				} else {
					Intent intent = new Intent();
					intent.putExtra("group_id", groupId);
					intent.putExtra("come_from", "SendMessageActivity");
					intent.setClass(this, GroupInfoActivity.class);
					startActivity(intent);
				}
			} else if (userType != null && userType.equals("xiaomi")) {
				if (comeFrom != null
						&& comeFrom.equals("BusinessCardActivity")) {
					finish();
				} else {
					Intent intent = new Intent();
					intent.putExtra("xiaomi_id", otherId);
					intent.putExtra("name", otherName);
					intent.putExtra("summary", userSummary);
					intent.putExtra("come_from", "SendMessageActivity");
					intent.setClass(this, WelraFenXiaoMiInfoActivity.class);
					startActivity(intent);
				}
			} else {
				if (comeFrom != null
						&& comeFrom.equals("BusinessCardActivity")) {
					finish();
				} else {
					Intent intent = new Intent();
					intent.putExtra("other_id", otherId);
					intent.putExtra("come_from", "SendMessageActivity");
					intent.setClass(this, OtherBusinessCardActivity.class);
					startActivity(intent);
				}
			}

		} else if (v.getId() == R.id.send_button) {
			// 点击消息发送
			String userId = otherId;
			String message = inputEdit.getText().toString();

			// Each send gets its own VisibilityFlag. The one held by any earlier task is switched off
			// before the field is replaced.
			messageStore.setEnabled(false);
			messageStore = new VisibilityFlag();
			messageStore.setEnabled(true);

			// Same test as in onRefresh: the assistant send path applies only until csExists
			// becomes true; both tasks receive the array of the other party's id and the typed
			// text.
			if (userType != null && userType.equals("xiaomi") && csExists == false) {
				// 小蜜回复
				xiaoMiSendTask = new XiaoMiSendTask(this, messageStore,
						currentUser);
				xiaoMiSendTask.execute(new String[] { userId, message });
			} else {
				sendTask = new MessageSendTask(this, messageStore, currentUser);
				sendTask.execute(new String[] { userId, message });
			}
		}
	}

	/** The assistant's record now exists (its info arrived), so the chat goes on with the regular tasks. */
	final void setXiaomiChat(boolean exists) {
		csExists = exists;
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_message);

		comeFrom = getIntent().getStringExtra("come_from");

		IntentFilter filter = new IntentFilter();
		filter.addAction("message");
		filter.addAction("load_welrafen_xiaomi_info");
		filter.addAction("image_download_finish");

		// Registered before any task is started below, so broadcasts with these actions during the
		// first load are received.
		this.registerReceiver(receiver, filter);

		database = new AppDao(this);
		// Read again in onResume, so a login change while this screen was paused is picked up
		// there.
		currentUser = database.getLoginAccount();
		currentUserId = currentUser.getUserId();
		contactInfo = database.getUserInfo(currentUserId);

		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
		avatarWidth = (int) (72 * metrics.density);
		avatarHeight = (int) (54 * metrics.density);

		avatarLoader = new DownloadQueue(this);
		avatarCache = new HashMap();

		otherId = this.getIntent().getStringExtra("other_id");
		otherAvatar = this.getIntent().getStringExtra("other_avatar");
		otherName = this.getIntent().getStringExtra("other_name");
		userType = this.getIntent().getStringExtra("user_type");
		comeFrom = this.getIntent().getStringExtra("come_from");
		groupId = this.getIntent().getStringExtra("group_id");
		userSummary = this.getIntent().getStringExtra("user_summary");
		csExists = this.getIntent().getBooleanExtra("cs_exists", false);

		// 预加载自己和对方的头像
		ArrayList avatars = new ArrayList();
		String avatar = contactInfo.getAvatar();
		String fallbackAvatar = contactInfo.getWxAvatar();
		// Own avatar: the stored avatar unless it is empty or the default image path, else the
		// getWxAvatar value if non-empty, else null.
		if (avatar == null || avatar.equals("")
				|| avatar.equals("/static/img/app/default_a.png")) {
			if (fallbackAvatar == null || fallbackAvatar.equals("")) {
				avatar = null;
			} else {
				avatar = fallbackAvatar;
			}
		}
		// Both entries go to the loader in order, own first and the other party's second, even
		// when one is null.
		avatars.add(avatar);
		avatars.add(otherAvatar);
		avatarLoader.addPictureUrls(avatars);

		backButton = (Button) this.findViewById(R.id.back_button);
		infoButton = (Button) this.findViewById(R.id.business_info_button);
		titleView = (TextView) this.findViewById(R.id.title_view);
		inputEdit = (EditText) this.findViewById(R.id.input_view);
		sendButton = (Button) this.findViewById(R.id.send_button);
		messageList = (PullToRefreshListView) this
				.findViewById(R.id.message_list);

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		footerView = inflater
				.inflate(R.layout.layout_blank_footer, null);
		// The footer is added before setAdapter and passed as not selectable, so it only pads the
		// bottom of the list.
		messageList.addFooterView(footerView, null, false);
		backButton.setOnClickListener(this);
		infoButton.setOnClickListener(this);
		inputEdit.addTextChangedListener(this);
		sendButton.setOnClickListener(this);

		// The literal string "null" is treated like a missing name and gives an empty title.
		if (otherName == null || otherName.equals("null")) {
			titleView.setText("");
		} else {
			titleView.setText(otherName);
		}

		messages = new ArrayList();
		adapter = new MessageAdapter(this);
		messageList.setAdapter(adapter);
		// Called while messages is still empty, so the index passed here is -1.
		messageList.setSelection(messages.size() - 1);
		// First flag for sends; onClick turns the current flag off and replaces it on every send.
		messageStore = new VisibilityFlag();

		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage("正在加载...");
		loadingDialog.show();

		messageList.setOnRefreshListener(this);
		// Puts the list into its refreshing state for the first load, which uses "0" as the
		// message id, the same value onRefresh uses when no messages are held.
		messageList.onRefreshing();
		String userId = otherId;
		// Unlike onRefresh, this path also requires that the screen was not opened from
		// "MessageList".
		if (userType != null && userType.equals("xiaomi") && csExists == false
				&& (comeFrom == null || !comeFrom.equals("MessageList"))) {
			// 来自小蜜，加载小蜜
			xiaoMiLoadTask = new LoadXiaomiInfoTask(this, currentUser);
			xiaoMiLoadTask.execute(new String[] { userId, "0" });
		} else {
			// 普通人，加载正常的信息
			loadTask = new LoadMessagesTask(this, currentUser);
			loadTask.execute(new String[] { userId, "0" });

			// 发送通知，可以刷新消息列表了
			Intent intent = new Intent();
			// Only the regular path broadcasts "message_list_refresh" with the other party's id.
			intent.putExtra("user_id", otherId);
			intent.setAction("message_list_refresh");
			this.sendBroadcast(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with the registration in onCreate.
		this.unregisterReceiver(receiver);
	}

	@Override
	public final void onRefresh() {
		String userId = otherId;
		String messageId = "0";
		// With messages held, the id of messages.get(0) is sent; with none, "0" is sent, as on the
		// first load.
		if (messages.size() > 0) {
			messageId = ((MessageItem) messages.get(0)).getId();
		}
		if (userType != null && userType.equals("xiaomi") && csExists == false) {
			// 来自小蜜，加载小蜜
			xiaoMiLoadTask = new LoadXiaomiInfoTask(this, currentUser);
			xiaoMiLoadTask.execute(new String[] { userId, messageId });
		} else {
			// 普通人，加载正常的信息
			loadTask = new LoadMessagesTask(this, currentUser);
			loadTask.execute(new String[] { userId, messageId });
		}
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

		// Later sends and loads use the session as stored at resume time.
		currentUser = database.getLoginAccount();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 显示发送按钮
		if (inputEdit.getText().toString().equals("")) {
			sendButton.setEnabled(false);
			sendButton.setTextColor(this.getResources().getColor(R.color.color7));
		} else {
			sendButton.setTextColor(this.getResources().getColor(R.color.color3));
			sendButton.setEnabled(true);
		}
	}
}

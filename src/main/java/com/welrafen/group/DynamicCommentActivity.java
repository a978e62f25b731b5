/*
 * Shows the comments on one piece of content, picked by the content_id intent extra, and lets the
 * signed-in user post a comment or a reply. Loading and sending run through background tasks. Each
 * task gets the stored login fields, the content id and a UserSession flag. Every new request
 * first switches the previous flag off and then hands a fresh one on. The list view calls
 * onRefresh to reload from the start and onRetry to load more after the last comment. The text
 * watcher keeps the send button and the preview in step with the input. onCreate must run first,
 * because every handler uses the flags and userInfo it sets up.
 */
package com.welrafen.group;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrafen.CommentRightGroupListActivity;
import com.welrafen.R;
import com.welrafen.data.LocalUserStore;
import com.welrafen.data2.GroupInfo;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.definedview.RefreshListener;
import com.welrafen.definedview.RetryListener;
import com.welrafen.model.CommentItem;
import com.welrafen.model.UserInfo;
import com.welrafen.model.UserSession;
import com.welrafen.util.DownloadQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class DynamicCommentActivity extends Activity implements TextWatcher, OnClickListener, RetryListener, RefreshListener{
	private Button backButton = null;
	private TextView titleView = null;
	DefinedListView listView = null;
	
	EditText commentInput = null;
	TextView previewView = null;
	private Button sendButton = null;
	
	ArrayList<CommentItem> comments = null;
	CommentListAdapter adapter = null;
	
	InputMethodManager inputMethodManager = null;
	LocalUserStore accountHelper = null;
	UserInfo userInfo = null;
	private String contentId = null;
	String replyId = null;
	String mode = "comment";
	String replyCommentId = null;
	
	LoadingDialog loadingDialog = null;
	private CommentsLoadTask loadCommentsTask = null;
	private CommentSendTask2 sendCommentTask = null;
	private ReplySendTask replyTask = null;
	DeleteCommentTask pendingTask = null;
	private UserSession sendFlag = null;
	private LoadCommentsTask loadMoreTask = null;
	private UserSession loadFlag = null;
	
	DownloadQueue pauseHelper = null;
	Map<String, java.lang.ref.SoftReference<android.graphics.Bitmap>> imageCache = null;
	
	float density = 1;
	
	LinearLayout emptyLayout = null;
	private TextView emptyText = null;
	
	GroupInfo shareData = null;
	/**
	 * Registered in onResume and unregistered in onPause for the image_download_finish broadcast,
	 * so it only receives while the screen is in the foreground.
	 */
	private BroadcastReceiver imageReceiver = new DynamicCommentImageReceiver(DynamicCommentActivity.this);
	@SuppressWarnings("unchecked")
	@Override
	public final void onRefresh() {
		// Reloads from the beginning: the last parameter "0" asks for comments from the start, the
		// same request onCreate sends at startup.
		String account = userInfo.getAccount();
		String encryptPwd = userInfo.getEncryptPwd();
		String sessionId = userInfo.getSessionId();
		String androidToken = userInfo.getAndroidToken();
		String id = contentId;
		// The old flag object, which any earlier load task still holds, is turned off before a
		// fresh one is created, so only the new task holds a flag that reads true. loadFlag must
		// be non-null here, which onCreate ensures.
		loadFlag.setLoggedIn(false);
		loadFlag = new UserSession();
		loadFlag.setLoggedIn(true);
		loadCommentsTask = new CommentsLoadTask(this, loadFlag);
		loadCommentsTask.execute(new String[] {account, encryptPwd, sessionId, androidToken, "demoapp", id, "0"});
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onRetry() {
		// Registered as the list's load-more listener, so this continues the listing instead of
		// restarting it.
		String account = userInfo.getAccount();
		String encryptPwd = userInfo.getEncryptPwd();
		String sessionId = userInfo.getSessionId();
		String androidToken = userInfo.getAndroidToken();
		String id = contentId;
		// Continue after the id of the last loaded comment
		String lastId = "0";
		// Example: if the last loaded comment has id 57, the request asks for comments after 57.
		// With an empty list it falls back to "0", the same as a refresh.
		if(comments.size() > 0) lastId = comments.get(comments.size() - 1).getCommentId();
		// Unlike onRefresh, the current loadFlag is reused rather than replaced, so this task and
		// the load task started before it share one flag object.
		if(!loadFlag.isLoggedIn()) loadFlag.setLoggedIn(true);
		loadMoreTask = new LoadCommentsTask(this, loadFlag);
		loadMoreTask.execute(new String[] {account, encryptPwd, sessionId, androidToken, "demoapp", id, lastId});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.backButton){
			// Hides the keyboard using the clicked view's window token before the activity
			// finishes.
			inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			this.finish();
		}
		else if(v.getId() == R.id.sendButton){
			inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// mode decides the request: "comment" posts to the content, and "reply" also sends
			// replyCommentId and replyId. Any other value sends nothing. The text is sent as
			// typed, although onTextChanged disables the button whenever the input becomes empty.
			if(mode.equals("comment")){
				String account = userInfo.getAccount();
				String encryptPwd = userInfo.getEncryptPwd();
				String sessionId = userInfo.getSessionId();
				String androidToken = userInfo.getAndroidToken();
				String id = contentId;
				String content = commentInput.getText().toString();
				// Same flag hand-off as the load requests: the previous sendFlag is switched off
				// and the new task gets a fresh one set to true. onCreate creates sendFlag, so
				// this call never meets null.
				sendFlag.setLoggedIn(false);
				sendFlag = new UserSession();
				sendFlag.setLoggedIn(true);
				sendCommentTask = new CommentSendTask2(this, sendFlag);
				sendCommentTask.execute(new String[] {account, encryptPwd, sessionId, androidToken, "demoapp", id, content});
			}
			else if(mode.equals("reply")){
				String account = userInfo.getAccount();
				String encryptPwd = userInfo.getEncryptPwd();
				String sessionId = userInfo.getSessionId();
				String androidToken = userInfo.getAndroidToken();
				String id = contentId;
				String content = commentInput.getText().toString();
				String replyUserId = replyId;
				String commentId = replyCommentId;
				sendFlag.setLoggedIn(false);
				sendFlag = new UserSession();
				sendFlag.setLoggedIn(true);
				replyTask = new ReplySendTask(this, sendFlag);
				// Reply parameters extend the comment ones with the comment being answered and
				// then the user being replied to, in that order.
				replyTask.execute(new String[] {account, encryptPwd, sessionId, androidToken, "demoapp", id, content, commentId, replyUserId});
			}
		}
		else if(v.getId() == R.id.previewTips){
			// Passes shareData's subtitle and items as they are at click time. onCreate sets only
			// the title on that object.
			Intent intent = new Intent();
			intent.putExtra("right_msg", shareData.getSubtitle());
			intent.putExtra("user_type", "cs");
			intent.putExtra("user_name", "");
			intent.putExtra("group_list", shareData.getItems());
			intent.setClass(DynamicCommentActivity.this, CommentRightGroupListActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.from_bottom_to_top, R.anim.from_top_to_bottom);
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The login info and content id are read first because the initial load at the end of this
    	// method sends them.
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.myann_comment_layout);
    	
    	accountHelper = new LocalUserStore(this);
    	userInfo = accountHelper.getLoginInfo();
    	contentId = getIntent().getStringExtra("content_id");
    	inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
    	
    	shareData = new GroupInfo();
    	shareData.setTitle("Y");
    	
    	DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stored for converting dp sizes to pixels; with density 2.0, 80 dp becomes 160 px.
		density  = dm.density;

		pauseHelper = new DownloadQueue(this);
		imageCache = new HashMap();
		
		// Both flags must exist before any handler runs, because each request calls setLoggedIn on
		// the current flag before replacing it. loadFlag starts on and sendFlag starts off.
		loadFlag = new UserSession();
		loadFlag.setLoggedIn(true);
		sendFlag = new UserSession();
		sendFlag.setLoggedIn(false);
		
    	backButton = (Button) this.findViewById(R.id.backButton);
    	titleView = (TextView) this.findViewById(R.id.titleText);
    	titleView.setText("动态评论");
    	listView = (DefinedListView) this.findViewById(R.id.info);
    	commentInput = (EditText) this.findViewById(R.id.inputValue);
    	previewView = (TextView) this.findViewById(R.id.previewTips);
    	sendButton = (Button) this.findViewById(R.id.sendButton);
    	
    	backButton.setOnClickListener(this);
    	sendButton.setOnClickListener(this);
    	previewView.setOnClickListener(this);
    	commentInput.addTextChangedListener(this);
    	
    	emptyLayout = (LinearLayout) this.findViewById(R.id.noDataTips);
    	emptyText = (TextView) this.findViewById(R.id.noDataPrompt);
    	emptyText.setText("还没有人评论哦，赶紧第一个发表评论吧！");
    	
    	comments = new ArrayList();
		adapter = new CommentListAdapter(this);
		listView.setAdapterWithTime(adapter);
		// Load-more starts disabled. The activity itself is the load-more listener, so onRetry
		// serves as the load-more callback.
		listView.disableLoadMore();
		listView.setLoadMoreListener(this);

		loadingDialog = new LoadingDialog(this);
		// The dialog cannot be closed by touching outside it, and it is shown before the first
		// request starts.
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage("正在加载...");
        loadingDialog.show();
		
		listView.setRefreshListener(this);
		// The list is put into its refreshing state here because this first load is started
		// directly rather than through onRefresh.
		listView.onRefreshStart();
		
		String account = userInfo.getAccount();
		String encryptPwd = userInfo.getEncryptPwd();
		String sessionId = userInfo.getSessionId();
		String androidToken = userInfo.getAndroidToken();
		String id = contentId;
		// Same request as onRefresh, repeated inline; the flag created at startup is switched off
		// and replaced at once.
		loadFlag.setLoggedIn(false);
		loadFlag = new UserSession();
		loadFlag.setLoggedIn(true);
		loadCommentsTask = new CommentsLoadTask(this, loadFlag);
		loadCommentsTask.execute(new String[] {account, encryptPwd, sessionId, androidToken, "demoapp", id, "0"});
    	
    	listView.setOnTouchListener(new CommentTouchListener(this));
    }
	
	@Override
    protected void onPause() {
        super.onPause();
    	com.umeng.analytics.MobclickAgent.onPause(this);
    	// Image downloads are paused while the screen is not visible and resumed in onResume.
    	pauseHelper.setStopped(true);
    	unregisterReceiver(imageReceiver);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    	com.umeng.analytics.MobclickAgent.onResume(this);
    	pauseHelper.setStopped(false);
    	IntentFilter imageFilter = new IntentFilter();
		imageFilter.addAction("image_download_finish");
		registerReceiver(imageReceiver, imageFilter);
    }

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// An empty input disables the send button and greys its text, and any text re-enables it.
		// The preview view always mirrors the current input.
		if(commentInput.getText().toString().equals("")){
			sendButton.setEnabled(false);
			sendButton.setTextColor(getResources().getColor(R.color.text_disabled));
		}
		else{
			sendButton.setTextColor(getResources().getColor(R.color.submit_text_color));
			sendButton.setEnabled(true);
		}
		previewView.setText(commentInput.getText().toString());
	}
	
}

/*
 * Comment screen for one activity, whose id comes from the "activity_id" extra. onCreate builds
 * the list and starts the first page load. Pull-to-refresh reloads from page "0", load-more asks
 * for comments after the last one in comments, and the send button posts either a new comment or a
 * reply depending on commentMode. Each background task gets a VisibilityFlag; starting a refresh
 * or a send switches the previous flag off and makes a new one, so only the newest task of that
 * kind holds an enabled flag. The image broadcast receiver and the download queue are active only
 * between onResume and onPause.
 */
package com.welrafen.discovery;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.CommentRightGroupListActivity;
import com.welrafen.R;
import com.welrafen.model.CommentItem;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.data.AppDao;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.definedview.RetryListener;
import com.welrafen.definedview.RefreshListener;
import com.welrafen.util.DownloadQueue;
import com.welrafen.model.SessionInfo;
import com.welrafen.data2.GroupInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams") public class EventCommentActivity extends Activity
	implements RefreshListener, View.OnClickListener, TextWatcher, RetryListener
{		
	private Button backButton = null;
	
	DefinedListView commentList = null;
	EditText commentInput = null;
	TextView rightGroupView = null;
	
	private Button sendButton = null;
	
	/**
	 * Holds the loaded comments in list order; onRetry reads its last element to decide where the
	 * next page starts.
	 */
	ArrayList<CommentItem> comments = null;
	CommentAdapter commentAdapter = null;
	
	InputMethodManager inputMethodManager = null;
	
	AppDao accountManager = null;
	SessionInfo userInfo = null;
	
	private String activityId = null;
	
	String replyId = null;
	/**
	 * Picks what the send button does: "comment" posts to activityId, and "reply" posts to
	 * activityId with replyId as the target. Any other value makes a send tap only hide the
	 * keyboard.
	 */
	String commentMode = "comment";
	
	LoadingDialog loadingDialog = null;
	
	private EventCommentTask loadCommentsTask = null;
	private PostCommentTask postCommentTask = null;
	private ReplyCommentTask replyTask = null;
	DeleteCommentTask deleteTask = null;
	
	CommentItem message = null;
	
	/**
	 * Flag handed to send tasks, and also to the load-more task started in onRetry.
	 */
	private VisibilityFlag postLock = null;
	
	private LoadCommentsTask loadMoreTask = null;
	
	/**
	 * Flag handed to the current first-page load; it is replaced on every refresh.
	 */
	private VisibilityFlag refreshLock = null;
	
	DownloadQueue imageLoader = null;
	Map userCache = null;
	
	float screenDensity = 1.0f;
	
	LinearLayout emptyLayout = null;
	private TextView emptyText = null;
	
	GroupInfo statsHelper = null;
	
	/**
	 * Registered in onResume and unregistered in onPause. The two calls must stay paired, because
	 * unregistering a receiver that is not registered throws IllegalArgumentException.
	 */
	private BroadcastReceiver commentReceiver = new CommentRefreshReceiver(this);
	
	@Override protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discovery_02);
        
        accountManager = new AppDao(this);
		userInfo = accountManager.getLoginAccount();
        
        activityId = getIntent().getStringExtra("activity_id");
        
        inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        
        statsHelper = new GroupInfo();
		statsHelper.setTitle("Y");
        
		//屏幕密度
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenDensity = metrics.density;
		
        imageLoader = new DownloadQueue(this);
	    userCache = new HashMap();
        
	    refreshLock = new VisibilityFlag();
		refreshLock.setEnabled(true);
		
		postLock = new VisibilityFlag();
		// Starts off. The first send replaces it with an enabled flag, and onRetry switches it on
		// before use.
		postLock.setEnabled(false);
		
        backButton = (Button)findViewById(R.id.btn_back);
        
        commentList = (DefinedListView)findViewById(R.id.list_comment);
        commentInput = (EditText)findViewById(R.id.edit_comment_date);
        rightGroupView = (TextView)findViewById(R.id.right_group_tv);
        
        sendButton = (Button)findViewById(R.id.btn_comment_send);
        
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        rightGroupView.setOnClickListener(this);
        
        commentInput.addTextChangedListener(this);
        
        emptyLayout = (LinearLayout)findViewById(R.id.layout_empty);
		emptyText = (TextView)findViewById(R.id.tv_empty);
		
		emptyText.setText("还没有人评论哦，赶紧第一个发表评论吧！");
		
        comments = new ArrayList<CommentItem>();
	    commentAdapter = new CommentAdapter(this);
	    commentList.setAdapterWithTime(commentAdapter);
	    commentList.enableRefresh();
	    commentList.setRefreshListener(this);
	    
	    loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage("正在加载...");
		// The dialog is shown before the first load starts and cannot be closed by touching
		// outside it; nothing in this class dismisses it.
		loadingDialog.show();
		
		commentList.setLoadMoreListener(this);
		commentList.enableLoadMore();
		
		// The old VisibilityFlag is marked stopped before a fresh one is made. A task still holding the
		// old object sees false, while the new task gets its own running flag.
		refreshLock.setEnabled(false);
		
		refreshLock = new VisibilityFlag();
		refreshLock.setEnabled(true);
		
		loadCommentsTask = new EventCommentTask(this, refreshLock, userInfo);
		// "0" as the second argument requests the first page. onRetry passes the id of the last
		// loaded comment instead.
		loadCommentsTask.execute(new String[] {activityId, "0"});
		
		commentList.setOnTouchListener(new CommentInputTouchListener(this));		
	}
	
	@Override protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		imageLoader.setStopped(true);
		
		unregisterReceiver(commentReceiver);
	}
	
	@Override protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		// Re-read on every resume, so tasks started afterwards use the account stored at that
		// moment rather than the one read in onCreate.
		userInfo = accountManager.getLoginAccount();
		imageLoader.setStopped(false);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("image_download_finish");
		registerReceiver(commentReceiver, filter);
	}
	
	@Override public final void onRefresh()
	{		
		String currentActivityId = activityId;
		
		// Same flag swap as in onCreate: the running load's flag is turned off before a new
		// EventCommentTask requests page "0".
		refreshLock.setEnabled(false);
		
		refreshLock = new VisibilityFlag();
		refreshLock.setEnabled(true);
		
		loadCommentsTask = new EventCommentTask(this, refreshLock, userInfo);
		loadCommentsTask.execute(new String[] {currentActivityId, "0"});
	}

	@Override public void onClick(View v)
	{
		if (v.getId() == R.id.btn_back)
		{    			
			inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			
			finish();
		}
		else if (v.getId() == R.id.btn_comment_send)
		{
			// The keyboard is hidden on every send tap, even when commentMode matches neither
			// branch.
			inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			
			if (commentMode.equals("comment"))
			{
				String currentActivityId = activityId;
				// The text is sent as typed. Whitespace-only text gets through, because
				// onTextChanged blocks only the exact empty string.
				String currentContent = commentInput.getText().toString();
				
				// Switching the old flag off first means a post still running from an earlier tap
				// now sees a disabled flag.
				postLock.setEnabled(false);
				postLock = new VisibilityFlag();
				postLock.setEnabled(true);
				
				postCommentTask = new PostCommentTask(this, postLock, userInfo); 
				postCommentTask.execute(new String[] {currentActivityId, currentContent});
			}
			else if (commentMode.equals("reply"))
			{
				String activityId = EventCommentActivity.this.activityId;
				String content = commentInput.getText().toString();
				// replyId is read at tap time; if it is still null, the array carries null as its
				// third element.
				String reply = replyId;
				
				postLock.setEnabled(false);
				postLock = new VisibilityFlag();
				postLock.setEnabled(true);
				
				replyTask = new ReplyCommentTask(this, postLock);		
				replyTask.execute(new String[] { activityId, content, reply});
			}
		}
		else if (v.getId() == R.id.right_group_tv)
		{
			Intent intent = new Intent();
			intent.putExtra("right_msg", statsHelper.getSubtitle());				
			intent.putExtra("user_type", "cs");
			intent.putExtra("user_name", "");
			intent.putExtra("group_list", statsHelper.getItems());
			
			intent.setClass(EventCommentActivity.this, CommentRightGroupListActivity.class);
			startActivity(intent);
			// Applied right after startActivity, which is when overridePendingTransition affects
			// the transition that was just started.
			this.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_right);
		}
	}
	
	@Override public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		
	}

	@Override public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Reads the field rather than s. Example: deleting the last character leaves "", so the
		// button turns gray and is disabled; typing one space makes it blue and enabled again.
		if (commentInput.getText().toString().equals(""))
		{
			sendButton.setEnabled(false);
			sendButton.setTextColor(getResources().getColor(R.color.FH_font_gray));
		}
		else
		{
			sendButton.setTextColor(getResources().getColor(R.color.FH_font_blue));
			sendButton.setEnabled(true);
		}
	}

	@Override public void afterTextChanged(Editable s)
	{
		
	}

	@Override public final void onRetry()
	{
		String currentActivityId = activityId;
		String lastCommentId = "0";
		
		// With an empty list, lastCommentId stays "0", the same value a refresh uses, so load-more
		// requests the first page. Example: if the last item's id is "57", the task gets
		// {activityId, "57"}.
		if (comments.size() > 0)
		{
			CommentItem lastItem = comments.get(comments.size() - 1);
			lastCommentId = lastItem.getCommentId();
		}
		
		// Load-more reuses postLock instead of making a new flag, switching it back on if it was
		// off. A later send therefore switches this load's flag off too.
		if (!postLock.isEnabled())
		{
			postLock.setEnabled(true);
		}
		
		loadMoreTask = new LoadCommentsTask(this, postLock, userInfo);
		loadMoreTask.execute(new String[] {currentActivityId, lastCommentId});
	}
}

/*
 * Shows the current user's received comments in a pull-to-refresh list. onCreate sets up the
 * views, the adapter and the action receiver, shows a loading dialog, then starts LoadCommentsTask
 * for the first page with the key "0". Pull-to-refresh (onRefresh) turns off the current
 * VisibilityFlag and starts a new first-page task under a fresh, enabled one. Load-more (onRetry)
 * passes the last loaded comment's id to LoadMoreCommentsTask under the current flag. The tasks,
 * adapter and receivers are built with this activity and can reach its package-private fields. The
 * image receiver is registered only between onResume and onPause, while the action receiver stays
 * registered from onCreate to onDestroy.
 */
package com.welrafen.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.MyPushMessageReceiver;
import com.welrafen.R;
import com.welrafen.model.CommentItem;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.data.AppDao;
import com.welrafen.definedview.DefinedListView;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.definedview.RetryListener;
import com.welrafen.definedview.RefreshListener;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class CommentActivity
extends Activity
implements View.OnClickListener,
RefreshListener,
RetryListener
{

    /**
     * Bound to the view with id R.id.back_button_layout; onClick finishes the activity for that
     * id.
     */
    private Button backButton = null;
    
    /** 列表控件. */
    DefinedListView listView = null;
    
    /** 列表对应adapter. */
    CommentAdapter adapter = null;
    
    /** 业务明细数据. */
    ArrayList comments = null;
    
    /** 本地数据库访问参数. */
    AppDao dataLoader = null;
    
    /** 当前用户. */
    SessionInfo currentUser = null;
    
    /** 加载提示框. */
    LoadingDialog loadingDialog = null;
    
    /** 初次加载列表远程请求. */
    private LoadCommentsTask firstPageTask = null;
    
    /** 分页获取更多列表项远程请求. */
    private LoadMoreCommentsTask moreTask = null;
    
    /** 远程请求参数. */
    private VisibilityFlag requestParams = null;
    
    /** 图片加载控制器. */
    com.welrafen.util.DownloadQueue imageLoadController = null;
    
    Map params = null;
    
    /**
     * Display density from the window metrics, set in onCreate; it stays 1.0 until then.
     */
    float density = 1.0f;
    
    LinearLayout emptyContainer = null;
    
    private TextView emptyText = null;
    
    /** 图片下载完成后接收广播. */
    private BroadcastReceiver imageReceiver = new CommentImageReceiver(this);
    
    /**
     * Listens for the delete, favour and collect actions set up in onCreate, and is removed in
     * onDestroy, so it still receives them while the screen is paused.
     */
    private BroadcastReceiver actionReceiver = new CommentReceiver(this);

    @Override
    public final void onRefresh()
    {
        // 使旧请求失效，重新加载第一页
    	requestParams.setEnabled(false);
    	// Tasks created earlier keep the old VisibilityFlag, now inactive. The new first-page task gets
    	// a fresh one.
    	requestParams = new VisibilityFlag();
    	requestParams.setEnabled(true);
    	
    	// Key "0" asks for the first page, the same key onCreate uses for its first request.
    	firstPageTask = new LoadCommentsTask(this, requestParams, currentUser);
    	firstPageTask.execute("0");
    }

    @Override
    public final void onRetry()
    {
        // The last comment's id is the paging key. For example, with ids "31", "30", "29" loaded,
        // lastId is "29"; with an empty list it falls back to "0", like a first-page request.
        String lastId = comments.size() > 0 ? ((CommentItem)comments.get(comments.size() - 1)).getId() : "0";
        
        // Unlike onRefresh, load-more keeps the current flag and only turns it back on if it is
        // off, so this task and the latest first-page task share one flag.
        if(!requestParams.isEnabled())
        {
            requestParams.setEnabled(true);
        }
        
        // 载入更多数据
        moreTask = new LoadMoreCommentsTask(this, requestParams, currentUser);
        moreTask.execute(lastId);
    }
    
    @Override
    public void onClick(View v)
    {
        // Only the back button registers this listener; its id finishes the activity and any other
        // id is ignored.
        switch (v.getId())
        {
            case R.id.back_button_layout:
                finish();
                break;

            default:
            break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_list);
        
        // The receiver is registered before any data loads and is not removed on pause, so these
        // actions reach the screen for its whole life.
        IntentFilter filter = new IntentFilter();
        filter.addAction("delete_personal_dynamic");
        filter.addAction("favour_add");
        filter.addAction("favour_cancel");
        filter.addAction("collect_add");
        filter.addAction("collect_cancel");
        registerReceiver(this.actionReceiver, filter);
        
        dataLoader = new AppDao(this);
        // Read once here for the first request; onResume reads it again each time.
        currentUser = dataLoader.getLoginAccount();
        
        // 初始化图片参数
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.density = metrics.density;
        
        // 初始化图片延迟加载控制器
        imageLoadController = new com.welrafen.util.DownloadQueue(this);
        
        this.params = new HashMap();
        
        // Set before setRefreshListener and onRefreshStart because the list may call onRefresh or
        // onRetry straight away, and both read requestParams.
        requestParams = new VisibilityFlag();
        requestParams.setEnabled(true);
        
        backButton = (Button)this.findViewById(R.id.back_button_layout);
        
        listView = (DefinedListView)findViewById(R.id.activity_list);
        
        backButton.setOnClickListener(this);
        
        // 初始化无数据视图
        emptyContainer = (LinearLayout)this.findViewById(R.id.empty_container);
        
        emptyText = (TextView)this.findViewById(R.id.empty_text);
        emptyText.setText("还没有收到评论哦");
        
        // 初始化列表控件
        comments = new ArrayList();
        adapter = new CommentAdapter(this);
        listView.setAdapterWithTime(adapter);
        listView.disableLoadMore();
        // Both listeners are set before onRefreshStart, so the list can call back at once.
        listView.setRefreshListener((RefreshListener)this);
        
        // Shown before the first request starts; touches outside do not close it, and this class
        // never dismisses it itself.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setMessage("正在加载...");
        loadingDialog.show();
        
        listView.setLoadMoreListener((RetryListener)this);
        
        listView.onRefreshStart();
        
        // Opening this screen resets tagSetCount (the unread comment count) to 0, then broadcasts "comment" and "connect".
        MyPushMessageReceiver.tagSetCount = 0;
        Intent intentNotice = new Intent();
        intentNotice.setAction("comment");
        sendBroadcast(intentNotice);
        
        Intent intentNoticeCount = new Intent();
        intentNoticeCount.setAction("connect");
        sendBroadcast(intentNoticeCount);
        
        // Same replace-and-activate step as onRefresh, so the first request starts with a fresh
        // VisibilityFlag.
        requestParams.setEnabled(false);
		requestParams = new VisibilityFlag();
		requestParams.setEnabled(true);
		
		// 初始刷新列表数据
		firstPageTask = new LoadCommentsTask(this, requestParams, currentUser);
		firstPageTask.execute("0");
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        // Pairs with the registerReceiver in onCreate; imageReceiver was already removed in
        // onPause, which runs before onDestroy.
        this.unregisterReceiver(this.actionReceiver);
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
        
        // Downloads stop while the screen is hidden, and imageReceiver is dropped; onResume
        // re-registers it, so each pause and resume pair keeps exactly one registration.
        this.imageLoadController.setStopped(true);
        this.unregisterReceiver(this.imageReceiver);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
        
        // Re-read on each resume so later requests use the login stored now; tasks already created
        // keep the user they were built with.
        this.currentUser = this.dataLoader.getLoginAccount();
        
        // 重置加载控制标志
        this.imageLoadController.setStopped(false);
        
        // 注册广播来接收已经下载完成的图片
        IntentFilter filter = new IntentFilter();
        filter.addAction("image_download_finish");
        this.registerReceiver(this.imageReceiver, filter);
    }
}

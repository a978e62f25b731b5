/*
 * Starts a new search when the keyboard's search key is pressed, in whichever mode the activity is
 * in; dynamic mode wins if both flags are set. An empty box only shows a toast. Otherwise the
 * mode's list and adapter are replaced with empty ones, the keyboard is hidden, and a loading
 * dialog appears that a touch outside cannot dismiss. A task is then started with a fresh load
 * flag.
 */
package com.welrafen;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.welrafen.model.DynamicItem;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.definedview.LoadingDialog;

import java.util.ArrayList;

/**
 * 软键盘搜索按钮点击事件侦听类
 */
final class SearchEditorActionListener implements TextView.OnEditorActionListener {
	private SearchActivity activity;
	
	SearchEditorActionListener(SearchActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Other editor actions return false so the system handles them; the search key is reported
		// as handled even when the box was empty.
		if(actionId==EditorInfo.IME_ACTION_SEARCH)
		{
			if(activity.dynamicSearchMode)//全文搜索
			{
				if(activity.searchEdit.getText().toString().equals(""))
				{
					Toast.makeText(activity,"请输入关键字或者标签搜索动态",Toast.LENGTH_SHORT).show();
				}else
				{
					// The current flag and load-more are switched off first, so the old list stops
					// paging before it is replaced.
					activity.dynamicLoadState.setActive(false);
					activity.dynamicListView.disableLoadMore();
					activity.dynamicSearchHint.setVisibility(View.GONE);
					activity.noDynamicLayout.setVisibility(View.GONE);
					
					// The adapter reads activity.dynamicList directly, so the new empty list shows
					// as soon as the new adapter is set.
					activity.dynamicList=new ArrayList<DynamicItem>();
					activity.dynamicAdapter=new DynamicListAdapter(activity,"");
					activity.dynamicListView.setAdapterWithTime(activity.dynamicAdapter);
					activity.dynamicListView.setVisibility(View.VISIBLE);
					activity.dynamicResultLayout.setVisibility(View.VISIBLE);
					
					//隐藏键盘
					activity.inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					
					//显示等待对话框
					activity.loadingDialog=new LoadingDialog(activity);
					activity.loadingDialog.setCanceledOnTouchOutside(false);
					activity.loadingDialog.setLoadingText("正在搜索...");
					activity.loadingDialog.show();
					
					// Always "0", since the list was just replaced with an empty one.
					String str_start=activity.dynamicList.size()+"";
					String str_keyword=activity.searchEdit.getText().toString();
					
					activity.dynamicLoadState.setActive(false);
					// The old flag object is switched off and a new one goes to the new task, so
					// any task still holding the old flag sees a different flag from the new task.
					activity.dynamicLoadState=new VisibilityFlag();
					activity.dynamicLoadState.setActive(true);
					activity.dynamicSearchTask=new ContentSearchTask(activity,activity.dynamicLoadState,activity.searchEdit.getText().toString());
					activity.dynamicSearchTask.execute(new String[]{str_start,str_keyword});
				}
			}else if(activity.eventSearchMode)//活动搜索
			{
				if(activity.searchEdit.getText().toString().equals(""))
				{
					Toast.makeText(activity,"请输入关键字搜索活动",Toast.LENGTH_SHORT).show();
				}else
				{
					activity.eventLoadState.setActive(false);
					activity.eventListView.disableLoadMore();
					activity.eventSearchHint.setVisibility(View.GONE);
					activity.noEventLayout.setVisibility(View.GONE);
					activity.eventSearchHint.setVisibility(View.GONE);

					// The event branch follows the same reset order as the dynamic branch above.
					activity.eventList=new ArrayList<>();
					activity.eventAdapter=new EventListAdapter(activity,"");
					activity.eventListView.setAdapterWithTime(activity.eventAdapter);
					activity.eventListView.disableLoadMore();
					activity.eventListView.setVisibility(View.VISIBLE);
					activity.eventResultLayout.setVisibility(View.VISIBLE);
					
					//隐藏键盘
					activity.inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					
					//显示等待对话框
					activity.loadingDialog=new LoadingDialog(activity);
					activity.loadingDialog.setCanceledOnTouchOutside(false);
					activity.loadingDialog.setLoadingText("正在搜索...");
					activity.loadingDialog.show();
					
					String str_start=activity.eventList.size()+"";
					String str_keyword=activity.searchEdit.getText().toString();
					
					activity.eventLoadState.setActive(false);
					activity.eventLoadState=new VisibilityFlag();
					activity.eventLoadState.setActive(true);
					// Unlike the dynamic search task, this task also receives sessionInfo.
					activity.eventSearchTask=new ActivitySearchTask(activity,activity.eventLoadState,activity.sessionInfo,activity.searchEdit.getText().toString());
					activity.eventSearchTask.execute(new String[]{str_start,str_keyword});
				}
			}
			
			return true;
		}
		
		return false;
	}

}

/*
 * Starts a search for a chosen keyword record. It puts the record's second value into the search
 * box and hides the keyboard and the suggestion and history panels. It then resets the dynamic
 * result list and its adapter, shows a loading dialog, and runs a ContentSearchTask with "0" and
 * the box text. Before the task starts, the old VisibilityFlag is switched off and a new active
 * one is made for this task.
 */
package com.welrafen;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;
import com.welrafen.data2.Record;

import java.util.ArrayList;

final class SearchClickListener implements View.OnClickListener {
  private SearchActivity activity;
  private Record keyword = null;

  public SearchClickListener(SearchActivity activity, Record keyword) {
    this.activity = activity;
    this.keyword = keyword;
  }

  @Override
  public final void onClick(View v) {
	  this.activity.searchEditText.setText(this.keyword.getSecond());
	  // Moves the cursor to the end of the inserted text.
	  this.activity.searchEditText.setSelection(activity.searchEditText.getText().toString().length());
			this.activity.inputMethodManager.hideSoftInputFromWindow(this.activity.getCurrentFocus().getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			// Deactivating the old VisibilityFlag first matters because tasks holding it check isActive
			// before touching the activity. A late reply from an earlier search is then dropped.
			this.activity.loadState.setActive(false);
			this.activity.dynamicListView.disableLoadMore();
			this.activity.suggestLayout.setVisibility(View.GONE);
			this.activity.historyLayout.setVisibility(View.GONE);
			// A new list and adapter replace the old ones, so results from an earlier search are
			// discarded rather than appended.
			this.activity.dynamicList = new ArrayList<>();
			this.activity.dynamicAdapter = new DynamicListAdapter(this.activity,"");
			this.activity.dynamicListView.setAdapterWithTime(this.activity.dynamicAdapter);
			this.activity.dynamicListView.setVisibility(View.VISIBLE);
			this.activity.resultLayout.setVisibility(View.VISIBLE);
			this.activity.inputMethodManager.hideSoftInputFromWindow(this.activity.getCurrentFocus().getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			this.activity.loadingDialog = new LoadingDialog(this.activity);
			this.activity.loadingDialog.setCanceledOnTouchOutside(false);
			this.activity.loadingDialog.setMessage("正在搜索...");
			this.activity.loadingDialog.show();
			String param1 = this.activity.searchEditText.getText().toString();
			this.activity.loadState.setActive(false);
			// Each search gets its own VisibilityFlag, so only the task created below is active.
			this.activity.loadState = new VisibilityFlag();
			this.activity.loadState.setActive(true);
			SessionInfo sessionInfo = this.activity.sessionInfo;
			// The box text reaches the task twice: through the constructor and as the second
			// execute argument.
			this.activity.searchTask = new ContentSearchTask(this.activity,this.activity.loadState,this.activity.searchEditText.getText().toString());
			this.activity.searchTask.execute(new String[] {"0",param1});
    }
}

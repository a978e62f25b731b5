/*
 * Handles a click on a DefinedListView's footer to retry loading. The click disables the footer,
 * clears the list's loadingMore flag, shows the footer progress bar and loading text, then asks
 * the list's loadMoreListener, if one is set, to retry.
 */
package com.welrafen.definedview;

import android.view.View;

import com.welrafen.R;

/**
 * 
 * <p>脚布局点击事件监听器</p>
 */
final class RefreshClickListener implements View.OnClickListener {

    private DefinedListView listView;
    
    /**
     * @param listView 自定义列表ListView
     */
    RefreshClickListener(DefinedListView listView) {
        this.listView = listView;
    }
    
    @Override
    public final void onClick(View v) {
        listView.footerLayout.setEnabled(false);
        listView.loadingMore = false;
        listView.footerProgress.setVisibility(View.VISIBLE);
        listView.footerText.setText(listView.getResources().getString(R.string.load_more_tip));
        if (listView.loadMoreListener != null) {
            listView.loadMoreListener.onRetry();
        }
    }
    
}

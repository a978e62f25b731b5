/*
 * Opens LabelSearchDynamicActivity for one fixed label when a view is clicked. The label goes in
 * the "label_search" extra, and the launch is made from the SearchActivity given at construction.
 */
package com.welrafen;

import android.content.Intent;
import android.view.View;

final class LabelSearchClickListener implements View.OnClickListener{
	private SearchActivity activity ; 
	private final String label ; 
	LabelSearchClickListener(SearchActivity searchActivity,String label){
		this.activity = searchActivity ; 
		this.label = label ; 
	}
	@Override
	public final void onClick(View v) {
		Intent labelSearchIntent = new Intent() ; 
		labelSearchIntent.putExtra("label_search", label) ; 
		labelSearchIntent.setClass(activity, LabelSearchDynamicActivity.class) ;
		activity.startActivity(labelSearchIntent) ; 
	}
}

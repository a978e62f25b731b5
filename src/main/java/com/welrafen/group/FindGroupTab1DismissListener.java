package com.welrafen.group;

import android.widget.PopupWindow;

import com.welrafen.R;

/**
 * Restores the first filter label when its popup closes. The text becomes the chosen
 * firstFilterText, and the highlight colour and background reset.
 */
final class FindGroupTab1DismissListener implements PopupWindow.OnDismissListener
{
	private FindGroupActivity activity;
	
	FindGroupTab1DismissListener(FindGroupActivity a)
	{
		//---------------------------------------------------------------------------
		super();
		this.activity = a;
		//---------------------------------------------------------------------------
	}
	@Override
	public final void onDismiss()
	{
		//---------------------------------------------------------------------------
		this.activity.firstFilterView.setText(this.activity.firstFilterText);
		this.activity.firstFilterView.setTextColor(this.activity.getResources().getColor(R.color.title_color));
		this.activity.firstFilterView.setBackgroundResource(R.drawable.title_text_selector2);
		//---------------------------------------------------------------------------
	}
}

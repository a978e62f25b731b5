package com.welrafen.group;

import android.widget.PopupWindow;

import com.welrafen.R;

/**
 * Restores the second filter label when its popup closes. The text becomes the chosen
 * secondFilterText, and the highlight colour and background reset.
 */
final class FindGroupTab2DismissListener implements PopupWindow.OnDismissListener
{
	private FindGroupActivity activity;
	
	FindGroupTab2DismissListener(FindGroupActivity a)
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
		this.activity.secondFilterView.setText(this.activity.secondFilterText);
		this.activity.secondFilterView.setTextColor(this.activity.getResources().getColor(R.color.title_color));
		this.activity.secondFilterView.setBackgroundResource(R.drawable.title_text_selector2);
		//---------------------------------------------------------------------------
	}
}

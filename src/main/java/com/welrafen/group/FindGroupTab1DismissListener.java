package com.welrafen.group;

import android.widget.PopupWindow;

import com.welrafen.R;

/**
 * Restores the region label when its popup closes. The text becomes the chosen
 * region, and the highlight colour and background reset.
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
		this.activity.regionText.setText(this.activity.region);
		this.activity.regionText.setTextColor(this.activity.getResources().getColor(R.color.title_color));
		this.activity.regionText.setBackgroundResource(R.drawable.title_text_selector2);
		//---------------------------------------------------------------------------
	}
}

package com.welrafen.group;

import android.widget.PopupWindow;

import com.welrafen.R;

/**
 * Restores the type label when its popup closes. The text becomes the chosen
 * type, and the highlight colour and background reset.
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
		this.activity.typeText.setText(this.activity.type);
		this.activity.typeText.setTextColor(this.activity.getResources().getColor(R.color.title_color));
		this.activity.typeText.setBackgroundResource(R.drawable.title_text_selector2);
		//---------------------------------------------------------------------------
	}
}

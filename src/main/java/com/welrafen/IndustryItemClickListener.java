/*
 * Row click handler for the industry picker. It returns the chosen industry as an OK result,
 * echoes the picker's type and fields back, then closes the picker.
 */
package com.welrafen;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class IndustryItemClickListener implements View.OnClickListener
{
	private SelectIndustryActivity activity;
	private String industry = "";
	
	/**
	 * 构造行业控件项的监听器
	 * @param activity 调用者
	 * @param industry 行业名称
	 */
	public IndustryItemClickListener(SelectIndustryActivity activity, String industry)
	{
		this.activity = activity;
		this.industry = industry;
	}

	@Override
	public final void onClick(View view)
	{
		Intent intent = new Intent();
		intent.putExtra("type", this.activity.type);      
		intent.putExtra("fields", this.activity.fields); 
		// The same name goes out under both the "selected" and "industry" keys.
		intent.putExtra("selected", this.industry);
		intent.putExtra("industry", this.industry);
		
		this.activity.setResult(Activity.RESULT_OK, intent);
		// overridePendingTransition follows finish so the given roll animations replace the
		// default closing animation.
		this.activity.finish();

		//设置页面消失的动画效果
    	this.activity.overridePendingTransition(R.anim.roll, R.anim.roll_down);
	}
}

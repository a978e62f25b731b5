/*
 * Keeps the activity's selected day in step with the day wheel. The wheel's current index is
 * looked up in activity.days, the list the month and year listeners rebuild, and refreshDate is
 * then called so the new date is applied.
 */
package com.welrafen.activity;

import com.welrafen.definedview.OnWheelChangedListener;
import com.welrafen.definedview.OrientedScrollView;

/**
 * @category 日期选择监听对象（日）
 */
final class BirthOptionSelectListener implements OnWheelChangedListener {
	
	// 日期选择活动
	private FormSingleOptionBirthActivity activity = null;
	
	/**
	 * @interfaces 构造函数
	 */
	BirthOptionSelectListener(FormSingleOptionBirthActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * @override 监听方法
	 */
	@Override
	public final void onChanged(OrientedScrollView wheelView) {
		// 获取当前选择值的索引号
		int position = wheelView.getCurrentItem();
		
		// 更新日期对象
		this.activity.day = this.activity.days.get(position);
		
		// 刷新日期
		FormSingleOptionBirthActivity.refreshDate(this.activity, true);
	}
}

package com.welrafen.activity;

import com.welrafen.adapter.IntegerWheelAdapter;
import com.welrafen.definedview.OnWheelChangedListener;
import com.welrafen.definedview.OrientedScrollView;
import com.welrafen.util.DateUtils;

import java.util.ArrayList;

/**
 * @category 日期选择监听对象（年）
 */
final class BirthYearSelectListener implements OnWheelChangedListener {
	
	// 日期选择活动
	private FormSingleOptionBirthActivity activity = null;
	
	/**
	 * @interfaces 构造函数
	 */
	BirthYearSelectListener(FormSingleOptionBirthActivity activity) {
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
		this.activity.year = this.activity.years.get(position);
		
		// 判断是否为2月
		if(this.activity.month == 2) {
			// 判断闰年
			if(!DateUtils.isLeapYear(this.activity.year)) {
				// Only February depends on the year. The 29th becomes the 28th in a common year,
				// and in a leap year the selected day is kept.
				this.activity.day = this.activity.day == 29 ? 28 : this.activity.day;
			} else {
				this.activity.day = this.activity.day > 29 ? 29 : this.activity.day;
			}
			
			// 初始化日期对象
			this.activity.days = new ArrayList<Integer>();
			
			// 获得该月份天数
			int maxDay = 0;
			
			// 判断2月的天数,以及判断平年或者闰年
			if (this.activity.month == 2) {
				if (DateUtils.isLeapYear(this.activity.year)) {
					maxDay = 29;
				} else {
					maxDay = 28;
				}
			} else {
				maxDay = Integer.parseInt(DateUtils.daysInMonth[this.activity.month - 1]);
			}
			
			// 装载日期列表
			for(int i = 1; i <= maxDay; i++) {
				this.activity.days.add(Integer.valueOf(i));
			}
			
			// 初始化数据选项适配器
			this.activity.dayAdapter = new IntegerWheelAdapter(this.activity, this.activity.days);
			
			this.activity.dayWheel.setViewAdapter(this.activity.dayAdapter);
			// Other months keep their day list, because their length does not depend on the year.
			// The date is refreshed in every case.
			this.activity.dayWheel.setCurrentItem(this.activity.day - 1, true);
		}
		
		// 刷新日期
		FormSingleOptionBirthActivity.refreshDate(this.activity, true);
	}
}

/*
 * Rebuilds the day wheel each time the month wheel moves, working directly on fields of
 * FormSingleOptionBirthActivity. The wheel index is mapped through activity.months to a month
 * number. The selected day is then lowered to fit that month: February follows the leap-year test,
 * and April, June, September and November end at 30. A new list 1..maxDay is wrapped in an
 * IntegerWheelAdapter for dayWheel, the wheel is moved to day - 1, and refreshDate is called last.
 * activity.year must already hold the chosen year, since February's length depends on it.
 */
package com.welrafen.activity;

import com.welrafen.adapter.IntegerWheelAdapter;
import com.welrafen.definedview.OnWheelChangedListener;
import com.welrafen.definedview.OrientedScrollView;
import com.welrafen.util.DateUtils;

import java.util.ArrayList;

/**
 * @category 日期选择监听对象（月）
 */
final class BirthMonthSelectListener implements OnWheelChangedListener {
	
	// 日期选择活动
	private FormSingleOptionBirthActivity activity = null;
	
	/**
	 * @interfaces 构造函数
	 */
	BirthMonthSelectListener(FormSingleOptionBirthActivity activity) {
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
		this.activity.month = this.activity.months.get(position);
		
		// 判断是否为2月
		if(this.activity.month == 2) {
			// 判断闰年
			if(!DateUtils.isLeapYear(this.activity.year)) {
				// In a common year February ends at the 28th, so any day from 29 up becomes 28;
				// e.g. day 31 kept from January becomes 28, while days 1 to 28 are left alone.
				this.activity.day = this.activity.day >= 29 ? 28 : this.activity.day;
			} else {
				// A leap February has 29 days, so only 30 and 31 are lowered, both to 29.
				this.activity.day = this.activity.day >= 30 ? 29 : this.activity.day;
			}
			
			// 初始化日期对象
			this.activity.days = new ArrayList<Integer>();
			
			// 获得该月份天数
			int maxDay = 0;
			
			// 判断2月的天数,以及判断平年或者闰年
			if (this.activity.month == 2) {
				// month is 2 in this branch, so the leap-year test alone gives the length: 29 or
				// 28.
				if (DateUtils.isLeapYear(this.activity.year)) {
					maxDay = 29;
				} else {
					maxDay = 28;
				}
			} else {
				// DateUtils.daysInMonth holds strings indexed by month - 1, so month must be between 1 and 12.
				maxDay = Integer.parseInt(DateUtils.daysInMonth[this.activity.month - 1]);
			}
			
			// 装载日期列表
			for(int i = 1; i <= maxDay; i++) {
				// Values run 1..maxDay in order, so list index i holds day i + 1; setCurrentItem
				// below relies on that.
				this.activity.days.add(Integer.valueOf(i));
			}
			
			// 初始化数据选项适配器
			this.activity.dayAdapter = new IntegerWheelAdapter(this.activity, this.activity.days);
			
			// The new adapter must be set before setCurrentItem, so that the index refers to the
			// new day list rather than the old one.
			this.activity.dayWheel.setViewAdapter(this.activity.dayAdapter);
			// Index is day - 1 because the list starts at 1; day was already clamped, so it stays
			// in range, e.g. day 28 in a 28-day list selects index 27.
			this.activity.dayWheel.setCurrentItem(this.activity.day - 1, true);
		} else if(this.activity.month == 4 || this.activity.month == 6 || this.activity.month == 9 || this.activity.month == 11) {
			// These four months end at 30, so only day 31 needs lowering.
			this.activity.day = this.activity.day == 31 ? 30 : this.activity.day;
			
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
			this.activity.dayWheel.setCurrentItem(this.activity.day - 1, true);
		} else {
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
				// month is never 2 here, so the length is read from DateUtils.daysInMonth and day
				// is not adjusted in this branch.
				maxDay = Integer.parseInt(DateUtils.daysInMonth[this.activity.month - 1]);
			}
			
			// 装载日期列表
			for(int i = 1; i <= maxDay; i++) {
				this.activity.days.add(Integer.valueOf(i));
			}
			
			// 初始化数据选项适配器
			this.activity.dayAdapter = new IntegerWheelAdapter(this.activity, this.activity.days);
			
			this.activity.dayWheel.setViewAdapter(this.activity.dayAdapter);
			this.activity.dayWheel.setCurrentItem(this.activity.day - 1, true);
		}
		
		// 刷新日期
		FormSingleOptionBirthActivity.refreshDate(this.activity, true);
	}
}

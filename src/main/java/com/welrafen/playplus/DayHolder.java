package com.welrafen.playplus;

import android.widget.TextView;

/**
 * 天数持有者类
 *
 */
final class DayHolder 
{
	/**
	 * 文本控件对象
	 */
	TextView text = null;
}

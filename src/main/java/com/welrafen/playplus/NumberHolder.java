package com.welrafen.playplus;

import android.widget.TextView;

/**
 * 数字持有者类
 *
 */
final class NumberHolder 
{
	/**
	 * 文本控件对象
	 */
	TextView text = null;
}

/*
 * Holder for one industry row's layout, name text and check icon, cached in the row's tag. The
 * adapter and byte arguments are ignored.
 */
package com.welrafen;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 行业列表项控件容器
 */
final class IndustryViewHolder
{
	RelativeLayout layout = null;
	TextView nameView = null;
	ImageView checkIcon = null;
	
	/**
	 * 构造行业列表项控件容器
	 */
	private IndustryViewHolder(IndustryAdapter adapter)
	{
	}
	
	IndustryViewHolder(IndustryAdapter adapter, byte b)
	{
		this(adapter);
	}
}

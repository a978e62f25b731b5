/*
 * Feeds a day-picker wheel from an int array of day numbers. Each row inflates wheel_aciveitem and
 * is reused through a DayHolder tag, and the row count depends on which of the array's last three
 * entries are non-zero.
 */
package com.welrafen.playplus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrafen.R;

/**
 * 天数滚轮适配器
 *
 */
public final class DayWheelAdapter extends BaseAdapter 
{

	/**
	 * 上下文对象
	 */
	private Context context = null;
	/**
	 * 天数数组
	 */
	private int[] values = null;
	
	/**
	 * 构造方法，并对上下文对象与天数数组对象赋值
	 */
	public DayWheelAdapter(Context context, int[] values)
	{	
		this.context = context;
		this.values = values;
	}

	@Override
	public final int getCount() 
	{
		// Slots 28 to 30 hold days 29 to 31, and a zero ends the list there, so the array needs at
		// least 31 entries. For example, 29, 30, 0 gives 30 rows, and 0 in slot 28 gives 28 rows.
		return values[28] != 0 ? ( values[29] == 0 ? 29 : ( values[30] == 0 ? 30 : 31 ) ) : 28;
	}

	@Override
	public final Object getItem(int position) 
	{
		return values[position];
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		DayHolder holder = null;
		
		if ( convertView == null )
		{
			holder = new DayHolder();
			convertView = View.inflate(context, R.layout.wheel_aciveitem, null);
			holder.text = (TextView)convertView.findViewById(R.id.textView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (DayHolder)convertView.getTag();
		}
		holder.text.setText(values[position] + "");
		return convertView;
	}
	
}

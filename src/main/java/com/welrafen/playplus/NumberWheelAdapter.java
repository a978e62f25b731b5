/*
 * Feeds a numeric wheel from an int array, showing every entry as a zero-padded number in a
 * recycled wheel_aciveitem row held by a NumberHolder tag.
 */
package com.welrafen.playplus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrafen.R;

/**
 * 数字滚轮适配器
 *
 */
public final class NumberWheelAdapter extends BaseAdapter 
{

	/**
	 * 上下文对象
	 */
	private Context context = null;
	/**
	 * 数字数组
	 */
	private int[] numbers = null;
	
	/**
	 * 构造方法，并对上下文对象与数字数组对象赋值
	 */
	public NumberWheelAdapter(Context context, int[] numbers)
	{	
		this.context = context;
		this.numbers = numbers;
	}

	@Override
	public final int getCount() 
	{
		// Every array entry is a row; unlike the day adapter, no trailing values are hidden.
		return numbers.length;
	}

	@Override
	public final Object getItem(int position) 
	{
		return numbers[position];
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		NumberHolder holder = null;
		
		if ( convertView == null )
		{
			holder = new NumberHolder();
			convertView = View.inflate(context, R.layout.wheel_aciveitem, null);
			holder.text = (TextView)convertView.findViewById(R.id.textView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (NumberHolder)convertView.getTag();
		}
		// Values below 10 get a leading zero, so 5 shows as "05" while 12 stays "12".
		holder.text.setText(numbers[position] < 10 ? ( "0" + numbers[position] ) : ( "" + numbers[position] ) );
		return convertView;
	}
	
}

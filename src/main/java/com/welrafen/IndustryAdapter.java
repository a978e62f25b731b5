/*
 * List adapter that shows the activity's industries array as rows. It reads the array and the
 * current selection from the activity on every call instead of copying them. getView reuses
 * recycled rows through a holder kept in the view tag. It picks a background by position and shows
 * the check mark only on the row equal to the selected industry. Each row gets a click listener
 * that returns that row's industry.
 */
package com.welrafen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 行业UI控件列表内容适配器
 */
final class IndustryAdapter extends BaseAdapter
{
	private SelectIndustryActivity activity;
	
	private LayoutInflater inflater = null;
	
	/**
	 * 构造行业列表内容适配器
	 * @param activity 行业选择页面
	 */
	public IndustryAdapter(SelectIndustryActivity activity)
	{
		this.activity = activity;
		
		// The inflater is fetched once here and reused for every new row.
		this.inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final int getCount()
	{
		return this.activity.industries.length;
	}

	@Override
	public final Object getItem(int index)
	{
		return this.activity.industries[index];
	}

	@Override
	public final long getItemId(int index)
	{
		// Positions double as ids, so ids follow array order only.
		return index;
	}

	@Override
	public final View getView(int index, View view, ViewGroup parent)
	{
		IndustryViewHolder holder = null;
		View administrativeView = view;
		
		// A null view means no recycled row is available. In that case a row is inflated, its
		// children are looked up once and the holder is cached in the tag, so recycled rows skip
		// findViewById.
		if(administrativeView == null)
		{
			holder = new IndustryViewHolder(this, (byte) 0);
			// Inflating with a null parent means the layout_* attributes on the item_industry root
			// are not applied.
			administrativeView = inflater.inflate(R.layout.item_industry, null);
			
			holder.layout = (RelativeLayout) administrativeView.findViewById(R.id.select_one_item_layout);
			holder.nameView = (TextView) administrativeView.findViewById(R.id.info_name_text);
			holder.checkIcon = (ImageView) administrativeView.findViewById(R.id.item_check_icon);
			
			administrativeView.setTag(holder);
		}
		else
		{
			holder = (IndustryViewHolder)administrativeView.getTag();
		}
		
		//设置列表项的背景图片
		if(index == 0)
		{
			if(this.activity.industries.length == 1)
            {
				holder.layout.setBackgroundResource(R.drawable.layout_bg_0316);
            }
			else
			{
				holder.layout.setBackgroundResource(R.drawable.layout_bg_0310);
			}
		}
		else if(index == this.activity.industries.length-1)
		{
			holder.layout.setBackgroundResource(R.drawable.layout_bg_02dc);
		}
		else 
		{
			holder.layout.setBackgroundResource(R.drawable.layout_bg_02d6);
		}
		
		//选中状态设置
		if(this.activity.industry == null || this.activity.industry.equals("null") || this.activity.industry.equals(""))
		{
			holder.checkIcon.setVisibility(View.GONE);
		}
		else
		{
			if(this.activity.industry.equals(this.activity.industries[index]))
			{
				holder.checkIcon.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.checkIcon.setVisibility(View.GONE);
			}
		}
		
		holder.nameView.setText(this.activity.industries[index]);
		
		//为列表项设置(单击)监听器
		holder.layout.setOnClickListener(new IndustryItemClickListener(this.activity, this.activity.industries[index]));
		
		return administrativeView;
	}
}

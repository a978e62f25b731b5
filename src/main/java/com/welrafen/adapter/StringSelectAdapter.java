/*
 * Lists plain string choices as rounded item rows and marks the one equal to the current
 * selection. The list must hold only Strings, because each item is cast when read.
 */
package com.welrafen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.R;

import java.util.ArrayList;

public final class StringSelectAdapter extends BaseAdapter
{
    Context context = null;
    String type = null;
    String fields = null;
    private String selected = null;
    private ArrayList items = null;

    public StringSelectAdapter(Context context, String type, String fields,
	    ArrayList items, String selected)
    {
	this.context = context;
	this.type = type;
	this.fields = fields;
	this.items = items;
	this.selected = selected;
    }

    @Override
    public final int getCount()
    {
	return this.items.size();
    }

    @Override
    public final Object getItem(int position)
    {
	return this.items.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
	return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
	ItemViewHolder holder = null;
	if (convertView == null)
	{
	    holder = new ItemViewHolder();
	    convertView = View.inflate(this.context, R.layout.mailsearch_item,
		    null);
	    holder.container = (RelativeLayout) convertView.findViewById(R.id.bg);
	    holder.label = (TextView) convertView.findViewById(R.id.name_text);
	    holder.icon = (ImageView) convertView
		    .findViewById(R.id.selected_image);
	    convertView.setTag(holder);
	} else
	{
	    holder = (ItemViewHolder) convertView.getTag();
	}
	// Corner backgrounds depend on position: one item gets the single style, otherwise first,
	// middle and last. For example, four items render as first, middle, middle, last.
	if (position == 0)
	{
	    if (this.items.size() == 1)
	    {
		holder.container.setBackgroundResource(R.drawable.bg_group_item_single);
	    } else
	    {
		holder.container.setBackgroundResource(R.drawable.bg_group_item_first);
	    }
	} else if (position == this.items.size() - 1)
	{
	    holder.container.setBackgroundResource(R.drawable.bg_group_item_last);
	} else
	{
	    holder.container.setBackgroundResource(R.drawable.bg_group_item_middle);
	}
	String item = (String) this.items.get(position);
	// The check mark shows only when the selection is not null, empty or "null" and equals this
	// item. Otherwise it is hidden, which also resets a recycled row.
	if (this.selected != null && !this.selected.equals("null")
		&& !this.selected.equals(""))
	{
	    if (item != null && this.selected.equals(item))
	    {
		holder.icon.setVisibility(View.VISIBLE);
	    } else
	    {
		holder.icon.setVisibility(View.GONE);
	    }
	} else
	{
	    holder.icon.setVisibility(View.GONE);
	}
	holder.label.setText((CharSequence) this.items.get(position));
	// Each bind creates a listener that captures this row's string as the value to return.
	holder.container.setOnClickListener(new StringSelectClickListener(this,
		(String) this.items.get(position)));
	return convertView;
    }
}

/*
 * Lists group choices as rounded item rows and marks the currently selected group, then hands a
 * click to GroupSelectClickListener, which returns the choice.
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
import com.welrafen.group.GroupSummary;

import java.util.ArrayList;

public final class GroupSelectAdapter extends BaseAdapter
{
    Context context = null;
    String type = null;
    String fields = null;
    private String selected = null;
    private ArrayList items = null;

    public GroupSelectAdapter(Context context, ArrayList items, String type,
	    String fields, String selected)
    {
	this.context = context;
	this.items = items;
	this.type = type;
	this.fields = fields;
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
	// Corner backgrounds follow position. A single item gets the single style, and otherwise the
	// rows run first, middle and last; with three items that is first, middle, last, and with two
	// it is first, last.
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
	GroupSummary item = (GroupSummary) this.items.get(position);
	// A check mark appears only when the selection is set (not null, empty or "null") and equals
	// the item's logo value. Every other row hides it, which also clears a mark left on a recycled
	// row.
	if (this.selected != null && !this.selected.equals("null")
		&& !this.selected.equals(""))
	{
	    if (item.getLogo() != null && this.selected.equals(item.getLogo()))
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
	holder.label.setText(((GroupSummary) this.items.get(position)).getName());
	// The listener gets this adapter so it can read the type, fields and context when the row is
	// clicked.
	holder.container.setOnClickListener(new GroupSelectClickListener(this,
		(GroupSummary) this.items.get(position)));
	return convertView;
    }
}

/*
 * Binds a list of GroupInfo entries to card rows that show each group's name, reusing inflated
 * rows through a GroupViewHolder kept as the row view's tag. Rows report themselves disabled, so
 * taps are handled by a GroupCardClickListener attached to each row's container, and only the last
 * row gets the bottom-corner background.
 */
package com.welrafen.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.R;
import com.welrafen.model.GroupInfo;

import java.util.ArrayList;

public final class GroupCardAdapter extends BaseAdapter {

    Context context = null;
    /**
     * Raw list whose elements getView casts to GroupInfo, so it may hold only GroupInfo objects.
     */
    private ArrayList items = null;
    
    public GroupCardAdapter(Context context,ArrayList items) {
        super();
        this.context = context;
        this.items = items;
    }
    
    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final boolean isEnabled(int position) {
        // No row is selectable through the list itself; clicks go to the container listener set in
        // getView.
        return false;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
    	GroupViewHolder holder = null;
        if (convertView == null) {
        	holder = new GroupViewHolder();
            convertView = View.inflate(context, R.layout.item_card_list, null);
            holder.container = (RelativeLayout)convertView.findViewById(R.id.rl_dynamic_comment);
            convertView.findViewById(R.id.iv_avater);
            holder.label = (TextView)convertView.findViewById(R.id.tv_item_label);
            convertView.setTag(holder);
        } else {
        	holder = (GroupViewHolder)convertView.getTag();
        }
        
        GroupInfo item = (GroupInfo)items.get(position);
        
        // Only the final position, e.g. position 2 of 3 items, gets the bottom-corner selector;
        // every other row gets the no-corner one.
        if(items.size() > 0 && position == items.size() - 1) {
        	holder.container.setBackgroundResource(R.drawable.list_white_bottom_corner_selector);
        } else {
        	holder.container.setBackgroundResource(R.drawable.list_white_none_corner_selector);
        }
        holder.label.setText(item.getGroupName());
        
        // A new listener is attached on each bind, so a recycled row always points at the item it
        // now shows.
        holder.container.setOnClickListener(new GroupCardClickListener(this,item));
        return convertView;
    }

}

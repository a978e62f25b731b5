/*
 * Shows SelectorVisibleActivity's choices as a grouped list, reading its parallel arrays
 * choiceValues (labels shown) and choices (keys returned), along with its current key. Each row
 * gets a cap background by position, a check mark when its key equals the current one, and a
 * SelectorClickListener for its key.
 */
package com.welrafen.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.R;

/**
 * 可见性ListAdapter
 */
final class SelectorListAdapter extends BaseAdapter {
    private SelectorVisibleActivity activity = null;
    private LayoutInflater inflater = null;
    
    public SelectorListAdapter(SelectorVisibleActivity act) {
        activity = act;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        // The count comes from choiceValues, so choices must be at least as long, or getView fails
        // on the last rows.
        return activity.choiceValues.length;
    }

    @Override
    public final Object getItem(int position) {
        return activity.choiceValues[position];
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SelectorViewHolder holder = null;
        // Rows are inflated once and then recycled through a SelectorViewHolder stored as the
        // view's tag.
        if(convertView == null) {
            holder = new SelectorViewHolder();
            convertView = inflater.inflate(R.layout.selector_item_layout, null);
            holder.layout = (RelativeLayout)convertView.findViewById(R.id.item_container_layout);
            holder.titleText = (TextView)convertView.findViewById(R.id.select_value_view);
            holder.checkIcon = (ImageView)convertView.findViewById(R.id.item_check_view);
            convertView.setTag(holder);
        } else {
            holder = (SelectorViewHolder)convertView.getTag();
        }
        //item背景条
        if(position == 0) {//第一个item
            holder.layout.setBackgroundResource(R.drawable.message_group_top_cap_bg9);
        } else if(position == (activity.choiceValues.length - 1)) {//最后一个item
            holder.layout.setBackgroundResource(R.drawable.message_list_bottom_cap9);
        } else {//中间的item
            holder.layout.setBackgroundResource(R.drawable.message_list_middle_cap9);
        }
        //选中/未选中
        if(activity.key.equals(activity.choices[position])) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }
        //其它
        holder.titleText.setText(activity.choiceValues[position]);
        // The listener is set on every bind, so a recycled row always reports the key of its
        // current position.
        holder.layout.setOnClickListener(new SelectorClickListener(activity, activity.choices[position]));
        return convertView;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Every row reports itself disabled, so the ListView's own item clicks never fire;
        // selection goes only through the row layout's listener.
        return false;
    }
}

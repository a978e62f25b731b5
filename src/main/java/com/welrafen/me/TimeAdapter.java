/*
 * Feeds a list of strings to a list-style view, one layout_item_time2 row per entry, and reuses
 * rows through a TimeViewHolder kept in each row's tag. The items list is held by reference, not
 * copied, so changes to it appear once the view is told to refresh.
 */
package com.welrafen.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrafen.R;

import java.util.ArrayList;

public final class TimeAdapter extends BaseAdapter {

    private ArrayList items = null;
    private Context context = null;
    private LayoutInflater inflater = null;
    
    public TimeAdapter(EditWorkingTimeActivity activity, Context context, ArrayList items){
        this.items = items;
        this.context = context;
        this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public final int getCount() {
        // A null list reports zero rows, so the view asks getItem and getView for no positions.
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TimeViewHolder holder = null;
        if (convertView == null){
            holder = new TimeViewHolder();
            convertView = inflater.inflate(R.layout.layout_item_time2, null);
            holder.text = (TextView)convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        }else{
            holder = (TimeViewHolder)convertView.getTag();
        }
        
        // Each entry is cast to CharSequence, so items must hold strings or other CharSequences.
        holder.text.setText((CharSequence) this.items.get(position));
        return convertView;
    }
}

/*
 * Feeds a list of strings to a list view, one text row per item, and reuses recycled rows through
 * a holder kept in the view tag.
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

/**
 * In school time adapter.
 */
public final class StringListAdapter2 extends BaseAdapter {
	
	/** Data array list */
	private ArrayList items = null;
    /** Context */
    private Context context = null;
    /** Layout inflater */
	private LayoutInflater inflater = null;
	
    /**
     * Constructor.
     * 
     * @param activity : Parent.
     * @param context : Context.
     * @param list : Data array list.
     */
    public StringListAdapter2(final EditInschoolTimeActivity activity, final Context context, final ArrayList list) {
    	// The list is kept by reference, so later changes to it appear after notifyDataSetChanged.
    	items = list;
        this.context = context;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
	public final int getCount() {
		// A null list counts as empty, so getItem and getView are never asked for a position.
		return items != null ? items.size() : 0;
	}

	@Override
	public final Object getItem(final int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {
		TextHolder holder = null;
		if (convertView == null) {
			holder = new TextHolder();
			convertView = inflater.inflate(R.layout.adapter_text_item, null);
			holder.textView = (TextView)convertView.findViewById(R.id.adapter_text);
			// Storing the holder as the tag lets recycled rows skip findViewById in the else
			// branch.
			convertView.setTag(holder);
		} else {
			holder = (TextHolder)convertView.getTag();
		}
		// Each item must be a CharSequence such as a String; any other type fails this cast.
		holder.textView.setText((CharSequence)items.get(position));
		return convertView;
	}
}

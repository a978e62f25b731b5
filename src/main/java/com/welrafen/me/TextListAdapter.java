/*
 * Supplies a list view with one text row per item, turning each item into text by string
 * concatenation. A row is inflated only when no recycled view is given. Its text view is then kept
 * in a holder in the view's tag, so reused rows skip the lookup.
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

@SuppressWarnings({ "rawtypes", "unused" })
public final class TextListAdapter extends BaseAdapter {
	private ArrayList items = null;
	private Context context = null;
	private LayoutInflater inflater = null;
	@SuppressWarnings("unchecked")
	public TextListAdapter(EditBirthdayActivity activity, Context context, ArrayList msgItems) {
		super();
		this.items = msgItems;
		this.context = context;
		// The inflater is fetched once here and reused for every new row.
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final int getCount() {
		// A null list is reported as empty, so the list shows no rows instead of failing.
		return (items!=null?items.size():0);
	}

	@Override
	public final Object getItem(int index) {
		// The index must lie between 0 and getCount() - 1.
		return items.get(index);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder = null;
		if(convertView==null) {
			holder = new ViewHolder2(this);
			// Inflated with a null parent, so the row's layout parameters come from the list when
			// it is attached.
			convertView = inflater.inflate(R.layout.textlist_message, null);
			holder.text = (TextView)convertView.findViewById(R.id.textlist_messSes);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder2)convertView.getTag();
		}
		// Concatenating with "" shows a null item as the text "null" instead of throwing.
		holder.text.setText(items.get(position)+"");
		return convertView;
	}
}

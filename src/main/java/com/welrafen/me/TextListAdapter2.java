/*
 * Shows a list of strings as single-text rows and reuses row views through a view holder. A null
 * list gives zero rows, and the first constructor argument is not used.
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
 * Controls to build up the views of time list.
 * 
 */
public final class TextListAdapter2 extends BaseAdapter {
	private ArrayList items = null;
	private Context context = null;
	private LayoutInflater inflater = null;

	public TextListAdapter2(EditInschoolTimeActivity editInSchoolTime,
			Context context, ArrayList items) {
		super();
		this.items = items;
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final int getCount() {
		// Only getCount guards against null. getItem and getView rely on being called just for
		// positions below this count.
		return items != null ? items.size() : 0;
	}

	@Override
	public final Object getItem(final int index) {
		return items.get(index);
	}

	@Override
	public final long getItemId(final int index) {
		return index;
	}

	@Override
	public final View getView(final int index, View view, final ViewGroup parent) {
		TextViewHolder holder;
		if (view == null) {
			holder = new TextViewHolder();
			view = inflater.inflate(R.layout.item_text_list2, null);
			holder.text = (TextView) view.findViewById(R.id.text_view);
			view.setTag(holder);
		} else {
			holder = (TextViewHolder) view.getTag();
		}
		// Each element is cast to CharSequence, so items must hold strings or other CharSequences.
		// Any other type throws ClassCastException.
		holder.text.setText((CharSequence) items.get(index));
		return view;
	}
}

/*
 * Binds a list of CountryCode entries to rows, one per entry, using the list position as the item
 * id. getView fills each row and asks the optional indexer whether the row starts a section; until
 * setIndexer supplies one, no letter header is shown.
 */
package com.welrafen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrafen.R;
import com.welrafen.bean.CountryCode;

import java.util.ArrayList;

/**
 * Country list of CountryCodeActivity: name and region code a row; the first row of each letter
 * shows that letter, as the indexer built on the same sorted cursor gives it.
 */
public final class CountryAdapter extends BaseAdapter {

	private Context context = null;
	private ArrayList<CountryCode> items = null;
	/**
	 * Stays null until setIndexer is called; its positions must match indexes into items.
	 */
	private AlphabetIndexer indexer = null;

	public CountryAdapter(Context context, ArrayList<CountryCode> items) {
		this.context = context;
		this.items = items;
	}

	public final void setIndexer(AlphabetIndexer indexer) {
		this.indexer = indexer;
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
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A view is inflated only when none is passed in for reuse, so every field below is
			// set again on each call.
			convertView = View.inflate(context, R.layout.item_country_code, null);
		}
		TextView letterView = (TextView) convertView.findViewById(R.id.country_letter);
		TextView nameView = (TextView) convertView.findViewById(R.id.country);
		TextView codeView = (TextView) convertView.findViewById(R.id.country_code);
		CountryCode item = items.get(position);
		nameView.setText(item.getName());
		codeView.setText("+" + item.getRegionCode());
		int section = indexer == null ? -1 : indexer.getSectionForPosition(position);
		// The header shows only at a section's first position: if section 2 starts at position 7,
		// row 7 shows its letter and row 8 hides it.
		if (section >= 0 && indexer.getPositionForSection(section) == position) {
			letterView.setText(String.valueOf(indexer.getSections()[section]));
			letterView.setVisibility(View.VISIBLE);
		} else {
			// Hiding is needed because a reused view may still show an earlier row's header.
			letterView.setVisibility(View.GONE);
		}
		return convertView;
	}
}

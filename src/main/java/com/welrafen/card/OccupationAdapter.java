/*
 * Lists a user's occupations as non-clickable rows showing company, position and work period, with
 * the last row given a bottom-edge background.
 */
package com.welrafen.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.R;
import com.welrafen.model.OccupationInfo;

import java.util.ArrayList;

public final class OccupationAdapter extends BaseAdapter {
	private Context context = null;
	
	private ArrayList items = null;
	
	public OccupationAdapter(Context context, ArrayList items) {
		super();
		this.context = context;
		this.items = items;
	}

	public final int getCount() {
		return this.items.size();
	}

	public final Object getItem(int position) {
		return this.items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		OccupationViewHolder holder = null;
		
		if (convertView == null) {
			holder = new OccupationViewHolder();
			
			convertView = View.inflate(this.context, R.layout.occupation_cell, null);
			holder.container = (RelativeLayout) convertView.findViewById(R.id.card_cell_container);
			holder.name = (TextView) convertView.findViewById(R.id.occupation_cell_company);
			holder.position = (TextView) convertView.findViewById(R.id.occupation_cell_position);
			holder.period = (TextView) convertView.findViewById(R.id.occupation_cell_period);
			
			convertView.setTag(holder);
		} else {
			holder = (OccupationViewHolder) convertView.getTag();
		}
				
		OccupationInfo model = (OccupationInfo) this.items.get(position);
		
		// The size check always holds once a row is bound. A single occupation is itself the last
		// row and gets the bottom shape, and every other row gets the middle one.
		if (this.items.size() > 0 && position == (this.items.size() - 1)) {
			holder.container.setBackgroundResource(R.drawable.label_selectbox_bottom);
		} else {		
			holder.container.setBackgroundResource(R.drawable.label_selectbox_mid);
		} 
		
		holder.name.setText(model.getCompany());
		holder.position.setText(model.getPosition());
		// The period joins start and end with a dash, and a null side becomes empty: start "a"
		// with a null end gives "a-", and both null give "-".
		holder.period.setText((model.getWorkStart() == null ? "" : model.getWorkStart()) + "-" + (model.getWorkEnd() == null ? "" : model.getWorkEnd()));
		
		return convertView;
	}

	/**
	 * Rows are disabled, so the list does not highlight them or report taps on them.
	 */
	public final boolean isEnabled(int position) {
		return false;
	}
}

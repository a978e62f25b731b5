/*
 * Shows up to four avatar cells as a preview strip. Each tap goes to a listener that decides where
 * to navigate from this adapter's source, detail and group fields. setSource must be called before
 * a tap for any navigation to happen.
 */
package com.welrafen.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welrafen.R;
import com.welrafen.model.GroupInfo;
import com.welrafen.model2.UserProfile;

import java.util.ArrayList;

public final class CardPreviewAdapter extends BaseAdapter {
	Context context = null;
	
	private ArrayList items = null;
	
	UserProfile detail = null;
	
	GroupInfo group = null;
	
	String source = null;
	
	public CardPreviewAdapter(Context context, ArrayList items, GroupInfo group) {
		super();
		this.context = context;
		this.items = items;
		this.group = group;
	}
	
	public final void setSource(String source) {
		this.source = source;
	}

	public final int getCount() {
		// Caps the strip at four cells: seven items give 4, two items give 2.
		return (this.items.size() <= 4 ? this.items.size() : 4);
	}

	public final Object getItem(int position) {
		return this.items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		AvatarHolder holder = null;
				
		if (convertView == null) {
			holder = new AvatarHolder();
			
			convertView = View.inflate(this.context, R.layout.avatar_cell, null);			
			holder.avatar = (ImageView) convertView.findViewById(R.id.card_cell_avatar);			
			
			convertView.setTag(holder);
		} else {
			holder = (AvatarHolder) convertView.getTag();
		}
			
		// A new listener is attached on every bind, whether the cell is fresh or recycled.
		holder.avatar.setOnClickListener(new CardPreviewClickListener(this));
				
		return convertView;
	}

	/**
	 * Cells are not selectable as list items; only the avatar's own click listener reacts.
	 */
	public final boolean isEnabled(int position) {
		return false;
	}
}

/*
 * Binds Item objects to conversation rows and reuses inflated rows through a holder kept in each
 * row's tag. An item whose note is "Y" counts as selected and gets a pressed background with a
 * visible title view. Other items get a selector background with the title hidden. Each bind
 * attaches a new ConversationClickListener, which writes the notes in the shared conversations
 * list and then calls notifyDataSetChanged, so the list is state owned jointly by the two classes.
 */
package com.welrafen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.R;
import com.welrafen.data2.Item;
import com.app.base.lib.util.ImageUtils;

import java.util.ArrayList;

public final class ConversationListAdapter extends BaseAdapter {
	private Context context = null;
	/**
	 * Package-visible because ConversationClickListener reads its size and rewrites the notes of
	 * its Item elements.
	 */
	ArrayList conversations = null;
	/**
	 * Called by ConversationClickListener on every tap. When it is null, a tap only moves the
	 * selection mark.
	 */
	ConversationSelectedListener listener = null;
	
	public ConversationListAdapter(Context context, ArrayList conversations) {
		this.context = context;
		this.conversations = conversations;
	}
	
	public final void setListener(ConversationSelectedListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final int getCount() {
		return conversations.size();
	}

	@Override
	public final Object getItem(int position) {
		return conversations.get(position);
	}

	@Override
	public final long getItemId(int id) {
		return id;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// An ImageUtils instance serves as the row holder. It is created once for each inflated
		// row and read back from the tag when a recycled row is passed in.
		ImageUtils holder = null;
		if (convertView == null) {
			holder = new ImageUtils();
			convertView = View.inflate(context, R.layout.item_conversation_list, null);
			holder.layout = (RelativeLayout) convertView.findViewById(R.style.view_container);
			holder.footerView = (TextView) convertView.findViewById(R.style.view_footer_view);
			holder.titleView = (TextView) convertView.findViewById(R.style.view_title_view_2);
			holder.subtitleView = (TextView) convertView.findViewById(R.style.view_subtitle_view);
			convertView.setTag(holder);
		} else {
			holder = (ImageUtils)convertView.getTag();
		}

		Item conversation = (Item)conversations.get(position);
		
		// The background depends on where the row sits: first, last or middle. With 3 items,
		// position 0 takes the first-row drawable, position 2 the last-row one and position 1 the
		// middle one.
		if (conversation.getNote() != null && conversation.getNote().equals("Y")) {
			if (conversations.size() > 0) {
				if (position == 0) {
					holder.layout.setBackgroundResource(R.drawable.twoline_arrow_01_pressed_78);
				} else if (position == conversations.size() - 1) {
					holder.layout.setBackgroundResource(R.drawable.oneline_arrow_02_pressed_78);
				} else {
					holder.layout.setBackgroundResource(R.drawable.oneline_arrow_01_pressed_78);
				}
			} else {
				holder.layout.setBackgroundResource(R.drawable.twoline_arrow_02_pressed_78);
			}
			holder.titleView.setVisibility(View.VISIBLE);
		} else {
			if (conversations.size() > 0) {
				if (position == 0) {
					holder.layout.setBackgroundResource(R.drawable.selector_twoline_arrow_01_78);
				} else if (position == conversations.size() - 1) {
					holder.layout.setBackgroundResource(R.drawable.selector_oneline_arrow_02_78);
				} else {
					holder.layout.setBackgroundResource(R.drawable.selector_oneline_arrow_01_78);
				}
			} else {
				holder.layout.setBackgroundResource(R.drawable.selector_twoline_arrow_02_78);
			}
			holder.titleView.setVisibility(View.INVISIBLE);
		}
		
		// A new listener on every bind captures this row's current position and item, so a
		// recycled row does not act on the item it showed before.
		holder.layout.setOnClickListener(new ConversationClickListener(this, position, conversation));
		
		if (conversation.getNote() != null && conversation.getNote().equals("Y")) {
			holder.titleView.setVisibility(View.VISIBLE);
		} else {
			holder.titleView.setVisibility(View.INVISIBLE);
		}
		holder.subtitleView.setText(conversation.getUrl());
		
		// The badge shows the item's width plus height. Any sum above 99 gets a trailing "+", so
		// 60 + 50 shows "110+" and 3 + 2 shows "5". A sum of zero or less hides the badge and
		// clears its text.
		int count = conversation.getWidth() + conversation.getHeight();
		if (count > 0) {
			String text = (count > 99) ? count + "+" : count + "";
			holder.footerView.setText(text);
			holder.footerView.setVisibility(View.VISIBLE);
		} else {
			holder.footerView.setVisibility(View.INVISIBLE);
			holder.footerView.setText("");
		}

		return convertView;
	}
}

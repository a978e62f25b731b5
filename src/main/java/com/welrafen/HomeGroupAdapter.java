/*
 * Adapts BodyTabActivity's groupList of Contact rows for the home group list, reading the
 * activity's list on each call so a rebuilt list appears after notifyDataSetChanged. Each row
 * shows the contact's phone field as text, and mail "true" marks the selected row with a selected
 * background and a visible badge. Row 0 is drawn as the home entry with a home icon and
 * single-item backgrounds; other rows use middle-item backgrounds and no icon. Taps on a row's
 * layout go to a BodyTabClickListener built with the activity, contact and position.
 */
package com.welrafen;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.data2.Contact;

final class HomeGroupAdapter extends BaseAdapter {

	private BodyTabActivity activity = null;

	private LayoutInflater inflater = null;

	/**
	 * The inflater comes from baseContext while drawables come from the activity's resources.
	 */
	public HomeGroupAdapter(BodyTabActivity bodyTabActivity, Context baseContext) {

		this.activity = bodyTabActivity;

		this.inflater = (LayoutInflater) baseContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public final int getCount() {
		return activity.groupList.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.groupList.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Ids are plain positions, so they change whenever the list is rebuilt.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		GroupViewHolder viewHolder = null;

		// Rows are recycled through a GroupViewHolder kept as the view's tag, so each branch below
		// sets background, icon and badge explicitly to clear what a reused row last showed.
		if (convertView == null) {

			viewHolder = new GroupViewHolder(this, (byte) 0);

			convertView = inflater.inflate(R.layout.body_home_list_item, null);

			viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.body_home_item_bg_layout);

			viewHolder.badgeView = (TextView) convertView.findViewById(R.id.body_home_item_badge_view);

			viewHolder.nameView = (TextView) convertView.findViewById(R.id.body_home_item_name_view);

			convertView.setTag(viewHolder);

		} else {

			viewHolder = (GroupViewHolder) convertView.getTag();

		}

		Contact contact = activity.groupList.get(position);

		if (position == 0) {

			if (contact.getMail() != null && contact.getMail().equals("true")) {

				viewHolder.layout.setBackgroundResource(R.drawable.list_item_single_selected_bg);

			} else {

				viewHolder.layout.setBackgroundResource(R.drawable.list_item_single_normal_bg);

			}

			Drawable drawable = activity.getResources().getDrawable(R.drawable.body_home_list_home_icon);

			// setCompoundDrawables uses the drawable's existing bounds, so they are first set to
			// its minimum size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

			viewHolder.nameView.setCompoundDrawables(drawable, null, null, null);

		} else {

			if (contact.getMail() != null && contact.getMail().equals("true")) {

				viewHolder.layout.setBackgroundResource(R.drawable.list_item_middle_selected_bg);

			} else {

				viewHolder.layout.setBackgroundResource(R.drawable.list_item_middle_normal_bg);

			}

			viewHolder.nameView.setCompoundDrawables(null, null, null, null);

		}

		if (contact.getMail() != null && contact.getMail().equals("true")) {

			viewHolder.badgeView.setVisibility(View.VISIBLE);

		} else {

			// INVISIBLE rather than GONE keeps the badge's space, so row text stays aligned
			// whether or not the row is selected.
			viewHolder.badgeView.setVisibility(View.INVISIBLE);

		}

		viewHolder.nameView.setText(contact.getPhone());

		// A new listener on each bind captures this row's contact and position, replacing the one
		// from the view's previous use.
		viewHolder.layout.setOnClickListener(new BodyTabClickListener(activity, contact, position));

		return convertView;

	}

}

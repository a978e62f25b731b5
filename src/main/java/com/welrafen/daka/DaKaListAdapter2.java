/*
 * Shows a list of OccupationInfo entries, one row per entry, with a check icon on the selected
 * row. getView inflates a row or reuses a recycled one through DaKaItemViewHolder. It picks a
 * rounded background from the row's position and shows either company and service text or an empty
 * hint. Each bound row gets a SelectClickListener, which rewrites selectedPosition and refreshes
 * the list. It also gets an EditOccupationClickListener, which opens the editor for a result
 * tagged with requestCode. Both listeners read this adapter's package-private fields directly.
 */
package com.welrafen.daka;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.R;
import com.welrafen.model.OccupationInfo;

import java.util.ArrayList;

/**
 * 约户列表适配器
 *
 */
public final class DaKaListAdapter2 extends BaseAdapter {

	Context context = null;
	/**
	 * Raw list held by reference, not copied; getView casts each element to OccupationInfo, so any
	 * other element type fails when its row is drawn.
	 */
	private ArrayList items = null;
	/**
	 * Index of the checked row, compared with position in getView; -1 means nothing is checked.
	 */
	int selectedPosition = -1;
	/**
	 * Passed to startActivityForResult by EditOccupationClickListener so the host activity can
	 * recognise the editor's result.
	 */
	int requestCode = 0;
	SelectionListener selectionListener = null;

	public DaKaListAdapter2 (Context context, ArrayList list, int selected, int code) {
		super();

		this.context = context;
		this.items = list;
		this.selectedPosition = selected;
		this.requestCode = code;
	}

	public final void setSelectionListener (SelectionListener listener) {
		this.selectionListener = listener;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem (int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId (int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public final View getView (int position, View convertView, ViewGroup parent) {

		DaKaItemViewHolder viewHolder = null;
		// A recycled row already carries its holder as a tag, so the findViewById lookups run only
		// for freshly inflated rows.
		if (convertView == null) {
			viewHolder = new DaKaItemViewHolder();
			convertView = View.inflate(context, R.layout.list_item_daka_occupation, null);
			viewHolder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.list_item_root_layout);
			viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.list_item_check_icon);
			viewHolder.emptyText = (TextView) convertView.findViewById(R.id.list_item_empty_text);
			viewHolder.detailLayout = (RelativeLayout) convertView.findViewById(R.id.list_item_occupation_layout);
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.list_item_title_text);
			viewHolder.subtitleText = (TextView) convertView.findViewById(R.id.list_item_subtitle_text);
			viewHolder.editLayout = (RelativeLayout) convertView.findViewById(R.id.list_item_edit_layout);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (DaKaItemViewHolder) convertView.getTag();
		}

		OccupationInfo occupation = (OccupationInfo) items.get(position);
		// The list is drawn as one rounded block. For 3 items, row 0 gets the top shape, row 2 the
		// bottom shape and row 1 the center shape. A single item gets the fully rounded shape.
		if (items.size() > 1 && position == 0) {
			viewHolder.rootLayout.setBackgroundResource(R.drawable.shape_daka_occupation_list_item_top_blue);
		} else if (items.size() > 1 && position == items.size() - 1) {
			viewHolder.rootLayout.setBackgroundResource(R.drawable.shape_daka_occupation_list_item_bottom_blue);
		} else if (items.size() > 1) {
			viewHolder.rootLayout.setBackgroundResource(R.drawable.shape_daka_occupation_list_item_center_blue);
		} else {
			viewHolder.rootLayout.setBackgroundResource(R.drawable.shape_daka_occupation_list_item_single_blue);
		}

		if (selectedPosition == position) {
			viewHolder.checkIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.checkIcon.setVisibility(View.INVISIBLE);
		}

		// An entry with a company shows its service in gray. If the service is null or empty, it
		// shows the incomplete hint in a lighter gray. With no company, only the empty hint is
		// shown.
		if (occupation.getCompany() != null && !occupation.getCompany().equals("")) {

			if (occupation.getOccupPservice() != null && !occupation.getOccupPservice().equals("")) {
				viewHolder.emptyText.setVisibility(View.GONE);
				viewHolder.titleText.setText(occupation.getCompany());
				viewHolder.subtitleText.setText(occupation.getOccupPservice());
				viewHolder.subtitleText.setTextColor(context.getResources().getColor(R.color.text_gray));
				viewHolder.detailLayout.setVisibility(View.VISIBLE);
			} else {
				viewHolder.emptyText.setVisibility(View.GONE);
				viewHolder.titleText.setText(occupation.getCompany());
				viewHolder.subtitleText.setText(context.getResources().getString(R.string.msg_hint_incomplete));
				viewHolder.subtitleText.setTextColor(context.getResources().getColor(R.color.text_grayest));
				viewHolder.detailLayout.setVisibility(View.VISIBLE);
			}

		} else {
			// The texts are cleared as well as hidden, so a recycled row keeps nothing from the
			// entry it showed before.
			viewHolder.detailLayout.setVisibility(View.GONE);
			viewHolder.titleText.setText("");
			viewHolder.subtitleText.setText("");
			viewHolder.emptyText.setVisibility(View.VISIBLE);
		}

		// Both listeners are rebuilt on every bind because they capture the position and the
		// selected flag, which would be stale on a recycled row.
		viewHolder.rootLayout.setOnClickListener(new SelectClickListener(this, position, occupation, selectedPosition == position));
		viewHolder.editLayout.setOnClickListener(new EditOccupationClickListener(this, occupation));

		return convertView;
	}

}

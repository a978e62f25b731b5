/*
 * Shows TicketInfo items as ticket rows, reusing row views through a holder kept in each view's
 * tag. getView formats the price, shows the note and the verification badge, and picks a style by
 * admission state: state "0" can be bought, shows a remaining count and gets a
 * TicketItemClickListener that hands the ticket to the TicketCallback set through setListener;
 * state "1" is sold out and any other state is ended, and neither of those can be clicked. The
 * badge and footer get their own listeners on every bind.
 */
package com.welrafen.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.model.TicketInfo;

import java.util.ArrayList;

/**
 * Binds TicketInfo rows as ticket entries. Its fields are read as ticket data: email as price,
 * nickname as date, avatarUrl as description, signature as verify flag, phone as status, sessionId
 * and loginState as the two counts.
 */
public final class TicketListAdapter extends BaseAdapter {

	/**
	 * Package-visible so the click listeners can start activities from it.
	 */
	Context context = null;
	/**
	 * The caller's list is held, not copied, so its changes appear after notifyDataSetChanged.
	 */
	private ArrayList items = null;
	/**
	 * Read by TicketItemClickListener at click time; it may stay null.
	 */
	TicketCallback listener = null;
	
	public TicketListAdapter(Context context, ArrayList profiles) {
		
		this.context = context;
		this.items = profiles;
	}
	
	public final void setListener(TicketCallback listener) {
		
		this.listener = listener;
	}
	
	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * The position serves as the id, so ids change when items move.
	 */
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ActivityViewHolder2 viewHolder = null;  
		
        // Views are inflated and looked up only when no recycled row is given; a recycled row
        // brings its holder back through getTag, so every field below must be set again for each
        // position.
        if (convertView == null) {  
            viewHolder = new ActivityViewHolder2();
            convertView = View.inflate(context, R.layout.ticket_list_item, null);
            viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.ticket_list_item_layout);
            viewHolder.footerLayout = (RelativeLayout) convertView.findViewById(R.id.ticket_list_item_reminder_layout);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.ticket_list_item_title_text);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.ticket_list_item_date_text);
            viewHolder.addressView = (TextView) convertView.findViewById(R.id.ticket_list_item_address_text);
            viewHolder.priceView = (TextView) convertView.findViewById(R.id.ticket_list_item_price_text);
            viewHolder.statusView = (TextView) convertView.findViewById(R.id.ticket_list_item_status_text);
            viewHolder.countView = (TextView) convertView.findViewById(R.id.ticket_list_item_count_text);
            convertView.setTag(viewHolder);  
        } else {  
            viewHolder = (ActivityViewHolder2) convertView.getTag();  
        }
        
        final TicketInfo ticket = (TicketInfo) items.get(position);
        // Zero or negative, including an unparsable value that reads as 0, shows "免费" in normal
        // weight; a positive value shows the prefix string and the formatted amount in fake bold.
        final long price = ImageUtils.parseLongOrZero(ticket.getAdmissionPrice());
        
        viewHolder.titleView.setText(price <= 0 ? "免费" : context.getResources().getString(R.string.ticket_price_prefix) 
        		+ " " + ImageUtils.formatCents(price));
        viewHolder.titleView.getPaint().setFakeBoldText(price > 0);
        viewHolder.dateView.setText(ticket.getAdmissionName());
        // A null or empty note shows "无" after the label.
        viewHolder.addressView.setText("门票说明：" + (ticket.getAdmissionNote() == null || ticket.getAdmissionNote().equals("") ? "无" : ticket.getAdmissionNote()));

        // The badge shows only when the flag is exactly "1".
        if (ticket.getVerificationFlag() != null && ticket.getVerificationFlag().equals("1")) {
        	viewHolder.priceView.setVisibility(TextView.VISIBLE);
        } else {
        	viewHolder.priceView.setVisibility(TextView.GONE);
        }
        
        // Remaining is total minus passed: 150 total and 60 passed leaves 90, shown as "剩余90"; 500
        // and 100 leaves 400, which is hidden.
        final long counted = ImageUtils.parseLongOrZero(ticket.getAdmissionTotal());
        final long boughted = ImageUtils.parseLongOrZero(ticket.getPassNum());
        if (ticket.getAdmissionState() != null && ticket.getAdmissionState().equals("0")) {
        	viewHolder.titleView.setTextColor(price > 0 ? context.getResources().getColor(R.color.PaleVioletRed2) : context.getResources().getColor(R.color.Indigo));
        	viewHolder.statusView.setText(price > 0 ? context.getResources().getString(R.string.tickets_buy) : context.getResources().getString(R.string.tickets_get));
        	viewHolder.countView.setText(counted - boughted <= 100 ? "剩余" + (counted - boughted) : "");
        	// Visibility also needs a total above 0: with 0 total and 0 passed the text "剩余0" is
        	// set but stays hidden.
        	viewHolder.countView.setVisibility((counted > 0 && counted - boughted <= 100) ? TextView.VISIBLE : TextView.GONE);
        	viewHolder.itemLayout.setBackgroundResource(price > 0 ? R.drawable.ticket_item_bg_selector : R.drawable.ticket_item_free_bg_selector);
        	// Only this state gets a row click listener; the other branches clear it so a recycled
        	// row can't keep an earlier ticket's listener.
        	viewHolder.itemLayout.setOnClickListener(new TicketItemClickListener(this, ticket));
        } else if (ticket.getAdmissionState() != null && ticket.getAdmissionState().equals("1")) {
        	viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.Gainsboro));
        	viewHolder.statusView.setText(context.getResources().getString(R.string.tickets_sold_off));
        	viewHolder.countView.setVisibility(TextView.GONE);
        	viewHolder.countView.setText("");
        	viewHolder.itemLayout.setBackgroundResource(R.drawable.ticket_item_disableon_bg);
        	viewHolder.itemLayout.setOnClickListener(null);
        } else {
        	viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.Gainsboro));
        	viewHolder.statusView.setText(context.getResources().getString(R.string.tickets_activity_ended));
        	viewHolder.countView.setVisibility(TextView.GONE);
        	viewHolder.countView.setText("");
        	viewHolder.itemLayout.setBackgroundResource(R.drawable.ticket_item_disableon_bg);
        	viewHolder.itemLayout.setOnClickListener(null);
        }

        // New listener objects are made on each bind: the badge opens the verify-flag screen and
        // the footer's clicks are taken by a listener that does nothing.
        viewHolder.priceView.setOnClickListener(new VerifyFlagClickListener(this));
        viewHolder.footerLayout.setOnClickListener(new NoOpClickListener(this));
        
        return convertView;
	}

	@Override
	public final boolean isEnabled(int position) {
		// Returning false for every row turns off the list's own selection and item clicks,
		// leaving the row listeners set in getView.
		return false;
	}
}

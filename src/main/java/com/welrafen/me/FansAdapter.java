/*
 * Adapts MeetFansFragment.fans to list rows showing a meeting's time, subject, address, confirmed
 * count and a new-reply badge. Clicking a row opens its detail through ItemClickListener. Inflated
 * rows are reused through a ViewHolder3 stored in the view's tag. The fragment's tasks own and
 * fill the list and call notifyDataSetChanged after each change.
 */
package com.welrafen.me;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.model.DakaReplyItem;

final class FansAdapter extends BaseAdapter {
    MeetFansFragment fragment;

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return fragment.fans.size();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return fragment.fans.get(position);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable across list changes.
        return position;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder3 holder = null;
        // The cast assumes every element of fans is a DakaReplyItem.
        DakaReplyItem dakaItem = (DakaReplyItem) fragment.fans.get(position);

        // A row is inflated only when there is no recycled view. The holder is stored as the tag,
        // so later binds skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(
                    R.layout.list_item_me_biged_theme, null);
            holder = new ViewHolder3(this);
            holder.timeView = (TextView) convertView.findViewById(R.id.user_meet_daka_time);
            holder.themeView = (TextView) convertView.findViewById(R.id.user_meet_daka_theme);
            holder.addressView = (TextView) convertView.findViewById(R.id.user_meet_daka_address);
            holder.sureNumView = (TextView) convertView.findViewById(R.id.userAccept);
            holder.newNumView = (TextView) convertView.findViewById(R.id.newReplyNumberView);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.user_bigka_item);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder3) convertView.getTag();

        }

        // A new_num of 0 or less hides the badge, 1 to 99 shows the number as given, and for
        // example 120 shows "99+". A non-numeric value throws NumberFormatException.
        if (Integer.parseInt(dakaItem.getNewNum()) > 0) {
            if (Integer.parseInt(dakaItem.getNewNum()) > 99) {
                holder.newNumView.setText("99+");

            } else {
                holder.newNumView.setText(dakaItem.getNewNum());

            }
            holder.newNumView.setVisibility(View.VISIBLE);
        } else {
            holder.newNumView.setVisibility(View.GONE);
        }

        holder.themeView.setText(dakaItem.getSubjectName());
        holder.addressView.setText(dakaItem.getMeetAddress());
        holder.sureNumView.setText(dakaItem.getSureNum());
        // Appending "000" to the digit string scales it by 1000 before formatting; for example,
        // "1500000000" becomes "1500000000000".
        holder.timeView.setText(ImageUtils.formatDateMillis(dakaItem.getMeetTime() + "000",
                "yyyy.MM.dd HH:mm"));

        // A fresh listener is set on every bind, so a recycled row always opens the item it
        // currently shows.
        holder.itemLayout.setOnClickListener(new ItemClickListener(this, dakaItem));

        return convertView;
    }

    FansAdapter(MeetFansFragment meetFansFragment) {

        fragment = meetFansFragment;
    }

}

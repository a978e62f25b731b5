/*
 * Binds MyEventActivity's event list to rows, reading activity.items on every call instead of
 * keeping a copy, so the activity must change that list and then notify the adapter. Each row
 * shows a thumbnail, title, formatted start time, organizer and a joined place text, and its icons
 * turn grey once the server time is past the event's end. Thumbnails come from a soft-reference
 * bitmap cache shared through activity.cache and are decoded from the pictures directory on a
 * miss. Clicks go to per-row listeners on the row layout and the ticket button, not to the list
 * itself.
 */
package com.welrafen.me;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.R;
import com.welrafen.model.EventItem2;
import com.welrafen.util.DateUtils;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;

final class EventListAdapter extends BaseAdapter {

    private MyEventActivity activity;
    private LayoutInflater inflater = null;

    /**
     * Target thumbnail size in pixels, half of 120 by 84 density-independent units, set once in
     * the constructor.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;

    public EventListAdapter(MyEventActivity activity) {
        this.activity = activity;
        this.inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The product is truncated before halving: with density 1.5, 120*1.5 = 180 gives 90 and
        // 84*1.5 = 126 gives 63.
        imageWidth = (int) (120 * activity.density) / 2;
        imageHeight = (int) (84 * activity.density) / 2;
    }

    @Override
    public final int getCount() {
        return activity.items.size();
    }

    @Override
    public final Object getItem(final int position) {
        return activity.items.get(position);
    }

    /**
     * No row is ever enabled, so the ListView fires no item clicks itself; the layout and button
     * listeners set in getView take them instead.
     */
    @Override
    public final boolean isEnabled(final int position) {
        return false;
    }

    @Override
    public final long getItemId(final int pos) {
        return pos;
    }

    @Override
    public final View getView(final int pos, View v, final ViewGroup viewGroup) {
        EventItemHolder holder = null;
        // A row is inflated and its child views cached in a holder only when no recycled view is
        // supplied; a recycled view already carries its holder as its tag.
        if (v == null) {
            holder = new EventItemHolder();
            v = this.inflater.inflate(R.layout.event_item, null);
            holder.layout = (RelativeLayout) v
                    .findViewById(R.id.event_item_layout);
            holder.image = (ImageView) v.findViewById(R.id.image);
            holder.title = (TextView) v.findViewById(R.id.title);
            holder.time = (TextView) v.findViewById(R.id.time);
            holder.summary = (TextView) v.findViewById(R.id.summary);
            holder.organizer = (TextView) v.findViewById(R.id.organizer);
            holder.detailButton = (TextView) v
                    .findViewById(R.id.ticket_detail_button);

            v.setTag(holder);
        } else {
            holder = (EventItemHolder) v.getTag();
        }

        EventItem2 item = (EventItem2) activity.items.get(pos);

        // The literal string "null" counts as a missing image, as do null and the empty string,
        // and the default icon is shown for all three.
        if (item.getImage() == null || item.getImage().equals("")
                || item.getImage().equals("null")) {
            holder.image.setImageDrawable(activity.getResources().getDrawable(
                    R.drawable.event_default_icon));
        } else {
            // A cache hit needs an entry whose soft reference still holds a bitmap that is not
            // recycled; otherwise the file is decoded again.
            if (activity.cache.get(item.getImage()) != null
                    && activity.cache.get(item.getImage()).get() != null
                    && !activity.cache.get(item.getImage()).get()
                            .isRecycled()) {
                holder.image.setImageBitmap(activity.cache
                        .get(item.getImage()).get());
            } else {
                SoftReference<Bitmap> softRef = com.app.base.lib.util.ImageUtils
                        .decodeCenterCroppedPadded(StoragePaths.picturesDir
                                + item.getImage(), imageWidth, imageHeight);
                // The reference is stored even when decoding failed, and a null or cleared entry
                // just fails the hit test above next time, so the decode is retried.
                activity.cache.put(item.getImage(), softRef);
                if (softRef == null || softRef.get() == null
                        || softRef.get().isRecycled()) {
                    holder.image.setImageDrawable(activity.getResources()
                            .getDrawable(R.drawable.event_default_icon));
                } else {
                    holder.image.setImageBitmap(softRef.get());
                }
            }
        }
        holder.title.setText(item.getTitle());
        holder.time.setText(DateUtils.formatTimestamp(item.getStartTime(),
                "yyyy-MM-dd HH:mm"));
        holder.organizer.setText("主办方：" + item.getGroupName());
        // These start empty, so a null or "null" province, city or address adds nothing to the
        // summary.
        String place = "";
        String detail = "";
        String remark = "";
        if (item.getProvince() != null && !item.getProvince().equals("null")) {
            place = item.getProvince();
        }
        if (item.getCity() != null && !item.getCity().equals("null")) {
            detail = item.getCity();
        }
        if (item.getAddress() != null && !item.getAddress().equals("null")) {
            remark = item.getAddress();
        }
        // Province is dropped when it equals the city: province A, city A and address B give AB,
        // not AAB.
        if (place.equals(detail)) {
            place = "";
        }
        holder.summary.setText((place + detail + remark));

        // not started or still running: normal icons; finished: greyed icons
        if (Long.parseLong(item.getServerTime()) < Long.parseLong(item
                .getStartTime())) {
            // Both times must parse as longs, or Long.parseLong throws NumberFormatException and
            // the row fails to bind.
            Drawable drawable = activity.getResources().getDrawable(
                    R.drawable.event_time_icon);
            // setCompoundDrawables draws nothing for a drawable with empty bounds, so each icon
            // first gets its minimum size as bounds.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            holder.time.setCompoundDrawables(drawable, null, null, null);
            Drawable drawable2 = activity.getResources()
                    .getDrawable(R.drawable.event_address_icon);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
                    drawable2.getMinimumHeight());
            holder.summary.setCompoundDrawables(drawable2, null, null, null);
            Drawable drawable3 = activity.getResources()
                    .getDrawable(R.drawable.event_org_icon);
            drawable3.setBounds(0, 0, drawable3.getMinimumWidth(),
                    drawable3.getMinimumHeight());
            holder.organizer.setCompoundDrawables(drawable3, null, null, null);
        } else if (Long.parseLong(item.getServerTime()) <= Long.parseLong(item
                .getEndTime())) {
            // A server time equal to the end time still counts as running and keeps the normal
            // icons.
            Drawable drawable = activity.getResources().getDrawable(
                    R.drawable.event_time_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            holder.time.setCompoundDrawables(drawable, null, null, null);
            Drawable drawable2 = activity.getResources()
                    .getDrawable(R.drawable.event_address_icon);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
                    drawable2.getMinimumHeight());
            holder.summary.setCompoundDrawables(drawable2, null, null, null);
            Drawable drawable3 = activity.getResources()
                    .getDrawable(R.drawable.event_org_icon);
            drawable3.setBounds(0, 0, drawable3.getMinimumWidth(),
                    drawable3.getMinimumHeight());
            holder.organizer.setCompoundDrawables(drawable3, null, null, null);
        } else {
            Drawable drawable = activity.getResources().getDrawable(
                    R.drawable.event_passed_time_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            holder.time.setCompoundDrawables(drawable, null, null, null);
            Drawable drawable2 = activity.getResources().getDrawable(
                    R.drawable.event_passed_address_icon);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
                    drawable2.getMinimumHeight());
            holder.summary.setCompoundDrawables(drawable2, null, null, null);
            Drawable drawable3 = activity.getResources().getDrawable(
                    R.drawable.event_passed_org_icon);
            drawable3.setBounds(0, 0, drawable3.getMinimumWidth(),
                    drawable3.getMinimumHeight());
            holder.organizer.setCompoundDrawables(drawable3, null, null, null);
        }

        // New listeners are attached on every bind, so a recycled row always acts on the item now
        // at this position.
        holder.layout.setOnClickListener(new MyEventDetailsClickListener(
                activity, item));
        holder.detailButton.setOnClickListener(new MyEventTicketClickListener(
                activity, item));

        return v;
    }
}

/*
 * Binds the EventActivity's eventList to rows of an event list, and caches each row's child views
 * in a ViewHolder2. getView fills in each row's title, start time, address and organizer. It loads
 * the thumbnail through the activity's itemMap soft-reference cache and picks icon sets by
 * comparing the item's server time with its start and end times. A click on a row goes to an
 * EventItemClickListener for that item. The adapter keeps no list of its own: count and items come
 * straight from activity.eventList, so replacing that list changes what is shown at the next
 * redraw.
 */
package com.welrafen.home;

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
import com.app.base.lib.util.ImageUtils;

import java.lang.ref.SoftReference;

final class DynamicListAdapter2 extends BaseAdapter {
    private EventActivity activity;
    private LayoutInflater inflater = null;
    /**
     * Thumbnail target size in pixels, computed once from screen density in the constructor.
     */
    private int imageWidth, imageHeight;

    @Override
    public final int getCount() {
        // Reads the activity's current list on every call; no copy is held.
        return activity.eventList.size();
    }
    
    @Override
    public final Object getItem(int position) {
        return activity.eventList.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position serves as the id, so ids shift if items are inserted or removed.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 viewHolder = null;

        // A new row inflates the layout and stores its views in a ViewHolder2 tag; a recycled row
        // reuses that holder, so every view below must be set on each call or it keeps the
        // previous item's content.
        if (convertView == null) {
            viewHolder = new ViewHolder2(this);
            convertView = inflater.inflate(R.layout.item_dynamic_list2, null);
            viewHolder.layout = (RelativeLayout) convertView
                    .findViewById(R.id.event_layout);
            viewHolder.icon = (ImageView) convertView
                    .findViewById(R.id.event_imageview);
            viewHolder.titleView = (TextView) convertView
                    .findViewById(R.id.event_title_textview);
            viewHolder.timeView = (TextView) convertView
                    .findViewById(R.id.event_time_textview);
            viewHolder.stateView = (TextView) convertView
                    .findViewById(R.id.event_state_textview);
            viewHolder.organizerView = (TextView) convertView
                    .findViewById(R.id.event_organizer_textview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) convertView.getTag();
        }

        EventItem2 item = activity.eventList
                .get(position);

        // An image name that is null, empty or the literal text "null" gets the default
        // placeholder.
        if (item.getImage() != null && !item.getImage().equals("")
                && !item.getImage().equals("null")) {
            // The cache is refilled when there is no entry, the soft reference was cleared, or the
            // bitmap was recycled; the file path is StoragePaths.picturesDir plus the image name,
            // center-cropped to imageWidth by imageHeight.
            if ((activity.itemMap.get(item.getImage()) == null)
                    || (activity.itemMap.get(item.getImage()).get() == null)
                    || (activity.itemMap.get(item.getImage()).get().isRecycled())) {
                SoftReference<Bitmap> reference = ImageUtils
                        .decodeCenterCroppedPadded(StoragePaths.picturesDir
                                + item.getImage(), imageWidth,
                                imageHeight);
                // The reference is stored before it is checked, so a failed decode still leaves an
                // entry; its null or empty reference fails the test above next time, and decoding
                // is tried again.
                activity.itemMap.put(item.getImage(),
                        reference);
                if ((reference != null) && (reference.get() != null)
                        && (!reference.get().isRecycled())) {
                    viewHolder.icon.setImageBitmap(reference.get());
                } else {
                    viewHolder.icon.setImageDrawable(activity.getResources()
                            .getDrawable(R.drawable.list_default_image_126));
                }
            } else {
                // Cache hit: the cached bitmap passed all three checks above.
                viewHolder.icon.setImageBitmap(activity.itemMap
                        .get(item.getImage()).get());
            }
        } else {
            viewHolder.icon
                    .setImageDrawable(activity.getResources()
                            .getDrawable(R.drawable.list_default_image_126));
        }
        viewHolder.titleView.setText(item.getTitle());
        // The start timestamp is shown as yyyy-MM-dd HH:mm via DateUtils.formatTimestamp.
        viewHolder.timeView.setText(DateUtils.formatTimestamp(
                item.getStartTime(), "yyyy-MM-dd HH:mm"));
        
        viewHolder.stateView.setText(item.getAddress());
        viewHolder.organizerView.setText("主办方："
                + item.getGroupName());

        // Server, start and end times must be decimal strings, or Long.parseLong throws
        // NumberFormatException. Before the start the row gets the recent time and address icons
        // and the pressed host icon; for example serverTime 100 with start 200 takes this branch,
        // while start 50 with end 150 takes the next one.
        if (Long.parseLong(item.getServerTime()) < Long.parseLong(item
                .getStartTime())) {
            Drawable drawable = activity.getResources().getDrawable(
                    R.drawable.ic_event_recent_time_21);
            // setCompoundDrawables draws with the bounds already set on the drawable, so without
            // setBounds the icon would have zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                    .getMinimumHeight()); // 设置边界
            viewHolder.timeView.setCompoundDrawables(drawable, null, null, null);

            drawable = activity.getResources().getDrawable(
                    R.drawable.ic_event_recent_address_21);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                    .getMinimumHeight()); // 设置边界
            viewHolder.stateView
                    .setCompoundDrawables(drawable, null, null, null);

            drawable = activity.getResources().getDrawable(
                    R.drawable.ic_event_host_pressed_21);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                    .getMinimumHeight()); // 设置边界
            viewHolder.organizerView.setCompoundDrawables(drawable, null, null,
                    null);
        } else if (Long.parseLong(item.getServerTime()) <= Long
                .parseLong(item.getEndTime())) {
            // From start to end inclusive, the same three icons as the upcoming case are used.
            Drawable drawable = activity.getResources().getDrawable(
                    R.drawable.ic_event_recent_time_21);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                    .getMinimumHeight()); // 设置边界
            viewHolder.timeView.setCompoundDrawables(drawable, null, null, null);

            drawable = activity.getResources().getDrawable(
                    R.drawable.ic_event_recent_address_21);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                    .getMinimumHeight()); // 设置边界
            viewHolder.stateView
                    .setCompoundDrawables(drawable, null, null, null);

            drawable = activity.getResources().getDrawable(
                    R.drawable.ic_event_host_pressed_21);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                    .getMinimumHeight()); // 设置边界
            viewHolder.organizerView.setCompoundDrawables(drawable, null, null,
                    null);
        } else {
            // After the end time the row switches to the passed time and address icons and the
            // normal host icon.
            Drawable drawable = activity.getResources().getDrawable(
                    R.drawable.ic_event_passed_time_21);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                    .getMinimumHeight()); // 设置边界
            viewHolder.timeView.setCompoundDrawables(drawable, null, null, null);

            drawable = activity.getResources().getDrawable(
                    R.drawable.ic_event_passed_address_21);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                    .getMinimumHeight()); // 设置边界
            viewHolder.stateView
                    .setCompoundDrawables(drawable, null, null, null);

            drawable = activity.getResources().getDrawable(
                    R.drawable.ic_event_host_normal_21);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                    .getMinimumHeight()); // 设置边界
            viewHolder.organizerView.setCompoundDrawables(drawable, null, null,
                    null);
        }

        // A fresh listener is attached on every bind so a recycled row opens the item it now
        // shows, not the one it showed before.
        viewHolder.layout.setOnClickListener(new EventItemClickListener(
                activity, item));

        return convertView;
    }

    public DynamicListAdapter2(EventActivity activity) {
        super();
        this.activity = activity;
        this.inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The int cast truncates the density-scaled value before the three-quarter scaling: at
        // density 2.0 this gives 3*240/4 = 180 by 3*168/4 = 126, and at 1.5 it gives 540/4 = 135
        // by 378/4 = 94 after integer division.
        this.imageWidth = 3 * (int) (120 * activity.density) / 4;
        this.imageHeight = 3 * (int) (84 * activity.density) / 4;
    }
}

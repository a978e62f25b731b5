/*
 * Binds a list of Membership items to list rows, filling a title, a location line, a charge note,
 * a formatted unit price and a poster per row. Rows reuse their views through a ViewHolder2 stored
 * as the view tag. Decoded posters are kept as soft references keyed by poster path, so scrolling
 * back reuses them until memory pressure clears them. Image and button sizes come from the screen
 * width at a 16:9 ratio. Each bound row's button gets a BookingClickListener that starts the
 * details screen through the context kept here.
 */
package com.welrafen.playplus;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.util.StoragePaths;
import com.welrafen.model.Membership;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class PlayPlusAdapter extends BaseAdapter {

    /**
     * Package-visible for BookingClickListener; it must be an Activity because the constructor
     * casts it to read the display metrics.
     */
    Context context = null;
    /**
     * Raw list whose elements must be Membership, since getView casts each one.
     */
    private ArrayList items = null;
    /**
     * Maps poster path strings to SoftReference values holding a Bitmap; entries are never
     * removed, only replaced when a check on them fails.
     */
    private Map bitmapCache = null;
    private int imageWidth = 0;
    private int imageHeight = 0;
    private float density = 1f;

    public PlayPlusAdapter(Context context, ArrayList arrayList) {
        this.context = context;
        this.items = arrayList;
        this.bitmapCache = new HashMap();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.density = displayMetrics.density;
        this.imageWidth = displayMetrics.widthPixels;
        // Height is the width times 9/16, rounded, so a width of 1080 px gives 608 px.
        this.imageHeight = Math.round(displayMetrics.widthPixels * (float) (9.0 / 16.0));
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
        ViewHolder2 holder = null;
        if (convertView == null) {
            // The byte value is ignored; passing it only reaches the private constructor from this
            // package.
            holder = new ViewHolder2((byte) 0);
            convertView = View.inflate(context, R.layout.activity_activitylist_item, null);

            holder.thumbnail = (ImageView) convertView.findViewById(R.id.homepage_image);
            holder.bookButton = (Button) convertView.findViewById(R.id.button_booking);
            holder.titleText = (TextView) convertView.findViewById(R.id.homepage_title);
            holder.containerLayout = (RelativeLayout) convertView.findViewById(R.id.relative_has_details);
            holder.subtitleText = (TextView) convertView.findViewById(R.id.text_displayname);
            holder.detailText = (TextView) convertView.findViewById(R.id.text_detail);
            holder.dateText = (TextView) convertView.findViewById(R.id.homepage_date);

            // The image and the booking button get the same full-width 16:9 size.
            holder.thumbnail.getLayoutParams().width = this.imageWidth;
            holder.thumbnail.getLayoutParams().height = this.imageHeight;
            holder.bookButton.getLayoutParams().width = this.imageWidth;
            holder.bookButton.getLayoutParams().height = this.imageHeight;

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        Membership item = (Membership) items.get(position);
        // The literal text "null" is treated like a null or empty name, and the same test is used
        // for location parts and the poster.
        if (item.getName() != null && !item.getName().equals("") && !item.getName().equals("null")) {
            holder.titleText.setText(item.getName());
            holder.titleText.setVisibility(View.VISIBLE);
        } else {
            holder.titleText.setVisibility(View.GONE);
            holder.titleText.setText("");
        }

        // The location falls back from city to province to country; the first usable one wins,
        // otherwise it stays empty.
        String s = "";
        if (item.getCity() != null && !item.getCity().equals("") && !item.getCity().equals("null")) {
            s = item.getCity();
        } else if (item.getProvince() != null && !item.getProvince().equals("") && !item.getProvince().equals("null")) {
            s = item.getProvince();
        } else if (item.getCountry() != null && !item.getCountry().equals("") && !item.getCountry().equals("null")) {
            s = item.getCountry();
        }
        boolean containerVisible = false;
        if (!s.equals("")) {
            holder.subtitleText.setText(s);
            containerVisible = true;
        } else {
            holder.subtitleText.setText(s);
            containerVisible = false;
        }

        // Any non-null charge note, even an empty one, shows the detail text, adds "  /  " after a
        // non-empty location and forces the container visible.
        if (item.getChargeExplanation() != null) {
            holder.subtitleText.setText(s.equals("") ? "" : (s + "  /  "));
            holder.detailText.setText(item.getChargeExplanation());
            holder.detailText.setVisibility(View.VISIBLE);
            containerVisible = true;
        } else {
            containerVisible = containerVisible ? true : false;
            holder.detailText.setVisibility(View.GONE);
            holder.detailText.setText("");
        }

        //日期文字
        String[] dateTime = ImageUtils.formatMoneyParts(ImageUtils.parseLongSafe(item.getUnitPrice()));
        // The unit price is parsed to a long and split by ImageUtils.formatMoneyParts into two
        // strings joined with a space.
        holder.dateText.setText(dateTime[0] + " " + dateTime[1]);

        // The container is hidden only when there is neither a location nor a charge note.
        if (containerVisible) {
            holder.containerLayout.setVisibility(View.VISIBLE);
        } else {
            holder.containerLayout.setVisibility(View.GONE);
        }

        //图片
        if (item.getPoster() != null && !item.getPoster().equals("") && !item.getPoster().equals("null")) {
            // A cached bitmap is reused only while its reference is alive and the bitmap is not
            // recycled; otherwise the poster is decoded again at the size fitSize480 gives for the
            // row, and the cache entry is replaced.
            if (bitmapCache.get(item.getPoster()) != null &&
                    ((SoftReference) bitmapCache.get(item.getPoster())).get() != null &&
                    !((Bitmap) ((SoftReference) bitmapCache.get(item.getPoster())).get()).isRecycled()) {
                holder.thumbnail.setImageBitmap((Bitmap) ((SoftReference) bitmapCache.get(item.getPoster())).get());
            } else {
                int[] imageSize480 = ImageUtils.fitSize480(this.imageWidth, this.imageHeight);
                // The full address is StoragePaths.picturesDir followed by the item's image path.
                SoftReference bitmapSoft = ImageUtils.decodeSoftRef(new StringBuilder(String.valueOf(StoragePaths.picturesDir)).append(item.getPoster()).toString(),
                        imageSize480[0], imageSize480[1]);
                bitmapCache.put(item.getPoster(), bitmapSoft);
                // The new entry gets the same checks, and if any of them fails the placeholder
                // drawable is shown.
                if (bitmapCache.get(item.getPoster()) != null &&
                        ((SoftReference) bitmapCache.get(item.getPoster())).get() != null &&
                        !((Bitmap) ((SoftReference) bitmapCache.get(item.getPoster())).get()).isRecycled()) {
                    holder.thumbnail.setImageBitmap((Bitmap) ((SoftReference) bitmapCache.get(item.getPoster())).get());
                } else {
                    holder.thumbnail.setImageResource(R.drawable.patten_750x422);
                }
            }
        } else {
            // The placeholder is set explicitly so a reused row does not keep another item's
            // poster.
            holder.thumbnail.setImageResource(R.drawable.patten_750x422);
        }

        // A new listener is attached on every bind, so a reused row's button always carries the
        // item now shown.
        holder.bookButton.setOnClickListener(new BookingClickListener(this, item));
        return convertView;
    }
}

/*
 * Binds DakaInfo entries to daka_list_item rows, reusing row views through a holder kept as each
 * view's tag. The constructor sizes the row images from the screen width. Each bind fills the
 * texts, picks a region label, and shows the photo from bitmapCache, decoding it from local
 * storage when the cached reference is gone. Every bind attaches a DaKaOpenDetailsListener built
 * from the adapter and the row's entry.
 */
package com.welrafen.daka;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.util.StoragePaths;
import com.welrafen.model.DakaInfo;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class DaKaListAdapter extends BaseAdapter {

    Context context = null;
    private ArrayList items = null;
    String keyword = null;

    private int itemWidth = 0;
    private int itemHeight = 0;

    /**
     * Maps ka_photo names to SoftReference<Bitmap>; an entry is replaced when its bitmap has been
     * cleared or recycled, and none are removed.
     */
    private Map bitmapCache = null;

    /**
     * context must be an Activity, since the display metrics are read through it; items is kept by
     * reference, not copied, so entries the caller adds show after notifyDataSetChanged.
     */
    public DaKaListAdapter(Context context, ArrayList items, String keyword) {
        this.context = context;
        this.items = items;
        this.keyword = keyword;

        // 计算列表项图片大小
        final DisplayMetrics displayMetrix = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrix);

        float density = displayMetrix.density;
        int padding = (int) (density * 8.0f);
        int displayWidth = displayMetrix.widthPixels;

        // Example: a 1080-pixel screen at density 3.0 gives padding 24, itemWidth 1080 − 48 =
        // 1032, and itemHeight round(1032 × 0.5625) = round(580.5) = 581; 0.5625 is 9/16.
        itemWidth = displayWidth - (padding << 1);
        itemHeight = Math.round(itemWidth * 0.5625f);

        bitmapCache = new HashMap();
    }

    public final void setKeyword(String keyword) {
        this.keyword = keyword;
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
        DaKaDetailViewHolder holder;
        // Only a new row is inflated and sized; a recycled one reuses its holder and skips to
        // binding.
        if (convertView == null) {
            holder = new DaKaDetailViewHolder();

            convertView = View.inflate(context, R.layout.daka_list_item, null);
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.daka_list_item_root);

            holder.leftIcon = (ImageView) convertView.findViewById(R.id.left_icon);
            holder.rightIcon = (ImageView) convertView.findViewById(R.id.right_icon);

            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.numberText = (TextView) convertView.findViewById(R.id.number);
            holder.dateText = (TextView) convertView.findViewById(R.id.date);
            holder.statusText = (TextView) convertView.findViewById(R.id.status);
            holder.remarkText = (TextView) convertView.findViewById(R.id.remark);
            holder.actionText = (TextView) convertView.findViewById(R.id.action);

            holder.leftIcon.getLayoutParams().width = itemWidth;
            holder.leftIcon.getLayoutParams().height = itemHeight;
            holder.rightIcon.getLayoutParams().width = itemWidth;
            holder.rightIcon.getLayoutParams().height = itemHeight;

            convertView.setTag(holder);
        } else {
            holder = (DaKaDetailViewHolder) convertView.getTag();
        }

        DakaInfo info = (DakaInfo) items.get(position);

        // Null fields become empty text, so a recycled row never keeps the previous entry's
        // values.
        holder.nameText.setText(info.getKaName() == null ? "" : info.getKaName());

        // An empty introduction hides its line and clears it, so the row shrinks.
        if (info.getIntroduceMyself() == null || info.getIntroduceMyself().equals("")) {
            holder.numberText.setVisibility(View.GONE);
            holder.numberText.setText("");
        } else {
            holder.numberText.setText(info.getIntroduceMyself());
            holder.numberText.setVisibility(View.VISIBLE);
        }

        holder.remarkText.setText(info.getKaCompany() == null ? "" : info.getKaCompany());
        holder.actionText.setText(info.getKaPosition() == null ? "" : info.getKaPosition());

        // Any show_flag other than "0", null included, gives the first label.
        if (info.getShowFlag() == null || !info.getShowFlag().equals("0")) {
            holder.statusText.setText("全平台可见");
        } else {
            holder.statusText.setText("同社群可见");
        }

        // Takes the first usable value of city, province and country, where null, empty and the
        // text "null" count as missing; e.g. city "null" and province "P" show P, and all three
        // missing show nothing.
        String regionVal = (info.getCity() == null || info.getCity().equals("") || info.getCity().equals("null")) ? ((info.getProvince() == null || info.getProvince().equals("") || info.getProvince().equals("null")) ? ((info.getCountry() == null || info.getCountry().equals("") || info.getCountry().equals("null")) ? "" : info.getCountry()) : info.getProvince()) : info.getCity();
        holder.dateText.setText(regionVal);

        // The same missing rule applies to the photo name, which falls back to the default icon.
        if (info.getKaPhoto() == null || info.getKaPhoto().equals("") || info.getKaPhoto().equals("null")) {
            holder.leftIcon.setImageResource(R.drawable.circle_default_icon);
        } else {
            // Decodes again when there is no entry, its reference was cleared, or its bitmap was
            // recycled.
            if ((bitmapCache.get(info.getKaPhoto()) == null) || ((SoftReference<Bitmap>) bitmapCache.get(info.getKaPhoto())).get() == null || ((SoftReference<Bitmap>) bitmapCache.get(info.getKaPhoto())).get().isRecycled()) {
                int[] values = ImageUtils.fitSize480(itemWidth, itemHeight);

                // Read from StoragePaths.picturesDir under the ka_photo name, at the size
                // fitSize480 returns.
                SoftReference<Bitmap> cachedBitmap = ImageUtils.decodeScaledSoftRef(StoragePaths.picturesDir + info.getKaPhoto(), values[0], values[1], 16, 9);
                bitmapCache.put(info.getKaPhoto(), cachedBitmap);

                // If the new entry still holds no live bitmap, the default icon is shown instead.
                if ((bitmapCache.get(info.getKaPhoto()) == null) || ((SoftReference<Bitmap>) bitmapCache.get(info.getKaPhoto())).get() == null || ((SoftReference<Bitmap>) bitmapCache.get(info.getKaPhoto())).get().isRecycled()) {
                    holder.leftIcon.setImageResource(R.drawable.circle_default_icon);
                } else {
                    holder.leftIcon.setImageBitmap(((SoftReference<Bitmap>) bitmapCache.get(info.getKaPhoto())).get());
                }
            } else {
                holder.leftIcon.setImageBitmap(((SoftReference<Bitmap>) bitmapCache.get(info.getKaPhoto())).get());
            }
        }

        // A new listener on every bind replaces the one a recycled row had for its old entry.
        holder.rootLayout.setOnClickListener(new DaKaOpenDetailsListener(DaKaListAdapter.this, info));

        return convertView;
    }
}

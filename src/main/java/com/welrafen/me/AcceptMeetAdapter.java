/*
 * Feeds a list view from the activity's meetList and shows each Fan's name and a round avatar in
 * rows inflated from item_subuser02. getView recycles rows through an ItemViewHolder kept as the
 * view tag. It looks the avatar up first in the activity's imageCache of soft references, and on a
 * miss decodes a local file under StoragePaths.picturesDir and stores the result back in that
 * shared cache. When there is no usable address or bitmap, the row gets the default avatar
 * drawable. The list and the cache belong to the activity; the adapter only reads the list and
 * fills the cache.
 */
package com.welrafen.me;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.util.StoragePaths;
import com.welrafen.definedview.CircleImageView;
import com.welrafen.model.Fan;

import java.lang.ref.SoftReference;

final class AcceptMeetAdapter extends BaseAdapter {

    /**
     * 变量定义区域
     */
    private AcceptMeetActivity activity;
    private int imageWidth;
    private int imageHeight;

    /**
     * 构造函数
     */
    public AcceptMeetAdapter(AcceptMeetActivity activity) {
        super();
        this.activity = activity;

        // This is the decode size in pixels, and height equals width. The cast truncates density
        // before the multiply, so density 2.0 gives 120 and density 1.5 gives 60.
        imageWidth = (int) activity.density * 60;
        imageHeight = imageWidth;
    }

    @Override
    public final int getCount() {
        // Count and items come straight from the activity's meetList, so the list view sees
        // changes to that list only after the adapter is notified.
        return activity.meetList.size();
    }

    @Override
    public final Object getItem(int position) {
        //返回对应位置的条目
        return activity.meetList.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewItem;

        // Only a fresh row is inflated and has its children looked up. A recycled row reuses the
        // holder stored in its tag, so every row must come from this same layout.
        if (convertView == null) {
            viewItem = new ItemViewHolder(this);

            convertView = LayoutInflater.from(activity.context).inflate(R.layout.item_subuser02, null);

            viewItem.title = (TextView) convertView.findViewById(R.id.TextViewAcceptMeetTitle);
            viewItem.avatar = (CircleImageView) convertView.findViewById(R.id.CircleImageViewAcceptMeetProfile);

            convertView.setTag(viewItem);
        } else {
            viewItem = (ItemViewHolder) convertView.getTag();
        }

        viewItem.title.setText(((Fan) activity.meetList.get(position)).getName());

        String avatarUrl = ((Fan) activity.meetList.get(position)).getAvatar();
        final String xiaomiCover = ((Fan) activity.meetList.get(position)).getAvatar();

        // A null or empty avatar leaves avatarUrl null, which gives the default drawable. The
        // default image path is replaced by xiaomiCover, but that reads the same getAvatar value,
        // so the path carries on to the cache and file lookup.
        if (avatarUrl == null || avatarUrl.equals("") || avatarUrl.equals("/static/img/app/default_a.png")) {
            if (xiaomiCover != null && !xiaomiCover.equals("")) {
                avatarUrl = xiaomiCover;
            } else {
                avatarUrl = null;
            }
        }

        if (avatarUrl != null && !avatarUrl.equals("")) {
            // A cache hit needs an entry, a soft reference the collector has not cleared, and a
            // bitmap that is not recycled. If any of these fails, the code decodes from disk.
            if (activity.imageCache.get(avatarUrl) != null && ((SoftReference) activity.imageCache.get(avatarUrl)).get() != null
                    && !((Bitmap) ((SoftReference) activity.imageCache.get(avatarUrl)).get()).isRecycled()) {
                viewItem.avatar.setImageBitmap((Bitmap) ((SoftReference) activity.imageCache.get(avatarUrl)).get());
            } else {
                String relativeUrl;

                if (avatarUrl.contains("http://www.app.example")) {
                    final int start = avatarUrl.indexOf("http://www.app.example") + 22;
                    relativeUrl = avatarUrl.substring(start);
                } else if (avatarUrl.contains("://")) {
                    final int start = avatarUrl.indexOf("://") + 2;
                    relativeUrl = avatarUrl.substring(start);
                } else {
                    relativeUrl = avatarUrl;
                }

                final SoftReference<Bitmap> softRef = ImageUtils.decodeSoftRef(StoragePaths.picturesDir + relativeUrl, imageWidth, imageHeight);
                // The entry is keyed by the full avatarUrl, not by the relative path, so later
                // rows with the same address can hit it. It is stored whether or not decoding
                // produced a bitmap.
                activity.imageCache.put(avatarUrl, softRef);

                if (softRef != null && softRef.get() != null && !softRef.get().isRecycled()) {
                    viewItem.avatar.setImageBitmap(softRef.get());
                } else {
                    // Decoding gave no usable bitmap, so the row shows the default avatar rather
                    // than keeping the image of a recycled row.
                    viewItem.avatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.avatar_default));
                }
            }
        } else {
            viewItem.avatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.avatar_default));
        }

        return convertView;
    }

}

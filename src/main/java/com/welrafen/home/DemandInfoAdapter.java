/*
 * Binds one row of the demand and supply feed for each entry of the activity's shared `items`
 * list, and caches decoded avatar bitmaps in the activity's `itemMap`. When no recycled row is
 * passed in, getView inflates a row and keeps its child views in a DemandItemViewHolder stored as
 * the view tag, so recycled rows skip the findViewById lookups. Each bind then sets every child's
 * text, visibility, icon and click listener again for the current item. Taps are handled by
 * listener objects that receive the activity and the item, while the adapter reports every row as
 * disabled. The adapter keeps no copy of the data, so callers change `activity.items` and then
 * either notify this adapter or install a new one.
 */
package com.welrafen.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.lib.util.ImageUtils;
import com.welrafen.HttpUtil;
import com.welrafen.R;
import com.welrafen.definedview.UnscrollableGridView;
import com.welrafen.model.SupplyInfo;
import com.welrafen.util.DateUtils;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

final class DemandInfoAdapter extends BaseAdapter {
    private DemandInfoSupplyInfoActivity activity = null;
    private LayoutInflater inflater = null;
    private SupplyInfoImageAdapter pictureGridAdapter = null;
    /**
     * pictureUrls and pictureGridAdapter are overwritten on every getView call, so they only hold
     * the values of the row bound last; each row's grid keeps its own adapter instance.
     */
    private ArrayList pictureUrls = null;
    private int pictureWidth;
    private int pictureHeight;

    public DemandInfoAdapter(DemandInfoSupplyInfoActivity activity){
        this.activity = activity;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The avatar decode size is half of 48 dp in pixels. For density 3.0, (int)(3.0 × 48) =
        // 144, halved to 72; for density 1.5, 72 is halved to 36. Width and height are always
        // equal.
        this.pictureWidth = ((int) (activity.density * 48.0f)) / 2;
        this.pictureHeight = ((int) (activity.density * 48.0f)) / 2;
    }

    @Override
    public final int getCount() {
        // Reads the activity's list on every call, so the count follows whichever list
        // `activity.items` points to at that moment. InitialLoadTask swaps in a new list, and
        // LoadMoreTask appends to the current one.
        return activity.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return activity.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so an id names a different item after a refresh replaces
        // or reorders the list.
        return position;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Returning false for every position keeps the ListView from treating rows as clickable or
        // selectable, so taps reach only the listeners set on child views in getView.
        return false;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        DemandItemViewHolder holder = null;
        // A null convertView means the list has no recycled row to offer. The holder is built once
        // here and later fetched back from the tag.
        if (convertView == null) {
            holder = new DemandItemViewHolder();
            convertView = inflater.inflate(R.layout.cardview_how_supply_item, null);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.layout_card_item_helpsolve_item);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.imageview_card_helpsolve_item_avatar);
            holder.commentIcon = (ImageView) convertView.findViewById(R.id.imageview_card_helpsolve_item_comention);
            holder.nameView = (TextView) convertView.findViewById(R.id.textview_card_helpsolve_item_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.textview_card_helpsolve_item_time);
            holder.contentView = (TextView) convertView.findViewById(R.id.textview_card_helpsolve_item_content);
            holder.pictureGrid = (UnscrollableGridView) convertView.findViewById(R.id.grid_card_helpsolve_item_pictures);
            holder.tagView = (TextView) convertView.findViewById(R.id.textview_card_helpsolve_item_contacts);
            holder.likeLayout = (FrameLayout) convertView.findViewById(R.id.layout_demand_item_likecount);
            holder.commentLayout = (FrameLayout) convertView.findViewById(R.id.layout_demand_item_commentcount);
            holder.likeCountView = (TextView) convertView.findViewById(R.id.textview_demand_item_likecount);
            holder.commentCountView = (TextView) convertView.findViewById(R.id.textview_demand_item_commentcount);
            holder.collectLayout = (FrameLayout) convertView.findViewById(R.id.layout_demand_item_collectcount);
            holder.collectCountView = (TextView) convertView.findViewById(R.id.textview_demand_item_collectcount);
            convertView.setTag(holder);
        } else{
            holder = (DemandItemViewHolder) convertView.getTag();
        }
        // Everything below runs for both fresh and recycled rows, so each branch must set every
        // property it touches. Otherwise a recycled row would keep the previous item's avatar,
        // text, visibility or listener.
        SupplyInfo item = activity.items.get(position);
        // Avatars that are null, empty or the literal text "null" (the form a JSON null takes
        // after getString) show the default drawable.
        if (item.getAvatar() != null && !item.getAvatar().equals("") && !item.getAvatar().equals("null")) {
            // A cache hit needs a map entry, a referent the garbage collector has not cleared, and
            // a bitmap that is not yet recycled. An entry whose bitmap was reclaimed under memory
            // pressure falls through to a fresh decode.
            if (activity.itemMap.get(item.getAvatar()) != null
                    && ((SoftReference) activity.itemMap.get(item.getAvatar())).get() != null
                    && !((Bitmap) ((SoftReference) activity.itemMap.get(item.getAvatar())).get()).isRecycled()) {
                holder.avatarView.setImageBitmap((Bitmap) ((SoftReference) activity.itemMap.get(item.getAvatar())).get());
            }
            else {
                // Decodes the file named by the avatar under StoragePaths.picturesDir at
                // pictureWidth × pictureHeight and puts the reference into itemMap, replacing any
                // stale entry. When the decoder yields no usable bitmap, the default avatar is
                // shown, and a null map entry counts as a miss on the next bind.
                SoftReference<Bitmap> image_ref = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + item.getAvatar(), pictureWidth, pictureHeight);
                activity.itemMap.put(item.getAvatar(), image_ref);
                if (image_ref != null && image_ref.get() != null && !image_ref.get().isRecycled()) {
                    holder.avatarView.setImageBitmap(image_ref.get());
                }
                else {
                    holder.avatarView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_avatar_default));
                }
            }
        }
        else{
            holder.avatarView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_avatar_default));
        }
        holder.nameView.setText(item.getName());
        // The resource type picks both the note appended after the formatted time and the detail
        // listener for the whole row: "demand" and "supply" each get their own. Any other value,
        // including null, shows only the time and clears the listener, so a recycled row cannot
        // open the previous item's page.
        if (item.getResourcesType() != null && item.getResourcesType().equals("demand")) {
            holder.timeView.setText(
                    DateUtils.formatTimestamp(item.getCreateTime(),"yyyy-MM-dd HH:mm") + " 发布了需求信息");
            holder.itemLayout.setOnClickListener(
                    new OpenDemandDetailListener(activity, item));
        } else if (item.getResourcesType() != null && item.getResourcesType().equals("supply")) {
            holder.timeView.setText(
                    DateUtils.formatTimestamp(item.getCreateTime(),"yyyy-MM-dd HH:mm") + " 发布了供应信息");
            holder.itemLayout.setOnClickListener(
                    new OpenSupplyDetailListener(activity, item));
        } else {
            holder.timeView.setText(
                    DateUtils.formatTimestamp(item.getCreateTime(),"yyyy-MM-dd HH:mm"));
            holder.itemLayout.setOnClickListener(null);
        }
        // Uses the same empty or "null" filter as the avatar. Hidden content also has its text
        // cleared.
        if (item.getContent() != null && !item.getContent().equals("null") && !item.getContent().equals("")) {
            holder.contentView.setText(item.getContent());
            holder.contentView.setVisibility(View.VISIBLE);
        }
        else{
            holder.contentView.setVisibility(View.GONE);
            holder.contentView.setText("");
        }
        // A new SupplyInfoImageAdapter is installed even when there are no pictures, so a hidden
        // grid in a recycled row never keeps the previous item's images. getPictures() must not be
        // null; both load tasks always set a list, which may be empty.
        pictureUrls = item.getPictures();
            if (pictureUrls.size() > 0) {
                pictureGridAdapter = new SupplyInfoImageAdapter(activity, pictureUrls);
                holder.pictureGrid.setAdapter(pictureGridAdapter);
                holder.pictureGrid.setVisibility(View.VISIBLE);
            } else{
                holder.pictureGrid.setVisibility(View.GONE);
                pictureGridAdapter = new SupplyInfoImageAdapter(activity, pictureUrls);
                holder.pictureGrid.setAdapter(pictureGridAdapter);
            }
            if (item.getLabel() != null && !item.getLabel().equals("null") && !item.getLabel().equals("")) {
                holder.tagView.setText(item.getLabel());
                holder.tagView.setVisibility(View.VISIBLE);
            } else {
                holder.tagView.setVisibility(View.GONE);
                holder.tagView.setText("");
            }

            // The counts arrive as strings and go through HttpUtil.parseLongSafe. A value of 0
            // shows a string resource instead of a digit, so "12" shows 12 and "0" shows the
            // zero-count text.
            long likeCount = HttpUtil.parseLongSafe(item.getCommentCounts());
            long commentCount = HttpUtil.parseLongSafe(item.getFavourCount());
            holder.likeCountView.setText(likeCount == 0 ? activity.getResources() 
                    .getString(R.string.bottombar_likecount_zero) : likeCount + "");
            holder.commentCountView.setText(commentCount == 0 ? activity.getResources() 
                    .getString(R.string.bottombar_commentcount_zero) : commentCount + "");
            // Only the exact value "Y" counts as favoured; any other value, including null, gets
            // the plain icon in dark gray. setCompoundDrawables draws only drawables with bounds,
            // so each icon is first sized to its minimum width and height.
            if (item.getFavour() != null && item.getFavour().equals("Y")) {
                Drawable like_t = activity.getResources().getDrawable(R.drawable.ic_comment_like_t);
                like_t.setBounds(0, 0, like_t.getMinimumWidth(), like_t.getMinimumHeight());
                holder.commentCountView.setCompoundDrawables(like_t, null, null, null);
                holder.commentCountView.setTextColor(activity.getResources().getColor(R.color.highlight));
            }
            else {
                Drawable like_f = activity.getResources().getDrawable(R.drawable.ic_comment_like);
                like_f.setBounds(0, 0, like_f.getMinimumWidth(), like_f.getMinimumHeight());
                holder.commentCountView.setCompoundDrawables(like_f, null, null, null);
                holder.commentCountView.setTextColor(activity.getResources().getColor(R.color.darkgray));
            }
            // The collected state follows the same pattern: "Y" selects the highlighted icon and
            // color, and anything else selects the plain icon with the comment-count color.
            if (item.getCollected() != null && item.getCollected().equals("Y")) {
                Drawable favourite_t = activity.getResources().getDrawable(R.drawable.ic_comment_favourite_t);
                favourite_t.setBounds(0, 0, favourite_t.getMinimumWidth(), favourite_t.getMinimumHeight());
                holder.collectCountView.setCompoundDrawables(favourite_t, null, null, null);
                holder.collectCountView.setTextColor(activity.getResources().getColor(R.color.highlight));
            }
            else {
                Drawable favourite_f = activity.getResources().getDrawable(R.drawable.ic_comment_favourite);
                favourite_f.setBounds(0, 0, favourite_f.getMinimumWidth(), favourite_f.getMinimumHeight());
                holder.collectCountView.setCompoundDrawables(favourite_f, null, null, null);
                holder.collectCountView.setTextColor(activity.getResources().getColor(R.color.txt_color_commentcount));
            }
            // The icon and the name both get listeners built from the same user id, user type,
            // name and group id. They are replaced on every bind, so they always refer to the item
            // being shown.
            holder.commentIcon.setOnClickListener(new ChatTargetClickListener(activity,
                    item.getUserId(), item.getUserType(), item.getName(), item.getGroupId()));
            holder.nameView.setOnClickListener(new ContactTargetClickListener(activity,
                    item.getUserId(), item.getUserType(), item.getName(), item.getGroupId()));
            // The three bottom-bar layouts each get a fresh listener holding this item, so an
            // action started from a recycled row acts on the item it now shows.
            holder.likeLayout.setOnClickListener(new ReplyClickListener(activity, item));
            holder.commentLayout.setOnClickListener(new FavourToggleListener(activity, item));
            holder.collectLayout.setOnClickListener(new CollectToggleListener(activity, item));
        return convertView;
    }
}

/*
 * Binds each entry of the owning MyCollectActivity's collectItems list into a list_dynamic_item
 * row, reusing child views through a CollectItemHolder kept as the row's tag. getView fills a row
 * in a fixed order: avatar, name and job header, time, small-picture grid, a body picked by the
 * item's type, tags, counts with like and collect icons, and finally fresh click listeners bound
 * to that item. The activity supplies all shared state: the list, a cache of SoftReference bitmaps
 * keyed by image name, the screen density and the screen width. Every bitmap is taken from that
 * cache or else decoded from StoragePaths.picturesDir and stored back.
 */
package com.welrafen.me;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.lib.util.ImageUtils;
import com.welrafen.HttpUtil;
import com.welrafen.R;
import com.welrafen.definedview.UnscrollableGridView;
import com.welrafen.model.DynamicItem;
import com.welrafen.util.DateUtils;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

final class MyCollectAdapter extends BaseAdapter {

    /**
     * Set once in the constructor from the activity's layout inflater service and used only when a
     * row has no recycled view.
     */
    private LayoutInflater inflater = null;

    /**
     * The adapter keeps no copy of the list, so getCount, getItem and getView read whatever
     * collectItems holds at the moment of the call.
     */
    private MyCollectActivity activity  = null;
    /**
     * Holds only the grid adapter made for the last row bound; each getView replaces it, so it
     * does not belong to any one row.
     */
    private CollectImageAdapter gridAdapter = null;
    /**
     * Like gridAdapter, this is overwritten on every bind with the small pictures of the row being
     * filled.
     */
    private ArrayList imageList = null;

    public MyCollectAdapter(final MyCollectActivity activity){
        super();

        this.activity = activity;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The count comes straight from the activity's list, so the list must be non-null whenever the
     * list view asks.
     */
    public final int getCount(){

        return activity.collectItems.size();
    }

    public final Object getItem(int position){

        return activity.collectItems.get(position);
    }

    /**
     * The position doubles as the id, so an item's id changes whenever entries before it are added
     * or removed.
     */
    public final long getItemId(int position){

        return position;
    }

    /**
     * Every row reports itself disabled, so the list view gives rows no click or selection of
     * their own; all interaction goes through the listeners set on child views at the end of
     * getView.
     */
    public final boolean isEnabled(int position) {

        return false;
    }

    public final View getView(int position, View convertView, ViewGroup parent){

        CollectItemHolder holder = null;

        // A new row looks up every child once and keeps them in a CollectItemHolder tag; a recycled row
        // reuses that tag.
        if(convertView == null){

            holder = new CollectItemHolder();
            // Inflating with a null parent means the layout parameters on the XML root are not
            // resolved against the list.
            convertView = inflater.inflate(R.layout.list_dynamic_item, null);

            holder.headerLayout = (RelativeLayout) convertView.findViewById(R.id.list_item_outter_header);

            holder.avatarImage = (ImageView)convertView.findViewById(R.id.list_item_image_author_avatar);
            holder.actionImage = (ImageView)convertView.findViewById(R.id.list_item_image_action);

            holder.titleText = (TextView) convertView.findViewById(R.id.list_item_text_author_name);

            holder.subtitleText = (TextView)convertView.findViewById(R.id.list_item_text_dynamic_content);
            holder.authorText = (TextView)convertView.findViewById(R.id.list_item_text_dynamic_author_name);

            holder.timeText = (TextView)convertView.findViewById(R.id.list_item_text_time_stamp);
            holder.summaryText = (TextView)convertView.findViewById(R.id.list_item_text_summary);

            holder.imageGrid = (UnscrollableGridView)convertView.findViewById(R.id.list_item_photo_grid);
            holder.coverImage = (ImageView)convertView.findViewById(R.id.list_item_news_cover);

            holder.likeLayout = (FrameLayout)convertView.findViewById(R.id.button_like_layout);
            holder.commentLayout = (FrameLayout)convertView.findViewById(R.id.button_comment_layout);
            holder.viewCountText = (TextView)convertView.findViewById(R.id.button_view_count);
            holder.likeCountText = (TextView)convertView.findViewById(R.id.button_like_count);
            holder.shareLayout = (FrameLayout)convertView.findViewById(R.id.button_share_layout);
            holder.favCountText = (TextView)convertView.findViewById(R.id.button_favour_count);

            holder.activityLayout = (RelativeLayout)convertView.findViewById(R.id.activity_body);

            holder.activityTitleText = (TextView)convertView.findViewById(R.id.activity_title);
            holder.activityImage = (ImageView)convertView.findViewById(R.id.activity_image);

            holder.activityTimeText = (TextView)convertView.findViewById(R.id.activity_time);
            holder.activityPlaceText = (TextView)convertView.findViewById(R.id.activity_place);
            holder.activityHostText = (TextView)convertView.findViewById(R.id.activity_host);

            holder.tagLayout = (LinearLayout)convertView.findViewById(R.id.tag_layout);
            holder.tagContainer = (RelativeLayout)convertView.findViewById(R.id.tag_container);

            convertView.setTag(holder);
        }
        else{
            holder = (CollectItemHolder) convertView.getTag();
        }

        DynamicItem item = activity.collectItems.get(position);

        // A null, empty or literal "null" avatar name all count as missing and show the default
        // head.
        if( item.getAvatar() != null && !item.getAvatar().equals("") && !item.getAvatar().equals("null") ){

            // A cache hit is not enough: the SoftReference may have been cleared by the collector
            // or its bitmap recycled, and either case falls through to a fresh decode.
            if( activity.cache.get(item.getAvatar()) != null ){

                if( activity.cache.get(item.getAvatar()).get() != null && !activity.cache.get(item.getAvatar()).get().isRecycled() ){

                    holder.avatarImage.setImageBitmap(activity.cache.get(item.getAvatar()).get());
                }
                else{
                    // The avatar is decoded at half of 48 dp per side; at density 2.0 that is
                    // (int)96 / 2 = 48 pixels square.
                    int width = (int)(48 * activity.density) / 2;
                    int height = (int)(48 * activity.density) / 2;
                    SoftReference bmpRef = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + item.getAvatar(), width, height);

                    // The new reference replaces the stale one so later binds of the same image
                    // can hit the cache.
                    activity.cache.put(item.getAvatar(), bmpRef);

                    // The decode may return null or a cleared reference, and the default head is
                    // shown then.
                    if( bmpRef != null && bmpRef.get() != null && !((Bitmap) bmpRef.get()).isRecycled() ){

                        holder.avatarImage.setImageBitmap((Bitmap) bmpRef.get());
                    }
                    else{

                        holder.avatarImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_head_2));
                    }
                }
            }
            else{
                // This miss branch repeats the refresh branch above, so a change to the avatar
                // size or the fallback must be made in both.
                int width = (int)(48 * activity.density) / 2;
                int height = (int)(48 * activity.density) / 2;
                SoftReference bmpRef = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + item.getAvatar(), width, height);

                activity.cache.put(item.getAvatar(), bmpRef);

                if( bmpRef != null && bmpRef.get() != null && !((Bitmap) bmpRef.get()).isRecycled() ){

                    holder.avatarImage.setImageBitmap((Bitmap) bmpRef.get());
                }
                else{

                    holder.avatarImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_head_2));
                }
            }
        }
        else{

            holder.avatarImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_head_2));
        }

        // The position and company strings are normalised first: null, empty, a single space and
        // the text "null" all become "".
        String subtitleText = item.getOccupPosition();
        String titleText = item.getOccupCompany();

        if( subtitleText == null || subtitleText.equals("") || subtitleText.equals(" ") || subtitleText.equals("null") ){

            subtitleText = "";
        }

        if( titleText == null || titleText.equals("") || titleText.equals(" ") || titleText.equals("null") ){

            titleText = "";
        }

        // With neither value present, the name goes in authorText and the title and subtitle are
        // blanked; otherwise the name moves to titleText and authorText is hidden.
        if( titleText.equals("") && subtitleText.equals("") ){

            holder.titleText.setText("");
            holder.subtitleText.setText("");
            holder.authorText.setText(item.getName());
            holder.authorText.setVisibility(View.VISIBLE);
        }
        else{

            holder.titleText.setText(item.getName());

            // The subtitle shows whichever value is present, or both as "company position"; for
            // example "Sales Dept" and "Manager" give "Sales Dept Manager".
            if( titleText.equals("") ){

                holder.subtitleText.setText(subtitleText);
            }
            else if( subtitleText.equals("") ){

                holder.subtitleText.setText(titleText);
            }
            else{

                holder.subtitleText.setText(titleText + " " +subtitleText);
            }
            // Hiding and clearing authorText matters for recycled rows that last showed the
            // name-only layout.
            holder.authorText.setVisibility(View.GONE);
            holder.authorText.setText("");
        }

        holder.timeText.setText(DateUtils.formatTimestamp(item.getCreateTime(), "MM-dd HH:mm"));

        // The size check below calls size() on this list, so getSmallPics must not return null.
        imageList = item.getSmallPics();

        // A new grid adapter is built on every bind with the small pictures for display and the
        // full pictures alongside them.
        gridAdapter = new CollectImageAdapter(activity, imageList, item.getPictures());
        holder.imageGrid.setAdapter(gridAdapter);

        if( imageList.size() > 0 )
            holder.imageGrid.setVisibility(View.VISIBLE);
        else
            holder.imageGrid.setVisibility(View.GONE);

        // The type picks one of three bodies, "share_activity", "news" or any other value, and
        // each branch resets the views the others use so a recycled row shows nothing stale.
        if( item.getType().equals("share_activity") ){

            if( item.getContent() != null && !item.getContent().equals("null") && !item.getContent().equals("") ){

                holder.summaryText.setText(item.getContent());
                holder.summaryText.setVisibility(View.VISIBLE);
            }
            else{

                holder.summaryText.setVisibility(View.GONE);
                holder.summaryText.setText("");
            }

            // Activity shares never show the grid or cover, even when small pictures exist,
            // overriding the visibility set just above.
            holder.imageGrid.setVisibility(View.GONE);
            holder.coverImage.setVisibility(View.GONE);
            holder.coverImage.setImageBitmap(null);

            String activityTime = item.getStartTime();

            // A null or "null" start time is turned into an empty string before it is formatted.
            if( activityTime == null || activityTime.equals("null") ){

                activityTime = "";
            }

            holder.activityTitleText.setText(item.getTitle());
            holder.activityTimeText.setText(DateUtils.formatTimestamp(activityTime, "yyyy-MM-dd HH:mm"));
            holder.activityPlaceText.setText(item.getAddress());
            holder.activityHostText.setText("主办方：" + item.getActivityGroupName());

            // The listener is replaced on each bind so a recycled row opens the item it now shows,
            // not the one it held before.
            holder.activityLayout.setOnClickListener(new CollectEventDetailsClickListener(activity, item));
            holder.activityLayout.setVisibility(View.VISIBLE);

            if( item.getActivityImage() != null && !item.getActivityImage().equals("") && !item.getActivityImage().equals("null") ) {

                if( activity.cache.get(item.getActivityImage()) != null ){

                    if( activity.cache.get(item.getActivityImage()).get() != null && !activity.cache.get(item.getActivityImage()).get().isRecycled() ){

                        holder.activityImage.setImageBitmap(activity.cache.get(item.getActivityImage()).get());
                    }
                    else{
                        // The activity image is 120 by 84 dp scaled to three quarters; at density
                        // 2.0 the size is (int)240 * 3 / 4 = 180 by (int)168 * 3 / 4 = 126 pixels.
                        int width = (int)(120 * activity.density) * 3 / 4;
                        int height = (int)(84 * activity.density) * 3  / 4;

                        SoftReference bmpRef = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + item.getActivityImage(), width, height);

                        activity.cache.put(item.getActivityImage(), bmpRef);

                        if( bmpRef != null && bmpRef.get() != null && !((Bitmap) bmpRef.get()).isRecycled() ){

                            holder.activityImage.setImageBitmap((Bitmap) bmpRef.get());
                        }
                        else{

                            holder.activityImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_activity_image));
                        }
                    }
                }
                else{
                    // This miss branch repeats the refresh branch above with the same size and
                    // fallback image.
                    int width = (int)(120 * activity.density) * 3 / 4;
                    int height = (int)(84 * activity.density) * 3  / 4;

                    SoftReference bmpRef = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + item.getActivityImage(), width, height);

                    activity.cache.put(item.getActivityImage(), bmpRef);

                    if( bmpRef != null && bmpRef.get() != null && !((Bitmap) bmpRef.get()).isRecycled() ){

                        holder.activityImage.setImageBitmap((Bitmap) bmpRef.get());
                    }
                    else{

                        holder.activityImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_activity_image));
                    }
                }
            }
            else {

                holder.activityImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_activity_image));
            }
        }
        else if( item.getType().equals("news") ){

            // A news row clears every field of the activity card and drops its listener, since the
            // row may have last shown an activity share.
            holder.activityLayout.setVisibility(View.GONE);
            holder.activityLayout.setOnClickListener(null);

            holder.activityImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_activity_image));
            holder.activityTitleText.setText("");
            holder.activityTimeText.setText("");
            holder.activityPlaceText.setText("");
            holder.activityHostText.setText("");

            if( item.getNewsImage() != null && !item.getNewsImage().equals("") && !item.getNewsImage().equals("null") ){

                if( activity.cache.get(item.getNewsImage()) != null ){

                    if( activity.cache.get(item.getNewsImage()).get() != null && !activity.cache.get(item.getNewsImage()).get().isRecycled() ){

                        holder.coverImage.setImageBitmap(activity.cache.get(item.getNewsImage()).get());
                    }
                    else{
                        // The cover is decoded at half of the screen width less 16 dp on each side
                        // and half of 160 dp high; with a 1080 pixel screen at density 3.0 that is
                        // (1080 - 96) / 2 = 492 by 480 / 2 = 240 pixels.
                        int width = (activity.screenWidth - (int)(16 * activity.density * 2)) / 2;
                        int height = (int)(160 * activity.density) / 2;

                        SoftReference bmpRef = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + item.getNewsImage(), width, height);

                        activity.cache.put(item.getNewsImage(), bmpRef);

                        if( bmpRef != null && bmpRef.get() != null && !((Bitmap) bmpRef.get()).isRecycled() ){

                            holder.coverImage.setImageBitmap((Bitmap) bmpRef.get());
                        }
                        else{

                            holder.coverImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_news_image));
                        }
                    }
                }
                else{
                    // This miss branch repeats the refresh branch above with the same size and
                    // fallback image.
                    int width = (activity.screenWidth - (int)(16 * activity.density * 2)) / 2;
                    int height = (int)(160 * activity.density) / 2;

                    SoftReference bmpRef = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + item.getNewsImage(), width, height);

                    activity.cache.put(item.getNewsImage(), bmpRef);

                    if( bmpRef != null && bmpRef.get() != null && !((Bitmap) bmpRef.get()).isRecycled() ){

                        holder.coverImage.setImageBitmap((Bitmap) bmpRef.get());
                    }
                    else{

                        holder.coverImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_news_image));
                    }
                }
                // The cover is made visible only once a decoded bitmap or the default news image
                // has been set.
                holder.coverImage.setVisibility(View.VISIBLE);
            }
            else{

                holder.coverImage.setVisibility(View.GONE);
                // Without a news image the cover is hidden and any background resource removed.
                holder.coverImage.setBackgroundResource(0);
            }

            if( item.getNewsSummary() != null && !item.getNewsSummary().equals("null") && !item.getNewsSummary().equals("") ){

                holder.summaryText.setText(item.getNewsSummary());
                holder.summaryText.setVisibility(View.VISIBLE);
            }
            else{

                holder.summaryText.setVisibility(View.GONE);
                holder.summaryText.setText("");
            }
        }
        else{

            // Every other type shows only its content text, so both the activity card and the
            // cover are reset and hidden.
            holder.activityLayout.setVisibility(View.GONE);
            holder.activityLayout.setOnClickListener(null);

            holder.activityImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_activity_image));
            holder.activityTitleText.setText("");
            holder.activityTimeText.setText("");
            holder.activityPlaceText.setText("");
            holder.activityHostText.setText("");

            holder.coverImage.setVisibility(View.GONE);
            holder.coverImage.setImageBitmap(null);

            if( item.getContent() != null && !item.getContent().equals("null") && !item.getContent().equals("") ){

                holder.summaryText.setText(item.getContent());
                holder.summaryText.setVisibility(View.VISIBLE);
            }
            else{

                holder.summaryText.setVisibility(View.GONE);
                holder.summaryText.setText("");
            }
        }

        // The label text is split into words by HttpUtil.parseWords, and the container is emptied
        // first so tags from an earlier bind do not pile up.
        if( item.getLabel() != null && !item.getLabel().equals("null") && !item.getLabel().equals("") ){

            ArrayList normalWords = HttpUtil.parseWords(item.getLabel());

            holder.tagContainer.removeAllViews();
            MyCollectActivity.addTagViews(activity, normalWords, holder.tagContainer);

            holder.tagLayout.setVisibility(View.VISIBLE);
        }
        else{

            holder.tagLayout.setVisibility(View.GONE);

            holder.tagContainer.removeAllViews();
        }

        // Both counts go through parseLongSafe, and a zero count shows the string resource label
        // in place of the number.
        long viewCount = HttpUtil.parseLongSafe(item.getCommentCounts());
        long likeCount = HttpUtil.parseLongSafe(item.getFavourCounts());

        holder.viewCountText.setText(viewCount == 0 ? activity.getResources().getString(R.string.view)
                : ""+viewCount);
        holder.likeCountText.setText(likeCount == 0 ? activity.getResources().getString(R.string.like) : ""
                + likeCount);

        // Only the exact value "Y" marks the item as liked; null or any other value gives the grey
        // icon.
        if( item.getFavour() != null && item.getFavour().equals("Y") ){

            Drawable liked = activity.getResources().getDrawable(R.drawable.blue_thumb_up);
            // setCompoundDrawables draws a drawable at its own bounds, so the bounds are set to
            // the minimum size first; without this step the icon would have no size.
            liked.setBounds(0, 0, liked.getMinimumWidth(), liked.getMinimumHeight());

            holder.likeCountText.setCompoundDrawables(liked, null, null, null);
        }
        else{

            Drawable dislike = activity.getResources().getDrawable(R.drawable.grey_thumb_up);
            dislike.setBounds(0, 0, dislike.getMinimumWidth(), dislike.getMinimumHeight());

            holder.likeCountText.setCompoundDrawables(dislike, null, null, null);
        }

        // As with likes, only "Y" selects the blue collection icon, and the bounds are set for the
        // same reason.
        if( item.getCollected() != null && item.getCollected().equals("Y") ){

            Drawable favoured = activity.getResources().getDrawable(R.drawable.blue_collection);
            favoured.setBounds(0, 0, favoured.getMinimumWidth(), favoured.getMinimumHeight());

            holder.favCountText.setCompoundDrawables(favoured, null, null, null);
        }
        else{

            Drawable notfavoured = activity.getResources().getDrawable(R.drawable.grey_collection);
            notfavoured.setBounds(0, 0, notfavoured.getMinimumWidth(), notfavoured.getMinimumHeight());

            holder.favCountText.setCompoundDrawables(notfavoured, null, null, null);
        }

        // All six click targets get new listeners holding the current item, which keeps recycled
        // rows from acting on the item they showed before.
        holder.actionImage.setOnClickListener(new CollectProfileClickListener(activity, item));
        holder.titleText.setOnClickListener(new BusinessCardTypeClickListener(activity, item));
        holder.headerLayout.setOnClickListener(new DynamicDetailsFullClickListener(activity, item));
        holder.likeLayout.setOnClickListener(new CollectDynamicDetailsClickListener(activity, item));
        holder.commentLayout.setOnClickListener(new FavourToggleClickListener(activity, item));
        holder.shareLayout.setOnClickListener(new CollectToggleClickListener(activity, item));

        return convertView;
    }
}

/*
 * Fills the OtherDynamicActivity feed list with one detailed_dynamic_item row per entry of
 * activity.dataList. getView reuses the DynamicItemHolder kept in each row's tag. It then binds
 * the avatar, the name and job line, the time, the picture grid, a section chosen by item type,
 * labels, counts, the favour and collect icons, and fresh click listeners. Avatar and event images
 * share activity.cache with ImageGridAdapter3: a live, unrecycled bitmap is reused; otherwise the
 * file under StoragePaths.picturesDir is decoded and the result is cached.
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

import com.welrafen.HttpUtil;
import com.welrafen.R;
import com.welrafen.definedview.UnscrollableGridView;
import com.welrafen.model.DynamicItem;
import com.welrafen.util.DateUtils;
import com.welrafen.util.StoragePaths;
import com.app.base.lib.util.ImageUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * Binds activity.dataList entries as DynamicItem rows. Rows are recycled, so each branch resets
 * whatever the other branches set.
 */
final class DynamicListAdapter2 extends BaseAdapter{

    private OtherDynamicActivity activity = null;
    private LayoutInflater inflater = null;
    /**
     * These hold only the last row's grid adapter and small-picture list; each getView replaces
     * them, and nothing else reads them.
     */
    private ImageGridAdapter3 imageAdapter = null;
    
    private ArrayList imageUrls = null;

    public DynamicListAdapter2(OtherDynamicActivity activity) {
        this.activity = activity;

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        // Reads activity.dataList directly, so after the activity swaps or changes that list it
        // has to call notifyDataSetChanged before the count is read again.
        return activity.dataList.size();
    }

    @Override
    public final Object getItem(int position) {
        return activity.dataList.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Rows never act as selectable list items; taps are handled only by the listeners set on
        // individual child views in getView.
        return false;
    }

    @Override
    public final View getView(final int position, View convertView, 
            ViewGroup parent) {
        DynamicItemHolder holder = null;
        if (convertView == null) {
            holder = new DynamicItemHolder();
            // Inflated without a parent, so layout params on the row's root view are not applied
            // against the list.
            convertView = inflater.inflate(R.layout.detailed_dynamic_item, null);
            holder.header = (RelativeLayout) convertView
                    .findViewById(R.id.detailed_dynamic_header);
            holder.avatar = (ImageView) convertView
                    .findViewById(R.id.detailed_dynamic_item_avatar);
            holder.avatarBadge = (ImageView) convertView
                    .findViewById(R.id.detailed_dynamic_item_avatar_badge);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.dynamic_item_name);
            holder.subtitleView = (TextView) convertView
                    .findViewById(R.id.detailed_dynamic_sub_title);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.dynamic_item_title);
            holder.timeView = (TextView) convertView
                    .findViewById(R.id.detailed_demand_item_time);
            holder.contentView = (TextView) convertView
                    .findViewById(R.id.detailed_dynamic_content);
            holder.picGrid = (UnscrollableGridView) convertView
                    .findViewById(R.id.detailed_dynamic_picture_grid);
            holder.activityBadge = (ImageView) convertView
                    .findViewById(R.id.demand_image_grid_item);
            holder.commentArea = (FrameLayout) convertView
                    .findViewById(R.id.dynamic_comment_container);
            holder.favourArea = (FrameLayout) convertView
                    .findViewById(R.id.dynamic_favour_container);
            holder.commentCount = (TextView) convertView
                    .findViewById(R.id.dynamic_comment);
            holder.favourCount = (TextView) convertView.findViewById(R.id.dynamic_favour);
            holder.collectArea = (FrameLayout) convertView.findViewById(
                    R.id.dynamic_collect_container);
            holder.collectCount = (TextView) convertView.findViewById(R.id.dynamic_collect);
            holder.labelLayout = (LinearLayout) convertView
                    .findViewById(R.id.detailed_dynamic_label_segment);
            holder.labelContainer = (RelativeLayout) convertView
                    .findViewById(R.id.detailed_dynamic_label_container);
            
            holder.shareArea = (RelativeLayout) convertView
                    .findViewById(R.id.detailed_dynamic_share_area);
            holder.shareTitle = (TextView) convertView
                    .findViewById(R.id.detailed_dynamic_share_title);
            holder.shareImage = (ImageView) convertView
                    .findViewById(R.id.detailed_dynamic_share_image);
            holder.shareTime = (TextView) convertView
                    .findViewById(R.id.detailed_dynamic_share_time);
            holder.shareDesc = (TextView) convertView
                    .findViewById(R.id.detailed_dynamic_share_content);
            holder.shareHost = (TextView) convertView
                    .findViewById(R.id.detailed_dynamic_share_host);

            // The holder rides on the row's tag; the else branch relies on every recycled row
            // having been created here.
            convertView.setTag(holder);
        } else {
            holder = (DynamicItemHolder) convertView.getTag();
        }
        
        // 取出该条目数据
        final DynamicItem temp = activity.dataList.get(position);
        
        // 用户头像
        if (temp.getAvatar() != null && !temp.getAvatar().equals("") && 
        		!temp.getAvatar().equals("null")) {
            // 在Cache中查找用户头像
            if (activity.cache.get(temp.getAvatar()) != null && 
                    activity.cache.get(temp.getAvatar()).get() != null && 
                    !activity.cache.get(temp.getAvatar())
                    .get().isRecycled()) {
            	// A cached bitmap counts only while the soft reference still holds it and it is
            	// not recycled; otherwise the else branch decodes again.
            	holder.avatar.setImageBitmap(activity.cache.get(temp.getAvatar()).get());
            } else {
                // 加载头像图片
                final int thumbWidth = (int) (48.0f * activity.density) / 2;
                // The avatar decode size is half of 48 dp in pixels, truncated: density 2.0 gives
                // 96 / 2 = 48 px on each side, and density 1.5 gives 72 / 2 = 36.
                final int thumbHeight = (int)(48.0f * activity.density) / 2;

                SoftReference<Bitmap> sr = ImageUtils.decodeCenterCroppedPadded(
                        StoragePaths.picturesDir + temp.getAvatar(), 
                        thumbWidth, thumbHeight);
                // The reference is cached even when the decode failed; a null or cleared entry
                // fails the lookup above, so the next bind tries again.
                activity.cache.put(temp.getAvatar(), sr);
                if (sr != null && sr.get() != null && !sr.get().isRecycled()) {
                	holder.avatar.setImageBitmap(sr.get());
                }
                else {
                	// A failed avatar shows image_default, while the event image below falls back
                	// to image_default5.
                	holder.avatar.setImageDrawable(activity.getResources()
    	                    .getDrawable(R.drawable.image_default));
                }
            }
        } else {
        	holder.avatar.setImageDrawable(activity.getResources().getDrawable(
        			R.drawable.image_default));
        }
        
        String company = temp.getOccupCompany();
        String occupation = temp.getOccupPosition();
        
        // Blank, single-space and "null" values all count as absent for company and occupation.
        if (company == null || company.equals("") || company.equals(" ") || 
        		company.equals("null")) {
        	company = "";
        }
        
        if (occupation == null || occupation.equals("") || occupation.equals(" ") || 
        		occupation.equals("null")) {
        	occupation = "";
        }
        
        // With no job details, the name moves to titleView and the name/subtitle pair is blanked;
        // otherwise titleView is hidden and cleared. Example: occupation Designer with company
        // Studio gives the subtitle "Designer Studio", and Studio alone gives "Studio".
        if (occupation.equals("") && company.equals("")) {
        	holder.nameView.setText("");
            holder.subtitleView.setText("");
            holder.titleView.setText(temp.getName());
            holder.titleView.setVisibility(View.VISIBLE);
        } else {
            holder.nameView.setText(temp.getName());
            if (occupation.equals("")) {
                holder.subtitleView.setText(company);
            } else if (company.equals("")) {
                holder.subtitleView.setText(occupation);
            } else {
                holder.subtitleView.setText(occupation + " " + company);
            }
            holder.titleView.setVisibility(View.GONE);
            holder.titleView.setText("");
        }

        String time = DateUtils.formatTimestamp(temp.getCreateTime(), "MM-dd HH:mm");
        holder.timeView.setText(time);

        // A new grid adapter is built on every bind: up to three small thumbnails, with the full
        // picture list passed for previews. The grid is hidden when there are no small pictures.
        imageUrls = temp.getSmallPics();
        imageAdapter = new ImageGridAdapter3(activity, imageUrls, temp.getPictures());
        holder.picGrid.setAdapter(imageAdapter);
        if (imageUrls.size() > 0) {
            holder.picGrid.setVisibility(View.VISIBLE);
        } else {
            holder.picGrid.setVisibility(View.GONE);
        }
        
        // Items split by type: share_activity shows the event card, news shows neither card nor
        // text, and any other type shows only its text.
        if (temp.getType().equals("share_activity")) {
        	
            if (temp.getContent() != null && 
            	!temp.getContent().equals("null") && !temp.getContent().equals("")) {
            	holder.contentView.setText(temp.getContent());
            	holder.contentView.setVisibility(View.VISIBLE);
            } else {
            	holder.contentView.setVisibility(View.GONE);
            	holder.contentView.setText("");
            }
            
            // Overrides the visibility chosen from the small-picture count above, so shared events
            // never show the grid.
            holder.picGrid.setVisibility(View.GONE);
            
        	holder.activityBadge.setVisibility(View.GONE);
        	holder.activityBadge.setImageBitmap(null);
        	
        	// Time
        	String shareTime = temp.getStartTime();
        	// A missing or "null" start time is passed to the formatter as an empty string.
        	if (shareTime == null || shareTime.equals("null")) shareTime = "";
        	if (0 != 0) {
        		((String) null).equals("null");
        	}
        	
        	holder.shareTitle.setText(temp.getTitle());
        	holder.shareTime.setText(DateUtils.formatTimestamp(shareTime, "yyyy-MM-dd HH:mm"));
        	holder.shareDesc.setText(temp.getAddress());
        	holder.shareHost.setText("主办方：" + temp.getActivityGroupName());
        	// The listener is created for this item on each bind, so a recycled row opens the
        	// right event.
        	holder.shareArea.setOnClickListener(new EventClickListener2(activity, temp));
        	holder.shareArea.setVisibility(View.VISIBLE);
        	
        	// 活动配图
	        if (temp.getActivityImage() != null && !temp.getActivityImage().equals("") && 
	        		!temp.getActivityImage().equals("null")) {
	            // 在Cache中查找分享图片
	            if (activity.cache.get(temp.getActivityImage()) != null && 
	                    activity.cache.get(temp.getActivityImage()).get() != null && 
	                    !activity.cache.get(temp.getActivityImage())
	                    .get().isRecycled()) {
	            	holder.shareImage.setImageBitmap(activity.cache.get(temp.getActivityImage()).get());
	            } else {
	                // 加载活动配图
	                final int imageWidth = (int) (120.0f * activity.density) * 3 / 4;
	                // The event image decode size is three quarters of 120 x 84 dp: density 2.0
	                // gives 240 * 3 / 4 = 180 by 168 * 3 / 4 = 126 px.
	                final int imageHeight = (int) (84.0f * activity.density) * 3 / 4;
	
	                SoftReference<Bitmap> sr = ImageUtils.decodeCenterCroppedPadded(
	                        StoragePaths.picturesDir + temp.getActivityImage(),
	                        imageWidth, imageHeight);
	                activity.cache.put(temp.getActivityImage(), sr);
	                if (sr != null && sr.get() != null && !sr.get().isRecycled()) {
	                	holder.shareImage.setImageBitmap(sr.get());
	                } else {
	                	holder.shareImage.setImageDrawable(activity.getResources().
	                			getDrawable(R.drawable.image_default5));
	                }
	            }
	        } else {
	        	holder.shareImage.setImageDrawable(activity.getResources().getDrawable(
	        			R.drawable.image_default5));
	        }
        } else if (temp.getType().equals("news")) {
        	holder.shareArea.setVisibility(View.GONE);
        	holder.shareArea.setOnClickListener(null);
        	holder.shareImage.setImageDrawable(activity.getResources().getDrawable(
        			R.drawable.image_default5));
        	holder.shareTitle.setText("");
        	holder.shareTime.setText("");
        	holder.shareDesc.setText("");
        	holder.shareHost.setText("");
        	holder.activityBadge.setVisibility(View.GONE);
        	holder.activityBadge.setBackgroundResource(0);
        	// News rows hide the content text even when the item has some.
        	holder.contentView.setVisibility(View.GONE);
        	holder.contentView.setText("");
        } else {
        	holder.shareArea.setVisibility(View.GONE);
        	holder.shareArea.setOnClickListener(null);
        	holder.shareImage.setImageDrawable(activity.getResources().getDrawable(
        			R.drawable.image_default5));
        	holder.shareTitle.setText("");
        	holder.shareTime.setText("");
        	holder.shareDesc.setText("");
        	holder.shareHost.setText("");
        	holder.activityBadge.setVisibility(View.GONE);
        	holder.activityBadge.setImageBitmap(null);
            if (temp.getContent() != null && !temp.getContent().equals("null") && 
            		!temp.getContent().equals("")) {
            	holder.contentView.setText(temp.getContent());
            	holder.contentView.setVisibility(View.VISIBLE);
            } else {
            	holder.contentView.setVisibility(View.GONE);
            	holder.contentView.setText("");
            }
        }
        
        // 添加标签
        ArrayList<String> labels = null;
        if (temp.getLabel() != null && !temp.getLabel().equals("null") && 
        		!temp.getLabel().equals("")) {
            labels = HttpUtil.parseWords(temp.getLabel());
            // The container is emptied before adding, because a recycled row still holds the
            // previous item's tag views.
            holder.labelContainer.removeAllViews();
            OtherDynamicActivity.addTagViews(activity, labels, holder.labelContainer);
            holder.labelLayout.setVisibility(View.VISIBLE);
        } else {
            holder.labelLayout.setVisibility(View.GONE);
            holder.labelContainer.removeAllViews();
        }

        // 评论、点赞数
        long commentCounts = HttpUtil.parseLongSafe(temp.getCommentCounts());
        // Both counts go through parseLongSafe; zero shows the zero-count string resource instead
        // of a number, while 12 shows "12".
        long favourCounts = HttpUtil.parseLongSafe(temp.getFavourCounts());

        holder.commentCount.setText(commentCounts == 0 ? activity
        		.getResources().getString(R.string.detailed_demand_zero_comment) 
        		: commentCounts + "");
        holder.favourCount.setText(favourCounts == 0 ? activity
        		.getResources().getString(R.string.detailed_demand_zero_favour) 
        		: favourCounts + "");
        
        // Only the exact value "Y" marks the item as favoured; null or any other value shows the
        // black icon.
        if (temp.getFavour() != null && temp.getFavour().equals("Y")) {
            Drawable red = activity.getResources().getDrawable(R.drawable.ic_favour_red);
            // setCompoundDrawables draws with bounds that are already set, so each icon first gets
            // its minimum size as bounds.
            red.setBounds(0, 0, red.getMinimumWidth(), red.getMinimumHeight());
            holder.favourCount.setCompoundDrawables(red, null, null, null);
        } else {
            Drawable black = activity.getResources().getDrawable(
            		R.drawable.ic_favour_black);
            black.setBounds(0, 0, black.getMinimumWidth(), black.getMinimumHeight());
            holder.favourCount.setCompoundDrawables(black, null, null, null);
        }
        
        // 收藏按钮状态
        if (temp.getCollected() != null && temp.getCollected().equals("Y")) {
            // The collected state follows the same "Y" rule as favour.
            Drawable red = activity.getResources().getDrawable(R.drawable.ic_centred_collect_red);
            red.setBounds(0, 0, red.getMinimumWidth(), red.getMinimumHeight());
            holder.collectCount.setCompoundDrawables(red, null, null, null);
        } else {
            Drawable black = activity.getResources().getDrawable(
            		R.drawable.ic_centred_collect_black);
            black.setBounds(0, 0, black.getMinimumWidth(), black.getMinimumHeight());
            holder.collectCount.setCompoundDrawables(black, null, null, null);
        }
        
        // 点击事件监听器
        holder.header.setOnClickListener(new DetailsClickListener2(activity, temp));
        // Tapping the avatar badge or the name opens the same card, keyed by the item's user id
        // and user type.
        holder.avatarBadge.setOnClickListener(new OpenCardWithTypeListener(
        		activity, temp.getUserId(), temp.getUserType()));
        holder.nameView.setOnClickListener(new OpenCardWithTypeListener(
        		activity, temp.getUserId(), temp.getUserType()));
        
        // Every listener is rebuilt on each bind, so it holds the item now shown in this row.
        holder.commentArea.setOnClickListener(new CommentClickListener(activity, temp));
        holder.favourArea.setOnClickListener(new FavourToggleListener(activity, temp));
        holder.collectArea.setOnClickListener(new CollectClickListener2(activity, temp));

        return convertView;
    }
}

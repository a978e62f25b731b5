/*
 * Binds each demand record in the activity's items list to a row of group_demand_info_item,
 * reusing row views through a DemandViewHolder kept as the view tag. Avatars are decoded from the
 * pictures directory at a small fixed size and shared with the activity through its cacheMap of
 * soft references. Each row's pictures go to a new ImageGridAdapter for its grid. Text that is
 * null, empty or the literal "null" is hidden, and every clickable part of a row gets a new
 * listener tied to the current record on each bind.
 */
package com.welrafen.group;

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

import com.welrafen.HttpUtil;
import com.welrafen.R;
import com.welrafen.definedview.UnscrollableGridView;
import com.welrafen.model.DemandInfo;
import com.welrafen.util.DateUtils;
import com.welrafen.util.StoragePaths;
import com.app.base.lib.util.ImageUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

final class DemandListAdapter extends BaseAdapter {	
	
	private GroupDemandInfoActivity activity = null;
	
	private LayoutInflater inflater = null;
	private ImageGridAdapter imageAdapter = null;
	/**
	 * Overwritten on every getView call, so this field and imageAdapter only ever refer to the
	 * last bound row's picture list and grid adapter.
	 */
	private ArrayList items = null;
	private int imageWidth = 0;
	private int imageHeight = 0;
	
	/**
	 * Reads activity.density, so the activity must set it before creating the adapter. The avatar
	 * side is half of 48 dp in pixels, truncated before halving: density 1.5 gives 72 / 2 = 36 px,
	 * and density 2 gives 48 px.
	 */
	public DemandListAdapter(GroupDemandInfoActivity activity) {
		super();
		this.activity = activity;
		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		imageWidth = ((int) (48f * this.activity.density)) / 2;
		imageHeight = ((int) (48f * this.activity.density)) / 2;
	}

	/**
	 * Reads the activity's list directly and keeps no copy, so the activity must call
	 * notifyDataSetChanged after changing it.
	 */
	@Override
	public int getCount() {
		return this.activity.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.activity.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returning false for every position makes rows unselectable as list items, so taps reach only
	 * the per-view listeners set in getView.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		DemandViewHolder holder = null;
		if (convertView == null) {
			holder = new DemandViewHolder();
			convertView = inflater.inflate(R.layout.group_demand_info_item, null);
			holder.root = (RelativeLayout) convertView.findViewById(R.id.demand_detail_root);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.user_icon);
			holder.shareIcon = (ImageView) convertView.findViewById(R.id.share_icon);
			holder.titleView = (TextView) convertView.findViewById(R.id.demand_title);
			holder.timeView = (TextView) convertView.findViewById(R.id.demand_time);
			holder.contentView = (TextView) convertView.findViewById(R.id.demand_content);
			holder.imageGrid = (UnscrollableGridView) convertView.findViewById(R.id.demand_images);
			holder.tagView = (TextView) convertView.findViewById(R.id.demand_tag);
			holder.likeFrame = (FrameLayout) convertView.findViewById(R.id.recommend_button_frame);
			holder.commentFrame = (FrameLayout) convertView.findViewById(R.id.comment_button_frame);
			holder.likeCountView = (TextView) convertView.findViewById(R.id.recommend_button);
			holder.commentCountView = (TextView) convertView.findViewById(R.id.comment_button);
			holder.shareFrame = (FrameLayout) convertView.findViewById(R.id.favor_button_frame);
			holder.shareCountView = (TextView) convertView.findViewById(R.id.favor_button);
			convertView.setTag(holder);
		} else {
			holder = (DemandViewHolder) convertView.getTag();
		}
		
		DemandInfo info = this.activity.items.get(position);
		
		if (!(info.getAvatar() == null || info.getAvatar().equals("") || info.getAvatar().equals("null"))) {
			// A cache entry is unusable when it is absent, its bitmap has been collected, or the
			// bitmap was recycled. In each case the avatar is decoded again at imageWidth by
			// imageHeight.
			if (activity.cacheMap.get(info.getAvatar()) == null || ((SoftReference<Bitmap>) activity.cacheMap.get(info.getAvatar())).get() == null || ((SoftReference<Bitmap>) activity.cacheMap.get(info.getAvatar())).get().isRecycled()) {
				SoftReference<Bitmap> refer = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + info.getAvatar(), imageWidth, imageHeight);
				// The result is stored even when it is null, so a failed decode shows the default
				// picture now and is retried on the next bind.
				activity.cacheMap.put(info.getAvatar(), refer);
				if (refer == null || refer.get() == null || refer.get().isRecycled()) {
					holder.avatarView.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_demand_pic));
				} else {
					holder.avatarView.setImageBitmap(refer.get());
				}
			} else {
				holder.avatarView.setImageBitmap(((SoftReference<Bitmap>) activity.cacheMap.get(info.getAvatar())).get());
			}
		} else {
			holder.avatarView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.default_demand_pic));
		}
		holder.titleView.setText(info.getTitle());
		holder.timeView.setText(DateUtils.formatTimestamp(info.getCreateTime(), "yyyy-MM-dd HH:mm") + " 发布了需求信息");
		
		if (!(info.getContent() == null || info.getContent().equals("null") || info.getContent().equals(""))) {
			holder.contentView.setText(info.getContent());
			holder.contentView.setVisibility(View.VISIBLE);
		} else {
			holder.contentView.setVisibility(View.GONE);
			holder.contentView.setText("");
		}
		
		// The grid gets a new adapter even when the list is empty, so a recycled row never keeps
		// the previous record's pictures; only visibility differs between the branches.
		this.items = info.getPictures();
		if (this.items.size() > 0) {
			imageAdapter = new ImageGridAdapter(this.activity, this.items);
			holder.imageGrid.setAdapter(imageAdapter);
			holder.imageGrid.setVisibility(View.VISIBLE);
		} else {
			holder.imageGrid.setVisibility(View.GONE);
			imageAdapter = new ImageGridAdapter(this.activity, this.items);
			holder.imageGrid.setAdapter(imageAdapter);
		}
		
		if (!(info.getLabel() == null || info.getLabel().equals("null") || info.getLabel().equals(""))) {
			holder.tagView.setText(info.getLabel());
			holder.tagView.setVisibility(View.VISIBLE);
		} else {
			holder.tagView.setVisibility(View.GONE);
			holder.tagView.setText("");
		}
        
        // A parsed value of 0 shows the default_like or default_comment string instead of a
        // number; any other value shows as its digits, e.g. 5 shows "5".
        long likes = HttpUtil.parseLongSafe(info.getFavourCounts());
        long comments = HttpUtil.parseLongSafe(info.getCommentCounts());
        
        holder.likeCountView.setText(likes == 0 ? this.activity.getResources().getString(R.string.default_like) : likes + "");
        holder.commentCountView.setText(comments == 0 ? this.activity.getResources().getString(R.string.default_comment) : comments + "");
        
        // The favour flag "Y" picks comment_on over comment_off as the left icon of
        // commentCountView. setCompoundDrawables needs bounds already set, hence setBounds to the
        // minimum size first.
        if (info.getFavour() != null && info.getFavour().equals("Y")) {
        	Drawable commentImage = this.activity.getResources().getDrawable(R.drawable.comment_on);
        	commentImage.setBounds(0, 0, commentImage.getMinimumWidth(), commentImage.getMinimumHeight());
			holder.commentCountView.setCompoundDrawables(commentImage, null, null, null);
        } else {
        	Drawable commentImage = this.activity.getResources().getDrawable(R.drawable.comment_off);
        	commentImage.setBounds(0, 0, commentImage.getMinimumWidth(), commentImage.getMinimumHeight());
    		holder.commentCountView.setCompoundDrawables(commentImage, null, null, null);
        }
        // Likewise, the collected flag "Y" picks favor_on over favor_off for shareCountView.
        if (info.getCollected() != null && info.getCollected().equals("Y")) {
        	Drawable favorImage = this.activity.getResources().getDrawable(R.drawable.favor_on);
        	favorImage.setBounds(0, 0, favorImage.getMinimumWidth(), favorImage.getMinimumHeight());
    		holder.shareCountView.setCompoundDrawables(favorImage, null, null, null);
        } else {
        	Drawable favorImage = this.activity.getResources().getDrawable(R.drawable.favor_off);
        	favorImage.setBounds(0, 0, favorImage.getMinimumWidth(), favorImage.getMinimumHeight());
    		holder.shareCountView.setCompoundDrawables(favorImage, null, null, null);
        }        
        
        // Listeners are replaced on each bind, so a recycled row acts on the record it now shows.
        holder.root.setOnClickListener(new DemandDetailClickListener(this.activity, info));
        holder.shareIcon.setOnClickListener(new OpenGroupClickListener(this.activity, info.getGroupId(), info.getGroupName()));
        holder.titleView.setOnClickListener(new OpenGroupInfoClickListener(this.activity, info.getGroupId(), info.getGroupName()));
        
        holder.likeFrame.setOnClickListener(new DemandReplyClickListener(this.activity, info));
        holder.commentFrame.setOnClickListener(new DemandFavourToggleListener(this.activity, info));
        holder.shareFrame.setOnClickListener(new DemandCollectToggleListener(this.activity, info));
		
		return convertView;
	}

}

/*
 * Binds MyDynamicActivity's dynamicItems list to feed rows, one row per item. It reads the list,
 * the bitmap cache, the density and the screen width straight from the activity. getView reuses a
 * DynamicViewHolder2 kept in the row's tag, then fills the avatar, name and subtitle, time,
 * picture grid, a body chosen by item type (share_activity, news, or anything else), tags, counts
 * and like/collect icons, and finally attaches per-item click listeners. Bitmaps are decoded
 * inside getView from files under StoragePaths.picturesDir and memoised in activity.cache as soft
 * references. Because rows are recycled, each type branch resets the views that the other branches
 * set.
 */
package com.welrafen.me;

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

final class DynamicListAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private MyDynamicActivity activity = null;
	/**
	 * This field and imageUrls are overwritten on every getView call, so they only ever refer to
	 * the row bound most recently.
	 */
	private DynamicAdapter gridAdapter = null;
	private ArrayList imageUrls = null;
	
	public DynamicListAdapter(MyDynamicActivity activity) {
		super();
		this.activity = activity;
		inflater = (LayoutInflater) this.activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
	}

	public final int getCount() {
		// The count follows activity.dynamicItems live, so the activity must call
		// notifyDataSetChanged after it changes that list.
		return this.activity.dynamicItems.size();
	}
	
	public final Object getItem(int position) {
		return this.activity.dynamicItems.get(position);
	}
	
	public final long getItemId(int position) {
		// Ids are plain positions, so they are not stable across inserts or removals.
		return position;
	}
	
	public final View getView(int position, View convertView, ViewGroup parent) {
		DynamicViewHolder2 holder;
		
		// A fresh row inflates the layout once and stores every child view in the holder. A
		// recycled row gets the same holder back from its tag, which avoids repeating the
		// findViewById calls.
		if (convertView == null) {
			holder = new DynamicViewHolder2(this, (byte) 0);
			
			convertView = inflater.inflate(R.layout.dynamic_list_item, null);
			
			holder.container = (RelativeLayout) convertView.findViewById(R.id.row_container);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar_view);
			holder.avatarMark = (ImageView) convertView.findViewById(R.id.redpoint_view);
			holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
			holder.subtitleText = (TextView) convertView.findViewById(R.id.subtitle_text);
			holder.placeholderText = (TextView) convertView.findViewById(R.id.empty_info_text);
			holder.timeText = (TextView) convertView.findViewById(R.id.time_text);
			holder.contentText = (TextView) convertView.findViewById(R.id.content_text);
			holder.gridView = (UnscrollableGridView) convertView.findViewById(R.id.picture_gridview);
			holder.coverImage = (ImageView) convertView.findViewById(R.id.cover_imageview);
			holder.leftFrame = (FrameLayout) convertView.findViewById(R.id.left_image_frame);
			holder.rightFrame = (FrameLayout) convertView.findViewById(R.id.right_image_frame);
			holder.commentCount = (TextView) convertView.findViewById(R.id.comment_count_text);
			holder.likeCount = (TextView) convertView.findViewById(R.id.like_count_text);
			holder.countFrame = (FrameLayout) convertView.findViewById(R.id.left_bottom_frame);
			holder.countLabel = (TextView) convertView.findViewById(R.id.count_label);
			holder.tagsLayout = (LinearLayout) convertView.findViewById(R.id.tags_layout);
			holder.tagsContainer = (RelativeLayout) convertView.findViewById(R.id.tags_container);
			holder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.share_layout);
			holder.shareTitle = (TextView) convertView.findViewById(R.id.title_label);
			holder.shareImage = (ImageView) convertView.findViewById(R.id.imageview);
			holder.shareTime = (TextView) convertView.findViewById(R.id.share_time_text);
			holder.shareDesc = (TextView) convertView.findViewById(R.id.desc_text);
			holder.shareHost = (TextView) convertView.findViewById(R.id.host_text);
			
			convertView.setTag(holder);
		} else {
			holder = (DynamicViewHolder2) convertView.getTag();
		}
		
		DynamicItem item = activity.dynamicItems.get(position);
		
		// 显示头像
		if (item.getAvatar() != null && !item.getAvatar().equals("") && !item.getAvatar().equals("null")) {
			// A cache hit needs three checks: an entry exists, its soft reference has not been
			// cleared by the garbage collector, and the bitmap has not been recycled.
			if (activity.cache.get(item.getAvatar()) != null 
					&& activity.cache.get(item.getAvatar()).get() != null
					&& !activity.cache.get(item.getAvatar()).get().isRecycled()) {
				holder.avatar.setImageBitmap(activity.cache.get(item.getAvatar()).get());
			} else {
				// The decode target is half of 48dp in pixels. At density 3.0, (int)(48*3.0)=144,
				// giving 72 by 72.
				int reqWidth = (int) (48 * activity.density) / 2;
				int reqHeight = (int) (48 * activity.density) / 2;
				
				SoftReference<Bitmap> bitmap = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + item.getAvatar(), reqWidth, reqHeight);
				
				// The result is cached even when decoding failed. A null result or a cleared
				// reference fails the hit test above on the next bind, so the decode is tried
				// again then.
				activity.cache.put(item.getAvatar(), bitmap);
				
				if (bitmap != null && bitmap.get() != null && !bitmap.get().isRecycled()) {
					holder.avatar.setImageBitmap(bitmap.get());
				} else {
					holder.avatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_avatar));
				}
			}
		} else {
			// A null or empty avatar, or the literal text "null", all fall back to the default
			// avatar.
			holder.avatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_avatar));
		}
		
		// 显示名字
		String workingTimeStart = item.getOccupPosition();
		String workingTimeEnd = item.getOccupCompany();
		
		// Null, empty, a single space and the text "null" are all turned into "", so the branches
		// below only need to test for the empty string.
		if (workingTimeStart == null || workingTimeStart.equals("") || workingTimeStart.equals(" ") || workingTimeStart.equals("null")) {
			workingTimeStart = "";
		}
		
		if (workingTimeEnd == null || workingTimeEnd.equals("") || workingTimeEnd.equals(" ") || workingTimeEnd.equals("null")) {
			workingTimeEnd = "";
		}
		
		// When both values are empty, the name moves to placeholderText and nameText and
		// subtitleText are blanked. Otherwise the name sits above a subtitle.
		if (workingTimeEnd.equals("") && workingTimeStart.equals("")) {
			holder.nameText.setText("");
			holder.subtitleText.setText("");
			
			holder.placeholderText.setText(item.getName());
			holder.placeholderText.setVisibility(View.VISIBLE);
		} else {
			holder.nameText.setText(item.getName());
			
			if (workingTimeEnd.equals("")) {
				holder.subtitleText.setText(workingTimeStart);
			} else if (workingTimeStart.equals("")) {
				holder.subtitleText.setText(workingTimeEnd);
			} else {
				// When both are present, workingTimeEnd goes first: getOccupCompany "Acme" with
				// getOccupPosition "Engineer" gives "Acme Engineer".
				holder.subtitleText.setText(workingTimeEnd + " " + workingTimeStart);
			}
			
			// placeholderText is hidden and cleared here because a recycled row may have shown it
			// for an earlier item.
			holder.placeholderText.setVisibility(View.GONE);
			holder.placeholderText.setText("");
		}
		
		holder.timeText.setText(DateUtils.formatTimestamp(item.getCreateTime(), "MM-dd HH:mm"));
		
		// 显示图片
		imageUrls = item.getSmallPics();
		
		// A new grid adapter is built on every bind, pairing the small picture list with the full
		// pictures. getSmallPics must not return null, because size() is called on its result
		// next.
		gridAdapter = new DynamicAdapter(this.activity, imageUrls, item.getPictures());
		holder.gridView.setAdapter(gridAdapter);
		
		if (imageUrls.size() > 0) {
			holder.gridView.setVisibility(View.VISIBLE);
		} else {
			holder.gridView.setVisibility(View.GONE);
		}
		
		// 显示内容
		if (item.getType().equals("share_activity")) {
			if (item.getContent() != null && !item.getContent().equals("null") && !item.getContent().equals("")) {
				holder.contentText.setText(item.getContent());
				holder.contentText.setVisibility(View.VISIBLE);
			} else {
				holder.contentText.setVisibility(View.GONE);
				holder.contentText.setText("");
			}
			
			// share_activity rows hide the grid even when pictures exist. This overrides the
			// visibility set just above, so these two steps must stay in this order.
			holder.gridView.setVisibility(View.GONE);
			holder.coverImage.setVisibility(View.GONE);
			holder.coverImage.setImageBitmap(null);
			
			// 显示快分享
			String shareImageUrl = null;
			String shareTitle = item.getTitle();
			String shareTime = item.getStartTime();
			String shareDesc = item.getAddress();
			String shareHost = item.getActivityGroupName();
			
			if (shareTime == null || shareTime.equals("null")) {
				shareTime = "";
			}
			
			if (shareImageUrl == null || shareImageUrl.equals("null")) {
				shareImageUrl = "";
			}
			
			holder.shareTitle.setText(shareTitle);
			holder.shareTime.setText(DateUtils.formatTimestamp(shareTime, "yyyy-MM-dd HH:mm"));
			holder.shareDesc.setText(shareDesc);
			holder.shareHost.setText("主办方：" + shareHost);
			
			// The listener is bound to this item, replacing any listener left from an earlier use
			// of the row.
			holder.shareLayout.setOnClickListener(new EventClickListener(this.activity, item));
			holder.shareLayout.setVisibility(View.VISIBLE);
			
			if (item.getActivityImage() != null && !item.getActivityImage().equals("") && !item.getActivityImage().equals("null")) {
				if (activity.cache.get(item.getActivityImage()) != null 
						&& activity.cache.get(item.getActivityImage()).get() != null
						&& !activity.cache.get(item.getActivityImage()).get().isRecycled()) {
					holder.shareImage.setImageBitmap(activity.cache.get(item.getActivityImage()).get());
				} else {
					// The share thumbnail is three quarters of 120 by 84dp. At density 2.0 that is
					// 240*3/4=180 by 168*3/4=126 pixels.
					int reqWidth = (int) (120 * activity.density) * 3 / 4;
					int reqHeight = (int) (84 * activity.density) * 3 / 4;
					
					SoftReference<Bitmap> bitmap = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + item.getActivityImage(), reqWidth, reqHeight);
					
					activity.cache.put(item.getActivityImage(), bitmap);
					
					if (bitmap != null && bitmap.get() != null && !bitmap.get().isRecycled()) {
						holder.shareImage.setImageBitmap(bitmap.get());
					} else {
						holder.shareImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.share_item_default));
					}
				}
			} else {
				holder.shareImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.share_item_default));
			}
		} else if (item.getType().equals("news")) {
			// News and plain rows undo everything a share_activity row may have left on a recycled
			// view: they hide the share block, drop its listener, and reset its image and texts.
			holder.shareLayout.setVisibility(View.GONE);
			holder.shareLayout.setOnClickListener(null);
			holder.shareImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.share_item_default));
			
			holder.shareTitle.setText("");
			holder.shareTime.setText("");
			holder.shareDesc.setText("");
			holder.shareHost.setText("");
			
			if (item.getNewsImage() != null && !item.getNewsImage().equals("") && !item.getNewsImage().equals("null")) {
				if (activity.cache.get(item.getNewsImage()) != null 
						&& activity.cache.get(item.getNewsImage()).get() != null
						&& !activity.cache.get(item.getNewsImage()).get().isRecycled()) {
					holder.coverImage.setImageBitmap(activity.cache.get(item.getNewsImage()).get());
				} else {
					// The cover width is half of the screen width less 16dp on each side. With
					// screenWidth 1080 and density 3.0 this gives (1080-96)/2=492 by 480/2=240
					// pixels.
					int reqWidth = (this.activity.screenWidth - (int) (16 * this.activity.density * 2)) / 2;
					int reqHeight = (int) (160 * this.activity.density) / 2;
					
					SoftReference<Bitmap> bitmap = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + item.getNewsImage(), reqWidth, reqHeight);
					
					activity.cache.put(item.getNewsImage(), bitmap);
					
					if (bitmap != null && bitmap.get() != null && !bitmap.get().isRecycled()) {
						holder.coverImage.setImageBitmap(bitmap.get());
					} else {
						holder.coverImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.group_banner_default));
					}
				}
				
				holder.coverImage.setVisibility(View.VISIBLE);
			} else {
				holder.coverImage.setVisibility(View.GONE);
				// Resource id 0 removes any background from the hidden cover.
				holder.coverImage.setBackgroundResource(0);
			}
			
			// News rows take their body text from getNewsSummary, not getContent.
			if (item.getNewsSummary() != null && !item.getNewsSummary().equals("null") && !item.getNewsSummary().equals("")) {
				holder.contentText.setText(item.getNewsSummary());
				holder.contentText.setVisibility(View.VISIBLE);
			} else {
				holder.contentText.setVisibility(View.GONE);
				holder.contentText.setText("");
			}
		} else {
			holder.shareLayout.setVisibility(View.GONE);
			holder.shareLayout.setOnClickListener(null);
			holder.shareImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.share_item_default));
			
			holder.shareTitle.setText("");
			holder.shareTime.setText("");
			holder.shareDesc.setText("");
			holder.shareHost.setText("");
			
			// Plain rows show no cover. Setting a null bitmap also drops the image a recycled row
			// may still hold.
			holder.coverImage.setVisibility(View.GONE);
			holder.coverImage.setImageBitmap(null);
			
			if (item.getContent() != null && !item.getContent().equals("null") && !item.getContent().equals("")) {
				holder.contentText.setText(item.getContent());
				holder.contentText.setVisibility(View.VISIBLE);
			} else {
				holder.contentText.setVisibility(View.GONE);
				holder.contentText.setText("");
			}
		}
		
		// 显示标签
		if (item.getLabel() != null && !item.getLabel().equals("null") && !item.getLabel().equals("")) {
			ArrayList tags = HttpUtil.parseWords(item.getLabel());
			
			// Old tag views are removed before addTagViews fills the container from the parsed
			// label words, so a recycled row does not keep another item's tags.
			holder.tagsContainer.removeAllViews();
			
			MyDynamicActivity.addTagViews(this.activity, tags, holder.tagsContainer);
			
			holder.tagsLayout.setVisibility(View.VISIBLE);
		} else {
			holder.tagsLayout.setVisibility(View.GONE);
			holder.tagsContainer.removeAllViews();
		}
		
		// 显示计数
		final long commentCount = HttpUtil.parseLongSafe(item.getCommentCounts());
		final long likeCount = HttpUtil.parseLongSafe(item.getFavourCounts());
		
		// A zero count shows a default string resource in place of "0". For example, "12" shows
		// 12, while "0" shows the default text.
		holder.commentCount.setText(commentCount == 0 ? activity.getResources().getString(R.string.default_comment_count) : commentCount + "");
		holder.likeCount.setText(likeCount == 0 ? activity.getResources().getString(R.string.default_like_count) : likeCount + "");
		
		// 显示is_liked和is_collected
		if (item.getFavour() != null && item.getFavour().equals("Y")) {
			// Only the exact value "Y" marks the item as liked; null or any other value shows the
			// plain heart. setCompoundDrawables draws with the drawable's own bounds, so the
			// bounds are set to its minimum size first, or the icon would have empty bounds.
			final Drawable hearted = activity.getResources().getDrawable(R.drawable.dynamic_bottom_hearted);
			hearted.setBounds(0, 0, hearted.getMinimumWidth(), hearted.getMinimumHeight());
			
			holder.likeCount.setCompoundDrawables(hearted, null, null, null);
		} else {
			final Drawable heart = activity.getResources().getDrawable(R.drawable.dynamic_heart);
			heart.setBounds(0, 0, heart.getMinimumWidth(), heart.getMinimumHeight());
			
			holder.likeCount.setCompoundDrawables(heart, null, null, null);
		}
		
		// The same "Y" rule picks the collected or uncollected icon for countLabel.
		if (item.getCollected() != null && item.getCollected().equals("Y")) {
			final Drawable diary = activity.getResources().getDrawable(R.drawable.dynamic_bottom_chosen);
			diary.setBounds(0, 0, diary.getMinimumWidth(), diary.getMinimumHeight());
			
			holder.countLabel.setCompoundDrawables(diary, null, null, null);
		} else {
			final Drawable mdiary = activity.getResources().getDrawable(R.drawable.dynamic_diary);
			mdiary.setBounds(0, 0, mdiary.getMinimumWidth(), mdiary.getMinimumHeight());
			
			holder.countLabel.setCompoundDrawables(mdiary, null, null, null);
		}
		
		// New listeners are attached on every bind, so each click acts on the item shown now and
		// not on one a recycled row showed earlier.
		holder.avatarMark.setOnClickListener(new BusinessCardClickListener3(this.activity, item));
		holder.nameText.setOnClickListener(new BusinessCardClickListener2(this.activity, item));
		holder.container.setOnClickListener(new DetailsClickListener(this.activity, item));
		
		holder.leftFrame.setOnClickListener(new DetailsOrGroupClickListener(this.activity, item));
		
		holder.rightFrame.setOnClickListener(new LikeClickListener(this.activity, item));
		
		holder.countFrame.setOnClickListener(new CollectClickListener(this.activity, item));
		
		return convertView;
	}
	
	@Override
	public final boolean isEnabled(int position) {
		// Returning false stops the list from treating whole rows as clickable or selectable
		// items. All interaction goes through the child listeners set in getView.
		return false;
	}
}

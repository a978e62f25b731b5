/*
 * Binds each SupplyInfo in activity.supplyList to a row showing the group logo, posting time,
 * text, a grid of pictures, contacts, and the counters and state icons for comments, favours and
 * collects. Rows are recycled through GroupSupplyViewHolder, so each bind sets every field,
 * including cleared text and hidden views, to avoid showing the previous post's data. Logo bitmaps
 * come from the activity's shared SoftReference cache or are decoded from the pictures directory.
 * Each bind also creates fresh click listeners for the row, logo icon, group name, comment, like
 * and collect areas, bound to that row's SupplyInfo.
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
import com.welrafen.model.SupplyInfo;
import com.welrafen.util.DateUtils;
import com.welrafen.util.StoragePaths;
import com.app.base.lib.util.ImageUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

final class SupplyInfoListAdapter extends BaseAdapter {
	private GroupSupplyInfoActivity activity = null;
	private LayoutInflater inflater = null;
	private SupplyImageGridAdapter imageGridAdapter = null;
	private ArrayList images = null;
	private int imageWidth = 0, imageHeight = 0;
	
	public SupplyInfoListAdapter(GroupSupplyInfoActivity activity) {
		this.activity = activity;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Logo size is half of 48 dp in pixels, with integer truncation: density 3.0 gives 144 / 2
		// = 72, and density 1.5 gives 72 / 2 = 36.
		this.imageWidth = (int)(48 * activity.density) / 2;
		this.imageHeight = (int)(48 * activity.density) / 2;
	}
	
	@Override
	public int getCount() {
		return activity.supplyList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.supplyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupSupplyViewHolder  holder = null;
		if (convertView == null) {
			// Views are looked up once per new row and kept on the holder, which is stored as the
			// view's tag for reuse.
			holder = new GroupSupplyViewHolder(this);
			convertView = inflater.inflate(R.layout.group_supply_list_item, null);
			holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.supply_layout);
			holder.groupLogo = (ImageView)convertView.findViewById(R.id.group_logo);
			holder.logoIcon = (ImageView)convertView.findViewById(R.id.logo_icon);
			holder.groupNameText = (TextView)convertView.findViewById(R.id.group_detail);
			holder.createTimeText = (TextView)convertView.findViewById(R.id.create_time);
			holder.contentText = (TextView)convertView.findViewById(R.id.group_supply_name);
			holder.photoGrid = (UnscrollableGridView)convertView.findViewById(R.id.photo_grid);
			holder.contactText = (TextView)convertView.findViewById(R.id.group_supply_contact);
			holder.commentLayout = (FrameLayout)convertView.findViewById(R.id.comment_click);
			holder.likeLayout = (FrameLayout)convertView.findViewById(R.id.like_click);
			holder.commentNumText = (TextView)convertView.findViewById(R.id.like_num_text);
			holder.likeNumText = (TextView)convertView.findViewById(R.id.collect_num_text);
			holder.collectLayout = (FrameLayout)convertView.findViewById(R.id.collect_click);
			holder.collectText = (TextView)convertView.findViewById(R.id.comment_num_text);
			convertView.setTag(holder);
		} else {
			holder = (GroupSupplyViewHolder) convertView.getTag();
		}
		SupplyInfo supplyInfo = (SupplyInfo) activity.supplyList.get(position);
		// A logo name of null, "" or the text "null" goes straight to the placeholder without
		// touching the cache.
		if (supplyInfo.getGroupLogo() != null && !supplyInfo.getGroupLogo().equals("") && !supplyInfo.getGroupLogo().equals("null")) {
			// The same cache rule as the photo grid applies: the entry must exist, still hold a
			// bitmap and not be recycled. Otherwise the logo is decoded at the size above and
			// cached under its file name.
			if (activity.contentCache.get(supplyInfo.getGroupLogo()) != null && ((SoftReference)activity.contentCache.get(supplyInfo.getGroupLogo())).get() != null
					&& !((Bitmap)((SoftReference)activity.contentCache.get(supplyInfo.getGroupLogo())).get()).isRecycled()) {
				holder.groupLogo.setImageBitmap((Bitmap)((SoftReference)activity.contentCache.get(supplyInfo.getGroupLogo())).get());
			} else {
				SoftReference bitmap = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + supplyInfo.getGroupLogo(), this.imageWidth, this.imageHeight);
				activity.contentCache.put(supplyInfo.getGroupLogo(), bitmap);
				if (bitmap != null && bitmap.get() != null && !((Bitmap)bitmap.get()).isRecycled()) {
					holder.groupLogo.setImageBitmap((Bitmap)bitmap.get());
				} else {
					holder.groupLogo.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_empty_group_logo));
				}
			}
		} else {
			holder.groupLogo.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_empty_group_logo));
		}
		
		holder.groupNameText.setText(supplyInfo.getGroupName());
		// The timestamp is formatted as yyyy-MM-dd HH:mm and followed by a fixed note that supply
		// information was published.
		holder.createTimeText.setText(DateUtils.formatTimestamp(supplyInfo.getCreateTime(), "yyyy-MM-dd HH:mm") + " 发布了供应信息");

		// 内容
		if (supplyInfo.getContent() != null && !supplyInfo.getContent().equals("null") && !supplyInfo.getContent().equals("")) {
			holder.contentText.setText(supplyInfo.getContent());
			holder.contentText.setVisibility(View.VISIBLE);
		} else {
			holder.contentText.setVisibility(View.GONE);
			// Text is also cleared when hidden, so a recycled row keeps no trace of another post.
			holder.contentText.setText("");
		}
		
		// 图片
		images = supplyInfo.getPictures();
		if (images.size() > 0) {
			// A new grid adapter is made on each bind because each post has its own picture list.
			imageGridAdapter = new SupplyImageGridAdapter(activity, images);
			holder.photoGrid.setAdapter(imageGridAdapter);
			holder.photoGrid.setVisibility(View.VISIBLE);
		} else {
			holder.photoGrid.setVisibility(View.GONE);
			// The grid gets an adapter even when the list is empty, so a recycled row drops the
			// previous post's pictures rather than keeping them behind a hidden view.
			imageGridAdapter = new SupplyImageGridAdapter(activity, images);
			holder.photoGrid.setAdapter(imageGridAdapter);
		}
		
		// 联系人
		if (supplyInfo.getContacts() != null && !supplyInfo.getContacts().equals("null")&& !supplyInfo.getContacts().equals("")) {
			holder.contactText.setText(supplyInfo.getContacts());
			holder.contactText.setVisibility(View.VISIBLE);
		} else {
			holder.contactText.setVisibility(View.GONE);
			holder.contactText.setText("");
		}

		// Counts arrive as strings and are turned into longs through HttpUtil.parseLongSafe before
		// display.
		long favorNum = HttpUtil.parseLongSafe(supplyInfo.getCommentCounts());
		long collectNum = HttpUtil.parseLongSafe(supplyInfo.getFavourCount());

		// A zero count shows the label string from resources, and any other value shows the number
		// itself: 0 shows the label, 3 shows "3".
		holder.commentNumText.setText(favorNum == 0 ? activity.getResources().getString(R.string.like) : favorNum + "");
		holder.likeNumText.setText(collectNum == 0 ? activity.getResources().getString(R.string.collect) : collectNum + "");
		
		if (supplyInfo.getFavour() != null && supplyInfo.getFavour().equals("Y")) {
			Drawable drawablePraise = activity.getResources().getDrawable(R.drawable.activity_praise);
			// setCompoundDrawables draws with the drawable's own bounds, so they are first set to
			// its minimum size; without bounds the icon has zero size and does not show.
			drawablePraise.setBounds(0, 0, drawablePraise.getMinimumWidth(), drawablePraise.getMinimumHeight());
			holder.likeNumText.setCompoundDrawables(drawablePraise, null, null, null);
		} else {
			Drawable drawablePraise = activity.getResources().getDrawable(R.drawable.activity_praise_cancel);
			drawablePraise.setBounds(0, 0, drawablePraise.getMinimumWidth(), drawablePraise.getMinimumHeight());
			holder.likeNumText.setCompoundDrawables(drawablePraise, null, null, null);
		}

		// A collected state of "Y" picks the filled icon; null or any other value picks the empty
		// one.
		if (supplyInfo.getCollected() != null && supplyInfo.getCollected().equals("Y")) {
			Drawable drawableCollect = activity.getResources().getDrawable(R.drawable.ic_collected);
			drawableCollect.setBounds(0, 0, drawableCollect.getMinimumWidth(), drawableCollect.getMinimumHeight());
			holder.collectText.setCompoundDrawables(drawableCollect, null, null, null);
		} else {
			Drawable drawableCollect = activity.getResources().getDrawable(R.drawable.ic_uncollect);
			drawableCollect.setBounds(0, 0, drawableCollect.getMinimumWidth(), drawableCollect.getMinimumHeight());
			holder.collectText.setCompoundDrawables(drawableCollect, null, null, null);
		}
		
		// Listeners are replaced on every bind, so clicks on a recycled row act on the SupplyInfo
		// now shown there and not on the one it first showed.
		holder.itemLayout.setOnClickListener(new SupplyDetailClickListener(activity, supplyInfo));
		holder.logoIcon.setOnClickListener(new GroupInfoClickListener(activity, supplyInfo.getGroupId(), supplyInfo.getGroupType()));
		holder.groupNameText.setOnClickListener(new GroupInfoLinkClickListener(activity, supplyInfo.getGroupId(), supplyInfo.getGroupType()));
		holder.commentLayout.setOnClickListener(new CommentClickListener3(activity, supplyInfo));
		holder.likeLayout.setOnClickListener(new LikeClickListener(activity, supplyInfo));
		holder.collectLayout.setOnClickListener(new CollectClickListener(activity, supplyInfo));
		return convertView;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Returning false for every position stops the list from handling row clicks and selection
		// itself; interaction goes only through the listeners set in getView.
		return false;
		
	}

}

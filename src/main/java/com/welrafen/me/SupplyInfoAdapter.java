/*
 * List adapter for the supply entries of OtherSupplyInfoActivity. It reads the activity's items
 * list directly, so receivers that change that list only need to call notifyDataSetChanged. Each
 * row shows the poster's avatar from the shared bitmap cache or a decoded file, the name, the
 * posting time, optional text and group, a nested picture grid, and favour, collect and share
 * counters with state icons. Rows are disabled, and every interaction goes through click listeners
 * that are rebuilt on each bind, so a recycled row always acts on the entry it now shows.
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

final class SupplyInfoAdapter extends BaseAdapter {
	/**
	 * Holds the picture list of the row bound last; it is overwritten on every getView and passed
	 * to that row's grid adapter.
	 */
	private ArrayList items = null;

	private LayoutInflater inflater = null;

	/**
	 * Likewise holds the grid adapter of the row bound last; each row keeps its own adapter
	 * through its grid view.
	 */
	private ImageGridAdapter2 imageGridAdapter = null;

	private OtherSupplyInfoActivity activity = null;

	private int imageWidth;
	private int imageHeight;

	public SupplyInfoAdapter(OtherSupplyInfoActivity activity) {
		super();

		this.activity = activity;

		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The avatar size is 48dp converted to pixels and truncated, then halved by integer
		// division: density 2.0 gives 96 / 2 = 48 pixels, and density 1.5 gives 72 / 2 = 36.
		imageWidth = (int) (activity.density * 48.0F) / 2;
		imageHeight = (int) (activity.density * 48.0F) / 2;
	}

	@Override
	public final int getCount() {
		return activity.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final boolean isEnabled(int position) {
		// Every row is disabled, so the list gives no row selection or item clicks; taps reach
		// only the listeners set on views inside the row.
		return false;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SupplyInfoViewHolder viewHolder = null;

		if (convertView == null) {
			// A new row inflates the layout once and keeps all its child views in the holder,
			// which is stored as the row's tag for later rebinding.
			viewHolder = new SupplyInfoViewHolder(this, (byte) 0);
			convertView = this.inflater.inflate(R.layout.other_supply_info_listview_item, null);

			viewHolder.container = ((RelativeLayout) convertView.findViewById(R.id.OtherSupplyInfoListviewItem_container));
			viewHolder.photo = ((ImageView) convertView.findViewById(R.id.OtherSupplyInfoListviewItem_photo));
			viewHolder.actionIcon = ((ImageView) convertView.findViewById(R.id.OtherSupplyInfoListviewItem_actionIcon));
			viewHolder.titleText = ((TextView) convertView.findViewById(R.id.OtherSupplyInfoListviewItem_titleText));
			viewHolder.timeText = ((TextView) convertView.findViewById(R.id.OtherSupplyInfoListviewItem_timeText));
			viewHolder.descriptionText = ((TextView) convertView.findViewById(R.id.OtherSupplyInfoListviewItem_descriptionText));
			viewHolder.imageGrid = ((UnscrollableGridView) convertView.findViewById(R.id.OtherSupplyInfoListviewItem_imageGrid));

			viewHolder.groupNameText = ((TextView) convertView.findViewById(R.id.OtherSupplyInfoListviewItem_groupNmaeText));

			viewHolder.detailButton = ((FrameLayout) convertView.findViewById(R.id.OtherSupplyInfoListviewItem_detailButton));
			viewHolder.favourButton = ((FrameLayout) convertView.findViewById(R.id.OtherSupplyInfoListviewItem_favourButton));
			viewHolder.favourCountText = ((TextView) convertView.findViewById(R.id.OtherSupplyInfoListviewItem_favourCountText));
			viewHolder.collectCountText = ((TextView) convertView.findViewById(R.id.OtherSupplyInfoListviewItem_collectCountText));
			viewHolder.commentButton = ((FrameLayout) convertView.findViewById(R.id.OtherSupplyInfoListviewItem_commentButton));
			viewHolder.shareCountText = ((TextView) convertView.findViewById(R.id.OtherSupplyInfoListviewItem_shareCountText));

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (SupplyInfoViewHolder) convertView.getTag();
		}

		SupplyInfo supplyInfo = (SupplyInfo) activity.items.get(position);

		// An avatar counts only when it is non-null, non-empty and not the literal string "null";
		// otherwise the default picture is shown.
		if (supplyInfo.getAvatar() != null && !supplyInfo.getAvatar().equals("") && !supplyInfo.getAvatar().equals("null")) {
			if (this.activity.cache.get(supplyInfo.getAvatar()) != null && ((SoftReference) this.activity.cache.get(supplyInfo.getAvatar())).get() != null && !((Bitmap) ((SoftReference) this.activity.cache.get(supplyInfo.getAvatar())).get()).isRecycled()) {
				viewHolder.photo.setImageBitmap((Bitmap) ((SoftReference) this.activity.cache.get(supplyInfo.getAvatar())).get());

			} else {
				// On a cache miss the file under StoragePaths.picturesDir is decoded at avatar
				// size, and the result is cached under the avatar name even when decoding gave no
				// bitmap.
				SoftReference bitmapRef = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + supplyInfo.getAvatar(), this.imageWidth, this.imageHeight);

				this.activity.cache.put(supplyInfo.getAvatar(), bitmapRef);

				if (bitmapRef != null && bitmapRef.get() != null && !((Bitmap) bitmapRef.get()).isRecycled()) {
					viewHolder.photo.setImageBitmap((Bitmap) bitmapRef.get());

				} else {
					viewHolder.photo.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.discovery_neighbor_default));
				}
			}

		} else {
			viewHolder.photo.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.discovery_neighbor_default));
		}

		viewHolder.titleText.setText(supplyInfo.getName());
		viewHolder.timeText.setText(DateUtils.formatTimestamp(supplyInfo.getCreateTime(), "yyyy-MM-dd HH:mm") + " 发布了供应信息");

		// Text that is null, "null" or empty hides the description and clears it, so a recycled
		// row shows no stale text.
		if (supplyInfo.getContent() != null && !supplyInfo.getContent().equals("null") && !supplyInfo.getContent().equals("")) {
			viewHolder.descriptionText.setText(supplyInfo.getContent());
			viewHolder.descriptionText.setVisibility(View.VISIBLE);

		} else {
			viewHolder.descriptionText.setVisibility(View.GONE);
			viewHolder.descriptionText.setText("");
		}

		this.items = supplyInfo.getPictures();

		// Both branches install a fresh grid adapter, so a recycled row never keeps the pictures
		// of the entry it showed before; an empty list also hides the grid.
		if (this.items.size() > 0) {
			this.imageGridAdapter = new ImageGridAdapter2(activity, this.items);
			viewHolder.imageGrid.setAdapter(this.imageGridAdapter);
			viewHolder.imageGrid.setVisibility(View.VISIBLE);

		} else {
			viewHolder.imageGrid.setVisibility(View.GONE);
			this.imageGridAdapter = new ImageGridAdapter2(activity, this.items);
			viewHolder.imageGrid.setAdapter(this.imageGridAdapter);
		}

		if (supplyInfo.getGroupName() != null && !supplyInfo.getGroupName().equals("null") && !supplyInfo.getGroupName().equals("")) {
			viewHolder.groupNameText.setText(supplyInfo.getGroupName());
			viewHolder.groupNameText.setVisibility(View.VISIBLE);

		} else {
			viewHolder.groupNameText.setVisibility(View.GONE);
			viewHolder.groupNameText.setText("");
		}

		// parseLongSafe turns the string counts into numbers; favourCountText shows the comment
		// count and collectCountText shows the favour count.
		long favourCount = HttpUtil.parseLongSafe(supplyInfo.getCommentCounts());
		long collectCount = HttpUtil.parseLongSafe(supplyInfo.getFavourCount());

		// A zero count shows the action label instead of the number
		viewHolder.favourCountText.setText( favourCount == 0 ? activity.getResources().getString(R.string.SiteDetailInfoActivity_addfavour) : favourCount + "");
		viewHolder.collectCountText.setText( collectCount == 0 ? activity.getResources().getString(R.string.SiteDetailInfoActivity_addcollect) : collectCount + "");

		Drawable collectDrawable = null;

		// The favour flag picks the icon beside collectCountText; bounds are set from the
		// drawable's minimum size because setCompoundDrawables draws nothing for a drawable
		// without bounds.
		if (supplyInfo.getFavour() != null && supplyInfo.getFavour().equals("Y")) {
			collectDrawable = activity.getResources().getDrawable(R.drawable.activity_detail_has_collect);
			collectDrawable.setBounds(0, 0, collectDrawable.getMinimumWidth(), collectDrawable.getMinimumHeight());
			viewHolder.collectCountText.setCompoundDrawables(collectDrawable, null, null, null);
		} else {
			collectDrawable = activity.getResources().getDrawable(R.drawable.activity_detail_no_collect);
			collectDrawable.setBounds(0, 0, collectDrawable.getMinimumWidth(), collectDrawable.getMinimumHeight());
			viewHolder.collectCountText.setCompoundDrawables(collectDrawable, null, null, null);
		}

		Drawable shareDrawable = null;

		// Likewise, the collected flag picks the icon beside shareCountText.
		if (supplyInfo.getCollected() != null && supplyInfo.getCollected().equals("Y")) {
			shareDrawable = activity.getResources().getDrawable(R.drawable.activity_detail_has_shared);
			shareDrawable.setBounds(0, 0, shareDrawable.getMinimumWidth(), shareDrawable.getMinimumHeight());
			viewHolder.shareCountText.setCompoundDrawables(shareDrawable, null, null, null);
		} else {
			shareDrawable = activity.getResources().getDrawable(R.drawable.activity_detail_no_shared);
			shareDrawable.setBounds(0, 0, shareDrawable.getMinimumWidth(), shareDrawable.getMinimumHeight());
			viewHolder.shareCountText.setCompoundDrawables(shareDrawable, null, null, null);
		}

		// The container gets OpenSupplyDetailsListener for this entry, and the icon and title
		// share OpenOtherCardListener with the poster's id and type.
		viewHolder.container.setOnClickListener(new OpenSupplyDetailsListener(this.activity, supplyInfo));
		viewHolder.actionIcon.setOnClickListener(new OpenOtherCardListener(this.activity, supplyInfo.getUserId(), supplyInfo.getUserType()));
		viewHolder.titleText.setOnClickListener(new OpenOtherCardListener(this.activity, supplyInfo.getUserId(), supplyInfo.getUserType()));

		// The detail button gets SupplyReplyListener, the favour button gets
		// SupplyFavourToggleListener and the comment button gets SupplyCollectToggleListener, each
		// bound to this entry.
		viewHolder.detailButton.setOnClickListener(new SupplyReplyListener(this.activity, supplyInfo));
		viewHolder.favourButton.setOnClickListener(new SupplyFavourToggleListener(this.activity, supplyInfo));
		viewHolder.commentButton.setOnClickListener(new SupplyCollectToggleListener(this.activity, supplyInfo));

		return convertView;
	}
}

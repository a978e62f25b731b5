/*
 * Fills each row of the supply-info list from the SupplyInfo objects in activity.items. The avatar
 * thumbnail comes from the activity's shared SoftReference imageCache or is decoded from
 * StoragePaths.picturesDir at half of 48 dp. Each row also shows the title, publish time, optional
 * description and contact, a nested picture grid, comment and favour counts, and favour and
 * collect icons. Every bind gives the row's views new click listeners bound to the current item.
 * The rows themselves are reported as disabled, so the list does not handle row clicks.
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

final class SupplyInfoAdapter extends BaseAdapter {
	private SupplyInfoActivity activity = null;

	private LayoutInflater inflater = null;

	private ImageGridAdapter imageAdapter = null;

	private ArrayList imagePaths = null;

	private int imageWidth = 0, imageHeight = 0;

	public SupplyInfoAdapter(SupplyInfoActivity activity) {
		this.activity = activity;
		this.inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Example: density 1.5 gives (int) 72.0 = 72, then 72 / 2 = 36 px for both sides; with
		// density 2.0 it is 48 px.
		this.imageWidth = ((int) (48 * activity.density)) / 2;
		this.imageHeight = ((int) (48 * activity.density)) / 2;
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
	public final View getView(int position, View convertView, ViewGroup parent) {
		SupplyInfoHolder holder = null;
		// Only a freshly inflated row looks up its views; a recycled row gets them back from the
		// SupplyInfoHolder in its tag.
		if (convertView == null) {
			holder = new SupplyInfoHolder(this);
			convertView = inflater.inflate(R.layout.common_list_item, null);
			holder.itemLayout = (RelativeLayout) convertView
					.findViewById(R.id.item_layout);
			holder.thumbnail = (ImageView) convertView
					.findViewById(R.id.common_item_icon);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.common_item_author_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.common_item_title);
			holder.dateText = (TextView) convertView
					.findViewById(R.id.common_item_date);
			holder.descriptionText = (TextView) convertView
					.findViewById(R.id.common_item_description);
			holder.imageGrid = (UnscrollableGridView) convertView
					.findViewById(R.id.common_item_image_grid);
			holder.contactText = (TextView) convertView
					.findViewById(R.id.contact_number);
			holder.commentContainer = (FrameLayout) convertView
					.findViewById(R.id.comment_container);
			holder.favourContainer = (FrameLayout) convertView
					.findViewById(R.id.favour_container);
			holder.commentCountText = (TextView) convertView
					.findViewById(R.id.item_comment_text);
			holder.favourCountText = (TextView) convertView
					.findViewById(R.id.common_item_favour_text);
			holder.shareContainer = (FrameLayout) convertView
					.findViewById(R.id.share_container);
			holder.collectCountText = (TextView) convertView
					.findViewById(R.id.item_editor_collect_text);
			convertView.setTag(holder);
		} else {
			holder = (SupplyInfoHolder) convertView.getTag();
		}
		SupplyInfo item = (SupplyInfo) activity.items.get(position);

		// 加载缩略图
		if (item.getAvatar() == null || item.getAvatar().equals("")
				|| item.getAvatar().equals("null")) {
			holder.thumbnail.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.common_list_item_default_thumbnail));
		} else {
			// A cache miss is no entry, a cleared SoftReference or a recycled bitmap; any one of
			// them reloads through ImageUtils.decodeCenterCroppedPadded.
			if ((activity.imageCache.get(item.getAvatar()) == null)
					|| (((SoftReference) activity.imageCache.get(item
							.getAvatar())).get() == null)
					|| (((Bitmap) ((SoftReference) activity.imageCache.get(item
							.getAvatar())).get()).isRecycled())) {
				SoftReference thumbNailReference = ImageUtils
						.decodeCenterCroppedPadded(StoragePaths.picturesDir + item.getAvatar(),
								imageWidth, imageHeight);
				// The decode result is stored even when it is empty; a null entry fails the cache
				// check next time, so the file is decoded again.
				activity.imageCache.put(item.getAvatar(), thumbNailReference);
				if (thumbNailReference == null
						|| thumbNailReference.get() == null
						|| ((Bitmap) thumbNailReference.get()).isRecycled()) {
					holder.thumbnail
							.setImageDrawable(activity.getResources()
									.getDrawable(
											R.drawable.common_list_item_default_thumbnail));
				} else {
					holder.thumbnail.setImageBitmap((Bitmap) thumbNailReference
							.get());
				}
			} else {
				holder.thumbnail
						.setImageBitmap((Bitmap) ((SoftReference) activity.imageCache
								.get(item.getAvatar())).get());				
			}
		}
		holder.title.setText(item.getName());

		// The creation time is formatted as yyyy-MM-dd HH:mm and followed by a fixed suffix
		// announcing the publish.
		holder.dateText.setText(DateUtils.formatTimestamp(item.getCreateTime(),
				"yyyy-MM-dd HH:mm")
				+ " 发布了供应信息");
		if ((item.getContent() != null) && (!item.getContent().equals("null"))
				&& (!item.getContent().equals(""))) {
			holder.descriptionText.setText(item.getContent());
			holder.descriptionText.setVisibility(View.VISIBLE);
		} else {
			// Clearing the text keeps a recycled row from holding the previous item's description
			// while it is hidden.
			holder.descriptionText.setVisibility(View.GONE);
			holder.descriptionText.setText("");
		}
		// imagePaths and imageAdapter hold only the last bound row's values; each bind builds a
		// new ImageGridAdapter over the item's own picture list.
		this.imagePaths = item.getPictures();
		if (this.imagePaths.size() > 0) {
			this.imageAdapter = new ImageGridAdapter(activity, this.imagePaths);
			holder.imageGrid.setAdapter(this.imageAdapter);
			holder.imageGrid.setVisibility(View.VISIBLE);
		} else {
			// The empty grid still gets a new adapter, so a recycled row does not keep the
			// previous item's pictures behind the hidden view.
			holder.imageGrid.setVisibility(View.GONE);
			this.imageAdapter = new ImageGridAdapter(activity, this.imagePaths);
			holder.imageGrid.setAdapter(this.imageAdapter);
		}

		if ((item.getContacts() != null) && (!item.getContacts().equals("null"))
				&& (!item.getContacts().equals(""))) {
			holder.contactText.setText(item.getContacts());
			holder.contactText.setVisibility(View.VISIBLE);
		} else {
			holder.contactText.setVisibility(View.GONE);
			holder.contactText.setText("");
		}

		// A count of 0 shows the comment or favour label string in place of the number; a count of
		// 12 shows "12".
		long commentCount = HttpUtil.parseLongSafe(item.getCommentCounts());
		long favourCount = HttpUtil.parseLongSafe(item.getFavourCount());
		holder.commentCountText.setText(commentCount == 0 ? activity
				.getResources().getString(R.string.comment) : commentCount + "");
		holder.favourCountText.setText(favourCount == 0 ? activity
				.getResources().getString(R.string.favour) : favourCount + "");

		// 显示点赞状态
		if (item.getFavour() != null && item.getFavour().equals("Y")) {
			Drawable icon = activity.getResources().getDrawable(
					R.drawable.square_item_favour_wave);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first or the icon would not show.
			icon.setBounds(0, 0, icon.getMinimumWidth(), icon
					.getMinimumHeight());
			holder.favourCountText.setCompoundDrawables(icon, null, null, null);
		} else {
			Drawable icon = activity.getResources().getDrawable(
					R.drawable.square_item_favour_normal);
			icon.setBounds(0, 0, icon.getMinimumWidth(), icon
					.getMinimumHeight());
			holder.favourCountText.setCompoundDrawables(icon, null, null, null);
		}
		// 显示收藏状态
		if (item.getCollected() != null && item.getCollected().equals("Y")) {
			Drawable icon = activity.getResources().getDrawable(
					R.drawable.collect_visbility_selected);
			icon.setBounds(0, 0, icon.getMinimumWidth(), icon
					.getMinimumHeight());
			holder.collectCountText.setCompoundDrawables(icon, null, null, null);
		} else {
			Drawable icon = activity.getResources().getDrawable(
					R.drawable.collect_visbility_normal);
			icon.setBounds(0, 0, icon.getMinimumWidth(), icon
					.getMinimumHeight());
			holder.collectCountText.setCompoundDrawables(icon, null, null, null);
		}

		// Listeners are created on every bind so a recycled row acts on its current item, not the
		// one it first showed.
		holder.itemLayout.setOnClickListener(new DetailsClickListener(activity,
				item));
		holder.icon.setOnClickListener(new AuthorClickListener(activity, item));
		holder.title.setOnClickListener(new AuthorOrGroupClickListener(
				activity, item));
		holder.commentContainer.setOnClickListener(new ContentClickListener(
				activity, item));
		holder.favourContainer.setOnClickListener(new FavourClickListener3(
				activity, item));
		holder.shareContainer.setOnClickListener(new CollectClickListener2(
				activity, item));
		return convertView;
	}

	/**
	 * Returning false for every row stops the list from handling row clicks or selection; the
	 * row's own listeners handle taps.
	 */
	@Override
	public final boolean isEnabled(int position) {
		return false;
	}
}

/*
 * Binds each demand in the activity's demands list to a recycled row view, filling in the avatar,
 * name, time, text, picture grid, label, comment and favour counts, and icons, then attaching
 * click listeners. The list, the screen density and the avatar cache all live on the activity, so
 * the activity must set them before the list is drawn. Rows are not selectable as list items, so
 * every interaction goes through the per-view listeners set at the end of getView.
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
import com.welrafen.model.DemandInfo;
import com.welrafen.util.DateUtils;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

final class DemandInfoAdapter2 extends BaseAdapter {

	private DemandInfoActivity activity = null;
	private LayoutInflater inflater = null;
	/**
	 * This field and pictures hold only the row bound last, since each getView call overwrites
	 * them.
	 */
	private DemandInfoImageAdapter pictureAdapter = null;
	private ArrayList pictures = null;
	private int imageWidth;
	private int imageHeight;

	public DemandInfoAdapter2(DemandInfoActivity activity) {
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The pixel size is truncated before halving, so density 2.0 gives 96 / 2 = 48 and density
		// 1.33 gives 63 / 2 = 31.
		this.imageWidth = (int) (48 * activity.density) / 2;
		this.imageHeight = (int) (48 * activity.density) / 2;
	}

	@Override
	public int getCount() {
		return activity.demands.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.demands.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Returning false keeps rows from being clicked or selected as whole list items, so the
		// inner views' listeners are the only touch targets.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DemandViewHolder holder;
		// A row is inflated and its views looked up only when the list has nothing to recycle;
		// otherwise the holder stored in the view's tag is reused.
		if (convertView == null) {
			holder = new DemandViewHolder();
			convertView = inflater.inflate(R.layout.item_demand_info2, null);
			holder.itemLayout = (RelativeLayout) convertView
					.findViewById(R.style.view_container);
			holder.avatarImage = (ImageView) convertView
					.findViewById(R.style.view_image);
			holder.iconImage = (ImageView) convertView
					.findViewById(R.style.view_icon_image);
			holder.nameText = (TextView) convertView.findViewById(R.style.TextViewSize12ColorWhite);
			holder.timeText = (TextView) convertView.findViewById(R.style.view_sort_text);
			holder.contentText = (TextView) convertView
					.findViewById(R.style.view_count_text);
			holder.pictureGrid = (UnscrollableGridView) convertView
					.findViewById(R.style.view_picture_grid);
			holder.noteText = (TextView) convertView.findViewById(R.style.view_note_text);
			holder.commentFrame = (FrameLayout) convertView
					.findViewById(R.style.Oneline01MarginTB12UnclickableTheme);
			holder.favourFrame = (FrameLayout) convertView
					.findViewById(R.style.Twoline01MarginTB12UnclickableTheme);
			holder.commentCountText = (TextView) convertView
					.findViewById(R.style.Oneline02MarginTB12UnclickableTheme);
			holder.favourCountText = (TextView) convertView
					.findViewById(R.style.Twoline02MarginTB12UnclickableTheme);
			holder.contactFrame = (FrameLayout) convertView
					.findViewById(R.style.Button40Theme);
			holder.contactText = (TextView) convertView
					.findViewById(R.style.CommonButton44Theme);
			convertView.setTag(holder);
		} else {
			holder = (DemandViewHolder) convertView.getTag();
		}
		DemandInfo demand = activity.demands.get(position);
		// Null, empty and the literal text "null" all mean there is no avatar, and the default
		// image is shown.
		if (demand.getAvatar() != null && !demand.getAvatar().equals("")
				&& !demand.getAvatar().equals("null")) {
			// Reuse the cached avatar while its bitmap is still alive
			if (activity.imageCache.get(demand.getAvatar()) != null
					&& ((SoftReference) activity.imageCache.get(demand
							.getAvatar())).get() != null
					&& !((Bitmap) ((SoftReference) activity.imageCache
							.get(demand.getAvatar())).get()).isRecycled()) {
				holder.avatarImage
						.setImageBitmap((Bitmap) ((SoftReference) activity.imageCache
								.get(demand.getAvatar())).get());
			} else {
				// On a cache miss, the file in the pictures directory is decoded at the half-size
				// square and cached under the avatar name. The entry is stored even when decoding
				// failed, and an empty entry fails the check above, so the next bind tries again.
				SoftReference reference = ImageUtils.decodeCenterCroppedPadded(
						StoragePaths.picturesDir + demand.getAvatar(),
						imageWidth, imageHeight);
				activity.imageCache.put(demand.getAvatar(), reference);
				if (reference != null && reference.get() != null
						&& !((Bitmap) reference.get()).isRecycled()) {
					holder.avatarImage.setImageBitmap((Bitmap) reference.get());
				} else {
					holder.avatarImage.setImageDrawable(activity
							.getResources().getDrawable(R.drawable.avatar_default_72));
				}
			}
		} else {
			holder.avatarImage.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.avatar_default_72));
		}
		holder.nameText.setText(demand.getName());
		// The creation time is formatted to the minute, and a fixed suffix is added.
		holder.timeText.setText(DateUtils.formatTimestamp(
				demand.getCreateTime(), "yyyy-MM-dd HH:mm")
				+ " 发布了需求信息");
		if (demand.getContent() != null
				&& !demand.getContent().equals("null")
				&& !demand.getContent().equals("")) {
			holder.contentText.setText(demand.getContent());
			holder.contentText.setVisibility(View.VISIBLE);
		} else {
			// The text is cleared as well as hidden so a recycled row never keeps the previous
			// demand's content; the label below follows the same rule.
			holder.contentText.setVisibility(View.GONE);
			holder.contentText.setText("");
		}
		pictures = demand.getPictures();
		// Both branches give the grid a fresh adapter over this demand's list, so a recycled row
		// drops the earlier pictures even while hidden; getPictures must not return null.
		if (pictures.size() > 0) {
			pictureAdapter = new DemandInfoImageAdapter(activity, pictures);
			holder.pictureGrid.setAdapter(pictureAdapter);
			holder.pictureGrid.setVisibility(View.VISIBLE);
		} else {
			holder.pictureGrid.setVisibility(View.GONE);
			pictureAdapter = new DemandInfoImageAdapter(activity, pictures);
			holder.pictureGrid.setAdapter(pictureAdapter);
		}
		if (demand.getLabel() != null && !demand.getLabel().equals("null")
				&& !demand.getLabel().equals("")) {
			holder.noteText.setText(demand.getLabel());
			holder.noteText.setVisibility(View.VISIBLE);
		} else {
			holder.noteText.setVisibility(View.GONE);
			holder.noteText.setText("");
		}
		// A count of zero shows the comment or like label instead of a number, e.g. "0" shows the
		// label and "12" shows 12.
		long commentCount = HttpUtil.parseLongSafe(demand.getCommentCounts());
		long favourCount = HttpUtil.parseLongSafe(demand.getFavourCounts());
		holder.commentCountText.setText(commentCount == 0L ? activity
				.getResources().getString(R.string.comment) : "" + commentCount);
		holder.favourCountText.setText(favourCount == 0L ? activity
				.getResources().getString(R.string.like) : "" + favourCount);
		if (demand.getFavour() != null && demand.getFavour().equals("Y")) {
			Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_item_favour_pressed_24);
			// setCompoundDrawables draws nothing without bounds, so each icon is first given its
			// minimum size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.favourCountText.setCompoundDrawables(drawable, null, null,
					null);
		} else {
			Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_item_favour_normal_24);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.favourCountText.setCompoundDrawables(drawable, null, null,
					null);
		}
		// Only a contactAuth of "Y" gets the pressed icon in the contact frame; null or anything
		// else shows the normal one.
		if (demand.getContactAuth() != null
				&& demand.getContactAuth().equals("Y")) {
			Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_item_collect_pressed_24);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.contactText.setCompoundDrawables(drawable, null, null, null);
		} else {
			Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_item_collect_normal_24);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.contactText.setCompoundDrawables(drawable, null, null, null);
		}
		// Listeners are rebuilt on every bind so a recycled row acts on the demand it now shows;
		// the row body and the comment frame get the same detail listener type.
		holder.itemLayout.setOnClickListener(new OpenDemandDetailsClickListener(
				activity, demand));
		holder.iconImage.setOnClickListener(new ProfileNavClickListener(
				activity, demand));
		holder.nameText.setOnClickListener(new ProfileNavClickListener(
				activity, demand));
		holder.commentFrame.setOnClickListener(new OpenDemandDetailsClickListener(
				activity, demand));
		holder.favourFrame.setOnClickListener(new FavourToggleClickListener(
				activity, demand));
		holder.contactFrame.setOnClickListener(new CollectToggleClickListener(
				activity, demand));
		return convertView;
	}
}

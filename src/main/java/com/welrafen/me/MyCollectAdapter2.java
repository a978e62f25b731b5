/*
 * Builds the rows of a list from the DynamicItem entries in MyCollectActivity.searchItems. A row
 * layout is inflated only when no recycled view is offered, and its subviews are kept in a
 * MyCollectItemHolder stored as the view's tag; every call then rebinds all of those subviews for
 * the item at the given position. Avatar, event and news bitmaps are looked up in the activity's
 * soft-reference cache keyed by file name, decoded from StoragePaths.picturesDir on a miss, and
 * stored back. The item type decides whether the event block, the news image or a plain remark is
 * shown, and each branch clears the views the other branches fill because rows are reused.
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

final class MyCollectAdapter2 extends BaseAdapter {

	/**
	 * The grid adapter and the image list are replaced on every getView call, so they only ever
	 * refer to the row bound last.
	 */
	private LayoutInflater inflater = null;
	private CollectImageAdapter gridAdapter = null;
	private ArrayList images = null;

	/**
	 * The activity supplies the item list, the bitmap cache, density, screenWidth and the
	 * attachment builder.
	 */
	private MyCollectActivity activity;
	public MyCollectAdapter2(MyCollectActivity activity) {
		this.activity = activity;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Rows report disabled, so the list's own item clicks do not fire; taps are handled by the
	 * listeners set on subviews in getView.
	 */
	@Override
	public final boolean isEnabled(int position) {
		return false;
	}

	@Override
	public final int getCount() {
		// The size is read from the activity's list on each call, so the adapter keeps no copy of
		// the items.
		return activity.searchItems.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.searchItems.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot rather than the item when the
		// list changes.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		MyCollectItemHolder holder = null;
		// Inflation with a null parent means layout attributes on the row's root element are not
		// applied.
		if (convertView == null) {
			holder = new MyCollectItemHolder();
			convertView = inflater.inflate(R.layout.common_stu_item, null);
			holder.cardLayout = (RelativeLayout) convertView.findViewById(R.id.new_item_card); // 卡片布局
			holder.avatarImage = (ImageView) convertView.findViewById(R.id.ItemVendorImg); // 供应商图标
			holder.businessCardButton = (ImageView) convertView.findViewById(R.id.ItemBusinessCard); // 供应商名片按钮
			holder.nameText = (TextView) convertView.findViewById(R.id.VendorNameText); // 供应商名称文字
			holder.descText = (TextView) convertView.findViewById(R.id.VendorDescText); // 供应商描述文字
			holder.categoryText = (TextView) convertView.findViewById(R.id.new_item_category_text); // 类型文字
			holder.dateText = (TextView) convertView.findViewById(R.id.ItemDateText); // 时间文字
			holder.remarkText = (TextView) convertView.findViewById(R.id.ItemRemarkText); // 标题
			holder.imageGrid = (UnscrollableGridView) convertView.findViewById(R.id.new_item_images);
			holder.newsImage = (ImageView) convertView.findViewById(R.id.ItemImg); // 图片
			holder.favourButton = (FrameLayout) convertView.findViewById(R.id.ItemFavour); // 喜欢按钮
			holder.defButton = (FrameLayout) convertView.findViewById(R.id.ItemDef);
			holder.favourCountText = (TextView) convertView.findViewById(R.id.ItemFavourText1); // 喜欢数目
			holder.defCountText = (TextView) convertView.findViewById(R.id.ItemDefText1);
			holder.collectButton = (FrameLayout) convertView.findViewById(R.id.ItemCollect); // 收藏按钮
			holder.collectCountText = (TextView) convertView.findViewById(R.id.ItemCollectText); // 收藏数目
			holder.eventLayout = (RelativeLayout) convertView.findViewById(R.id.new_event_item_content_layout); // 事件信息布局
			holder.eventTitleText = (TextView) convertView.findViewById(R.id.new_event_item_title); // 事件标题
			holder.eventImage = (ImageView) convertView.findViewById(R.id.new_event_item_img); // 事件图片
			holder.eventTimeText = (TextView) convertView.findViewById(R.id.new_event_item_time); // 事件时间
			holder.eventPlaceText = (TextView) convertView.findViewById(R.id.new_event_item_place); // 事件地点
			holder.eventSponsorText = (TextView) convertView.findViewById(R.id.new_event_item_sponsor); // 事件主办方
			holder.attachmentContainer = (LinearLayout) convertView.findViewById(R.id.ItemAtt0); // 附件（下载）布局
			holder.attachmentLayout = (RelativeLayout) convertView.findViewById(R.id.ItemAtt); // 附件布局
			// The tag carries the holder so a recycled view can skip every findViewById lookup.
			convertView.setTag(holder);
		} else {
			holder = (MyCollectItemHolder) convertView.getTag();
		}
		DynamicItem mItem = activity.searchItems.get(position);
		// An avatar counts as absent when it is null, empty or the literal text "null".
		if (mItem.getAvatar() != null && !mItem.getAvatar().equals("") && !mItem.getAvatar().equals("null")) {
			SoftReference<Bitmap> bitmap_ref;
			// A cache hit needs an entry whose referent has not been cleared and whose bitmap is
			// not recycled; otherwise the file is decoded again.
			if (activity.cache.get(mItem.getAvatar()) != null
					&& activity.cache.get(mItem.getAvatar()).get() != null && !activity.cache.get(mItem.getAvatar()).get().isRecycled()) {
				holder.avatarImage.setImageBitmap(activity.cache.get(mItem.getAvatar()).get());
			} else {
				// The target is half of 48dp on each side: with density 2.0 this gives (int)96/2 =
				// 48 pixels.
				int outWidth = (int)(48*activity.density)/2;
				int outHeight = (int)(48*activity.density)/2;
				bitmap_ref = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + mItem.getAvatar(), outWidth, outHeight);
				// The result is cached whatever it is; a null or cleared entry fails the hit test
				// later, so the decode is simply retried.
				activity.cache.put(mItem.getAvatar(), bitmap_ref);
				if (bitmap_ref != null && bitmap_ref.get() != null && !bitmap_ref.get().isRecycled()) {
					holder.avatarImage.setImageBitmap(bitmap_ref.get());
				} else {
					holder.avatarImage.setImageDrawable(activity.getResources().getDrawable(
							R.drawable.default_item_vendor_img));
				}
			}
		} else {
			holder.avatarImage.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.default_item_vendor_img));
		}
		String ItemVendorNamefunction = mItem.getOccupPosition();
		String ItemVendorName = mItem.getOccupCompany();
		// Position and company are normalized: null, empty, a single space and "null" all become
		// "".
		if (ItemVendorNamefunction == null || ItemVendorNamefunction.equals("") || ItemVendorNamefunction.equals(" ") || ItemVendorNamefunction.equals("null"))
			ItemVendorNamefunction = "";
		if (ItemVendorName == null || ItemVendorName.equals("") || ItemVendorName.equals(" ") || ItemVendorName.equals("null"))
			ItemVendorName = "";
		// With neither company nor position, the name moves to categoryText and the name and
		// description fields are emptied.
		if (ItemVendorName.equals("") && ItemVendorNamefunction.equals("")) {
			holder.nameText.setText("");
			holder.descText.setText("");
			holder.categoryText.setText(mItem.getName());
			holder.categoryText.setVisibility(View.VISIBLE);
		} else {
			holder.nameText.setText(mItem.getName());
			// The description uses whichever part is present, or "company position" joined by one
			// space when both are.
			if (ItemVendorName.equals(""))
				holder.descText.setText(ItemVendorNamefunction);
			else if (ItemVendorNamefunction.equals(""))
				holder.descText.setText(ItemVendorName);
			else
				holder.descText.setText(ItemVendorName+ " " +ItemVendorNamefunction);
			holder.categoryText.setVisibility(View.GONE);
			holder.categoryText.setText("");
		}
		if (mItem.getType().equals("share_activity") || mItem.getType().equals("news") || mItem.getType().equals("dynamic")) {
			holder.dateText.setText(DateUtils.formatTimestamp(mItem.getCreateTime(), "yyyy-MM-dd HH:mm"));
		} else if (mItem.getType().equals("resource") && (mItem.getResourcesType().equals("demand") || mItem.getResourcesType().equals("supply"))) {
			holder.dateText.setText(DateUtils.formatTimestamp(mItem.getCreateTime(), "yyyy-MM-dd HH:mm"));
		} else {
			holder.dateText.setText(DateUtils.formatTimestamp(mItem.getCreateTime(), "yyyy-MM-dd HH:mm"));
		}

		// getSmallPics must not return null, since its size is read below.
		images = mItem.getSmallPics();

		// A new grid adapter is built on each bind from the thumbnail list and the full picture
		// list.
		gridAdapter = new CollectImageAdapter(activity, images, (mItem.getPictures()));
		holder.imageGrid.setAdapter(gridAdapter);
		if (images.size() > 0) {
			holder.imageGrid.setVisibility(View.VISIBLE);
		} else {
			holder.imageGrid.setVisibility(View.GONE);
		}
		// For share_activity items the event block is shown, and the grid and news image are
		// hidden even when thumbnails exist.
		if (mItem.getType().equals("share_activity")) {
			if (mItem.getContent() == null || mItem.getContent().equals("null") || mItem.getContent().equals("")) {
				holder.remarkText.setVisibility(View.GONE);
				holder.remarkText.setText("");
			} else {
				holder.remarkText.setText(mItem.getContent());
				holder.remarkText.setVisibility(View.VISIBLE);
			}
			holder.imageGrid.setVisibility(View.GONE);
			holder.newsImage.setVisibility(View.GONE);
			holder.newsImage.setImageBitmap(null);
			// The start time, with null or "null" mapped to "", is what fills eventTimeText.
			String ItemEndTime = mItem.getStartTime();
			if (ItemEndTime == null || ItemEndTime.equals("null")) {
				ItemEndTime = "";
			}
			String ItemBeginTime = null;
			if (ItemBeginTime == null || ItemBeginTime.equals("null")) {
				ItemBeginTime = "";
			}
			holder.eventTitleText.setText(mItem.getTitle());
			holder.eventTimeText.setText(DateUtils.formatTimestamp(ItemEndTime, "yyyy-MM-dd HH:mm"));
			holder.eventPlaceText.setText(mItem.getAddress());
			holder.eventSponsorText.setText("主办方："+mItem.getActivityGroupName());
			// Tapping the event block opens the event details for this item.
			holder.eventLayout.setOnClickListener(new CollectEventDetailsClickListener(activity, mItem));
			holder.eventLayout.setVisibility(View.VISIBLE);
			if (mItem.getActivityImage() != null && !mItem.getActivityImage().equals("") && !mItem.getActivityImage().equals("null")) {
				SoftReference<Bitmap> bitmap_ref;
				if (activity.cache.get(mItem.getActivityImage()) != null
						&& activity.cache.get(mItem.getActivityImage()).get() != null && !activity.cache.get(mItem.getActivityImage()).get().isRecycled()) {
					holder.eventImage.setImageBitmap(activity.cache.get(mItem.getActivityImage()).get());
				} else {
					// The target size is three quarters of 120x84dp: with density 2.0,
					// (int)240*3/4 = 180 by (int)168*3/4 = 126 pixels.
					int outWidth = (int)(120*activity.density)*3/4;
					int outHeight = (int)(84*activity.density)*3/4;
					bitmap_ref = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + mItem.getActivityImage(), outWidth, outHeight);
					activity.cache.put(mItem.getActivityImage(), bitmap_ref);
					if (bitmap_ref != null && bitmap_ref.get() != null && !bitmap_ref.get().isRecycled()) {
						holder.eventImage.setImageBitmap(bitmap_ref.get());
					} else {
						holder.eventImage.setImageDrawable(activity.getResources().getDrawable(
								R.drawable.default_big_img));
					}
				}
			} else {
				holder.eventImage.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.default_big_img));
			}
		} else if (mItem.getType().equals("news")) {
			// The event views are reset because a recycled row may still hold a previous
			// share_activity item.
			holder.eventLayout.setVisibility(View.GONE);
			holder.eventLayout.setOnClickListener(null);
			holder.eventImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_big_img));
			holder.eventTitleText.setText("");
			holder.eventTimeText.setText("");
			holder.eventPlaceText.setText("");
			holder.eventSponsorText.setText("");
			if (mItem.getNewsImage() != null && !mItem.getNewsImage().equals("") && !mItem.getNewsImage().equals("null")) {
				SoftReference<Bitmap> bitmap_ref;
				if (activity.cache.get(mItem.getNewsImage()) != null
						&& activity.cache.get(mItem.getNewsImage()).get() != null && !activity.cache.get(mItem.getNewsImage()).get().isRecycled()) {
					holder.newsImage.setImageBitmap(activity.cache.get(mItem.getNewsImage()).get());
				} else {
					// The width is the screen minus 16dp on both sides, halved: with screenWidth
					// 1080 and density 3.0, (1080-96)/2 = 492; the height (int)480/2 = 240.
					int outWidth = (activity.screenWidth-(int)(16*2*activity.density))/2;
					int outHeight = (int)(160*activity.density)/2;
					bitmap_ref = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + mItem.getNewsImage(), outWidth, outHeight);
					activity.cache.put(mItem.getNewsImage(), bitmap_ref);
					if (bitmap_ref != null && bitmap_ref.get() != null && !bitmap_ref.get().isRecycled()) {
						holder.newsImage.setImageBitmap(bitmap_ref.get());
					} else {
						holder.newsImage.setImageDrawable(activity.getResources().getDrawable(
								R.drawable.ic_default));
					}
				}
				holder.newsImage.setVisibility(View.VISIBLE);
			} else {
				holder.newsImage.setVisibility(View.GONE);
				// The background is cleared along with hiding the view.
				holder.newsImage.setBackgroundResource(0);
			}
			// For news items the remark line shows the news title rather than the content.
			if (mItem.getNewsTitle() == null || mItem.getNewsTitle().equals("null") || mItem.getNewsTitle().equals("")) {
				holder.remarkText.setVisibility(View.GONE);
				holder.remarkText.setText("");
			} else {
				holder.remarkText.setText(mItem.getNewsTitle());
				holder.remarkText.setVisibility(View.VISIBLE);
			}
		} else {
			// For other types both the event block and the news image are cleared, and only the
			// content is shown as a remark.
			holder.eventLayout.setVisibility(View.GONE);
			holder.eventLayout.setOnClickListener(null);
			holder.eventImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_big_img));
			holder.eventTitleText.setText("");
			holder.eventTimeText.setText("");
			holder.eventPlaceText.setText("");
			holder.eventSponsorText.setText("");
			holder.newsImage.setVisibility(View.GONE);
			holder.newsImage.setImageBitmap(null);
			if (mItem.getContent() == null || mItem.getContent().equals("null") || mItem.getContent().equals("")) {
				holder.remarkText.setVisibility(View.GONE);
				holder.remarkText.setText("");
			} else {
				holder.remarkText.setText(mItem.getContent());
				holder.remarkText.setVisibility(View.VISIBLE);
			}
		}

		//获取附件信息
		if (mItem.getAttachments() != null && !mItem.getAttachments().equals("null") && !mItem.getAttachments().equals("")) {
			// Old attachment views are removed first so a recycled row does not keep the entries
			// of another item; the activity then adds the views for this list.
			ArrayList FileList = mItem.getAttachments();
			holder.attachmentLayout.removeAllViews();
			activity.AddBuyAttachmentFun(FileList, holder.attachmentLayout);
			holder.attachmentContainer.setVisibility(View.VISIBLE);
		} else {
			holder.attachmentContainer.setVisibility(View.GONE);
			holder.attachmentLayout.removeAllViews();
		}

		// Counts are parsed with parseLongSafe, and a count of 0 shows the label string instead of
		// the number.
		long favour_count = HttpUtil.parseLongSafe(mItem.getFavourCounts());
		long def_count = HttpUtil.parseLongSafe(mItem.getFavourCounts());
		holder.favourCountText.setText(favour_count == 0 ? activity.getResources().getString(R.string.favour) : ""+favour_count);
		holder.defCountText.setText(def_count == 0 ? activity.getResources().getString(R.string.defriend) : ""+def_count);

		// The favour flag "Y" picks the icon drawn left of defCountText; setCompoundDrawables uses
		// the bounds as set, so setBounds must come first or the icon would not appear.
		if (mItem.getFavour() != null && mItem.getFavour().equals("Y")) {
			Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_focus_defri_small);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.defCountText.setCompoundDrawables(drawable, null, null, null);
		} else {
			Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_focus_defri_small2);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.defCountText.setCompoundDrawables(drawable, null, null, null);
		}
		// The collected flag "Y" picks the icon shown beside collectCountText in the same way.
		if (mItem.getCollected() != null && mItem.getCollected().equals("Y")) {
			Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_collection_small);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.collectCountText.setCompoundDrawables(drawable, null, null, null);
		} else {
			Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_collection_small2);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.collectCountText.setCompoundDrawables(drawable, null, null, null);
		}
		// Listeners are recreated on each bind so that a recycled row acts on its current item and
		// not on the one it showed before.
		holder.businessCardButton.setOnClickListener(new CollectProfileClickListenerAlt(activity, mItem));
		holder.nameText.setOnClickListener(new BusinessCardTypeClickListener(activity, mItem));
		holder.cardLayout.setOnClickListener(new DynamicDetailsBasicClickListener(activity, mItem));
		holder.favourButton.setOnClickListener(new DynamicDetailsSimpleClickListener(activity, mItem));
		holder.defButton.setOnClickListener(new FavourToggleClickListener(activity, mItem));
		holder.collectButton.setOnClickListener(new CollectToggleClickListener(activity, mItem));
		return convertView;
	}
}

/*
 * Binds the demands in MyDemandInfoActivity.demandItems to list rows. getCount, getItem and
 * getView read the activity's list on every call, so after notifyDataSetChanged the list drawn is
 * whatever list the activity holds at that moment, whether a refresh replaced it or load more
 * appended to it. getView reuses row views through DemandViewHolder and loads avatar thumbnails
 * through the activity's soft-reference bitmap cache. It also attaches fresh click listeners bound
 * to the row's DemandInfo.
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

import com.welrafen.HttpUtil;
import com.welrafen.R;
import com.welrafen.definedview.UnscrollableGridView;
import com.welrafen.model.DemandInfo;
import com.welrafen.util.DateUtils;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * 我的发布适配器
 */
final class MyDemandInfoAdapter extends BaseAdapter {
	private MyDemandInfoActivity activity = null;
	private LayoutInflater inflater = null;
	/**
	 * pictureAdapter and pictures only hold values for the row being bound, and each getView call
	 * overwrites them.
	 */
	private DemandInfoImageAdapter pictureAdapter = null;
	private ArrayList pictures = null;
	private int imageWidth;
	private int imageHeight;
	
	public MyDemandInfoAdapter(MyDemandInfoActivity activity) {
		super();
		this.activity = activity;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Thumbnails are decoded at half of 48 dp in pixels, and integer division truncates.
		// Example: density 2.0 gives 96 / 2 = 48 px, and density 1.5 gives 72 / 2 = 36 px.
		this.imageWidth = (int) (48 * activity.density) / 2;
		this.imageHeight = (int) (48 * activity.density) / 2;
	}
	
	public final int getCount() {
		return activity.demandItems.size();
	}

	public final Object getItem(int position) {
		return activity.demandItems.get(position);
	}

	public final long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across a refresh that reorders
		// items.
		return position;
	}

	@SuppressWarnings("unchecked")
	public final View getView(int position, View convertView, ViewGroup parent) {
		DemandViewHolder holder = null;
		// A null convertView means there is no row to recycle, so one is inflated and its child
		// views are cached in a new holder.
		if (convertView == null) {
			holder = new DemandViewHolder();
			convertView = inflater.inflate(R.layout.my_bbs_row, null);
			holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.my_bbs_row_layout);
			holder.picture = (ImageView) convertView.findViewById(R.id.my_bbs_picture);
			holder.authorAvatar = (ImageView) convertView.findViewById(R.id.my_bbs_avatar);
			holder.authorName = (TextView) convertView.findViewById(R.id.my_bbs_author);
			holder.publishTime = (TextView) convertView.findViewById(R.id.my_bbs_time);
			holder.content = (TextView) convertView.findViewById(R.id.my_bbs_content);
			holder.pictureGrid = (UnscrollableGridView) convertView.findViewById(R.id.my_bbs_pictures);
			holder.label = (TextView) convertView.findViewById(R.id.my_bbs_label);
			holder.commentLayout = (FrameLayout) convertView.findViewById(R.id.my_bbs_comment_layout);
			holder.favourLayout = (FrameLayout) convertView.findViewById(R.id.my_bbs_favour_layout);
			holder.commentCount = (TextView) convertView.findViewById(R.id.my_bbs_comments);
			holder.favourCount = (TextView) convertView.findViewById(R.id.my_bbs_favours);
			holder.contactLayout = (FrameLayout) convertView.findViewById(R.id.my_bbs_contact_layout);
			holder.collectedText = (TextView) convertView.findViewById(R.id.my_bbs_collected);
			convertView.setTag(holder);
		} else {
			holder = (DemandViewHolder) convertView.getTag();
		}
		
		DemandInfo demand = activity.demandItems.get(position);
		// The author's avatar is drawn into holder.picture; a missing, empty or "null" path gets
		// the default picture.
		if (demand.getAvatar() != null && (!demand.getAvatar().equals("")) && (!demand.getAvatar().equals("null"))) {
			// A cache miss is any of: no entry, a cleared soft reference or a recycled bitmap.
			// Each of them triggers a decode from StoragePaths.picturesDir plus the path.
			if (activity.cache.get(demand.getAvatar()) == null || activity.cache.get(demand.getAvatar()).get() == null || 
					activity.cache.get(demand.getAvatar()).get().isRecycled()) {
				SoftReference<Bitmap> avatar = com.app.base.lib.util.ImageUtils.decodeCenterCroppedPadded(
					StoragePaths.picturesDir + demand.getAvatar(), imageWidth, imageHeight);
				// The decode result is stored even when the decode failed, and such an entry
				// counts as a miss next time, so the decode is retried on a later bind.
				activity.cache.put(demand.getAvatar(), avatar);
				if (avatar == null || avatar.get() == null || avatar.get().isRecycled()) {
					holder.picture.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_picture));
				} else {
					holder.picture.setImageBitmap(avatar.get());
				}
			} else {
				holder.picture.setImageBitmap(activity.cache.get(demand.getAvatar()).get());
			}
		} else {
			holder.picture.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_picture));
		}
		
		holder.authorName.setText(demand.getName());
		holder.publishTime.setText(DateUtils.formatTimestamp(demand.getCreateTime(), "yyyy-MM-dd HH:mm") + " 发布了需求信息");
		// When the text is hidden it is also cleared, so a recycled row never keeps another
		// demand's content.
		if (demand.getContent() != null && (!demand.getContent().equals("null")) && (!demand.getContent().equals(""))) {
			holder.content.setText(demand.getContent());
			holder.content.setVisibility(View.VISIBLE);
		} else {
			holder.content.setVisibility(View.GONE);
			holder.content.setText("");
		}
		// A new image adapter is set in both branches so that a recycled row never keeps the
		// previous demand's pictures, even while the grid is hidden.
		pictures = demand.getPictures();
		if (pictures.size() > 0) {
			pictureAdapter = new DemandInfoImageAdapter(activity, pictures);
			holder.pictureGrid.setAdapter(pictureAdapter);
			holder.pictureGrid.setVisibility(View.VISIBLE);
		} else {
			holder.pictureGrid.setVisibility(View.GONE);
			pictureAdapter = new DemandInfoImageAdapter(activity, pictures);
			holder.pictureGrid.setAdapter(pictureAdapter);
		}
		if (demand.getLabel() != null && (!demand.getLabel().equals("null")) && (!demand.getLabel().equals(""))) {
			holder.label.setText(demand.getLabel());
			holder.label.setVisibility(View.VISIBLE);
		} else {
			holder.label.setVisibility(View.GONE);
			holder.label.setText("");
		}
		long commentCounts = HttpUtil.parseLongSafe(demand.getCommentCounts());
		long favourCounts = HttpUtil.parseLongSafe(demand.getFavourCounts());
		// A count of zero shows the add_comment or like string instead of a number; a count of 3
		// shows "3".
		holder.commentCount.setText((commentCounts == 0) ? 
				activity.getResources().getString(R.string.add_comment) : (commentCounts + ""));
		holder.favourCount.setText((favourCounts == 0) ? 
				activity.getResources().getString(R.string.like) : (favourCounts + ""));
		// Only the exact value "Y" marks the demand as liked. setBounds is required because
		// setCompoundDrawables draws nothing for a drawable without bounds.
		if (demand.getFavour() != null && demand.getFavour().equals("Y")) {
			Drawable rightDraw = activity.getResources().getDrawable(R.drawable.my_bbs_like_flag_pressed);
			rightDraw.setBounds(0, 0, rightDraw.getMinimumWidth(), rightDraw.getMinimumHeight());
			holder.favourCount.setCompoundDrawables(rightDraw, null, null, null);
		} else {
			Drawable rightDraw = activity.getResources().getDrawable(R.drawable.my_bbs_like_flag_normal);
			rightDraw.setBounds(0, 0, rightDraw.getMinimumWidth(), rightDraw.getMinimumHeight());
			holder.favourCount.setCompoundDrawables(rightDraw, null, null, null);
		}
		// The collected mark follows the same "Y" rule, using the contact flag icons.
		if (demand.getCollected() != null && demand.getCollected().equals("Y")) {
			Drawable rightDraw = activity.getResources().getDrawable(R.drawable.bbs_contact_flag_pressed);
			rightDraw.setBounds(0, 0, rightDraw.getMinimumWidth(), rightDraw.getMinimumHeight());
			holder.collectedText.setCompoundDrawables(rightDraw, null, null, null);
		} else {
			Drawable rightDraw = activity.getResources().getDrawable(R.drawable.bbs_contact_flag_normal);
			rightDraw.setBounds(0, 0, rightDraw.getMinimumWidth(), rightDraw.getMinimumHeight());
			holder.collectedText.setCompoundDrawables(rightDraw, null, null, null);
		}
		
		// New listeners are created on every bind, so each one captures this position's demand and
		// user id and replaces those left from the row's earlier use.
		holder.rowLayout.setOnClickListener(new OpenDemandDetailListener(activity, demand));
		holder.authorAvatar.setOnClickListener(new OpenBusinessCardListener(activity, demand.getUserId()));
		holder.authorName.setOnClickListener(new OpenBusinessCardListener2(activity, demand.getUserId()));
		holder.commentLayout.setOnClickListener(new ShowCommentListener(activity, demand));
		holder.favourLayout.setOnClickListener(new LikeToggleListener(activity, demand));
		holder.contactLayout.setOnClickListener(new MyDemandCollectListener(activity, demand));
		
		return convertView;
	}

	public final boolean isEnabled(int position) {
		// Rows are never enabled as list items; all clicks come from the listeners on each row's
		// child views.
		return false;
	}
}

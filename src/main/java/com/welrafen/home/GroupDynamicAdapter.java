/*
 * Binds each entry of GroupDynamicActivity's items list to a news row, reusing row views through a
 * view holder kept in the view's tag. Avatar and news images are looked up in the activity's
 * cacheMap of soft references. On a miss they are decoded from files under
 * StoragePaths.picturesDir at a size taken from the activity's density and screenWidth. Rows
 * themselves are disabled. Each bind attaches new click listeners for the detail, author, picture,
 * favour and collect areas, built with the current item so a recycled row never acts on an earlier
 * one.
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
import com.welrafen.util.StoragePaths;
import com.welrafen.R;
import com.welrafen.model.DynamicItem;
import com.welrafen.HttpUtil;
import com.welrafen.util.DateUtils;

import java.lang.ref.SoftReference;

final class GroupDynamicAdapter extends BaseAdapter {
	private GroupDynamicActivity activity;
	private LayoutInflater inflater = null;
	
	public GroupDynamicAdapter(GroupDynamicActivity activity) {
		this.activity = activity;
		this.inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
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
	
	@Override
	public boolean isEnabled(int position) {
		// Every row reports itself disabled, so the list's own item clicks never fire and taps
		// reach only the child views given listeners below.
		return false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DynamicViewHolder2 holder;
		
		if (convertView == null) {
			// Child views are looked up once, when a row is inflated, and kept in the tag; a
			// recycled row reuses them without calling findViewById.
			holder = new DynamicViewHolder2(this, (byte) 0);
			
			convertView = this.inflater.inflate(R.layout.list_item_subcontent_1, null);
			holder.rootLayout = (RelativeLayout)convertView.findViewById(R.id.root_interaction_subcontent_1);
			holder.avatarView = (ImageView)convertView.findViewById(R.id.avatar_interaction_subcontent_1);
			holder.typeIcon = (ImageView)convertView.findViewById(R.id.type_icon_interaction_subcontent_1);
			holder.nameText = (TextView)convertView.findViewById(R.id.username_interaction_subcontent_1);
			holder.timeText = (TextView)convertView.findViewById(R.id.publish_date_interaction_subcontent_1);
			holder.titleText = (TextView)convertView.findViewById(R.id.title_interaction_subcontent_1);
			holder.picView = (ImageView)convertView.findViewById(R.id.summary_pic_interaction_subcontent_1);
			holder.picContainer = (FrameLayout)convertView.findViewById(R.id.summary_pic_frame_interaction_subcontent_1);
			holder.mediaContainer = (FrameLayout)convertView.findViewById(R.id.favours_comments_frame_interaction_subcontent_1);
			holder.summaryText = (TextView)convertView.findViewById(R.id.favours_view_interaction_subcontent_1);
			holder.countText = (TextView)convertView.findViewById(R.id.favours_count_view_interaction_subcontent_1);
			holder.favourContainer = (FrameLayout)convertView.findViewById(R.id.media_panel_frame_interaction_subcontent_1);
			holder.favourCountText = (TextView)convertView.findViewById(R.id.media_panel_count_interaction_subcontent_1);
			
			convertView.setTag(holder);
		} else
			holder = (DynamicViewHolder2)convertView.getTag();
		
		DynamicItem item = this.activity.items.get(position);
		
		/*
		 * 设置动态的发布者信息
		 */
		if (item.getAvatar() == null || item.getAvatar().equals("") || item.getAvatar().equals("null"))
			holder.avatarView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.default_7));
		else {
			// A cached entry is used only if the reference exists, still holds a bitmap and that
			// bitmap is not recycled; otherwise the image is decoded again.
			if (this.activity.cacheMap.get(item.getAvatar()) != null && this.activity.cacheMap.get(item.getAvatar()).get() != null && !this.activity.cacheMap.get(item.getAvatar()).get().isRecycled())
				holder.avatarView.setImageBitmap(this.activity.cacheMap.get(item.getAvatar()).get());
			else {
				// The avatar is decoded at 48dp square, e.g. density 2.0 gives 96 by 96 pixels.
				int imageWidth = (int)(48 * this.activity.density);
				int imageHeight = (int)(48 * this.activity.density);
				SoftReference<Bitmap> reference = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + item.getAvatar(), imageWidth, imageHeight);
				// The result is stored before it is checked; a missing or cleared reference fails
				// the lookup above on the next bind, so that image is decoded again.
				this.activity.cacheMap.put(item.getAvatar(), reference);
				
				if (reference != null && reference.get() != null && !reference.get().isRecycled())
					holder.avatarView.setImageBitmap(reference.get());
				else
					holder.avatarView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.default_7));
			}
		}
		
		/*
		 * 发布者名称及发布时间
		 */
		holder.nameText.setText(item.getName());
		// The time is formatted as yyyy-MM-dd HH:mm and followed by a fixed suffix.
		holder.timeText.setText(DateUtils.formatTimestamp(item.getCreateTime(), "yyyy-MM-dd HH:mm") + " 发布了新闻");
		
		/*
		 * 内容标题
		 */
		if (item.getNewsTitle() != null && !item.getNewsTitle().equals("null") && !item.getNewsTitle().equals("")) {
			holder.titleText.setText(item.getNewsTitle());
			holder.titleText.setVisibility(View.VISIBLE);
		} else {
			holder.titleText.setVisibility(View.GONE);
			// The text is cleared as well as hidden, so a recycled row holds no earlier item's
			// title.
			holder.titleText.setText("");
		}
		
		/*
		 * 主题配图
		 */
		if (item.getNewsImage() == null || item.getNewsImage().equals("null") || item.getNewsImage().equals("")) {
			holder.picView.setVisibility(View.GONE);
			// Resource id 0 leaves the view with no image, so a recycled row keeps no earlier
			// picture.
			holder.picView.setImageResource(0);
		} else {
			// The placeholder is set first; the next block replaces it with the cached or decoded
			// bitmap.
			holder.picView.setImageResource(R.drawable.default_13);
			holder.picView.setVisibility(View.VISIBLE);
		}
		
		/*
		 * 如果主题内容有配图，则设置配图
		 */
		if (item.getNewsImage() == null || item.getNewsImage().equals("") || item.getNewsImage().equals("null")) {
			holder.picView.setVisibility(View.GONE);
			holder.picView.setImageResource(0);
		} else {
			if (this.activity.cacheMap.get(item.getNewsImage()) != null && this.activity.cacheMap.get(item.getNewsImage()).get() != null && !this.activity.cacheMap.get(item.getNewsImage()).get().isRecycled())
				holder.picView.setImageBitmap(this.activity.cacheMap.get(item.getNewsImage()).get());
			else {
				// The news image is half of the screen width less 16dp on each side, by half of
				// 160dp; e.g. screenWidth 1080 at density 3.0 gives (1080 - 96) / 2 = 492 by 480 /
				// 2 = 240 pixels.
				int imageWidth = (this.activity.screenWidth - (int)(16 * this.activity.density * 2)) / 2;
				int imageHeight = (int)(160 * this.activity.density) / 2;
				SoftReference<Bitmap> reference = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + item.getNewsImage(), imageWidth, imageHeight);
				this.activity.cacheMap.put(item.getNewsImage(), reference);
				
				if (reference != null && reference.get() != null && !reference.get().isRecycled())
					holder.picView.setImageBitmap(reference.get());
				else
					holder.picView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.default_13));
			}
			holder.picView.setVisibility(View.VISIBLE);
		}
		
		// parseLongSafe turns each count string into a number; reposterCount takes the comment
		// count and commentCount takes the favour count.
		long reposterCount = HttpUtil.parseLongSafe(item.getCommentCounts());
		long commentCount = HttpUtil.parseLongSafe(item.getFavourCounts());
		
		// A zero count shows a label from resources instead of the digit: 0 shows repost_string,
		// while 7 shows "7".
		holder.summaryText.setText(reposterCount == 0 ? this.activity.getResources().getString(R.string.repost_string) : reposterCount + "");
		holder.countText.setText(commentCount == 0 ? this.activity.getResources().getString(R.string.comment_string) : commentCount + "");
		// A favour flag of "Y" picks the selected drawable for countText; any other value, null
		// included, picks the plain one.
		if (item.getFavour() != null && item.getFavour().equals("Y")) {
			Drawable commentDrawable = this.activity.getResources().getDrawable(R.drawable.comment_selected_view_style);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first; without bounds the icon would not show.
			commentDrawable.setBounds(0, 0, commentDrawable.getMinimumWidth(), commentDrawable.getMinimumHeight());
			holder.countText.setCompoundDrawables(commentDrawable, null, null, null);
		} else {
			Drawable commentDrawable = this.activity.getResources().getDrawable(R.drawable.comment_view_style);
			commentDrawable.setBounds(0, 0, commentDrawable.getMinimumWidth(), commentDrawable.getMinimumHeight());
			holder.countText.setCompoundDrawables(commentDrawable, null, null, null);
		}
		
		// The collected flag chooses the icon on favourCountText in the same way.
		if (item.getCollected() != null && item.getCollected().equals("Y")) {
			Drawable favourDrawable = this.activity.getResources().getDrawable(R.drawable.favour_selected_view_style);
			favourDrawable.setBounds(0, 0, favourDrawable.getMinimumWidth(), favourDrawable.getMinimumHeight());
			holder.favourCountText.setCompoundDrawables(favourDrawable, null, null, null);
		} else {
			Drawable favourDrawable = this.activity.getResources().getDrawable(R.drawable.favour_view_style);
			favourDrawable.setBounds(0, 0, favourDrawable.getMinimumWidth(), favourDrawable.getMinimumHeight());
			holder.favourCountText.setCompoundDrawables(favourDrawable, null, null, null);
		}
		
		/*
		 * 设置动态点击事件
		 */
		holder.rootLayout.setOnClickListener(new NewsDetailsClickListener(this.activity, item));
		
		holder.typeIcon.setOnClickListener(new AvatarClickListener2(this.activity, item));
		
		holder.nameText.setOnClickListener(new AvatarClickListener2(this.activity, item));
		
		holder.picContainer.setOnClickListener(new OpenNewsDetailsClickListener(this.activity, item));
		
		holder.mediaContainer.setOnClickListener(new FavourClickListener2(this.activity, item));
		
		/*
		 * 设置收藏模块点击事件
		 */
		holder.favourContainer.setOnClickListener(new CollectClickListener(this.activity, item));
		
		return convertView;
	}
}

/*
 * Binds each entry of the activity's dynamicList to a personal_dynamic_item row, filling in the
 * avatar, name, time, text, picture grid, counts and like and collect icons, and sets a click
 * listener on each tappable area. It keeps no copy of the data: getCount, getItem and getView read
 * activity.dynamicList on every call, so a task that appends to that list only needs to call
 * notifyDataSetChanged. Avatars come from the activity's imageCache of soft bitmap references, and
 * on a miss they are decoded from the pictures directory. Rows are recycled through a ViewHolder3
 * stored as the view's tag.
 */
package com.welrafen.home;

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
import com.welrafen.model.DynamicItem;
import com.welrafen.util.DateUtils;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

final class DynamicListAdapter3 extends BaseAdapter
{

	private LayoutInflater inflater = null;
	/**
	 * 动态界面类
	 */
	private PersonalDynamicActivity activity;
	//图片适配器
	private PersonalDynamicAdapter gridAdapter = null;
	/**
	 * Hold the picture list and grid adapter of the most recently bound row only; every getView
	 * overwrites them.
	 */
	private ArrayList items = null;
	
	/**
	 * 图片的宽高
	 */
	private int imageWidth ;
	private int imageHeight ;

	public DynamicListAdapter3(PersonalDynamicActivity paramctivity)
	{
		this.activity = paramctivity;
		this.inflater = ((LayoutInflater)paramctivity.getSystemService("layout_inflater"));
		
		// Avatar decode size in pixels is 48 times density, truncated, then halved by integer
		// division: density 3.0 gives 144/2 = 72, and density 1.33 gives 63/2 = 31.
		this.imageWidth =(int)( 48 * activity.density) / 2;
    	this.imageHeight = (int)( 48 * activity.density)  / 2;
	}

	public final int getCount()
	{
		return activity.dynamicList.size();
	}

	public final Object getItem(int position)
	{
		return activity.dynamicList.get(position);
	}

	public final long getItemId(int position)
	{
		return position;
	}

	public final boolean isEnabled(int position)
	{
		// Rows are never enabled, so the ListView's own item click never fires; taps are handled
		// by the listeners set on child views at the end of getView.
		return false;
	}

	public final View getView(int position, View view,
			ViewGroup parent)
	{
		ViewHolder3 viewholder;

		// Views are looked up only for a freshly inflated row. A recycled row reuses the holder
		// from its tag, so every field below must be reset on each bind, or it keeps the previous
		// item's state.
		if (view == null)
		{
			viewholder = new ViewHolder3(this);
			view = this.inflater.inflate(R.layout.personal_dynamic_item, null);
			viewholder.container = (RelativeLayout) view.findViewById(R.id.ln_dynamic_item_container);
			viewholder.avatar = (ImageView) view.findViewById(R.id.img_avatar);
			viewholder.avatarMark = (ImageView) view.findViewById(R.id.img_avatar_bbox);
			viewholder.nameText = (TextView) view.findViewById(R.id.text_name);
			viewholder.timeText = (TextView) view.findViewById(R.id.text_time);
			viewholder.contentText = (TextView) view.findViewById(R.id.text_content);
			viewholder.picGrid = (UnscrollableGridView) view.findViewById(R.id.grid_photos);
			viewholder.commentLayout = (FrameLayout) view.findViewById(R.id.frm_comment);
			viewholder.favourLayout = (FrameLayout) view.findViewById(R.id.frm_favour);
			viewholder.commentCount = (TextView) view.findViewById(R.id.text_comment_count);
			viewholder.favourCount = (TextView) view.findViewById(R.id.text_favour_count);
			viewholder.collectLayout = (FrameLayout) view.findViewById(R.id.frm_collection);
			viewholder.collectText = (TextView) view.findViewById(R.id.text_collect);
			view.setTag(viewholder);
		} else {
			viewholder = (ViewHolder3) view.getTag();
		}

		final DynamicItem item = (DynamicItem)this.activity.dynamicList.get(position);

		// An empty avatar or the literal text "null" shows the default image. A cached bitmap is
		// used only if its soft reference has not been cleared and the bitmap is not recycled.
		if ((item.getAvatar() == null) || item.getAvatar().equals("") || (item.getAvatar().equals("null")))
			viewholder.avatar.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.default_avatar_group));
		else if (this.activity.imageCache.get(item.getAvatar()) != null
				&& ((SoftReference<Bitmap>)this.activity.imageCache.get(item.getAvatar())).get() != null
				&& !((SoftReference<Bitmap>)this.activity.imageCache.get(item.getAvatar()))
						.get().isRecycled()){
			viewholder.avatar.setImageBitmap(((SoftReference<Bitmap>)this.activity.imageCache.get(item.getAvatar()))
							.get());
		} else {
			// On a cache miss the avatar is decoded from the pictures directory plus the avatar
			// path. The result is cached before it is checked, so a failed reference is also
			// stored; the lookup above rejects it, and the next bind decodes again.
			SoftReference<Bitmap> bitmapRef = ImageUtils
					.decodeCenterCroppedPadded(StoragePaths.picturesDir
							+ item.getAvatar(), imageWidth, imageHeight);
			this.activity.imageCache.put(item.getAvatar(), bitmapRef);

			if ((bitmapRef == null)
					|| (bitmapRef.get() == null)
					|| bitmapRef.get().isRecycled()) {
				viewholder.avatar.setImageDrawable(this.activity.getResources()
						.getDrawable(R.drawable.default_avatar_group));
			} else {
				viewholder.avatar.setImageBitmap(bitmapRef.get());
			}
		}
		
		viewholder.nameText.setText(item.getName());
		viewholder.timeText.setText(DateUtils.formatTimestamp(item.getCreateTime(), "yyyy-MM-dd HH:mm")
		        + " 发布了个人动态");
		
		// Content that is null, empty or "null" hides the text view and also clears it, so a
		// recycled row cannot show another item's text.
		if (item.getContent() == null || item.getContent().equals("null") || item.getContent().equals("")) 
		{
			viewholder.contentText.setVisibility(View.GONE);
			viewholder.contentText.setText("");
		}
		else 
		{
			viewholder.contentText.setText(item.getContent());
			viewholder.contentText.setVisibility(View.VISIBLE);
		}
		
		//如果动态图片有数据，则显示并加载图片
		items = item.getSmallPics();
		// A new grid adapter is set in both branches, so a hidden grid on a recycled row never
		// keeps the previous item's pictures.
		if(items.size() > 0) 
		{
            //先赋值适配器
            gridAdapter = new PersonalDynamicAdapter(activity,items);
            
            //再给Gridview复制
            viewholder.picGrid.setAdapter(gridAdapter);
    		viewholder.picGrid.setVisibility(View.VISIBLE);
		}
		else
		{
			viewholder.picGrid.setVisibility(View.GONE);
            //先赋值适配器
            gridAdapter = new PersonalDynamicAdapter(activity,items);
            
            //再给Gridview复制
            viewholder.picGrid.setAdapter(gridAdapter);
		}
		
		long number1;
		number1 = HttpUtil.parseLongSafe(item.getCommentCounts()) ;
		long number2;
		number2 = HttpUtil.parseLongSafe(item.getFavourCounts()) ;
		
		// A count of 0 shows the comment_all or favour_all label instead of a number; any other
		// value is shown as digits, so "12" shows 12.
		viewholder.commentCount.setText(number1 == 0
		        ? this.activity.getResources().getString(R.string.comment_all) 
		        : (number1 + ""));
		viewholder.favourCount.setText(number2 == 0 
		        ? this.activity.getResources().getString(R.string.favour_all)
		        : (number2 + ""));
		
		// Only the exact value "Y" selects the gradient thumb; null or anything else shows the
		// plain one. setCompoundDrawables draws nothing unless bounds are set first, which is why
		// setBounds is called with the minimum size.
		if (item.getFavour() == null || !item.getFavour().equals("Y")) {
			Drawable leftDrawable1 = this.activity.getResources().getDrawable(R.drawable.thumb_up);
			leftDrawable1.setBounds(0, 0,leftDrawable1.getMinimumWidth(),
					leftDrawable1.getMinimumHeight());
			viewholder.favourCount.setCompoundDrawables(leftDrawable1, null, null, null);
		} else {
			Drawable leftDrawable1 = this.activity.getResources().getDrawable(R.drawable.thumb_up_gradient);
			leftDrawable1.setBounds(0, 0,leftDrawable1.getMinimumWidth(),
					leftDrawable1.getMinimumHeight());
			viewholder.favourCount.setCompoundDrawables(leftDrawable1, null, null, null);
		}
		
		// The collected flag follows the same rule: "Y" gives the purple bookmark, and anything
		// else gives the red one.
		if (item.getCollected() == null || !item.getCollected().equals("Y")) {
			Drawable leftDrawable1 = this.activity.getResources().getDrawable(R.drawable.bookmark_red);
			leftDrawable1.setBounds(0, 0,leftDrawable1.getMinimumWidth(),
					leftDrawable1.getMinimumHeight());
			viewholder.collectText.setCompoundDrawables(leftDrawable1, null, null, null);
		} else {
			Drawable leftDrawable1 = this.activity.getResources().getDrawable(R.drawable.bookmark_purple);
			leftDrawable1.setBounds(0, 0,leftDrawable1.getMinimumWidth(),
					leftDrawable1.getMinimumHeight());
			viewholder.collectText.setCompoundDrawables(leftDrawable1, null, null, null);
		}
		
		
		// Listeners are rebuilt on every bind so that a recycled row acts on the item it shows
		// now, not the one it was first inflated for.
		viewholder.avatarMark.setOnClickListener(new AvatarClickListener(
				this.activity, item));
		viewholder.nameText.setOnClickListener(new NavigateToSourceListener(
				this.activity, item));
		viewholder.container.setOnClickListener(new OpenDetailsListener(
				this.activity, item));
		viewholder.commentLayout.setOnClickListener(new OpenDetailsCopyListener(
				this.activity, item));
		viewholder.favourLayout.setOnClickListener(new LikeClickListener(
				this.activity, item));
		viewholder.collectLayout.setOnClickListener(new FavourClickListener(
				this.activity, item));
		return view;
	}
}

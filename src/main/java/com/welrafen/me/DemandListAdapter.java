/*
 * Binds each DemandInfo in activity.dataList to a demand_list_item row: avatar, name, publish
 * time, text, a nested picture grid, label, counts, favour and collect icons, and one click
 * listener per action. Rows are recycled through a DemandViewHolder2 stored as the view's tag.
 * Avatars come from the activity's shared cache of soft-referenced bitmaps, keyed by avatar path.
 * On a miss, the file under StoragePaths.picturesDir is decoded and cached, with a default
 * drawable shown when nothing usable comes back. ImageGridAdapter reads and fills the same cache.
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
import com.welrafen.R;
import com.welrafen.HttpUtil;
import com.welrafen.definedview.UnscrollableGridView;
import com.welrafen.model.DemandInfo;
import com.welrafen.util.DateUtils;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

final class DemandListAdapter extends BaseAdapter
{
	private OtherDemandInfoActivity activity = null;
	private LayoutInflater inflater = null;
	private ImageGridAdapter imageAdapter = null;
	/**
	 * imageAdapter and imageUrls only hold the values for the row bound last, because each getView
	 * call overwrites them.
	 */
	private ArrayList<String> imageUrls = null;
	
	private int imageWidth = 0, imageHeight = 0;
	
	public DemandListAdapter(OtherDemandInfoActivity activity)
	{
		this.activity = activity;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The avatar decode size is half of 48 dp in pixels. At density 2.0, (int)96 / 2 gives 48
		// px; at 1.5, (int)72 / 2 gives 36 px.
		imageWidth = ((int)(48 * activity.density)) / 2;
		imageHeight = ((int)(48 * activity.density)) / 2;
	}
	
	@Override
	public final int getCount()
	{
		return activity.dataList.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return activity.dataList.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		DemandViewHolder2 holder = null;
		
		// A new row is inflated and its views are looked up once. A recycled row takes its holder
		// back from the tag.
		if (convertView == null)
		{
			holder = new DemandViewHolder2(this);
			convertView = inflater.inflate(R.layout.demand_list_item, null);
			holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.demand_item_layout);
			holder.avatar = (ImageView)convertView.findViewById(R.id.user_avatar2);
			holder.authorAvatar = (ImageView)convertView.findViewById(R.id.user_author_sign_icon_small);
			holder.userName = (TextView)convertView.findViewById(R.id.user_name2);
			holder.publishTime = (TextView)convertView.findViewById(R.id.demand_publish_time);
			holder.content = (TextView)convertView.findViewById(R.id.demand_description);
			holder.imageGrid = (UnscrollableGridView)convertView.findViewById(R.id.demand_images);
			holder.label = (TextView)convertView.findViewById(R.id.demand_type);
			holder.commentLayout = (FrameLayout)convertView.findViewById(R.id.comment_layout);
			holder.favourLayout = (FrameLayout)convertView.findViewById(R.id.favour_layout);
			holder.commentCount = (TextView)convertView.findViewById(R.id.comment_icon);
			holder.favourCount = (TextView)convertView.findViewById(R.id.favour_icon);
			holder.collectLayout = (FrameLayout)convertView.findViewById(R.id.collect_layout);
			holder.collectIcon = (TextView)convertView.findViewById(R.id.collect_icon);
			
			convertView.setTag(holder);
		}
		
		else
		{
			holder = (DemandViewHolder2)convertView.getTag();
		}
		
		DemandInfo demand = activity.dataList.get(position);
		
		// The literal string "null" counts as a missing avatar, as does the empty string.
		if (demand.getAvatar() == null || demand.getAvatar().equals("") || demand.getAvatar().equals("null"))
		{
			holder.avatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.user_default_small));
		}
		
		else
		{
			// A cache hit needs three things: an entry, a soft reference the collector has not
			// cleared, and a bitmap that is not recycled.
			if (activity.cache.get(demand.getAvatar()) != null && activity.cache.get(demand.getAvatar()).get() != null && ! activity.cache.get(demand.getAvatar()).get().isRecycled())
			{
				holder.avatar.setImageBitmap(activity.cache.get(demand.getAvatar()).get());
			}
			
			else
			{
				// The decode result is cached even when it is null or already empty, so the next
				// bind of this path runs the same checks and decodes again.
				SoftReference bitmap = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + demand.getAvatar(), imageWidth, imageHeight);
				
				activity.cache.put(demand.getAvatar(), bitmap);
				
				if (bitmap != null && bitmap.get() != null && ! ((Bitmap)bitmap.get()).isRecycled())
				{
					holder.avatar.setImageBitmap((Bitmap)bitmap.get());
				}
				
				else
				{
					holder.avatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.user_default_small));
				}
			}
		}
		
		holder.userName.setText(demand.getName());
		// The timestamp is formatted as "yyyy-MM-dd HH:mm", and a fixed suffix is appended.
		holder.publishTime.setText(DateUtils.formatTimestamp(demand.getCreateTime(), "yyyy-MM-dd HH:mm") + " 发布了需求信息");
		
		// Empty content hides the view and also clears its text, so a recycled row never shows the
		// previous item's text.
		if (demand.getContent() == null || demand.getContent().equals("null") || demand.getContent().equals(""))
		{
			holder.content.setVisibility(View.GONE);
			holder.content.setText("");
		}
		
		else
		{
			holder.content.setText(demand.getContent());
			holder.content.setVisibility(View.VISIBLE);
		}
		
		// getPictures must not return null, since size() is called on it directly.
		imageUrls = demand.getPictures();
		
		if (imageUrls.size() > 0)
		{
			imageAdapter = new ImageGridAdapter(activity, imageUrls);
			holder.imageGrid.setAdapter(imageAdapter);
			holder.imageGrid.setVisibility(View.VISIBLE);
		}
		
		else
		{
			// A new grid adapter is set even for an empty list, so a recycled row's grid drops the
			// pictures of the item it showed before.
			holder.imageGrid.setVisibility(View.GONE);
			imageAdapter = new ImageGridAdapter(activity, imageUrls);
			holder.imageGrid.setAdapter(imageAdapter);
		}
		
		if (demand.getLabel() == null || demand.getLabel().equals("null") || demand.getLabel().equals(""))
		{
			holder.label.setVisibility(View.GONE);
			holder.label.setText("");
		}
		
		else
		{
			holder.label.setText(demand.getLabel());
			holder.label.setVisibility(View.VISIBLE);
		}
		
		// A count of zero shows a label string instead of a digit: "0" shows comment_text, while
		// "12" shows "12".
		long commentCount = HttpUtil.parseLongSafe(demand.getCommentCounts());
		long favourCount = HttpUtil.parseLongSafe(demand.getFavourCounts());
		
		holder.commentCount.setText((commentCount == 0) ? activity.getResources().getString(R.string.comment_text) : ("" + commentCount));
		holder.favourCount.setText((favourCount == 0) ? activity.getResources().getString(R.string.favour_text) : ("" + favourCount));
		
		// Only the exact flag "Y" picks the filled icon; null or any other value gives the plain
		// one. setBounds is needed because setCompoundDrawables draws with the bounds as given.
		if (demand.getFavour() != null && demand.getFavour().equals("Y"))
		{
			Drawable favourClicked = activity.getResources().getDrawable(R.drawable.content_favour_done);
			favourClicked.setBounds(0, 0, favourClicked.getMinimumWidth(), favourClicked.getMinimumHeight());
			holder.favourCount.setCompoundDrawables(favourClicked, null, null, null);
		}
		
		else
		{
			Drawable favourClicked = activity.getResources().getDrawable(R.drawable.content_favour);
			favourClicked.setBounds(0, 0, favourClicked.getMinimumWidth(), favourClicked.getMinimumHeight());
			holder.favourCount.setCompoundDrawables(favourClicked, null, null, null);
		}
		
		if (demand.getCollected() != null && demand.getCollected().equals("Y"))
		{
			Drawable collectDone = activity.getResources().getDrawable(R.drawable.content_collect_done);
			collectDone.setBounds(0, 0, collectDone.getMinimumWidth(), collectDone.getMinimumHeight());
			holder.collectIcon.setCompoundDrawables(collectDone, null, null, null);
		}
		
		else
		{
			Drawable collect = activity.getResources().getDrawable(R.drawable.content_collect);
			collect.setBounds(0, 0, collect.getMinimumWidth(), collect.getMinimumHeight());
			holder.collectIcon.setCompoundDrawables(collect, null, null, null);
		}
		
		// Listeners are created again on each bind, so they act on this position's item and not on
		// the item the recycled row showed before.
		holder.itemLayout.setOnClickListener(new OpenDemandDetailsListener(activity, demand));
		holder.authorAvatar.setOnClickListener(new OpenCardListener(activity, demand.getUserId(), demand.getUserType()));
		holder.userName.setOnClickListener(new OpenDemandCardListener(activity, demand.getUserId(), demand.getUserType()));
		holder.commentLayout.setOnClickListener(new DemandReplyListener(activity, demand));
		holder.favourLayout.setOnClickListener(new DemandFavourToggleListener(activity, demand));
		holder.collectLayout.setOnClickListener(new DemandCollectToggleListener(activity, demand));
		
		return convertView;
	}
	
	@Override
	public final boolean isEnabled(int position)
	{
		// Every row is disabled for list item clicks, so taps reach only the listeners set on the
		// inner views.
		return false;
	}
}

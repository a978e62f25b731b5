/*
 * Binds each entry of the activity's items list to a row showing the poster's avatar, name line,
 * time, text, photo grid, tags and comment, like and collect counters, plus either an event card
 * for type "share_activity" or a cover image for type "news". Rows are reused through a
 * DynamicViewHolder kept in the view's tag, so each bind must set or clear every field that
 * another item type may have changed. Images are decoded from files under StoragePaths.picturesDir
 * and kept as soft references in the activity's cacheMap, keyed by the name appended to that
 * directory, a cache the photo grid adapter shares. Clicks go to listener objects created per bind
 * around the current item, because the rows themselves are disabled.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.R;
import com.welrafen.HttpUtil;
import com.welrafen.definedview.UnscrollableGridView;
import com.welrafen.model.DynamicItem;
import com.welrafen.util.DateUtils;
import com.welrafen.util.StoragePaths;
import com.app.base.lib.util.ImageUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

// ---------------------------------------------------------------------------------
// dynamic list adapter
//
final class DynamicListAdapter extends BaseAdapter
{
	private LayoutInflater inflater = null;
	/**
	 * Replaced on every getView call, so it only refers to the photo adapter of the most recently
	 * bound row.
	 */
	private GridImageAdapter imageAdapter = null;
	/**
	 * Also overwritten on every bind with the current item's small pictures; it holds no state
	 * between rows.
	 */
	private ArrayList imageList = null;
	
	/**
	 * Owner of the item list, the bitmap cache and the screen metrics used for sizing; the adapter
	 * keeps no item data of its own.
	 */
	private GroupDynamicActivity activity = null;
	
	
	
	/**
	 * The inflater is taken from the activity once so each new row can be inflated without looking
	 * it up again.
	 */
	public DynamicListAdapter(GroupDynamicActivity activity)
	{
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount()
	{
		// Reads the activity's list directly, so after that list changes the activity side must
		// call notifyDataSetChanged, as the broadcast receiver does.
		return activity.items.size();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position)
	{
		return activity.items.get(position);
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids shift when items are inserted or removed above a
		// row.
		return position;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.BaseAdapter#isEnabled(int)
	 */
	@Override
    public boolean isEnabled(int position)
	{
        // Every row is disabled, so the list itself never selects or clicks a row; all interaction
        // goes through the listeners set on child views at the end of getView.
        return false;
    }
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.BaseAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		DynamicViewHolder viewHolder = null;
		
		View view = convertView;
		
		// A null convertView means no row is free for reuse, so one is inflated and every child
		// looked up once; otherwise the holder in the tag already points at the recycled row's
		// children.
		if (view == null)
		{
			viewHolder = new DynamicViewHolder();
			
			view = inflater.inflate(R.layout.member_dynamic_item_layout2, null);
			viewHolder.userLayout = (RelativeLayout) view.findViewById(R.id.dynamic_title_layout);
			viewHolder.avatarView = (ImageView) view.findViewById(R.id.avatar_view);
			viewHolder.optionsButton = (ImageView) view.findViewById(R.id.dynamic_options_button);
			viewHolder.titleView = (TextView) view.findViewById(R.id.dynamic_title_view);
			viewHolder.subtitleView = (TextView) view.findViewById(R.id.dynamic_subtitle_view2);
			viewHolder.fallbackTitleView = (TextView) view.findViewById(R.id.dynamic_title_fallback_view);
			viewHolder.timeView = (TextView) view.findViewById(R.id.published_time_view);
			viewHolder.contentView = (TextView) view.findViewById(R.id.dynamic_content_view);
			viewHolder.imageGrid = (UnscrollableGridView) view.findViewById(R.id.dynamic_photo_section_view);
			viewHolder.coverImage = (ImageView) view.findViewById(R.id.card_photo_view);
			viewHolder.commentLayout = (FrameLayout) view.findViewById(R.id.comment_button_layout2);
			viewHolder.favourLayout = (FrameLayout) view.findViewById(R.id.collect_button_layout);
			viewHolder.commentCountView = (TextView) view.findViewById(R.id.comment_button_view2);
			viewHolder.favourCountView = (TextView) view.findViewById(R.id.collect_button_view);
			viewHolder.shareLayout = (FrameLayout) view.findViewById(R.id.share_button_layout);
			viewHolder.collectView = (TextView) view.findViewById(R.id.share_button_view);
			viewHolder.activityLayout = (RelativeLayout) view.findViewById(R.id.recommended_activity_layout2);
			viewHolder.activityTitleView = (TextView) view.findViewById(R.id.page_headline);
			viewHolder.activityImage = (ImageView) view.findViewById(R.id.section_avatar_view);
			viewHolder.activityDateView = (TextView) view.findViewById(R.id.section_date_view);
			viewHolder.activityPlaceView = (TextView) view.findViewById(R.id.section_place_view);
			viewHolder.organizerView = (TextView) view.findViewById(R.id.section_organizer_view);
			viewHolder.tagSection = (LinearLayout) view.findViewById(R.id.tag_section);
			viewHolder.tagContainer = (RelativeLayout) view.findViewById(R.id.tag_container);
			
			view.setTag(viewHolder);
		}
		else
		{
			viewHolder = (DynamicViewHolder) view.getTag();
		}
		
		
		// From here on each view may still show the item previously bound to this recycled row, so
		// every branch below sets or clears each field it owns.
		final DynamicItem item = activity.items.get(position);
		// Null, empty or the literal text "null" all count as no avatar and show the bundled
		// default.
		if (item.getAvatar() == null || item.getAvatar().equals("") || item.getAvatar().equals("null"))
		{
			viewHolder.avatarView.setImageDrawable(activity.getResources().getDrawable(R.drawable.avatar_default_72));
		}
		else
		{
			// A cache hit needs a stored reference, a referent the garbage collector has not
			// cleared, and a bitmap not yet recycled.
			if (activity.cacheMap.get(item.getAvatar()) != null && activity.cacheMap.get(item.getAvatar()).get() != null
					&& !(activity.cacheMap.get(item.getAvatar()).get()).isRecycled())
			{
				viewHolder.avatarView.setImageBitmap(activity.cacheMap.get(item.getAvatar()).get());
			}
			else
			{
				// The decode target is half of 48 dp in pixels per side; at density 2.0 that is
				// (int)(96) / 2 = 48 px.
				int avatarWidth = ((int) (48 * activity.density)) / 2;
				int avatarHeight = ((int) (48 * activity.density)) / 2;
				SoftReference<Bitmap> bitmapCache = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + item.getAvatar(), avatarWidth, avatarHeight);
				// The result is stored even when decoding failed, so a missing file is decoded
				// again on each bind rather than remembered as absent.
				activity.cacheMap.put(item.getAvatar(), bitmapCache);
		        if (bitmapCache == null || bitmapCache.get() == null || (bitmapCache.get()).isRecycled())
		        {
		        	viewHolder.avatarView.setImageDrawable(activity.getResources().getDrawable(R.drawable.avatar_default_72));
		        }
		        else
		        {
		        	viewHolder.avatarView.setImageBitmap(bitmapCache.get());
		        }
			}
		}
		// Creation time is shown as month-day hour:minute, without the year.
		viewHolder.timeView.setText(DateUtils.formatTimestamp(item.getCreateTime(), "MM-dd HH:mm"));
		
		// Position and company count as blank when null, empty, a single space or the text "null";
		// blanks become "" so the tests below only compare with the empty string.
		String title = item.getOccupPosition();
		String subtitle = item.getOccupCompany();
		if (title == null || title.equals("") || title.equals(" ") || title.equals("null"))
		{
			title = "";
		}
		if (subtitle == null || subtitle.equals("") || subtitle.equals(" ") || subtitle.equals("null"))
		{
			subtitle = "";
		}
		// When both parts are blank, getName() goes in the fallback view. Otherwise getName() is the title and
		// the subtitle joins the non-blank parts, for example "A" and "B" give "A B".
		if (subtitle.equals("") && title.equals(""))
		{
			viewHolder.titleView.setText("");
			viewHolder.subtitleView.setText("");
			viewHolder.fallbackTitleView.setText(item.getName());
			viewHolder.fallbackTitleView.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.titleView.setText(item.getName());
			if (subtitle.equals(""))
				viewHolder.subtitleView.setText(title);
			else if (title.equals(""))
				viewHolder.subtitleView.setText(subtitle);
			else
				viewHolder.subtitleView.setText(subtitle + " " + title);
			
			viewHolder.fallbackTitleView.setVisibility(View.GONE);
			viewHolder.fallbackTitleView.setText("");
		}
		
		imageList = item.getSmallPics();
		// item.getSmallPics() must be non-null because size() is called on it next.
		imageAdapter = new GridImageAdapter(activity, imageList, item.getPictures());
		// A new grid adapter is built on each bind around this item's small pictures, with
		// getPictures() passed as the targets for preview clicks.
		viewHolder.imageGrid.setAdapter(imageAdapter);
		if (imageList.size() > 0)
			viewHolder.imageGrid.setVisibility(View.VISIBLE);
		else
			viewHolder.imageGrid.setVisibility(View.GONE);
		
		// getType() must be non-null. Three layouts follow: "share_activity" shows the event card,
		// "news" shows the cover image and summary, and any other type shows only plain content.
		if (item.getType().equals("share_activity"))
		{
			if (item.getContent() == null || item.getContent().equals("null") || item.getContent().equals(""))
			{
				viewHolder.contentView.setVisibility(View.GONE);
				viewHolder.contentView.setText("");
			}
			else
			{
				viewHolder.contentView.setText(item.getContent());
				viewHolder.contentView.setVisibility(View.VISIBLE);
			}
			
			// Event rows hide the photo grid even when small pictures exist, overriding the
			// visibility set just above, and clear a cover image left by a reused news row.
			viewHolder.imageGrid.setVisibility(View.GONE);
			viewHolder.coverImage.setVisibility(View.GONE);
			viewHolder.coverImage.setImageBitmap(null);
			
			// A null or "null" start time becomes an empty string before formatting with year,
			// date and time.
			String date = item.getStartTime();
			if (date == null || date.equals("null"))
				date = "";
			
			String time = null;
			if (time == null || time.equals("null"))
				time = "";
			
			viewHolder.activityTitleView.setText(item.getTitle());
			viewHolder.activityDateView.setText(DateUtils.formatTimestamp(date, "yyyy-MM-dd HH:mm"));
			viewHolder.activityPlaceView.setText(item.getAddress());
			viewHolder.organizerView.setText("主办方：" + item.getActivityGroupName());
			// The card click goes to a listener bound to this item; the other branches set it to
			// null so a reused row keeps no old target.
			viewHolder.activityLayout.setOnClickListener(new EventClickListener(activity, item));
			viewHolder.activityLayout.setVisibility(View.VISIBLE);
			
			if (item.getActivityImage() == null || item.getActivityImage().equals("") || item.getActivityImage().equals("null"))
			{
				viewHolder.activityImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.publish_dynamic_event_default_image_134));
			}
			else
			{
				if (activity.cacheMap.get(item.getActivityImage()) != null && activity.cacheMap.get(item.getActivityImage()).get() != null
						&& !(activity.cacheMap.get(item.getActivityImage()).get()).isRecycled())
				{
					viewHolder.activityImage.setImageBitmap(activity.cacheMap.get(item.getActivityImage()).get());
				}
				else
				{
					// The event image target is 3/4 of 120 by 84 dp; at density 2.0 that is
					// 240*3/4 = 180 by 168*3/4 = 126 px.
					int imageWidth = ((int) (120 * activity.density)) * 3 / 4;
					int imageHeight = ((int) (84 * activity.density)) * 3 / 4;
					SoftReference<Bitmap> bitmapCache = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + item.getActivityImage(), imageWidth, imageHeight);
					activity.cacheMap.put(item.getActivityImage(), bitmapCache);
			        if (bitmapCache == null || bitmapCache.get() == null || (bitmapCache.get()).isRecycled())
			        {
			        	viewHolder.activityImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.publish_dynamic_event_default_image_134));
			        }
			        else
			        {
			        	viewHolder.activityImage.setImageBitmap(bitmapCache.get());
			        }
				}
			}
		}
		else if (item.getType().equals("news"))
		{
			// The whole event card is cleared because this row may have shown a "share_activity"
			// item before.
			viewHolder.activityLayout.setVisibility(View.GONE);
			viewHolder.activityLayout.setOnClickListener(null);
			viewHolder.activityImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.publish_dynamic_event_default_image_134));
			viewHolder.activityTitleView.setText("");
			viewHolder.activityDateView.setText("");
			viewHolder.activityPlaceView.setText("");
			viewHolder.organizerView.setText("");
			
			if (item.getNewsImage() == null || item.getNewsImage().equals("") || item.getNewsImage().equals("null"))
			{
				viewHolder.coverImage.setVisibility(View.GONE);
				viewHolder.coverImage.setBackgroundResource(0);
			}
			else
			{
				if (activity.cacheMap.get(item.getNewsImage()) != null && activity.cacheMap.get(item.getNewsImage()).get() != null
						&& !(activity.cacheMap.get(item.getNewsImage()).get()).isRecycled())
				{
					viewHolder.coverImage.setImageBitmap(activity.cacheMap.get(item.getNewsImage()).get());
				}
				else
				{
					// Cover width is half of the screen width minus 16 dp of margin on each side;
					// at screenWidth 1080 and density 3.0 that is (1080 - 96) / 2 = 492 px, and
					// height is (int)(480) / 2 = 240 px.
					int imageWidth = (activity.screenWidth - ((int) (activity.density * 16 * 2))) / 2;
					int imageHeight = ((int) (160 * activity.density)) / 2;
					SoftReference<Bitmap> bitmapCache = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + item.getNewsImage(), imageWidth, imageHeight);
					activity.cacheMap.put(item.getNewsImage(), bitmapCache);
			        if (bitmapCache == null || bitmapCache.get() == null || (bitmapCache.get()).isRecycled())
			        {
			        	// A failed decode shows the gray placeholder while the cover stays
			        	// visible.
			        	viewHolder.coverImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.image_default_gray_60));
			        }
			        else
			        {
			        	viewHolder.coverImage.setImageBitmap(bitmapCache.get());
			        }
				}
				
				// Made visible after both the cache hit and the decode path, since a reused row
				// may have hidden it.
				viewHolder.coverImage.setVisibility(View.VISIBLE);
			}
			
			// News rows take their text from getNewsSummary(). The other types use getContent().
			if (item.getNewsSummary() == null || item.getNewsSummary().equals("null") || item.getNewsSummary().equals(""))
			{
				viewHolder.contentView.setVisibility(View.GONE);
				viewHolder.contentView.setText("");
			}
			else
			{
				viewHolder.contentView.setText(item.getNewsSummary());
				viewHolder.contentView.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			// Plain rows reset both the event card and the cover image, since either may remain
			// from a reused row.
			viewHolder.activityLayout.setVisibility(View.GONE);
			viewHolder.activityLayout.setOnClickListener(null);
			viewHolder.activityImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.publish_dynamic_event_default_image_134));
			
			viewHolder.activityTitleView.setText("");
			viewHolder.activityDateView.setText("");
			viewHolder.activityPlaceView.setText("");
			viewHolder.organizerView.setText("");
			
			viewHolder.coverImage.setVisibility(View.GONE);
			viewHolder.coverImage.setImageBitmap(null);

			if (item.getContent() == null || item.getContent().equals("null") || item.getContent().equals(""))
			{
				viewHolder.contentView.setVisibility(View.GONE);
				viewHolder.contentView.setText("");
			}
			else
			{
				viewHolder.contentView.setText(item.getContent());
				viewHolder.contentView.setVisibility(View.VISIBLE);
			}
		}
		
		// Tags come from getLabel(); the container is emptied in both branches so tags of a
		// previously bound item never pile up.
		String tags = item.getLabel();
		if (tags == null || tags.equals("null") || tags.equals(""))
		{
			viewHolder.tagSection.setVisibility(View.GONE);
			
			viewHolder.tagContainer.removeAllViews();
		}
		else
		{
			// HttpUtil.parseWords splits the label text and the activity builds one view per word
			// inside the container.
			ArrayList words = HttpUtil.parseWords(tags);
			viewHolder.tagContainer.removeAllViews();
			GroupDynamicActivity.addTagViews(activity, words, viewHolder.tagContainer);
			viewHolder.tagSection.setVisibility(View.VISIBLE);
		}
		
		// When parseLongSafe returns 0 the resource label is shown instead of a number, so a count
		// of 0 shows the comment label while 12 shows "12".
		long comments = HttpUtil.parseLongSafe(item.getCommentCounts());
		long favours = HttpUtil.parseLongSafe(item.getFavourCounts());
		viewHolder.commentCountView.setText(comments == 0 ? activity.getResources().getString(R.string.comment) : ("" + comments));
		viewHolder.favourCountView.setText(favours == 0 ? activity.getResources().getString(R.string.like) : ("" + favours));
		
		// Only the exact string "Y" marks the item as liked; null or any other value shows the
		// normal icon.
		if (item.getFavour() != null && item.getFavour().equals("Y"))
		{
			Drawable _drawable = activity.getResources().getDrawable(R.drawable.ic_item_favour_pressed_24);
			// setCompoundDrawables draws with the drawable's current bounds, so they are set to
			// its minimum size first or the icon would have no size.
			_drawable.setBounds(0, 0, _drawable.getMinimumWidth(), _drawable.getMinimumHeight());
			viewHolder.favourCountView.setCompoundDrawables(_drawable, null, null, null);
		}
		else
		{
			Drawable _drawable = activity.getResources().getDrawable(R.drawable.ic_item_favour_normal_24);
			_drawable.setBounds(0, 0, _drawable.getMinimumWidth(), _drawable.getMinimumHeight());
			viewHolder.favourCountView.setCompoundDrawables(_drawable, null, null, null);
		}
		
		// getCollected() drives the icon in shareLayout, the same flag that the collect broadcasts change
		// through setCollected().
		if (item.getCollected() != null && item.getCollected().equals("Y"))
		{
			Drawable _drawable = activity.getResources().getDrawable(R.drawable.ic_item_collect_pressed_24);
			_drawable.setBounds(0, 0, _drawable.getMinimumWidth(), _drawable.getMinimumHeight());
			viewHolder.collectView.setCompoundDrawables(_drawable, null, null, null);
		}
		else
		{
			Drawable _drawable = activity.getResources().getDrawable(R.drawable.ic_item_collect_normal_24);
			_drawable.setBounds(0, 0, _drawable.getMinimumWidth(), _drawable.getMinimumHeight());
			viewHolder.collectView.setCompoundDrawables(_drawable, null, null, null);
		}
		
		
		// Listeners are created anew on each bind so a recycled row acts on the item it currently
		// shows, not the one it was inflated for.
		viewHolder.optionsButton.setOnClickListener(new PublisherClickListener(activity, item));
		viewHolder.titleView.setOnClickListener(new MemberAvatarClickListener(activity, item));
		// The name view and the header layout get separate listeners, one for the member and one
		// for the item details.
		viewHolder.userLayout.setOnClickListener(new DynamicDetailsClickListener(activity, item));
		
		viewHolder.commentLayout.setOnClickListener(new CommentClickListener2(activity, item));
		viewHolder.favourLayout.setOnClickListener(new FavourToggleListener2(activity, item));
		viewHolder.shareLayout.setOnClickListener(new CollectToggleListener2(activity, item));
		
		return view;
	}
}

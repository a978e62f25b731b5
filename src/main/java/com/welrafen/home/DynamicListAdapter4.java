/*
 * Binds each DynamicItem in the activity's groupList to a list row, filling in the avatar, the
 * name with company and position, the create time, a thumbnail grid, a body chosen by item type,
 * labels, and the comment, favour and collect controls. Bitmaps come from the activity's shared
 * cache of SoftReferences, keyed by image file name. On a miss, the file under
 * StoragePaths.picturesDir is decoded at a size derived from screen density, and the result is
 * stored back in the cache. Every bind creates a fresh ImageGridAdapter3 and fresh click listeners
 * bound to the current item. Because views are recycled, every branch resets each view it touches.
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

/**
 * Has no list of its own: the count, the items and the row content all come from
 * activity.groupList, so changes to that list appear only once the adapter is notified.
 */
final class DynamicListAdapter4
  extends BaseAdapter
{
  private AllActivity activity = null;
  private LayoutInflater inflater = null;
  /**
   * This field and dataList are overwritten on every getView call, so they only ever hold the
   * values for the row bound most recently.
   */
  private ImageGridAdapter3 imageGridAdapter = null;
  private ArrayList dataList = null;
  
  public DynamicListAdapter4(AllActivity activity)
  {
    this.activity = activity;
    // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
    this.inflater = ((LayoutInflater)activity.getSystemService("layout_inflater"));
  }
  
  public final int getCount()
  {
    return this.activity.groupList.size();
  }
  
  public final Object getItem(int position)
  {
    return this.activity.groupList.get(position);
  }
  
  public final long getItemId(int position)
  {
    // The position doubles as the id, so ids move whenever groupList is reordered or shrinks.
    return position;
  }
  
  public final View getView(int position, View view, ViewGroup parent)
  {
    HomeViewHolder holder;
    // The layout is inflated and its subviews looked up only for a brand-new row; recycled rows
    // reuse the holder stored in the view's tag.
    if (view == null)
    {
      holder = new HomeViewHolder();
      view = this.inflater.inflate(R.layout.item_dynamic_list4, null);
      holder.headerLayout = ((RelativeLayout)view.findViewById(R.style.view_container));
      holder.searchIcon = ((ImageView)view.findViewById(R.style.view_image));
      holder.menuIcon = ((ImageView)view.findViewById(R.style.view_icon_image));
      holder.titleText = ((TextView)view.findViewById(R.style.TextViewSize12ColorWhite));
      holder.subtitleText = ((TextView)view.findViewById(R.style.view_subtitle_text));
      holder.filterText = ((TextView)view.findViewById(R.style.view_filter_text));
      holder.sortText = ((TextView)view.findViewById(R.style.view_sort_text));
      holder.countText = ((TextView)view.findViewById(R.style.view_count_text));
      holder.gridView = ((UnscrollableGridView)view.findViewById(R.style.view_picture_grid));
      holder.bannerImage = ((ImageView)view.findViewById(R.style.view_photo_view));
      holder.loadingFrame = ((FrameLayout)view.findViewById(R.style.Oneline01MarginTB12UnclickableTheme));
      holder.retryFrame = ((FrameLayout)view.findViewById(R.style.Twoline01MarginTB12UnclickableTheme));
      holder.retryText = ((TextView)view.findViewById(R.style.Oneline02MarginTB12UnclickableTheme));
      holder.refreshText = ((TextView)view.findViewById(R.style.Twoline02MarginTB12UnclickableTheme));
      holder.emptyFrame = ((FrameLayout)view.findViewById(R.style.Button40Theme));
      holder.emptyText = ((TextView)view.findViewById(R.style.CommonButton44Theme));
      holder.listFooter = ((LinearLayout)view.findViewById(R.style.view_list_footer));
      holder.bottomBar = ((RelativeLayout)view.findViewById(R.style.view_bottom_bar));
      holder.topBar = ((RelativeLayout)view.findViewById(R.style.view_top_bar));
      holder.footerText = ((TextView)view.findViewById(R.style.view_footer_text));
      holder.footerIcon = ((ImageView)view.findViewById(R.style.view_footer_icon));
      holder.publishText = ((TextView)view.findViewById(R.style.view_publish_text));
      holder.replyText = ((TextView)view.findViewById(R.style.view_reply_text));
      holder.shareText = ((TextView)view.findViewById(R.style.view_share_text));
      view.setTag(holder);
    }
    else
    {
      holder = (HomeViewHolder)view.getTag();
    }
    DynamicItem item = this.activity.groupList.get(position);
    
    // avatar
    if ((item.getAvatar() != null) && (!item.getAvatar().equals("")) && (!item.getAvatar().equals("null")))
    {
      // A cache hit needs three things: the key is present, the SoftReference has not been cleared
      // by the garbage collector, and the bitmap has not been recycled. Failing any of them falls
      // through to decoding the file from disk.
      if ((this.activity.cache.get(item.getAvatar()) != null) && (((SoftReference)this.activity.cache.get(item.getAvatar())).get() != null) && (!((Bitmap)((SoftReference)this.activity.cache.get(item.getAvatar())).get()).isRecycled()))
      {
        holder.searchIcon.setImageBitmap((Bitmap)((SoftReference)this.activity.cache.get(item.getAvatar())).get());
      }
      else
      {
        // The target is half of 48dp on each side: at density 2.0, (int)(96.0) / 2 gives 48 pixels
        // square.
        int width = (int)(this.activity.density * 48.0F) / 2;
        int height = (int)(this.activity.density * 48.0F) / 2;
        SoftReference bitmapRef = ImageUtils.decodeCenterCroppedPadded(new StringBuilder(String.valueOf(StoragePaths.picturesDir)).append(item.getAvatar()).toString(), width, height);
        // The reference is cached even when decoding failed. A null or cleared entry fails the hit
        // check on the next bind, so that avatar is decoded again.
        this.activity.cache.put(item.getAvatar(), bitmapRef);
        if ((bitmapRef != null) && (bitmapRef.get() != null) && (!((Bitmap)bitmapRef.get()).isRecycled())) {
          holder.searchIcon.setImageBitmap((Bitmap)bitmapRef.get());
        } else {
          holder.searchIcon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.avatar_default_72));
        }
      }
    }
    else
    {
      // Empty, null or literal "null" avatar names skip the cache and show the default avatar.
      holder.searchIcon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.avatar_default_72));
    }
    
    // name, company and position
    String jobTitle = item.getOccupPosition();
    String company = item.getOccupCompany();
    // Empty text, a single space and the literal text "null" are all turned into "", so the later
    // checks only need to compare with "".
    if ((jobTitle == null) || (jobTitle.equals("")) || (jobTitle.equals(" ")) || (jobTitle.equals("null"))) {
      jobTitle = "";
    }
    if ((company == null) || (company.equals("")) || (company.equals(" ")) || (company.equals("null"))) {
      company = "";
    }
    // When there is neither company nor position, the name moves to filterText and the title and
    // subtitle are blanked. Otherwise the name goes to titleText and filterText is hidden and
    // cleared. Both branches set all three views so that a recycled row keeps no old text.
    if ((company.equals("")) && (jobTitle.equals("")))
    {
      holder.titleText.setText("");
      holder.subtitleText.setText("");
      holder.filterText.setText(item.getName());
      holder.filterText.setVisibility(View.VISIBLE);
    }
    else
    {
      holder.titleText.setText(item.getName());
      if (company.equals("")) {
        holder.subtitleText.setText(jobTitle);
      } else if (jobTitle.equals("")) {
        holder.subtitleText.setText(company);
      } else {
        // When both values are present they are joined by one space: company "A" and position "B"
        // give "A B".
        holder.subtitleText.setText(new StringBuilder(String.valueOf(company)).append(" ").append(jobTitle).toString());
      }
      holder.filterText.setVisibility(View.GONE);
      holder.filterText.setText("");
    }
    // The create time is shown as month-day and hour:minute.
    holder.sortText.setText(DateUtils.formatTimestamp(item.getCreateTime(), "MM-dd HH:mm"));
    this.dataList = item.getSmallPics();
    // A new grid adapter is made on every bind. The small-picture list supplies the thumbnails,
    // and getPictures is handed on to the grid's click listeners. The size check below requires
    // getSmallPics to return a non-null list.
    this.imageGridAdapter = new ImageGridAdapter3(this.activity, this.dataList, item.getPictures());
    holder.gridView.setAdapter(this.imageGridAdapter);
    if (this.dataList.size() > 0) {
      holder.gridView.setVisibility(View.VISIBLE);
    } else {
      holder.gridView.setVisibility(View.GONE);
    }
    
    // There are three body layouts, keyed by type: "share_activity", "news", and any other value.
    // Each branch sets topBar, the footer fields, bannerImage and countText, so nothing leaks over
    // from a recycled row. getType must not be null.
    if (item.getType().equals("share_activity"))
    {
      if ((item.getContent() != null) && (!item.getContent().equals("null")) && (!item.getContent().equals("")))
      {
        holder.countText.setText(item.getContent());
        holder.countText.setVisibility(View.VISIBLE);
      }
      else
      {
        holder.countText.setVisibility(View.GONE);
        holder.countText.setText("");
      }
      // For a shared activity the grid is hidden even when small pictures exist, which overrides
      // the visibility set just above.
      holder.gridView.setVisibility(View.GONE);
      holder.bannerImage.setVisibility(View.GONE);
      holder.bannerImage.setImageBitmap(null);
      String startTime = item.getStartTime();
      // A null or literal "null" start time is turned into "" before it is formatted.
      if ((startTime == null) || (startTime.equals("null"))) {
        startTime = "";
      }
      if (0 != 0) {
        ((String)null).equals("null");
      }
      holder.footerText.setText(item.getTitle());
      holder.publishText.setText(DateUtils.formatTimestamp(startTime, "yyyy-MM-dd HH:mm"));
      holder.replyText.setText(item.getAddress());
      // The organiser name is shown after a fixed label prefix.
      holder.shareText.setText("主办方：" + item.getActivityGroupName());
      // Only this branch makes topBar clickable, through an EventClickListener for this item; the
      // other branches remove the listener.
      holder.topBar.setOnClickListener(new EventClickListener(this.activity, item));
      holder.topBar.setVisibility(View.VISIBLE);
      if ((item.getActivityImage() != null) && (!item.getActivityImage().equals("")) && (!item.getActivityImage().equals("null")))
      {
        if ((this.activity.cache.get(item.getActivityImage()) != null) && (((SoftReference)this.activity.cache.get(item.getActivityImage())).get() != null) && (!((Bitmap)((SoftReference)this.activity.cache.get(item.getActivityImage())).get()).isRecycled()))
        {
          holder.footerIcon.setImageBitmap((Bitmap)((SoftReference)this.activity.cache.get(item.getActivityImage())).get());
        }
        else
        {
          // The event image is three quarters of 120x84dp: at density 2.0 that is 240*3/4 = 180 by
          // 168*3/4 = 126 pixels.
          int width = (int)(this.activity.density * 120.0F) * 3 / 4;
          int height = (int)(this.activity.density * 84.0F) * 3 / 4;
          SoftReference bitmapRef = ImageUtils.decodeCenterCroppedPadded(new StringBuilder(String.valueOf(StoragePaths.picturesDir)).append(item.getActivityImage()).toString(), width, height);
          this.activity.cache.put(item.getActivityImage(), bitmapRef);
          if ((bitmapRef != null) && (bitmapRef.get() != null) && (!((Bitmap)bitmapRef.get()).isRecycled())) {
            holder.footerIcon.setImageBitmap((Bitmap)bitmapRef.get());
          } else {
            // Both a failed decode and a missing image name fall back to the same default event
            // image.
            holder.footerIcon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.publish_dynamic_event_default_image_134));
          }
        }
      }
      else
      {
        holder.footerIcon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.publish_dynamic_event_default_image_134));
      }
    }
    else if (item.getType().equals("news"))
    {
      // News rows hide the event bar, drop its listener and reset its icon and texts, which a
      // recycled share_activity row may have set.
      holder.topBar.setVisibility(View.GONE);
      holder.topBar.setOnClickListener(null);
      holder.footerIcon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.publish_dynamic_event_default_image_134));
      holder.footerText.setText("");
      holder.publishText.setText("");
      holder.replyText.setText("");
      holder.shareText.setText("");
      if ((item.getNewsImage() != null) && (!item.getNewsImage().equals("")) && (!item.getNewsImage().equals("null")))
      {
        if ((this.activity.cache.get(item.getNewsImage()) != null) && (((SoftReference)this.activity.cache.get(item.getNewsImage())).get() != null) && (!((Bitmap)((SoftReference)this.activity.cache.get(item.getNewsImage())).get()).isRecycled()))
        {
          holder.bannerImage.setImageBitmap((Bitmap)((SoftReference)this.activity.cache.get(item.getNewsImage())).get());
        }
        else
        {
          // The banner width is half of the screen width less 16dp of margin on each side. For a
          // 1080-pixel screen at density 3.0 this is (1080 - 96) / 2 = 492 pixels; the height is
          // (int)(480) / 2 = 240 pixels.
          int width = (this.activity.screenWidth - (int)(this.activity.density * 16.0F * 2.0F)) / 2;
          int height = (int)(this.activity.density * 160.0F) / 2;
          SoftReference bitmapRef = ImageUtils.decodeCenterCroppedPadded(new StringBuilder(String.valueOf(StoragePaths.picturesDir)).append(item.getNewsImage()).toString(), width, height);
          this.activity.cache.put(item.getNewsImage(), bitmapRef);
          if ((bitmapRef != null) && (bitmapRef.get() != null) && (!((Bitmap)bitmapRef.get()).isRecycled())) {
            holder.bannerImage.setImageBitmap((Bitmap)bitmapRef.get());
          } else {
            holder.bannerImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.image_default_gray_60));
          }
        }
        // The banner is made visible after either outcome, so a failed decode still shows the gray
        // placeholder.
        holder.bannerImage.setVisibility(View.VISIBLE);
      }
      else
      {
        holder.bannerImage.setVisibility(View.GONE);
        holder.bannerImage.setBackgroundResource(0);
      }
      // The news summary takes the place of the content in countText, and is hidden and cleared
      // when it is null, "null" or empty.
      if ((item.getNewsSummary() != null) && (!item.getNewsSummary().equals("null")) && (!item.getNewsSummary().equals("")))
      {
        holder.countText.setText(item.getNewsSummary());
        holder.countText.setVisibility(View.VISIBLE);
      }
      else
      {
        holder.countText.setVisibility(View.GONE);
        holder.countText.setText("");
      }
    }
    else
    {
      // Any other type shows plain content only. The event bar and the banner are hidden, and the
      // banner bitmap is cleared.
      holder.topBar.setVisibility(View.GONE);
      holder.topBar.setOnClickListener(null);
      holder.footerIcon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.publish_dynamic_event_default_image_134));
      holder.footerText.setText("");
      holder.publishText.setText("");
      holder.replyText.setText("");
      holder.shareText.setText("");
      holder.bannerImage.setVisibility(View.GONE);
      holder.bannerImage.setImageBitmap(null);
      if ((item.getContent() != null) && (!item.getContent().equals("null")) && (!item.getContent().equals("")))
      {
        holder.countText.setText(item.getContent());
        holder.countText.setVisibility(View.VISIBLE);
      }
      else
      {
        holder.countText.setVisibility(View.GONE);
        holder.countText.setText("");
      }
    }
    
    // labels
    if ((item.getLabel() != null) && (!item.getLabel().equals("null")) && (!item.getLabel().equals("")))
    {
      // The label string is split by HttpUtil.parseWords. bottomBar is emptied before
      // addLabelViews adds the new labels, so labels from a recycled row do not pile up.
      ArrayList labels = HttpUtil.parseWords(item.getLabel());
      holder.bottomBar.removeAllViews();
      this.activity.addLabelViews(labels, holder.bottomBar);
      holder.listFooter.setVisibility(View.VISIBLE);
    }
    else
    {
      holder.listFooter.setVisibility(View.GONE);
      holder.bottomBar.removeAllViews();
    }
    
    // Counts are parsed with parseLongSafe. A count of zero shows the localized word instead of a
    // number: a comment count of 0 shows R.string.comment, and 5 shows "5".
    long commentCount = HttpUtil.parseLongSafe(item.getCommentCounts());
    long favourCount = HttpUtil.parseLongSafe(item.getFavourCounts());
    holder.retryText.setText(commentCount == 0L ? this.activity.getResources().getString(R.string.comment) : "" + commentCount);
    holder.refreshText.setText(favourCount == 0L ? this.activity.getResources().getString(R.string.like) : "" + favourCount);
    // Only the exact value "Y" selects the pressed favour icon; null or any other value selects
    // the normal one.
    if ((item.getFavour() != null) && (item.getFavour().equals("Y")))
    {
      Drawable drawable = this.activity.getResources().getDrawable(R.drawable.ic_item_favour_pressed_24);
      // setCompoundDrawables draws a drawable at the bounds it already has, so the bounds are set
      // to its minimum size first, or it would not show.
      drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
      holder.refreshText.setCompoundDrawables(drawable, null, null, null);
    }
    else
    {
      Drawable drawable = this.activity.getResources().getDrawable(R.drawable.ic_item_favour_normal_24);
      drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
      holder.refreshText.setCompoundDrawables(drawable, null, null, null);
    }
    // The collect icon follows the same "Y" rule, set on emptyText.
    if ((item.getCollected() != null) && (item.getCollected().equals("Y")))
    {
      Drawable drawable = this.activity.getResources().getDrawable(R.drawable.ic_item_collect_pressed_24);
      drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
      holder.emptyText.setCompoundDrawables(drawable, null, null, null);
    }
    else
    {
      Drawable drawable = this.activity.getResources().getDrawable(R.drawable.ic_item_collect_normal_24);
      drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
      holder.emptyText.setCompoundDrawables(drawable, null, null, null);
    }
    // All six listeners are rebuilt on every bind so that each one refers to the item now in this
    // row.
    holder.menuIcon.setOnClickListener(new ProfileClickListener(this.activity, item));
    holder.titleText.setOnClickListener(new ProfileLinkClickListener(this.activity, item));
    holder.headerLayout.setOnClickListener(new DetailClickListener(this.activity, item));
    holder.loadingFrame.setOnClickListener(new CommentClickListener(this.activity, item));
    holder.retryFrame.setOnClickListener(new FavourClickListener4(this.activity, item));
    holder.emptyFrame.setOnClickListener(new CollectClickListener3(this.activity, item));
    return view;
  }
  
  /**
   * Rows cannot be selected or clicked as whole list items; every interaction goes through the
   * listeners set on views inside the row.
   */
  public final boolean isEnabled(int position)
  {
    return false;
  }
}

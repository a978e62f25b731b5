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

final class DynamicListAdapter4
  extends BaseAdapter
{
  private AllActivity activity = null;
  private LayoutInflater inflater = null;
  private ImageGridAdapter3 imageGridAdapter = null;
  private ArrayList dataList = null;
  
  public DynamicListAdapter4(AllActivity paramAllActivity)
  {
    this.activity = paramAllActivity;
    this.inflater = ((LayoutInflater)paramAllActivity.getSystemService("layout_inflater"));
  }
  
  public final int getCount()
  {
    return this.activity.groupList.size();
  }
  
  public final Object getItem(int paramInt)
  {
    return this.activity.groupList.get(paramInt);
  }
  
  public final long getItemId(int paramInt)
  {
    return paramInt;
  }
  
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    HomeViewHolder localHomeViewHolder;
    if (paramView == null)
    {
      localHomeViewHolder = new HomeViewHolder();
      paramView = this.inflater.inflate(2130903239, null);
      localHomeViewHolder.headerLayout = ((RelativeLayout)paramView.findViewById(2131165815));
      localHomeViewHolder.searchIcon = ((ImageView)paramView.findViewById(2131165338));
      localHomeViewHolder.menuIcon = ((ImageView)paramView.findViewById(2131165339));
      localHomeViewHolder.titleText = ((TextView)paramView.findViewById(2131165243));
      localHomeViewHolder.subtitleText = ((TextView)paramView.findViewById(2131165814));
      localHomeViewHolder.filterText = ((TextView)paramView.findViewById(2131165853));
      localHomeViewHolder.sortText = ((TextView)paramView.findViewById(2131165317));
      localHomeViewHolder.countText = ((TextView)paramView.findViewById(2131165419));
      localHomeViewHolder.gridView = ((UnscrollableGridView)paramView.findViewById(2131165517));
      localHomeViewHolder.bannerImage = ((ImageView)paramView.findViewById(2131165321));
      localHomeViewHolder.loadingFrame = ((FrameLayout)paramView.findViewById(2131165257));
      localHomeViewHolder.retryFrame = ((FrameLayout)paramView.findViewById(2131165259));
      localHomeViewHolder.retryText = ((TextView)paramView.findViewById(2131165258));
      localHomeViewHolder.refreshText = ((TextView)paramView.findViewById(2131165260));
      localHomeViewHolder.emptyFrame = ((FrameLayout)paramView.findViewById(2131165261));
      localHomeViewHolder.emptyText = ((TextView)paramView.findViewById(2131165262));
      localHomeViewHolder.listFooter = ((LinearLayout)paramView.findViewById(2131165860));
      localHomeViewHolder.bottomBar = ((RelativeLayout)paramView.findViewById(2131165861));
      localHomeViewHolder.topBar = ((RelativeLayout)paramView.findViewById(2131165308));
      localHomeViewHolder.footerText = ((TextView)paramView.findViewById(2131165855));
      localHomeViewHolder.footerIcon = ((ImageView)paramView.findViewById(2131165856));
      localHomeViewHolder.publishText = ((TextView)paramView.findViewById(2131165857));
      localHomeViewHolder.replyText = ((TextView)paramView.findViewById(2131165858));
      localHomeViewHolder.shareText = ((TextView)paramView.findViewById(2131165859));
      paramView.setTag(localHomeViewHolder);
    }
    else
    {
      localHomeViewHolder = (HomeViewHolder)paramView.getTag();
    }
    DynamicItem localDynamicItem = (DynamicItem)this.activity.groupList.get(paramInt);
    
    // avatar
    if ((localDynamicItem.getAvatar() != null) && (!localDynamicItem.getAvatar().equals("")) && (!localDynamicItem.getAvatar().equals("null")))
    {
      if ((this.activity.cache.get(localDynamicItem.getAvatar()) != null) && (((SoftReference)this.activity.cache.get(localDynamicItem.getAvatar())).get() != null) && (!((Bitmap)((SoftReference)this.activity.cache.get(localDynamicItem.getAvatar())).get()).isRecycled()))
      {
        localHomeViewHolder.searchIcon.setImageBitmap((Bitmap)((SoftReference)this.activity.cache.get(localDynamicItem.getAvatar())).get());
      }
      else
      {
        int i = (int)(this.activity.density * 48.0F) / 2;
        int j = (int)(this.activity.density * 48.0F) / 2;
        SoftReference localSoftReference1 = ImageUtils.decodeCenterCroppedPadded(new StringBuilder(String.valueOf(StoragePaths.picturesDir)).append(localDynamicItem.getAvatar()).toString(), i, j);
        this.activity.cache.put(localDynamicItem.getAvatar(), localSoftReference1);
        if ((localSoftReference1 != null) && (localSoftReference1.get() != null) && (!((Bitmap)localSoftReference1.get()).isRecycled())) {
          localHomeViewHolder.searchIcon.setImageBitmap((Bitmap)localSoftReference1.get());
        } else {
          localHomeViewHolder.searchIcon.setImageDrawable(this.activity.getResources().getDrawable(2130837525));
        }
      }
    }
    else
    {
      localHomeViewHolder.searchIcon.setImageDrawable(this.activity.getResources().getDrawable(2130837525));
    }
    
    // name, company and position
    String str1 = localDynamicItem.getOccupPosition();
    String str2 = localDynamicItem.getOccupCompany();
    if ((str1 == null) || (str1.equals("")) || (str1.equals(" ")) || (str1.equals("null"))) {
      str1 = "";
    }
    if ((str2 == null) || (str2.equals("")) || (str2.equals(" ")) || (str2.equals("null"))) {
      str2 = "";
    }
    if ((str2.equals("")) && (str1.equals("")))
    {
      localHomeViewHolder.titleText.setText("");
      localHomeViewHolder.subtitleText.setText("");
      localHomeViewHolder.filterText.setText(localDynamicItem.getName());
      localHomeViewHolder.filterText.setVisibility(0);
    }
    else
    {
      localHomeViewHolder.titleText.setText(localDynamicItem.getName());
      if (str2.equals("")) {
        localHomeViewHolder.subtitleText.setText(str1);
      } else if (str1.equals("")) {
        localHomeViewHolder.subtitleText.setText(str2);
      } else {
        localHomeViewHolder.subtitleText.setText(new StringBuilder(String.valueOf(str2)).append(" ").append(str1).toString());
      }
      localHomeViewHolder.filterText.setVisibility(8);
      localHomeViewHolder.filterText.setText("");
    }
    localHomeViewHolder.sortText.setText(DateUtils.formatTimestamp(localDynamicItem.getCreateTime(), "MM-dd HH:mm"));
    this.dataList = localDynamicItem.getSmallPics();
    this.imageGridAdapter = new ImageGridAdapter3(this.activity, this.dataList, localDynamicItem.getPictures());
    localHomeViewHolder.gridView.setAdapter(this.imageGridAdapter);
    if (this.dataList.size() > 0) {
      localHomeViewHolder.gridView.setVisibility(0);
    } else {
      localHomeViewHolder.gridView.setVisibility(8);
    }
    
    if (localDynamicItem.getType().equals("share_activity"))
    {
      if ((localDynamicItem.getContent() != null) && (!localDynamicItem.getContent().equals("null")) && (!localDynamicItem.getContent().equals("")))
      {
        localHomeViewHolder.countText.setText(localDynamicItem.getContent());
        localHomeViewHolder.countText.setVisibility(0);
      }
      else
      {
        localHomeViewHolder.countText.setVisibility(8);
        localHomeViewHolder.countText.setText("");
      }
      localHomeViewHolder.gridView.setVisibility(8);
      localHomeViewHolder.bannerImage.setVisibility(8);
      localHomeViewHolder.bannerImage.setImageBitmap(null);
      String str4 = localDynamicItem.getStartTime();
      if ((str4 == null) || (str4.equals("null"))) {
        str4 = "";
      }
      if (0 != 0) {
        ((String)null).equals("null");
      }
      localHomeViewHolder.footerText.setText(localDynamicItem.getTitle());
      localHomeViewHolder.publishText.setText(DateUtils.formatTimestamp(str4, "yyyy-MM-dd HH:mm"));
      localHomeViewHolder.replyText.setText(localDynamicItem.getAddress());
      localHomeViewHolder.shareText.setText("主办方：" + localDynamicItem.getActivityGroupName());
      localHomeViewHolder.topBar.setOnClickListener(new EventClickListener(this.activity, localDynamicItem));
      localHomeViewHolder.topBar.setVisibility(0);
      if ((localDynamicItem.getActivityImage() != null) && (!localDynamicItem.getActivityImage().equals("")) && (!localDynamicItem.getActivityImage().equals("null")))
      {
        if ((this.activity.cache.get(localDynamicItem.getActivityImage()) != null) && (((SoftReference)this.activity.cache.get(localDynamicItem.getActivityImage())).get() != null) && (!((Bitmap)((SoftReference)this.activity.cache.get(localDynamicItem.getActivityImage())).get()).isRecycled()))
        {
          localHomeViewHolder.footerIcon.setImageBitmap((Bitmap)((SoftReference)this.activity.cache.get(localDynamicItem.getActivityImage())).get());
        }
        else
        {
          int n = (int)(this.activity.density * 120.0F) * 3 / 4;
          int i3 = (int)(this.activity.density * 84.0F) * 3 / 4;
          SoftReference localSoftReference5 = ImageUtils.decodeCenterCroppedPadded(new StringBuilder(String.valueOf(StoragePaths.picturesDir)).append(localDynamicItem.getActivityImage()).toString(), n, i3);
          this.activity.cache.put(localDynamicItem.getActivityImage(), localSoftReference5);
          if ((localSoftReference5 != null) && (localSoftReference5.get() != null) && (!((Bitmap)localSoftReference5.get()).isRecycled())) {
            localHomeViewHolder.footerIcon.setImageBitmap((Bitmap)localSoftReference5.get());
          } else {
            localHomeViewHolder.footerIcon.setImageDrawable(this.activity.getResources().getDrawable(2130837954));
          }
        }
      }
      else
      {
        localHomeViewHolder.footerIcon.setImageDrawable(this.activity.getResources().getDrawable(2130837954));
      }
    }
    else if (localDynamicItem.getType().equals("news"))
    {
      localHomeViewHolder.topBar.setVisibility(8);
      localHomeViewHolder.topBar.setOnClickListener(null);
      localHomeViewHolder.footerIcon.setImageDrawable(this.activity.getResources().getDrawable(2130837954));
      localHomeViewHolder.footerText.setText("");
      localHomeViewHolder.publishText.setText("");
      localHomeViewHolder.replyText.setText("");
      localHomeViewHolder.shareText.setText("");
      if ((localDynamicItem.getNewsImage() != null) && (!localDynamicItem.getNewsImage().equals("")) && (!localDynamicItem.getNewsImage().equals("null")))
      {
        if ((this.activity.cache.get(localDynamicItem.getNewsImage()) != null) && (((SoftReference)this.activity.cache.get(localDynamicItem.getNewsImage())).get() != null) && (!((Bitmap)((SoftReference)this.activity.cache.get(localDynamicItem.getNewsImage())).get()).isRecycled()))
        {
          localHomeViewHolder.bannerImage.setImageBitmap((Bitmap)((SoftReference)this.activity.cache.get(localDynamicItem.getNewsImage())).get());
        }
        else
        {
          int k19 = (this.activity.screenWidth - (int)(this.activity.density * 16.0F * 2.0F)) / 2;
          int k22 = (int)(this.activity.density * 160.0F) / 2;
          SoftReference localSoftReference3 = ImageUtils.decodeCenterCroppedPadded(new StringBuilder(String.valueOf(StoragePaths.picturesDir)).append(localDynamicItem.getNewsImage()).toString(), k19, k22);
          this.activity.cache.put(localDynamicItem.getNewsImage(), localSoftReference3);
          if ((localSoftReference3 != null) && (localSoftReference3.get() != null) && (!((Bitmap)localSoftReference3.get()).isRecycled())) {
            localHomeViewHolder.bannerImage.setImageBitmap((Bitmap)localSoftReference3.get());
          } else {
            localHomeViewHolder.bannerImage.setImageDrawable(this.activity.getResources().getDrawable(2130837866));
          }
        }
        localHomeViewHolder.bannerImage.setVisibility(0);
      }
      else
      {
        localHomeViewHolder.bannerImage.setVisibility(8);
        localHomeViewHolder.bannerImage.setBackgroundResource(0);
      }
      if ((localDynamicItem.getNewsSummary() != null) && (!localDynamicItem.getNewsSummary().equals("null")) && (!localDynamicItem.getNewsSummary().equals("")))
      {
        localHomeViewHolder.countText.setText(localDynamicItem.getNewsSummary());
        localHomeViewHolder.countText.setVisibility(0);
      }
      else
      {
        localHomeViewHolder.countText.setVisibility(8);
        localHomeViewHolder.countText.setText("");
      }
    }
    else
    {
      localHomeViewHolder.topBar.setVisibility(8);
      localHomeViewHolder.topBar.setOnClickListener(null);
      localHomeViewHolder.footerIcon.setImageDrawable(this.activity.getResources().getDrawable(2130837954));
      localHomeViewHolder.footerText.setText("");
      localHomeViewHolder.publishText.setText("");
      localHomeViewHolder.replyText.setText("");
      localHomeViewHolder.shareText.setText("");
      localHomeViewHolder.bannerImage.setVisibility(8);
      localHomeViewHolder.bannerImage.setImageBitmap(null);
      if ((localDynamicItem.getContent() != null) && (!localDynamicItem.getContent().equals("null")) && (!localDynamicItem.getContent().equals("")))
      {
        localHomeViewHolder.countText.setText(localDynamicItem.getContent());
        localHomeViewHolder.countText.setVisibility(0);
      }
      else
      {
        localHomeViewHolder.countText.setVisibility(8);
        localHomeViewHolder.countText.setText("");
      }
    }
    
    // labels
    if ((localDynamicItem.getLabel() != null) && (!localDynamicItem.getLabel().equals("null")) && (!localDynamicItem.getLabel().equals("")))
    {
      ArrayList localArrayList2 = HttpUtil.parseWords(localDynamicItem.getLabel());
      localHomeViewHolder.bottomBar.removeAllViews();
      this.activity.addLabelViews(localArrayList2, localHomeViewHolder.bottomBar);
      localHomeViewHolder.listFooter.setVisibility(0);
    }
    else
    {
      localHomeViewHolder.listFooter.setVisibility(8);
      localHomeViewHolder.bottomBar.removeAllViews();
    }
    
    long l = HttpUtil.parseLongSafe(localDynamicItem.getCommentCounts());
    long l1 = HttpUtil.parseLongSafe(localDynamicItem.getFavourCounts());
    localHomeViewHolder.retryText.setText(l == 0L ? this.activity.getResources().getString(R.string.comment) : "" + l);
    localHomeViewHolder.refreshText.setText(l1 == 0L ? this.activity.getResources().getString(R.string.like) : "" + l1);
    if ((localDynamicItem.getFavour() != null) && (localDynamicItem.getFavour().equals("Y")))
    {
      Drawable localDrawable7 = this.activity.getResources().getDrawable(2130837826);
      localDrawable7.setBounds(0, 0, localDrawable7.getMinimumWidth(), localDrawable7.getMinimumHeight());
      localHomeViewHolder.refreshText.setCompoundDrawables(localDrawable7, null, null, null);
    }
    else
    {
      Drawable localDrawable3 = this.activity.getResources().getDrawable(2130837825);
      localDrawable3.setBounds(0, 0, localDrawable3.getMinimumWidth(), localDrawable3.getMinimumHeight());
      localHomeViewHolder.refreshText.setCompoundDrawables(localDrawable3, null, null, null);
    }
    if ((localDynamicItem.getCollected() != null) && (localDynamicItem.getCollected().equals("Y")))
    {
      Drawable localDrawable8 = this.activity.getResources().getDrawable(2130837823);
      localDrawable8.setBounds(0, 0, localDrawable8.getMinimumWidth(), localDrawable8.getMinimumHeight());
      localHomeViewHolder.emptyText.setCompoundDrawables(localDrawable8, null, null, null);
    }
    else
    {
      Drawable localDrawable4 = this.activity.getResources().getDrawable(2130837822);
      localDrawable4.setBounds(0, 0, localDrawable4.getMinimumWidth(), localDrawable4.getMinimumHeight());
      localHomeViewHolder.emptyText.setCompoundDrawables(localDrawable4, null, null, null);
    }
    localHomeViewHolder.menuIcon.setOnClickListener(new ProfileClickListener(this.activity, localDynamicItem));
    localHomeViewHolder.titleText.setOnClickListener(new ProfileLinkClickListener(this.activity, localDynamicItem));
    localHomeViewHolder.headerLayout.setOnClickListener(new DetailClickListener(this.activity, localDynamicItem));
    localHomeViewHolder.loadingFrame.setOnClickListener(new CommentClickListener(this.activity, localDynamicItem));
    localHomeViewHolder.retryFrame.setOnClickListener(new FavourClickListener4(this.activity, localDynamicItem));
    localHomeViewHolder.emptyFrame.setOnClickListener(new CollectClickListener3(this.activity, localDynamicItem));
    return paramView;
  }
  
  public final boolean isEnabled(int paramInt)
  {
    return false;
  }
}

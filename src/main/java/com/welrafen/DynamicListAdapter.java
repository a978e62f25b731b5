/*
 * Renders each search-result dynamic as a row, reading items straight from the activity's
 * dynamicList, so the count and contents follow whichever list the activity holds. getView
 * inflates a row once and caches its subviews in a ViewHolder tag. On every bind it resets each
 * region, because a recycled row still shows the previous item's text, images and listeners.
 * Images come from the activity's imageCache of SoftReferences, keyed by URL or path; on a miss a
 * file under StoragePaths.picturesDir is decoded, and if that fails a bundled drawable is shown.
 * The row layout is chosen by the item's type: activity share, news, or the default post.
 */
package com.welrafen;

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

import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.DynamicItem;
import com.welrafen.definedview.UnscrollableGridView;
import com.welrafen.util.StoragePaths;
import com.welrafen.util.DateUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * 动态列表Adapter
 */
final class DynamicListAdapter extends BaseAdapter 
{ 
	/**
	 * Shared with the listeners; dynamicList, imageCache, density and screenWidth are read from it
	 * on every bind.
	 */
	private SearchActivity activity;
	
	private LayoutInflater inflater = null; 
	/**
	 * Overwritten on each getView call, so these hold only the last bound row's values and are not
	 * per-row state.
	 */
	private ImageGridAdapter gridAdapter=null;
	private ArrayList gridItems=null;
	/**
	 * Passed to ImageUtils.highlightText for summaries and to addPicsToLayout; the search
	 * listeners build this adapter with an empty string.
	 */
	private String keyword="";
	
	public DynamicListAdapter(SearchActivity activity,String keyword) 
	{
		this.activity=activity;
		
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.keyword=keyword;
	}

	@Override
	public final int getCount() {
		return activity.dynamicList.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.dynamicList.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are removed from dynamicList.
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder; 

        // A null convertView means no recycled row is available; the holder built here is attached
        // with setTag and recovered on later binds.
        if (convertView == null) { 
                holder = new ViewHolder(); 
       
                convertView = inflater.inflate(R.layout.searchdynamicitem,null); 
                
                //动态Item总布局
                holder.itemLayout=(RelativeLayout)convertView.findViewById(R.id.dynamicitem);
                
                //头像
                holder.avatarImage = (ImageView)convertView.findViewById(R.id.avatar); 
                //回复按钮
                holder.shareButtonImage=(ImageView)convertView.findViewById(R.id.sharebutton);
                
                //昵称
                holder.titleText = (TextView)convertView.findViewById(R.id.title); 
                //用户信息
                holder.subtitleText = (TextView)convertView.findViewById(R.id.subtitle); 
                //当没有真实姓名和用户信息时，这里显示发布者
                holder.emptyText = (TextView)convertView.findViewById(R.id.no_info_empty);
                //动态发表时间
                holder.timeText = (TextView)convertView.findViewById(R.id.time); 
                
                //纯文本内容
                holder.summaryText = (TextView)convertView.findViewById(R.id.summary); 
                
                //动态图片的GridView
                holder.picGrid = (UnscrollableGridView)convertView.findViewById(R.id.photogrid);
                
                //新闻类型
                holder.newsImage= (ImageView) convertView.findViewById(R.id.newsimage);
                
                //动态的图片（包括图片的父布局）
                holder.picsContainer=(LinearLayout)convertView.findViewById(R.id.pics_container);
                holder.picsLayout=(RelativeLayout)convertView.findViewById(R.id.pics_layout);
                
			    //收藏评论喜欢等布局
			    holder.hiddenContainer=(LinearLayout)convertView.findViewById(R.id.hidden_container);
			    holder.frameOne=(FrameLayout)convertView.findViewById(R.id.framelayout1);
			    holder.frameTwo=(FrameLayout)convertView.findViewById(R.id.framelayout2);
			    convertView.findViewById(R.id.framelayout2_divider);
			    convertView.findViewById(R.id.framelayout3_divider);
			    holder.frameThree=(FrameLayout)convertView.findViewById(R.id.framelayout3);
			    convertView.findViewById(R.id.framelayout4);
			    
			    //活动类型信息栏
				holder.activityLayout=(RelativeLayout)convertView.findViewById(R.id.activity_info);
				holder.activityTitle=(TextView)convertView.findViewById(R.id.info_title);
				holder.activityImage=(ImageView)convertView.findViewById(R.id.info_headimage);
				holder.activityTime=(TextView)convertView.findViewById(R.id.info_time);
				holder.activityAddress=(TextView)convertView.findViewById(R.id.info_location);
				holder.activityOrganizer=(TextView)convertView.findViewById(R.id.info_organizer);

                convertView.setTag(holder); 
        } else { 
                holder = (ViewHolder)convertView.getTag(); 
        } 
        
        // Fetched by position from the activity's current list, the same list getCount measures.
        DynamicItem item=(DynamicItem)activity.dynamicList.get(position);
        
        //头像
        String tmp_img_url1=item.getAvatar();//头像
		String tmp_img_url2=item.getWxAvatar();//缩略图
		
		// Falls back to getWxAvatar when the avatar is missing, empty or the default image path;
		// an empty fallback becomes null, so the check below shows the default drawable.
		if(tmp_img_url1==null||tmp_img_url1.equals("")||tmp_img_url1.equals("/static/img/app/default_a.png"))
		{
			if(tmp_img_url2==null||tmp_img_url2.equals(""))
			{
				tmp_img_url2=null;
			}
			tmp_img_url1=tmp_img_url2;
		}
		
		if(tmp_img_url1!=null&&!tmp_img_url1.equals(""))
		{
			SoftReference ImageRef=(SoftReference)activity.imageCache.get(tmp_img_url1);
			if(ImageRef!=null&&ImageRef.get()!=null&&!((Bitmap)ImageRef.get()).isRecycled())//如果微博动态头像已经下载
			{
				holder.avatarImage.setImageBitmap((Bitmap)ImageRef.get());
			}else//如果微博动态头像没有下载
			{
				String img_path=tmp_img_url1;
				if(img_path.contains("://"))
				{
					img_path=img_path.substring(img_path.indexOf("://")+2);
				}
				// Decodes at half the 48dp slot: at density 2.0, (int)(96)/2 gives 48 by 48
				// pixels.
				int w=((int)(48*activity.density))/2;
		        int h=((int)(48*activity.density))/2;
				ImageRef=ImageUtils.decodeSoftRef(StoragePaths.picturesDir+img_path, w, h);
				
				// The result is cached even when decoding failed. The cache check above treats a
				// null or cleared reference as a miss, so the file is tried again on the next
				// bind, for example after ImageDownloadReceiver refreshes the list.
				activity.imageCache.put(tmp_img_url1, ImageRef);
				
				if(ImageRef==null||ImageRef.get()==null||((Bitmap)ImageRef.get()).isRecycled())
				{
					//如果没有下载成功，显示默认头像
					Drawable bmp=activity.getResources().getDrawable(R.drawable.defaultavatar);
					holder.avatarImage.setImageDrawable(bmp);
				}else
				{
					holder.avatarImage.setImageBitmap((Bitmap)ImageRef.get());
				}
			}
		}else
		{
			Drawable bmp=activity.getResources().getDrawable(R.drawable.defaultavatar);
			holder.avatarImage.setImageDrawable(bmp);
		}
        
        //昵称和用户信息
        String str_realname=item.getOccupPosition();
		String str_msg=item.getOccupCompany();
		// Blank, a single space and the literal "null" all count as absent, so these placeholders
		// are never shown.
		if(str_realname==null||str_realname.equals("")||str_realname.equals(" ")||str_realname.equals("null"))
		{
			str_realname="";
		}
		if(str_msg==null||str_msg.equals("")||str_msg.equals(" ")||str_msg.equals("null"))
		{
			str_msg="";
		}
        
		//如果真实姓名和用户信息都没有，则只显示发布者
		if(str_msg.equals("")&&str_realname.equals(""))
		{
			holder.titleText.setText("");
			holder.subtitleText.setText("");
			holder.emptyText.setText(item.getName());
			holder.emptyText.setVisibility(View.VISIBLE);
		}else
		{
			holder.titleText.setText(item.getName());//昵称
			if(str_msg.equals(""))//用户信息
			{
				holder.subtitleText.setText(str_realname);
			}else
			{
				if(str_realname.equals(""))
				{
					holder.subtitleText.setText(str_msg);
				}else
				{
					holder.subtitleText.setText(str_msg+" "+str_realname);
				}
			}
			holder.emptyText.setVisibility(View.GONE);
			holder.emptyText.setText("");
		}
		
		//生成发表时间
        holder.timeText.setText(DateUtils.formatTimestamp(item.getCreateTime(),"MM-dd HH:mm"));
        
        //生成传进来的动态集合的动态图片
        gridItems=item.getSmallPics();
        // A new grid adapter is made on each bind, given the small pictures for the cells along
        // with the full pictures.
        gridAdapter=new ImageGridAdapter(activity,gridItems,item.getPictures());
		holder.picGrid.setAdapter(gridAdapter);
		// This visibility can be overridden below, because the activity-share branch always hides
		// the grid.
		if(gridItems.size()>0)//生成图片
        {
			holder.picGrid.setVisibility(View.VISIBLE);
        }else
        {
	        holder.picGrid.setVisibility(View.GONE);
        }


        // getType is compared without a null check, so every item must carry a type.
        if (item.getType().equals("share_activity")) 
	    {
        	//生成文字简介
	    	if(item.getContent()!=null&&!item.getContent().equals("null")&&!item.getContent().equals(""))
	    	{
	    		holder.summaryText.setText(ImageUtils.highlightText(item.getContent(), keyword));
	    		holder.summaryText.setVisibility(View.VISIBLE);
	    	}else
	    	{
	    		holder.summaryText.setVisibility(View.GONE);
	    		holder.summaryText.setText("");
	    	}
	    	
            //不生成图片
            holder.picGrid.setVisibility(View.GONE);
            
            //不生成动态图片
            holder.newsImage.setVisibility(View.GONE);
            // Clearing the bitmap drops any news image left over in a recycled row.
            holder.newsImage.setImageBitmap(null);
    		
		    //生成活动时间
    		String str_time=item.getStartTime();
		    if(str_time==null||str_time.equals("null"))
		    {
		    	str_time="";
		    }
		    String str_time2="";
		    if(str_time2==null||str_time2.equals("null"))
		    {
		    	str_time2="";
		    }
		    
			holder.activityTitle.setText(item.getTitle());
			holder.activityTime.setText(DateUtils.formatTimestamp(str_time,"yyyy-MM-dd HH:mm"));
			holder.activityAddress.setText(item.getAddress());
			holder.activityOrganizer.setText("主办方："+item.getActivityGroupName());
			
			// A fresh listener holding this item is bound each time, so a recycled row never opens
			// the previous item's event.
			holder.activityLayout.setOnClickListener(new EventDetailsClickListener(activity,item));
			
			holder.activityLayout.setVisibility(View.VISIBLE);
			
			//活动背景图片
			if(item.getActivityImage()!=null&&!item.getActivityImage().equals("")&&!item.getActivityImage().equals("null"))
			{
				SoftReference ImageRef=(SoftReference)activity.imageCache.get(item.getActivityImage());
				if(ImageRef!=null&&ImageRef.get()!=null&&!((Bitmap)ImageRef.get()).isRecycled())//如果活动背景已经下载
				{
			    	holder.activityImage.setImageBitmap((Bitmap)ImageRef.get());
				}else//如果活动背景没有下载
				{
					// Decodes at three quarters of the 120x84dp slot: at density 2.0, 240*3/4 =
					// 180 wide and 168*3/4 = 126 high.
					int w=(int)(120*activity.density)*3/4;
				    int h=(int)(84*activity.density)*3/4;
					ImageRef=WelraFenApi.decode_pic(StoragePaths.picturesDir+item.getActivityImage(), w, h);
					
					activity.imageCache.put(item.getActivityImage(), ImageRef);
					
					if(ImageRef==null||ImageRef.get()==null||((Bitmap)ImageRef.get()).isRecycled())
				    {
				        //如果没有下载成功，显示活动默认背景
						Drawable bmp=activity.getResources().getDrawable(R.drawable.wrapped_bg);
				        holder.activityImage.setImageDrawable(bmp);
				    }else
				    {
				    	holder.activityImage.setImageBitmap((Bitmap)ImageRef.get());
				    }
				}
			}else
			{
				Drawable bmp=activity.getResources().getDrawable(R.drawable.wrapped_bg);
				holder.activityImage.setImageDrawable(bmp);
			}
	    }else if (item.getType().equals("news"))
	    {
	    	// Clears every activity-panel field and its click listener, so a row recycled from an
	    	// activity share shows nothing stale.
	    	holder.activityLayout.setVisibility(View.GONE);
	    	holder.activityLayout.setOnClickListener(null);
	    	
	    	Drawable bmp=activity.getResources().getDrawable(R.drawable.wrapped_bg);
			holder.activityImage.setImageDrawable(bmp);
			holder.activityTitle.setText("");
			holder.activityTime.setText("");
			holder.activityAddress.setText("");
			holder.activityOrganizer.setText("");
			
    		if(item.getNewsImage()!=null&&!item.getNewsImage().equals("")&&!item.getNewsImage().equals("null"))
    		{
    			SoftReference ImageRef=(SoftReference)activity.imageCache.get(item.getNewsImage());
    			if(ImageRef!=null&&ImageRef.get()!=null&&!((Bitmap)ImageRef.get()).isRecycled())//如果该图片之前被下载过
    			{
        			holder.newsImage.setImageBitmap((Bitmap)ImageRef.get());
    			}else
    			{
    			    // The target is half the card width after 16dp margins on both sides: a 1080
    			    // screen at density 3.0 gives (1080-96)/2 = 492 wide and 480/2 = 240 high.
    			    int w=(activity.screenWidth-(int)((16*activity.density)*2))/2;
    			    int h=(int)(160*activity.density)/2;
    				ImageRef=WelraFenApi.decode_pic(StoragePaths.picturesDir+item.getNewsImage(), w, h);
    				activity.imageCache.put(item.getNewsImage(), ImageRef);
    				if(ImageRef==null||ImageRef.get()==null||((Bitmap)ImageRef.get()).isRecycled())
        		    {
    					//如果没有下载成功，显示默认的新闻图片
    					Drawable bmp2=activity.getResources().getDrawable(R.drawable.dynamicnews_default);
        		        holder.newsImage.setImageDrawable(bmp2);
        		    }else
        		    {
        			    holder.newsImage.setImageBitmap((Bitmap)ImageRef.get());
        		    }
    			}
    			holder.newsImage.setVisibility(View.VISIBLE);
    		}else//如果没有新闻类型图片
    		{
    			holder.newsImage.setVisibility(View.GONE);
    			holder.newsImage.setBackgroundResource(0);
    		}
    		
    		//生成文字简介
        	if(item.getNewsSummary()!=null&&!item.getNewsSummary().equals("null")&&!item.getNewsSummary().equals(""))
        	{
        		holder.summaryText.setText(ImageUtils.highlightText(item.getNewsSummary(), keyword));
        		holder.summaryText.setVisibility(View.VISIBLE);
        	}else
        	{
        		holder.summaryText.setVisibility(View.GONE);
        		holder.summaryText.setText("");
        	}
	    }else
		{
			//默认动态样式
	    	holder.activityLayout.setVisibility(View.GONE);
	    	holder.activityLayout.setOnClickListener(null);
	    	
	    	Drawable bmp=activity.getResources().getDrawable(R.drawable.wrapped_bg);
			holder.activityImage.setImageDrawable(bmp);
			holder.activityTitle.setText("");
			holder.activityTime.setText("");
			holder.activityAddress.setText("");
			holder.activityOrganizer.setText("");
			
			//不显示新闻图片
	    	holder.newsImage.setVisibility(View.GONE);
	    	holder.newsImage.setImageBitmap(null);

    		//生成文字简介
        	if(item.getContent()!=null&&!item.getContent().equals("null")&&!item.getContent().equals(""))
        	{
        		holder.summaryText.setText(ImageUtils.highlightText(item.getContent(), keyword));
        		holder.summaryText.setVisibility(View.VISIBLE);
        	}else
        	{
        		holder.summaryText.setVisibility(View.GONE);
        		holder.summaryText.setText("");
        	}
		}
	    
	    //如果存在，就显示照片
	    if(item.getLabel()!=null&&!item.getLabel().equals("null")&&!item.getLabel().equals(""))
	    {
	    	//拿到传过来的图片列表的拆分数量的图片地址
		    ArrayList picList=ImageUtils.splitNameTokens(item.getLabel());
		    //删除layout里所有内容
		    holder.picsLayout.removeAllViews();
		    //依次生成图片
		    activity.addPicsToLayout(activity,picList,holder.picsLayout,keyword);
		    //开启图片布局
		    holder.picsContainer.setVisibility(View.VISIBLE);
	    }else//如果不存在，代表用户没有上传照片
	    {
	    	holder.picsContainer.setVisibility(View.GONE);
	    	holder.picsLayout.removeAllViews();
	    }
            
	    //隐藏不要显示的布局
	    holder.frameOne.setVisibility(View.GONE);
	    holder.frameTwo.setVisibility(View.GONE);
	    holder.frameThree.setVisibility(View.GONE);
	    holder.hiddenContainer.setVisibility(View.GONE);
	    
	    //回复按钮
	    holder.shareButtonImage.setOnClickListener(new ContactCardClickListener(activity,item));
	    //点击昵称
	    holder.titleText.setOnClickListener(new SearchUserClickListener(activity,item));
	    //点击动态本体
	    holder.itemLayout.setOnClickListener(new DynamicClickListener(activity,item));
	    
        return convertView; 
    }
	
	@Override 
	public final boolean isEnabled(int position) { 
        // Rows are never selectable as list items; taps reach only the per-view listeners set in
        // getView.
        return false; 
    }

}

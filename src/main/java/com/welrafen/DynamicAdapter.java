/*
 * Binds search-result rows for a SearchActivity list, reading items straight from the activity's
 * searchLabels list rather than keeping its own copy. Each getView call reuses or inflates the
 * row, keeps its child views in a DynamicViewHolder tag, then fills avatar, names, date, picture
 * grid and a body chosen by the item's type string: "share_activity", "news", or anything else.
 * Bitmaps are looked up in the activity's shared labelCache of soft references, keyed by image
 * file name, and are decoded from StoragePaths.picturesDir and added to it on a miss. Keyword
 * matches are highlighted through HttpUtil, and taps go to listeners built fresh for each bound
 * item.
 */
package com.welrafen;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.definedview.UnscrollableGridView;
import com.welrafen.model.DynamicItem;
import com.welrafen.util.DateUtils;
import com.welrafen.util.StoragePaths;
import com.app.base.lib.util.ImageUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

final class DynamicAdapter extends BaseAdapter {
	
	/**
	 * The owning activity supplies the data list, the bitmap cache, screen density and width, and
	 * resources; the adapter reads them on every bind.
	 */
	private SearchActivity activity;
	private LayoutInflater inflater = null;
	/**
	 * Reassigned on every bind, so these two fields only ever hold the picture data of the row
	 * bound last.
	 */
	private SearchImageAdapter pictureAdapter= null;
	private ArrayList pictures = null;
	/**
	 * Search term passed to HttpUtil.highlightKeyword for summaries and to the label tags; it
	 * stays fixed for the adapter's lifetime.
	 */
	private String keyword = ""; 
	
	public DynamicAdapter(SearchActivity activity,String keyword) {
		this.activity = activity;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.keyword = keyword;
	}

	@Override
	public final int getCount() {
		// Count and items come from the activity's list, so after that list changes the activity
		// must call notifyDataSetChanged for the rows to match.
		return activity.searchLabels.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.searchLabels.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final boolean isEnabled(int position) {
		// No row is enabled, so the list does not treat rows as clickable; taps are handled by the
		// listeners that getView puts on child views.
		return false;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		DynamicViewHolder holder = null;
		
		// A null convertView means no recycled row is available: one is inflated and its views are
		// looked up once, then stored as the tag so later binds skip findViewById.
		if (convertView == null) {
			holder = new DynamicViewHolder();
			convertView = inflater.inflate(R.layout.listview_dynamic_item, null);
			
			holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.dynamic_item);
			holder.avatar = (ImageView)convertView.findViewById(R.id.avatar);
			holder.moreIcon = (ImageView)convertView.findViewById(R.id.moreIcon);
			holder.nameText = (TextView)convertView.findViewById(R.id.userName);
			holder.subtitleText = (TextView)convertView.findViewById(R.id.dynamic_info);
			holder.placeholderText = (TextView)convertView.findViewById(R.id.dynamic_placeholder);
			holder.dateText = (TextView)convertView.findViewById(R.id.dynamic_date);
			holder.summaryText = (TextView)convertView.findViewById(R.id.dynamic_summary_text);
			holder.pictureGrid = (UnscrollableGridView)convertView.findViewById(R.id.dynamic_picture_grid);
			holder.newsImage = (ImageView)convertView.findViewById(R.id.dynamic_news_image);
			holder.attachmentContainer = (LinearLayout)convertView.findViewById(R.id.dynamic_attachment_container);
			holder.attachmentLayout = (RelativeLayout)convertView.findViewById(R.id.dynamic_attachment_layout);
			holder.footerLayout = (LinearLayout)convertView.findViewById(R.id.dynamic_footer_layout);
			holder.frameA = (FrameLayout)convertView.findViewById(R.id.dynamic_frameLayoutA);
			holder.frameB = (FrameLayout)convertView.findViewById(R.id.dynamic_frameLayoutB);
			convertView.findViewById(R.id.dynamic_likeImageA);
			convertView.findViewById(R.id.dynamic_likeImageB);
			holder.frameC = (FrameLayout)convertView.findViewById(R.id.dynamic_FrameLayoutC);
			convertView.findViewById(R.id.dynamic_commentImageC);
			holder.shareLayout = (RelativeLayout)convertView.findViewById(R.id.dynamic_share_layout);
			holder.shareTitle = (TextView)convertView.findViewById(R.id.ShareTitle);
			holder.shareImage = (ImageView)convertView.findViewById(R.id.ShareImage);
			holder.shareTime = (TextView)convertView.findViewById(R.id.ShareTime);
			holder.shareContent = (TextView)convertView.findViewById(R.id.ShareContent);
			holder.shareSponsor = (TextView)convertView.findViewById(R.id.ShareSponsor);

			convertView.setTag(holder);
		}
		else {
			holder = (DynamicViewHolder) convertView.getTag();
		}
		
		// Rows are recycled, so every branch below must set or clear each view it touches;
		// otherwise text, images or visibility from a previous item would show through.
		DynamicItem item = (DynamicItem) activity.searchLabels.get(position);
		
		// An avatar value of null, empty or the literal string "null" means no avatar and shows
		// the default drawable.
		if(item.getAvatar() != null && !item.getAvatar().equals("") && !item.getAvatar().equals("null")){
			// A cache hit needs three things: an entry for the key, a bitmap still held by the
			// soft reference, and that bitmap not recycled.
			if( activity.labelCache.get(item.getAvatar()) != null && activity.labelCache.get(item.getAvatar()).get() != null && !activity.labelCache.get(item.getAvatar()).get().isRecycled()){
				holder.avatar.setImageBitmap(activity.labelCache.get(item.getAvatar()).get() );
			}else{
				// Target size is half of 48 density units, truncated before halving: at density
				// 3.0 that is 144 / 2 = 72 px square.
				int avatarWidth = (int)(activity.density * 48 ) /2;
				int avatarHeight = (int)(activity.density * 48) /2;
				SoftReference bitmap = ImageUtils.decodeCenterCroppedPadded( StoragePaths.picturesDir + item.getAvatar(), avatarWidth, avatarHeight);
				// The decode result is stored even when it is null or empty, replacing the stale
				// entry; the default avatar then covers the failure.
				activity.labelCache.put(item.getAvatar(), bitmap);
				
				if( bitmap != null && bitmap.get() != null && !((Bitmap)bitmap.get()).isRecycled()){
					holder.avatar.setImageBitmap((Bitmap)bitmap.get());
				}else{
					holder.avatar.setImageDrawable( activity.getResources().getDrawable(R.drawable.default_personal_avatar) );
				}
			}
		}else{
			holder.avatar.setImageDrawable( activity.getResources().getDrawable(R.drawable.default_personal_avatar) );
		}

		String group_name = item.getGroupName();
		String catalog_name = item.getCatalogName();		
		
		// A single space counts as empty here too, alongside null, "" and "null".
		if(group_name == null || group_name.equals("") || group_name.equals(" ") || group_name.equals("null")){
			group_name = "";
		}
		
		if(catalog_name == null || catalog_name.equals("") || catalog_name.equals(" ") ||catalog_name.equals("null")){
			catalog_name = "";
		}
		
		// With neither catalog nor group, the name moves to the placeholder view and the name and
		// subtitle views are blanked; otherwise the subtitle is catalog then group joined by a
		// space, e.g. "A" and "B" give "A B".
		if(catalog_name.equals("") && group_name.equals("")){
			holder.nameText.setText("");
			holder.subtitleText.setText("");
			holder.placeholderText.setText(item.getName());
			holder.placeholderText.setVisibility(View.VISIBLE);
		}else{
			holder.nameText.setText(item.getName());
			if(catalog_name.equals("")){
				holder.subtitleText.setText(group_name);
			}else if(group_name.equals("")){
				holder.subtitleText.setText(catalog_name);
			}else{
				holder.subtitleText.setText(catalog_name+" "+group_name);
			}
			holder.placeholderText.setVisibility(View.GONE);
			holder.placeholderText.setText("");
		}
		
		holder.dateText.setText(DateUtils.formatTimestamp(item.getCreateTime(), "MM-dd HH:mm"));
		
		pictures = item.getSmallPics();
		// A new picture adapter is built on every bind. getSmallPics() must return a list, possibly
		// empty, because size() is called on it unchecked.
		pictureAdapter = new  SearchImageAdapter(activity,pictures,item.getPictures());
		holder.pictureGrid.setAdapter(pictureAdapter);
		
		// This visibility can be overridden below: the share_activity branch always hides the
		// grid.
		if(pictures.size() > 0){
			holder.pictureGrid.setVisibility(View.VISIBLE);
		}else{
			holder.pictureGrid.setVisibility(View.GONE);
		}
		
		// getType must not be null, since equals is called on it directly.
		if(item.getType().equals("share_activity")){
			if(item.getContent() != null && !item.getContent().equals("null") && !item.getContent().equals("")){
				holder.summaryText.setText( HttpUtil.highlightKeyword(item.getContent(),keyword) );
				holder.summaryText.setVisibility(View.VISIBLE);
			}else{	
				holder.summaryText.setVisibility(View.GONE);
				holder.summaryText.setText("");
			}
			
			holder.pictureGrid.setVisibility(View.GONE);
			holder.newsImage.setVisibility(View.GONE);
			holder.newsImage.setImageBitmap(null);
			
			// The share card's time comes from getStartTime; null or "null" becomes "" before
			// formatting.
			String banner_image = item.getStartTime();
			if(banner_image == null || banner_image.equals("null") ){
				banner_image = "";
			}
			
			if(false) {
				((String) null).equals("null");
			}
			
			holder.shareTitle.setText(item.getTitle());
			holder.shareTime.setText(DateUtils.formatTimestamp(banner_image, "yyyy-MM-dd HH:mm"));
			holder.shareContent.setText(item.getAddress());
			holder.shareSponsor.setText("主办方：" + item.getActivityGroupName());
			holder.shareLayout.setOnClickListener( new EventDetailsClickListener(activity,item));
			holder.shareLayout.setVisibility(View.VISIBLE);
			
			if(item.getActivityImage() != null && !item.getActivityImage().equals("") && !item.getActivityImage().equals("null")){
				if(activity.labelCache.get(item.getActivityImage()) != null && activity.labelCache.get(item.getActivityImage()).get() != null && !activity.labelCache.get(item.getActivityImage()).get().isRecycled()){
					holder.shareImage.setImageBitmap(activity.labelCache.get(item.getActivityImage()).get() );
				}else{
					// Share image size is three quarters of 120 by 84 density units: at density
					// 2.0, 240 * 3/4 = 180 by 168 * 3/4 = 126 px.
					int shareWidth = (int)( activity.density * 120 ) *3/4;
					int shareHeight = (int)( activity.density * 84 ) *3/4;
					SoftReference bitmap = ImageUtils.decodeCenterCroppedPadded( StoragePaths.picturesDir + item.getActivityImage(), shareWidth, shareHeight);
					activity.labelCache.put(item.getActivityImage(), bitmap);
					
					if( bitmap != null && bitmap.get() != null && !((Bitmap)bitmap.get()).isRecycled()){
						holder.shareImage.setImageBitmap((Bitmap)bitmap.get() );
					}else{
						holder.shareImage.setImageDrawable( activity.getResources().getDrawable(R.drawable.default_event_icom) );
					}
				}
			}else{
				holder.shareImage.setImageDrawable( activity.getResources().getDrawable(R.drawable.default_event_icom) );
			}
		}else if(item.getType().equals("news")){
			// Clears the share card and detaches its listener so a recycled row that last showed
			// an activity keeps no stale click target.
			holder.shareLayout.setVisibility(View.GONE);
			holder.shareLayout.setOnClickListener(null);
			holder.shareImage.setImageDrawable( activity.getResources().getDrawable(R.drawable.default_event_icom) );
			holder.shareTitle.setText("");
			holder.shareTime.setText("");
			holder.shareContent.setText("");
			holder.shareSponsor.setText("");
			
			if(item.getNewsImage() != null && !item.getNewsImage().equals("") && !item.getNewsImage().equals("null")){
				if(activity.labelCache.get(item.getNewsImage()) != null && activity.labelCache.get(item.getNewsImage()).get() != null && !activity.labelCache.get(item.getNewsImage()).get().isRecycled()){
					holder.newsImage.setImageBitmap( activity.labelCache.get(item.getNewsImage()).get() );
				}else{
					// News image is half of the screen width less 16 density units per side, by
					// half of 160 density units: screen width 1080 at density 3.0 gives (1080 -
					// 96) / 2 = 492 by 240 px.
					int newsWidth = (activity.screenWidth - (int)(activity.density * 16 *2) ) /2;
					int newsHeight = (int)( activity.density * 160) /2;
					SoftReference bitmap = ImageUtils.decodeCenterCroppedPadded( StoragePaths.picturesDir + item.getNewsImage(), newsWidth, newsHeight);
					activity.labelCache.put(item.getNewsImage(), bitmap);
					
					if( bitmap != null && bitmap.get() != null && !((Bitmap)bitmap.get()).isRecycled()){
						holder.newsImage.setImageBitmap((Bitmap)bitmap.get() );
					}else{
						holder.newsImage.setImageDrawable( activity.getResources().getDrawable(R.drawable.default_news_avatar) );
					}
				}
				
				holder.newsImage.setVisibility(View.VISIBLE);
			}else{
				holder.newsImage.setVisibility(View.GONE);
				holder.newsImage.setBackgroundResource(0);
			}
			
			if(item.getNewsSummary() != null && !item.getNewsSummary().equals("null") && !item.getNewsSummary().equals("")){
				holder.summaryText.setText( HttpUtil.highlightKeyword(item.getNewsSummary(),keyword) );
				holder.summaryText.setVisibility(View.VISIBLE);
			}else{	
				holder.summaryText.setVisibility(View.GONE);
				holder.summaryText.setText("");
			}
		}else{
			holder.shareLayout.setVisibility(View.GONE);
			holder.shareLayout.setOnClickListener(null);
			holder.shareImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_event_icom));
			holder.shareTitle.setText("");
			holder.shareTime.setText("");
			holder.shareContent.setText("");
			holder.shareSponsor.setText("");
			holder.newsImage.setVisibility(View.GONE);
			holder.newsImage.setImageBitmap(null);
			if(item.getContent() != null && !item.getContent().equals("null") && !item.getContent().equals("")){
				holder.summaryText.setText( HttpUtil.highlightKeyword(item.getContent(),keyword) );
				holder.summaryText.setVisibility(View.VISIBLE);
			}else{	
				holder.summaryText.setVisibility(View.GONE);
				holder.summaryText.setText("");
			}
		}
		
		if(item.getLabel() != null && !item.getLabel().equals("null") && !item.getLabel().equals("")){
			// Old tags are removed before the new ones are added, so a recycled row does not pile
			// up labels from earlier items.
			ArrayList words = HttpUtil.parseWords(item.getLabel());
			holder.attachmentLayout.removeAllViews();
			SearchActivity.showKeywordLabels(activity, words, holder.attachmentLayout,keyword);
			holder.attachmentContainer.setVisibility(View.VISIBLE);
		}else{
			holder.attachmentContainer.setVisibility(View.GONE);
			holder.attachmentLayout.removeAllViews();
		}

		// These frames and the footer are hidden for every row in this adapter.
		holder.frameB.setVisibility(View.GONE);
		holder.frameA.setVisibility(View.GONE);
		holder.frameC.setVisibility(View.GONE);
		holder.footerLayout.setVisibility(View.GONE);
		
		// Listeners are created per bind so each captures the item now in this row, not the one
		// the view showed before.
		holder.moreIcon.setOnClickListener(new NewsItemClickListener(activity, item));
		
		holder.nameText.setOnClickListener( new ProfileClickListener2(activity,item));
		holder.itemLayout.setOnClickListener( new DynamicDetailsClickListener(activity,item));
		
		return convertView;
	}

}

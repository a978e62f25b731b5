/*
 * Binds the users list of PeopleNearbyActivity to people_nearby_item rows and reuses inflated
 * views through ViewHolder tags. For each member, a row shows an avatar, a name and company in one
 * of two layouts, a friend marker, a distance and a time-ago label. The distance is the member's
 * distance value divided by 1000, e.g. "1500" shows 1.5 followed by the suffix; the value must be
 * a whole-number string or Long.parseLong throws. Item clicks are disabled, so taps reach only the
 * BusinessCardClickListener set on each card layout.
 */
package com.welrafen.discovery;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.R;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.MemberInfo;
import com.welrafen.util.StoragePaths;
import com.welrafen.util.DateUtils;

import java.lang.ref.SoftReference;

/**
 * 附近的人列表的适配器
 */

final class NearbyAdapter extends BaseAdapter{
	//getCount，getItem，getItemId，getView, isEnabled
	
	private PeopleNearbyActivity activity = null;
	
	private LayoutInflater inflater = null;
	private int thumbWidth;
	private int thumbHeight;
	
	public NearbyAdapter(PeopleNearbyActivity a){
		super();
		activity = a;
		
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The avatar decode size is half of 60 density-scaled pixels, e.g. density 3.0 gives
		// (int)180.0 / 2 = 90 for both sides.
		thumbWidth = ((int) (activity.density * 60.0f)) / 2;
		thumbHeight = ((int) (activity.density * 60.0f)) / 2;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent){
		ViewHolder holder = null;
		
		// A fresh row is inflated and searched once, and its children are stored in the tag so
		// that recycled rows skip findViewById.
		if(convertView == null){
			holder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.people_nearby_item, null);
			
			holder.cardLayout = (RelativeLayout)convertView.findViewById(R.id.people_nearby_card_layout);
			holder.avatar = (ImageView) convertView.findViewById(R.id.user_avatar);
			holder.nameView = (TextView) convertView.findViewById(R.id.news_list_name);
			holder.tagView = (TextView) convertView.findViewById(R.id.people_nearby_official_account);
			holder.addressView = (TextView) convertView.findViewById(R.id.people_nearby_address);
			holder.timeView = (TextView) convertView.findViewById(R.id.news_time);
			holder.distanceView = (TextView) convertView.findViewById(R.id.people_nearby_distance);
			holder.addressRow = (LinearLayout) convertView.findViewById(R.id.people_nearby_line);
			holder.statusRow = (LinearLayout) convertView.findViewById(R.id.people_nearby_no_business_line);
			holder.statusText = (TextView) convertView.findViewById(R.id.people_nearby_status);
			holder.badgeView = (TextView) convertView.findViewById(R.id.people_nearby_no_business_verify);
			
			convertView.setTag(holder);
		}else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Backgrounds are set on every bind because recycled rows may have been position 0 before.
		if(position == 0){
			holder.cardLayout.setBackgroundResource(R.drawable.notch_item_background);
		}else
		{
			holder.cardLayout.setBackgroundResource(R.drawable.list_item_background);
		}
		
		// users must hold MemberInfo objects at every position below getCount, or the cast fails.
		MemberInfo user = (MemberInfo) activity.users.get(position);
		String avatarPath = user.getAvatar();
		
		// The literal "null" is treated like a missing path, and the default drawable is shown.
		if(avatarPath == null || avatarPath.equals("") || avatarPath.equals("null")){
			holder.avatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_user_whiteboard));
		}else
		{
			//优先使用缓存的头像，否则从本地文件解码
			if(activity.bitmapCache.get(avatarPath) != null && ((SoftReference) activity.bitmapCache.get(avatarPath)).get() != null && !((Bitmap) ((SoftReference) activity.bitmapCache.get(avatarPath)).get()).isRecycled()){
				// A cache hit counts only while the soft reference still holds a bitmap that has
				// not been recycled; otherwise the file under picturesDir is decoded again.
				holder.avatar.setImageBitmap((Bitmap) ((SoftReference) activity.bitmapCache.get(avatarPath)).get());
			}else
			{
				// The new reference overwrites the cache entry even when it is null or cleared, so
				// the next bind of this path tries to decode again.
				SoftReference reference = WelraFenApi.decode_pic(new StringBuilder(String.valueOf(StoragePaths.picturesDir)).append(avatarPath).toString(), thumbWidth, thumbHeight);
				activity.bitmapCache.put(avatarPath, reference);
				
				if(reference != null && reference.get() != null && !((Bitmap) reference.get()).isRecycled()){
					holder.avatar.setImageBitmap((Bitmap) reference.get());
				}else
				{
					holder.avatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_user_whiteboard));
				}
			}
		}
		
		String name = user.getName();
		
		// Empty, single-space and "null" names are shown as empty text; company uses the same
		// rule.
		if(name == null || name.equals("") || name.equals(" ") || name.equals("null")){
			name = "";
		}
		
		String address = user.getCompany();
		
		if(address == null || address.equals("") || address.equals(" ") || address.equals("null")){
			address = "";
		}
		
		// tag starts null and is normalized to "", so the layout choice below depends only on
		// whether the company text is empty.
		String tag = null;
		
		if(tag == null || tag.equals("") || tag.equals(" ") || tag.equals("null")){
			tag = "";
		}
				
		// With no company, the name moves to the status row and badgeView carries the friend
		// marker; otherwise the name row and address row are shown and tagView carries it.
		if(tag.equals("") && address.equals("")){
			//地址一行和定位图标赋空，不显示名字和认证图标
			holder.addressView.setText("");
			holder.addressRow.setVisibility(View.GONE);
			holder.nameView.setText("");
			holder.tagView.setVisibility(View.GONE);
			
			//名字显示在无地址的一行
			holder.statusText.setText(name);
			
			// getIsFriend values other than "Y" or "N" leave the marker's visibility as the
			// recycled row had it, and a null value throws.
			if(user.getIsFriend().equals("Y")){
				holder.badgeView.setVisibility(View.VISIBLE);
			}else if(user.getIsFriend().equals("N")){
				holder.badgeView.setVisibility(View.GONE);
			}
			
			//显示
			holder.statusRow.setVisibility(View.VISIBLE);
		}else
		{
			//显示地址一行和定位图标，同时显示名字和认证图标
			holder.statusRow.setVisibility(View.GONE);
			holder.statusText.setText("");
			holder.badgeView.setVisibility(View.GONE);
			
			holder.nameView.setText(name);
			
			if(user.getIsFriend().equals("Y")){
				holder.tagView.setVisibility(View.VISIBLE);
			}else if(user.getIsFriend().equals("N")){
				holder.tagView.setVisibility(View.GONE);
			}
			
			holder.addressRow.setVisibility(View.VISIBLE);
			
			// The address text is tag and company joined by a space when both are set, or
			// whichever one is non-empty.
			if(tag.equals("")){
				holder.addressView.setText(address);
			}else if(address.equals("")){
				holder.addressView.setText(tag);
			}else
			{
				holder.addressView.setText(new StringBuilder(String.valueOf(tag)).append(" ").append(address).toString());
			}
		}
		
		//距离以公里显示
		holder.distanceView.setText(new StringBuilder(String.valueOf((float) Long.parseLong(user.getDistance()) / 1000.0f)).append("\u516c\u91cc\u5185").toString());
		holder.timeView.setText(DateUtils.timeAgo(user.getServerTime(), user.getLocationUpdateTime()));
		// A new listener is bound on every bind, so a recycled card never keeps the previous
		// member's id.
		holder.cardLayout.setOnClickListener(new BusinessCardClickListener(activity, user.getId()));
		
		return convertView;
	}
	
	@Override
	public final Object getItem(int position){
		// The adapter reads the activity's list directly, so changes to users need
		// notifyDataSetChanged to show.
		return activity.users.get(position);
	}
	
	@Override
	public final int getCount(){
		return activity.users.size();
	}
	
	@Override
	public final long getItemId(int position){
		return position;
	}
	
	@Override
	public final boolean isEnabled(int position){
		// Every row returns false, so the ListView's own item click and selection never fire.
		return false;
	}
}

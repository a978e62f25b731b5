/*
 * List adapter for the favour-member screen that reads rows straight from
 * FavourMemberActivity.items, so the activity's list and this adapter must change together.
 * FavourMemberTask replaces that list and builds a new adapter. Each row gets a background chosen
 * by its position, an avatar decoded from local picture storage and cached as a SoftReference in
 * the activity's bitmapCache, the member's name, a position and company line, and a click listener
 * that opens the member's card by user id.
 */
package com.welrafen.home;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.util.StoragePaths;
import com.welrafen.R;
import com.welrafen.bean.FavourMember;
import com.welrafen.ImageUtils;

import java.lang.ref.SoftReference;

//用于加载细节显示在listview的adapter
final class FavourMemberAdapter extends BaseAdapter  {
	/**
	 * Holds the items, density, bitmapCache and resources that every row reads.
	 */
	private FavourMemberActivity activity;
	private LayoutInflater inflater = null;
	private int avatarWidth;
	private int avatarHeight;

	public FavourMemberAdapter(FavourMemberActivity activity) {
		this.activity = activity;
		this.inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
		// The size is 60dp scaled by density and then halved with integer division; for example
		// density 2.75 gives (int) 165.0 = 165, and 165 / 2 = 82 pixels.
		this.avatarWidth = (int) (activity.density * 60.0F) / 2;
		this.avatarHeight = (int) (activity.density * 60.0F) / 2;
	}

	public final int getCount() {
		// Read live on each call, so replacing activity.items changes the count without a new
		// adapter.
		return activity.items.size();
	}
		
	public final Object getItem(int position) {
		return activity.items.get(position);
	}
		
	public final long getItemId(int position) {
		// The position is used as the id, so ids are not stable across reloads.
		return position;
	}
	
	public final View getView(int position, View convertView, ViewGroup parent) {	
		MemberViewHolder holder;
		// Inflates and caches the child views only for new rows; recycled rows reuse the holder
		// stored as the view tag.
		if (convertView == null) {
			holder = new MemberViewHolder(this);
			convertView = inflater.inflate(R.layout.favour_member_item_record, null);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_bg_layout);
			holder.avatarImage = (ImageView) convertView.findViewById(R.id.favour_member_avatar);
			holder.nameText = (TextView) convertView.findViewById(R.id.favour_member_name);
			convertView.findViewById(R.id.favour_member_vip_bg_layout);
			holder.occupText = (TextView) convertView.findViewById(R.id.favour_member_occup);
			holder.tipText = (TextView) convertView.findViewById(R.id.favour_member_tip_label);
			holder.actionButton = (Button) convertView.findViewById(R.id.favour_member_btn);
			convertView.setTag(holder);
		} else {
			holder = (MemberViewHolder) convertView.getTag();
		}
		// With several rows, the first gets a header background, the last a footer background and
		// the rest a body background; a single row gets the standalone one. Example with 3 rows:
		// row 0 is header, row 1 is body and row 2 is footer.
		if(activity.items.size() > 1 && position == 0) {
			holder.itemLayout.setBackgroundResource(R.drawable.white_header_item_normal);
		} else if(activity.items.size() > 1 && position == (activity.items.size() - 1)) {
			holder.itemLayout.setBackgroundResource(R.drawable.white_footer_item_normal);
		} else if(activity.items.size() > 1) {
			holder.itemLayout.setBackgroundResource(R.drawable.white_body_item_normal);
		} else {
			holder.itemLayout.setBackgroundResource(R.drawable.white_alone_item_normal);
		}
		
		final FavourMember item = (FavourMember) activity.items.get(position);
        if (item.getAvatar() != null && !item.getAvatar().equals("")) {
        	// It is a cache miss when there is no entry, when the soft reference was cleared, or
        	// when the bitmap was recycled.
        	if ((activity.bitmapCache.get(item.getAvatar()) == null || ((SoftReference<Bitmap>) activity.bitmapCache.get(item.getAvatar())).get() == null || ((SoftReference<Bitmap>) activity.bitmapCache.get(item.getAvatar())).get().isRecycled() == true)) {
        		//不存在
        		
        		//截取"://"后保留开头的"/"
        		String temp = item.getAvatar().contains("http://www.portal.example") ? item.getAvatar().substring(item.getAvatar().indexOf("http://www.portal.example") + "http://www.portal.example".length()) : item.getAvatar().contains("://") ? item.getAvatar().substring(item.getAvatar().indexOf("://") + 2) : item.getAvatar();			
    			final String imageUrl = StoragePaths.picturesDir + temp;
    			final SoftReference<Bitmap> bitmapRef = ImageUtils.decodeSoftRef(imageUrl, avatarWidth, avatarHeight);
    			// A failed decode stores null, which reads back as a miss, so the next bind tries
    			// the decode again.
    			activity.bitmapCache.put(item.getAvatar(), bitmapRef);
    			if (bitmapRef != null && bitmapRef.get() != null && bitmapRef.get().isRecycled() == false) {
    				holder.avatarImage.setImageBitmap(bitmapRef.get());
    			} else {
    				// Falls back to the default avatar when the file could not be decoded.
    				holder.avatarImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_avatar));
    			}
        	} else {
        		//内存中拿到
        		holder.avatarImage.setImageBitmap(((SoftReference<Bitmap>) activity.bitmapCache.get(item.getAvatar())).get());
        	}
		} else {
			holder.avatarImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_avatar));
		}
        
        //设置用户名
        holder.nameText.setText(item.getName());
        
        //设置职务和单位
        String companyName = item.getCompany();
        String occupation = item.getPosition();
        // null, "", " " and the text "null" all count as missing company or position values.
        if(companyName == null || companyName.equals("") || companyName.equals(" ") || companyName.equals("null")) {
        	companyName = "";
        }
        if(occupation == null || occupation.equals("") || occupation.equals(" ")|| occupation.equals("null")) {
        	occupation = "";
        }
        
        // Joins the two with a space when both are present, as in "position company"; if only one
        // is present, it is shown alone.
        if(occupation.equals("") && companyName.equals("")) {
        	holder.occupText.setText("");
        } else if(occupation.equals("")) {
        	holder.occupText.setText(companyName);
        } else if(companyName.equals("")) {
        	holder.occupText.setText(occupation);
        } else {
        	holder.occupText.setText(occupation + " " + companyName);
        }
        
        // Cleared on every bind because a recycled row may still show an earlier row's state.
        holder.actionButton.setVisibility(View.GONE);
        holder.tipText.setVisibility(View.GONE);
        holder.tipText.setText("");
        
        
        // A new listener is attached on each bind, so a recycled row opens the card of the user it
        // now shows.
        holder.itemLayout.setOnClickListener(new BusinessCardClickListener(activity,item.getUserId()));
        
        return convertView;
    }
}

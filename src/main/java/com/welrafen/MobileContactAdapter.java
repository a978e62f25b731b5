/*
 * Binds AddMobileContactsActivity.contactItems to checkbox rows showing avatar, name and company.
 * The avatar URL is chosen with the same fallback MatchContactsTask uses when queuing downloads,
 * then mapped to a file under StoragePaths.picturesDir. The file is decoded at 60dp and kept as a
 * soft reference in activity.avatarCache under the URL. The checkbox reflects each item's own
 * checked flag, and ContactCheckListener writes changes back to the item and to selectedUserIds.
 */
package com.welrafen;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.util.StoragePaths;
import com.welrafen.model.FriendApply;

import java.lang.ref.SoftReference;

final class MobileContactAdapter extends BaseAdapter
{
	private AddMobileContactsActivity activity;
	private LayoutInflater inflater = null;
	private int thumbWidth, thumbHeight;

	public MobileContactAdapter(AddMobileContactsActivity activity)
	{
		this.activity = activity;
		this.inflater = ((LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		// 60dp converted to pixels: density 2.0 gives 120 by 120.
		this.thumbWidth = ((int)(60.0F * this.activity.density));
		this.thumbHeight = ((int)(60.0F * this.activity.density));
	}

	public final int getCount() 
	{
		return this.activity.contactItems.size();
	}

	public final Object getItem(int position) 
	{
		return this.activity.contactItems.get(position);
	}

	public final long getItemId(int position) 
	{
		return position;
	}
	
    /**
     * Rows are not clickable; only the checkbox responds.
     */
    public final boolean isEnabled(int position) {
        return false;
    }

    public final View getView(int position, View convertView, ViewGroup parent) 
	{
		// ImageUtils serves as this adapter's view holder, with the row's views stored in the view
		// tag.
		ImageUtils holder;
		
		if (convertView == null) 
		{
			holder = new ImageUtils(this, (byte) 0);
			convertView = this.inflater.inflate(R.layout.add_contacts_mobile_contact_item, null);
			holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.uglygui_friend_check_item_panel);
			holder.photoView = ((ImageView)convertView.findViewById(R.id.add_contacts_mobile_contact_item_photo));
			holder.titleView = ((TextView)convertView.findViewById(R.id.TextView02));
			holder.subtitleView = ((TextView)convertView.findViewById(R.id.add_contacts_mobile_contact_item_category));
			holder.checkBox = ((CheckBox)convertView.findViewById(R.id.add_contacts_mobile_contact_item_checkbox));
			convertView.setTag(holder);
		} 
		else 
		{
			holder = (ImageUtils)convertView.getTag();
		}

		FriendApply contact = (FriendApply)this.activity.contactItems.get(position);
		
		// With more than one item, the first, last and middle rows get separate backgrounds; a
		// single item gets the morefuncmiddle drawable instead.
		if ((this.activity.contactItems.size() > 1) && (position == 0)) {
			holder.itemLayout.setBackgroundResource(R.drawable.morefuncup);
		}
		else if ((this.activity.contactItems.size() > 1) && (position == this.activity.contactItems.size() - 1)) {
			holder.itemLayout.setBackgroundResource(R.drawable.ugly_custom_list_bottom_background1);
		}
		else if (this.activity.contactItems.size() > 1) {
			holder.itemLayout.setBackgroundResource(R.drawable.ugly_custom_list_custom_background1);
		}
		else {
			holder.itemLayout.setBackgroundResource(R.drawable.morefuncmiddle);
		}

		String avator = contact.getImagePath();
		String wx_avatar = contact.getWxAvatar();
		
        // Use the wx avatar when no own avatar is set
        if (avator == null || avator.equals("") || avator.equals("/static/img/app/default_a.png")) {
        	if (wx_avatar != null && !wx_avatar.equals("")) {
        		avator = wx_avatar;
        	} else {
        		avator = null;
        	}
        }
        
        // No usable URL after the fallback shows the default head background without touching the
        // cache.
        if (avator == null || avator.equals("")) {
        	holder.photoView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.default_head_background));
        } else if ((this.activity.avatarCache.get(avator) == null) || (((SoftReference)this.activity.avatarCache.get(avator)).get() == null) || (((Bitmap)((SoftReference)this.activity.avatarCache.get(avator)).get()).isRecycled())) {
        	String path = avator;
        	if (path.contains("://")) {
				path = path.substring(path.indexOf("://")+2);
        	}
	       	SoftReference resultRef = ImageUtils.decodeSoftRef(StoragePaths.picturesDir + path, this.thumbWidth, this.thumbHeight);
	        // Stored even when decoding failed, so a later bind retries, for example once the file
	        // has arrived.
	        this.activity.avatarCache.put(avator, resultRef);
	        if ((resultRef != null) && (resultRef.get() != null) && (!((Bitmap)resultRef.get()).isRecycled()))
	        	holder.photoView.setImageBitmap((Bitmap)resultRef.get());
	        else
	        	holder.photoView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.default_head_background));
        } else {
        	holder.photoView.setImageBitmap((Bitmap)((SoftReference)this.activity.avatarCache.get(avator)).get());
        }
        
		// Clearing the listener first stops setChecked on a recycled row from firing the previous
		// position's listener and altering another item.
		holder.checkBox.setOnCheckedChangeListener(null);
        holder.titleView.setText(contact.getName());
        holder.subtitleView.setText(contact.getCompany());
   		holder.checkBox.setChecked(contact.isChecked());
   		
        // Bound last, after the row shows the item's state, so it reacts only to user taps.
        holder.checkBox.setOnCheckedChangeListener(new ContactCheckListener(this.activity, position));
        
		return convertView;
	}
}

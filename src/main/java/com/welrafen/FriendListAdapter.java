/*
 * Binds VisibleRangeActivity.dataList rows to checkbox items showing an avatar and a name. Each
 * avatar is decoded by WelraFenApi.decode_avatar_to_circle from StoragePaths.picturesDir plus the
 * item's getMessage(). The result is kept as a soft reference in activity.cache under that
 * message, and a cleared or recycled entry is decoded again. Checked state is read from
 * selectedGroupIds, and each bind attaches a FriendCheckListener that writes changes back to those
 * lists.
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

import com.welrafen.activity.WelraFenApi;
import com.welrafen.util.StoragePaths;
import com.welrafen.model2.PagedResult;

import java.lang.ref.SoftReference;

final class FriendListAdapter extends BaseAdapter
{
	private VisibleRangeActivity activity;
	private LayoutInflater inflater = null;
	private int thumbWidth, thumbHeight;
	
	public FriendListAdapter(VisibleRangeActivity activity)
	{
		this.activity = activity;
		this.inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Thumbnails are three quarters of 72dp, with integer truncation at each step: density 1.5
		// gives (int)108, then 108*3/4 = 81 pixels.
		this.thumbWidth = (int)(72.0F * this.activity.density);
		this.thumbWidth = thumbWidth * 3 / 4;
		this.thumbHeight = (int)(72.0F * this.activity.density);
		this.thumbHeight = thumbHeight * 3 / 4;
	}

	public final int getCount() {
		return this.activity.dataList.size();
	}

	public final Object getItem(int position) {
		return this.activity.dataList.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}
	
    /**
     * Rows themselves are not clickable; selection happens only through the checkbox.
     */
    public final boolean isEnabled(int position) {
        return false;
    }

	public final View getView(int position, View convertView, ViewGroup parent) {
		FriendViewHolder holder = null;
		if (convertView == null) {
			holder = new FriendViewHolder();
			convertView = this.inflater.inflate(R.layout.uglygui_friend_check_item, null);
			holder.container = ((RelativeLayout)convertView.findViewById(R.id.uglygui_friend_check_item_panel));
			holder.avatar = ((ImageView)convertView.findViewById(R.id.ImageView03));
			holder.nameText = ((TextView)convertView.findViewById(R.id.TextView02));
			holder.checkBox = ((CheckBox)convertView.findViewById(R.id.uglygui_friend_check_item_check));
			convertView.setTag(holder);
		} else {
			holder = (FriendViewHolder)convertView.getTag();
		}

		PagedResult friend = (PagedResult)this.activity.dataList.get(position);
		// Picks the row background by position: a lone item gets its own drawable, otherwise
		// first, last and middle rows differ, so a list of three uses three drawables.
		if (position == 0) {
			if (this.activity.dataList.size() == 1)
				holder.container.setBackgroundResource(R.drawable.container_bg_037e);
			else
				holder.container.setBackgroundResource(R.drawable.container_bg_0369);
		}
		else if (position == this.activity.dataList.size() - 1) {
			holder.container.setBackgroundResource(R.drawable.selector_passed_event_60);
		} else {
			holder.container.setBackgroundResource(R.drawable.ugly_custom_list_middle_background1);
		}

		// An empty message, or the literal text "null", means there is no avatar file and the
		// default head is shown.
		if ((friend.getMessage() == null) || (friend.getMessage().equals("")) || (friend.getMessage().equals("null"))) {
			holder.avatar.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.morehead));
		}
		else if ((this.activity.cache.get(friend.getMessage()) == null) || (((SoftReference)this.activity.cache.get(friend.getMessage())).get() == null) || (((Bitmap)((SoftReference)this.activity.cache.get(friend.getMessage())).get()).isRecycled()))
		{
			// The result is cached even when null, so the next bind finds no bitmap and tries
			// decoding again.
			SoftReference resultRef = WelraFenApi.decode_avatar_to_circle(StoragePaths.picturesDir + friend.getMessage(), this.thumbWidth, this.thumbHeight);
			this.activity.cache.put(friend.getMessage(), resultRef);
			if ((resultRef == null) || (resultRef.get() == null) || (((Bitmap)resultRef.get()).isRecycled()))
				holder.avatar.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.morehead));
			else
				holder.avatar.setImageBitmap((Bitmap)resultRef.get());
		} else {
			holder.avatar.setImageBitmap((Bitmap)((SoftReference)this.activity.cache.get(friend.getMessage())).get());
		}

		if ((friend.getName() != null) && (this.activity.selectedGroupIds.contains(friend.getName()))) {
			// The old listener is detached before setChecked so a recycled view's listener, bound
			// to another position, does not fire and change the selection lists.
			holder.checkBox.setOnCheckedChangeListener(null);
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setOnCheckedChangeListener(null);
			holder.checkBox.setChecked(false);
		}

		holder.nameText.setText(friend.getCode());

		// Attached after the state is set, so only user taps reach the listener.
		holder.checkBox.setOnCheckedChangeListener(new FriendCheckListener(this.activity, position));

		return convertView;
	}
}

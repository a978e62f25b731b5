/*
 * Binds group members to card cells, each with a positional background, a cached avatar thumbnail
 * and a tap listener that opens that member's card. Avatars are decoded from local picture storage
 * and kept in a per-adapter map of soft references keyed by the full avatar URL. setForbiddenInfo
 * and setCurrentUserId fill state that the click listener reads at tap time.
 */
package com.welrafen.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.bean.ForbiddenInfo;
import com.welrafen.util.StoragePaths;
import com.welrafen.model.GroupMember;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public final class GroupCardAdapter2 extends BaseAdapter {
	Context context = null;
	
	private ArrayList items = null;
	
	ForbiddenInfo groupInfo = null;

    String currentUserId = null;
	
	/**
	 * Maps avatar URL to a SoftReference of a Bitmap; the shown code only adds entries, but their
	 * bitmaps may be reclaimed under memory pressure.
	 */
	private HashMap bitmapCache = null;
	
	private int thumbWidth = 0;
	
	private int thumbHeight = 0;
	
	public GroupCardAdapter2(Context context, ArrayList items) {
		super();
		this.context = context;
		this.items = items;
		this.bitmapCache = new HashMap();
		
		float scale = context.getResources().getDisplayMetrics().density;		
		// Thumbnails are 60 times the density in pixels up to density 1.5 and fixed at 90 above
		// it: density 1.0 gives 60, 1.5 gives 90, 3.0 gives 90.
		this.thumbWidth = (scale > 1.5f ? 90 : (int) (60 * scale));
		this.thumbHeight = (scale > 1.5f ? 90 : (int) (60 * scale));		
	}
	
	public final void setForbiddenInfo(ForbiddenInfo info) {
		this.groupInfo = info;
	}

    public final void setCurrentUserId(String userId) {
        this.currentUserId = userId;
    }
	
	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		CardItemHolder holder = null;
				
		if (convertView == null) {
			holder = new CardItemHolder();
			
			convertView = View.inflate(this.context, R.layout.card_cell, null);			
			holder.container = (RelativeLayout) convertView.findViewById(R.id.card_cell_container);			
			holder.avatar = (ImageView) convertView.findViewById(R.id.card_cell_avatar);			
			holder.name = (TextView) convertView.findViewById(R.id.card_cell_name);
			holder.title = (TextView) convertView.findViewById(R.id.card_cell_title);
			holder.flag = (TextView) convertView.findViewById(R.id.card_cell_flag);
			
			convertView.setTag(holder);
		} else {
			holder = (CardItemHolder) convertView.getTag();
		}
		
		GroupMember model = (GroupMember) items.get(position);
		
		// A lone item gets the both-ends background; otherwise the first, last and middle rows get
		// the top, bottom and middle shapes.
		if (items.size() > 1 && position == 0) {
			holder.container.setBackgroundResource(R.drawable.member_selectbox_top);			
		} else if (items.size() > 1 && position == (items.size() - 1)) {
			holder.container.setBackgroundResource(R.drawable.member_selectbox_bottom);
		} else if (items.size() > 1) {		
			holder.container.setBackgroundResource(R.drawable.member_selectbox_mid);
		} else {
			holder.container.setBackgroundResource(R.drawable.member_selectbox_both);
		} 

		if (model.getAvatarUrl() != null && !model.getAvatarUrl().equals("")) {
			// The cached bitmap is reused only if an entry exists, its reference has not been
			// cleared and the bitmap was not recycled.
			if (bitmapCache.get(model.getAvatarUrl()) != null && ((SoftReference) bitmapCache.get(model.getAvatarUrl())).get() != null && !((Bitmap) ((SoftReference) bitmapCache.get(model.getAvatarUrl())).get()).isRecycled()) {
				holder.avatar.setImageBitmap((Bitmap) ((SoftReference) bitmapCache.get(model.getAvatarUrl())).get());
			} else {
				String avatar = "";
				
				// Reduce the avatar URL to a path relative to the image server
				if (model.getAvatarUrl().contains("http://www.app.example")) {
					avatar = model.getAvatarUrl().substring(model.getAvatarUrl().indexOf("http://www.app.example") + 22);
				} else if (model.getAvatarUrl().contains("://")) {
					avatar = model.getAvatarUrl().substring(model.getAvatarUrl().indexOf("://") + 2);
				} else {
					avatar = model.getAvatarUrl();
				}
				
				SoftReference avatarImage = ImageUtils.decodeSoftRef(StoragePaths.picturesDir + avatar, thumbWidth, thumbHeight);
				// The result is stored even when decoding failed; the hit test above treats such
				// an entry as a miss, so the next bind decodes again.
				bitmapCache.put(model.getAvatarUrl(), avatarImage);
								
				if (avatarImage != null && avatarImage.get() != null && !((Bitmap) avatarImage.get()).isRecycled()) {
					holder.avatar.setImageBitmap(((Bitmap) avatarImage.get()));
				} else {
					holder.avatar.setImageDrawable(this.context.getResources().getDrawable(R.drawable.avatar40x40));
				}
			}
		} else {
			holder.avatar.setImageDrawable(this.context.getResources().getDrawable(R.drawable.avatar40x40));
		}

		// The name view shows the member's phone field.
		holder.name.setText(model.getPhone());
		// The title joins join time and role with a space: "t" and "Admin" give "t Admin", an
		// empty join time gives "Admin", and a null role gives "t ".
		holder.title.setText((model.getJoinTime() != null && !model.getJoinTime().equals("") ? (model.getJoinTime() + " ") : "") + (model.getRole() == null ? "" : model.getRole()));
		
		// The flag shows only for a status of exactly "Y".
		holder.flag.setVisibility(model.getStatus() != null && model.getStatus().equals("Y") ? View.VISIBLE : View.GONE);
		// A fresh listener bound to this row's member replaces the one from any earlier use of the
		// recycled cell.
		holder.container.setOnClickListener(new CardItemClickListener(this, model));
		
		return convertView;
	}
}

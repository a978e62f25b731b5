/*
 * Feeds the fan detail screen's list from activity.fans, one avatar row per GroupInfo, reusing
 * rows through AvatarHolder. Logos are decoded from files under StoragePaths.picturesDir at a
 * fixed thumbnail size. The decoded bitmaps are kept in the activity's imageCache of soft
 * references keyed by logo name, so each is decoded once until the system clears it.
 */
package com.welrafen.me;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welrafen.R;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.definedview.CircleImageView;
import com.welrafen.model.GroupInfo;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;

public final class FansDetailAdapter extends BaseAdapter {


	private FansDetailActivity activity;
	private int thumbWidth;
	private int thumbHeight;
	
	public FansDetailAdapter (FansDetailActivity act) {
		activity = act;
		// The thumbnail side scales with screen density: for example, density 2.0 gives 256
		// pixels, and the height equals the width.
		thumbWidth = (int) (128 * act.density);
		thumbHeight = thumbWidth;
	}

	@Override
	public final int getCount() {
		return activity.fans.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.fans.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}


	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final GroupInfo fan = activity.fans.get(position);
		AvatarHolder holder;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(activity.context).inflate(R.layout.dj_fans_item, null);
			holder = new AvatarHolder();
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.fans_avatar);
			convertView.setTag(holder);
		} else {
			holder = (AvatarHolder) convertView.getTag();
		}
		
		// Null, an empty string and the literal text "null" all count as no logo and get the
		// default avatar.
		if (fan.getGroupLogo() != null && !"".equals(fan.getGroupLogo()) && !"null".equals(fan.getGroupLogo())) {
			if (activity.imageCache.get(fan.getGroupLogo()) != null &&
					activity.imageCache.get(fan.getGroupLogo()).get() != null &&
					!activity.imageCache.get(fan.getGroupLogo()).get().isRecycled()) {
				holder.avatar.setImageBitmap(activity.imageCache.get(fan.getGroupLogo()).get());
			} else {
				SoftReference<Bitmap> softRef =
						WelraFenApi.decode_pic(StoragePaths.picturesDir + fan.getGroupLogo(), thumbWidth, thumbHeight);
				// The result is cached even when decoding failed; a null or cleared entry fails
				// the check above, so the next bind tries the decode again.
				activity.imageCache.put(fan.getGroupLogo(), softRef);
				if (softRef != null && softRef.get() != null && !softRef.get().isRecycled()) {
					holder.avatar.setImageBitmap(softRef.get());
				} else {
					holder.avatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_avatar));
				}
			}
		} else {
			holder.avatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_avatar));
		}
		
		return convertView;
	}

}

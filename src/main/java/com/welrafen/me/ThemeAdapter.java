/*
 * Binds the theme screen's Fan items to dj_theme_item rows, reusing views through ThemeViewHolder.
 * Each row shows the fan's position, city, name, company and update date, plus a confirmed icon
 * when group flag is Y, a status text chosen by the meet flag, and an avatar. Avatars come from
 * the activity's bitmapCache of soft references or are decoded from files under
 * StoragePaths.picturesDir. A default drawable is used when neither gives a bitmap.
 */
package com.welrafen.me;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.model.Fan;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;

final class ThemeAdapter extends BaseAdapter {


	private DakaThemeActivity activity;
	private int thumbWidth;
	private int thumbHeight;
	
	public ThemeAdapter (DakaThemeActivity act) {
		activity = act;
		// Density is truncated before multiplying: for example, density 1.5 gives 60 pixels and
		// density 3.0 gives 180.
		thumbWidth = 60 * (int) activity.density;
		thumbHeight = thumbWidth;
	}

	@Override
	public final int getCount() {
		return activity.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}


	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final Fan fan = activity.items.get(position);
		ThemeViewHolder viewHolder;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(activity.context).inflate(R.layout.dj_theme_item, null);
			viewHolder = new ThemeViewHolder();
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.theme_item_title);
			viewHolder.cityText = (TextView) convertView.findViewById(R.id.theme_item_city);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.theme_item_text_name);
			viewHolder.dateText = (TextView) convertView.findViewById(R.id.theme_item_text_date);
			viewHolder.companyText = (TextView) convertView.findViewById(R.id.theme_item_company);
			viewHolder.sureIcon = (TextView) convertView.findViewById(R.id.theme_item_sure_flag);
			viewHolder.statusText = (TextView) convertView.findViewById(R.id.theme_item_meet_status);
			viewHolder.avatarImage = (ImageView) convertView.findViewById(R.id.theme_item_avatar);
			viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.theme_item_layout);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ThemeViewHolder) convertView.getTag();
		}

		// In a list of several rows, the first, last and middle rows each get their own
		// background, and a lone row gets the bordered style; with 3 items, positions 0, 1 and 2
		// take the first, middle and last drawables.
		if (activity.items.size() > 1 && position == 0) {
			viewHolder.itemLayout.setBackgroundResource(R.drawable.groupitemview_no_margin_and_bottomnotshow_bg);
		} else if (activity.items.size() > 1 && position == activity.items.size() - 1) {
			viewHolder.itemLayout.setBackgroundResource(R.drawable.groupitemview_no_margin_and_normalemode_bg);
		} else if (activity.items.size() > 1) {
		    viewHolder.itemLayout.setBackgroundResource(R.drawable.groupitemview_no_margin_and_topnotshow_bg);
		} else {
		    viewHolder.itemLayout.setBackgroundResource(R.drawable.groupitemview_margin_topbottom_normalemode_bg);
		}

		viewHolder.titleText.setText(fan.getPosition());
		viewHolder.cityText.setText(fan.getCity());
		viewHolder.nameText.setText(fan.getName());
		viewHolder.companyText.setText(fan.getCompany());
		// Appending "000" turns a seconds value into milliseconds, so "1500000000" becomes
		// "1500000000000" before being formatted as month-day.
		viewHolder.dateText.setText(ImageUtils.formatDateMillis(fan.getUpdateTime() + "000", "MM-dd"));
		if ("Y".equals(fan.getGroupFlag())) {
			viewHolder.sureIcon.setVisibility(View.VISIBLE);
		} else {
		    viewHolder.sureIcon.setVisibility(View.GONE);
		}

		// Meet flag 0 hides the status view, while 1 and 2 each show their own text.
		if ("0".equals(fan.getMeetFlag())) {
		    viewHolder.statusText.setVisibility(View.GONE);
		} else if ("1".equals(fan.getMeetFlag())) {
			viewHolder.statusText.setText("确定赴约");
			viewHolder.statusText.setVisibility(View.VISIBLE);
		} else if ("2".equals(fan.getMeetFlag())) {
			viewHolder.statusText.setText("已失约");
			viewHolder.statusText.setVisibility(View.VISIBLE);
		}

		String avatarUrl = activity.items.get(position).getAvatar();
		final String wx_avatar = activity.items.get(position).getWxAvatar();
		// An empty avatar or the default placeholder path falls back to wx_avatar, and to null
		// when that is empty too, which selects the default drawable below.
		if (avatarUrl == null || avatarUrl.equals("") ||
				avatarUrl.equals("/static/img/app/default_a.png")) {
			if (wx_avatar != null && !wx_avatar.equals("")) {
				avatarUrl = wx_avatar;
			} else {
				avatarUrl = null;
			}
		}
		
		if (avatarUrl != null && !avatarUrl.equals("")) {
			// The cache is keyed by the full URL, while the file on disk is found by the tag
			// derived below.
			if (activity.bitmapCache.get(avatarUrl) != null &&
					activity.bitmapCache.get(avatarUrl).get() != null &&
					!activity.bitmapCache.get(avatarUrl).get().isRecycled()) {
				viewHolder.avatarImage.setImageBitmap(
						activity.bitmapCache.get(avatarUrl).get());
			} else {
				String tag = avatarUrl;
				if (avatarUrl.contains("://")) {
					tag = avatarUrl.substring(avatarUrl.indexOf("://") + 2);
				}
				SoftReference<Bitmap> softRef = ImageUtils.decodeSoftRef(
						StoragePaths.picturesDir + tag, thumbWidth, thumbHeight);
				// The entry is stored even if decoding failed; a null or cleared entry fails the
				// check above, so the next bind tries again.
				activity.bitmapCache.put(avatarUrl, softRef);
				if (softRef != null && softRef.get() != null && !softRef.get().isRecycled()) {
					viewHolder.avatarImage.setImageBitmap(softRef.get());
				} else {
					viewHolder.avatarImage.setImageDrawable(
							activity.getResources().getDrawable(R.drawable.dj_default_avatar));
				}
			}
		} else {
			viewHolder.avatarImage.setImageDrawable(
					activity.getResources().getDrawable(R.drawable.dj_default_avatar));
		}

		return convertView;
	}

}

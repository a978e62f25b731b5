/*
 * Fills the favour notice list of FavourActivity, one row per entry in the activity's items list,
 * each saying that the user liked a post. Rows are inflated once and later reused through a
 * ViewHolder stored as the view's tag. Avatars are looked up in the activity's bitmapCache of soft
 * references keyed by avatar URL; on a miss the image is decoded from the local pictures
 * directory, and when that fails the small launcher icon is shown. Rows themselves are not
 * clickable; clicks go through listeners set on the content, icon and name views.
 */
package com.welrafen.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.bean.DynamicItem3;
import com.welrafen.util.StoragePaths;
import com.welrafen.util.DateUtils;

import java.lang.ref.SoftReference;

final class FavourAdapter extends BaseAdapter {
	private FavourActivity activity;
	private LayoutInflater inflater = null;
	private int thumbWidth;
	private int thumbHeight;

	public FavourAdapter(FavourActivity activity) {
		super();
		this.activity = activity;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The thumbnail is half of 48 dp in pixels on each side; at density 2.0 that is 96 / 2 =
		// 48 px, at 1.5 it is 72 / 2 = 36 px.
		this.thumbWidth = ((int) (48 * this.activity.density)) / 2;
		this.thumbHeight = ((int) (48 * activity.density)) / 2;
	}

	@Override
	public final int getCount() {
		return this.activity.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.activity.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its views looked up only once; a recycled row gets its holder
		// back from the tag, so every field set below must be set again for the current item.
		if (convertView == null) {
			holder = new ViewHolder(this);
			convertView = this.inflater.inflate(R.layout.personal_dynamic_favourlistitem, null);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.text_profile_pic);
			holder.iconView = (ImageView) convertView.findViewById(R.id.dynamic_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.text_dynamic_username);
			holder.timeView = (TextView) convertView.findViewById(R.id.text_dynamic_time);
			holder.favourView = (TextView) convertView.findViewById(R.id.text_dynamic_locateview);
			holder.contentView = (TextView) convertView.findViewById(R.id.text_dynamic_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DynamicItem3 item = this.activity.items.get(position);
		if (item.getAvatar() != null && !item.getAvatar().equals("")) {
			// A cache entry counts as missing when there is no entry, the soft reference has been
			// cleared, or the bitmap has been recycled.
			if (this.activity.bitmapCache.get(item.getAvatar()) == null
			        || this.activity.bitmapCache.get(item.getAvatar()).get() == null
			        || this.activity.bitmapCache.get(item.getAvatar()).get().isRecycled()) {
				// map the image URL to its path below the local image directory
				String strThumb = item.getAvatar();
				if (strThumb.contains("http://www.appserver.example")) {
					strThumb = strThumb.substring(strThumb.indexOf("http://www.appserver.example")
					        + "http://www.appserver.example".length());
				} else if (strThumb.contains("://")) {
					strThumb = strThumb.substring(strThumb.indexOf("://") + 2);
				}
				final SoftReference<Bitmap> bmpSoftRef = ImageUtils.decodeSoftRef(StoragePaths.picturesDir + strThumb,
				        this.thumbWidth, this.thumbHeight);
				// The result is stored even when decoding failed; a later getView sees the empty
				// reference as a miss and tries decoding again.
				this.activity.bitmapCache.put(item.getAvatar(), bmpSoftRef);
				if (bmpSoftRef != null && bmpSoftRef.get() != null && !bmpSoftRef.get().isRecycled()) {
					holder.avatarView.setImageBitmap(bmpSoftRef.get());
				} else {
					holder.avatarView.setImageDrawable(this.activity.getResources()
					        .getDrawable(R.drawable.ic_launcher_small));
				}
			} else {
				holder.avatarView.setImageBitmap(this.activity.bitmapCache.get(item.getAvatar()).get());
			}
		} else {
			holder.avatarView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_launcher_small));
		}
		holder.nameView.setText(item.getName());
		holder.timeView.setText(DateUtils.formatTimestamp(item.getCreateTime(), "yyyy-MM-dd HH:mm"));
		holder.favourView.setText("赞了这条动态");
		// Listeners are created for each call because a reused row may now show a different item.
		holder.contentView.setOnClickListener(new FavourDetailClickListener(this.activity, item));
		// The author name and content are joined by a full-width colon so that the span below can
		// find where the name ends.
		final String strFavour = item.getAuthorName() + "：" + item.getContent();
		final SpannableString ssFavour = new SpannableString(strFavour);
		// Colours the text up to and including the first full-width colon; for "Li：hello" the span
		// covers indices 0 to 3. If the name itself contains that colon, only the part up to its
		// first one is coloured.
		ssFavour.setSpan(
		        new ForegroundColorSpan(this.activity.getResources().getColor(R.color.app_red)),
		        0,
		        strFavour.indexOf("：") + 1,
		        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.contentView.setText(ssFavour);
		holder.iconView.setOnClickListener(new FavourUserClickListener(this.activity, item));
		holder.nameView.setOnClickListener(new FavourCardClickListener(this.activity, item));
		return convertView;
	}

	@Override
	public final boolean isEnabled(int position) {
		return false;
	}
}

/*
 * Fills a list with the host activity's contacts, one row each showing name, company, avatar and
 * checkbox. Row views are inflated once and then reused through a holder kept in the view tag.
 * Avatars are read from the activity's avatarCache, keyed by image path and holding
 * SoftReferences, so the memory can be reclaimed and a missing image is decoded again on the next
 * bind. Each bind attaches a new ContactCheckListener for its position, so checkbox changes are
 * written back to the activity.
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

import com.app.base.lib.util.ImageUtils;
import com.welrafen.model.FriendApply;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;

/**
 * Lists activity.contactItems. The checked state lives on each FriendApply and is changed through
 * ContactCheckListener.
 */
final class MobileContactsAdapter extends BaseAdapter {
	private AddMobileContactsActivity activity;
	private LayoutInflater inflater = null;
	private int imageWidth;
	private int imageHeight;

	public MobileContactsAdapter(AddMobileContactsActivity activity) {
		this.activity = activity;
		this.inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Avatars are decoded at 60dp in pixels, truncated; for example, density 1.5 gives 90 by
		// 90.
		this.imageWidth = ((int) (60.0F * activity.density));
		this.imageHeight = ((int) (60.0F * activity.density));
	}

	public final int getCount() {
		return activity.contactItems.size();
	}

	public final Object getItem(int position) {
		return activity.contactItems.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	/**
	 * No row is enabled, so rows cannot be selected or clicked as list items; only the checkbox
	 * inside a row responds.
	 */
	public final boolean isEnabled(int position) {
		return false;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		MobileContactViewHolder holder;
		if (convertView == null) {
			// Runs only for a new row; reused rows take their holder from the tag and skip all
			// findViewById calls.
			holder = new MobileContactViewHolder(this, (byte) 0);
			convertView = inflater.inflate(R.layout.mobile_contact_list_item,
					null);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.item_layout);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.contact_image);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.group_name);
			holder.subtitleView = (TextView) convertView
					.findViewById(R.id.subtitle);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.contact_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (MobileContactViewHolder) convertView.getTag();
		}
		FriendApply contact = (FriendApply) activity.contactItems.get(position);
		// The background shape depends on the position. With 3 items, row 0 gets top, row 1 middle
		// and row 2 bottom; a single item gets the top-and-bottom shape.
		if (position == 0) {
			if (activity.contactItems.size() == 1) {
				holder.layout
						.setBackgroundResource(R.drawable.item_background_top_bottom_with_no_arrow_selector);
			} else {
				holder.layout
						.setBackgroundResource(R.drawable.item_background_top_with_no_arrow_selector);
			}
		} else if (position == this.activity.contactItems.size() - 1) {
			holder.layout
					.setBackgroundResource(R.drawable.item_background_bottom_with_no_arrow_selector);
		} else {
			holder.layout
					.setBackgroundResource(R.drawable.item_background_middle_with_no_arrow_selector);
		}
		// A null path, an empty path, or the literal text null all fall through to the default
		// photo.
		if ((contact.getImagePath() != null) && (!contact.getImagePath().equals(""))
				&& (!contact.getImagePath().equals("null"))) {
			// It counts as a cache hit only if the entry exists, its SoftReference has not been
			// cleared, and the bitmap is not recycled.
			if ((this.activity.avatarCache.get(contact.getImagePath()) != null)
					&& (((SoftReference) this.activity.avatarCache.get(contact
							.getImagePath())).get() != null)
					&& (!((Bitmap) ((SoftReference) this.activity.avatarCache
							.get(contact.getImagePath())).get()).isRecycled())) {
				holder.imageView
						.setImageBitmap((Bitmap) ((SoftReference) this.activity.avatarCache
								.get(contact.getImagePath())).get());
			} else {
				// On a miss the image is decoded from picturesDir plus the path at the 60dp size,
				// and the new reference replaces the stale entry. If decoding yields nothing, the
				// default photo shows, and the next bind decodes again because the entry fails the
				// hit check.
				SoftReference bitmapRef = ImageUtils
						.decodeCenterCroppedPadded(StoragePaths.picturesDir
								+ contact.getImagePath(), this.imageWidth,
								this.imageHeight);
				this.activity.avatarCache.put(contact.getImagePath(), bitmapRef);
				if ((bitmapRef != null) && (bitmapRef.get() != null)
						&& (!((Bitmap) bitmapRef.get())
								.isRecycled())) {
					holder.imageView.setImageBitmap((Bitmap) bitmapRef.get());
				} else {
					holder.imageView.setImageDrawable(this.activity
							.getResources()
							.getDrawable(R.drawable.user_photo));
				}
			}
		} else {
			holder.imageView.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.user_photo));
		}
		// The old listener is detached before setChecked so that restoring a reused row's state
		// cannot fire the listener of the row that used this view before and change another
		// contact.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.titleView.setText(contact.getName());
		holder.subtitleView.setText(contact.getCompany());
		holder.checkBox.setChecked(contact.isChecked());
		holder.checkBox.setOnCheckedChangeListener(new ContactCheckListener(activity, position));
		return convertView;
	}
}

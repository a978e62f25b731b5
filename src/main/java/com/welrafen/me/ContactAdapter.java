/*
 * Binds contact rows from a cursor into plain list rows that have no section headers. newView
 * inflates a row and stores a ViewHolder as its tag, and bindView reads that holder back to fill
 * in the avatar, name and company and to attach a click listener for the row's user_id. Row
 * backgrounds depend only on whether the row is first, last, both or neither in the cursor.
 * Decoded avatars are shared through the activity's avatarCache of SoftReferences, keyed by avatar
 * file name, so an image is decoded once for as long as memory allows.
 */
package com.welrafen.me;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.R;
import com.app.base.lib.util.ImageUtils;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;

final class ContactAdapter extends CursorAdapter {
	private ContactsActivity activity = null;
	private LayoutInflater inflater = null;
	/**
	 * Every newView and bindView call overwrites holder, so it only means something within the
	 * call that just set it.
	 */
	private ViewHolder holder = null;

	public ContactAdapter(ContactsActivity activity, Context context,
			Cursor c, boolean autoRequery) {
		// Passes true to CursorAdapter so that it requeries when the cursor's content changes.
		super(context, c, true);
		this.activity = activity;
		this.inflater = ((LayoutInflater) context
				.getSystemService("layout_inflater"));

		// The avatar side is half of 60 dp in pixels, truncated before halving: at density 1.5,
		// (int) 90.0 / 2 = 45 px; at density 2.625, (int) 157.5 = 157, then 78.
		this.avatarWidth = (int) (60.0F * this.activity.density) / 2;
		this.avatarHeight = (int) (60.0F * this.activity.density) / 2;

	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		this.holder = ((ViewHolder) view.getTag());

		// This adapter has no sections, so the header view in the row layout is always hidden and
		// emptied.
		this.holder.nameText.setVisibility(View.GONE);
		this.holder.nameText.setText("");
		// 根据条目在列表中的位置选择背景
		if (cursor.isFirst()) {
			// A one-row cursor is both first and last and gets its own background; otherwise the
			// first, last and middle rows each get a different one.
			if(cursor.isLast()) {
				this.holder.itemLayout.setBackgroundResource(2130838096);
			}else {
				this.holder.itemLayout.setBackgroundResource(2130838093);
			}
		}else {
			if(cursor.isLast()) {
				this.holder.itemLayout.setBackgroundResource(2130838051);
			}else {
				this.holder.itemLayout.setBackgroundResource(2130838048);
			}
		}
	
		String avatarName = cursor.getString(cursor.getColumnIndex("avatar"));
		// Null, empty and the literal string "null" all mean no avatar and fall through to the
		// default drawable.
		if ((avatarName != null) && (!avatarName.equals(""))
				&& (!avatarName.equals("null"))) {
			// The avatar is decoded again when the cache has no entry, when its SoftReference was
			// cleared by the collector, or when the bitmap was recycled.
			if ((this.activity.avatarCache.get(avatarName) == null)
					|| (((SoftReference) this.activity.avatarCache
							.get(avatarName)).get() == null)
					|| (((Bitmap) ((SoftReference) this.activity.avatarCache
							.get(avatarName)).get()).isRecycled())) {
				SoftReference ref = ImageUtils.decodeCenterCroppedPadded(
						StoragePaths.picturesDir + avatarName,
						this.avatarWidth, this.avatarHeight);
				// The result is cached even when decoding failed; a null or cleared entry fails
				// the check above, so the next bind tries the file again.
				this.activity.avatarCache.put(avatarName, ref);
				if ((ref == null) || (ref.get() == null)
						|| (((Bitmap) ref.get()).isRecycled())) {
					this.holder.avatar.setImageDrawable(activity
							.getResources().getDrawable(2130837525));
				} else
					this.holder.avatar.setImageBitmap((Bitmap) ref.get());
			} else {
				this.holder.avatar
						.setImageBitmap((Bitmap) ((SoftReference) this.activity.avatarCache
								.get(avatarName)).get());
			}
		} else {
			this.holder.avatar
			.setImageDrawable(activity.getResources()
					.getDrawable(2130837525));
		}

		String usernameText = cursor.getString(cursor.getColumnIndex("name"));
		// The literal "null" from the database is shown as empty, and the same applies to company
		// below.
		if (usernameText == null || usernameText.equals("null")) {
			usernameText = "";
		}
		// The contact name goes into phoneText, which newView bound to R.id.name.
		this.holder.phoneText.setText(usernameText);

		String companyText = cursor.getString(cursor
				.getColumnIndex("company"));
		if (companyText == null || companyText.equals("null")) {
			companyText = "";
		}
		this.holder.statusText.setText(companyText);
		
		String friendId = cursor.getString(cursor.getColumnIndex("user_id"));
		// A new listener on every bind ties the row to the current row's user_id, name and avatar,
		// so a recycled row never keeps the previous contact.
		holder.itemLayout
		.setOnClickListener(new ContactCardClickListener(activity, friendId, usernameText, avatarName, null));
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		this.holder = new ViewHolder(this, (byte) 0);

		// Inflated without a parent, so the list does not supply layout params for the row's root.
		View rowView = this.inflater.inflate(2130903244, null);
		this.holder.nameText = ((TextView) rowView
				.findViewById(R.id.section_header));
		this.holder.avatar = ((ImageView) rowView.findViewById(R.id.avatar));
		this.holder.phoneText = ((TextView) rowView.findViewById(R.id.name));
		this.holder.statusText = ((TextView) rowView.findViewById(R.id.company));

		this.holder.itemLayout = ((RelativeLayout) rowView
				.findViewById(R.id.item_layout));

		// bindView relies on this tag to reach the child views without calling findViewById again.
		rowView.setTag(this.holder);

		return rowView;
	}

	
	private int avatarWidth;
	private int avatarHeight;
}

/*
 * Binds contacts from a cursor into a list grouped by the spell_first column, with a section
 * header on the first row of each group. bindView peeks at the previous and next rows by moving
 * the shared cursor. It always moves the cursor back, so the columns it reads afterwards belong to
 * the bound row. Avatars, name and company are filled in the same way as in ContactAdapter, using
 * the activity's avatarCache. Each row gets click and long-click listeners for its user_id.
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

final class SectionedContactAdapter extends CursorAdapter {
	private ContactsActivity activity = null;
	private LayoutInflater inflater = null;
	private SectionedViewHolder holder = null;

	public SectionedContactAdapter(ContactsActivity activity, Context context,
			Cursor c, boolean autoRequery) {
		// Passes false, so CursorAdapter does not requery on its own; refreshing the cursor is
		// left to the caller.
		super(context, c, false);
		this.activity = activity;
		this.inflater = ((LayoutInflater) context
				.getSystemService("layout_inflater"));

		// Same sizing as ContactAdapter: half of 60 dp in pixels, for example 45 px at density
		// 1.5.
		this.avatarWidth = (int) (60.0F * this.activity.density) / 2;
		this.avatarHeight = (int) (60.0F * this.activity.density) / 2;

	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		holder = (SectionedViewHolder) view.getTag();

		String spellFirst = cursor.getString(cursor
				.getColumnIndex("spell_first"));
		// Null and the literal "null" both become an empty string, so all rows without a letter
		// form one group.
		if (spellFirst == null || spellFirst.equals("null")) {
			spellFirst = "";
		}

		// 首字母与上一条不同时显示分组标题
		if (!cursor.isFirst()) {
			// Reads the previous row's letter and returns with moveToNext; a header appears when
			// the letter changes, and the first row always has one.
			cursor.moveToPrevious();
			String last = cursor.getString(cursor.getColumnIndex("spell_first"));
			if (last == null || last.equals("null")) {
				last = "";
			}
			cursor.moveToNext();

			if (spellFirst.equals(last)) {
				holder.sectionHeader.setVisibility(View.GONE);
				holder.sectionHeader.setText("");
			} else {
				holder.sectionHeader.setText(spellFirst);
				holder.sectionHeader.setVisibility(View.VISIBLE);
			}
		} else {
			holder.sectionHeader.setText(spellFirst);
			holder.sectionHeader.setVisibility(View.VISIBLE);
		}

		// 根据条目在分组中的位置选择背景
		if (holder.sectionHeader.getVisibility() == View.VISIBLE) {

			// On the last row, moveToNext returns false and leaves the cursor after the end, so
			// the single moveToPrevious below restores the bound row in both branches.
			if (cursor.moveToNext()) {
				String next = cursor
						.getString(cursor.getColumnIndex("spell_first"));
				if (next == null || next.equals("null")) {
					next = "";
				}

				// Trace with the letters A, A, B: row 0 has a header and the same next letter, so
				// it takes 2130838094; row 1 has no header and a different next letter, so it
				// takes 2130838052; row 2 has a header and no next row, so it takes 2130838097.
				if (spellFirst.equals(next)) {
					holder.itemContainer.setBackgroundResource(2130838094);
				} else {
					holder.itemContainer.setBackgroundResource(2130838097);
				}
			} else {
				holder.itemContainer.setBackgroundResource(2130838097);
			}
			cursor.moveToPrevious();

		} else {
			
			if (cursor.moveToNext()) {
				String next = cursor
						.getString(cursor.getColumnIndex("spell_first"));
				if (next == null || next.equals("null")) {
					next = "";
				}

				if (!spellFirst.equals(next)) {
					holder.itemContainer.setBackgroundResource(2130838052);
				}else {
					holder.itemContainer.setBackgroundResource(2130838049);
				}
			} else {
				// A non-header row with no next row takes the same background as a row in the
				// middle of a group.
				holder.itemContainer.setBackgroundResource(2130838049);
			}
			cursor.moveToPrevious();

		}
		
		String avatarName = cursor.getString(cursor.getColumnIndex("avatar"));
		if ((avatarName != null) && (!avatarName.equals(""))
				&& (!avatarName.equals("null"))) {
			// The avatar is decoded again when the cache entry is absent, cleared by the
			// collector, or recycled; a failed decode is still cached and the default drawable is
			// shown.
			if ((this.activity.avatarCache.get(avatarName) == null)
					|| (((SoftReference) this.activity.avatarCache
							.get(avatarName)).get() == null)
					|| (((Bitmap) ((SoftReference) this.activity.avatarCache
							.get(avatarName)).get()).isRecycled())) {
				SoftReference ref = ImageUtils.decodeCenterCroppedPadded(
						StoragePaths.picturesDir + avatarName, 
						this.avatarWidth, this.avatarHeight);
				this.activity.avatarCache.put(avatarName, ref);
				if ((ref == null) || (ref.get() == null)
						|| (((Bitmap) ref.get()).isRecycled())) {
					holder.avatarView.setImageDrawable(activity
							.getResources().getDrawable(2130837525));
				} else
					holder.avatarView.setImageBitmap((Bitmap) ref.get());
			} else {
				holder.avatarView
						.setImageBitmap((Bitmap) ((SoftReference) this.activity.avatarCache
								.get(avatarName)).get());
			}
		} else {
			holder.avatarView
			.setImageDrawable(activity.getResources()
					.getDrawable(2130837525));
		}

		String usernameText = cursor.getString(cursor.getColumnIndex("name"));
		if (usernameText == null || usernameText.equals("null")) {
			usernameText = "";
		}
		holder.nameView.setText(usernameText);

		String companyText = cursor.getString(cursor
				.getColumnIndex("company"));
		if (companyText == null || companyText.equals("null")) {
			companyText = "";
		}
		holder.companyView.setText(companyText);
		
		String friendId = cursor.getString(cursor.getColumnIndex("user_id"));
		// New listeners on every bind, so a recycled row never keeps the previous contact's id.
		holder.itemContainer
		.setOnClickListener(new ContactClickListener(activity, friendId, usernameText, avatarName, null));
		holder.itemContainer
				.setOnLongClickListener(new ContactLongClickListener(
						activity, friendId));
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		holder = new SectionedViewHolder(this, (byte) 0);

		// Uses the same row layout as ContactAdapter; here sectionHeader shows the group letter
		// instead of being hidden.
		View rowView = this.inflater.inflate(2130903244, null);

		holder.sectionHeader = ((TextView) rowView
				.findViewById(R.id.section_header));
		holder.avatarView = ((ImageView) rowView.findViewById(R.id.avatar));
		holder.nameView = ((TextView) rowView.findViewById(R.id.name));
		holder.companyView = ((TextView) rowView.findViewById(R.id.company));

		holder.itemContainer = ((RelativeLayout) rowView
				.findViewById(R.id.item_layout));

		rowView.setTag(holder);

		return rowView;
	}

	private int avatarWidth;
	private int avatarHeight;

}

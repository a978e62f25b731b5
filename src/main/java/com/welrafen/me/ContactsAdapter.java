/*
 * Binds each row of the contacts cursor to a contact_row view. A letter heading appears on the
 * first row of each spell_first group, and the row background (first, middle, last or single) is
 * chosen by peeking at the previous and next rows. Avatars are decoded from local storage through
 * the activity's bitmapCache. Click and long-click listeners carry the row's user id. newView
 * builds a ContactItemHolder and stores it as the view tag, and bindView reads it back and fills
 * it.
 */
package com.welrafen.me;

import android.annotation.SuppressLint;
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

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;

final class ContactsAdapter extends CursorAdapter {
	@SuppressWarnings("rawtypes")
	private LayoutInflater inflater = null;
	/**
	 * Holds the views of whichever row is being created or bound; it is only meaningful within a
	 * single newView or bindView call.
	 */
	private ContactItemHolder holder = null;
	private ContactsActivity activity = null;
	private int avatarWidth = 0;
	private int avatarHeight = 0;
	
	@SuppressWarnings("deprecation")
	public ContactsAdapter(ContactsActivity activity, Context context, Cursor cursor, boolean isMessage) {
		super(context, cursor, false);
		this.activity = activity;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Avatars are capped at 90 pixels on screens denser than 1.5; otherwise they are 60dp, so
		// density 1.0 gives 60, 1.5 gives 90 and 3.0 gives 90.
		avatarWidth = activity.density > 1.5f ? 90 : (int)(60 * activity.density);
		avatarHeight = activity.density > 1.5f ? 90 : (int)(60 * activity.density);
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		holder = (ContactItemHolder)view.getTag();
		String prevSpellFirst = "";
		String spellFirst = cursor.getString(cursor.getColumnIndex("spell_first"));
		spellFirst = (spellFirst == null || spellFirst.equals("null")) ? "" : spellFirst;
		// The heading is shown on the first row, or when spell_first differs from the previous
		// row, with null and "null" both treated as "". The cursor steps back to peek and then
		// forward again, so the column reads below come from the current row.
		if(!cursor.isFirst()) {
			cursor.moveToPrevious();
			prevSpellFirst = cursor.getString(cursor.getColumnIndex("spell_first"));
			prevSpellFirst = (prevSpellFirst == null || prevSpellFirst.equals("null")) ? "" : prevSpellFirst;
			cursor.moveToNext();
			if(spellFirst.equals(prevSpellFirst)) {
				holder.titleView.setVisibility(View.GONE);
				holder.titleView.setText("");
			} else {
				holder.titleView.setText(spellFirst);
				holder.titleView.setVisibility(View.VISIBLE);
			}
		} else {
			holder.titleView.setText(spellFirst);
			holder.titleView.setVisibility(View.VISIBLE);
		}
		
		// Heading and next row in the same group gives first; heading with a different or no next
		// row gives single; no heading with the same next row gives middle, and with a different
		// next row gives last. For A, A, B this gives first, last, single.
		if(holder.titleView.getVisibility() == View.VISIBLE) {
			if(cursor.moveToNext()) {
				String nextSpellFirst = cursor.getString(cursor.getColumnIndex("spell_first"));
				nextSpellFirst = (nextSpellFirst == null || nextSpellFirst.equals("null")) ? "" : nextSpellFirst;
				if(spellFirst.equals(nextSpellFirst)) {
					holder.containerView.setBackgroundResource(R.drawable.list_item_bg_first);
				} else {
					holder.containerView.setBackgroundResource(R.drawable.list_item_bg_single);
				}
			} else {
				holder.containerView.setBackgroundResource(R.drawable.list_item_bg_single);
			}
			// This restores the current row in either case: a failed moveToNext on the last row
			// leaves the cursor after the end, and moveToPrevious returns it to that last row.
			cursor.moveToPrevious();
		} else {
			if(cursor.moveToNext()) {
				String nextSpellFirst = cursor.getString(cursor.getColumnIndex("spell_first"));
				nextSpellFirst = (nextSpellFirst == null || nextSpellFirst.equals("null")) ? "" : nextSpellFirst;
				if(spellFirst.equals(nextSpellFirst)) {
					holder.containerView.setBackgroundResource(R.drawable.list_item_bg_middle);
				} else {
					holder.containerView.setBackgroundResource(R.drawable.list_item_bg_last);
				}
			} else {
				holder.containerView.setBackgroundResource(R.drawable.list_item_bg_middle);
			}
			cursor.moveToPrevious();
		}
		
		SoftReference smallBitmapRef = null;
		// The avatar column wins unless it is null, empty or the default image path; otherwise
		// wx_avatar is used, and an empty value is treated as no avatar.
		String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
		String wxAvatar = cursor.getString(cursor.getColumnIndex("wx_avatar"));
		if(avatar != null && !avatar.equals("") && !avatar.equals("/static/img/app/default_a.png")) {
			wxAvatar = avatar;
		} else {
			if(wxAvatar == null || wxAvatar.equals("")) {
				wxAvatar = null;
			}
		}
		
		if(wxAvatar != null && !wxAvatar.equals("")) {
			// A cache hit requires a live reference to a bitmap that is not recycled; anything
			// else decodes the file again.
			if(activity.bitmapCache.get(wxAvatar) != null && ((SoftReference)activity.bitmapCache.get(wxAvatar)).get() != null && !((Bitmap)((SoftReference)activity.bitmapCache.get(wxAvatar)).get()).isRecycled()) {
				holder.avatarView.setImageBitmap((Bitmap)((SoftReference)activity.bitmapCache.get(wxAvatar)).get());
			} else {
				String wxFilePath = wxAvatar;
				int index = wxAvatar.indexOf("://");
				if(index > -1) {
					wxFilePath = wxAvatar.substring(index + 2);
				}
				smallBitmapRef = ImageUtils.decodeSoftRef(StoragePaths.picturesDir + wxFilePath, avatarWidth, avatarHeight);
				// A failed decode puts null in the cache, so the next bind of this row finds no
				// entry and tries to decode again.
				activity.bitmapCache.put(wxAvatar, smallBitmapRef);
				if(smallBitmapRef == null || smallBitmapRef.get() == null || ((Bitmap)smallBitmapRef.get()).isRecycled()) {
					holder.avatarView.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_avatar));
				} else {
					holder.avatarView.setImageBitmap((Bitmap)smallBitmapRef.get());
				}
			}
		} else {
			holder.avatarView.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_avatar));
		}
		
		String name = cursor.getString(cursor.getColumnIndex("name"));
		name = (name == null || name.equals("null")) ? "" : name;
		holder.nameView.setText(name);
		
		String company = cursor.getString(cursor.getColumnIndex("company"));
		company = (company == null || company.equals("null")) ? "" : company;
		holder.companyView.setText(company);
		
		String friendId = cursor.getString(cursor.getColumnIndex("user_id"));
		// The click listener receives the raw avatar column, not the path chosen above.
		holder.containerView.setOnClickListener(new ContactCardClickListener(activity, friendId, name, avatar, null));
		holder.containerView.setOnLongClickListener(new ContactLongClickListener(activity, friendId));
	}

	@SuppressLint("InflateParams")
	@Override
	public final View newView(Context context, Cursor c, ViewGroup parent) {
		holder = new ContactItemHolder(this, (byte)0);
		View view = inflater.inflate(R.layout.contact_row, null);
		holder.titleView = (TextView)view.findViewById(R.id.letterHint);
		holder.avatarView = (ImageView)view.findViewById(R.id.contactAvatar);
		holder.nameView = (TextView)view.findViewById(R.id.contactName);
		holder.companyView = (TextView)view.findViewById(R.id.contactCompany);
		holder.containerView = (RelativeLayout)view.findViewById(R.id.contactRow);
		view.setTag(holder);
		return view;
	}

}

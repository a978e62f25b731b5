/*
 * Adapts an in-memory list of ContactInfo objects to contacts_list_item rows for
 * AddMobileContactsActivity. getView reuses a recycled row through its ContactViewHolder tag. It
 * compares the sort letter with the neighbouring items to set a section header and a grouped
 * background, then fills avatar, name, company and the friend-status widget. Avatars share the
 * activity's avatarCache with the cursor adapter. getContacts hands out the backing list itself,
 * which FriendRequestByPositionTask edits by position before calling notifyDataSetChanged.
 */
package com.welrafen.me;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.util.StoragePaths;
import com.welrafen.model.ContactInfo;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

final class ContactsListAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
	private ArrayList contacts = null;
	private AddMobileContactsActivity activity;
	private int avatarWidth;
	private int avatarHeight;

	public ContactsListAdapter(AddMobileContactsActivity activity,ArrayList contacts) {
		this.activity = activity;
		this.contacts = contacts;
		this.inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Same size rule as the cursor adapter: density times 60 pixels, capped at 90 above
		// density 1.5.
		this.avatarWidth = (this.activity.density > 1.5f ? 90 : (int)(this.activity.density * 60f));
        this.avatarHeight = (this.activity.density > 1.5f ? 90 : (int)(this.activity.density * 60f));
	}

	public ArrayList getContacts() {
		return contacts;
	}
	
	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder = null;
		View vi;
		// Views and holder are built only for a fresh row; a recycled convertView already carries
		// its holder as a tag.
		if(convertView == null) {
			vi = inflater.inflate(R.layout.contacts_list_item, null);		
			holder = new ContactViewHolder(); 
			holder.headerView = (TextView)vi.findViewById(R.id.name_header_text);
			holder.avatarView = (ImageView)vi.findViewById(R.id.contact_avatar_icon);
			holder.nameView = (TextView)vi.findViewById(R.id.user_name_text);
			holder.companyView = (TextView)vi.findViewById(R.id.user_company_text);
			holder.containerLayout = (RelativeLayout)vi.findViewById(R.id.contacts_item_r);
			holder.addButton = (Button)vi.findViewById(R.id.add_button);
			holder.addedLabel = (TextView)vi.findViewById(R.id.added_label);
			holder.pendingLabel = (TextView)vi.findViewById(R.id.pending_label);
			vi.setTag(holder);
		}else {
			vi = convertView;
			holder = (ContactViewHolder)vi.getTag();
		}
		
		// The section header is shown only where the sort letter changes
		String currName = ((ContactInfo)contacts.get(position)).getSortLetter();
		// Null and the text "null" both become an empty letter, so neighbouring contacts without a
		// letter are treated as one group.
		if(null == currName || currName.equals("null")) currName = "";
		if(position != 0) {
			String preName = ((ContactInfo)contacts.get(position - 1)).getSortLetter();
			if(null == preName || preName.equals("null")) preName = "";
			if(currName.equals(preName)) {
				holder.headerView.setVisibility(View.GONE);
				holder.headerView.setText("");
			}else{
				holder.headerView.setText(currName);
				holder.headerView.setVisibility(View.VISIBLE);
			}
		}else{
			holder.headerView.setText(currName);
			holder.headerView.setVisibility(View.VISIBLE);
		}
		
		// Background depends on the header and the next item's letter; with letters A, A, B,
		// position 0 has a header and a matching next item so it gets item_maddle_bg, position 1
		// has no header and a differing next so it gets item_bottom_bg, and position 2 has a
		// header and is last so it gets item_top_bg.
		if(holder.headerView.getVisibility() == View.VISIBLE) {
			if(position < (contacts.size() - 1)) {
				String lastName = ((ContactInfo)contacts.get(position + 1)).getSortLetter();
				if(null == lastName || lastName.equals("null")) lastName = "";
				if(currName.equals(lastName)) {
					holder.containerLayout.setBackgroundResource(R.drawable.item_maddle_bg);
				}else{
					holder.containerLayout.setBackgroundResource(R.drawable.item_top_bg);
				}
			}else{
				holder.containerLayout.setBackgroundResource(R.drawable.item_top_bg);
			}
		}else{
			// Rows inside a group use listitembg, and the last row of a group or of the list uses
			// item_bottom_bg.
			if(position < (contacts.size() - 1)) {
				String lastName = ((ContactInfo)contacts.get(position + 1)).getSortLetter();
				if(null == lastName || lastName.equals("null")) lastName = "";
				if(currName.equals(lastName)) {
					holder.containerLayout.setBackgroundResource(R.drawable.listitembg);
				}else{
					holder.containerLayout.setBackgroundResource(R.drawable.item_bottom_bg);
				}
			}else{
				holder.containerLayout.setBackgroundResource(R.drawable.item_bottom_bg);
			}
		}
		
		String avatarUrl = ((ContactInfo)contacts.get(position)).getAvatar();
		String otherUrl = ((ContactInfo)contacts.get(position)).getWxAvatar();
		
		// A missing avatar or the server default image falls back to wx_avatar, and with neither
		// the placeholder drawable is used.
		if(null == avatarUrl || avatarUrl.equals("") || avatarUrl.equals("/static/img/app/default_a.png")) {
			if(null == otherUrl || otherUrl.equals("")) avatarUrl = null;
			else avatarUrl = otherUrl;
		}
		
		if(null == avatarUrl || avatarUrl.equals("")) {
			holder.avatarView.setImageDrawable(activity.getResources().getDrawable(R.drawable.contact_image));
		}else{
			// A hit requires a live, unrecycled bitmap; a miss decodes from the pictures directory
			// and stores the result, null included.
			if(null != activity.avatarCache.get(avatarUrl) && null != ((SoftReference)activity.avatarCache.get(avatarUrl)).get()
				&& !((Bitmap)((SoftReference)activity.avatarCache.get(avatarUrl)).get()).isRecycled()) {
				holder.avatarView.setImageBitmap((Bitmap)((SoftReference)activity.avatarCache.get(avatarUrl)).get());
			}else{
				String path = avatarUrl;
				if(path.contains("://")) {
					path = path.substring(path.indexOf("://") + 2);
				}
				final String url = StoragePaths.picturesDir + path;
				SoftReference softReference = ImageUtils.decodeSoftRef(url, this.avatarWidth, this.avatarHeight);
                activity.avatarCache.put(avatarUrl, softReference);
                if(null == softReference || null == softReference.get() || ((Bitmap)softReference.get()).isRecycled()) {
                	holder.avatarView.setImageDrawable(activity.getResources().getDrawable(R.drawable.contact_image));
                }else{
                	holder.avatarView.setImageBitmap((Bitmap)softReference.get());
                }
			}
		}
		
		String name = ((ContactInfo)contacts.get(position)).getName();
		if(null == name || name.equals("null")) name = "";
		holder.nameView.setText(name);
		
		String company = ((ContactInfo)contacts.get(position)).getCompany();
		if(null == company || company.equals("null")) company = "";
		holder.companyView.setText(company);
		
		String status = ((ContactInfo)contacts.get(position)).getFriendStatus();
		// A missing status counts as N, so the add button shows.
		if(null == status || status.equals("null")) {
			status = "N";
		}
		// Y shows the added label, N and W the add button, and V the pending label; any other
		// value leaves the three views as this recycled row last had them.
		if(status.equals("Y")) {	
			holder.addButton.setVisibility(View.GONE);
			holder.addedLabel.setVisibility(View.VISIBLE);
			holder.pendingLabel.setVisibility(View.GONE);
		}else if(status.equals("N") || status.equals("W")) {
			holder.addButton.setVisibility(View.VISIBLE);
			holder.addedLabel.setVisibility(View.GONE);
			holder.pendingLabel.setVisibility(View.GONE);
		}else if(status.equals("V")) {
			holder.addButton.setVisibility(View.GONE);
			holder.addedLabel.setVisibility(View.GONE);
			holder.pendingLabel.setVisibility(View.VISIBLE);
		}
		
		// Both listeners are created on every call so they carry this position and contact even
		// when the row view is reused.
		holder.addButton.setOnClickListener(new FriendApplyClickListener(this.activity, position, (ContactInfo)contacts.get(position)));
		
		holder.containerLayout.setOnClickListener(new OpenContactCardClickListener(this.activity,(ContactInfo)contacts.get(position)));
		
		return vi;
	}
}

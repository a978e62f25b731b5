/*
 * Binds rows of a contacts cursor into contacts_list_item views for AddMobileContactsActivity.
 * newView inflates a row and stores its views in a CursorViewHolder tag, and bindView reads that
 * tag back, so bindView works only on views newView made. Avatars come from the activity's shared
 * avatarCache of SoftReference bitmaps and are decoded from the pictures directory on a miss. The
 * add, added or pending widget depends on the activity's requestedFriends map first and the
 * friend_status column second.
 */
package com.welrafen.me;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;

final class ContactsCursorAdapter extends CursorAdapter {

    private LayoutInflater inflater = null;
	private CursorViewHolder holder = null;
	private AddMobileContactsActivity activity;
	private int avatarWidth;
	private int avatarHeight;

	public ContactsCursorAdapter(AddMobileContactsActivity activity,Context context, Cursor c, boolean autoRequery) {
		super(context, c,true);
		this.activity = activity;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Decode size in pixels is density times 60, capped at 90 above density 1.5; for example
		// density 1.0 gives 60, 0.75 gives 45 after truncation, and 2.0 gives 90.
		this.avatarWidth = (this.activity.density > 1.5f ? 90 : (int)(this.activity.density * 60f));
        this.avatarHeight = (this.activity.density > 1.5f ? 90 : (int)(this.activity.density * 60f));
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		holder = (CursorViewHolder)view.getTag();
		
		holder.headerView.setVisibility(View.GONE);
		holder.headerView.setText("");
			
		// Background follows the row's place in the whole cursor: a single row gets item_top_bg,
		// the first of several item_maddle_bg, the last item_bottom_bg and every other row
		// listitembg.
		if(cursor.isFirst()) {
			if(cursor.isLast()) {
				holder.containerLayout.setBackgroundResource(R.drawable.item_top_bg);
			}else{
				holder.containerLayout.setBackgroundResource(R.drawable.item_maddle_bg);
			}
		}else{
			if(cursor.isLast()) {
				holder.containerLayout.setBackgroundResource(R.drawable.item_bottom_bg);
			}else{
				holder.containerLayout.setBackgroundResource(R.drawable.listitembg);
			}
		}
		
		String avatarUrl = cursor.getString(cursor.getColumnIndex("avatar"));
		String otherUrl = cursor.getString(cursor.getColumnIndex("wx_avatar"));
		
		// The server default image path counts as no avatar, so wx_avatar is tried next; with
		// neither, avatarUrl becomes null and the placeholder drawable is shown.
		if(null == avatarUrl || avatarUrl.equals("") || avatarUrl.equals("/static/img/app/default_a.png")) {
			if(null == otherUrl || otherUrl.equals("")) avatarUrl = null;
			else avatarUrl = otherUrl;
		}
		
		if(null == avatarUrl || avatarUrl.equals("")) {
			holder.avatarView.setImageDrawable(activity.getResources().getDrawable(R.drawable.contact_image));
		}else{
			// A cache hit needs an entry, a referent the collector has not cleared and a bitmap
			// that is not recycled; anything else falls through to a fresh decode.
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
                // The entry is replaced even when decoding yields null, and a null entry fails the
                // hit test, so the next bind of this URL decodes again.
                activity.avatarCache.put(avatarUrl, softReference);
                if(null == softReference || null == softReference.get() || ((Bitmap)softReference.get()).isRecycled()) {
                	holder.avatarView.setImageDrawable(activity.getResources().getDrawable(R.drawable.contact_image));
                }else{
                	holder.avatarView.setImageBitmap((Bitmap)softReference.get());
                }
			}
		}

		String name = cursor.getString(cursor.getColumnIndex("name"));
		if(null == name || name.equals("null")) name = "";
		holder.nameView.setText(name);
		
		String company = cursor.getString(cursor.getColumnIndex("occup_company"));
		if(null == company || company.equals("null")) company = "";
		holder.companyView.setText(company);
		
		String user_id = cursor.getString(cursor.getColumnIndex("user_id"));
		
		// Users with a request sent in this session show as pending
		if(activity.requestedFriends.get(user_id) == null) {
			// Read only when no request was sent this session: Y shows the added label, and any
			// other value, null included, shows the add button.
			String status = cursor.getString(cursor.getColumnIndex("friend_status"));
			if("Y".equals(status)) {	
				holder.addButton.setVisibility(View.GONE);
				holder.addedLabel.setVisibility(View.VISIBLE);
				holder.pendingLabel.setVisibility(View.GONE);
			}else{
				holder.addButton.setVisibility(View.VISIBLE);
				holder.addedLabel.setVisibility(View.GONE);
				holder.pendingLabel.setVisibility(View.GONE);
			}
		}else{
			holder.addButton.setVisibility(View.GONE);
			holder.addedLabel.setVisibility(View.GONE);
			holder.pendingLabel.setVisibility(View.VISIBLE);
		}
		
		// Listeners are rebuilt on every bind because row views are recycled and must carry this
		// row's user_id and name rather than those of a former row.
		holder.containerLayout.setOnClickListener(new OpenBusinessCardClickListener(this.activity,user_id,name));
		holder.addButton.setOnClickListener(new SearchContactClickListener(this.activity, user_id));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		holder = new CursorViewHolder();
		View vi = inflater.inflate(R.layout.contacts_list_item, null);		
		holder.headerView = (TextView)vi.findViewById(R.id.name_header_text);
		holder.avatarView = (ImageView)vi.findViewById(R.id.contact_avatar_icon);
		holder.nameView = (TextView)vi.findViewById(R.id.user_name_text);
		holder.companyView = (TextView)vi.findViewById(R.id.user_company_text);
		holder.containerLayout = (RelativeLayout)vi.findViewById(R.id.contacts_item_r);
		holder.addButton = (Button)vi.findViewById(R.id.add_button);
		holder.addedLabel = (TextView)vi.findViewById(R.id.added_label);
		holder.pendingLabel = (TextView)vi.findViewById(R.id.pending_label);
		vi.setTag(holder);
		return vi;
	}

}

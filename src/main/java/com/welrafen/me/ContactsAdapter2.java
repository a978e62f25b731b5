/*
 * Binds contact rows from a cursor into a reusable row layout. newView inflates item_contacts2 for
 * each new row view and stores its child views in a ViewHolder tag, and bindView fills that holder
 * from the current cursor row. Each bind picks a background by the row's position and chooses an
 * avatar path. It looks the path up in the activity's shared bitmapCache and decodes from local
 * storage on a miss, then sets name, company and a click listener built from user_id. The cursor
 * must expose avatar, wx_avatar, name, company and user_id columns.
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

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;

final class ContactsAdapter2 extends CursorAdapter
{
    private LayoutInflater inflater;
    /**
     * Points only at the holder of the row handled last; each row's own holder lives in its view
     * tag and is fetched again on every bind.
     */
    private ViewHolder holder;
    private ContactsActivity activity;
    private int avatarWidth;
    private int avatarHeight;

    public ContactsAdapter2(final ContactsActivity context, Context activity, Cursor c, boolean autoRequery)
    {
        super(activity, c, true);
        
        this.activity = context;
        this.inflater = null;
        this.holder = null;
        this.inflater = (LayoutInflater)activity.getSystemService("layout_inflater");
        
        // Above density 1.5 avatars are decoded at a fixed 90 px, otherwise at 60 scaled by
        // density: 1.0 gives 60, 1.5 gives (int)90.0 = 90, 1.33 gives (int)79.8 = 79.
        this.avatarWidth = this.activity.density > 1.5f ? 90 : (int)(60.0f * this.activity.density);
        this.avatarHeight = this.activity.density > 1.5f ? 90 : (int)(60.0f * this.activity.density);
    }

    @Override
    public final void bindView(View view, Context context, final Cursor cursor)
    {
        this.holder = (ViewHolder)view.getTag();
        // Reused views keep the previous row's state, so the badge is hidden and emptied on every
        // bind.
        this.holder.badge.setVisibility(View.GONE);
        this.holder.badge.setText("");
        
        // Four backgrounds by position: a single-row list (both first and last) gets its own, then
        // first, last, and every middle row.
        if (cursor.isFirst())
        {
            if (cursor.isLast())
            {
                this.holder.container.setBackgroundResource(R.drawable.layout_bg_0312);
            }
            else
            {
                this.holder.container.setBackgroundResource(R.drawable.layout_bg_031b);
            }
        }
        else if (cursor.isLast())
        {
            this.holder.container.setBackgroundResource(R.drawable.layout_bg_02d8);
        }
        else
        {
            this.holder.container.setBackgroundResource(R.drawable.layout_bg_02de);
        }
        String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        String wx_avatar = cursor.getString(cursor.getColumnIndex("wx_avatar"));
        String mAvatarUrl = null;
        
        // A non-empty avatar wins unless it equals the default-image path; otherwise a non-empty
        // wx_avatar is used; if neither qualifies mAvatarUrl stays null and the placeholder is
        // shown.
        if (avatar != null && !avatar.equals("") && !avatar.equals("/static/img/app/default_a.png"))
        {
            mAvatarUrl = avatar;
        }
        else if (wx_avatar != null && !wx_avatar.equals(""))
        {
            mAvatarUrl = wx_avatar;
        }

        if (mAvatarUrl == null || mAvatarUrl.equals(""))
        {
            this.holder.avatar.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.avatar_outer_normal_90));
        }
        else if (this.activity.bitmapCache.get(mAvatarUrl) == null || ((SoftReference) this.activity.bitmapCache.get(mAvatarUrl)).get() == null || ((Bitmap) ((SoftReference) this.activity.bitmapCache.get(mAvatarUrl)).get()).isRecycled())
        {
             String imgUrl = null;
            if (mAvatarUrl.contains("://"))
            {
                imgUrl = mAvatarUrl.substring(mAvatarUrl.indexOf("://") + 2);
            }
            else
            {
                imgUrl = mAvatarUrl;
            }
            
            
            SoftReference softBitmap = ImageUtils.decodeSoftRef(StoragePaths.picturesDir + imgUrl, avatarWidth, avatarHeight);
            
            // Cached even when null or empty, so a failed decode is attempted again on the next
            // bind by the check above.
            this.activity.bitmapCache.put(mAvatarUrl,softBitmap);
            
            if (softBitmap == null || softBitmap.get() == null || ((Bitmap) softBitmap.get()).isRecycled())
            {
                this.holder.avatar.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.avatar_outer_normal_90));
            }
            else
            {
                this.holder.avatar.setImageBitmap((Bitmap) softBitmap.get());
            }
        }
        else
        {
            this.holder.avatar.setImageBitmap((Bitmap) ((SoftReference) this.activity.bitmapCache.get(mAvatarUrl)).get());
        }

        String name = cursor.getString(cursor.getColumnIndex("name"));
        if (name == null || name.equals("null"))
        {
            name = "";
        }
        this.holder.name.setText(name);
        
        String company = cursor.getString(cursor.getColumnIndex("company"));
        if (company == null || company.equals("null"))
        {
            company = "";
        }
        this.holder.company.setText(company);
        
        String userId = cursor.getString(cursor.getColumnIndex("user_id"));
        // The listener gets the raw avatar column rather than the chosen mAvatarUrl, plus the
        // cleaned name.
        this.holder.container.setOnClickListener(new ContactClickListener(this.activity, userId, name, avatar, null));
    }

    @Override
    public final View newView(Context context, final Cursor cursor, ViewGroup parent)
    {
        this.holder = new ViewHolder();
        final View view = this.inflater.inflate(R.layout.item_contacts2, null);
        this.holder.badge = (TextView)view.findViewById(R.id.tv_letter);
        this.holder.avatar = (ImageView)view.findViewById(R.id.iv_avatar);
        this.holder.name = (TextView)view.findViewById(R.id.tv_name);
        this.holder.company = (TextView)view.findViewById(R.id.tv_company);
        this.holder.container = (RelativeLayout)view.findViewById(R.id.rl_item);
        view.setTag(this.holder);
        return view;
    }
}

/*
 * Lists the groups on OtherBusinessCardActivity, one row per GroupInfo, and reuses rows through
 * ViewHolder4. Each row shows the group name. It shows a cached avatar from the activity's
 * groupAvatarCache while that bitmap is live, and a default icon otherwise. Tapping a row opens
 * the group's info screen. The avatar lookup indexes activity.groupAvatarUrls by position, so that
 * list must keep the same order and length as the items given here.
 */
package com.welrafen.me;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.R;
import com.welrafen.model.GroupInfo;

import java.util.ArrayList;

final class FriendGroupAdapter extends BaseAdapter {
    OtherBusinessCardActivity activity;
    Context context = null;
    private LayoutInflater inflater = null;
    /**
     * Raw list of GroupInfo entries, held as the caller's own list rather than a copy.
     */
    private ArrayList items = null;

    public FriendGroupAdapter(OtherBusinessCardActivity activity, Context context,
                              ArrayList paramList) {
        this.activity = activity;
        this.context = context;
        this.inflater = ((LayoutInflater) context.getSystemService("layout_inflater"));
        this.items = paramList;
    }

    public final int getCount() {
        return this.items.size();
    }

    public final Object getItem(int paramInt) {
        return this.items.get(paramInt);
    }

    public final long getItemId(int paramInt) {
        // The position also serves as the item id.
        return paramInt;
    }

    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        GroupInfo localGroupInfo = (GroupInfo) this.items.get(paramInt);
        ViewHolder4 localViewHolder4;
        // The first use inflates the row and stores its three views in a ViewHolder4 tag; recycled
        // rows reuse that tag.
        if (paramView == null) {
            localViewHolder4 = new ViewHolder4();
            paramView = this.inflater.inflate(R.layout.key_list_item_for_basic, null);
            localViewHolder4.layout = ((RelativeLayout) paramView.findViewById(R.id.technical_info_ly));
            localViewHolder4.avatarView = ((ImageView) paramView.findViewById(R.id.activity_icon));
            localViewHolder4.nameView = ((TextView) paramView.findViewById(R.id.title));
            paramView.setTag(localViewHolder4);
        } else {
            localViewHolder4 = (ViewHolder4) paramView.getTag();
        }
        // A single row, or the last row, gets the closing background, and every other row gets the
        // line background. With three items, positions 0 and 1 get the line and position 2 gets
        // the closing background.
        if (this.items.size() < 2) {
            localViewHolder4.layout.setBackgroundResource(R.drawable.messages_background);
        } else if (paramInt == -1 + this.items.size()) {
            localViewHolder4.layout.setBackgroundResource(R.drawable.messages_background);
        } else {
            localViewHolder4.layout.setBackgroundResource(R.drawable.img_yellow_longline);
        }
        // The cached soft reference may be missing, cleared or recycled, and any of these falls
        // back to the default group icon.
        if (activity.groupAvatarCache.get(activity.groupAvatarUrls.get(paramInt)) != null && activity.groupAvatarCache.get(activity.groupAvatarUrls.get(paramInt)).get() != null && !activity.groupAvatarCache.get(activity.groupAvatarUrls.get(paramInt)).get().isRecycled()) {
            Bitmap localBitmap = activity.groupAvatarCache.get(activity.groupAvatarUrls.get(paramInt)).get();
            localViewHolder4.avatarView.setImageBitmap(localBitmap);
        } else {
            localViewHolder4.avatarView.setImageResource(R.drawable.icon_dynamic_group);
        }
        localViewHolder4.nameView.setText(localGroupInfo.getGroupName());
        // A new listener is set on every bind, so a recycled row opens the group it currently
        // shows.
        localViewHolder4.layout.setOnClickListener(new GroupItemClickListener2(this, localGroupInfo));
        return paramView;
    }
}

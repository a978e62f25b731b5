/*
 * Binds the MessageActivity's items list to conversation rows that show an avatar, name, content,
 * update time and an unread badge. Avatars are decoded from the pictures directory into a
 * soft-reference cache owned by the activity. Rows that scroll back into view reuse those bitmaps
 * until they are cleared or recycled. Each bind attaches a click listener and a long-click
 * listener tied to the row's MessageItem.
 */
package com.welrafen.discovery;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.lib.util.ImageUtils;
import com.welrafen.R;
import com.welrafen.model.MessageItem;
import com.welrafen.util.DateUtils;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;

final class MessageListAdapter extends BaseAdapter {
    private MessageActivity activity = null;
	private LayoutInflater inflater = null;
	
	private int imageHeight = 0;
	private int imageWidth = 0;

	public MessageListAdapter(MessageActivity activity) {
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The avatar decode size is half of 60 dp in pixels: density 3.0 gives 180 / 2 = 90, and
		// density 2.75 gives (int)165.0 / 2 = 82 after integer division.
		imageWidth = (int)(activity.screenDensity * 60.0F) / 2;
        imageHeight = (int)(activity.screenDensity * 60.0F) / 2;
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
        MessageItemViewHolder holder;
        View view = null;
        
        // Views are looked up only for newly inflated rows; recycled rows reuse the holder stored
        // in their tag.
        if (convertView == null) {
        	holder = new MessageItemViewHolder();
        	view = inflater.inflate(R.layout.widget_message_item, null);
        	
        	holder.layout = (RelativeLayout)view.findViewById(R.id.layout_main_content);
        	holder.avatarView = (ImageView)view.findViewById(R.id.image_icon);
        	holder.titleView = (TextView)view.findViewById(R.id.text_left_top);
        	holder.timeView = (TextView)view.findViewById(R.id.text_left_bottom);
        	holder.locationView = (TextView)view.findViewById(R.id.text_center_top);
        	holder.groupView = (TextView)view.findViewById(R.id.text_center_bottom);
        	
        	view.setTag(holder);
        }else {
        	holder = (MessageItemViewHolder)convertView.getTag();
        	view = convertView;
        }
        
        final MessageItem item = activity.items.get(position);
        
        // Null, an empty string and the literal text "null" all mean no avatar, and the default
        // avatar drawable is shown.
        if (item.getAvatar() == null || item.getAvatar().equals("") || item.getAvatar().equals("null")) {
        	holder.avatarView.setImageDrawable(activity.getResources().getDrawable(R.drawable.image_default_avatar));
        }else {
        	Bitmap bitmap = null;
    		
    		// A cache hit needs an entry, a referent that has not been cleared, and a bitmap that
    		// is not recycled.
    		if (activity.cache.get(item.getAvatar()) != null
    				&& activity.cache.get(item.getAvatar()).get() != null
    				&& !activity.cache.get(item.getAvatar()).get().isRecycled()) {
    			bitmap = activity.cache.get(item.getAvatar()).get();
    			holder.avatarView.setImageBitmap(bitmap);
    		}else {
    			SoftReference<Bitmap> reference = ImageUtils.decodeCenterCroppedPadded(
    					StoragePaths.picturesDir + item.getAvatar(), imageWidth, imageHeight);
    			// Whatever the decoder returns is cached, even a null or empty reference. The hit
    			// test above counts such an entry as a miss, so the file is decoded again on the
    			// next bind.
    			activity.cache.put(item.getAvatar(), reference);
    			if (reference != null && reference.get() != null && !reference.get().isRecycled()) {
    				bitmap = reference.get();
    				holder.avatarView.setImageBitmap(bitmap);
    			}else {
    				holder.avatarView.setImageDrawable(activity.getResources().getDrawable(R.drawable.image_default_avatar));
    			}
    		}
        }
        
        holder.titleView.setText(item.getName());
        
        // timeView carries the message content, and locationView below carries the update time
        // formatted as yyyy-MM-dd HH:mm.
        holder.timeView.setText(item.getContent());
        
        holder.locationView.setText(DateUtils.formatTimestamp(item.getUpdateTime(), "yyyy-MM-dd HH:mm"));
        
        // The badge hides for null, an empty string, "null" or "0". Its text is also cleared, so a
        // recycled row keeps no old count.
        if (item.getUnreadCount() == null || item.getUnreadCount().equals("") || item.getUnreadCount().equals("null")
        		|| item.getUnreadCount().equals("0")) {
        	holder.groupView.setVisibility(View.GONE);
        	holder.groupView.setText("");
        }else {
        	holder.groupView.setText(item.getUnreadCount());
        	holder.groupView.setVisibility(View.VISIBLE);
        }
        
        // Both listeners are replaced on every bind, so a recycled row acts on the item it now
        // shows.
        holder.layout.setOnClickListener(new MessageItemClickListener(activity, item));
        holder.layout.setOnLongClickListener(new MessageItemLongClickListener(activity, item));
        
        return view;
    }
}

/*
 * Binds SendMessageActivity.messages to chat rows built from message_item, reusing each row's
 * MessageViewHolder. getView picks one of three layouts. sys entries show only the system text.
 * Normal entries from the current user fill the right-hand self bubble, and other normal entries
 * fill the left-hand bubble as plain text or as a card with or without a picture. Avatars and card
 * pictures come from the activity's avatarCache of soft bitmap references; on a miss they are
 * decoded from local files under StoragePaths.picturesDir, and a placeholder drawable is shown
 * when no usable bitmap exists. Because rows are recycled, each branch resets most of the views it
 * does not use.
 */
package com.welrafen.me;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.util.StoragePaths;
import com.welrafen.util.DateUtils;
import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.model.MessageItem;

import java.lang.ref.SoftReference;

final class MessageAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private int imageWidth, imageHeight;
	private SendMessageActivity activity;
	
	public MessageAdapter(SendMessageActivity activity) {
		this.activity = activity;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Avatar decode size is half of 48 dp in pixels, truncated before halving: density 1.5
		// gives (int)72.0 = 72, then 36.
		imageWidth = (int)(48*activity.density)/2;
		imageHeight = (int)(48*activity.density)/2;
	}
	
	/**
	 * Rows are never selectable as list items; taps reach the icons, card and containers through
	 * their own listeners.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	/**
	 * Reads the activity's list live, so anything that changes messages must call
	 * notifyDataSetChanged, as the load tasks and the receiver do.
	 */
	public int getCount() {
		return activity.messages.size();
	}

	public Object getItem(int position) {
		return activity.messages.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		MessageViewHolder viewHolder = null;
		// A fresh row looks up its sixteen child views once and stores the holder as its tag;
		// recycled rows read the holder back.
		if(view == null){
			viewHolder = new MessageViewHolder();
			view = inflater.inflate(R.layout.message_item, null);
			viewHolder.timeIcon = (ImageView) view.findViewById(R.id.message_item__time_icon);
			viewHolder.timeText = (TextView) view.findViewById(R.id.message_item__time_text);
			viewHolder.systemText = (TextView) view.findViewById(R.id.message_item__system_text);
			viewHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.message_item__other_layout);
			viewHolder.friendAvatar = (ImageView) view.findViewById(R.id.message_item__friend_avatar);
			viewHolder.leftIcon = (ImageView) view.findViewById(R.id.message_item__left_icon);
			viewHolder.titleText = (TextView) view.findViewById(R.id.message_item__title_text);
			viewHolder.contentText = (TextView) view.findViewById(R.id.message_item__content_text);
			viewHolder.cardLayout = (RelativeLayout) view.findViewById(R.id.message_item__card_layout);
			viewHolder.picView = (ImageView) view.findViewById(R.id.message_item__pic_view);
			viewHolder.selfLayout = (RelativeLayout) view.findViewById(R.id.message_item__self_layout);
			viewHolder.selfAvatar = (ImageView) view.findViewById(R.id.message_item__self_avatar);
			viewHolder.rightIcon = (ImageView) view.findViewById(R.id.message_item__right_icon);
			viewHolder.nameText = (TextView) view.findViewById(R.id.message_item__name_text);
			viewHolder.leftContainer = (FrameLayout) view.findViewById(R.id.message_item__left_container);
			viewHolder.rightContainer = (FrameLayout) view.findViewById(R.id.message_item__right_container);
			view.setTag(viewHolder);
		}
		else {
			viewHolder = (MessageViewHolder) view.getTag();
		}
		
		final MessageItem msg = (MessageItem) activity.messages.get(position);
		// A type that is neither sys nor normal falls through both branches and returns the
		// recycled row with its previous content.
		if(msg.getType().equals("sys")) {
			// 系统消息
			viewHolder.timeText.setVisibility(View.GONE);
			viewHolder.timeText.setText("");
			viewHolder.timeIcon.setVisibility(View.GONE);
			viewHolder.systemText.setText(msg.getContent());
			viewHolder.systemText.setVisibility(View.VISIBLE);
			// Both bubble layouts are hidden and the avatars reset to the default, so a recycled
			// chat row shows nothing but the system text.
			viewHolder.itemLayout.setVisibility(View.GONE);
			viewHolder.selfLayout.setVisibility(View.GONE);
			viewHolder.friendAvatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_a));
			viewHolder.selfAvatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_a));
			viewHolder.titleText.setText("");
			viewHolder.nameText.setText("");
			viewHolder.cardLayout.setOnClickListener(null);
			viewHolder.cardLayout.setVisibility(View.GONE);
			viewHolder.picView.setImageResource(0);
			viewHolder.picView.setVisibility(View.VISIBLE);
			viewHolder.contentText.setText("");
			viewHolder.contentText.setVisibility(View.GONE);
			viewHolder.titleText.setText("");
			viewHolder.titleText.setVisibility(View.VISIBLE);
		}
		else if(msg.getType().equals("normal")) {
			// The time header appears on the first row and whenever the minute-level time differs
			// from the previous row's; two messages created within the same minute format to
			// identical strings, so the later row hides its header.
			if(position != 0){
				String date1 = msg.getCreateTime();
				String date2 = ((MessageItem)activity.messages.get(position-1)).getCreateTime();
				if(DateUtils.formatTimestamp(date1, "yyyy-MM-dd HH:mm").equals(DateUtils.formatTimestamp(date2, "yyyy-MM-dd HH:mm"))){
					viewHolder.timeText.setVisibility(View.GONE);
					viewHolder.timeText.setText("");
					viewHolder.timeIcon.setVisibility(View.GONE);
				}
				else {
					viewHolder.timeText.setText(DateUtils.formatTimestamp(msg.getCreateTime(), "yyyy-MM-dd HH:mm"));
					viewHolder.timeText.setVisibility(View.VISIBLE);
					viewHolder.timeIcon.setVisibility(View.VISIBLE);
				}
			}
			else {
				viewHolder.timeText.setText(DateUtils.formatTimestamp(msg.getCreateTime(), "yyyy-MM-dd HH:mm"));
				viewHolder.timeText.setVisibility(View.VISIBLE);
				viewHolder.timeIcon.setVisibility(View.VISIBLE);
			}
			viewHolder.systemText.setVisibility(View.GONE);
			viewHolder.systemText.setText("");
			
			// Ownership is decided by comparing the sender id with activity.currentUserId; equal
			// ids use the right-hand layout.
			if(msg.getUserId().equals(activity.currentUserId)){
				// 自己说的话
				viewHolder.itemLayout.setVisibility(View.GONE);
				viewHolder.titleText.setText("");
				viewHolder.friendAvatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_a));
				
				String url = activity.contactInfo.getAvatar();
				String url2 = activity.contactInfo.getWxAvatar();
				
				// The contact's avatar counts as missing when it is null, empty or the server's
				// default image path; the getWxAvatar value is then used if non-empty, and
				// otherwise the default drawable.
				if(url == null || url.equals("") || url.equals("/static/img/app/default_a.png")){
					if(url2 == null || url2.equals(""))
						url = null;
					else
						url = url2;
				}
				if(url != null && !url.equals("")){
					// A cache hit needs an entry, a live referent and an unrecycled bitmap; if any
					// of these fails, the file is decoded again.
					if(activity.avatarCache.get(url) != null && activity.avatarCache.get(url).get() != null && !activity.avatarCache.get(url).get().isRecycled())
					    viewHolder.selfAvatar.setImageBitmap(activity.avatarCache.get(url).get());
				    else{
				    	String url1 = "";
				    	if(url.contains("://")){
				    		url1 = url.substring(url.indexOf("://") + 2);
				    	}
				    	else url1 = url;
				    	SoftReference<Bitmap> reference = ImageUtils.decodeSoftRef(StoragePaths.picturesDir + url1, imageWidth, imageHeight);
						// The result is cached even when decoding produced no bitmap, so each
						// later bind retries the decode; the image_download_finish broadcast
						// triggers such a redraw.
						activity.avatarCache.put(url, reference);
						if(reference != null && reference.get() != null && !reference.get().isRecycled())
					        viewHolder.selfAvatar.setImageBitmap(reference.get());
						else viewHolder.selfAvatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_a));
				    }
				}
				else viewHolder.selfAvatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_a));
				
				// Own messages put their text in nameText inside selfLayout, not in titleText as
				// incoming plain messages do.
				viewHolder.nameText.setText(msg.getContent());
				viewHolder.selfLayout.setVisibility(View.VISIBLE);
				
				// Listeners are swapped per row so a recycled row never keeps the other side's
				// handlers: only the right icon and the right container respond here.
				viewHolder.leftIcon.setOnClickListener(null);
				viewHolder.rightIcon.setOnClickListener(new BusinessCardClickListener5(activity, msg));
				viewHolder.leftContainer.setOnLongClickListener(null);
				viewHolder.rightContainer.setOnLongClickListener(new CopyTextLongClickListener(activity, msg));
				viewHolder.picView.setImageResource(0);
				viewHolder.cardLayout.setOnClickListener(null);
				viewHolder.cardLayout.setVisibility(View.GONE);
				viewHolder.contentText.setText("");
				viewHolder.contentText.setVisibility(View.GONE);
				viewHolder.titleText.setText("");
				viewHolder.titleText.setVisibility(View.VISIBLE);
			}
			else {
				// 别人说的话
				
				viewHolder.selfLayout.setVisibility(View.GONE);
				viewHolder.nameText.setText("");
				viewHolder.selfAvatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_a));
				// Incoming avatars use the activity's otherAvatar for every row, with the same
				// cache check, URL trimming and default fallback as the self avatar.
				if(activity.otherAvatar != null && !activity.otherAvatar.equals("")){
					if(activity.avatarCache.get(activity.otherAvatar) != null && activity.avatarCache.get(activity.otherAvatar).get() != null && !activity.avatarCache.get(activity.otherAvatar).get().isRecycled())
			    		viewHolder.friendAvatar.setImageBitmap(activity.avatarCache.get(activity.otherAvatar).get());
			    	else{
			    	    String url1 = "";
				    	if(activity.otherAvatar.contains("://")){
				    		url1 = activity.otherAvatar.substring(activity.otherAvatar.indexOf("://") + 2);
				    	}
				    	else url1 = activity.otherAvatar;
			    	    
				    	SoftReference<Bitmap> reference = ImageUtils.decodeSoftRef(StoragePaths.picturesDir + url1, imageWidth, imageHeight);
				    	activity.avatarCache.put(activity.otherAvatar, reference);
						if(reference != null && reference.get() != null && !reference.get().isRecycled())
							viewHolder.friendAvatar.setImageBitmap(reference.get());
						else viewHolder.friendAvatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_a));
			    	}
				}
				else viewHolder.friendAvatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_a));
				
				// Title and content are each hidden when null or empty, so a card can show either,
				// both or neither.
				if(msg.getMsgType() != null && msg.getMsgType().equals("1")){
					// 卡片消息（无图）
					if(msg.getTitle() != null && !msg.getTitle().equals("")){
						viewHolder.titleText.setText(msg.getTitle());
						viewHolder.titleText.setVisibility(View.VISIBLE);
					} else{
						viewHolder.titleText.setVisibility(View.GONE);
						viewHolder.titleText.setText("");
					}
					if(msg.getContent() != null && !msg.getContent().equals("")){
						viewHolder.contentText.setText(msg.getContent());
						viewHolder.contentText.setVisibility(View.VISIBLE);
					} else{
						viewHolder.contentText.setVisibility(View.GONE);
						viewHolder.contentText.setText("");
					}
					// Only subType 1 makes the card tappable, handing the message's DaKaRecord to
					// DaKaDetailsClickListener; other cards clear any listener left over from
					// recycling.
					if(msg.getSubType() != null && msg.getSubType().equals("1")){
						viewHolder.cardLayout.setOnClickListener(new DaKaDetailsClickListener(activity, msg.getDaKaRecord()));
					}
					else viewHolder.cardLayout.setOnClickListener(null);
					viewHolder.picView.setVisibility(View.GONE);
					viewHolder.picView.setImageResource(0);
					viewHolder.cardLayout.setVisibility(View.VISIBLE);
				}
				else if(msg.getMsgType() != null && msg.getMsgType().equals("2")){
					// 卡片消息（带图）
					if(msg.getTitle() != null && !msg.getTitle().equals("")){
						viewHolder.titleText.setText(msg.getTitle());
						viewHolder.titleText.setVisibility(View.VISIBLE);
					} else{
						viewHolder.titleText.setVisibility(View.GONE);
						viewHolder.titleText.setText("");
					}
					if(msg.getContent() != null && !msg.getContent().equals("")){
						viewHolder.contentText.setText(msg.getContent());
						viewHolder.contentText.setVisibility(View.VISIBLE);
					} else{
						viewHolder.contentText.setVisibility(View.GONE);
						viewHolder.contentText.setText("");
					}
					
					// Card pictures are looked up by their raw pic value with no "://" trimming
					// and are decoded at the activity's avatarWidth and avatarHeight rather than
					// this adapter's size; the literal "null" string counts as no picture, and
					// banner_details_mask is the fallback.
					if(msg.getPic() != null && !msg.getPic().equals("") && !msg.getPic().equals("null")){
						if(activity.avatarCache.get(msg.getPic()) != null && activity.avatarCache.get(msg.getPic()).get() != null && !activity.avatarCache.get(msg.getPic()).get().isRecycled())
					        viewHolder.picView.setImageBitmap(activity.avatarCache.get(msg.getPic()).get());
					    else{
					    	String url1 = msg.getPic();
					    	
					    	SoftReference<Bitmap> reference = ImageUtils.decodeSoftRef(StoragePaths.picturesDir + url1, activity.avatarWidth, activity.avatarHeight);
							activity.avatarCache.put(msg.getPic(), reference);
							if(reference != null && reference.get() != null && !reference.get().isRecycled())
						        viewHolder.picView.setImageBitmap(reference.get());
							else viewHolder.picView.setImageResource(R.drawable.banner_details_mask);
					    }
					}
					else viewHolder.picView.setImageResource(R.drawable.banner_details_mask);
					
					if(msg.getSubType() != null && msg.getSubType().equals("1")){
						viewHolder.cardLayout.setOnClickListener(new DaKaDetailsClickListener(activity, msg.getDaKaRecord()));
					}
					else viewHolder.cardLayout.setOnClickListener(null);
					viewHolder.picView.setVisibility(View.VISIBLE);
					viewHolder.cardLayout.setVisibility(View.VISIBLE);
				}
				else {
					// 普通消息
					viewHolder.titleText.setText(msg.getContent());
					viewHolder.titleText.setVisibility(View.VISIBLE);
					
					viewHolder.contentText.setVisibility(View.GONE);
					viewHolder.contentText.setText("");
					viewHolder.cardLayout.setVisibility(View.GONE);
					viewHolder.picView.setImageResource(0);
					viewHolder.picView.setVisibility(View.GONE);
					viewHolder.cardLayout.setVisibility(View.GONE);
				}
				
				// The left side takes the profile click and the copy long-click, mirroring the
				// self branch.
				viewHolder.itemLayout.setVisibility(View.VISIBLE);
				viewHolder.leftIcon.setOnClickListener(new ProfileClickListener(activity, msg));
				viewHolder.rightIcon.setOnClickListener(null);
				viewHolder.leftContainer.setOnLongClickListener(new CopyTextLongClickListener(activity, msg));
				viewHolder.rightContainer.setOnLongClickListener(null);
			}
		}
		return view;
	}

}

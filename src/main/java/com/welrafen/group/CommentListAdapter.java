/*
 * Turns the activity's comments list into list rows, reading activity.comments on every call, so a
 * list replaced elsewhere shows up once the adapter is rebuilt or notified. getView reuses rows
 * through a CommentViewHolder kept in the view tag. It picks a background from the row's position,
 * loads the avatar through the activity's imageCache of soft bitmap references, and fills the
 * name, job, time and content text. Every bind also attaches new click listeners that carry the
 * current comment.
 */
package com.welrafen.group;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.lib.util.ImageUtils;
import com.welrafen.R;
import com.welrafen.model.CommentItem;
import com.welrafen.util.StoragePaths;
import com.welrafen.util.DateUtils;

import java.lang.ref.SoftReference;

final class CommentListAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	
	private DynamicCommentActivity activity = null;
	
	/**
	 * The cast truncates before the halving: density 2.625 gives (int)126.0 / 2 = 63 px and
	 * density 1.5 gives 72 / 2 = 36 px. The height takes the same value, so the avatar is square.
	 */
	private int avatarWidth;
	
	private int avatarHeight;
	
	public CommentListAdapter(DynamicCommentActivity _activity) {
		activity = _activity;
		inflater = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//评论头像
		avatarWidth = (int) (48 * activity.density)/2;
		avatarHeight = (int) (48 * activity.density)/2;
	}
	
	@Override
	public int getCount() {
		return activity.comments.size();
	}
	@Override
	public Object getItem(int position) {
		return activity.comments.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder = null;
		// A reused row gets its holder back from the tag, so every view below is set again on each
		// bind.
		if(convertView == null){
			holder = new CommentViewHolder();
			convertView = inflater.inflate(R.layout.comment_list_item, null);
			holder.container = (RelativeLayout) convertView.findViewById(R.id.comment_list_item_main_layout);
            holder.actionIcon = (ImageView) convertView.findViewById(R.id.comment_list_item_icon_ctv);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.comment_list_item_author_avatar_siv);
            holder.nameView = (TextView) convertView.findViewById(R.id.comment_list_item_author_name_tv);
            holder.timeView = (TextView) convertView.findViewById(R.id.comment_list_item_publish_time_tv);
            holder.contentView = (TextView) convertView.findViewById(R.id.comment_list_item_comment_content_tv);
            holder.positionView = (TextView) convertView.findViewById(R.id.comment_list_item_author_position_tv);
            holder.emptyNameView = (TextView) convertView.findViewById(R.id.comment_list_item_author_noname_tv);
            convertView.setTag(holder);
		}else{
			holder = (CommentViewHolder) convertView.getTag();
		}
		
		// With 3 comments, rows 0, 1 and 2 get the top, center and bottom backgrounds; a list of
		// one comment gets the single shape.
		if(position == 0){
			if(activity.comments.size() == 1){
				holder.container.setBackgroundResource(R.drawable.origin_item_single);
			}else{
				holder.container.setBackgroundResource(R.drawable.origin_item_top);
			}
		}else if(position == activity.comments.size() - 1){
			holder.container.setBackgroundResource(R.drawable.origin_item_bottom);
		}else{
			holder.container.setBackgroundResource(R.drawable.origin_item_center);
		}
		CommentItem comment = activity.comments.get(position);
		if(comment.getAvatar() != null && !comment.getAvatar().equals("") && !comment.getAvatar().equals("null")){
			// The cached bitmap is reused only while its soft reference is present, not cleared
			// and not recycled. Otherwise the file is decoded at avatar size and the result is
			// stored, even when the decode gives null.
			if(activity.imageCache.get(comment.getAvatar()) == null || activity.imageCache.get(comment.getAvatar()).get() == null
					|| activity.imageCache.get(comment.getAvatar()).get().isRecycled()){
				SoftReference<Bitmap> avatarSoftRef = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + comment.getAvatar(),avatarWidth, avatarHeight);
				activity.imageCache.put(comment.getAvatar(), avatarSoftRef);
	            // A failed decode shows the app logo. The stored entry then fails the check above,
	            // so the next bind decodes again.
	            if(avatarSoftRef == null || avatarSoftRef.get() == null || avatarSoftRef.get().isRecycled()){
	            	holder.avatarImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.app_logo));
	            }else{
	            	holder.avatarImage.setImageBitmap(avatarSoftRef.get());
	            }
			}else{
				holder.avatarImage.setImageBitmap(activity.imageCache.get(comment.getAvatar()).get());
	    	}
        }else{
        	holder.avatarImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.app_logo));
        }
		
        holder.timeView.setText(DateUtils.formatTimestamp(comment.getCreateTime(), "yyyy-MM-dd HH:mm"));
        String position1 = comment.getOccupCompany();
    	String position2 = comment.getOccupPosition();
    	// A value that is null, empty, a single space or the literal "null" counts as missing.
    	if(position1 == null || position1.equals("") || position1.equals(" ") || position1.equals("null")){
    		position1 = "";
    	}
    	if(position2 == null || position2.equals("") || position2.equals(" ") || position2.equals("null")){
    		position2 = "";
    	}
    	// With neither part present, the name goes to emptyNameView. Otherwise positionView shows
    	// the one part present, or "position company", and emptyNameView is hidden so a reused row
    	// does not show the name twice.
    	if(position2.equals("") && position1.equals("")){
    		holder.nameView.setText("");
    		holder.positionView.setText("");
    		holder.emptyNameView.setText(comment.getName());
    		holder.emptyNameView.setVisibility(View.VISIBLE);
    	}else{
    		holder.nameView.setText(comment.getName());
    		if(position2.equals("")){
    			holder.positionView.setText(position1);
    		}else if(position1.equals("")){
    			holder.positionView.setText(position2);
    		}else{
    			holder.positionView.setText(position2 + " " + position1);
    		}
    		holder.emptyNameView.setVisibility(View.GONE);
    		holder.emptyNameView.setText("");
    	}
        
        // A reply is shown as the two-character prefix, then the reply name, a full-width colon
        // and the content.
        if(comment.getReplyStatus().equals("comment")){
        	holder.contentView.setText(comment.getContent());
        }else if(comment.getReplyStatus().equals("reply")){
        	String commentContent;
        	String replyName = comment.getReplyName();
        	if(replyName == null || replyName.equals("null")){
        		replyName = "";
        	}
        	commentContent = "回复" + replyName + "："+comment.getContent();
        	SpannableString commentString = new SpannableString(commentContent);
        	ForegroundColorSpan reply_blue = new ForegroundColorSpan(activity.getResources().getColor(R.color.welrafen_blue));
        	ForegroundColorSpan blue = new ForegroundColorSpan(activity.getResources().getColor(R.color.reply_blue));
        	// The prefix (0 to 2) gets welrafen_blue and the reply name gets reply_blue. For the
        	// name "AB", the second prefix character is at 1 and the colon at 4, so the span [2,
        	// 4) covers "AB". A blank name gives an empty span.
        	commentString.setSpan(reply_blue, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        	commentString.setSpan(blue, commentContent.indexOf("复")+1, commentContent.indexOf("："),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        	holder.contentView.setText(commentString);
        }
        
        // The listeners are rebuilt on every bind so they act on this row's comment and position,
        // not on those a reused view held before.
        holder.actionIcon.setOnClickListener(new CommentAvatarClickListener(activity,comment));
        holder.nameView.setOnClickListener(new CommentNameClickListener(activity,comment));
        holder.container.setOnClickListener(new CommentItemClickListener(activity,position,comment.getCommentId(),comment.getUserId(),comment.getName()));
		return convertView;
	}
}

/*
 * Turns CommentActivity's comments into notice rows, reading the activity's comments, imageCache
 * and density directly. Each bind shows an avatar from the soft-reference cache or freshly decoded
 * from the pictures directory, the name, the summary, a formatted time with an action label, and
 * the comment with its "name：" prefix colored. Rows are disabled as list items, so clicks come
 * only from listeners on child views.
 */
package com.welrafen.home;

import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.lib.util.ImageUtils;
import com.welrafen.R;
import com.welrafen.model.CommentItem;
import com.welrafen.util.DateUtils;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;

final class CommentListAdapter extends BaseAdapter {

	private CommentActivity activity = null;
	private LayoutInflater inflater = null;
	private int avatarWidth;
	private int avatarHeight;
	
	public CommentListAdapter(CommentActivity commentActivity) {
		this.activity = commentActivity;
		inflater = (LayoutInflater) activity
				.getSystemService( "layout_inflater");
		// Half of 48 dp in pixels, truncated before halving: density 3.0 gives (int)144 / 2 = 72,
		// and density 1.5 gives 72 / 2 = 36.
		avatarWidth = (int) (48 * activity.density)/2;
        avatarHeight = (int) (48 * activity.density)/2;
	}

	@Override
	public final int getCount() {

		return activity.comments.size();
	}

	@Override
	public final Object getItem(int position) {

		return activity.comments.get(position);
	}

	@Override
	public final long getItemId(int position) {

		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		ItemViewHolder holder = null;
		// Rows are recycled. A new row inflates the layout once and keeps its child views in a
		// holder tag; a reused row takes them back from the tag.
		if (convertView == null) {

			holder = new ItemViewHolder();
			view = inflater.inflate(R.layout.list_item_comment_notice, null);
			holder.photoView = (ImageView) view.findViewById(R.id.image_notice_photo);
			holder.thumbView = (ImageView) view.findViewById(R.id.image_notice_thumb);
			holder.nameView = (TextView) view.findViewById(R.id.text_notice_name);
			holder.contentView = (TextView) view.findViewById(R.id.text_notice_content);
			holder.timeView = (TextView) view.findViewById(R.id.text_notice_time);
			holder.countView = (TextView) view.findViewById(R.id.text_notice_count);

			view.setTag(holder);
		} else {

			view = convertView;
			holder = (ItemViewHolder) view.getTag();
		}

		CommentItem item = (CommentItem) activity.comments.get(position);
		// A null, empty or literal "null" avatar name falls back to the default head image.
		if (item.getAvatar() != null && !item.getAvatar().equals("")
			&& !item.getAvatar().equals("null")) {
		    
			// The cached bitmap is used only if the entry exists, its soft reference has not been
			// cleared and the bitmap was not recycled; otherwise the image is decoded again.
			if (activity.imageCache.get(item.getAvatar()) != null
                && ((SoftReference) activity.imageCache.get(item.getAvatar())).get() != null
				&& !((Bitmap) (((SoftReference) activity.imageCache.get(item.getAvatar())).get())).isRecycled()) {

		        holder.photoView.setImageBitmap( (Bitmap) (((SoftReference) activity.imageCache.get(item.getAvatar())).get()));
				
		    } else {
		    	
		    	SoftReference imageReference = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir+item.getAvatar(), avatarWidth,
                                                                                                        avatarHeight);
				
				// The result is stored before it is checked, so a failed decode leaves a null
				// entry and the next bind of this avatar decodes again.
				activity.imageCache.put(item.getAvatar(), imageReference);

		        if (imageReference != null && imageReference.get() != null
					&& !((Bitmap) imageReference.get()).isRecycled()) {

		            holder.photoView.setImageBitmap ((Bitmap)imageReference.get());

		        } else {

			        holder.photoView.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_icon_head));
		    	}
		    } 
		} else {

			holder.photoView.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_icon_head));
		}

		holder.nameView.setText(item.getName());
		holder.timeView.setText(item.getSummary());
		
		// Comment and reply rows differ only in the label after the formatted time: "posted a
		// comment" versus "replied to your comment".
		if(item.getType().equals("comment")) {
			
		    holder.contentView.setText(DateUtils
			                                   .formatTimestamp(item.getCreateTime(),"yyyy-MM-dd HH:mm")+"  发布了评论");
		    String commentStr = item.getName()+"："+item.getCommentContent();
		    SpannableString spanStr = new SpannableString(commentStr);
            int color = activity.getResources().getColor(R.color.default_text_color_dark);
            
            // Colors the name and the full-width colon. For name "Li" the text is "Li：..." and the
            // span covers indexes 0 to 3, exclusive of 3. If the name itself holds that colon, the
            // span ends at the first one.
            spanStr.setSpan(new ForegroundColorSpan(color), 0, commentStr.indexOf("：")+1,
            		        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.countView.setText(spanStr);
		} else if(item.getType().equals("reply")) {
			
			holder.contentView.setText(DateUtils
                    .formatTimestamp(item.getCreateTime(),"yyyy-MM-dd HH:mm")+"  回复了你的评论");
			String replyStr = item.getName()+"："+item.getCommentContent();
			SpannableString spanStr = new SpannableString(replyStr);
			int color = activity.getResources().getColor(R.color.default_text_color_dark);
            
            spanStr.setSpan(new ForegroundColorSpan(color), 0, replyStr.indexOf("：")+1,
            		        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.countView.setText(spanStr);
		}
			
		// New listeners are made on every bind, so a recycled row acts on the item it now shows.
		holder.countView.setOnClickListener(new DynamicDetailsLaunchListener(
                                            activity, item));
        holder.thumbView.setOnClickListener(new CommentAuthorClickListener(activity, item));
        holder.nameView.setOnClickListener(new CommentPublisherClickListener(activity, item));
        
        return view;
	}

	/**
	 * Returns false for every position, so the list does not treat rows as clickable items.
	 */
	@Override
	public final boolean isEnabled(int position) {

		return false;
	}
}

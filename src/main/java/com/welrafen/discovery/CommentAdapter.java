/*
 * Binds the activity's shared comments list to list rows, each showing an avatar, either a name
 * alone or a name with occupation, a formatted time and the comment text, over a background chosen
 * by row position. Avatars come from the activity's userCache of soft bitmap references. When an
 * entry is absent or cleared, the bitmap is decoded from a file under StoragePaths.picturesDir
 * whose path is derived from the avatar URL, then stored back in the cache. The adapter keeps no
 * copy of the list, so changes to activity.comments show after notifyDataSetChanged.
 */
package com.welrafen.discovery;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.util.StoragePaths;
import com.welrafen.R;
import com.welrafen.model.CommentItem;
import com.welrafen.ImageUtils;
import com.welrafen.util.DateUtils;

import java.lang.ref.SoftReference;

final class CommentAdapter extends BaseAdapter {

	private EventCommentActivity activity;

	private LayoutInflater inflater;
	
	private int imageWidth;
	private int imageHeight;
	
	public CommentAdapter(EventCommentActivity activity) {
		this.inflater = null;
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The cast applies before the division, so this is half of 48 density-scaled pixels:
		// density 3.0 gives 144/2 = 72 px, and density 1.5 gives 72/2 = 36.
		this.imageWidth = (int) (activity.screenDensity * 48)/2;
		this.imageHeight = (int) (activity.screenDensity * 48)/2;
	}

	@Override
	public final int getCount() {
		// Count and items are read straight from activity.comments on every call.
		return activity.comments.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.comments.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Ids are positions, so they shift whenever PostCommentTask or ReplyCommentTask insert a
		// comment at index 0.
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		ViewHolder2 holder;
		// A holder is created and stored as the tag only for a freshly inflated row; a recycled
		// row reuses its tag's holder, so every view below must be set on every bind or the
		// previous comment's values stay visible.
		if (view == null) {
			holder = new ViewHolder2(this);
			view = this.inflater.inflate(
					R.layout.listitem_activity_comment, null);
			holder.rootLayout = (RelativeLayout) view
					.findViewById(R.id.root_layout);
			view.findViewById(R.id.line_view);
			holder.avatarView = (ImageView) view
					.findViewById(R.id.avatar_view);
			holder.nameView = (TextView) view.findViewById(R.id.name_view);
			holder.timeView = (TextView) view.findViewById(R.id.time_view);
			holder.contentView = (TextView) view
					.findViewById(R.id.content_view);
			holder.occupationView = (TextView) view.findViewById(R.id.ilac_occupation_view);
			holder.nameOnlyView = (TextView) view.findViewById(R.id.ilac_name_only_view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder2) view.getTag();
		}

		// With two or more comments, the first, last and inner rows get separate layers; three
		// comments give first, middle and last for positions 0, 1 and 2. A single comment gets the
		// plain item drawable.
		if (activity.comments.size() > 1 && position == 0) {
			holder.rootLayout
					.setBackgroundResource(R.drawable.comment_first_item_layer);
		} else if (activity.comments.size() > 1
				&& position == activity.comments.size() - 1) {
			holder.rootLayout
					.setBackgroundResource(R.drawable.comment_last_item_layer);
		} else if (activity.comments.size() > 1) {
			holder.rootLayout
					.setBackgroundResource(R.drawable.comment_middle_item_layer);
		} else {
			holder.rootLayout
					.setBackgroundResource(R.drawable.drawable_item_comment);
		}

		CommentItem comment = null;
		comment = activity.comments.get(position);
		if (comment.getAvatar() != null && !comment.getAvatar().equals("")) {
			// A miss is any of: no entry, a soft reference the collector has cleared, or a
			// recycled bitmap. Only a miss decodes the file again.
			if (activity.userCache.get(comment.getAvatar()) == null
					|| ((SoftReference) activity.userCache
							.get(comment.getAvatar())).get() == null
					|| ((Bitmap) ((SoftReference) activity.userCache
							.get(comment.getAvatar())).get()).isRecycled()) {
				
				// 去掉主机部分，得到本地缓存文件的相对路径
				String substrAddr = comment.getAvatar();
				if(comment.getAvatar().contains("http://www.app.example")){
					String host = "http://www.app.example";
					substrAddr = comment.getAvatar().substring(comment.getAvatar().indexOf(host) + host.length());
				}else if(comment.getAvatar().contains("://")){
					substrAddr = comment.getAvatar().substring(comment.getAvatar().indexOf("://") + 2);
				}
				String imageSDFile = StoragePaths.picturesDir + substrAddr;
				
				SoftReference<Bitmap> sBitmapRef = ImageUtils.decodeSoftRef(imageSDFile, this.imageWidth, this.imageHeight);
				
				// The reference is cached even when its bitmap is gone; the miss test above then
				// treats it as absent, so the next bind tries the file again.
				activity.userCache.put(comment.getAvatar(), sBitmapRef);
				if (sBitmapRef != null && sBitmapRef.get() != null && !sBitmapRef.get().isRecycled()) {
					holder.avatarView.setImageBitmap(sBitmapRef.get());
				} else
					holder.avatarView
							.setImageDrawable(activity.getResources()
									.getDrawable(R.drawable.default_avatar));
			} else {
				holder.avatarView.setImageBitmap((Bitmap) ((SoftReference) this.activity.userCache
						.get(comment.getAvatar())).get());
			}
		} else {
			holder.avatarView.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.default_avatar));
		}

		holder.timeView.setText(DateUtils.formatTimestamp(comment.getCreateTime(), "yyyy-MM-dd HH:mm"));

		String occup_company = comment.getOccupCompany();
		String occup_position = comment.getOccupPosition();

		// Empty text, a single space and the literal text null are all reduced to empty, so the
		// checks below only test for empty.
		if (occup_company == null || occup_company.equals("") || occup_company.equals(" ") || occup_company.equals("null")) {
			occup_company = "";
		}

		if (occup_position == null || occup_position.equals("") || occup_position.equals(" ") || occup_position.equals("null")) {
			occup_position = "";
		}

		// With neither part present, the name goes to nameOnlyView and the two-line views are
		// blanked. Otherwise the name and occupation fill the two-line views and nameOnlyView is
		// hidden. Both branches set their text views, so a recycled row does not keep old text.
		if (occup_position.equals("") && occup_company.equals("")) {
			holder.nameView.setText("");
			holder.occupationView.setText("");
			holder.nameOnlyView.setText(comment.getName());
			holder.nameOnlyView.setVisibility(View.VISIBLE);
		} else {
			holder.nameView.setText(comment.getName());

			if (occup_position.equals("")) {
				holder.occupationView.setText(occup_company);
			} else if (occup_company.equals("")) {
				holder.occupationView.setText(occup_position);
			} else {
				// Position comes first, then company, joined by one space.
				holder.occupationView.setText(occup_position + " " + occup_company);
			}

			holder.nameOnlyView.setVisibility(View.GONE);
			holder.nameOnlyView.setText("");
		}
		
		if (comment.getReplyStatus().equals("comment"))
			holder.contentView.setText(comment.getContent());
		else if (comment.getReplyStatus().equals("reply")) {
			// A reply reads as a two-character prefix, then the target's name, then a full-width
			// colon and the content. A null or literal null name is reduced to empty.
			String content = "";
			String replyName = comment.getReplyName();
			if (replyName == null || replyName.equals("null")) {
				replyName = "";
			}
			content = "回复" + replyName + "："
					+ comment.getContent();
			SpannableString style = new SpannableString(content);
			ForegroundColorSpan colorSpan_comment = new ForegroundColorSpan(
					this.activity.getResources().getColor(
							R.color.c_6));
			ForegroundColorSpan colorSpan_replyName = new ForegroundColorSpan(
					this.activity.getResources().getColor(R.color.c_12));
			// The content starts with the prefix, so indexBgn is always 2. The second span runs
			// from there to the first full-width colon; with an empty name both ends are 2 and the
			// span is empty.
			style.setSpan(colorSpan_comment, 0, 2, 33);
			int indexBgn = content.indexOf("复") + 1;
			int indexEnd = content.indexOf("：");
			style.setSpan(colorSpan_replyName, indexBgn,
					indexEnd, 33);
			holder.contentView.setText(style);
		}
		// Listeners are rebuilt on every bind so a recycled row acts on its current comment. The
		// row click also receives the position, the comment and user ids, and the name.
		holder.avatarView.setOnClickListener(new UserCardClickListener(activity,
				comment));
		holder.nameView.setOnClickListener(new UserProfileClickListener(activity,
				comment));
		
		holder.rootLayout.setOnClickListener(new CommentClickListener(activity,
				position, comment.getCommentId(), comment.getUserId(), comment.getName()));

		return view;
	}
}

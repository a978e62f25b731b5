/*
 * Binds the activity's comment list to list rows and reads activity.comments on every call, so the
 * rows always follow whatever list the activity holds at that moment. getView inflates
 * comment_item only when no row can be reused, and keeps the child views in a CommentViewHolder
 * stored as the row's tag. Avatars are decoded from the local picture directory at thumbnail size.
 * They are cached in activity.params, keyed by avatar URL, as SoftReferences that the collector
 * may clear. Each bind attaches new click listeners tied to that row's CommentItem.
 */
package com.welrafen.home;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.model.CommentItem;
import com.welrafen.util.StoragePaths;
import com.welrafen.util.DateUtils;

import java.lang.ref.SoftReference;

final class CommentAdapter extends BaseAdapter
{
	private LayoutInflater inflater = null;
	private CommentActivity activity = null;
	private int thumbWidth = 0;
	private int thumbHeight = 0;

	public CommentAdapter(CommentActivity commentActivity)
	{
		this.activity = commentActivity;
		this.inflater = ((LayoutInflater) this.activity
				.getSystemService("layout_inflater"));
		// The thumbnail edge is half of 48 dp in pixels. The int cast happens before the division,
		// so density 1.5 gives (int)72.0 / 2 = 36, and density 2.0 gives 48.
		this.thumbWidth = ((int) (48.0F * this.activity.density) / 2);
		this.thumbHeight = ((int) (48.0F * this.activity.density) / 2);
	}

	@Override
	public final int getCount()
	{
		return activity.comments.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return activity.comments.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final boolean isEnabled(int position)
	{
		// Rows are never selectable as list items. All interaction goes through the listeners that
		// getView sets on the action icon, the name and the comment text.
		return false;
	}

	@Override
	public final android.view.View getView(int position,
			android.view.View convertView, android.view.ViewGroup parent)
	{
		android.view.View contentView = null;
		CommentViewHolder holder;
		// With no row to reuse, one is inflated and its six findViewById lookups are done once and
		// kept in the tag.
		if (convertView == null)
		{
			holder = new CommentViewHolder(this, (byte) 0);
			contentView = this.inflater.inflate(R.layout.comment_item, null);
			holder.avatarView = ((ImageView) contentView
					.findViewById(R.id.img_avatar));
			holder.actionView = ((ImageView) contentView
					.findViewById(R.id.action_icon));
			holder.nameView = ((TextView) contentView
					.findViewById(R.id.tv_name));
			holder.timeView = ((TextView) contentView
					.findViewById(R.id.tv_time));
			holder.contentView = ((TextView) contentView
					.findViewById(R.id.tv_content));
			holder.commentView = ((TextView) contentView
					.findViewById(R.id.tv_comment));
			contentView.setTag(holder);
		} else
		{
			contentView = convertView;
			holder = (CommentViewHolder) contentView.getTag();
		}

		CommentItem item = (CommentItem) activity.comments.get(position);
		if ((item.getAvatar() != null) && (!item.getAvatar().equals("")))
		{
			// The avatar is decoded again when the cache has no entry, when the SoftReference has
			// been cleared, or when the bitmap was recycled. Otherwise the cached bitmap is
			// reused.
			if ((activity.params.get(item.getAvatar()) == null)
					|| (((SoftReference) this.activity.params.get(item.getAvatar()))
							.get() == null)
					|| (((android.graphics.Bitmap) ((SoftReference) this.activity.params
							.get(item.getAvatar())).get()).isRecycled()))
			{
				// Map the avatar URL to its path in the local image cache
				String real_url = null;
				if (item.getAvatar().contains("http://www.app.example"))
				{
					real_url = item.getAvatar().substring(
							22 + item.getAvatar()
									.indexOf("http://www.app.example"),
							item.getAvatar().length());
				} else if (item.getAvatar().contains("://"))
				{
					real_url = item.getAvatar().substring(2 + item.getAvatar().indexOf("://"),
							item.getAvatar().length());
				} else
				{
					real_url = item.getAvatar();
				}
				SoftReference bitmapRef = ImageUtils.decodeSoftRef(
						StoragePaths.picturesDir + real_url, this.thumbWidth,
						this.thumbHeight);
				// The entry is stored even when decoding failed. A null or cleared reference fails
				// the check above, so the next bind of the same avatar tries to decode again.
				this.activity.params.put(item.getAvatar(), bitmapRef);
				if ((bitmapRef == null)
						|| (bitmapRef.get() == null)
						|| (((android.graphics.Bitmap) bitmapRef.get())
								.isRecycled()))
					holder.avatarView.setImageDrawable(this.activity
							.getResources().getDrawable(R.drawable.icon_face));
				else
					holder.avatarView
							.setImageBitmap((android.graphics.Bitmap) bitmapRef
									.get());
			} else
			{
				holder.avatarView
						.setImageBitmap((android.graphics.Bitmap) ((SoftReference) this.activity.params
								.get(item.getAvatar())).get());
			}
		} else
		{
			holder.avatarView.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.icon_face));
		}
		holder.nameView.setText(item.getName());
		holder.contentView.setText(item.getCommentContent());
		// Only the comment and reply statuses set the time line and the quoted text. The colour
		// span runs from 0 to one past the full-width colon, so for Ann：hi it covers Ann：, indices
		// 0 to 4.
		if (item.getReplyStatus().equals("comment"))
		{
			holder.timeView.setText(DateUtils.formatTimestamp(item.getCreateTime(),
					"yyyy-MM-dd HH:mm") + "  发布了评论");
			String text = item.getAuthorName() + "：" + item.getContent();
			SpannableString spannable = new SpannableString(text);
			spannable.setSpan(new ForegroundColorSpan(activity.getResources()
					.getColor(R.color.common_text_yellow)), 0,
					1 + text.indexOf("："),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.commentView.setText(spannable);
		} else if (item.getReplyStatus().equals("reply"))
		{
			holder.timeView.setText(DateUtils.formatTimestamp(item.getCreateTime(),
					"yyyy-MM-dd HH:mm") + "  回复了你的评论");
			String text = item.getReplyName() + "：" + item.getMyContent();
			SpannableString spannable = new SpannableString(text);
			spannable.setSpan(new ForegroundColorSpan(activity.getResources()
					.getColor(R.color.common_text_yellow)), 0,
					1 + text.indexOf("："),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.commentView.setText(spannable);
		}
		// The listeners are created on every bind, so a recycled row acts on the item it currently
		// shows.
		holder.commentView.setOnClickListener(new DynamicDetailsClickListener(
				this.activity, item));
		holder.actionView.setOnClickListener(new GroupOrUserClickListener(
				this.activity, item));
		holder.nameView.setOnClickListener(new UserCardClickListener(
				this.activity, item));
		return contentView;
	}
}

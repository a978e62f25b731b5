/*
 * Adapter that binds each Post to an inflated row and opens DynamicDetailsActivity when a row is
 * tapped. getView fills the name, formatted release time, text and counts, and takes the avatar
 * through a SoftReference cache keyed by avatar path. It also attaches a fresh click listener.
 * groupId and comeFrom are set after construction and read only at tap time, so later setter calls
 * affect later taps. The SessionInfo and the two forbidden strings given to the constructor are
 * dropped.
 */
package com.welrafen.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.lib.util.ImageUtils;
import com.welrafen.R;
import com.welrafen.data2.GroupInfo;
import com.welrafen.home.DynamicDetailsActivity;
import com.welrafen.model.SessionInfo;
import com.welrafen.model2.Post;
import com.welrafen.playplus.DateUtils;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The group tab's list of posts (model2.Post): publisher, time, text and counts. A row opens the
 * post's details with its comment right. Avatars are read from the pictures directory, where the
 * group tab's loaders download them. The user and the two forbidden flags the group tab passes
 * are not needed here: each post carries its own comment right.
 */
public class GroupActivityAdapter extends BaseAdapter {
	private Context context = null;
	private ArrayList items = null;
	private String groupId = null;
	private String comeFrom = null;
	private LayoutInflater inflater = null;
	/**
	 * Entries are never removed; the garbage collector may clear their bitmaps, which loadAvatar
	 * then decodes again.
	 */
	private HashMap<String, SoftReference<Bitmap>> avatarCache = new HashMap<String, SoftReference<Bitmap>>();
	private int avatarSize = 0;

	public GroupActivityAdapter(Context context, ArrayList items, SessionInfo currentUser,
			String forbiddenComment, String forbiddenUserCard) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		// 40 dp converted to pixels, e.g. 40 × 3.0 = 120 px at density 3; also the decode size.
		this.avatarSize = Math.round(40 * context.getResources().getDisplayMetrics().density);
	}

	public final void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public final void setComeFrom(String comeFrom) {
		this.comeFrom = comeFrom;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when none is offered for reuse; every field below is
		// overwritten, so no text from the previous post remains.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.group_post_item, parent, false);
		}
		// items must hold Post objects, or this cast throws ClassCastException.
		final Post post = (Post) items.get(position);
		ImageView avatarView = (ImageView) convertView.findViewById(R.id.group_post_avatar);
		TextView nameView = (TextView) convertView.findViewById(R.id.group_post_name);
		TextView timeView = (TextView) convertView.findViewById(R.id.group_post_time);
		TextView contentView = (TextView) convertView.findViewById(R.id.group_post_content);
		TextView countsView = (TextView) convertView.findViewById(R.id.group_post_counts);

		nameView.setText(post.getName());
		timeView.setText(DateUtils.formatUnixTime(post.getReleaseTime(), "yyyy-MM-dd HH:mm"));
		// A news post shows its title; any other post its own text.
		String text = post.getContent();
		// A title that is null, empty or the text "null" keeps the post's own content.
		if (post.getNewsTitle() != null && !post.getNewsTitle().equals("") && !post.getNewsTitle().equals("null")) {
			text = post.getNewsTitle();
		}
		contentView.setText(text);
		// Missing counts print as 0 through count(); e.g. null comments and favours "5" show
		// comments 0 and likes 5.
		countsView.setText("评论 " + count(post.getCommentCounts()) + "  赞 " + count(post.getFavourCounts()));

		// Any null from loadAvatar shows the default drawable, clearing the avatar a reused row
		// still displayed.
		Bitmap avatar = loadAvatar(post.getAvatar());
		if (avatar != null) {
			avatarView.setImageBitmap(avatar);
		} else {
			avatarView.setImageResource(R.drawable.avatar_default);
		}

		// A new listener per bind captures this row's post, so a reused view opens the post it
		// currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDetails(post);
			}
		});
		return convertView;
	}

	/**
	 * Null, empty and the text "null" all become "0"; any other string passes through unchanged,
	 * even a non-numeric one.
	 */
	private static String count(String value) {
		return value == null || value.equals("") || value.equals("null") ? "0" : value;
	}

	// The cached bitmap is used while its reference holds; otherwise the downloaded file is
	// decoded again. null when the file is not there yet.
	private Bitmap loadAvatar(String url) {
		// The same three no-value forms as in count() mean no avatar, with no lookup or decode.
		if (url == null || url.equals("") || url.equals("null")) {
			return null;
		}
		SoftReference<Bitmap> ref = avatarCache.get(url);
		// A recycled bitmap is treated like a cleared one and decoded again, so a recycled bitmap
		// never reaches an ImageView.
		if (ref == null || ref.get() == null || ref.get().isRecycled()) {
			ref = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + url, avatarSize, avatarSize);
			// Failed decodes are not cached, so a file that arrives later is picked up on the next
			// bind; a success replaces the stale entry for that path.
			if (ref == null || ref.get() == null) {
				return null;
			}
			avatarCache.put(url, ref);
		}
		return ref.get();
	}

	// The details screen gets the same extras the group dynamics list sends, and the group this
	// list belongs to.
	private void openDetails(Post post) {
		Intent intent = new Intent();
		intent.putExtra("id", post.getId());
		intent.putExtra("favour", post.getFavour());
		intent.putExtra("other_id", post.getUserId());
		intent.putExtra("collected", post.getCollected());
		GroupInfo rights = post.getCommentRights();
		// Posts without comment rights send none of the three right extras.
		if (rights != null) {
			intent.putExtra("right", rights.getTitle());
			intent.putExtra("right_msg", rights.getSubtitle());
			intent.putExtra("group_list", rights.getItems());
		}
		intent.putExtra("user_type", post.getUserType());
		intent.putExtra("user_name", post.getName());
		intent.putExtra("publisher_avatar", post.getAvatar());
		intent.putExtra("publisher_name", post.getName());
		intent.putExtra("publish_type", post.getType());
		intent.putExtra("publish_title", post.getNewsTitle());
		intent.putExtra("publish_summary", post.getNewsSummary());
		intent.putExtra("publish_content", post.getContent());
		// These stay null if the setters were never called, and are then sent as null extras.
		intent.putExtra("current_group_id", groupId);
		intent.putExtra("come_from", comeFrom);
		intent.setClass(context, DynamicDetailsActivity.class);
		// Starting a screen from a context that is not an Activity needs a new task on Android, so
		// the flag is added only then.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}

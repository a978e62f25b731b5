/*
 * Binds each reply in the fragment's items list to a list row showing the name, meeting time,
 * address and count, a status panel chosen from the status code, and an avatar. A row is inflated
 * only when no view is offered for reuse, and its child views are kept in a DakaReplyViewHolder
 * stored as the view's tag, so later calls only rebind data. Avatars are decoded from the pictures
 * directory and kept as soft references in the fragment's bitmapCache, keyed by photo path. Each
 * row's action button gets a new DakaReplyOnClickListener holding that row's position and reply.
 */
package com.welrafen.me;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.model.DakaReplyItem;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;

final class DakaReplyAdapter extends BaseAdapter {

	/**
	 * Owner of the shared state: items, itemWidth and itemHeight, bitmapCache and the activity all
	 * come from it, and the click listeners reach the fragment through this field.
	 */
	DakaReplyFragment fragment;
	
	public DakaReplyAdapter(DakaReplyFragment fragment) {
		
		this.fragment = fragment;
		
	}

	public final int getCount() {
		// Count and items are read from the fragment's list at call time, so the adapter holds no
		// copy of its own.
		return fragment.items.size();
	}

	public final Object getItem(int position) {
		return fragment.items.get(position);
	}

	public final long getItemId(int position) {
		// The position doubles as the id, so ids do not follow an item if the list order changes.
		return position;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	public final View getView(final int position, View convertView,
			ViewGroup parent) {
		DakaReplyViewHolder holder;
		// Read before the reuse check because every binding step below uses it.
		final DakaReplyItem reply = (DakaReplyItem) fragment.items.get(position);

		// Only new rows pay for inflation and view lookups; reused rows get their holder back from
		// the tag in the else branch.
		if (convertView == null) {
			holder = new DakaReplyViewHolder(this);
			LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
			convertView = inflater.inflate(
					R.layout.simple_list_item_reply, null);

			holder.titleView = (TextView) convertView
					.findViewById(R.id.name_view);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.time_view);
			holder.countView = (TextView) convertView
					.findViewById(R.id.user_number);
			holder.addressView = (TextView) convertView
					.findViewById(R.id.address_view);
			holder.avatarView = (ImageView) convertView
					.findViewById(R.id.avatar_view);
			holder.badgeView = (ImageView) convertView
					.findViewById(R.id.badge_view);
			holder.statusView = (TextView) convertView
					.findViewById(R.id.status_view);
			holder.statusLayout = (RelativeLayout) convertView
					.findViewById(R.id.status_layout);
			holder.actionButton = (Button) convertView
					.findViewById(R.id.action_button);
			holder.expiredView = (TextView) convertView
					.findViewById(R.id.expired_view);

			// 动态重置图片位置
			holder.avatarView.getLayoutParams().width = fragment.itemWidth;
			holder.avatarView.getLayoutParams().height = fragment.itemHeight;
			// The badge is sized like the avatar, both from the fragment's itemWidth and
			// itemHeight.
			holder.badgeView.getLayoutParams().width = fragment.itemWidth;
			holder.badgeView.getLayoutParams().height = fragment.itemHeight;

			// The else branch casts this tag back, so it must be set before the view can be
			// reused.
			convertView.setTag(holder);
		} else {
			holder = (DakaReplyViewHolder) convertView.getTag();
		}

		holder.statusView.setText(reply.getKaName() + "同意与我见面");
		holder.titleView.setText(reply.getKaName());
		// The meet time is stored in seconds; appending "000" turns it into milliseconds as a
		// string, e.g. "90" becomes "90000".
		holder.timeView.setText(ImageUtils.formatDateMillis(reply.getMeetTime()
				+ "000", "yyyy-MM-dd HH:mm"));
		holder.addressView.setText(reply.getMeetAddress());
		holder.countView.setText(reply.getSureNum());

		// Status "0" means unhandled and is then split on whether the meet time in milliseconds is
		// already past; Long.parseLong throws NumberFormatException if that time is not numeric. A
		// status outside "0", "1" and "2" leaves the panel, button and label as the reused row had
		// them.
		if ("0".equals(reply.getStatus())) {
			// 状态一：未处理
			// 先检查是否已经是过期的
			if (System.currentTimeMillis() > Long.parseLong(reply
					.getMeetTime() + "000")) {
				// 已经过期了
				holder.statusLayout.setBackgroundResource(R.drawable.pending);
				holder.actionButton.setVisibility(View.GONE);
				holder.expiredView.setText("已过期");
				holder.expiredView.setVisibility(View.VISIBLE);
			} else {
				// 还没有过期
				holder.statusLayout
				.setBackgroundResource(R.drawable.pending_unexpired);
				// Both the label and the button are set in every branch because rows are reused;
				// leaving one out would show another row's state.
				holder.expiredView.setVisibility(View.GONE);
				holder.actionButton.setVisibility(View.VISIBLE);
			}
			
			
		} else if ("1".equals(reply.getStatus())) {
			// 状态二：已应邀
			holder.statusLayout.setBackgroundResource(R.drawable.pending);
			holder.actionButton.setVisibility(View.GONE);
			holder.expiredView.setText("已应邀");
			holder.expiredView.setVisibility(View.VISIBLE);
		} else if ("2".equals(reply.getStatus())) {
			// 状态三：已失约
			holder.statusLayout.setBackgroundResource(R.drawable.pending);
			holder.actionButton.setVisibility(View.GONE);
			holder.expiredView.setText("已失约");
			holder.expiredView.setVisibility(View.VISIBLE);
		}

		// A null, empty or literal "null" photo path falls back to the default drawable without
		// touching the cache.
		String avatarUrl = reply.getKaPhoto();
		// 头像显示
		if (avatarUrl == null || avatarUrl.equals("")
				|| avatarUrl.equals("null")) {
			holder.avatarView.setImageDrawable(fragment.getResources().getDrawable(
					R.drawable.background_default));
		} else {
			// A cache miss is any of three cases, no entry, a cleared soft reference or a recycled
			// bitmap, and each of them forces a fresh decode.
			if (fragment.bitmapCache.get(avatarUrl) == null
					|| ((SoftReference) fragment.bitmapCache.get(avatarUrl)).get() == null
					|| ((Bitmap) ((SoftReference) fragment.bitmapCache.get(avatarUrl)).get()).isRecycled()) {
				// The target size comes from ImageUtils.fitSize480 applied to the row's avatar
				// size; its first two results are passed to the decoder as width and height.
				int re[] = ImageUtils.fitSize480(fragment.itemWidth, fragment.itemHeight);
				SoftReference bitmapRef = ImageUtils.decodeScaledSoftRef(
						StoragePaths.picturesDir + avatarUrl, re[0], re[1], 20, 9);
				// The reference is stored even when decoding failed, so on the next bind the entry
				// reads as empty and the decode is tried again.
				fragment.bitmapCache.put(avatarUrl, bitmapRef);

				if (bitmapRef == null || bitmapRef.get() == null
						|| ((Bitmap) bitmapRef.get()).isRecycled()) {
					holder.avatarView.setImageDrawable(fragment.getResources()
							.getDrawable(
									R.drawable.background_default));
				} else {
					holder.avatarView.setImageBitmap((Bitmap) bitmapRef.get());
				}
			} else {
				holder.avatarView.setImageBitmap((Bitmap) ((SoftReference) fragment.bitmapCache.get(avatarUrl)).get());
			}
		}

		// A new listener is set on every bind, so a reused button acts on this row's position and
		// reply, not the ones it was first built for.
		holder.actionButton.setOnClickListener(new DakaReplyOnClickListener(this, position, reply));


		return convertView;
	}
}

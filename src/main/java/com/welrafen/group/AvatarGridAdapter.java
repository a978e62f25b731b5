/*
 * Fills the member avatar grid from the activity's memberList, taking each image from the shared
 * memberMap of soft-referenced bitmaps. getView reuses rows through AvatarViewHolder. It uses a
 * cached bitmap while that bitmap is still alive and not recycled. Otherwise it decodes the file
 * under the pictures directory on the calling thread and stores the result back in memberMap.
 * Entries that the activity's handler puts in memberMap under the same member string are used on
 * the next redraw.
 */
package com.welrafen.group;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;

/**
 * 列表数据
 */
final class AvatarGridAdapter extends BaseAdapter {

	/**
	 * 持有主Activity对象
	 */
	private GroupInfoActivity activity = null;
	/**
	 * Obtained once from the activity in the constructor and reused for every row that is
	 * inflated.
	 */
	private LayoutInflater inflater = null;

	public AvatarGridAdapter(GroupInfoActivity activity) {
		super();
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 返回列表总项目
	 */
	@Override
	public final int getCount() {
		return activity.memberList.size();
	}

	@Override
	public final boolean isEnabled(int position) {
		// No row responds to taps or selection.
		return false;
	}

	@Override
	public final Object getItem(int position) {
		return activity.memberList.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * 产生各个项的View对象，继承此方法来自定义列表页的内容
	 */
	@Override
	public final View getView(int position, View convertView,
			ViewGroup parentView) {
		AvatarViewHolder holder;
		// Only a new row needs inflating and an ImageView lookup; a recycled row already carries
		// its holder in the tag.
		if (convertView == null) {
			holder = new AvatarViewHolder();
			convertView = inflater.inflate(R.layout.item_member,
					null);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.member_image);
			convertView.setTag(holder);
		} else {
			holder = (AvatarViewHolder) convertView.getTag();
		}
		String item = (String) activity.memberList.get(position);
		String url = item;
		if (item != null && item.contains("://")) {
			url = item.substring(item.indexOf("://") + 2);
		}
		if (item == null || item.equals("")) {
			holder.avatar.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.ic_default));
		} else {
			// The cache is used only when the key has a reference, that reference still holds a
			// bitmap, and the bitmap is not recycled.
			if (activity.memberMap.get(item) != null
					&& ((SoftReference) activity.memberMap.get(item)).get() != null
					&& !((Bitmap) ((SoftReference) activity.memberMap.get(item)).get())
							.isRecycled()) {
				holder.avatar.setImageBitmap(((Bitmap) ((SoftReference) activity.memberMap
						.get(item)).get()));
			} else {
				SoftReference bitmapRef1 = ImageUtils.decodeSoftRef(
						StoragePaths.picturesDir + url,
						activity.avatarWidth, activity.avatarHeight);
				// The reference is stored even when it is null; a null entry fails the check
				// above, so the next redraw decodes the file again.
				activity.memberMap.put(item, bitmapRef1);
				if (bitmapRef1 != null && bitmapRef1.get() != null && !((Bitmap) bitmapRef1.get()).isRecycled()) {
					holder.avatar.setImageBitmap(((Bitmap) bitmapRef1.get()));
				}
				else{
					holder.avatar.setImageDrawable(activity.getResources().getDrawable(
							R.drawable.ic_default));
				}
			}
		}
		return convertView;
	}
}

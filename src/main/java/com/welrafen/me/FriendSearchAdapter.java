/*
 * Adapts AddFriendActivity.friendList to a ListView of search results and reads that list live on
 * every call, so a replaced list shows after notifyDataSetChanged or with a new adapter. Each row
 * is inflated once, and its child views are kept in a ViewHolder7 tag for reuse. Avatars are
 * looked up by URL in the activity's avatarCache, decoded from the local pictures directory on a
 * miss, and fall back to a default drawable. Row clicks go through OtherCardClickListener, and the
 * add button uses AddFriendClickListener.
 */
package com.welrafen.me;

import android.content.Context;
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
import com.welrafen.model.MemberInfo;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;

final class FriendSearchAdapter extends BaseAdapter {

	private AddFriendActivity activity = null;
	private LayoutInflater inflater = null;
	private int avatarWidth;
	private int avatarHeight;

	/** 初始化 */
	public FriendSearchAdapter(AddFriendActivity activity) {
		this.activity = activity;
		this.inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Avatar size in pixels is 60 scaled by density, capped at 90 above density 1.5: density
		// 1.0 gives 60, 1.5 gives 90 and 3.0 gives 90.
		if (activity.density > 1.5f) {
			avatarWidth = 90;
		}
		else {
			avatarWidth = (int) (60.0f * activity.density);
		}
		
		if (activity.density > 1.5f) {
			avatarHeight = 90;
		}
		else {
			avatarHeight = (int) (60.0f * activity.density);
		}
	}

	/** 获取列表项个数 */
	@Override
	public int getCount() {
		return activity.friendList.size();
	}

	/** 获得指定位置的列表项 */
	@Override
	public Object getItem(int postion) {
		return activity.friendList.get(postion);
	}

	/** 获得指定列表项的编号 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 获得某一位置的数据视图 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder7 holder;

		// A recycled row already carries its ViewHolder7 tag, so findViewById runs only when a row
		// is first inflated.
		if (convertView == null) {
			holder = new ViewHolder7();
			view = inflater.inflate(R.layout.contact_item_layout, null);
			holder.container = (RelativeLayout) view
					.findViewById(R.id.contact_container);
			holder.avatarView = (ImageView) view.findViewById(R.id.avatar);
			holder.friendLabel = (TextView) view.findViewById(R.id.friend_label);
			holder.nameText = (TextView) view.findViewById(R.id.name);
			holder.companyText = (TextView) view.findViewById(R.id.company);
			holder.addButton = (Button) view.findViewById(R.id.add_btn);
			view.setTag(holder);
		}
		else {
			view = convertView;
			holder = (ViewHolder7) view.getTag();
		}

		// Backgrounds give a grouped look: with three results, rows 0, 1 and 2 get the top, middle
		// and bottom drawables, and a single result gets the mid-bottom drawable.
		if (activity.friendList.size() > 1 && position == 0)
		{
			holder.container.setBackgroundResource(
					R.drawable.list_group_item_background_top1);
		}
		else if (activity.friendList.size() > 1
				&& position == (activity.friendList.size() - 1))
		{
			holder.container.setBackgroundResource(
					R.drawable.list_group_item_background_bottom1);
		}
		else if (activity.friendList.size() > 1)
		{
			holder.container.setBackgroundResource(
					R.drawable.list_group_item_background_middle1);
		}
		else
		{
			holder.container.setBackgroundResource(
					R.drawable.list_group_item_background_mid_bottom1);
		}
		MemberInfo friendEntry = activity.friendList.get(position);
		
		String url = friendEntry.getAvatar();
		String wxUrl = friendEntry.getWxAvatar();
		// An empty avatar or the fixed default path counts as no avatar, and the second avatar URL
		// is used instead; with neither, the default drawable is shown. SearchTask applies the
		// same rule when it queues downloads.
		if (url == null || url.equals("")
				|| url.equals("/static/img/app/default_a.png")) {
			
			if (wxUrl != null && !wxUrl.equals("")) {
				url = wxUrl;
			}
			else {
				url = null;
			}
		}
		if (url != null && !url.equals("")) {
			
			// A cache miss, a cleared soft reference or a recycled bitmap each force a fresh
			// decode.
			if (activity.avatarCache.get(url) == null
					|| activity.avatarCache.get(url).get() == null
					|| activity.avatarCache.get(url).get().isRecycled())
			{
				String imageUrl;
				if (url.contains("://")) {
					imageUrl = url.substring(url.indexOf("://") + 2);
				}
				else {
					imageUrl = url;
				}
				SoftReference<Bitmap> ref = 
						ImageUtils.decodeSoftRef(StoragePaths.picturesDir + imageUrl,
								avatarWidth, avatarHeight);
				// The reference is cached even when decoding failed. A null or empty entry fails
				// the check above, so a later getView tries the file again, for example after the
				// download has finished.
				activity.avatarCache.put(url, ref);
				if (ref == null || ref.get() == null || ref.get().isRecycled())
				{
					holder.avatarView.setImageDrawable(activity.getResources().getDrawable(
							R.drawable.avatar_default2));
				}
				else {
					holder.avatarView.setImageBitmap(ref.get());
				}
			}
			else
			{
				holder.avatarView.setImageBitmap(activity.avatarCache.get(url).get());
			}
		}
		else {
			holder.avatarView.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.avatar_default2));
		}
		holder.nameText.setText(friendEntry.getName());
		holder.companyText.setText(friendEntry.getCompany());
		
		// Only the exact string "Y" marks an existing friend; any other value, or null, shows the
		// add button instead.
		if (friendEntry.getIsFriend() != null
				&& friendEntry.getIsFriend().equals("Y")) {
			holder.friendLabel.setVisibility(View.VISIBLE);
			holder.addButton.setVisibility(View.GONE);
		}
		else {
			holder.friendLabel.setVisibility(View.GONE);
			holder.addButton.setVisibility(View.VISIBLE);
		}
		
		// Listeners are rebuilt on every call, so a reused row never keeps the previous item's
		// member.
		holder.container.setOnClickListener(new OtherCardClickListener(activity,
				friendEntry.getId()));
		
		holder.addButton.setOnClickListener(new AddFriendClickListener(activity,
				friendEntry));
		
		return view;
	}
}

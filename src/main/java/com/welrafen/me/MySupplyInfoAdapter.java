/*
 * Binds each SupplyInfo in the activity's shared items list to a recycled row of the user's supply
 * list. getView reuses row widgets through a holder stored as the view's tag. It loads the avatar
 * from the activity's soft-reference bitmap cache or decodes it from local storage, fills in text,
 * counts and icons, and attaches new click listeners that carry the row's record. The adapter
 * keeps no copy of the data: count and items are read from activity.items on every call. The
 * refresh and load-more tasks therefore change that list and then call notifyDataSetChanged or
 * install a new adapter.
 */
package com.welrafen.me;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.lib.util.ImageUtils;
import com.welrafen.R;
import com.welrafen.HttpUtil;
import com.welrafen.definedview.UnscrollableGridView;
import com.welrafen.model.SupplyInfo;
import com.welrafen.util.DateUtils;
import com.welrafen.util.StoragePaths;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

final class MySupplyInfoAdapter extends BaseAdapter {
	private MySupplyInfoActivity activity = null;
	private LayoutInflater inflater = null;
	/**
	 * Overwritten on every getView, so these two fields hold only the most recently bound row's
	 * values.
	 */
	private SupplyInfoImageAdapter gridAdapter = null;
	private ArrayList pictures = null;
	private int imageWidth, imageHeight;

	public MySupplyInfoAdapter(MySupplyInfoActivity activity) {
		this.activity = activity;
		this.inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Avatar decode size is half of 48dp in pixels, truncated before halving. Density 2.0
		// gives 96/2 = 48. Density 1.33 gives (int)63.84 = 63, then 63/2 = 31.
		this.imageWidth = (int)(48 * this.activity.density) / 2;
		this.imageHeight = (int)(48 * this.activity.density) / 2;
	}

	public final int getCount() {
		return this.activity.items.size();
	}

	public final Object getItem(int position) {
		return this.activity.items.get(position);
	}

	public final long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list is replaced or reordered.
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		SupplyItemHolder itemViewHolder = null;
		// First use of a row view: look up every child once and keep the results in a holder tag.
		// Recycled views skip these lookups.
		if (convertView == null) {
			itemViewHolder = new SupplyItemHolder();

			convertView = this.inflater.inflate(R.layout.supply_information_item, null);
			itemViewHolder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.dynamic_information_item_layout);
			itemViewHolder.avatar =(ImageView)convertView.findViewById(R.id.dynamic_information_item_avatar);
			itemViewHolder.userPhoto =(ImageView)convertView.findViewById(R.id.dynamic_information_item_user_photo);
			itemViewHolder.nameText =(TextView)convertView.findViewById(R.id.dynamic_information_item_name_text);
			itemViewHolder.timeText =(TextView)convertView.findViewById(R.id.dynamic_information_item_time_text);
			itemViewHolder.descText =(TextView)convertView.findViewById(R.id.dynamic_information_item_desc_text);
			itemViewHolder.picGrid =(UnscrollableGridView)convertView.findViewById(R.id.dynamic_information_item_picture_grid);
			itemViewHolder.labelText =(TextView)convertView.findViewById(R.id.dynamic_information_item_label_text);
			itemViewHolder.commentLayout =(FrameLayout)convertView.findViewById(R.id.dynamic_information_item_comment_layout);
			itemViewHolder.favourLayout =(FrameLayout)convertView.findViewById(R.id.dynamic_information_item_digg_layout);
			itemViewHolder.commentCountText =(TextView)convertView.findViewById(R.id.dynamic_information_item_comment_count_text);
			itemViewHolder.favourCountText =(TextView)convertView.findViewById(R.id.dynamic_information_item_digg_count_text);
			itemViewHolder.contactLayout =(FrameLayout)convertView.findViewById(R.id.dynamic_information_item_favorite_layout);
			itemViewHolder.contactAuthText =(TextView)convertView.findViewById(R.id.dynamic_information_item_contact_auth_text);

			convertView.setTag(itemViewHolder);
		} else {
			itemViewHolder = (SupplyItemHolder)convertView.getTag();
		}

		SupplyInfo dynamicInfo = this.activity.items.get(position);

		//顯示用戶頭象
		if (dynamicInfo.getAvatar()!=null && !dynamicInfo.getAvatar().equals("") && !dynamicInfo.getAvatar().equals("null")) {
			// A cache hit needs three checks: an entry exists, the garbage collector has not
			// cleared the soft reference, and the bitmap has not been recycled.
			if (this.activity.cache.get(dynamicInfo.getAvatar()) != null && this.activity.cache.get(dynamicInfo.getAvatar()).get() != null && !this.activity.cache.get(dynamicInfo.getAvatar()).get().isRecycled()) {
				itemViewHolder.avatar.setImageBitmap(this.activity.cache.get(dynamicInfo.getAvatar()).get());
			} else {
				// On a miss, decode from the local pictures directory at the computed size and
				// store whatever comes back under the avatar path. The default image is used if no
				// usable bitmap resulted.
				SoftReference<Bitmap> bitmapRef = ImageUtils.decodeCenterCroppedPadded(StoragePaths.picturesDir + dynamicInfo.getAvatar(), this.imageWidth, this.imageHeight);
				this.activity.cache.put(dynamicInfo.getAvatar(), bitmapRef);
				if (bitmapRef != null && bitmapRef.get() != null && !bitmapRef.get().isRecycled()) {
					itemViewHolder.avatar.setImageBitmap(bitmapRef.get());
				} else {
					itemViewHolder.avatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_avatar_48));
				}
			}
		} else {
			itemViewHolder.avatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_avatar_48));
		}

		//顯示用戶名
		itemViewHolder.nameText.setText(dynamicInfo.getName());
		//顯示發表時間
		itemViewHolder.timeText.setText(DateUtils.formatTimestamp(dynamicInfo.getCreateTime(),"yyyy-MM-dd HH:mm") + " " + "发布了供应信息");
		//顯示發表內容
		if(dynamicInfo.getContent()!=null && !dynamicInfo.getContent().equals("null")&& !dynamicInfo.getContent().equals("")){
			itemViewHolder.descText.setText(dynamicInfo.getContent());
			itemViewHolder.descText.setVisibility(View.VISIBLE);
		} else {
			itemViewHolder.descText.setVisibility(View.GONE);
			itemViewHolder.descText.setText("");
		}

		//顯示發表的圖片
		this.pictures = dynamicInfo.getPictures();
		// An adapter is set in both branches so a recycled row's grid never keeps the previous
		// record's pictures, even while the grid is hidden.
		if (this.pictures.size() > 0) {
			this.gridAdapter = new SupplyInfoImageAdapter(this.activity, this.pictures);
			itemViewHolder.picGrid.setAdapter(this.gridAdapter);
			itemViewHolder.picGrid.setVisibility(View.VISIBLE);
		} else {
			itemViewHolder.picGrid.setVisibility(View.GONE);
			this.gridAdapter = new SupplyInfoImageAdapter(this.activity, this.pictures);
			itemViewHolder.picGrid.setAdapter(this.gridAdapter);
		}

		//顯示發表呢標簽
		if(dynamicInfo.getLabel()!=null && !dynamicInfo.getLabel().equals("null")&& !dynamicInfo.getLabel().equals("")){
			itemViewHolder.labelText.setText(dynamicInfo.getLabel());
			itemViewHolder.labelText.setVisibility(View.VISIBLE);
		} else {
			itemViewHolder.labelText.setVisibility(View.GONE);
			itemViewHolder.labelText.setText("");
		}

		// A count of 0 shows the label string in place of the number. For example, 0 comments
		// shows the comment label, while 5 shows "5".
		long commentCount = HttpUtil.parseLongSafe(dynamicInfo.getCommentCounts()), favourCount = HttpUtil.parseLongSafe(dynamicInfo.getFavourCount());
		itemViewHolder.commentCountText.setText(commentCount == 0 ? this.activity.getResources().getString(R.string.comment_label) : ("" + commentCount));
		itemViewHolder.favourCountText.setText(favourCount == 0 ? this.activity.getResources().getString(R.string.digg_label) : ("" + favourCount));

		// Only the exact value "Y" marks the record as liked; null or any other value shows the
		// gray icon.
		if (dynamicInfo.getFavour() != null && dynamicInfo.getFavour().equals("Y")) {
			Drawable drawable = activity.getResources().getDrawable(R.drawable.digg_selected_16);
			// setCompoundDrawables draws nothing without bounds, so each drawable is first sized
			// to its minimum size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			itemViewHolder.favourCountText.setCompoundDrawables(drawable, null, null, null);
		} else {
			Drawable drawable = activity.getResources().getDrawable(R.drawable.digg_gray_16);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			itemViewHolder.favourCountText.setCompoundDrawables(drawable, null, null, null);
		}

		// The phone icon on the contact-auth text is chosen by the collected value, and "Y"
		// selects auth_phone.
		if (dynamicInfo.getCollected() != null && dynamicInfo.getCollected().equals("Y")) {
			Drawable drawable = activity.getResources().getDrawable(R.drawable.auth_phone);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			itemViewHolder.contactAuthText.setCompoundDrawables(drawable, null, null, null);
		} else {
			Drawable drawable = activity.getResources().getDrawable(R.drawable.unauth_phone);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			itemViewHolder.contactAuthText.setCompoundDrawables(drawable, null, null, null);
		}

		// Listeners are rebuilt on every bind so a recycled row acts on its current record and
		// user id, not the one it showed before.
		itemViewHolder.itemLayout.setOnClickListener(new OpenSupplyDetailListener(this.activity, dynamicInfo));
		itemViewHolder.userPhoto.setOnClickListener(new OpenBusinessCardListener3(this.activity, dynamicInfo.getUserId()));
		itemViewHolder.nameText.setOnClickListener(new OpenBusinessCardListener3(this.activity, dynamicInfo.getUserId()));
		itemViewHolder.commentLayout.setOnClickListener(new ShowInputClickListener(this.activity, dynamicInfo));
		itemViewHolder.favourLayout.setOnClickListener(new LikeClickListener2(this.activity, dynamicInfo));
		itemViewHolder.contactLayout.setOnClickListener(new FavoriteClickListener(this.activity, dynamicInfo));

		return convertView;
	}

	/**
	 * Every row reports itself disabled, so the list's own item click and selection never fire.
	 * Clicks reach only the child listeners set in getView.
	 */
	public final boolean isEnabled(int position) {
		return false;
	}
}

/*
 * Binds the fragment's requestList to rows of fragment_myrequest_row: each row shows the name, an
 * optional date and the request photo, and opens that request's detail on click. Photos come from
 * local files under StoragePaths.picturesDir and are kept in the fragment's imageCache as soft
 * references keyed by URL, so a redraw reuses a decoded bitmap until it is collected or recycled.
 */
package com.welrafen.me;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.util.StoragePaths;
import com.welrafen.model.DakaReplyItem;

import java.lang.ref.SoftReference;

/**
 * 我的请求列表适配器
 *
 */
final class RequestListAdapter extends BaseAdapter {

	MyRequestFragment fragment;
	public RequestListAdapter(MyRequestFragment fragment) {
		this.fragment = fragment;
		float density = fragment.density;
		int screenWidth = fragment.screenWidth;
		float scale = fragment.density;
	}

	@Override
	public final int getCount() {
		// The list is read live on each call, so callers must call notifyDataSetChanged after
		// changing requestList.
		return this.fragment.requestList.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.fragment.requestList.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Positions double as ids, so an id is not stable across list changes.
		return position;
	}

	@Override
	public final View getView(final int position, View convertView,ViewGroup parent) {
		ViewHolder5 holder = null;
		final DakaReplyItem item = this.fragment.requestList.get(position);
		
		// Views are inflated once per recycled row; the holder keeps the child views and their
		// photo sizes so later binds skip findViewById.
		if(convertView == null){
			holder = new ViewHolder5(this);
			convertView = LayoutInflater.from(this.fragment.getActivity()).
					inflate(R.layout.fragment_myrequest_row, null);
			holder.nameView = (TextView)convertView.findViewById(R.id.name);
			holder.photoView = (ImageView)convertView.findViewById(R.id.photo);
			holder.avatarView = (ImageView)convertView.findViewById(R.id.avatar);
			holder.timeView = (TextView)convertView.findViewById(R.id.time);
			holder.clickArea = (LinearLayout)convertView.findViewById(R.id.clickArea);
			convertView.findViewById(R.id.iv_notice);
			holder.photoView.getLayoutParams().width = fragment.photoWidth;
			holder.photoView.getLayoutParams().height = fragment.photoHeight;
			holder.avatarView.getLayoutParams().width = fragment.photoWidth;
			holder.avatarView.getLayoutParams().height = fragment.photoHeight;
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder5)convertView.getTag();
		}
		
		
		holder.nameView.setText(item.getKaName());
		// Rows without an update time hide the date view, since a recycled row may still show an
		// old date.
		if(item.getUpdateTime() != null){
			holder.timeView.setVisibility(View.VISIBLE);
			holder.timeView.setText(ImageUtils.formatDateMillis(item.getUpdateTime()+"000", "yyyy-MM-dd"));
		}else{
			holder.timeView.setVisibility(View.GONE);
		}
		
		String url = this.fragment.requestList.get(position).getKaPhoto();	
		if(url != null && !url.equals("") && !url.equals("null")){
			// A cache hit needs an entry, a live referent and an unrecycled bitmap.
			if(this.fragment.imageCache.get(url) != null
					&& this.fragment.imageCache.get(url).get() != null
					&& !this.fragment.imageCache.get(url).get().isRecycled()){
				holder.photoView.setImageBitmap(this.fragment.imageCache.get(url).get());
			}else{
				int[] scaledSize = ImageUtils.fitSize480(this.fragment.photoWidth, this.fragment.photoHeight);
				SoftReference<Bitmap> bmpRef = ImageUtils.decodeScaledSoftRef(StoragePaths.picturesDir + url,
						scaledSize[0], scaledSize[1], 20, 9);
				// The decode result is cached even when null or empty, and the next bind of that
				// URL then decodes again.
				this.fragment.imageCache.put(url, bmpRef);
				
				if(bmpRef != null && bmpRef.get() != null && !bmpRef.get().isRecycled()){
					holder.photoView.setImageBitmap(bmpRef.get());
				}else{
					holder.photoView.setImageDrawable(this.fragment.getResources().getDrawable(R.drawable.no_usercard));
				}
			}
		}else{
			holder.photoView.setImageDrawable(this.fragment.getResources().getDrawable(R.drawable.no_usercard));
		}
		// A new listener is set on every bind so a recycled row opens the item now at this
		// position.
		holder.clickArea.setOnClickListener(new OpenFansClickListener(this,item));
		return convertView;
	}

}

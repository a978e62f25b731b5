/*
 * Binds each entry of fragment.fans to a list row. Each row gets a position-based background,
 * name, date, job position, company and a same-group tag. It also gets one city chosen from three
 * fields and an avatar taken from a soft-reference cache or decoded from disk. fragment.mode
 * changes how rows look (city length limit, check flag) and what ReceiveRequestItemClickListener
 * does on tap. fragment.fans is read live on every call, so whoever changes it must call
 * notifyDataSetChanged.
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

import java.lang.ref.SoftReference;

final class ReceiveRequestAdapter extends
		BaseAdapter {

	ReceiveRequestFragment fragment;
	private int avatarWidth;
	private int avatarHeight;

	public ReceiveRequestAdapter(ReceiveRequestFragment f) {
		fragment = f;
		// The cast applies to density alone, so a density of 2.75 truncates to 2 and avatars
		// decode at 120 by 120.
		this.avatarWidth = (int) fragment.density * 60;
		this.avatarHeight = this.avatarWidth;
	}

	@Override
	public final int getCount() {
		return fragment.fans.size();
	}

	@Override
	public final Object getItem(int position) {
		return fragment.fans.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup parent) {

		ReceiveRequestViewHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(fragment.getActivity())
					.inflate(R.layout.list_cell_find_fans, null);

			holder = new ReceiveRequestViewHolder(this);

			holder.container = (LinearLayout) convertView
					.findViewById(R.id.list_cell_body);
			holder.flagView = (ImageView) convertView
					.findViewById(R.id.userFlagView);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.nameView);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.dateView);
			holder.positionView = (TextView) convertView.findViewById(R.id.positionView);
			holder.companyView = (TextView) convertView.findViewById(R.id.companyView);
			holder.tagView = (TextView) convertView.findViewById(R.id.tagView);
			holder.cityView = (TextView) convertView
					.findViewById(R.id.cityView);
			holder.avatarView = (ImageView) convertView
					.findViewById(R.id.avatarView);

			convertView.setTag(holder);

		} else {

			holder = (ReceiveRequestViewHolder) convertView.getTag();

		}

		// With more than one fan, row 0 gets the top drawable, the last row the bottom one and the
		// rest the middle one. A single fan uses the plain drawable.
		if (fragment.fans.size() > 1 && position == 0) {// 第一行
			holder.container
					.setBackgroundResource(R.drawable.btn_leftright_100_n);
		} else if (fragment.fans.size() > 1
				&& position == fragment.fans.size() - 1) {// 最后一行
			holder.container
					.setBackgroundResource(R.drawable.btn_leftright_200_n);
		} else if (fragment.fans.size() > 1) {
			holder.container
					.setBackgroundResource(R.drawable.btn_leftright_300_n);
		} else {
			holder.container
			.setBackgroundResource(R.drawable.btn_leftright_n);
		}

		holder.nameView.setText(fragment.fans.get(
				position).getName());
		// Three zeros are appended to the update_time string before formatting as MM-dd, so
		// "1500000000" becomes "1500000000000".
		holder.dateView
				.setText(ImageUtils.formatDateMillis(fragment.fans
						.get(position).getUpdateTime() + "000",
						"MM-dd"));

		holder.positionView.setText(fragment.fans.get(
				position).getPosition());
		holder.companyView.setText(fragment.fans.get(
				position).getCompanyName());

		// Only an exact "Y" shows the tag; any other value, null included, hides it.
		if("Y".equals(fragment.fans.get(position).isSameGroup())){
			holder.tagView.setText("同社群");
			holder.tagView.setVisibility(View.VISIBLE);
		} else {
			holder.tagView.setVisibility(View.GONE);
		}


		/**
		 * 取三个城市字段中第一个非空的，按长度判断是否隐藏
		 * 多选：隐藏5个字及以上和没有城市的
		 * 单选：隐藏8个字及以上和没有城市的
		 */
		int cityLength = 0;
		// cityLength stays 0 when all three fields are empty, and both mode checks below then hide
		// the view.
		String city = "";

		if ("".equals(fragment.fans.get(position).getFirstCity())) {

			if ("".equals(fragment.fans.get(position).getSecondCity())) {

				if ("".equals(fragment.fans.get(position).getThirdCity())) {

					holder.cityView.setVisibility(View.GONE);

				} else {

					cityLength = fragment.fans.get(position).getThirdCity().length();
					city = fragment.fans.get(position).getThirdCity();

				}

			} else {

				cityLength = fragment.fans.get(position).getSecondCity().length();
				city = fragment.fans.get(position).getSecondCity();

			}

		} else {

			cityLength = fragment.fans.get(position).getFirstCity().length();
			city = fragment.fans.get(position).getFirstCity();

		}

		
		//多选情况
		if(1 == fragment.mode){
			
			// Mode 1 shows a city of 1 to 4 characters: a 4-character name shows, a 5-character
			// one is hidden.
			if(cityLength <= 4 && cityLength != 0){
				
				holder.cityView.setText(city);
				holder.cityView.setVisibility(View.VISIBLE);
				
			} else {
				
				holder.cityView.setVisibility(View.GONE);
			}

		} 
		//单选情况
		else if(fragment.mode == 0) {
			
			// Mode 0 shows 1 to 7 characters: 7 shows, 8 is hidden.
			if(cityLength > 0 && cityLength < 8){
				
				holder.cityView.setText(city);
				holder.cityView.setVisibility(View.VISIBLE);
			} else {
			
				holder.cityView.setVisibility(View.GONE);
			}
		}

		String avatarUrl = fragment.fans.get(position).getAvatar();
		String wxAvatarUrl = fragment.fans.get(position).getWxAvatar();

		// The avatar field wins unless it is null, empty or the default image path. Then wx_avatar
		// is used if non-empty; otherwise the value is null and the placeholder is shown.
		if (avatarUrl != null && !avatarUrl.equals("") && !avatarUrl.equals("/static/img/app/default_a.png")) {

		} else if (wxAvatarUrl != null && !wxAvatarUrl.equals("")) {
			avatarUrl = wxAvatarUrl;
		} else {
			avatarUrl = null;
		}

		if (avatarUrl == null || avatarUrl.equals("")) {

			holder.avatarView.setImageDrawable(fragment.getResources()
					.getDrawable(R.drawable.img_placeholder));

		} else {
			// A miss is an absent entry, a reference already cleared, or a recycled bitmap. Each
			// of these decodes again from local storage.
			if (fragment.imageCache.get(avatarUrl) == null
					|| fragment.imageCache.get(avatarUrl).get() == null || fragment.imageCache.get(avatarUrl).get().isRecycled()) {

				// 下载图片之前，去除url中第一次出现的':/'及其之前的字符串
				int index = avatarUrl.indexOf("://");
				String path = avatarUrl;

				if (avatarUrl.contains("://")) {
    				path = avatarUrl.substring(index + 2, avatarUrl.length());
				}

				SoftReference softRef = ImageUtils
						.decodeSoftRef(
								StoragePaths.picturesDir
										+ path,
										avatarWidth, avatarHeight);

				// The entry is stored even when decoding failed, so the next bind of this URL
				// misses again and retries the decode.
				fragment.imageCache.put(avatarUrl, softRef);

				if (softRef == null || softRef.get() == null || ((Bitmap) softRef.get()).isRecycled()) {

					holder.avatarView
							.setImageDrawable(fragment
									.getResources()
									.getDrawable(
											R.drawable.img_placeholder));

				}else{
					holder.avatarView.setImageBitmap((Bitmap) softRef
							.get());
				}

			} else {
				holder.avatarView.setImageBitmap(fragment.imageCache
						.get(avatarUrl).get());
			}

		}

		// The flag shows only in mode 1, and its drawable follows isChecked, which the click
		// listener toggles.
		if (1 == fragment.mode) {
			holder.flagView.setVisibility(View.VISIBLE);
			if ("Y".equals(fragment.fans.get(position)
					.isChecked())) {
				holder.flagView
						.setBackgroundResource(R.drawable.check_card_new);
			} else {
				holder.flagView
						.setBackgroundResource(R.drawable.uncheck_circle_new);
			}
		} else {
			holder.flagView.setVisibility(View.GONE);
		}

		// The listener captures this row's position at bind time; rebinding a recycled row
		// replaces it.
		holder.container
				.setOnClickListener(new ReceiveRequestItemClickListener(this,
						position));
		return convertView;
	}
}

/*
 * Binds Membership entries into party rows: poster, title, a location and date line, price and a
 * colored status label. A click on the row's button opens the details screen. Rows reuse a
 * PartyViewHolder from the view tag. Decoded posters are kept per poster path as soft references,
 * so they are reused until memory is reclaimed or the bitmap is recycled. The server time set by
 * the refresh task feeds both the date text and the status choice, so it is set before the data
 * change is announced.
 */
package com.welrafen.playplus;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.util.StoragePaths;
import com.welrafen.model.Membership;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class PartyListAdapter extends BaseAdapter {

	Context context = null;
	private ArrayList parties = null;
	/**
	 * Maps poster path to a SoftReference of its decoded Bitmap, and a dead entry is overwritten
	 * by the next decode of that path.
	 */
	private Map bitmapCache = null;

	/**
	 * Package-visible so PartyClickListener can pass the current value to the details screen when
	 * a row is clicked.
	 */
	String serverTime = null;
	private int imageWidth = 0;
	private int imageHeight = 0;
	private float density = 1.0F;

	public PartyListAdapter(Context c, ArrayList items) {
		context = c;
		parties = items;
		bitmapCache = new HashMap();

		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		density = displayMetrics.density;

		imageWidth = displayMetrics.widthPixels;
		// 16:9 poster
		imageHeight = Math.round(displayMetrics.widthPixels * 0.5625F);
	}

	public final void setServerTime(String s) {
		serverTime = s;
	}

	@Override
	public final int getCount() {
		return parties.size();
	}

	@Override
	public final Object getItem(int index) {
		return parties.get(index);
	}

	@Override
	public final long getItemId(int index) {
		return index;
	}

	@Override
	public final View getView(int index, View convertView, ViewGroup parent) {
		PartyViewHolder holder = null;

		if (convertView == null) {

			holder = new PartyViewHolder();

			convertView = View.inflate(context, R.layout.party_list_item, null);

			holder.imageView = (ImageView) convertView.findViewById(R.id.party_imageMain);
			holder.button = (Button) convertView.findViewById(R.id.party_submit);

			holder.titleView = (TextView) convertView.findViewById(R.id.party_title);

			holder.container = (RelativeLayout) convertView.findViewById(R.id.party_subtitle_container);

			holder.subtitleView = (TextView) convertView.findViewById(R.id.party_subtitle);
			holder.timeView = (TextView) convertView.findViewById(R.id.party_time);

			holder.priceView = (TextView) convertView.findViewById(R.id.party_money);
			holder.statusView = (TextView) convertView.findViewById(R.id.party_status);

			// Sizes are set only when a row is inflated, and recycled rows keep them. The button
			// gets the same box as the image.
			holder.imageView.getLayoutParams().width = imageWidth;
			holder.imageView.getLayoutParams().height = imageHeight;

			holder.button.getLayoutParams().width = imageWidth;
			holder.button.getLayoutParams().height = imageHeight;

			convertView.setTag(holder);

		} else {
			holder = (PartyViewHolder) convertView.getTag();
		}

		Membership item = (Membership) parties.get(index);

		// Empty strings and the literal text "null" count as missing, the same test used for the
		// location fields and the poster.
		if (item.getName() != null && !item.getName().equals("") && !item.getName().equals("null")) {
			holder.titleView.setText(item.getName());
			holder.titleView.setVisibility(View.VISIBLE);
		} else {
			holder.titleView.setVisibility(View.GONE);
			holder.titleView.setText("");
		}

		// most specific location available: city, then province, then country
		String locationText = "";

		if (item.getCity() != null && !item.getCity().equals("") && !item.getCity().equals("null")) {
			locationText = item.getCity();
		} else if (item.getProvince() != null && !item.getProvince().equals("") && !item.getProvince().equals("null")) {
			locationText = item.getProvince();
		} else if (item.getCountry() != null && !item.getCountry().equals("") && !item.getCountry().equals("null")) {
			locationText = item.getCountry();
		}

		// flag records whether the subtitle container has anything to show, either location or
		// date text.
		boolean flag = false;

		if (locationText.equals("")) {
			holder.subtitleView.setText(locationText);
		} else {
			flag = true;
			holder.subtitleView.setText(locationText);
		}

		String dateText = DateUtils.formatDateRange(item.getActivityStartTime(), item.getActivityEndTime(), serverTime, "yyyy.MM.dd HH:mm");

		if (dateText.equals("")) {

			if (flag) {

				flag = true;

			} else {

				flag = false;
			}

			holder.timeView.setVisibility(View.GONE);
			holder.timeView.setText("");

		} else {

			// When both parts exist the subtitle gets a separator, e.g. city "A" plus a date gives
			// "A  /  " with the date in the time view. With no location the subtitle is cleared.
			if (locationText.equals("")) {
				holder.subtitleView.setText("");
			} else {
				holder.subtitleView.setText(locationText + "  /  ");
			}

			flag = true;

			holder.timeView.setText(dateText);
			holder.timeView.setVisibility(View.VISIBLE);
		}

		// The container is hidden only when both the location and the date text are empty.
		if (flag) {
			holder.container.setVisibility(View.VISIBLE);
		} else {
			holder.container.setVisibility(View.GONE);
		}

		// The unit price string is parsed to a long, and its two formatted parts are joined with a
		// space.
		String price[] = ImageUtils.formatMoneyParts(ImageUtils.parseLongSafe(item.getUnitPrice()));
		holder.priceView.setText(price[0] + " " + price[1]);

		// Codes 1, 2 and 3 each select a label text, text color and background. Any other code
		// hides the label and clears its background.
		switch (DateUtils.compareWithRange(item.getActivityStartTime(), item.getActivityEndTime(), serverTime)) {
		case 1:

			holder.statusView.setText("正在进行");
			holder.statusView.setTextColor(context.getResources().getColor(R.color.text_green));
			holder.statusView.setBackgroundResource(R.drawable.label_green);
			holder.statusView.setVisibility(View.VISIBLE);

			break;
		case 2:

			holder.statusView.setText("即将开始");
			holder.statusView.setTextColor(context.getResources().getColor(R.color.text_orange));
			holder.statusView.setBackgroundResource(R.drawable.label_orange);
			holder.statusView.setVisibility(View.VISIBLE);

			break;
		case 3:

			holder.statusView.setText("已经结束");
			holder.statusView.setTextColor(context.getResources().getColor(R.color.text_red));
			holder.statusView.setBackgroundResource(R.drawable.label_red);
			holder.statusView.setVisibility(View.VISIBLE);

			break;
		default:

			holder.statusView.setText("");
			holder.statusView.setTextColor(context.getResources().getColor(R.color.text_orange));
			holder.statusView.setBackgroundResource(0);
			holder.statusView.setVisibility(View.GONE);

			break;
		}

		// reuse the cached poster bitmap while it is still alive, otherwise decode it again
		if (item.getPoster() == null || item.getPoster().equals("") || item.getPoster().equals("null")) {
			holder.imageView.setImageResource(R.drawable.pic_loading_480x270);

		} else if (bitmapCache.get(item.getPoster()) == null || ((SoftReference) bitmapCache.get(item.getPoster())).get() == null || ((Bitmap) ((SoftReference) bitmapCache.get(item.getPoster())).get()).isRecycled()) {

			int outSize[] = ImageUtils.fitSize480(imageWidth, imageHeight);

			SoftReference img = ImageUtils.decodeSoftRef(StoragePaths.picturesDir + item.getPoster(), outSize[0], outSize[1]);

			bitmapCache.put(item.getPoster(), img);

			// The same three checks run on the fresh entry, so a failed decode falls back to the
			// placeholder image.
			if (bitmapCache.get(item.getPoster()) == null || ((SoftReference) bitmapCache.get(item.getPoster())).get() == null || ((Bitmap) ((SoftReference) bitmapCache.get(item.getPoster())).get()).isRecycled()) {
				holder.imageView.setImageResource(R.drawable.pic_loading_480x270);
			} else {
				holder.imageView.setImageBitmap((Bitmap) ((SoftReference) bitmapCache.get(item.getPoster())).get());
			}

		} else {
			holder.imageView.setImageBitmap((Bitmap) ((SoftReference) bitmapCache.get(item.getPoster())).get());
		}

		// A new listener is set on every bind, because a recycled row would otherwise open the
		// previous item.
		holder.button.setOnClickListener(new PartyClickListener(this, item));

		return convertView;
	}
}

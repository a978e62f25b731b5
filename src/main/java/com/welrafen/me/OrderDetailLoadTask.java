/*
 * Loads one order's detail off the UI thread and writes it into OrderDetailActivity. onPreExecute
 * shows a loading dialog, and doInBackground returns the API's JSON text or null. onPostExecute
 * passes the text to ImageUtils.handleLoginResponse, then reads return_data.detail to fill the
 * title, code, quantity, buyer, price, dates and poster. The poster comes from
 * activity.posterCache, or is decoded from the pictures directory at a density-scaled 120 by 84
 * and then cached.
 */
package com.welrafen.me;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.welrafen.api.ApiClient;
import com.welrafen.R;
import com.welrafen.ImageUtils;
import com.welrafen.util.StoragePaths;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one order's detail in the background and fills OrderDetailActivity's views. The execute
 * params are passed straight to ApiClient.getMyOrderPlayplusDetail.
 */
final class OrderDetailLoadTask extends AsyncTask {

	private OrderDetailActivity activity = null;
	private SessionInfo session = null;
	private LoadingDialog loadingDialog = null;
	private int avatarWidth;
	private int avatarHeight;

	public OrderDetailLoadTask(final OrderDetailActivity activity,
			final SessionInfo session) {
		super();
		this.activity = activity;
		this.session = session;
		this.loadingDialog = new LoadingDialog(this.activity.context);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage(this.activity.getResources().getString(R.string.loading));
		// The poster size follows screen density and is truncated by the int cast; at density 1.5
		// it is 180 by 126 pixels.
		avatarWidth = (int) (activity.density * 120.0f);
		avatarHeight = (int) (activity.density * 84.0f);
	}

	/**
	 * Exceptions are printed and give null, which onPostExecute treats as nothing to show.
	 */
	private String fetchDetail(final String... params) {
		String result = null;
		try {
			result = ApiClient.getMyOrderPlayplusDetail(session, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final Object doInBackground(final Object... params) {
		return fetchDetail((String[]) params);
	}

	@Override
	protected final void onPostExecute(final Object result) {
		final String jsonString = (String) result;
		super.onPostExecute(jsonString);
		loadingDialog.dismiss();
		// On a null result the dialog still closes and the views keep what they held.
		if (jsonString == null) {
			return;
		}
		ImageUtils.handleLoginResponse(this.activity.context, jsonString, activity.accountHelper, session);
		final ArrayList<String> picUrls;
		SoftReference<Bitmap> softReference;
		float setPrice;
		final String[] PArray;
		try {
			// return_data and detail each hold JSON stored as a string, so each is parsed again. A
			// missing key throws JSONException, which leaves views already set as they are and
			// skips the rest.
			final JSONObject object = new JSONObject(jsonString);
			final JSONObject returnData = new JSONObject(
					object.getString("return_data"));
			final JSONObject detail = new JSONObject(
					returnData.getString("detail"));
			picUrls = new ArrayList<String>();
			picUrls.add(detail.getString("poster"));
			activity.titleView.setText(detail.getString("name"));
			activity.addressView.setText(detail.getString("order_code"));
			// The quantity shows as x followed by order_num, for example x3.
			activity.remarkView.setText("x" + detail.getString("order_num"));
			activity.nameView.setText(detail.getString("user_name"));
			activity.phoneView.setText(detail.getString("user_phone"));
			activity.playplusTitle = detail.getString("name");
			activity.playplusId = detail.getString("playplus_id");
			// amount is read twice: through parseFloatCents to decide visibility, with a negative
			// value hiding the price, and through parseLongNonZero and formatMoneyParts, whose
			// first two parts are joined for display.
			setPrice = ImageUtils.parseFloatCents(detail.getString("amount"));
			PArray = ImageUtils.formatMoneyParts(ImageUtils
					.parseLongNonZero(detail.getString("amount")));
			if (setPrice < 0) {
				activity.priceView.setVisibility(View.GONE);
			} else {
				activity.priceView
						.setText(PArray[0] + PArray[1]);
				activity.priceView.setVisibility(View.VISIBLE);
			}
			// order_time is in seconds, and appending "000" makes milliseconds for formatDateMillis. For
			// example, "1500000000" becomes "1500000000000". Zero or less hides the row.
			if (Integer.parseInt(detail.getString("order_time")) > 0) {
				activity.statusLayout.setVisibility(View.VISIBLE);
				activity.dateView
				.setText(ImageUtils.formatDateMillis(detail
						.getString("order_time")
						+ "000", "yyyy.MM.dd HH:mm"));
			} else {
				activity.statusLayout
				.setVisibility(View.GONE);
			}
			// create_time goes through the same seconds-to-milliseconds step but is always shown,
			// in a longer date pattern.
			activity.totalView
			.setText(" "
					+ ImageUtils.formatDateMillis(detail
							.getString("create_time")
							+ "000", "yyyy年MM月dd日 HH:mm"));
			// An empty poster value, a null value or the text "null" shows the blank card image
			// without touching the cache.
			if (detail.getString("poster") == null
					|| "".equals(detail.getString("poster"))
					|| "null".equals(detail.getString("poster"))) {
				activity.photoView.setImageDrawable(activity.getResources()
						.getDrawable(R.drawable.business_card_blank));
			} else {
				// Use the cache only while its soft reference still holds an unrecycled bitmap.
				// Otherwise decode from picturesDir and store the result, even an empty reference.
				if (activity.posterCache.get(detail.getString("poster")) != null &&
						activity.posterCache.get(detail.getString("poster")).get() != null && !activity.posterCache.get(detail.getString("poster")).get().isRecycled()) {
					activity.photoView.setImageBitmap(activity.posterCache.get(detail.getString("poster")).get());
				} else {
					softReference = ImageUtils.decodeSoftRef(
							StoragePaths.picturesDir +
									detail.getString("poster"), avatarWidth, avatarHeight);
					activity.posterCache.put(detail.getString("poster"), softReference);
					if (softReference != null && softReference.get() != null && !softReference.get().isRecycled()) {
						activity.photoView.setImageBitmap(softReference.get());
					} else {
						activity.photoView.setImageDrawable(activity.getResources()
								.getDrawable(R.drawable.business_card_blank));
					}
				}
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected final void onPreExecute() {
		// The dialog is shown before super runs, so it is visible before doInBackground starts.
		loadingDialog.show();
		super.onPreExecute();
	}
}

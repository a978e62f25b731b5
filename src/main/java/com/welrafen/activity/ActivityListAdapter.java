/*
 * Renders a list of UserProfile entries as rows with title, start time, address, a cover image and
 * status labels. The constructor loads the logged-in account and its user info from AppDao and
 * sizes images from the screen density. getView reuses row views through ActivityViewHolder and
 * chooses labels from the delete, postcode, verification and cancel flags and the server time. It
 * then attaches an ActivityItemClickListener and a TicketClickListener, which read context, config
 * and requestCode back from this adapter.
 */
package com.welrafen.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.bean.Account;
import com.welrafen.util.StoragePaths;
import com.welrafen.data.AppDao;
import com.welrafen.model.SessionInfo;
import com.welrafen.model2.UserProfile;
import com.welrafen.playplus.DateUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 活动列表列表适配器
 */

public final class ActivityListAdapter extends BaseAdapter {

	/**
	 * Package-visible so both click listeners can start screens from it; the constructor casts it
	 * to Activity, so it must be one.
	 */
	Context context = null;
	private AppDao dataManager = null;
	private SessionInfo userAccount = null;// 用户帐号
	/**
	 * Read by TicketClickListener to put the user's name on a ticket.
	 */
	Account config = null;// 用户配置
	/**
	 * Kept by reference, not copied; every element is cast to UserProfile in getView.
	 */
	private ArrayList activities = null;// 活动列表
	/**
	 * Compared with each row's start and end time with Long.parseLong, so it must hold a numeric
	 * string before any row is drawn.
	 */
	private String serverTime = null;// 服务器时间
	/**
	 * Stays -1 until setRequestCode runs; ActivityItemClickListener passes it to
	 * startActivityForResult.
	 */
	int requestCode = -1;// The request code of Activity#startActivityForResult().

	// The resized bitmap width、height to be cached.
	private int imageWidth = 0;
	/**
	 * With imageWidth, this is the pixel size cover images are decoded to before they are cached.
	 */
	private int imageHeight = 0;

	// The special cache to keep the SoftReference of the bitmap.
	private Map imageCache = null;

	/**
	 * Default constructor
	 */

	public ActivityListAdapter(Context context, ArrayList activities) {
		super();
		this.context = context;
		this.activities = activities;
		this.dataManager = new AppDao(context);
		this.userAccount = dataManager.getLoginAccount();
		// getUserId is called on the result of getLoginAccount, so someone must be logged in
		// before the adapter is built.
		this.config = dataManager.getUserInfo(userAccount.getUserId());

		// 计算适合手机分辨率的图片显示尺寸。
		DisplayMetrics metric = new DisplayMetrics();
		Activity mainActivity = (Activity) context;
		mainActivity.getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		final float DEFAULT_IMAGE_WIDTH = 112.0f;
		final float DEFAULT_IMAGE_HEIGHT = 82.0f;
		// Density scales the 112x82 dp base, for example 1.5 gives 168x123 and 2.0 gives 224x164
		// before the caps below.
		this.imageWidth = (int) (DEFAULT_IMAGE_WIDTH * metric.density);
		this.imageHeight = (int) (DEFAULT_IMAGE_HEIGHT * metric.density);
		// Caps the size at 168x123 px, so a density of 2.0 yields 168x123 rather than 224x164.
		this.imageWidth = this.imageWidth <= 168 ? this.imageWidth : 168;
		this.imageHeight = this.imageHeight <= 123 ? this.imageHeight : 123;

		// 构建SoftReference图片缓冲区。
		this.imageCache = new HashMap();
	}

	@Override
	public boolean isEnabled(int position) {
		// The list never treats rows as clickable; taps are handled only by the listeners that
		// getView attaches to the container and the action button.
		return false;
	}

	/**
	 * 设置打开活动详情时使用的requestCode（参数不被使用，固定为1）
	 */
	public final void setRequestCode(int requestCode) {
		this.requestCode = 1;
	}

	/**
	 * Server Time
	 */
	public final void setServerTime(String time) {
		this.serverTime = time;
	}

	@Override
	public int getCount() {
		return activities.size();
	}

	@Override
	public Object getItem(int index) {
		return activities.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The position itself serves as the id, so ids change when the list is reordered.
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		ActivityViewHolder viewHolder = null;

		// Inflates and looks up child views only for a new row; a recycled row gets its holder
		// back from the tag.
		if (view == null) {
			viewHolder = new ActivityViewHolder();
			view = View.inflate(context, R.layout.item_got_activity, null);
			viewHolder.container = (LinearLayout) view
					.findViewById(R.id.content_container);
			viewHolder.titleView = (TextView) view
					.findViewById(R.id.item_title_tv);
			viewHolder.imageView = (ImageView) view
					.findViewById(R.id.activity_imageview);
			viewHolder.timeView = (TextView) view
					.findViewById(R.id.item_activity_time_tv);
			viewHolder.addressView = (TextView) view
					.findViewById(R.id.item_activity_location_tv);
			viewHolder.waitingStatusView = (TextView) view
					.findViewById(R.id.ticket_status_go);
			viewHolder.buyingStatusView = (TextView) view
					.findViewById(R.id.ticket_status_process);
			viewHolder.finishedStatusView = (TextView) view
					.findViewById(R.id.ticket_status_finished);
			viewHolder.endedStatusView = (TextView) view
					.findViewById(R.id.item_activity_status);
			viewHolder.actionButton = (TextView) view
					.findViewById(R.id.activity_action_button);
			viewHolder.stateView = (TextView) view
					.findViewById(R.id.want_single_photo);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ActivityViewHolder) view.getTag();
		}

		// The ticket is dereferenced in the branch without a postcode, so every such entry needs a
		// non-null ticket.
		final UserProfile tempUserProfile = (UserProfile) activities.get(index);
		final com.welrafen.model.TicketInfo remoteValue = tempUserProfile
				.getTicket();

		// An empty postcode or the literal text "null" counts as no postcode and leads to the
		// verification-state branch.
		if (tempUserProfile.getPostcode() != null
				&& !tempUserProfile.getPostcode().equals("")
				&& !tempUserProfile.getPostcode().equals("null")) {
			if ("Y".equals(tempUserProfile.getDeleteFlag())) {
				viewHolder.stateView.setText(context
						.getString(R.string.ticket_status_deleted));
				viewHolder.actionButton.setVisibility(TextView.GONE);
			} else {
				viewHolder.stateView.setText(context
						.getString(R.string.want_single_photo_give_ticket));
				viewHolder.actionButton
						.setText(context.getString(R.string.give_ticket));
				viewHolder.actionButton.setVisibility(TextView.VISIBLE);
			}
		} else {
			if ("Y".equals(tempUserProfile.getDeleteFlag())) {
				viewHolder.stateView.setText(context
						.getString(R.string.ticket_status_deleted));
				viewHolder.actionButton.setVisibility(TextView.GONE);
			} else {
				// A token other than "0" or "2" clears the state text and hides the button here.
				if ("0".equals(remoteValue.getVerificationState())) {
					viewHolder.stateView.setText(context.getString(R.string.ticket_status_buy_waiting));
					viewHolder.actionButton.setVisibility(TextView.GONE);
				} else if ("2".equals(remoteValue.getVerificationState())) {
					viewHolder.stateView.setText(context
							.getString(R.string.want_single_photo_verity_refused));
					viewHolder.actionButton
							.setText(context.getString(R.string.verity_again));
					viewHolder.actionButton.setVisibility(TextView.VISIBLE);
				} else {
					viewHolder.stateView.setText("");
					viewHolder.actionButton.setVisibility(TextView.GONE);
				}

				// Runs after the verification check, so a cancel flag of "1" overrides whatever
				// state text and button that check set.
				if ("1".equals(tempUserProfile.getCancelFlag())) {
					viewHolder.stateView.setText(context
							.getString(R.string.ticket_status_deleted));
					viewHolder.actionButton.setVisibility(TextView.GONE);
				}
			}
		}

		// A row without a title hides the title view and clears its text, so a recycled row does
		// not show the previous title.
		if (tempUserProfile.getTitle() != null
				&& !tempUserProfile.getTitle().equals("")) {
			viewHolder.titleView.setText(tempUserProfile.getTitle());
			viewHolder.titleView.setVisibility(TextView.VISIBLE);
		} else {
			viewHolder.titleView.setVisibility(TextView.GONE);
			viewHolder.titleView.setText("");
		}

		viewHolder.timeView.setText("时间："
				+ DateUtils.formatUnixTime(tempUserProfile.getStartTime(),
						"yyyy-MM-dd HH:mm"));
		viewHolder.addressView.setText("地址："
				+ ImageUtils.joinAddressWithDot(tempUserProfile.getCountry(),
						tempUserProfile.getProvince(), tempUserProfile.getCity()));
		
		// Picks exactly one status label. With server time 100: a start time of 200 shows waiting;
		// start 50 and end 150 shows buying; end 90 shows finished. The delete flag takes
		// precedence over all three.
		if ("Y".equals(tempUserProfile.getDeleteFlag())) {
			viewHolder.endedStatusView.setVisibility(TextView.VISIBLE);
			viewHolder.finishedStatusView.setVisibility(TextView.INVISIBLE);
			viewHolder.waitingStatusView.setVisibility(TextView.INVISIBLE);
			viewHolder.buyingStatusView.setVisibility(TextView.INVISIBLE);
		} else if (Long.parseLong(serverTime) < Long.parseLong(tempUserProfile
				.getStartTime())) {
			viewHolder.waitingStatusView.setVisibility(TextView.VISIBLE);
			viewHolder.buyingStatusView.setVisibility(TextView.INVISIBLE);
			viewHolder.finishedStatusView.setVisibility(TextView.INVISIBLE);
			viewHolder.endedStatusView.setVisibility(TextView.INVISIBLE);
		} else if (Long.parseLong(serverTime) < Long.parseLong(tempUserProfile
				.getEndTime())) {
			viewHolder.buyingStatusView.setVisibility(TextView.VISIBLE);
			viewHolder.waitingStatusView.setVisibility(TextView.INVISIBLE);
			viewHolder.finishedStatusView.setVisibility(TextView.INVISIBLE);
			viewHolder.endedStatusView.setVisibility(TextView.INVISIBLE);
		} else {
			viewHolder.finishedStatusView.setVisibility(TextView.VISIBLE);
			viewHolder.waitingStatusView.setVisibility(TextView.INVISIBLE);
			viewHolder.buyingStatusView.setVisibility(TextView.INVISIBLE);
			viewHolder.endedStatusView.setVisibility(TextView.INVISIBLE);
		}

		// An empty or "null" picture name goes straight to the placeholder image.
		if (tempUserProfile.getBigTitlePic() != null
				&& !tempUserProfile.getBigTitlePic().equals("")
				&& !tempUserProfile.getBigTitlePic().equals("null")) {
			// A cache hit needs an entry, a referent the collector has not cleared and a bitmap
			// that is not recycled; otherwise the picture is decoded again.
			if (imageCache.get(tempUserProfile.getBigTitlePic()) != null
					&& ((SoftReference) imageCache.get(tempUserProfile
							.getBigTitlePic())).get() != null
					&& !((Bitmap) ((SoftReference) imageCache.get(tempUserProfile
							.getBigTitlePic())).get()).isRecycled()) {
				viewHolder.imageView
						.setImageBitmap((Bitmap) ((SoftReference) imageCache
								.get(tempUserProfile.getBigTitlePic())).get());
			} else {
				// Decodes the file under StoragePaths.picturesDir at the capped size and wraps it
				// in a SoftReference, so memory pressure can reclaim it.
				SoftReference softRef = ImageUtils.decodeSoftRef(	// 创建图片缓冲的SoftRef。
						StoragePaths.picturesDir
								+ tempUserProfile.getBigTitlePic(), imageWidth,
						imageHeight);
				// Replaces any stale entry under the same picture name, so later rows with that
				// name reuse this decode.
				imageCache.put(tempUserProfile.getBigTitlePic(), softRef);// 缓冲图片。
				if (imageCache.get(tempUserProfile.getBigTitlePic()) != null
						&& ((SoftReference) imageCache.get(tempUserProfile
								.getBigTitlePic())).get() != null
						&& !((Bitmap) ((SoftReference) imageCache
								.get(tempUserProfile.getBigTitlePic())).get())
								.isRecycled()) {
					viewHolder.imageView
							.setImageBitmap((Bitmap) ((SoftReference) imageCache
									.get(tempUserProfile.getBigTitlePic())).get());// 显示图片。
				} else {
					// Shown when the fresh decode produced no usable bitmap.
					viewHolder.imageView
							.setImageResource(R.drawable.ticket_no_img);
				}
			}
		} else {
			viewHolder.imageView.setImageResource(R.drawable.ticket_no_img);
		}

		// New listeners on every bind tie the recycled controls to this row's entry rather than to
		// the entry the view last showed.
		viewHolder.container.setOnClickListener(new ActivityItemClickListener(
				this, tempUserProfile));

		viewHolder.actionButton.setOnClickListener(new TicketClickListener(
				this, tempUserProfile));

		return view;
	}

}

/*
 * Holds the child views of one reply row so DakaReplyAdapter looks them up once per inflated row
 * and reuses them through the view tag.
 */
package com.welrafen.me;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * @Title DakaReplyViewHolder
 * @Description: 报名和邀约的viewholder
 * 
 */
public final class DakaReplyViewHolder {
	TextView titleView;
	TextView timeView;
	TextView countView; // 报名人数
	TextView addressView;
	TextView statusView;
	Button actionButton;
	ImageView avatarView;
	ImageView badgeView;
	RelativeLayout statusLayout;
	TextView expiredView;

	/**
	 * The adapter argument is not stored; every view starts null and is filled in by
	 * DakaReplyAdapter.getView right after construction.
	 */
	public DakaReplyViewHolder(DakaReplyAdapter adapter) {
		super();

		this.titleView = null;
		this.timeView = null;
		this.countView = null;
		this.addressView = null;
		this.statusView = null;
		this.actionButton = null;
		this.avatarView = null;
		this.badgeView = null;
		this.statusLayout = null;
		this.expiredView = null;
	}
}

/*
 * Holds the views of one third_contact_list_item row so ContactCursorAdapter looks them up once in
 * newView and reuses them in bindView through the view's tag.
 */
package com.welrafen.me;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ContactCursorViewHolder {
	//列表标头
	TextView headerView = null;
	//頭像
	ImageView avatarView = null;
	//名称
	TextView nameView = null;
	//公司
	TextView companyView = null;
	//背景
	RelativeLayout rowLayout = null;
	//加为好友按钮
	Button addButton = null;
	//好友相关
	TextView friendView = null;
	TextView pendingView = null;

	ContactCursorViewHolder(ContactCursorAdapter adapter) {}
}

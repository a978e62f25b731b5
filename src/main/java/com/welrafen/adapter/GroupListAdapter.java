/*
 * Adapter over PagedResult entries used as groups: getCode gives the name, a token of "Y" marks
 * the current group, and getPage plus getPageSize form the unread badge. A tap rewrites every
 * entry's token, redraws the list and then passes the tapped entry to the GroupClickListener.
 */
package com.welrafen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrafen.R;
import com.welrafen.model2.PagedResult;

import java.util.ArrayList;

/**
 * 左侧菜单的已加入圈子列表。当前圈子（switched 为 "Y"）高亮，未读数为动态与活动未读之和；
 * 点击一行把该圈子交给 GroupClickListener。
 */
public final class GroupListAdapter extends BaseAdapter {
	private Context context = null;
	private ArrayList groups = null;
	private GroupClickListener groupClickListener = null;

	public GroupListAdapter(Context context, ArrayList groups) {
		this.context = context;
		this.groups = groups;
	}

	public final void setGroupClickListener(GroupClickListener listener) {
		this.groupClickListener = listener;
	}

	@Override
	public final int getCount() {
		// groups must be non-null; this adapter has no null guard.
		return this.groups.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.groups.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(this.context, R.layout.drawer_group_item, null);
		}
		final PagedResult group = (PagedResult) this.groups.get(position);
		TextView nameText = (TextView) convertView.findViewById(R.id.drawer_group_name);
		TextView unreadText = (TextView) convertView.findViewById(R.id.drawer_group_unread);
		nameText.setText(group.getCode());
		nameText.setSelected("Y".equals(group.getToken()));
		// The two counts are summed, e.g. 120 + 5 = 125, which shows as 99+; a sum of 0 or less
		// hides the badge.
		int unread = group.getPage() + group.getPageSize();
		if (unread > 0) {
			unreadText.setText(unread > 99 ? "99+" : String.valueOf(unread));
			unreadText.setVisibility(View.VISIBLE);
		} else {
			unreadText.setVisibility(View.GONE);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 切换当前圈子标识
				for (int i = 0; i < groups.size(); i++) {
					((PagedResult) groups.get(i)).setToken(groups.get(i) == group ? "Y" : "N");
				}
				// The loop above compares by reference, so only the tapped object gets "Y"; the
				// redraw updates the highlight before the listener runs.
				notifyDataSetChanged();
				// With no listener set, a tap only moves the highlight.
				if (groupClickListener != null) {
					groupClickListener.onGroupClicked(group);
				}
			}
		});
		return convertView;
	}
}

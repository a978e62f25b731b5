package com.welrafen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrafen.model.DynamicItem;

/**
 * 标签搜索结果：发布者、标题或内容、发布时间；点击打开动态详情
 */
final class LabelSearchAdapter extends BaseAdapter {

	private LabelSearchDynamicActivity activity;
	private LayoutInflater inflater;

	LabelSearchAdapter(LabelSearchDynamicActivity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return activity.dynamics.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.dynamics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.label_search_item, null);
		}
		DynamicItem item = (DynamicItem) activity.dynamics.get(position);
		String title = item.getNewsTitle();
		((TextView) convertView.findViewById(R.id.label_search_item_name)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.label_search_item_text))
				.setText(title != null && !title.equals("") && !title.equals("null") ? title : item.getContent());
		((TextView) convertView.findViewById(R.id.label_search_item_time)).setText(item.getCreateTime());
		convertView.setOnClickListener(new DynamicDetailsClickListener(activity, item));
		convertView.findViewById(R.id.label_search_item_comment).setOnClickListener(new CommentClickListener(activity, item));
		return convertView;
	}
}

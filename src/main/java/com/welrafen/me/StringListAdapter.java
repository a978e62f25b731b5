/*
 * Adapts a list of arbitrary objects to rows of a single text view, reusing recycled rows through
 * a holder stored in the view tag.
 */
package com.welrafen.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrafen.R;

import java.util.ArrayList;

/**
 * 字符列表Adapter
 */
public final class StringListAdapter extends BaseAdapter {

	private ArrayList items = null;

	private Context context = null;

	private LayoutInflater inflater = null;

	/**
	 * 构造方法
	 */
	public StringListAdapter(EditBirthdayActivity eventContext, Context context, ArrayList infos) {
		this.items = infos;
		this.context = context;

		this.inflater = ((LayoutInflater) this.context.getSystemService("layout_inflater"));
	}

	@Override
	public final int getCount() {
		// A null list is reported as empty, so the list view shows no rows instead of failing.
		return items != null ? items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Each item is turned into text by string concatenation, so a null element shows as "null".
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// 对应的视图Holder对象
		TextHolder holder = null;
		// Only a new row is inflated and has its TextView looked up; a recycled row brings its
		// holder back through getTag.
		if (convertView == null) {
			// 如果对应的视图为空，则初始化
			holder = new TextHolder();
			// 通过Inflater加载每一行条目对应的页面
			convertView = inflater.inflate(R.layout.select_item, null);

			// 初始化条目文本
			holder.textView = (TextView) convertView.findViewById(R.id.select_item_text);

			// 置入ViewHolder标签
			convertView.setTag(holder);
		} else {
			// 取得对应的ViewHolder标签
			holder = (TextHolder) convertView.getTag();
		}

		// 填充控件信息
		holder.textView.setText(items.get(position) + "");

		// 返回视图
		return convertView;
	}
}

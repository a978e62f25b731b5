/*
 * Adapter that lists DisciplineInfo names and marks the row at selectedPosition with a check. Each
 * row gets a DisciplineItemClickListener that reads this adapter's context, index and department
 * fields to build the result. Backgrounds follow the same top, middle, bottom and single-row rule
 * as the department list.
 */
package com.welrafen.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.R;
import com.welrafen.model.DisciplineInfo;

import java.util.ArrayList;

public final class DisciplineAdapter extends BaseAdapter
{
	/**
	 * Must be an Activity, because the click listener casts it to set the result and finish.
	 */
	Context context = null;// 上下文
	private ArrayList items = null;
	
	int index = -1;
	/**
	 * The department chosen earlier; it is echoed into the result next to the discipline.
	 */
	String departmentId = null;
	String departmentName = null;
	
	// 当前选择的项
	int selectedPosition = -1;
	
	public DisciplineAdapter(Context context, ArrayList disciplines, int index, String departmentId, String departmentName){
		this.context = context;
		this.items = disciplines;
		this.index = index;
		this.departmentId = departmentId;
		this.departmentName = departmentName;
	}

	public final int getCount() {
		// items must not be null; it is used as given.
		return this.items.size();
	}

	public final Object getItem(int location) {
		return this.items.get(location);
	}

	public final long getItemId(int id) {
		return id;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		DisciplineViewHolder holder = null;

		// The holder is built once per inflated row and stored as the tag, so recycled rows can
		// reuse it.
		if (convertView == null) {
			holder = new DisciplineViewHolder();

			convertView = View.inflate(this.context, R.layout.item_discipline, null);
			holder.container = (RelativeLayout) convertView.findViewById(R.id.container);
			holder.nameView = (TextView) convertView.findViewById(R.id.discipline_name);
			holder.checkView = (ImageView) convertView.findViewById(R.id.iv_selected);

			convertView.setTag(holder);
		} else {
			holder = (DisciplineViewHolder) convertView.getTag();
		}

		DisciplineInfo de = (DisciplineInfo) this.items.get(position);

		// With two items, row 0 gets the top background and row 1 the bottom. With a single item,
		// the single-row background is used.
		if (this.items.size() > 1  &&  position == 0) {
			holder.container.setBackgroundResource(R.drawable.container_bg_030f);
		}
		else if (this.items.size() > 1  &&  position == (this.items.size() - 1)) {
			holder.container.setBackgroundResource(R.drawable.container_bg_02db);
		}
		else if (this.items.size() > 1){
			holder.container.setBackgroundResource(R.drawable.container_bg_02d5);
		}
		else{
			holder.container.setBackgroundResource(R.drawable.container_bg_0315);
		}
		
		holder.nameView.setText(de.getName());
		
		// INVISIBLE keeps the check's space so names don't shift when the selection changes.
		if (position == this.selectedPosition)
		{
			holder.checkView.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.checkView.setVisibility(View.INVISIBLE);
		}
		
		// Rebuilt on every bind, because a recycled row can change position and discipline.
		holder.container.setOnClickListener(new DisciplineItemClickListener(this, position, de));
		
		return convertView;
	}
}

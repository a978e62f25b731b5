/*
 * Adapter that lists DepartmentInfo names and marks the row at selectedPosition with a check. Each
 * bound row gets a DepartmentItemClickListener, which reads this adapter's package fields
 * (context, index, field names, discipline flags and requestCode) to decide whether to open the
 * discipline picker or return a result. Row backgrounds depend on position: top, middle, bottom,
 * or a single-row style.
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
import com.welrafen.model.DepartmentInfo;

import java.util.ArrayList;

public final class DepartmentAdapter extends BaseAdapter
{
	/**
	 * This must be an Activity, because the click listener casts it in order to start activities
	 * and set results.
	 */
	Context context = null;// 上下文
	private ArrayList items = null;
	
	/**
	 * The constructor sets this to 1. The listener uses it when it starts DisciplineActivity.
	 */
	int requestCode = 0;// Activity跳转的请求码
	boolean hasDisciplines = false;// 是否有学科
	/**
	 * The listener opens the discipline picker only when both this flag and hasDisciplines are
	 * true.
	 */
	boolean mayHaveDisciplines = false;// 是否可能有学科
	
	String departmentFieldName = null;
	String disciplineFieldName = null;
	/**
	 * Copied unchanged into every result intent the listener builds.
	 */
	int index = -1;
	
	// 当前选择的项
	int selectedPosition = -1;
	
	public DepartmentAdapter(Context context, ArrayList departments, int requestCode, boolean hasDisciplines, boolean mayHaveDisciplines, String department_field_name, String discipline_field_name, int index){
		this.context = context;
		this.items = departments;
		this.requestCode = 1;
		this.hasDisciplines = hasDisciplines;
		this.mayHaveDisciplines = mayHaveDisciplines;
		this.departmentFieldName = department_field_name;
		this.disciplineFieldName = discipline_field_name;
		this.index = index;
	}

	public final int getCount() {
		// items must not be null; it is never copied or checked.
		return this.items.size();
	}

	public final Object getItem(int location) {
		return this.items.get(location);
	}

	public final long getItemId(int id) {
		return id;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		DepartmentViewHolder holder = null;

		// Each holder is built once per inflated row and kept as the view's tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			holder = new DepartmentViewHolder();

			convertView = View.inflate(this.context, R.layout.item_department, null);
			holder.container = (RelativeLayout) convertView.findViewById(R.id.container);
			holder.nameView = (TextView) convertView.findViewById(R.id.department_name);
			holder.checkView = (ImageView) convertView.findViewById(R.id.iv_selected);

			convertView.setTag(holder);
		} else {
			holder = (DepartmentViewHolder) convertView.getTag();
		}

		DepartmentInfo de = (DepartmentInfo) this.items.get(position);

		// With three items, row 0 gets the top background, row 2 the bottom and row 1 the middle.
		// With only one item, the single-row background is used.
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
		
		// INVISIBLE instead of GONE keeps the check's space, so names stay aligned when the
		// selection moves.
		if (position == this.selectedPosition)
		{
			holder.checkView.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.checkView.setVisibility(View.INVISIBLE);
		}
		
		// A new listener is set on each bind because a recycled row may now show a different
		// position and department.
		holder.container.setOnClickListener(new DepartmentItemClickListener(this, position, de));
		
		return convertView;
	}
}

/*
 * Click handler for a discipline row. It moves the check, then ends the hosting activity with
 * RESULT_OK and both department and discipline.
 */
package com.welrafen.group;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welrafen.model.DisciplineInfo;

// 有参数的监听器
final class DisciplineItemClickListener implements View.OnClickListener{
	
	private DisciplineAdapter adapter = null;
	
	private int position = -1;
	private DisciplineInfo discipline = null;
	
	public DisciplineItemClickListener(DisciplineAdapter adp, int pos, DisciplineInfo disc){
		this.adapter = adp;
		this.position = pos;
		this.discipline = disc;
	}

	@Override
	public final void onClick(View v) {
		// 记录当前选择的项的位置
		this.adapter.selectedPosition = this.position;
		this.adapter.notifyDataSetChanged();
		
		// The result combines the department stored on the adapter with this row's discipline and
		// the adapter's index.
		Intent intent = new Intent();
		intent.putExtra("index", this.adapter.index);
		intent.putExtra("department_id", this.adapter.departmentId);
		intent.putExtra("department_name", this.adapter.departmentName);
		intent.putExtra("discipline_id", this.discipline.getId());
		intent.putExtra("discipline_name", this.discipline.getName());
		
		((Activity)this.adapter.context).setResult(Activity.RESULT_OK, intent);
		((Activity)this.adapter.context).finish();
	}
	
}

/*
 * Click handler for a department row. It records the row as selected and redraws the list so the
 * check moves. It then either opens DisciplineActivity, passing the adapter's request code, or
 * ends the hosting activity with RESULT_OK and the chosen department.
 */
package com.welrafen.group;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welrafen.model.DepartmentInfo;

// 有参数的监听器
final class DepartmentItemClickListener implements View.OnClickListener{
	
	private DepartmentAdapter adapter = null;
	
	private int position = -1;
	private DepartmentInfo department = null;
	
	public DepartmentItemClickListener(DepartmentAdapter adp, int pos, DepartmentInfo dept){
		this.adapter = adp;
		this.position = pos;
		this.department = dept;
	}

	@Override
	public final void onClick(View v) {
		// 记录当前选择的项的位置
		this.adapter.selectedPosition = this.position;
		// The list redraws first so that the check mark shows before the screen changes.
		this.adapter.notifyDataSetChanged();
		
		// The picker opens only when both adapter flags are true and the department has at least
		// one discipline.
		if (this.adapter.mayHaveDisciplines  &&  this.adapter.hasDisciplines)
		{
			if (this.department.getDisciplines().size() > 0)
			{
				Intent intent = new Intent();
				intent.putExtra("index", this.adapter.index);
				intent.putExtra("field_name_department", this.adapter.departmentFieldName);
				intent.putExtra("field_name_discipline", this.adapter.disciplineFieldName);
				intent.putExtra("department_id", this.department.getId());
				intent.putExtra("department_name", this.department.getName());
				// The field names and the discipline list are passed on so that DisciplineActivity
				// can build its own result.
				intent.putExtra("disciplines", this.department.getDisciplines());
				intent.setClass((Activity)this.adapter.context, DisciplineActivity.class);
				
				((Activity)this.adapter.context).startActivityForResult(intent, this.adapter.requestCode);
			}
			else
			{
				// A department with no disciplines still returns the discipline keys, as empty
				// strings, so the result always carries both keys in this branch.
				Intent intent = new Intent();
				intent.putExtra("index", this.adapter.index);
				intent.putExtra("department_id", this.department.getId());
				intent.putExtra("department_name", this.department.getName());
				intent.putExtra("discipline_id", "");
				intent.putExtra("discipline_name", "");
				
				((Activity)this.adapter.context).setResult(Activity.RESULT_OK, intent);
				((Activity)this.adapter.context).finish();
			}
		}
		else
		{
			// When the flags are not both true, the result has only index and the department's id
			// and name, with no discipline keys.
			Intent intent = new Intent();
			intent.putExtra("index", this.adapter.index);
			intent.putExtra("department_id", this.department.getId());
			intent.putExtra("department_name", this.department.getName());
			
			((Activity)this.adapter.context).setResult(Activity.RESULT_OK, intent);
			((Activity)this.adapter.context).finish();
		}
	}
	
}

/*
 * Shows the discipline list for one department the user has already chosen. The department id and
 * name, the row index and the list all come from the launching intent and go to DisciplineAdapter.
 * Unlike DepartmentActivity, which checks two flags first, the title always joins the department
 * and discipline field names. The back button finishes, and analytics sessions open in onResume
 * and close in onPause.
 */
package com.welrafen.group;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;

import java.util.ArrayList;

public class DisciplineActivity extends Activity implements View.OnClickListener {
    private Button backButton = null;
    private DisciplineAdapter adapter = null;
    private String departmentId = null;
    private String departmentName = null;
    private ArrayList disciplines = null;
    private int index = -1;
    private String fieldNameDepartment = null;
    private String fieldNameDiscipline = null;
    private ListView listView = null;
    private TextView titleView = null;

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vips_discipline);
        this.index = getIntent().getIntExtra("index", -1);
        this.fieldNameDepartment = getIntent().getStringExtra("field_name_department");
        this.fieldNameDiscipline = getIntent().getStringExtra("field_name_discipline");
        this.departmentId = getIntent().getStringExtra("department_id");
        this.departmentName = getIntent().getStringExtra("department_name");
        // getSerializableExtra returns null when the extra is missing. Otherwise the value must be
        // an ArrayList, or the cast throws.
        this.disciplines = (ArrayList) getIntent().getSerializableExtra("disciplines");
        this.backButton = (Button) findViewById(R.id.general_button_back);
        this.titleView = (TextView) findViewById(R.id.general_title);
        this.listView = (ListView) findViewById(R.id.vip_list_view);
        this.backButton.setOnClickListener(this);
        // With names "Dept" and "Major" the title is "DeptMajor", and a null name shows as the
        // text "null".
        this.titleView.setText(new StringBuilder(String.valueOf(this.fieldNameDepartment)).append(this.fieldNameDiscipline).toString());
        this.adapter = new DisciplineAdapter(this, this.disciplines, this.index, this.departmentId, this.departmentName);
        this.listView.setAdapter(this.adapter);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Leaving without a result reports RESULT_CANCELED, which DepartmentActivity ignores
            // because it acts only on RESULT_OK.
            case R.id.general_button_back:
                finish();
                return;
            default:
                return;
        }
    }

    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below, so the analytics library can see when this
        // screen is in front.
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

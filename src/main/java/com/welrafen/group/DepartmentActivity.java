/*
 * Shows the department list sent by the launching screen and hands it to DepartmentAdapter,
 * together with the two field flags, the field names and the row index from the launching intent.
 * The title comes from the same field names. A pick made in a child screen comes back through
 * onActivityResult. Its extras are copied into this screen's own result before it finishes, so the
 * caller gets the chosen department and discipline in one step. The back button finishes with no
 * result set, and analytics sessions open in onResume and close in onPause.
 */
package com.welrafen.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;

import java.util.ArrayList;

public class DepartmentActivity extends Activity implements View.OnClickListener {
    private Button backButton = null;
    private ArrayList departments = null;
    /**
     * Both flags default to false when the extra is absent, and the title joins the two field
     * names only when both are true.
     */
    private boolean existsDepartmentField = false;
    private boolean existsDisciplineField = false;
    private String fieldNameDepartment = null;
    private String fieldNameDiscipline = null;
    /**
     * -1 is kept when the caller sends no index, and it is passed on unchanged to the adapter.
     */
    private int index = -1;
    private ListView listView = null;
    private DepartmentAdapter adapter = null;
    private TextView titleView = null;

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vips_department);
        this.existsDepartmentField = getIntent().getBooleanExtra("exists_field_department", false);
        this.existsDisciplineField = getIntent().getBooleanExtra("exists_field_discipline", false);
        this.fieldNameDepartment = getIntent().getStringExtra("field_name_department");
        this.fieldNameDiscipline = getIntent().getStringExtra("field_name_discipline");
        this.index = getIntent().getIntExtra("index", -1);
        // An absent extra gives null here, and a Serializable that is not an ArrayList makes this
        // cast throw ClassCastException.
        this.departments = (ArrayList) getIntent().getSerializableExtra("departments");
        this.backButton = (Button) findViewById(R.id.general_button_back);
        this.titleView = (TextView) findViewById(R.id.general_title);
        this.listView = (ListView) findViewById(R.id.vip_list_view);
        this.backButton.setOnClickListener(this);
        // For example, names "Dept" and "Major" with both flags true give the title "DeptMajor". A
        // null name is written as the text "null", because String.valueOf and StringBuilder.append
        // render null that way.
        if (!this.existsDisciplineField || !this.existsDepartmentField) {
            this.titleView.setText(this.fieldNameDepartment);
        } else {
            this.titleView.setText(new StringBuilder(String.valueOf(this.fieldNameDepartment)).append(this.fieldNameDiscipline).toString());
        }
        this.adapter = new DepartmentAdapter(this, this.departments, 1, this.existsDepartmentField, this.existsDisciplineField, this.fieldNameDepartment, this.fieldNameDiscipline, this.index);
        this.listView.setAdapter(this.adapter);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled. The child's extras are copied
        // into a new result and this screen finishes, so the user returns straight to the form
        // instead of this list.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Intent intent = new Intent();
                    // A missing index in the child's result arrives as -1 and missing strings
                    // arrive as null, and these defaults are forwarded as they are.
                    intent.putExtra("index", data.getIntExtra("index", -1));
                    intent.putExtra("department_id", data.getStringExtra("department_id"));
                    intent.putExtra("department_name", data.getStringExtra("department_name"));
                    intent.putExtra("discipline_id", data.getStringExtra("discipline_id"));
                    intent.putExtra("discipline_name", data.getStringExtra("discipline_name"));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.general_button_back:
                // No result is set, so the caller's onActivityResult sees RESULT_CANCELED.
                finish();
                return;
            default:
                return;
        }
    }

    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below, so the analytics library can measure each time
        // this screen is in front.
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

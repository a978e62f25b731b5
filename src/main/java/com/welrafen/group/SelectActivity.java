/*
 * Lets the user pick one string from a list the caller sends under the "list" extra. The list goes
 * to ListChoiceAdapter along with the caller's field name as the title, the current value and the
 * row index. It differs from IndustryActivity only in taking its choices from the intent rather
 * than from a resource. The back button finishes, and analytics sessions open in onResume and
 * close in onPause.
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

public class SelectActivity extends Activity implements View.OnClickListener {
    private Button backButton = null;
    private ListChoiceAdapter adapter = null;
    private String fieldName = null;
    private int index = -1;
    private ArrayList items = null;
    private ListView listView = null;
    private String value = null;
    private TextView titleView = null;

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vips_select);
        this.index = getIntent().getIntExtra("index", -1);
        this.value = getIntent().getStringExtra("value");
        this.fieldName = getIntent().getStringExtra("field_name");
        // getStringArrayListExtra returns null when the caller sends no "list" extra, and that
        // null is passed to the adapter.
        this.items = getIntent().getStringArrayListExtra("list");
        this.backButton = (Button) findViewById(R.id.general_button_back);
        this.titleView = (TextView) findViewById(R.id.general_title);
        this.listView = (ListView) findViewById(R.id.vip_list_view);
        this.backButton.setOnClickListener(this);
        this.titleView.setText(this.fieldName);
        this.adapter = new ListChoiceAdapter(this, this.items, this.value, this.index);
        this.listView.setAdapter(this.adapter);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.general_button_back:
                // Finishing without setResult gives the caller RESULT_CANCELED.
                finish();
                return;
            default:
                return;
        }
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

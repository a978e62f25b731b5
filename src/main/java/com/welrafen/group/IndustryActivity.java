/*
 * Lets the user pick one industry from a fixed list in the app's resources, not one sent by the
 * caller. The caller supplies only the title, the current value and the row index, which go with
 * the list to StringArrayChoiceAdapter. The back button finishes, and analytics sessions open in
 * onResume and close in onPause.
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

public class IndustryActivity extends Activity implements View.OnClickListener {
    private Button backButton = null;
    private StringArrayChoiceAdapter adapter = null;
    private String fieldName = null;
    private int index = -1;
    private ListView listView = null;
    private String value = null;
    private TextView titleView = null;
    private String[] industries = null;

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vips_industry);
        this.index = getIntent().getIntExtra("index", -1);
        // When the caller sends no value, null is passed to the adapter as the current choice.
        this.value = getIntent().getStringExtra("value");
        this.fieldName = getIntent().getStringExtra("field_name");
        // Read from R.array.industries on every onCreate, so changing that resource changes the
        // choices without touching any caller.
        this.industries = getResources().getStringArray(R.array.industries);
        this.backButton = (Button) findViewById(R.id.general_button_back);
        this.titleView = (TextView) findViewById(R.id.general_title);
        this.listView = (ListView) findViewById(R.id.vip_list_view);
        this.backButton.setOnClickListener(this);
        this.titleView.setText(this.fieldName);
        this.adapter = new StringArrayChoiceAdapter(this, this.industries, this.value, this.index);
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

/*
 * Second step of the meet request. The values gathered in step one arrive as intent extras, and
 * the user types their own company and position here. Each field is capped at 200 characters and
 * has a counter of characters left. Submit is enabled only while both fields hold text, and the
 * click sends all nine values to SubmitTask. A keyboard listener on the scroll view shows the two
 * tip layouts for state 0 and hides them for state 1.
 */
package com.welrafen.daka;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.R;
import com.welrafen.data.AppDao;
import com.welrafen.model.SessionInfo;
import com.welrafen.view.KeyBoardListener;
import com.welrafen.view.KeyBoardScrollView;
import com.umeng.analytics.MobclickAgent;

/**
 * 步骤2:录入公司名称及职位
 */
public class MeetDaKaStep02SubmitActivity extends Activity implements
        TextWatcher, View.OnClickListener, KeyBoardListener {

    private Button backButton = null;
    private KeyBoardScrollView scrollView = null;
    private EditText companyEdit = null;
    private EditText positionEdit = null;
    private TextView companyCountText = null;
    private TextView positionCountText = null;
    /**
     * Both tip layouts are toggled together in onKeyboardStateChanged.
     */
    private RelativeLayout tipLayout = null;
    private RelativeLayout tipLayout2 = null;
    private Button submitButton = null;

    AppDao dataHelper = null;
    SessionInfo currentUser = null;
    /**
     * Carried over from step one; these are never shown or edited here, only forwarded on submit.
     */
    private String dakaId = null;
    private String userName = null;
    private String country = null;
    private String province = null;
    private String city = null;
    /**
     * Company and position of the work-history entry picked in step one, kept apart from the two
     * typed fields.
     */
    private String company = null;
    private String position = null;
    private SubmitTask submitTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_daka_step02_submit);

        dataHelper = new AppDao(this);
        currentUser = dataHelper.getLoginAccount();
        dakaId = getIntent().getStringExtra("daka_id");
        userName = getIntent().getStringExtra("name");
        country = getIntent().getStringExtra("country");
        province = getIntent().getStringExtra("province");
        city = getIntent().getStringExtra("city");
        company = getIntent().getStringExtra("occup_company");
        position = getIntent().getStringExtra("occup_position");

        backButton = (Button) findViewById(R.id.daka_back_btn);
        scrollView = (KeyBoardScrollView) findViewById(R.id.daka_info_scrollview);
        companyEdit = (EditText) findViewById(R.id.daka_company_edit);
        positionEdit = (EditText) findViewById(R.id.daka_position_edit);
        companyCountText = (TextView) findViewById(R.id.daka_company_count_text);
        positionCountText = (TextView) findViewById(R.id.daka_position_count_text);
        tipLayout = (RelativeLayout) findViewById(R.id.daka_tip_layout);
        tipLayout2 = (RelativeLayout) findViewById(R.id.daka_tip2_layout);
        submitButton = (Button) findViewById(R.id.daka_send_btn);

        // LengthFilter rejects input beyond 200 characters, so the counters computed in
        // onTextChanged never drop below 0.
        companyEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                200)}); // 设置最多输入数目
        positionEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                200)});
        // Both fields start empty, so each counter starts with all 200 characters left.
        companyCountText.setText(200 + "/200");
        positionCountText.setText(200 + "/200");
        submitButton.setEnabled(false);
        submitButton.setTextColor(getResources().getColor(
                R.color.textGrayMiddle));

        backButton.setOnClickListener(this);
        scrollView.setKeyBoardListener(this);
        companyEdit.addTextChangedListener(this);
        positionEdit.addTextChangedListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public final void afterTextChanged(Editable s) {

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                                        int after) {

    }

    /**
     * Shared by both fields; it rereads both edits because s alone does not tell which field
     * changed.
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
                                    int count) {
        // 设置保存按钮是否可用
        if (companyEdit.getText().toString().equals("")
                || positionEdit.getText().toString().equals("")) {
            submitButton.setEnabled(false);
            submitButton.setTextColor(getResources().getColor(
                    R.color.textGrayMiddle));
        } else {
            submitButton.setTextColor(getResources().getColor(
                    R.color.red));
            submitButton.setEnabled(true);
        }

        // Shows characters left: after 15 characters are typed into company, it reads "185/200".
        companyCountText.setText((200 - companyEdit.getText().toString().length())
                + "/200");
        positionCountText.setText((200 - positionEdit.getText().toString()
                .length())
                + "/200");
    }

    @Override
    protected final void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected final void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    @Override
    protected final void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.daka_back_btn:
                finish();
                break;
            case R.id.daka_send_btn:
                // SubmitTask takes nine values by position: step-one id and name, the picked
                // company and position, the three location parts, then the two typed fields.
                String daka_id = dakaId;
                String name = userName;
                String countryValue = country;
                String provinceValue = province;
                String cityValue = city;
                String occup_company = company;
                String occup_position = position;
                String my_company = companyEdit.getText().toString();
                String my_position = positionEdit.getText().toString();

                submitTask = new SubmitTask(this, this, currentUser);
                submitTask.execute(daka_id, name, occup_company, occup_position,
                        countryValue, provinceValue, cityValue, my_company, my_position);
                break;
        }
    }

    @Override
    public final void onKeyboardStateChanged(int state) {
        // Only states 0 and 1 are handled; any other value leaves the tips as they are.
        switch (state) {
            case 0:
                tipLayout.setVisibility(View.VISIBLE);
                tipLayout2.setVisibility(View.VISIBLE);
                break;
            case 1:
                tipLayout.setVisibility(View.GONE);
                tipLayout2.setVisibility(View.GONE);
                break;
        }
    }
}

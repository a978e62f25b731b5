/*
 * Hosts two tabs, each running a separate activity, and drives them from a RadioGroup instead of
 * the TabHost's own indicators. onCreate adds the tabs under the tags "joined" and "attented",
 * forwards the caller's "come_from" extra to both, and then checks the first radio button.
 * onCheckedChanged maps the checked radio id to a tag, switches the tab and restyles the two text
 * labels so only the active one is green with the tab background. currentTab is static, so it is
 * shared by all instances of this activity.
 */
package com.welrafen.me;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.welrafen.R;

/**
 * 我的群TabActivity
 */
public class MyGroupTabActivity extends TabActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	// 返回按钮
	private Button backButton = null;

	// TabHost对象
	private TabHost tabHost = null;
	// 标签按钮组
	private RadioGroup tabGroup = null;
	// 标签“我加入的”单选按钮
	private RadioButton joinedRadio = null;
	// “我加入的”文本标签
	private TextView joinedLabel = null;
	// “我关注的”文本标签
	private TextView attentedLabel = null;

	// 当前标签ID
	private static String currentTab = "joined";

	// 进入方式
	private String comeFrom = null;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 根据不同的组标识来处理
		if (group.getId() == tabGroup.getId()) {
			// 根据选择的Tab标签选项切换Tab栏，并更新标签名称样式
			if (checkedId == R.id.tab_joined_radio) {
				// The tag set here must match the one given to newTabSpec in onCreate for
				// setCurrentTabByTag to switch tabs.
				currentTab = "joined";
				tabHost.setCurrentTabByTag(currentTab);
				joinedLabel.setTextColor(getResources().getColor(R.color.green_text));
				joinedLabel.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg));
				attentedLabel.setTextColor(getResources().getColor(R.color.light_grey_text));
				attentedLabel.setBackgroundDrawable(null);
			} else if (checkedId == R.id.tab_attented_radio) {
				currentTab = "attented";
				tabHost.setCurrentTabByTag(currentTab);
				attentedLabel.setTextColor(getResources().getColor(R.color.green_text));
				attentedLabel.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg));
				joinedLabel.setTextColor(getResources().getColor(R.color.light_grey_text));
				joinedLabel.setBackgroundDrawable(null);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// 关闭当前页面
		if (v.getId() == R.id.to_previous_act_btn) {
			MyGroupTabActivity.this.finish();
		}
	}

	/**
	 * The checked-change listener is registered and both tabs are added before the first radio
	 * button is checked, so checking it runs onCheckedChanged, which can then find the "joined"
	 * tab and apply the label styles.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_group_tab);

		// 获取传递参数
		comeFrom = this.getIntent().getStringExtra("come_from");
		// 返回按钮
		backButton = (Button) findViewById(R.id.to_previous_act_btn);
		tabHost = getTabHost();
		tabGroup = (RadioGroup) findViewById(R.id.my_group_tab_group);
		joinedRadio = (RadioButton) findViewById(R.id.tab_joined_radio);
		joinedLabel = (TextView) findViewById(R.id.tab_joined_label);
		attentedLabel = (TextView) findViewById(R.id.tab_attented_label);

		// 注册返回按钮的响应方法
		backButton.setOnClickListener(this);
		// 设置标签按钮组选中变化的监听器
		tabGroup.setOnCheckedChangeListener(this);

		// 标签为“加入的”Tab
		Intent joinedIntent = new Intent();
		// The same "come_from" value, null when the caller sent none, is passed on to both child
		// activities.
		joinedIntent.putExtra("come_from", comeFrom);
		joinedIntent.setClass(this, GroupJoinedActivity.class);

		// 标签为“关注的”Tab
		Intent attendedIntent = new Intent();
		attendedIntent.putExtra("come_from", comeFrom);
		attendedIntent.setClass(this, GroupAttentedActivity.class);

		// 加入“加入的”Tab项
		this.tabHost.addTab(tabHost.newTabSpec("joined").setIndicator("joined").setContent(joinedIntent));
		// 加入“关注的”Tab项
		this.tabHost.addTab(tabHost.newTabSpec("attented").setIndicator("attented").setContent(attendedIntent));

		// 初始化标签ID为joined
		currentTab = "joined";
		// 设置选中标签为“加入的”
		joinedRadio.setChecked(true);
		// 切换到“加入的”Tab页
		tabHost.setCurrentTabByTag(currentTab);
	}

}

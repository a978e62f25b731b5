/*
 * Hosts the demand and supply activities as tabs keyed "demand_info" and "supply_info" and
 * switches between them through a RadioGroup, restyling the two labels so only the selected one is
 * green with the tab background. The static currentTab field is shared by all instances and is
 * reset to "demand_info" in each onCreate.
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
 * 我的供需Activity
 */
public class MySupplyDemandTabActivity extends TabActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	// 返回按钮
	private Button backButton = null;

	// TabHost对象
	private TabHost tabHost = null;
	// 标签按钮组
	private RadioGroup tabGroup = null;
	// 标签“需求”按钮
	private RadioButton demandRadio = null;
	// “供应”文本标签
	private TextView supplyLabel = null;
	// “需求”文本标签
	private TextView demandLabel = null;

	// 当前标签ID
	private static String currentTab = "demand_info";

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.to_previous_act_btn) {
			// 关闭当前页面
			MySupplyDemandTabActivity.this.finish();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 根据不同的组标识来处理
		if (group.getId() == tabGroup.getId()) {
			// 根据选择的Tab标签选项切换Tab栏，并更新标签名称样式
			if (checkedId == R.id.tab_demand_radio) {
				// The tag must match the one given to newTabSpec in onCreate; the other label's
				// background is cleared so only one tab looks selected.
				currentTab = "demand_info";
				tabHost.setCurrentTabByTag(currentTab);
				demandLabel.setTextColor(getResources().getColor(R.color.green_text));
				demandLabel.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg));
				supplyLabel.setTextColor(getResources().getColor(R.color.light_grey_text));
				supplyLabel.setBackgroundDrawable(null);
			} else if (checkedId == R.id.tab_supply_radio) {
				currentTab = "supply_info";
				tabHost.setCurrentTabByTag(currentTab);
				supplyLabel.setTextColor(getResources().getColor(R.color.green_text));
				supplyLabel.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg));
				demandLabel.setTextColor(getResources().getColor(R.color.light_grey_text));
				demandLabel.setBackgroundDrawable(null);
			}
		}
	}

	/**
	 * The listener is registered and both tabs are added before demandRadio is checked, so
	 * checking it runs onCheckedChanged, which switches to the demand tab and styles its label.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_supply_demand_tab);

		// 返回按钮
		backButton = (Button) findViewById(R.id.to_previous_act_btn);
		// getTabHost looks up the tab host in the layout set just above, so it must come after
		// setContentView.
		tabHost = getTabHost();
		tabGroup = (RadioGroup) findViewById(R.id.my_supply_demand_tab_group);
		demandRadio = (RadioButton) findViewById(R.id.tab_demand_radio);
		demandLabel = (TextView) findViewById(R.id.tab_demand_label);
		supplyLabel = (TextView) findViewById(R.id.tab_supply_label);

		// 注册返回按钮的响应方法
		backButton.setOnClickListener(this);
		// 设置标签按钮组选中变化的监听器
		tabGroup.setOnCheckedChangeListener(this);

		// 按照不同的标签加载我的供需相关的内容
		// 加入需求的Tab项
		this.tabHost.addTab(tabHost.newTabSpec("demand_info").setIndicator("demand_info")
				.setContent(new Intent(this, MyDemandInfoActivity.class)));
		// 加入供应的Tab项
		this.tabHost.addTab(tabHost.newTabSpec("supply_info").setIndicator("supply_info")
				.setContent(new Intent(this, MySupplyInfoActivity.class)));

		// 初始化标签ID为demand_info
		currentTab = "demand_info";
		// 设置选中标签为“需求”
		demandRadio.setChecked(true);
		// 切换到“需求”Tab页
		tabHost.setCurrentTabByTag(currentTab);

	}

}

/*
 * Shows the join form for a group, used either to join the group itself or, when the come_from
 * extra is "ActivityDetails", to join one of its activities. onCreate reads the group, group type
 * and activity ids from the intent and starts a JoinFormTask with the group id. Pickers opened for
 * a result send back a chosen value and the index of the form item it belongs to. onActivityResult
 * stores that value on the FormField and shows it. On submit the form is checked for unfilled
 * items, and a complete form starts a GroupJoinConfirmTask or a GroupJoinTask with formItems.
 * onActivityResult and the submit check both read formItems and valueViews, so these must be
 * filled before either runs.
 */
package com.welrafen.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.data.AppDao;
import com.welrafen.model.FormField;
import com.welrafen.model.SessionInfo;
import com.welrafen.view.KeyBoardListener;
import com.welrafen.view.KeyBoardScrollView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 用户申请加入社群的表单</br>
 * 也可以从活动详情界面进入该界面
 *
 */

public class GroupJoinFormActivity extends Activity implements OnClickListener, KeyBoardListener {
	
	//顶部左侧返回按钮
	private Button backButton = null;
	//蒙板界面
	RelativeLayout maskLayout = null;
	//表单提交按钮
	private Button submitButton = null;
	//进度条
	RelativeLayout loadingLayout = null;
	//滚动界面
	private KeyBoardScrollView scrollView = null;
	//表单外层容器布局
	LinearLayout formContainer = null;
	//表单子项布局集合
	RelativeLayout[] rowLayouts = null;
	//表单选值控件集合
	TextView[] valueViews = null;
	//输入框控件集合
	EditText[] inputFields = null;
	//数据库操作对象
	AppDao dataHelper = null;
	//当前登录用户信息
	SessionInfo currentUser = null;
	//标识是哪个界面跳转过来
	private String comeFrom = null;
	//是否需要验证权限
	String allAuth = null;
	//跳转后用于查找社群ID
	private String groupId = null;
	//社群类型
	String groupType = null;
	//标识是哪个活动
	private String activityId = null;
	//屏幕的密度
	float screenDensity = 0;
	//用户识别码
	String userIdentity = null;
	//用户真实姓名
	String userName = null;
	//表单子项集合
	ArrayList<FormField> formItems = null;
	//表单项额外信息集合
	ArrayList<com.welrafen.model.DepartmentInfo> extraItems = null;
	//学校社群是否包含院系
	boolean hasDepartment = false;
	//学校社群是否包含专业
	boolean hasDiscipline = false;
	//一个临时变量:表单选项标题
	String pendingTitle = null;
	//一个临时变量:表单含义说明
	String pendingHint = null;
	//一个临时变量:表单下拉选项集合
	ArrayList typeOptions = null;
	//一个临时变量:表单选值集合
	ArrayList statusOptions = null;
	//加载表单任务
	private JoinFormTask loadFormTask = null;
	//申请加入社群任务
	private GroupJoinTask submitJoinTask = null;
	//申请加入活动任务
	private GroupJoinConfirmTask submitActivityTask = null;

	// The form has a department field; the department picker is told so.
	static void setDepartmentSectionVisible(GroupJoinFormActivity activity, boolean visible) {
		// hasDepartment is read only by request code 4 in onActivityResult. There, together with
		// hasDiscipline, it decides whether the picker result is kept as four values or as two.
		activity.hasDepartment = visible;
	}

	// The form has a discipline field; the department picker then goes on to the disciplines.
	static void setDisciplineSectionVisible(GroupJoinFormActivity activity, boolean visible) {
		// Request code 4 also reads the discipline_id and discipline_name extras only when both
		// this flag and hasDepartment are true. Otherwise those extras are ignored.
		activity.hasDiscipline = visible;
	}
	
	/**
	 * 
	 * 显示/隐藏相关组件
	 * 
	 */
	@Override
	public final void onKeyboardStateChanged(int stage) {
		// Stage 0 shows both the loading layout and the mask, and stage 1 hides both. Any other
		// stage value leaves their visibility unchanged.
		switch (stage) {
		//显示
		case 0 : 
			loadingLayout.setVisibility(View.VISIBLE);
			maskLayout.setVisibility(View.VISIBLE);
			break;
		//隐藏
		case 1 : 
			loadingLayout.setVisibility(View.GONE);
			maskLayout.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * 
	 * 子界面返回接收数据
	 * 
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//调用父类方法
		super.onActivityResult(requestCode, resultCode, data);
		//用户确认选择
		if (resultCode == RESULT_OK) {
			//返回的请求码
			switch (requestCode) {
			//跳转到地区选择界面
			case 1 : {
				//选中表单项下标
				int index = data.getIntExtra("index", -1);
				//选中的国家
				String country = data.getStringExtra("country");
				//选中的省份
				String province = data.getStringExtra("province");
				//选中的城市
				String city = data.getStringExtra("city");
				//拼合选中的地区
				String area = ImageUtils.joinAddressWithSpace(country, province, city);
				//更新指定表单项对象
				formItems.get(index).setValues(new String[]{country, province, city});
				//显示在界面上
				valueViews[index + 2].setText(area);
				// The FormField keeps the country, province and city separately, while the view
				// shows them joined by ImageUtils.joinAddressWithSpace. The result index is offset
				// by 2 into valueViews, so formItems index 0 is shown in valueViews[2]. An index
				// extra that is missing defaults to -1, and formItems.get(-1) throws.
				break;
			}
			//跳转到选值界面
			case 2 : {
				//选中表单项下标
				int index = data.getIntExtra("index", -1);
				//选中的值
				String reason = data.getStringExtra("value");
				//更新指定表单项对象
				formItems.get(index).setValues(new String[]{reason});
				//显示在界面上
				valueViews[index + 2].setText(reason);
				
				// Request codes 2, 3, 6, 7 and 8 all follow this pattern: the single value extra
				// is stored as a one-element array and shown unchanged.
				break;
			}
			//跳转到选值界面
			case 3 : {
				//选中表单项下标
				int index = data.getIntExtra("index", -1);
				//选中的值
				String birthplace = data.getStringExtra("value");
				//更新指定表单项对象
				formItems.get(index).setValues(new String[]{birthplace});
				//显示在界面上
				valueViews[index + 2].setText(birthplace);
				// Request codes without a case here, such as 5, pass through the switch and change
				// nothing.
				break;
			}
			//跳转到院校信息选择界面
			case 4 : {
				//如果同时拥有专业和院系的数据
				if (hasDiscipline && hasDepartment) {
					//取出表单条目下标
					int index = data.getIntExtra("index", -1);
					//院系id
					String departmentId = data.getStringExtra("department_id");
					//院系名称
					String departmentName = data.getStringExtra("department_name");
					//专业id
					String disciplineId = data.getStringExtra("discipline_id");
					//专业名称
					String disciplineName = data.getStringExtra("discipline_name");
					//院系专业信息
					String[] values = new String[]{departmentId, departmentName, disciplineId, disciplineName};
					//更新指定表单项对象
					formItems.get(index).setValues(values);
					//拼合表示学校信息的字符串
					String college = departmentName + (disciplineName.equals("") ? "" : " " + disciplineName);
					//显示在显示学校字符串的文本控件上
					valueViews[index + 2].setText(college);
				}
				//如果只有院系数据
				else {
					//取出表单条目下标
					int index = data.getIntExtra("index", -1);
					//院系id
					String departmentId = data.getStringExtra("department_id");
					//院系名称
					String departmentName = data.getStringExtra("department_name");
					//院系专业信息
					String[] values = new String[]{departmentId, departmentName};
					//更新指定表单项对象
					formItems.get(index).setValues(values);
					//显示在显示院系的文本控件上
					valueViews[index + 2].setText(departmentName);
				}
				// With both flags set, the item holds {departmentId, departmentName, disciplineId,
				// disciplineName} and shows, for example, "Math Algebra", or just "Math" when the
				// discipline name is "". disciplineName.equals is called directly on the extra, so
				// that branch needs the discipline_name extra to be present. In the other branch
				// only the two department values are kept.
				break;
			}
			//跳转到选值界面
			case 6 : {
				//选中表单项下标
				int index = data.getIntExtra("index", -1);
				//选中的值
				String gender = data.getStringExtra("value");
				//更新指定表单项对象
				formItems.get(index).setValues(new String[]{gender});
				//显示在界面上
				valueViews[index + 2].setText(gender);
				break;
			}
			//跳转到选值界面
			case 7 : {
				//选中表单项下标
				int index = data.getIntExtra("index", -1);
				//选中的值
				String position = data.getStringExtra("value");
				//更新指定表单项对象
				formItems.get(index).setValues(new String[]{position});
				//显示在界面上
				valueViews[index + 2].setText(position);
				break;
			}
			//跳转到选值界面
			case 8 : {
				//选中表单项下标
				int index = data.getIntExtra("index", -1);
				//选中的值
				String address = data.getStringExtra("value");
				//更新指定表单项对象
				formItems.get(index).setValues(new String[]{address});
				//显示在界面上
				valueViews[index + 2].setText(address);
				// A result other than RESULT_OK skips the whole switch. The FormField then keeps
				// its earlier values, possibly null, and the submit check counts null as unfilled.
				break;
			}
			}
		}
		
	}

	/**
	 * 
	 * 响应各种点击事件
	 * 
	 */
	public void onClick(View v) {
		// Only the back and submit buttons get this listener in onCreate, so these are the only
		// two ids that reach this switch.
		switch (v.getId()) {
		//顶部左侧返回按钮
		case R.id.backButton : {
			//关闭界面
			finish();
			//如果是从活动详情界面跳转过来
			if (comeFrom != null && comeFrom.equals("ActivityDetails")) {
				//设置前者进入动画，后者退出动画
				overridePendingTransition(R.anim.up_from_bottom, R.anim.down_to_top);
			}
			// overridePendingTransition is called right after finish so that the custom animation
			// applies to this closing. It is used only when the screen was opened from the
			// activity details screen, matching onKeyDown.
			break;
		}
		//顶部右侧提交按钮
		case R.id.submitButton : {
			//判断是否满足提交的条件
			//判断结果,Y表示可以提交,N表示不能提交
			String result[] = {"N", null};
			//判断姓名是否已经获取到了
			if (userName != null && !userName.equals("")) {
				//院系专业表单项是否已经填写
				boolean collegeFilled = false;
				//所有表单项是否都已填写
				boolean allFilled = true;
				//未填写表单项的提示
				String emptyTip = null;
				//遍历表单事项
				for (int i = 0; i < formItems.size(); i++) {
					//取出指定下标表单事项
					FormField entry = formItems.get(i);
					//如果是内置的院系或专业表单事项
					if (entry.getType().equals("built_in")
							&& (entry.getKey().equals("edu_department") || entry.getKey().equals("edu_discipline"))) {
						//社群类型为3时,院系专业表单项中第一项已填写即可跳过其余项
						if (groupType != null && groupType.equals("3")) {
							// For group type "3", all department and discipline items count as
							// one. Once one of them has values, the rest are skipped even if
							// empty. Example: the department is filled and the discipline is null,
							// so the discipline is skipped and the form can still pass.
							if (collegeFilled) {
								continue;
							}
							if (entry.getValues() != null) {
								collegeFilled = true;
								continue;
							}
						}
						else if (entry.getValues() != null) {
							// For any other group type, each department or discipline item needs
							// its own values.
							continue;
						}
					}
					//其他表单事项已填写
					else if (entry.getValues() != null) {
						// An item counts as filled whenever getValues() is non-null, so an empty
						// array also passes.
						continue;
					}
					//遇到未填写的表单事项
					emptyTip = entry.getPrompt();
					// The scan stops at the first unfilled item in list order, and that item's
					// prompt becomes the toast text. Any later gaps are reported only on a later
					// submit.
					allFilled = false;
					break;
				}
				// If formItems is empty, the loop never runs and the form passes as long as the
				// user name is set.
				if (allFilled) {
					result[0] = "Y";
					result[1] = "";
				}
				else {
					result[0] = "N";
					result[1] = emptyTip;
				}
			}
			else {
				// The name is checked before anything else. When it is null or empty, no form item
				// is inspected at all.
				result[0] = "N";
				result[1] = "请输入姓名";
			}
			//如果是从活动详情界面跳转到本界面
			if (comeFrom != null && comeFrom.equals("ActivityDetails")) {
				if (result[0] != null && result[0].equals("Y")) {
					//开启后台任务,申请加入活动
					submitActivityTask = new GroupJoinConfirmTask(this, this, currentUser, formItems);
					// The activity join sends four parameters (group id, activity id, identity and
					// name). The group join below sends the same values without the activity id.
					submitActivityTask.execute(new String[]{groupId, activityId, userIdentity, userName});
					break;
				}
				Toast.makeText(this, result[1], Toast.LENGTH_SHORT).show();
				break;
			}
			// This is reached only when the screen was not opened from activity details, because
			// that branch always ends with a break.
			if (result[0] != null && result[0].equals("Y")) {
				//开启后台任务,申请加入社群
				submitJoinTask = new GroupJoinTask(this, this, currentUser, formItems);
				submitJoinTask.execute(new String[]{groupId, userIdentity, userName});
				break;
			}
			Toast.makeText(this, result[1], Toast.LENGTH_SHORT).show();
			break;
		}
		}
	}

	/**
	 * 
	 * 活动创建
	 * 
	 */
	protected void onCreate(Bundle savedInstanceState) {
		//调用父类方法
		super.onCreate(savedInstanceState);
		//设置视图
		setContentView(R.layout.join_form);
		//构造数据库操作对象
		dataHelper = new AppDao(this);
		//登录用户信息
		currentUser = dataHelper.getLoginAccount();
		//判断是从哪个界面跳转过来
		comeFrom = getIntent().getStringExtra("come_from");
		//判断是否需要验证权限
		allAuth = getIntent().getStringExtra("all_auth") ;
		//跳转后用于查找社群ID
		groupId = getIntent().getStringExtra("group_id");
		//社群类型
		groupType = getIntent().getStringExtra("group_type");
		//标识是哪个活动
		activityId = getIntent().getStringExtra("activity_id");
		//获取屏幕密度
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenDensity = metrics.density;
		//顶部左侧返回按钮
	    backButton = (Button)findViewById(R.id.backButton);
	    //蒙板界面
	    maskLayout = (RelativeLayout)findViewById(R.id.maskLayout);
	    //表单提交按钮
	    submitButton = (Button)findViewById(R.id.submitButton);
	    //进度条
	    loadingLayout = (RelativeLayout)findViewById(R.id.loadingLayout);
	    //滚动界面
	    scrollView = (KeyBoardScrollView)findViewById(R.id.scrollView);
	    // Registering this activity as the scroll view's keyboard listener is what makes
	    // onKeyboardStateChanged get called.
	    scrollView.setKeyBoardListener(this);
	    //表单外层容器布局
	    formContainer = (LinearLayout)findViewById(R.id.formContainer);
		//注册点击事件处理器
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		//创建相关集合
		typeOptions = new ArrayList();
		String[] typeRes = getResources().getStringArray(R.array.text_input_contents);
		// typeOptions and statusOptions are filled from string-array resources before the form
		// task starts.
		Collections.addAll(typeOptions, typeRes);
		statusOptions = new ArrayList();
		String[] statusRes = getResources().getStringArray(R.array.status_contents);
		Collections.addAll(statusOptions, statusRes);
		//开启后台任务,获取表单信息
		String groupID = groupId;
		loadFormTask = new JoinFormTask(this, this, currentUser);
		// The task gets this activity as both of its first two arguments and the group id as its
		// only parameter.
		loadFormTask.execute(new String[]{groupID});
	}

	/**
	 * 
	 * 销毁界面
	 * 
	 */
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Only the back key is consumed here, and only when the screen was opened from activity
	 * details, so that it plays the same closing animation as the back button. Every other key,
	 * and back from any other screen, gets the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//点击返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//如果是从活动详情界面跳转过来
			if (comeFrom != null && comeFrom.equals("ActivityDetails")) {
				//关闭界面
				finish();
				//设置前者进入动画，后者退出动画
				overridePendingTransition(R.anim.up_from_bottom, R.anim.down_to_top);
				return true;
			}
			else {
				return super.onKeyDown(keyCode, event);
			}
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 
	 * 界面暂停
	 * 
	 */
	protected void onPause() {
		super.onPause();
		// Called after super.onPause; the matching MobclickAgent.onResume call is in onResume.
		MobclickAgent.onPause(GroupJoinFormActivity.this);
	}
	
	/**
	 * 
	 * 界面重新显示
	 * 
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(GroupJoinFormActivity.this);
	}

}

/*
 * Lets the user choose a visibility key for each of ten business-card items, shows the matching
 * label for each, and submits all ten keys to SaveProfileTask. onCreate builds labelMap from two
 * parallel resource arrays, reads the current keys from the stored profile, binds the views and
 * replaces missing keys with the first key. Tapping row N starts SelectorVisibleActivity with
 * request code N and the current key. onActivityResult uses that code to store the returned key in
 * visibilityValueN and refresh the label. The ten visibilityValue fields are the shared state:
 * onCreate seeds them, onActivityResult replaces them, and the save branch of onClick reads them.
 */
package com.welrafen.me;

import com.welrafen.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.data.LocalUserStore;
import com.welrafen.model.UserInfo;
import com.welrafen.bean.Account;

import java.util.HashMap;

/**
 * 设置我的名片角色信息列表可见性设置类。
 * 
 */
public class BusinessCardViewPermissionActivity extends Activity implements
		View.OnClickListener {
	private Button backButton = null; // 返回按钮
	private TextView saveButton = null; // 保存按钮
	private RelativeLayout visibilityRow1 = null; // 角色1所在行
	private RelativeLayout visibilityRow2 = null; // 角色2所在行
	private RelativeLayout visibilityRow3 = null; // 角色3所在行
	private RelativeLayout visibilityRow4 = null; // 角色4所在行
	private RelativeLayout visibilityRow5 = null; // 角色5所在行
	private RelativeLayout visibilityRow6 = null; // 角色6所在行
	private RelativeLayout visibilityRow7 = null; // 角色7所在行
	private RelativeLayout visibilityRow8 = null; // 角色8所在行
	private RelativeLayout visibilityRow9 = null; // 角色9所在行
	private RelativeLayout visibilityRow10 = null; // 角色10所在行

	private TextView visibilityText1 = null; // 角色1可见性选择
	private TextView visibilityText2 = null; // 角色2可见性选择
	private TextView visibilityText3 = null; // 角色3可见性选择
	private TextView visibilityText4 = null; // 角色4可见性选择
	private TextView visibilityText5 = null; // 角色5可见性选择
	private TextView visibilityText6 = null; // 角色6可见性选择
	private TextView visibilityText7 = null; // 角色7可见性选择
	private TextView visibilityText8 = null; // 角色8可见性选择
	private TextView visibilityText9 = null; // 角色9可见性选择
	private TextView visibilityText10 = null; // 角色10可见性选择

	/**
	 * Index-aligned with visibleLabels: visibleKeys[i] is shown as visibleLabels[i].
	 * visibleKeys[0] is also the fallback for any missing key.
	 */
	private String[] visibleKeys = null; // 可见性key值列表
	private String[] visibleLabels = null; // 可见性文字描述列表
	/**
	 * Raw HashMap, so get returns Object and each label lookup casts it to CharSequence. A key
	 * that is not in visibleKeys gives null, and the row then shows no label.
	 */
	private HashMap labelMap = null; // 可见性key值对应文字列表

	LocalUserStore sessionManager = null; // 数据管理器
	UserInfo userAccount = null; // 用户当前账户
	/**
	 * Read only in onCreate to seed the ten visibilityValue fields. Later choices are held in
	 * those fields, not written back here.
	 */
	private Account visibilitySettings = null; // 当前用户角色可见性设置
	/**
	 * visibilityValueN holds the key currently chosen for row N and request code N. After onCreate
	 * it is never null, as long as visibleKeys is not empty.
	 */
	private String visibilityValue1 = null; // 可见性key1
	private String visibilityValue2 = null; // 可见性key2
	private String visibilityValue3 = null; // 可见性key3
	private String visibilityValue4 = null; // 可见性key4
	private String visibilityValue5 = null; // 可见性key5
	private String visibilityValue6 = null; // 可见性key6
	private String visibilityValue7 = null; // 可见性key7
	private String visibilityValue8 = null; // 可见性key8
	private String visibilityValue9 = null; // 可见性key9
	private String visibilityValue10 = null; // 可见性key10
	/**
	 * Replaced by a new task on every press of save, so pressing save twice starts two tasks.
	 */
	private SaveProfileTask saveTask = null; // 保存角色可见性设置任务

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only RESULT_OK changes state. A cancelled selector leaves the stored key, its label and
		// the save button as they were.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// The request code is the row number passed to startActivityForResult in onClick, so
			// case N must update the Nth field and text view. Codes outside 1 to 10 fall through
			// to default and are ignored.
			switch (requestCode) {
			case 1: // 处理角色1可见性返回数据
				// Any OK result enables and recolors save, even when the returned key equals the
				// current one.
				saveButton.setTextColor(getResources().getColorStateList(
						R.color.font_color_black));
				saveButton.setEnabled(true);
				// Reads the "visible_key" extra the selector returns. This assumes data is
				// non-null whenever the result is OK.
				visibilityValue1 = data.getStringExtra("visible_key");
				// Treats null, "" and the literal text "null" as no choice. For example, a
				// returned "" becomes visibleKeys[0], and its label from the array is shown.
				if (visibilityValue1 == null || visibilityValue1.equals("")
						|| visibilityValue1.equals("null")) { // 如果key值为空，默认设置为第一个可见性key值
					visibilityValue1 = visibleKeys[0];
				}
				// Looks up the label through labelMap, so the text shows the label paired with the
				// key, not the key itself.
				visibilityText1.setText((CharSequence) labelMap.get(visibilityValue1));
				break;
			case 2: // 处理角色2可见性返回数据
				saveButton.setTextColor(getResources().getColorStateList(
						R.color.font_color_black));
				saveButton.setEnabled(true);
				visibilityValue2 = data.getStringExtra("visible_key");
				if (visibilityValue2 == null || visibilityValue2.equals("")
						|| visibilityValue2.equals("null")) { // 如果key值为空，默认设置为第一个可见性key值
					visibilityValue2 = visibleKeys[0];
				}
				visibilityText2.setText((CharSequence) labelMap.get(visibilityValue2));
				break;
			case 3: // 处理角色3可见性返回数据
				saveButton.setTextColor(getResources().getColorStateList(
						R.color.font_color_black));
				saveButton.setEnabled(true);
				visibilityValue3 = data.getStringExtra("visible_key");
				if (visibilityValue3 == null || visibilityValue3.equals("")
						|| visibilityValue3.equals("null")) { // 如果key值为空，默认设置为第一个可见性key值
					visibilityValue3 = visibleKeys[0];
				}
				visibilityText3.setText((CharSequence) labelMap.get(visibilityValue3));
				break;
			case 4: // 处理角色4可见性返回数据
				saveButton.setTextColor(getResources().getColorStateList(
						R.color.font_color_black));
				saveButton.setEnabled(true);
				visibilityValue4 = data.getStringExtra("visible_key");
				if (visibilityValue4 == null || visibilityValue4.equals("")
						|| visibilityValue4.equals("null")) { // 如果key值为空，默认设置为第一个可见性key值
					visibilityValue4 = visibleKeys[0];
				}
				visibilityText4.setText((CharSequence) labelMap.get(visibilityValue4));
				break;
			case 5: // 处理角色5可见性返回数据
				saveButton.setTextColor(getResources().getColorStateList(
						R.color.font_color_black));
				saveButton.setEnabled(true);
				visibilityValue5 = data.getStringExtra("visible_key");
				if (visibilityValue5 == null || visibilityValue5.equals("")
						|| visibilityValue5.equals("null")) { // 如果key值为空，默认设置为第一个可见性key值
					visibilityValue5 = visibleKeys[0];
				}
				visibilityText5.setText((CharSequence) labelMap.get(visibilityValue5));
				break;
			case 6: // 处理角色6可见性返回数据
				saveButton.setTextColor(getResources().getColorStateList(
						R.color.font_color_black));
				saveButton.setEnabled(true);
				visibilityValue6 = data.getStringExtra("visible_key");
				if (visibilityValue6 == null || visibilityValue6.equals("")
						|| visibilityValue6.equals("null")) { // 如果key值为空，默认设置为第一个可见性key值
					visibilityValue6 = visibleKeys[0];
				}
				visibilityText6.setText((CharSequence) labelMap.get(visibilityValue6));
				break;
			case 7: // 处理角色7可见性返回数据
				saveButton.setTextColor(getResources().getColorStateList(
						R.color.font_color_black));
				saveButton.setEnabled(true);
				visibilityValue7 = data.getStringExtra("visible_key");
				if (visibilityValue7 == null || visibilityValue7.equals("")
						|| visibilityValue7.equals("null")) { // 如果key值为空，默认设置为第一个可见性key值
					visibilityValue7 = visibleKeys[0];
				}
				visibilityText7.setText((CharSequence) labelMap.get(visibilityValue7));
				break;
			case 8: // 处理角色8可见性返回数据
				saveButton.setTextColor(getResources().getColorStateList(
						R.color.font_color_black));
				saveButton.setEnabled(true);
				visibilityValue8 = data.getStringExtra("visible_key");
				if (visibilityValue8 == null || visibilityValue8.equals("")
						|| visibilityValue8.equals("null")) { // 如果key值为空，默认设置为第一个可见性key值
					visibilityValue8 = visibleKeys[0];
				}
				visibilityText8.setText((CharSequence) labelMap.get(visibilityValue8));
				break;
			case 9: // 处理角色9可见性返回数据
				saveButton.setTextColor(getResources().getColorStateList(
						R.color.font_color_black));
				saveButton.setEnabled(true);
				visibilityValue9 = data.getStringExtra("visible_key");
				if (visibilityValue9 == null || visibilityValue9.equals("")
						|| visibilityValue9.equals("null")) { // 如果key值为空，默认设置为第一个可见性key值
					visibilityValue9 = visibleKeys[0];
				}
				visibilityText9.setText((CharSequence) labelMap.get(visibilityValue9));
				break;
			case 10: // 处理角色10可见性返回数据
				saveButton.setTextColor(getResources().getColorStateList(
						R.color.font_color_black));
				saveButton.setEnabled(true);
				// Same handling as cases 1 to 9, for row 10's field and text view.
				visibilityValue10 = data.getStringExtra("visible_key");
				if (visibilityValue10 == null || visibilityValue10.equals("")
						|| visibilityValue10.equals("null")) { // 如果key值为空，默认设置为第一个可见性key值
					visibilityValue10 = visibleKeys[0];
				}
				visibilityText10
						.setText((CharSequence) labelMap.get(visibilityValue10));
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Every view registered in onCreate sends its clicks here, and the view id picks the
		// branch.
		if (view.getId() == R.id.goback) { // 点击“返回”按钮，退出到前一个页面
			finish();
		} else if (view.getId() == R.id.save) { // 点击“保存”按钮，保存角色可见性设置
			// The account values are read from userAccount when save is pressed, taken from the
			// login info loaded once in onCreate.
			String phoneNum = userAccount.getAccount();
			String password = userAccount.getEncryptPwd();
			String userid = userAccount.getSessionId();
			String securityKey = userAccount.getAndroidToken();
			// These locals are snapshots of the fields at click time. A selector result that
			// arrives later does not change what this task sends.
			String visible1 = visibilityValue1;
			String visible2 = visibilityValue2;
			String visible3 = visibilityValue3;
			String visible4 = visibilityValue4;
			String visible5 = visibilityValue5;
			String visible6 = visibilityValue6;
			String visible7 = visibilityValue7;
			String visible8 = visibilityValue8;
			String visible9 = visibilityValue9;
			String visible10 = visibilityValue10;

			// The same ten keys go both to the constructor and, after the fixed prefix, to
			// execute.
			saveTask = new SaveProfileTask(this, visible1, visible2, visible3,
					visible4, visible5, visible6, visible7, visible8, visible9,
					visible10);
			// The arguments are positional: phone number, password, user id, security key, the
			// fixed "welrafen" string, then the ten visibility keys for roles 1 to 10. Reordering
			// them moves keys into other roles' slots.
			saveTask.execute(new String[] { phoneNum, password, userid,
					securityKey, "welrafen", visible1, visible2, visible3,
					visible4, visible5, visible6, visible7, visible8, visible9,
					visible10 });

		} else if (view.getId() == R.id.visibility_row1) { // 点击角色1可见性所在行，启动可见性设置界面
			Intent intent = new Intent();
			// "title" carries the row's display name and "key" its current key. After onCreate the
			// key has already been defaulted, so the selector never receives null here.
			intent.putExtra("title", getResources().getString(R.string.role1_str));
			intent.putExtra("key", visibilityValue1);
			intent.setClass(this, SelectorVisibleActivity.class);
			// Request code 1 is what onActivityResult switches on to send the result back to row
			// 1. Every other row uses its own row number the same way.
			this.startActivityForResult(intent, 1);
			// Called right after startActivityForResult so the custom enter and exit animations
			// apply to this transition.
			overridePendingTransition(R.anim.my_scale_action,
					R.anim.my_alpha_action);
		} else if (view.getId() == R.id.visibility_row2) { // 点击角色2可见性所在行，启动可见性设置界面
			Intent intent = new Intent();
			intent.putExtra("title", getResources().getString(R.string.role2_str));
			intent.putExtra("key", visibilityValue2);
			intent.setClass(this, SelectorVisibleActivity.class);
			this.startActivityForResult(intent, 2);
			overridePendingTransition(R.anim.my_scale_action,
					R.anim.my_alpha_action);
		} else if (view.getId() == R.id.visibility_row3) { // 点击角色3可见性所在行，启动可见性设置界面
			Intent intent = new Intent();
			intent.putExtra("title", getResources().getString(R.string.role3_str));
			intent.putExtra("key", visibilityValue3);
			intent.setClass(this, SelectorVisibleActivity.class);
			this.startActivityForResult(intent, 3);
			overridePendingTransition(R.anim.my_scale_action,
					R.anim.my_alpha_action);
		} else if (view.getId() == R.id.visibility_row4) { // 点击角色4可见性所在行，启动可见性设置界面
			Intent intent = new Intent();
			intent.putExtra("title", getResources().getString(R.string.role4_str));
			intent.putExtra("key", visibilityValue4);
			intent.setClass(this, SelectorVisibleActivity.class);
			this.startActivityForResult(intent, 4);
			overridePendingTransition(R.anim.my_scale_action,
					R.anim.my_alpha_action);
		} else if (view.getId() == R.id.visibility_row5) { // 点击角色5可见性所在行，启动可见性设置界面
			Intent intent = new Intent();
			intent.putExtra("title", getResources().getString(R.string.role5_str));
			intent.putExtra("key", visibilityValue5);
			intent.setClass(this, SelectorVisibleActivity.class);
			this.startActivityForResult(intent, 5);
			overridePendingTransition(R.anim.my_scale_action,
					R.anim.my_alpha_action);
		} else if (view.getId() == R.id.visibility_row6) { // 点击角色6可见性所在行，启动可见性设置界面
			Intent intent = new Intent();
			intent.putExtra("title", getResources().getString(R.string.role6_str));
			intent.putExtra("key", visibilityValue6);
			intent.setClass(this, SelectorVisibleActivity.class);
			this.startActivityForResult(intent, 6);
			overridePendingTransition(R.anim.my_scale_action,
					R.anim.my_alpha_action);
		} else if (view.getId() == R.id.visibility_row7) { // 点击角色7可见性所在行，启动可见性设置界面
			Intent intent = new Intent();
			intent.putExtra("title", getResources().getString(R.string.role7_str));
			intent.putExtra("key", visibilityValue7);
			intent.setClass(this, SelectorVisibleActivity.class);
			this.startActivityForResult(intent, 7);
			overridePendingTransition(R.anim.my_scale_action,
					R.anim.my_alpha_action);
		} else if (view.getId() == R.id.visibility_row8) { // 点击角色8可见性所在行，启动可见性设置界面
			Intent intent = new Intent();
			intent.putExtra("title", getResources().getString(R.string.role8_str));
			intent.putExtra("key", visibilityValue8);
			intent.setClass(this, SelectorVisibleActivity.class);
			this.startActivityForResult(intent, 8);
			overridePendingTransition(R.anim.my_scale_action,
					R.anim.my_alpha_action);
		} else if (view.getId() == R.id.visibility_row9) { // 点击角色9可见性所在行，启动可见性设置界面
			Intent intent = new Intent();
			intent.putExtra("title", getResources().getString(R.string.role9_str));
			intent.putExtra("key", visibilityValue9);
			intent.setClass(this, SelectorVisibleActivity.class);
			this.startActivityForResult(intent, 9);
			overridePendingTransition(R.anim.my_scale_action,
					R.anim.my_alpha_action);
		} else if (view.getId() == R.id.visibility_row10) { // 点击角色10可见性所在行，启动可见性设置界面
			Intent intent = new Intent();
			intent.putExtra("title", getResources().getString(R.string.role10_str));
			intent.putExtra("key", visibilityValue10);
			intent.setClass(this, SelectorVisibleActivity.class);
			// Code 10 must match the last case in onActivityResult.
			this.startActivityForResult(intent, 10);
			overridePendingTransition(R.anim.my_scale_action,
					R.anim.my_alpha_action);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_cardviewpermissionactivity);

		// The values and names arrays must have the same order. If the names array is shorter, the
		// loop below throws ArrayIndexOutOfBoundsException.
		visibleKeys = getResources().getStringArray(
				R.array.business_card_permission_values);
		visibleLabels = getResources().getStringArray(
				R.array.business_card_permission_names);
		labelMap = new HashMap();
		// For keys [a, b] and labels [X, Y], the map becomes a→X and b→Y. A duplicated key keeps
		// the label of its last index.
		for (int i = 0; i < visibleKeys.length; i++) {
			labelMap.put(visibleKeys[i], visibleLabels[i]);
		}

		sessionManager = new LocalUserStore(this);
		// Assumes a login exists: userAccount and the profile are used without null checks, and
		// the save branch in onClick relies on userAccount too.
		this.userAccount = sessionManager.getLoginInfo();
		String userId = userAccount.getUserId();
		this.visibilitySettings = sessionManager.getUserProfile(userId); // 查找当前用户角色可见性设置
		// Fixed mapping from profile getters to rows. Row 1 comes from getMobileVisible and row 10
		// from getDynamicVisible, in the same order as the visible1 to visible10 positions sent on
		// save.
		visibilityValue1 = visibilitySettings.getMobileVisible();
		visibilityValue2 = visibilitySettings.getContactEmailVisible();
		visibilityValue3 = visibilitySettings.getContactWeixinVisible();
		visibilityValue4 = visibilitySettings.getContactSinaweiboVisible();
		visibilityValue5 = visibilitySettings.getOccupVisible();
		visibilityValue6 = visibilitySettings.getEduVisible();
		visibilityValue7 = visibilitySettings.getGroupVisible();
		visibilityValue8 = visibilitySettings.getActivityVisible();
		visibilityValue9 = visibilitySettings.getSourceVisible();
		visibilityValue10 = visibilitySettings.getDynamicVisible();

		// 获得需要的控件,设置属性
		backButton = (Button) this.findViewById(R.id.goback);
		// Cast to TextView, not Button, and used as the save control. Its enabled state is changed
		// only in onActivityResult.
		saveButton = (TextView) this.findViewById(R.id.save);
		visibilityRow1 = (RelativeLayout) this
				.findViewById(R.id.visibility_row1);
		visibilityRow2 = (RelativeLayout) this
				.findViewById(R.id.visibility_row2);
		visibilityRow3 = (RelativeLayout) this
				.findViewById(R.id.visibility_row3);
		visibilityRow4 = (RelativeLayout) this
				.findViewById(R.id.visibility_row4);
		visibilityRow5 = (RelativeLayout) this
				.findViewById(R.id.visibility_row5);
		visibilityRow6 = (RelativeLayout) this
				.findViewById(R.id.visibility_row6);
		visibilityRow7 = (RelativeLayout) this
				.findViewById(R.id.visibility_row7);
		visibilityRow8 = (RelativeLayout) this
				.findViewById(R.id.visibility_row8);
		visibilityRow9 = (RelativeLayout) this
				.findViewById(R.id.visibility_row9);
		visibilityRow10 = (RelativeLayout) this
				.findViewById(R.id.visibility_row10);

		visibilityText1 = (TextView) this.findViewById(R.id.visibility_value1);
		visibilityText2 = (TextView) this.findViewById(R.id.visibility_value2);
		visibilityText3 = (TextView) this.findViewById(R.id.visibility_value3);
		visibilityText4 = (TextView) this.findViewById(R.id.visibility_value4);
		visibilityText5 = (TextView) this.findViewById(R.id.visibility_value5);
		visibilityText6 = (TextView) this.findViewById(R.id.visibility_value6);
		visibilityText7 = (TextView) this.findViewById(R.id.visibility_value7);
		visibilityText8 = (TextView) this.findViewById(R.id.visibility_value8);
		visibilityText9 = (TextView) this.findViewById(R.id.visibility_value9);
		visibilityText10 = (TextView) this
				.findViewById(R.id.visibility_value10);

		// One listener, this activity, serves all twelve views. onClick tells them apart by id.
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		visibilityRow1.setOnClickListener(this);
		visibilityRow2.setOnClickListener(this);
		visibilityRow3.setOnClickListener(this);
		visibilityRow4.setOnClickListener(this);
		visibilityRow5.setOnClickListener(this);
		visibilityRow6.setOnClickListener(this);
		visibilityRow7.setOnClickListener(this);
		visibilityRow8.setOnClickListener(this);
		visibilityRow9.setOnClickListener(this);
		visibilityRow10.setOnClickListener(this);

		// 设置各角色可见性文字说明
		if (visibilityValue1 == null || visibilityValue1.equals("")
				|| visibilityValue1.equals("null")) {
			// Applies the same null, "" and "null" fallback as onActivityResult. A defaulted key
			// is what gets submitted on save, even if the user never opens that row.
			visibilityValue1 = visibleKeys[0];
		}
		// Sets the initial label for row 1. Rows 2 to 10 below repeat the fallback and lookup with
		// their own field and text view.
		visibilityText1.setText((CharSequence) labelMap.get(visibilityValue1));

		if (visibilityValue2 == null || visibilityValue2.equals("")
				|| visibilityValue2.equals("null")) {
			visibilityValue2 = visibleKeys[0];
		}
		visibilityText2.setText((CharSequence) labelMap.get(visibilityValue2));

		if (visibilityValue3 == null || visibilityValue3.equals("")
				|| visibilityValue3.equals("null")) {
			visibilityValue3 = visibleKeys[0];
		}
		visibilityText3.setText((CharSequence) labelMap.get(visibilityValue3));

		if (visibilityValue4 == null || visibilityValue4.equals("")
				|| visibilityValue4.equals("null")) {
			visibilityValue4 = visibleKeys[0];
		}
		visibilityText4.setText((CharSequence) labelMap.get(visibilityValue4));

		if (visibilityValue5 == null || visibilityValue5.equals("")
				|| visibilityValue5.equals("null")) {
			visibilityValue5 = visibleKeys[0];
		}
		visibilityText5.setText((CharSequence) labelMap.get(visibilityValue5));

		if (visibilityValue6 == null || visibilityValue6.equals("")
				|| visibilityValue6.equals("null")) {
			visibilityValue6 = visibleKeys[0];
		}
		visibilityText6.setText((CharSequence) labelMap.get(visibilityValue6));

		if (visibilityValue7 == null || visibilityValue7.equals("")
				|| visibilityValue7.equals("null")) {
			visibilityValue7 = visibleKeys[0];
		}
		visibilityText7.setText((CharSequence) labelMap.get(visibilityValue7));

		if (visibilityValue8 == null || visibilityValue8.equals("")
				|| visibilityValue8.equals("null")) {
			visibilityValue8 = visibleKeys[0];
		}
		visibilityText8.setText((CharSequence) labelMap.get(visibilityValue8));

		if (visibilityValue9 == null || visibilityValue9.equals("")
				|| visibilityValue9.equals("null")) {
			visibilityValue9 = visibleKeys[0];
		}
		visibilityText9.setText((CharSequence) labelMap.get(visibilityValue9));

		if (visibilityValue10 == null || visibilityValue10.equals("")
				|| visibilityValue10.equals("null")) {
			visibilityValue10 = visibleKeys[0];
		}
		// After this line all ten fields hold a key, and each text view shows that key's label, or
		// nothing if the key is not in labelMap.
		visibilityText10.setText((CharSequence) labelMap.get(visibilityValue10));

	}

	/**
	 * Reports the pause to MobclickAgent. It is paired with the call in onResume so that every resume
	 * has a matching pause.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Reports the resume to MobclickAgent. It is paired with the call in onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}

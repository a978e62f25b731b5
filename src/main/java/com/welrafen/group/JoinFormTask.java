/*
 * Loads the group join form in the background and builds its rows on the UI thread. onPreExecute
 * shows a loading dialog, doInBackground fetches the form through ApiClient, and onPostExecute
 * checks the login state, parses the form fields and the department/discipline options into fields
 * of GroupJoinFormActivity, then adds rows to its formContainer. Rows, value views and input
 * fields go into the activity's parallel arrays: slots 0 and 1 hold the fixed identity and name
 * rows, and form item i lives at slot i + 2. Picker rows get click listeners that open selection
 * screens for a result.
 */
package com.welrafen.group;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.api.ApiClient;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.DepartmentInfo;
import com.welrafen.model.DisciplineInfo;
import com.welrafen.model.FormField;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * It extends the raw AsyncTask, so parameters and the result travel as Object and are cast back to
 * String in doInBackground and onPostExecute.
 */
final class JoinFormTask extends AsyncTask {
	private Context context = null;
	private GroupJoinFormActivity activity;
	private SessionInfo sessionInfo = null;
	private LoadingDialog loadingDialog = null;
	
	public JoinFormTask(GroupJoinFormActivity activity, Context context, SessionInfo sessionInfo) {
		super();
		this.activity = activity;
		this.context = context;
		this.sessionInfo = sessionInfo;
		// Touches outside the dialog are ignored, so it stays up until the request finishes.
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage(activity.getResources().getString(R.string.is_loading));
	}
	
	/**
	 * Returns null on any exception from the API call, and onPostExecute reports that as a network
	 * failure.
	 */
	private String sendRequest(String... params) {
		String result = null;

		try {
			result = ApiClient.getApplicationFormData(sessionInfo, params);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		// The execute arguments go through unchanged as request parameters to
		// ApiClient.getApplicationFormData.
		return sendRequest((String[])params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String resultString = (String)result;
		super.onPostExecute(resultString);
		// The dialog is dismissed before any parsing, so a failed or rejected response cannot
		// leave it on screen.
		loadingDialog.dismiss();

		// A null result means sendRequest failed, not that the server answered; a network-failure
		// toast is shown and nothing is built.
		if (resultString == null)
			Toast.makeText(context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		else
			try {
				JSONObject resultJSON = new JSONObject(resultString);

				// login_state 0, 3 or 4 ends the session: the server's message is shown, stored
				// login users are cleared and the app goes to its main screen via
				// ImageUtils.startMainActivity, which casts context and so needs an Activity.
				if (resultJSON.getString("login_state").equals("0") || resultJSON.getString("login_state").equals("3") || resultJSON.getString("login_state").equals("4")) {
					Toast.makeText(context, resultJSON.getString("login_msg"), Toast.LENGTH_SHORT).show();
					activity.dataHelper.clearLoginUsers();
					ImageUtils.startMainActivity((Activity)context);
				} else if (resultJSON.getString("login_state").equals("1") || resultJSON.getString("login_state").equals("2")) {
					// State 2 carries a new session_id. It is stored for the current user before
					// currentUser is reloaded, so later calls use the refreshed session.
					if (resultJSON.getString("login_state").equals("2")) {
						activity.dataHelper.updateSessionId(activity.currentUser.getUserId(), resultJSON.getString("session_id"));
						activity.currentUser = activity.dataHelper.getLoginAccount();
					}

					// return_code 1 builds the form; 0 shows the server's return_msg; any other
					// code shows a generic failure toast.
					if (resultJSON.getString("return_code").equals("1")) {
						JSONObject dataJSON = new JSONObject(resultJSON.getString("return_data"));
						JSONObject userJSON = new JSONObject(dataJSON.getString("userInfo"));
						// mobile is shown read-only in row 0, and name prefills the editable row
						// 1.
						activity.userIdentity = userJSON.getString("mobile");
						activity.userName = userJSON.getString("name");
						JSONArray formArray = new JSONArray(dataJSON.getString("form"));
						activity.formItems = new ArrayList<FormField>(formArray.length());
						
						for (int i = 0; i < formArray.length(); i++) {
							FormField formField = new FormField();
							
							// Entries with a fields key are built-in fields, and that key picks
							// the widget below; other entries are custom fields with a null key
							// and always get a text input. opt returns null when the key is
							// absent, so it tests for the key without throwing.
							if (formArray.getJSONObject(i).opt("fields") != null) {
								formField.setType("built_in");
								formField.setFieldId(formArray.getJSONObject(i).getString("fields_id"));
								formField.setName(formArray.getJSONObject(i).getString("fields_name"));
								formField.setKey(formArray.getJSONObject(i).getString("fields"));
								activity.formItems.add(formField);
							} else {
								formField.setType("custom");
								formField.setFieldId(formArray.getJSONObject(i).getString("custom_fields_id"));
								formField.setName(formArray.getJSONObject(i).getString("name"));
								formField.setKey(null);
								activity.formItems.add(formField);
							}
						}
						
						// map goes from department name to that department's position in
						// extraItems, so disciplines can be attached to the right department.
						HashMap<String, Integer> map = new HashMap<String, Integer>();
						activity.extraItems = new ArrayList<DepartmentInfo>();
						
						if (dataJSON.opt("edu_departments") != null) {
							int index = -1;
							JSONObject optionsJSON = new JSONObject(dataJSON.getString("edu_departments"));
							Iterator<String> iterator = optionsJSON.keys();
							
							// Each key/value pair becomes a DepartmentInfo with the key as id and
							// the value as name. index counts up from 0, so {"a":"Math","b":"Art"}
							// read in that order gives Math→0 and Art→1. A repeated name leaves
							// the map pointing at its last position.
							while (iterator.hasNext()) {
								String key = iterator.next();
								String value = optionsJSON.getString(key);
								map.put(value, ++index);
								DepartmentInfo department = new DepartmentInfo();
								department.setName(value);
								department.setId(key);
								activity.extraItems.add(department);
							}
						}
						
						if (dataJSON.opt("edu_disciplines") != null) {
							JSONArray optionArray = new JSONArray(dataJSON.getString("edu_disciplines"));
							
							for (int i = 0; i < optionArray.length(); i++) {
								// departmentId is matched against department names (the values),
								// not the keys. A departmentId that matches no stored name gets
								// -1 and is skipped.
								Integer mapped = map.get(optionArray.getJSONObject(i).getString("departmentId"));
								int index = mapped != null ? mapped.intValue() : -1;
								
								// Any index found in map is at least 0, and extraItems then has an
								// entry at that index, so every matched department passes; only -1
								// is skipped.
								if (index > 0 || (index == 0 && activity.extraItems.size() > 0)) {
									ArrayList<DisciplineInfo> list = new ArrayList<DisciplineInfo>();
									JSONObject optionJSON = new JSONObject(optionArray.getJSONObject(i).getString("discipline"));
									Iterator<String> iterator = optionJSON.keys();
									
									while (iterator.hasNext()) {
										String key = iterator.next();
										String value = optionJSON.getString(key);
										DisciplineInfo discipline = new DisciplineInfo();
										discipline.setName(value);
										discipline.setId(key);
										list.add(discipline);
									}
									
									// Each matched entry replaces that department's whole
									// discipline list; discipline keys become ids and values
									// become names.
									activity.extraItems.get(index).setDisciplines(list);
								}
							}
						}
						
						// Two extra slots hold the fixed identity and name rows, so with 3 form
						// fields the arrays have length 5 and field i sits at slot i + 2. A slot
						// stays null when its row has no widget of that kind.
						activity.rowLayouts = new RelativeLayout[activity.formItems.size() + 2];
						activity.valueViews = new TextView[activity.formItems.size() + 2];
						activity.inputFields = new EditText[activity.formItems.size() + 2];
						// Ids 1 to 3 go to row 0, its text view and row 1. identity is
						// pre-incremented, so the name field gets 4 and each later row and widget
						// gets the next free id.
						int identity = 3;
						
						RelativeLayout currentRow = new RelativeLayout(context);
						currentRow.setId(1);
						currentRow.setBackgroundResource(R.drawable.layout_bg_0380);
						activity.rowLayouts[0] = currentRow;
						LayoutParams currentLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						// 16 dp converted to pixels, e.g. 32 px at a screenDensity of 2.0.
						currentLayout.setMargins(0, (int)(16 * activity.screenDensity), 0, 0);
						activity.formContainer.addView(currentRow, currentLayout);
						
						TextView textView = new TextView(context);
						textView.setId(2);
						textView.setText(activity.userIdentity);
						textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
						textView.setTextColor(activity.getResources().getColor(R.color.title_level_three));
						textView.setGravity(Gravity.CENTER_VERTICAL);
						activity.valueViews[0] = textView;
						RelativeLayout.LayoutParams mainLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						mainLayout.addRule(RelativeLayout.CENTER_VERTICAL);
						currentRow.addView(textView, mainLayout);
						
						currentRow = new RelativeLayout(context);
						currentRow.setId(3);
						
						// The name row takes the middle-row background when field rows follow, and
						// the closing background when the form has no fields.
						if (activity.formItems.size() > 0)
							currentRow.setBackgroundResource(R.drawable.selector_popup_window_item_02_78);
						else
							currentRow.setBackgroundResource(R.drawable.selector_oneline_01_margin_tb_24_78);
						
						activity.rowLayouts[1] = currentRow;
						currentLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						activity.formContainer.addView(currentRow, currentLayout);
						
						EditText inputField = new EditText(context);
						inputField.setId(++identity);
						inputField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
						inputField.setTextColor(activity.getResources().getColor(R.color.title_level_one));
						inputField.setHint(activity.getResources().getString(R.string.please_input) + "姓名");
						inputField.setHintTextColor(activity.getResources().getColor(R.color.edittext_hint));
						inputField.setGravity(Gravity.CENTER_VERTICAL);
						inputField.setPadding(0, 0, 0, 0);
						inputField.setBackgroundResource(R.drawable.ic_card_male_18);
						inputField.setText(activity.userName);
						// The name field uses JoinFormTextWatcher, while the form fields below use
						// a SearchTextWatcher bound to their own FormField.
						inputField.addTextChangedListener(new JoinFormTextWatcher(activity));
						activity.inputFields[1] = inputField;
						mainLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						mainLayout.addRule(RelativeLayout.CENTER_VERTICAL);
						currentRow.addView(inputField, mainLayout);
						
						// hasDepartment and departmentRow record the first department or
						// discipline field, so that for group type 3 a second one can be merged
						// into its row.
						boolean hasDepartment = false;
						int departmentRow = -1;
						
						for (int i = 0; i < activity.formItems.size(); i++) {
							FormField formField = activity.formItems.get(i);
							currentRow = new RelativeLayout(context);
							currentRow.setId(++identity);
							activity.rowLayouts[i + 2] = currentRow;
							currentLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							activity.formContainer.addView(currentRow, currentLayout);
							
							// Custom fields, and built-in fields whose key is not in this list,
							// get a free-text EditText. The type test comes first so a custom
							// field's null key is never dereferenced.
							if (!formField.getType().equals("built_in") || !(formField.getKey().equals("current_pc") || formField.getKey().equals("edu_start") || formField.getKey().equals("edu_end") || formField.getKey().equals("edu_department") || formField.getKey().equals("edu_discipline") || formField.getKey().equals("edu_degree") || formField.getKey().equals("edu_background") || formField.getKey().equals("occup_industry"))) {
								/*
								 * 创建需要输入的字段
								 * 设置层背景
								 * 创建输入框
								 * 添加输入框到布局
								 */
								if (i == activity.formItems.size() - 1) {
									// The last field row gets the closing background and a 16 dp
									// bottom margin; the margin changes the same LayoutParams
									// object already passed to addView.
									currentRow.setBackgroundResource(R.drawable.selector_oneline_01_margin_tb_24_78);
									currentLayout.setMargins(0, 0, 0, (int)(16 * activity.screenDensity));
								} else
									currentRow.setBackgroundResource(R.drawable.selector_popup_window_item_02_78);
								
								// The prompt is stored on the FormField as well as set as the
								// hint: the please_input text followed by the field name.
								formField.setPrompt(activity.getResources().getString(R.string.please_input) + formField.getName());
								inputField = new EditText(context);
								inputField.setId(++identity);
								inputField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
								inputField.setTextColor(activity.getResources().getColor(R.color.title_level_one));
								inputField.setHint(activity.getResources().getString(R.string.please_input) + formField.getName());
								inputField.setHintTextColor(activity.getResources().getColor(R.color.edittext_hint));
								inputField.setGravity(Gravity.CENTER_VERTICAL);
								inputField.setPadding(0, 0, 0, 0);
								inputField.setBackgroundResource(R.drawable.ic_card_male_18);
								inputField.addTextChangedListener(new SearchTextWatcher(activity, formField));
								// Stored at inputFields[i + 2]; valueViews[i + 2] stays null for
								// this row.
								activity.inputFields[i + 2] = inputField;
								mainLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
								mainLayout.addRule(RelativeLayout.CENTER_VERTICAL);
								currentRow.addView(inputField, mainLayout);
							} else if (!formField.getKey().equals("edu_department") && !formField.getKey().equals("edu_discipline")) {
								/*
								 * 创建需要选择的字段
								 * 设置层背景
								 * 创建显示文本
								 * 添加到布局并设置点击事件
								 */
								if (i == activity.formItems.size() - 1) {
									currentRow.setBackgroundResource(R.drawable.current_row_bg_02e3);
									currentLayout.setMargins(0, 0, 0, (int)(16 * activity.screenDensity));
								} else
									currentRow.setBackgroundResource(R.drawable.current_row_bg_02e9);
								
								// Picker keys get a read-only TextView. The value is chosen on
								// another screen, through the listener picked below by key.
								formField.setPrompt(activity.getResources().getString(R.string.please_select) + formField.getName());
								textView = new TextView(context);
								textView.setId(++identity);
								textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
								textView.setTextColor(activity.getResources().getColor(R.color.title_level_one));
								textView.setHint(activity.getResources().getString(R.string.please_select) + formField.getName());
								textView.setHintTextColor(activity.getResources().getColor(R.color.edittext_hint));
								textView.setGravity(Gravity.CENTER_VERTICAL);
								activity.valueViews[i + 2] = textView;
								mainLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
								mainLayout.addRule(RelativeLayout.CENTER_VERTICAL);
								currentRow.addView(textView, mainLayout);
								
								// Listeners get the form position i, not the array slot i + 2, and
								// pass it to the picker as the index extra.
								if (formField.getKey().equals("edu_start"))
									currentRow.setOnClickListener(new StartYearClickListener(activity, i, formField));
								else if (formField.getKey().equals("edu_end"))
									currentRow.setOnClickListener(new EndYearClickListener(activity, i, formField));
								else if (formField.getKey().equals("current_pc"))
									currentRow.setOnClickListener(new CountryPickerClickListener(activity, i, formField));
								else if (formField.getKey().equals("edu_degree"))
									currentRow.setOnClickListener(new DegreePickerClickListener(activity, i, formField));
								else if (formField.getKey().equals("edu_background"))
									currentRow.setOnClickListener(new BackgroundPickerClickListener(activity, i, formField));
								else if (formField.getKey().equals("occup_industry"))
									currentRow.setOnClickListener(new IndustryPickerClickListener(activity, i, formField));
							} else {
								if (i == activity.formItems.size() - 1) {
									currentRow.setBackgroundResource(R.drawable.current_row_bg_02e3);
									currentLayout.setMargins(0, 0, 0, (int)(16 * activity.screenDensity));
								} else
									currentRow.setBackgroundResource(R.drawable.current_row_bg_02e9);
								
								// The visibility setters and pendingTitle/pendingHint record which
								// of the two fields exist and their names;
								// DepartmentPickerClickListener sends these to its picker.
								if (formField.getKey().equals("edu_department")) {
									GroupJoinFormActivity.setDepartmentSectionVisible(activity, true);
									activity.pendingTitle = formField.getName();
								} else if (formField.getKey().equals("edu_discipline")) {
									GroupJoinFormActivity.setDisciplineSectionVisible(activity, true);
									activity.pendingHint = formField.getName();
								}
								
								// Only group type 3 combines the two fields into one picker row;
								// any other type, or a null type, gives each of them a text input,
								// as for custom fields.
								if (activity.groupType != null && activity.groupType.equals("3")) {
									if (!hasDepartment) {
										/*
										 * 创建院系专业选择字段
										 * 创建显示文本
										 * 添加到布局并设置点击事件
										 */
										hasDepartment = true;
										// departmentRow is the first of the two fields seen, and
										// it may be either the department or the discipline.
										departmentRow = i;
										formField.setPrompt(activity.getResources().getString(R.string.please_select) + formField.getName());
										textView = new TextView(context);
										textView.setId(++identity);
										textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
										textView.setTextColor(activity.getResources().getColor(R.color.title_level_one));
										textView.setHint(activity.getResources().getString(R.string.please_select) + formField.getName());
										textView.setHintTextColor(activity.getResources().getColor(R.color.edittext_hint));
										textView.setGravity(Gravity.CENTER_VERTICAL);
										activity.valueViews[i + 2] = textView;
										mainLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
										mainLayout.addRule(RelativeLayout.CENTER_VERTICAL);
										currentRow.addView(textView, mainLayout);
										currentRow.setOnClickListener(new DepartmentPickerClickListener(activity, i));
									} else {
										/*
										 * 合并分院系科字段
										 */
										if (formField.getKey().equals("edu_department")) {
											// Whichever field comes first, the merged prompt and
											// hint read the department name, then the discipline
											// name. For example, fields Department and Major give
											// please_select + "DepartmentMajor" in either order.
											activity.formItems.get(departmentRow).setPrompt(activity.getResources().getString(R.string.please_select) + formField.getName() + activity.formItems.get(departmentRow).getName());
											activity.valueViews[departmentRow + 2].setHint(activity.getResources().getString(R.string.please_select) + formField.getName() + activity.formItems.get(departmentRow).getName());
										} else if (formField.getKey().equals("edu_discipline")) {
											activity.formItems.get(departmentRow).setPrompt(activity.getResources().getString(R.string.please_select) + activity.formItems.get(departmentRow).getName() + formField.getName());
											activity.valueViews[departmentRow + 2].setHint(activity.getResources().getString(R.string.please_select) + activity.formItems.get(departmentRow).getName() + formField.getName());
										}
										
										// Removes the second field's own row, which was just
										// added. Child index i + 2 points at it only while the
										// container's children are exactly the rows added here;
										// rowLayouts[i + 2] still references the removed row.
										activity.formContainer.removeViewAt(i + 2);
									}
								} else {
									/*
									 * 院系和专业字段以输入框形式创建
									 * 设置层背景
									 * 创建输入框
									 * 添加输入框到布局
									 */
									if (i == activity.formItems.size() - 1) {
										currentRow.setBackgroundResource(R.drawable.selector_oneline_01_margin_tb_24_78);
										currentLayout.setMargins(0, 0, 0, (int)(16 * activity.screenDensity));
									} else
										currentRow.setBackgroundResource(R.drawable.selector_popup_window_item_02_78);
									
									formField.setPrompt(activity.getResources().getString(R.string.please_input) + formField.getName());
									inputField = new EditText(context);
									inputField.setId(++identity);
									inputField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
									inputField.setTextColor(activity.getResources().getColor(R.color.title_level_one));
									inputField.setHint(activity.getResources().getString(R.string.please_input) + formField.getName());
									inputField.setHintTextColor(activity.getResources().getColor(R.color.edittext_hint));
									inputField.setGravity(Gravity.CENTER_VERTICAL);
									inputField.setPadding(0, 0, 0, 0);
									inputField.setBackgroundResource(R.drawable.ic_card_male_18);
									inputField.addTextChangedListener(new SearchTextWatcher(activity, formField));
									activity.inputFields[i + 2] = inputField;
									mainLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
									mainLayout.addRule(RelativeLayout.CENTER_VERTICAL);
									currentRow.addView(inputField, mainLayout);
								}
							}
						}
						
						// Runs after all rows are added and makes loadingLayout and maskLayout
						// visible once the form is built.
						activity.loadingLayout.setVisibility(View.VISIBLE);
						activity.maskLayout.setVisibility(View.VISIBLE);
					} else if (resultJSON.getString("return_code").equals("0"))
						Toast.makeText(context, resultJSON.getString("return_msg"), Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(context, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				} else
					Toast.makeText(context, resultJSON.getString("login_msg"), Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				// Any missing key or malformed JSON in the response lands here, and activity
				// fields already parsed keep their values.
				e.printStackTrace();
				Toast.makeText(context, "访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// Shows the dialog on the UI thread before doInBackground starts; it stays up until
		// onPostExecute.
		loadingDialog.show();
	}
}

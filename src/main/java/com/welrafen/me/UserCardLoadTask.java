/*
 * Fetches another user's card data in the background and fills OtherBusinessCardActivity's views
 * from the JSON reply on the UI thread. onPreExecute shows a loading dialog, and doInBackground
 * forwards the execute arguments with the stored session to WelraFenApi.user_card_info.
 * onPostExecute dismisses the dialog and handles session state, then renders the profile,
 * occupations, contacts, education, groups and action buttons. Parsed entries are appended to the
 * activity's occupationList and groupList, which later rendering steps read back. Rendering ends
 * by starting AvatarLoadThread3, which keeps downloading images after this task finishes.
 */
package com.welrafen.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrafen.MainActivity;
import com.welrafen.R;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.GroupInfo;
import com.welrafen.model.OccupationInfo;
import com.welrafen.customview.UnscrollableListView;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;
import com.welrafen.util.StoragePaths;
import com.welrafen.util.ImageBlur;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class UserCardLoadTask extends AsyncTask {
	
	/**
	 * Package-visible so the long-click listeners created here can reach the activity through
	 * task.activity.
	 */
	OtherBusinessCardActivity activity;
	
	private LoadingDialog loadingDialog = null;
	private SessionInfo request = null;
	
	public UserCardLoadTask(OtherBusinessCardActivity activity, SessionInfo request) {
		this.activity = activity;
		
		// Built once per task; touches outside cannot dismiss it, so it stays up until
		// onPostExecute dismisses it.
		loadingDialog = new LoadingDialog(this.activity);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage("正在加载...");
		this.request = request;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		// The cast succeeds only when execute was given an actual String[]; the strings are
		// forwarded unchanged to the API call.
		return loadUserCard((String[])params);
	}
	
	@Override
	protected void onPostExecute(Object result){
		super.onPostExecute((String)result);
		
		// Dismissed before any branch, so every outcome, including the logout return and the error
		// toasts, removes the dialog.
		loadingDialog.dismiss();
		
		String response = (String)result;
		
		// A null response means loadUserCard caught an exception or the API returned null.
		if(response == null) {
			Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		} else {
			try {
				// Any missing key or malformed JSON below throws into the catch at the end, which
				// stops rendering midway and shows a generic error toast.
				JSONObject resultJSON = new JSONObject(response);
				
				// login_state 0, 3 or 4 ends the local session: the user is sent to MainActivity
				// with CLEAR_TOP and this activity finishes, so nothing is rendered.
				if(resultJSON.getString("login_state").equals("0") || resultJSON.getString("login_state").equals("3") || resultJSON.getString("login_state").equals("4")) {
					activity.loginInfo.logout();
					
					Intent loginIntent = new Intent();
					loginIntent.putExtra("come_from", "Home");
					loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					loginIntent.setClass(activity, MainActivity.class);
					activity.startActivity(loginIntent);
					activity.finish();
					
					return;
				} else {
					// login_state 2 carries a new session_id: it is saved under the current user
					// id, and activity.sessionInfo is reloaded so later requests use it.
					if(resultJSON.getString("login_state").equals("2")) {
						activity.loginInfo.saveSession(activity.sessionInfo.getUserId(), resultJSON.getString("session_id"));
						activity.sessionInfo = activity.loginInfo.getSession();
					}
				}
				
				// return_code 1 renders the card; 0 shows the server's return_msg; any other code
				// shows a generic retry message.
				if(resultJSON.getString("return_code").equals("1")) {
					String avatarUrl = null;
					
					// return_data and base_info arrive as JSON strings and are parsed again into
					// objects.
					JSONObject returnFrame = new JSONObject(resultJSON.getString("return_data"));
					
					JSONObject baseInfo = new JSONObject(returnFrame.getString("base_info"));
					
					// isNull is checked first so a JSON null becomes Java null rather than the
					// text "null" that getString would return.
					avatarUrl = baseInfo.isNull("avatar") ? null : baseInfo.getString("avatar");
					String wxAvatarUrl = baseInfo.isNull("wx_avatar") ? null : baseInfo.getString("wx_avatar");
					
					// Uses avatar unless it is null, empty or the default image path, then falls
					// back to wx_avatar if it is non-empty, else null; e.g. avatar
					// /static/img/app/default_a.png with wx_avatar set yields the wx_avatar value.
					activity.avatarUrl = (avatarUrl == null || avatarUrl.equals("") || avatarUrl.equals("/static/img/app/default_a.png")) ? ((wxAvatarUrl == null || wxAvatarUrl.equals("")) ? null : wxAvatarUrl) : avatarUrl;
					
					activity.userName = baseInfo.getString("name");
					
					activity. userType = baseInfo.getString("user_type");
					
					activity.activityVisible = returnFrame.getString("activity_visible");
					
					activity.applySourceVisible(returnFrame.getString("source_visible"));
					
					activity.dynamicVisible = returnFrame.getString("dynamic_visible");
					
					// Only a sex value of exactly F selects the female titles, pronoun and pink
					// icon; any other value, including empty, gets the male pronoun and blue icon.
					if(baseInfo.getString("sex") != null && !baseInfo.getString("sex").equals("") && !baseInfo.getString("sex").equals("null") && baseInfo.getString("sex").equals("F")) {
						activity.titleLabel.setText(activity.getResources().getString(R.string.other_card_title_short_female));
						activity.subtitleLabel.setText(activity.getResources().getString(R.string.other_card_subtitle_female));
						activity.detailLabel1.setText(activity.getResources().getString(R.string.other_card_detail_label_1_female));
						activity.detailLabel2.setText(activity.getResources().getString(R.string.other_card_detail_label_2_female));
						
						activity.pronoun = "她的";
						
						Drawable pinkDrawable = activity.getResources().getDrawable(R.drawable.logo_transparent_pink);
			        	pinkDrawable.setBounds(0, 0, pinkDrawable.getMinimumWidth(), pinkDrawable.getMinimumHeight());
			        	activity.nameText.setCompoundDrawables(null, null, pinkDrawable, null);
					} else {
						activity.pronoun = "他的";
					
						Drawable blueDrawable = activity.getResources().getDrawable(R.drawable.logo_transparent_blue);
			        	blueDrawable.setBounds(0, 0, blueDrawable.getMinimumWidth(), blueDrawable.getMinimumHeight());
			        	activity.nameText.setCompoundDrawables(null, null, blueDrawable, null);
					}
					
					
					// The name icon is set again here by the same sex test, and nameText is made
					// visible only when the name is present.
					if(baseInfo.getString("name") != null && !baseInfo.getString("name").equals("null") && !baseInfo.getString("name").equals("")) {
						activity.nameText.setText(baseInfo.getString("name"));
						
						if(baseInfo.getString("sex") != null && !baseInfo.getString("sex").equals("") && !baseInfo.getString("sex").equals("null") && baseInfo.getString("sex").equals("F")) {
							Drawable pinkDrawable = activity.getResources().getDrawable(R.drawable.logo_transparent_pink);
				        	pinkDrawable.setBounds(0, 0, pinkDrawable.getMinimumWidth(), pinkDrawable.getMinimumHeight());
				        	activity.nameText.setCompoundDrawables(null, null, pinkDrawable, null);
						} else {
							Drawable blueDrawable = activity.getResources().getDrawable(R.drawable.logo_transparent_blue);
				        	blueDrawable.setBounds(0, 0, blueDrawable.getMinimumWidth(), blueDrawable.getMinimumHeight());
				        	activity.nameText.setCompoundDrawables(null, null, blueDrawable, null);
						}
				    	
						
						activity.nameText.setVisibility(View.VISIBLE);
					}
					
					
					// occup_list is a JSON string parsed into an array; each entry is appended to
					// activity.occupationList, which both the header fields and the occupation
					// rows below read.
					if(!returnFrame.isNull("occup_list")) {
						JSONArray occupListArray = new JSONArray(returnFrame.getString("occup_list"));
						
						for(int j=0; j<occupListArray.length(); j++) {
							OccupationInfo occupInfo = new OccupationInfo();
							
							occupInfo.setOccupId(occupListArray.getJSONObject(j).getString("occup_id"));
							occupInfo.setIndustry(occupListArray.getJSONObject(j).getString("occup_industry"));
							occupInfo.setCompany(occupListArray.getJSONObject(j).getString("occup_company"));
							occupInfo.setPosition(occupListArray.getJSONObject(j).getString("occup_position"));
							occupInfo.setOccupPservice(occupListArray.getJSONObject(j).getString("occup_pservice"));
							occupInfo.setWorkStart(occupListArray.getJSONObject(j).getString("occup_workstart"));
							occupInfo.setWorkEnd(occupListArray.getJSONObject(j).getString("occup_workend"));
							
							activity.occupationList.add(occupInfo);
						}
					}
					
					// The header shows only the first occupation's company and position; a value
					// that is null, empty, "null" or a single space hides that field.
					if(activity.occupationList.size() == 0) {
						activity.positionText.setVisibility(View.GONE);
						activity.companyText.setVisibility(View.GONE);
						
						activity.positionText.setText("");
						activity.companyText.setText("");
					} else {
						if(activity.occupationList.get(0).getCompany() != null && !activity.occupationList.get(0).getCompany().equals("null") && !activity.occupationList.get(0).getCompany().equals("") && !activity.occupationList.get(0).getCompany().equals(" ")) {
							activity.companyText.setText(activity.occupationList.get(0).getCompany());
							activity.companyText.setVisibility(View.VISIBLE);
						} else {
							activity.companyText.setVisibility(View.GONE);
							activity.companyText.setText("");
						}
							
						if(activity.occupationList.get(0).getPosition() != null && !activity.occupationList.get(0).getPosition().equals("null") && !activity.occupationList.get(0).getPosition().equals("") && !activity.occupationList.get(0).getPosition().equals(" ")) {
							activity.positionText.setText(activity.occupationList.get(0).getPosition());
							activity.positionText.setVisibility(View.VISIBLE);
						} else {
							activity.positionText.setVisibility(View.GONE);
							activity.positionText.setText("");
						}
					}
					
					// The summary container is only ever made visible here; it is not hidden when
					// the summary is absent.
					if(baseInfo.getString("summary") != null && !baseInfo.getString("summary").equals("null") && !baseInfo.getString("summary").equals("")) {
						activity.summaryText.setText(baseInfo.getString("summary"));
						
						activity.summaryContainer.setVisibility(View.VISIBLE);
					}
					
					
					// The contact card is shown whenever rendering gets this far, even if no
					// contact value is present.
					activity.contactCard.setVisibility(View.VISIBLE);
					
					String mobile = null;
					String email = null;
					String weixin = null;
					String weibo = null;
					
					boolean mobileFlag = false;
					boolean emailFlag = false;
					boolean weixinFlag = false;
					boolean weiboFlag = false;
					
					// Each contact counts as present only when its key is not JSON null and its
					// text is neither "null" nor empty; the flags then drive visibility and row
					// backgrounds.
					if(!baseInfo.isNull("mobile") && baseInfo.getString("mobile") != null && !baseInfo.getString("mobile").equals("null") && !baseInfo.getString("mobile").equals("")) {
						mobile = baseInfo.getString("mobile");
						mobileFlag = true;
					}
					
					if(!baseInfo.isNull("contact_email") && baseInfo.getString("contact_email") != null && !baseInfo.getString("contact_email").equals("null") && !baseInfo.getString("contact_email").equals("")) {
						email = baseInfo.getString("contact_email");
						emailFlag = true;
					}
					
					if(!baseInfo.isNull("contact_weixin") && baseInfo.getString("contact_weixin") != null && !baseInfo.getString("contact_weixin").equals("null") && !baseInfo.getString("contact_weixin").equals("")) {
						weixin = baseInfo.getString("contact_weixin");
						weixinFlag = true;
					}
					
					if(!baseInfo.isNull("contact_sinaweibo") && baseInfo.getString("contact_sinaweibo") != null && !baseInfo.getString("contact_sinaweibo").equals("null") && !baseInfo.getString("contact_sinaweibo").equals("")) {
						weibo = baseInfo.getString("contact_sinaweibo");
						weiboFlag = true;
					}
					
					if(mobileFlag) {
						activity.contactGroup.setVisibility(View.VISIBLE);
						activity.mobileText.setText(mobile);
						activity.mobileNumber = mobile;
						activity.mobileItem.setVisibility(View.VISIBLE);
						
						// The copy dialog gets the raw mobile value and reaches the activity back
						// through this task.
						activity.mobileItem.setOnLongClickListener(new CopyLongClickListener(UserCardLoadTask.this, mobile));
						
						// When mobile is the only contact shown, its row takes the bottom-edge
						// selector; otherwise it takes the plain item selector.
						if(!emailFlag && !weixinFlag && !weiboFlag) {
							activity.mobileItem.setBackgroundResource(R.drawable.contact_bottom_selector);
						} else {
							activity.mobileItem.setBackgroundResource(R.drawable.contact_item_selector);
						}
						
					}
					
					if(emailFlag) {
						activity.emailText.setText(email);
						activity.emailItem.setVisibility(View.VISIBLE);
						
						// Here the long-press listener goes on the text view, whereas for mobile
						// it is set on the whole row.
						activity.emailText.setOnLongClickListener(new MailLongClickListener(UserCardLoadTask.this, email));
					}
					
					if(weixinFlag) {
						activity.weixinText.setText(weixin);
						activity.weixinItem.setVisibility(View.VISIBLE);
						
						activity.weixinText.setOnLongClickListener(new XiaomiLongClickListener(UserCardLoadTask.this, weixin));
						
					}
					
					if(weiboFlag) {
						activity.weiboText.setText(weibo);
						activity.weiboItem.setVisibility(View.VISIBLE);
						
						activity.weiboText.setOnLongClickListener(new WeiboLongClickListener3(UserCardLoadTask.this, weibo));
						
					}
					
					// The footer appears only with at least one of email, weixin or weibo; mobile
					// alone shows the group without it.
					if(emailFlag || weixinFlag || weiboFlag) {
						activity.contactGroup.setVisibility(View.VISIBLE);
						activity.contactFooter.setVisibility(View.VISIBLE);
					}
					
					
					// Education is read only when edu_school is not JSON null; the department and
					// date keys must then exist, or getString throws into the catch.
					if(!baseInfo.isNull("edu_school")) {
						boolean eduFlag = false;
						
						String school = baseInfo.getString("edu_school");
						String department = baseInfo.getString("edu_department");
						String start = baseInfo.getString("edu_start");
						String end = baseInfo.getString("edu_end");
						
						if(school != null && !school.equals("") && !school.equals("null") && !school.equals(" ")) {
							eduFlag = true;
							activity.schoolText.setText(school);
							activity.schoolText.setVisibility(View.VISIBLE);
						} else {
							activity.schoolText.setVisibility(View.GONE);
							activity.schoolText.setText("");
						}
						
						if(department != null && !department.equals("") && !department.equals("null") && !department.equals(" ")) {
							eduFlag = true;
							activity.departmentText.setText(department);
							activity.departmentText.setVisibility(View.VISIBLE);
						} else {
							activity.departmentText.setVisibility(View.GONE);
							activity.departmentText.setText("");
						}
						
						// The period shows when either end is set, joined with a dash; e.g. start
						// 2010 with an empty end displays 2010-.
						if((start != null && !start.equals("") && !start.equals("null") && !start.equals(" ")) || (end != null && !end.equals("") && !end.equals("null") && !end.equals(" "))) {
							eduFlag = true;
							activity.periodText.setText(start + "-" + end);
							activity.periodText.setVisibility(View.VISIBLE);
						} else {
							activity.periodText.setVisibility(View.GONE);
							activity.periodText.setText("");
						}
						
						// The education header and divider follow whether any of school,
						// department or period was shown.
						if(eduFlag) {
							activity.eduHeader.setVisibility(View.VISIBLE);
							activity.eduDivider.setVisibility(View.VISIBLE);
						} else {
							activity.eduHeader.setVisibility(View.GONE);
							activity.eduDivider.setVisibility(View.GONE);
						}
					}
					
					
					// groupLogos is replaced with a fresh list only when group_list is present,
					// and each logo is added in the same order as its group in groupList.
					if(!returnFrame.isNull("group_list")) {
						JSONArray groupArray = new JSONArray(returnFrame.getString("group_list"));
						activity.groupLogos = new ArrayList();
						for(int k=0; k<groupArray.length(); k++) {
							GroupInfo groupInfo = new GroupInfo();
							
							groupInfo.setGroupId(groupArray.getJSONObject(k).getString("group_id"));
							groupInfo.setGroupName(groupArray.getJSONObject(k).getString("group_name"));
							groupInfo.setGroupLogo(groupArray.getJSONObject(k).getString("group_logo"));
							
							activity.groupList.add(groupInfo);
							
							activity.groupLogos.add(groupArray.getJSONObject(k).getString("group_logo"));
						}
					}
					
					// The list view is built only when groupList is non-empty, and is added to
					// groupContainer, which is then shown.
					if(activity.groupList.size() != 0) {
						UnscrollableListView groupListView = new UnscrollableListView(activity);
						groupListView.setDivider(null);
						groupListView.setCacheColorHint(0);
						
						LayoutInflater inflater2 = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View groupListHeader = inflater2.inflate(R.layout.user_card_info_group_section_header, null);
						TextView headerTitle = (TextView)groupListHeader.findViewById(R.id.user_card_info_group_section_title_text);
						
						Drawable smallDrawable = activity.getResources().getDrawable(R.drawable.logo_transparent);
						smallDrawable.setBounds(0, 0, smallDrawable.getMinimumWidth(), smallDrawable.getMinimumHeight());
						headerTitle.setCompoundDrawables(smallDrawable, null, null, null);
						headerTitle.setText(activity.getResources().getString(R.string.group_of_friend_pronoun));
						// Passing false as isSelectable keeps the header row from being selected
						// or clicked like a group entry.
						groupListView.addHeaderView(groupListHeader,null,false);
						
						// The adapter is stored on the activity and is given activity.groupList
						// itself.
						activity.groupAdapter = new FriendGroupAdapter(activity, (Activity)activity, activity.groupList);
						groupListView.setAdapter(activity.groupAdapter);
						
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						activity.groupContainer.addView(groupListView);
						activity.groupContainer.setVisibility(View.VISIBLE);
					}
					
					
					// Friends get edit and delete buttons; anyone else gets add, plus edit when
					// the screen was opened from ContactActivity. The action bar is shown in both
					// cases.
					if(returnFrame.getString("is_friend") != null && returnFrame.getString("is_friend").equals("Y")) {
						activity.editButton.setVisibility(View.VISIBLE);
						activity.actionBar.setVisibility(View.VISIBLE);
						activity.deleteButton.setVisibility(View.VISIBLE);
					} else {
						activity.actionBar.setVisibility(View.VISIBLE);
						activity.addButton.setVisibility(View.VISIBLE);
						
						if(activity.fromActivity != null && activity.fromActivity.equals("ContactActivity")) {
							activity.editButton.setVisibility(View.VISIBLE);
						}
					}
					
					
					// Cleared first so rendering again does not stack duplicate rows.
					activity.occupationContainer.removeAllViews();
					
					for(int p=0; p<activity.occupationList.size(); p++) {
						final String industry = activity.occupationList.get(p).getIndustry();
						final String company = activity.occupationList.get(p).getCompany();
						final String position = activity.occupationList.get(p).getPosition();
						final String pmainBusiness = activity.occupationList.get(p).getMainBusiness();
						final String workStart = activity.occupationList.get(p).getWorkStart();
						final String workEnd = activity.occupationList.get(p).getWorkEnd();
						
						// Each occupation becomes a vertical row holding company, position and
						// period texts; the row is added to occupationContainer before the text is
						// set.
						LinearLayout newOccupationItem = new LinearLayout(activity);
						newOccupationItem.setGravity(Gravity.CENTER_VERTICAL);
						newOccupationItem.setOrientation(LinearLayout.VERTICAL);
						
						// Only the last row gets the bottom-edge selector; e.g. with three
						// entries, rows 0 and 1 use the item selector and row 2 the bottom one,
						// and a single entry is its own last row.
						if(activity.occupationList.size() < 2) {
							newOccupationItem.setBackgroundResource(R.drawable.occupation_bottom_selector);
						} else {
							if(p == activity.occupationList.size()-1){
								newOccupationItem.setBackgroundResource(R.drawable.occupation_bottom_selector);
							} else {
								newOccupationItem.setBackgroundResource(R.drawable.occupation_item_selector);
							}
						}
						
						TextView newCompanyText = new TextView(activity);
						// Company text is 16sp black; position and period are 14sp gray, and all
						// three may wrap to several lines.
						newCompanyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
						newCompanyText.setTextColor(activity.getResources().getColor(R.color.black));
						newCompanyText.setSingleLine(false);
						
						TextView newPositionText = new TextView(activity);
						newPositionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
						newPositionText.setTextColor(activity.getResources().getColor(R.color.gray));
						newPositionText.setSingleLine(false);
						
						TextView newPeriodText = new TextView(activity);
						newPeriodText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
						newPeriodText.setTextColor(activity.getResources().getColor(R.color.gray));
						newPeriodText.setSingleLine(false);
						
						LinearLayout.LayoutParams params_company_text = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						LinearLayout.LayoutParams params_position_text = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						// Top margins are 4dp converted with the screen density, e.g. density 2.0
						// gives 8 pixels.
						params_position_text.setMargins(0, (int)(4*activity.density), 0, 0);
						LinearLayout.LayoutParams params_period_text = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						params_period_text.setMargins(0, (int)(4*activity.density), 0, 0);
						
						newOccupationItem.addView(newCompanyText, params_company_text);
						newOccupationItem.addView(newPositionText, params_position_text);
						newOccupationItem.addView(newPeriodText, params_period_text);
						
						LinearLayout.LayoutParams container_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						activity.occupationContainer.addView(newOccupationItem, container_params);
						
						// Company hides when it is null, empty or "null"; position and period also
						// treat a single space as empty.
						if(company != null && !company.equals("") && !company.equals("null")) {
							newCompanyText.setText(company);
							newCompanyText.setVisibility(View.VISIBLE);
						} else {
							newCompanyText.setVisibility(View.GONE);
							newCompanyText.setText("");
						}
						
						if(position != null && !position.equals("") && !position.equals("null") && !position.equals(" ")) {
							newPositionText.setText(position);
							newPositionText.setVisibility(View.VISIBLE);
						} else {
							newPositionText.setVisibility(View.GONE);
							newPositionText.setText("");
						}
						
						// As with education, the period shows when either date is set, joined as
						// start-end.
						if((workStart != null && !workStart.equals("") && !workStart.equals("null") && !workStart.equals(" ")) || (workEnd != null && !workEnd.equals("") && !workEnd.equals("null") && !workEnd.equals(" "))) {
							newPeriodText.setText(workStart + "-" + workEnd);
							newPeriodText.setVisibility(View.VISIBLE);
						} else {
							newPeriodText.setVisibility(View.GONE);
							newPeriodText.setText("");
						}
						
						// Each row's click listener gets that entry's values captured above.
						newOccupationItem.setOnClickListener(new OccupationClickListener3(UserCardLoadTask.this, industry, company, position,  pmainBusiness, workStart, workEnd));
					}
					
					// The occupation section and its container are shown only when at least one
					// occupation was loaded.
					if(activity.occupationList.size() > 0) {
						activity.occupationSection.setVisibility(View.VISIBLE);
						activity.occupationContainer.setVisibility(View.VISIBLE);
					} else {
						activity.occupationSection.setVisibility(View.GONE);
						activity.occupationContainer.setVisibility(View.GONE);
					}

					
					// If the avatar file is already cached, it is shown at once on this thread;
					// otherwise AvatarLoadThread3 downloads it and posts the result.
					if(activity.avatarUrl != null && !activity.avatarUrl.equals("") && !activity.avatarUrl.equals("null")) {
						
						String filePath = null;
						
						if(activity.avatarUrl.contains("://")) {
							filePath = activity.avatarUrl.substring(activity.avatarUrl.indexOf("://") + 2);
						} else {
							filePath = activity.avatarUrl;
						}
						
						File f = new File(StoragePaths.picturesDir + filePath);
						
						if(isInsideCacheDir(filePath) && f.exists()) {
							SoftReference avatarResult = WelraFenApi.decode_avatar_to_circle(StoragePaths.picturesDir + filePath, activity.avatarWidth, activity.avatarHeight);
							
							// The SoftReference may have been cleared or the bitmap recycled, so
							// both are checked before use.
							if(avatarResult != null && avatarResult.get() != null && !((Bitmap) avatarResult.get()).isRecycled()) {
								activity.avatarView.setImageBitmap((Bitmap) avatarResult.get());
							}
							
							// The blurred background is built from the same cached file at the
							// activity's drawable size.
							Drawable drawable = ImageBlur.loadBlurredDrawable(StoragePaths.picturesDir + filePath, activity.drawableWidth, activity.drawableHeight);
							if(drawable != null) {
								activity.avatarBackground.setBackgroundDrawable(drawable);
							}
						}
					}
					
					// Started whenever rendering gets here, even with a null avatarUrl; in that
					// case the thread only processes the group logos.
					activity.avatarLoadThread = new AvatarLoadThread3(activity, activity.avatarUrl, activity.avatarWidth, activity.avatarHeight,  activity.drawableWidth, activity.drawableHeight, (ArrayList)activity.groupLogos, activity.listWidth, activity.listHeight);
					activity.avatarLoadThread.start();
					
				} else if(resultJSON.getString("return_code").equals("0")) {
					Toast.makeText(activity, resultJSON.getString("return_msg"), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				}
			} catch(Exception e) {
				e.printStackTrace();
				
				Toast.makeText(activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
		
		loadingDialog.show();
	}
	
	/**
	 * Same rule as in AvatarLoadThread3: null passes, and any path segment equal to "..", split on
	 * either slash, fails.
	 */
	private static boolean isInsideCacheDir(String relPath) {
		if(relPath == null) {
			return true;
		}
		for(String segment : relPath.split("[/\\\\]")) {
			if(segment.equals("..")) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns null when the API call throws, which onPostExecute reports as a network failure.
	 */
	private String loadUserCard(String... params){
		String result = null;
		
		try{
			result = WelraFenApi.user_card_info(request, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
}

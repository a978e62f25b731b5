/*
 * Fetches one user's business card from the API on a background thread, then parses the JSON reply
 * on the UI thread and fills the owning UserCardActivity's views. The loading dialog is shown in
 * onPreExecute and dismissed first in onPostExecute, whatever the outcome. login_state chooses
 * between logging out, refreshing the session or reading data, and return_code then chooses
 * between rendering and showing the server message. Parsed values go into a GroupMember on the
 * activity, plus education, occupation and group objects that drive section visibility and two
 * list adapters.
 */
package com.welrafen.card;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welrafen.api.ApiClient;
import com.welrafen.R;
import com.welrafen.ImageUtils;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.EducationInfo;
import com.welrafen.model.GroupInfo;
import com.welrafen.model.GroupMember;
import com.welrafen.model.OccupationInfo;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LoadUserCardTask extends AsyncTask {
	private Context context = null;
	
	private UserCardActivity activity = null;
	
	private SessionInfo user = null;
	
	private LoadingDialog loadingDialog = null;

	/**
	 * The dialog is built here but shown only in onPreExecute, and touching outside it does not
	 * dismiss it.
	 */
	public LoadUserCardTask(UserCardActivity activity, Context context, SessionInfo user) {
		super();
		this.activity = activity;
		this.context = context;
		this.user = user;
		this.loadingDialog = new LoadingDialog(this.context);
		this.loadingDialog.setCanceledOnTouchOutside(false);		
		this.loadingDialog.setMessage(this.activity.getResources().getString(R.string.loading_business_card));
	}
	
	/**
	 * Any exception from the API call is printed and becomes a null result, which onPostExecute
	 * reports with the connection-failure toast.
	 */
	private String requestData(String... params) {
		String result = null;
				
		try {
			result = ApiClient.getUserCardInfo(this.user, params);						
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		// The parameters are forwarded as the request arguments; the runtime array must be a
		// String[] for this cast to hold.
		return this.requestData((String[]) params);
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((String) result);		
		
		this.loadingDialog.dismiss();		
		
		// A null result means the request threw or returned nothing.
		if (result == null) {
			Toast.makeText(this.context, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		} else {		
			try {
				JSONObject resultObj = new JSONObject((String) result);
				
				// login_state 0, 3 or 4 ends the session: the server message is shown, stored
				// login users are cleared and the main screen is opened, with nothing rendered.
				if (resultObj.getString("login_state").equals("0") || resultObj.getString("login_state").equals("3") || resultObj.getString("login_state").equals("4")) {				
					Toast.makeText(this.context, resultObj.getString("login_msg"), Toast.LENGTH_SHORT).show();
					this.activity.api.clearLoginUsers();					
					ImageUtils.startMainActivity((Activity) this.context);	
				} else if (resultObj.getString("login_state").equals("1") || resultObj.getString("login_state").equals("2")) {
					// State 2 also carries a new session id, saved for the current user before the
					// activity's session is reloaded from the stored login account.
					if (resultObj.getString("login_state").equals("2")) {
						this.activity.api.updateSessionId(this.activity.session.getUserId(), resultObj.getString("session_id"));
						this.activity.session = this.activity.api.getLoginAccount();
					}				
					
					// return_data holds base_info, occup_list and group_list, each read as a
					// string and parsed again on its own.
					if (resultObj.getString("return_code").equals("1")) {
						JSONObject dataObj = new JSONObject(resultObj.getString("return_data"));					
						JSONObject baseObj = new JSONObject(dataObj.getString("base_info"));					
						
						this.activity.member = new GroupMember();
						
						// A missing required key such as id throws JSONException, which the catch
						// below turns into the access-failure toast.
						this.activity.member.setMemberId(baseObj.getString("id"));					
						// Read but not stored
						baseObj.getString("avatar");
						// The base fields land in these GroupMember slots: name in phone, sex in
						// city and summary in remark. The rendering code below reads them back
						// through the matching getters.
						this.activity.member.setPhone(baseObj.getString("name"));
						this.activity.member.setCity(baseObj.getString("sex"));
						this.activity.member.setRemark(baseObj.isNull("summary") ? null : baseObj.getString("summary"));
						
						// Each flag records whether the reply has the key at all; a key present
						// with a null value still shows its row, with no text.
						boolean bRegionVisible = false;
						boolean bSignVisible = false;
						boolean bGroupVisible = false;
						boolean bFriendVisible = false;
						
						// The four optional contacts are stored as contact_email in groupId,
						// contact_weixin in lastMessageTime, contact_sinaweibo in sortKey and
						// mobile in job. They show in the region, sign, group and friend rows.
						if (baseObj.has("contact_email")) {
							this.activity.member.setGroupId(baseObj.isNull("contact_email") ? null : baseObj.getString("contact_email"));
							bRegionVisible = true;
						}
						
						if (baseObj.has("contact_weixin")) {
							this.activity.member.setLastMessageTime(baseObj.isNull("contact_weixin") ? null : baseObj.getString("contact_weixin"));
							bSignVisible = true;
						}
						
						if (baseObj.has("contact_sinaweibo")) {
							this.activity.member.setSortKey(baseObj.isNull("contact_sinaweibo") ? null : baseObj.getString("contact_sinaweibo"));
							bGroupVisible = true;
						}
						
						if (baseObj.has("mobile")) {
							this.activity.member.setJob(baseObj.isNull("mobile") ? null : baseObj.getString("mobile"));
							bFriendVisible = true;
						}					
						
						// Visibility flags are read but not stored
						baseObj.getString("mobile_visible");
						// As with mobile_visible above, each of these throws JSONException when
						// its key is absent, so all eleven flags must be present for the card to
						// render.
						baseObj.getString("contact_email_visible");
						baseObj.getString("contact_weixin_visible");
						baseObj.getString("contact_sinaweibo_visible");
						baseObj.getString("occup_visible");
						baseObj.getString("edu_visible");
						baseObj.getString("group_visible");
						baseObj.getString("group_custom_visible");
						baseObj.getString("dynamic_visible");
						baseObj.getString("activity_visible");
						baseObj.getString("source_visible");
						
						EducationInfo education = null;						
						
						// Education is built only when edu_school exists. The other edu keys are
						// then optional, since isNull returns true for a missing key, and
						// edu_class and edu_background are read but not stored.
						if (baseObj.has("edu_school")) {
							education = new EducationInfo();
							
							education.setSchool((baseObj.isNull("edu_school") ? null : baseObj.getString("edu_school")));
							education.setDepartment((baseObj.isNull("edu_department") ? null : baseObj.getString("edu_department")));
							if (!baseObj.isNull("edu_class")) {
								baseObj.getString("edu_class");
							}
							education.setStartYear((baseObj.isNull("edu_start") ? null : baseObj.getString("edu_start")));
							education.setEndYear((baseObj.isNull("edu_end") ? null : baseObj.getString("edu_end")));
							if (!baseObj.isNull("edu_background")) {
								baseObj.getString("edu_background");
							}
						}
						
						// occup_list itself is required, but each entry may lack any field; isNull
						// covers missing and null alike, so such a field becomes null.
						JSONArray occupsObj = new JSONArray(dataObj.getString("occup_list"));	
						ArrayList occupations = new ArrayList();
						
						for (int i = 0; i < occupsObj.length(); i++) {
							OccupationInfo occupation = new OccupationInfo();
							
							occupation.setOccupId((occupsObj.getJSONObject(i).isNull("occup_id") ? null : occupsObj.getJSONObject(i).getString("occup_id")));
							occupation.setIndustry((occupsObj.getJSONObject(i).isNull("occup_industry") ? null : occupsObj.getJSONObject(i).getString("occup_industry")));
							occupation.setCompany((occupsObj.getJSONObject(i).isNull("occup_company") ? null : occupsObj.getJSONObject(i).getString("occup_company")));
							occupation.setPosition((occupsObj.getJSONObject(i).isNull("occup_position") ? null : occupsObj.getJSONObject(i).getString("occup_position")));
							occupation.setOccupPservice((occupsObj.getJSONObject(i).isNull("occup_pservice") ? null : occupsObj.getJSONObject(i).getString("occup_pservice")));
							occupation.setWorkStart((occupsObj.getJSONObject(i).isNull("occup_workstart") ? null : occupsObj.getJSONObject(i).getString("occup_workstart")));
							occupation.setWorkEnd((occupsObj.getJSONObject(i).isNull("occup_workend") ? null : occupsObj.getJSONObject(i).getString("occup_workend")));
							
							occupations.add(occupation);
						}
						
						JSONArray groupsObj = new JSONArray(dataObj.getString("group_list"));
						ArrayList groups = new ArrayList();
						
						for (int i = 0; i < groupsObj.length(); i++) {
							GroupInfo group = new GroupInfo();
							
							// Unlike occupations, each group entry must have group_id, group_logo
							// and group_name, or parsing stops with the access-failure toast.
							group.setGroupId(groupsObj.getJSONObject(i).getString("group_id"));
							group.setGroupLogo(groupsObj.getJSONObject(i).getString("group_logo"));
							group.setGroupName(groupsObj.getJSONObject(i).getString("group_name"));
							
							groups.add(group);
						}
						
						// The title and the name both show the name stored in the phone slot.
						this.activity.titleView.setText(this.activity.member.getPhone());						
						this.activity.nameView.setText(this.activity.member.getPhone());
						
						// Sex "M" or "F" adds the matching icon at the right end of the name; any
						// other value sets no icon here.
						if (this.activity.member.getCity() != null && this.activity.member.getCity().equals("M")) {
							Drawable sex = this.activity.getResources().getDrawable(R.drawable.male6x9);
							// Bounds are set first because setCompoundDrawables draws with the
							// drawable's own bounds.
							sex.setBounds(0, 0, sex.getMinimumWidth(), sex.getMinimumHeight());
							
							this.activity.nameView.setCompoundDrawables(null, null, sex, null);														
						} else if (this.activity.member.getCity() != null && this.activity.member.getCity().equals("F")) {
							Drawable sex = this.activity.getResources().getDrawable(R.drawable.female6x9);
							sex.setBounds(0, 0, sex.getMinimumWidth(), sex.getMinimumHeight());
												
							this.activity.nameView.setCompoundDrawables(null, null, sex, null);					
						}
						
						// Only the first occupation feeds the header: its position goes to
						// genderView and its company to ageView, and a missing or empty value
						// hides the view.
						if (occupations.size() > 0 && ((OccupationInfo) occupations.get(0)).getPosition() != null && !((OccupationInfo) occupations.get(0)).getPosition().equals("")) {
							this.activity.genderView.setText(((OccupationInfo) occupations.get(0)).getPosition());					
						} else {
							this.activity.genderView.setVisibility(View.GONE);
						}
						
						if (occupations.size() > 0 && ((OccupationInfo) occupations.get(0)).getCompany() != null && !((OccupationInfo) occupations.get(0)).getCompany().equals("")) {
							this.activity.ageView.setText(((OccupationInfo) occupations.get(0)).getCompany());					
						} else {
							this.activity.ageView.setVisibility(View.GONE);
						}
					
						// infoLayout is made visible only for a non-empty summary; otherwise its
						// visibility is left unchanged.
						if (this.activity.member.getRemark() != null && !this.activity.member.getRemark().equals("")) {
							this.activity.infoView.setText(this.activity.member.getRemark());
							this.activity.infoLayout.setVisibility(View.VISIBLE);
						}
					
						this.activity.headerLayout.setVisibility(View.VISIBLE);
					
						// tagCount counts the shown contact rows, and isTagFirst tracks whether a
						// shown row already precedes, so the first shown row after region loses
						// its top margin. Example: with only contact_weixin and mobile present,
						// signLayout gets topMargin 0 and friendLayout keeps its margin.
						int tagCount = 0;
						boolean isTagFirst = true;
					
						if (bRegionVisible == false) {
							this.activity.regionLayout.setVisibility(View.GONE);
						} else {
							this.activity.regionView.setText(this.activity.member.getGroupId());
							tagCount++;
							isTagFirst = false;
						}
					
						if (bSignVisible == false) {
							this.activity.signLayout.setVisibility(View.GONE);
						} else {
							this.activity.signView.setText(this.activity.member.getLastMessageTime());
							tagCount++;
							
							if (isTagFirst) {
								((LinearLayout.LayoutParams) this.activity.signLayout.getLayoutParams()).topMargin = 0;
							}
							
							isTagFirst = false;
						}
						
						if (bGroupVisible == false) {
							this.activity.groupLayout.setVisibility(View.GONE);
						} else {
							this.activity.groupView.setText(this.activity.member.getSortKey());
							tagCount++;
							
							if (isTagFirst) {
								((LinearLayout.LayoutParams) this.activity.groupLayout.getLayoutParams()).topMargin = 0;
							}							
							
							isTagFirst = false;
						}
						
						if (bFriendVisible == false) {
							this.activity.friendLayout.setVisibility(View.GONE);
						} else {
							this.activity.friendView.setText(this.activity.member.getJob());
							tagCount++;
							
							if (isTagFirst) {
								((LinearLayout.LayoutParams) this.activity.friendLayout.getLayoutParams()).topMargin = 0;
							}							
						}
						
						// The tags section appears only if at least one contact row was shown.
						if (tagCount > 0) {
							this.activity.tagsLayout.setVisibility(View.VISIBLE);
						}
						
						// The occupation adapter is set even for an empty list; the album section
						// is revealed only when occupations exist.
						OccupationAdapter occupAdapter = new OccupationAdapter(this.context, occupations);
						activity.albumList.setAdapter(occupAdapter);
					
						if (occupations.size() > 0) {					
							this.activity.albumLayout.setVisibility(View.VISIBLE);
						}						
					
						if (education != null) {
							this.activity.mutualView.setText(education.getSchool());
							this.activity.fansView.setText(education.getDepartment());
							// Years are joined with a dash, and string concatenation turns a null
							// year into "null": start "a" with no end gives "a-null".
							this.activity.followView.setText(education.getStartYear() + "-" + education.getEndYear());
						
							this.activity.mutualLayout.setVisibility(View.VISIBLE);
						}					
											
						// listLayout is shown only when at least one group was parsed, though the
						// adapter is set either way.
						GroupCardAdapter adapter = new GroupCardAdapter(this.context, groups);
						this.activity.listView.setAdapter(adapter);
						
						if (groups.size() > 0) {						
							this.activity.listLayout.setVisibility(View.VISIBLE);			
						}
					} else if (resultObj.getString("return_code").equals("0")) {
						// return_code 0 shows the server's return_msg; any other code shows a
						// generic failure toast.
						Toast.makeText(this.context, resultObj.getString("return_msg"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this.context, "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				} else {
					// An unrecognised login_state shows login_msg without changing the session.
					Toast.makeText(this.context, resultObj.getString("login_msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this.context, "访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected final void onPreExecute() {
		// Shows the loading dialog on the UI thread before the request starts.
		super.onPreExecute();		
		this.loadingDialog.show();
	}
}

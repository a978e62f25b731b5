/*
 * Matches the device's phone contacts against the server and fills AddMobileContactsActivity with
 * the results. onPreExecute shows a loading dialog, doInBackground collects every phone number and
 * posts them as a JSON array, and onPostExecute parses the reply on the UI thread. The
 * phoneNumbers field carries state between the two threads: when it is empty no request was made,
 * so the empty view is shown rather than an error. Matched users become contactItems, all
 * pre-checked, with their ids copied into selectedUserIds and their avatar URLs queued to
 * contactCache.
 */
package com.welrafen;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Toast;

import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.FriendApply;
import com.welrafen.definedview.LoadingDialog;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class MatchContactsTask extends AsyncTask
{
	private AddMobileContactsActivity activity;
	private LoadingDialog dialog = null;
	private Context context = null;
	private SessionInfo account = null;
	/**
	 * Filled in doInBackground and read in onPostExecute; AsyncTask runs these one after the
	 * other, so no locking is used.
	 */
	private ArrayList phoneNumbers = null;

	public MatchContactsTask(AddMobileContactsActivity activity, Context context)
	{
		this.activity = activity;
		this.dialog = new LoadingDialog(this.activity);
		this.dialog.setCanceledOnTouchOutside(false);
		this.dialog.setMessage("正在匹配手机通讯录...");
		this.context = context;
		this.account = this.activity.sessionInfo;
		this.phoneNumbers = new ArrayList();
	}

	/**
	 * Appends the numbers to params[0] as a JSON array, e.g. two numbers give prefix + ["n1","n2"].
	 * With no numbers no request is sent and null is returned. Any exception also returns null.
	 */
	private String matchContacts(String[] params) {
		String str = null;
		try {
			ContentResolver resolver = this.context.getContentResolver();
			// Queries every phone row across all contacts with no filter, so a contact with
			// several numbers contributes each of them.
			Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// data1 is the column holding the number for phone rows; numbers are sent as
					// stored, without reformatting.
					String phone = cursor.getString(cursor.getColumnIndex("data1"));
					this.phoneNumbers.add(phone);
				}
				cursor.close();
			}
			if (this.phoneNumbers.size() > 0) {
				params[0] = (params[0] + "[");
				for (int i = 0; i < this.phoneNumbers.size(); i++) {
					params[0] = (params[0] + "\"" + (String)this.phoneNumbers.get(i) + "\"");
					if (i != this.phoneNumbers.size() - 1) {
						params[0] = (params[0] + ",");
					}
				}
				params[0] = (params[0] + "]");
				str = WelraFenApi.matched_contact_friends(account, params);
			}
		}
		catch (Exception e) {
			e.printStackTrace(); 
			str = null;
		}
		
		return str; 
	}

	protected final Object doInBackground(Object[] params)
	{
		return matchContacts((String[])params);
	}

	protected final void onPostExecute(Object result) {
		String response = (String)result;
		String avatar = null;
		String wxAvatar = null;
		JSONArray matchList = null;
		super.onPostExecute(response);
		this.dialog.dismiss();
		// Checked before the response, since with no numbers matchContacts skips the request and
		// returns null, which would otherwise read as a network failure.
		if (this.phoneNumbers.size() == 0) 
		{
			this.activity.emptyView.setVisibility(View.VISIBLE);
		}
		else if (response == null) 
		{
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		}
		else {
			try {
				JSONObject json = new JSONObject(response);
				// Login states 0, 3 and 4 end the session: login_msg is shown, login info is
				// cleared and control passes to ImageUtils.startMainActivity. State 2 carries a
				// new session id that is saved before the result is handled.
				if ((!json.getString("login_state").equals("0")) && (!json.getString("login_state").equals("3")) && (!json.getString("login_state").equals("4"))) {
					if (json.getString("login_state").equals("2")) {
						this.activity.account.updateSessionId(this.activity.sessionInfo.getUserId(), json.getString("session_id"));
						this.activity.sessionInfo = this.activity.account.getLoginAccount();
					}
					if (json.getString("return_code").equals("1")) 
					{
						json = new JSONObject(json.getString("return_data"));
						matchList = new JSONArray(json.getString("match_list"));
						ArrayList imageUrls = new ArrayList();
						// Both lists are replaced rather than appended to, so running the match
						// again does not duplicate rows.
						this.activity.contactItems = new ArrayList();
						this.activity.selectedUserIds = new ArrayList();
						for (int i = 0; i < matchList.length(); i++) {
							FriendApply contact = new FriendApply();
							contact.setUserId(matchList.getJSONObject(i).getString("user_id"));
							contact.setImagePath(matchList.getJSONObject(i).getString("avatar"));
							contact.setName(matchList.getJSONObject(i).getString("name"));
							matchList.getJSONObject(i).getString("mobile");
							contact.setCompany(matchList.getJSONObject(i).getString("occup_company"));
							// Every match starts checked, in step with the id added to
							// selectedUserIds below, so confirming covers all matches unless the
							// user unchecks some.
							contact.setChecked(true);
							
							contact.setWxAvatar(matchList.getJSONObject(i).isNull("wx_avatar")?null:matchList.getJSONObject(i).getString("wx_avatar"));

							avatar = matchList.getJSONObject(i).isNull("avatar")?null:matchList.getJSONObject(i).getString("avatar");
							wxAvatar = matchList.getJSONObject(i).isNull("wx_avatar")?null:matchList.getJSONObject(i).getString("wx_avatar");
								
				            // An empty avatar or the server's default-image path falls back to the
				            // wx avatar, else null. MobileContactAdapter applies the same rule, so
				            // its cache key equals the URL queued here.
				            if (avatar == null || avatar.equals("") || avatar.equals("/static/img/app/default_a.png")) {
				            	if (wxAvatar != null && !wxAvatar.equals("")) {
				            		avatar = wxAvatar;
				            	} else {
				            		avatar = null;
				            	}
				            }
				            
							this.activity.contactItems.add(contact);
							// Added for each contact, null included, so imageUrls stays
							// index-aligned with contactItems.
							imageUrls.add(avatar);
							this.activity.selectedUserIds.add(matchList.getJSONObject(i).getString("user_id"));
						}
						if (this.activity.contactItems.size() > 0) {
							this.activity.headerTipView.setVisibility(View.VISIBLE);
							// A new adapter is created because contactItems now refers to a new
							// list.
							this.activity.contactAdapter = new MobileContactAdapter(this.activity);
							this.activity.contactsList.setAdapter(this.activity.contactAdapter);
							this.activity.contactCache.addPictureUrls(imageUrls);
							this.activity.contactsLayout.setVisibility(View.VISIBLE);
						} else {
							this.activity.emptyView.setVisibility(View.VISIBLE);
						}
					}
					else if (json.getString("return_code").equals("0")) {
						new AlertDialog.Builder(this.activity).setTitle("提示").setMessage(json.getString("return_msg")).setPositiveButton("确定", null).show();
					}
					else {
						new AlertDialog.Builder(this.activity).setTitle("提示").setMessage("匹配失败，请稍后重试！").setPositiveButton("确定", null).show();
					}
				}
				else {
					Toast.makeText(this.activity, json.getString("login_msg"), Toast.LENGTH_SHORT).show();
					this.activity.account.clearLoginInfo();
					ImageUtils.startMainActivity(this.activity);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	protected final void onPreExecute() {
		super.onPreExecute();
		this.dialog.show(); 
	}
}

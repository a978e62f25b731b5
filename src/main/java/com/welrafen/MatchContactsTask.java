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

/**
 * Reads every phone number from the device contacts and asks the server which belong to users.
 * Matches are shown with all of them preselected.
 */
final class MatchContactsTask extends AsyncTask
{
	private AddMobileContactsActivity activity;
	private LoadingDialog dialog = null;
	private Context context = null;
	private SessionInfo account = null;
	private ArrayList phoneNumbers = null;

	public MatchContactsTask(AddMobileContactsActivity paramActivity, Context paramContext)
	{
		this.activity = paramActivity;
		this.dialog = new LoadingDialog(this.activity);
		this.dialog.setCanceledOnTouchOutside(false);
		this.dialog.setMessage("正在匹配手机通讯录...");
		this.context = paramContext;
		this.account = this.activity.sessionInfo;
		this.phoneNumbers = new ArrayList();
	}

	/**
	 * Appends the numbers to args[0] as a JSON array, e.g. two numbers give prefix + ["n1","n2"].
	 * With no numbers no request is sent and null is returned. Any exception also returns null.
	 */
	private String a(String[] paramArrayOfString) {
		String str = null;
		try {
			ContentResolver localContentResolver = this.context.getContentResolver();
			Cursor localCursor = localContentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
			if (localCursor != null) {
				while (localCursor.moveToNext()) {
					// "data1" is the number column of CommonDataKinds.Phone rows.
					String phone = localCursor.getString(localCursor.getColumnIndex("data1"));
					this.phoneNumbers.add(phone);
				}
				localCursor.close();
			}
			if (this.phoneNumbers.size() > 0) {
				str = paramArrayOfString[0];
				paramArrayOfString[0] = (str + "[");
				for (int i = 0; i < this.phoneNumbers.size(); i++) {
					str = paramArrayOfString[0];
					paramArrayOfString[0] = (str + "\"" + (String)this.phoneNumbers.get(i) + "\"");
					if (i != this.phoneNumbers.size() - 1) {
						str = paramArrayOfString[0];
						paramArrayOfString[0] = (str + ",");
					}
				}
				str = paramArrayOfString[0];
				paramArrayOfString[0] = (str + "]");
				str = WelraFenApi.matched_contact_friends(account, paramArrayOfString);
			}
		}
		catch (Exception localException) {
			localException.printStackTrace(); 
			str = null;
		}
		
		return str; 
	}

	protected final Object doInBackground(Object[] arrayOfObject)
	{
		return a((String[])arrayOfObject);
	}

	protected final void onPostExecute(Object paramObject) {
		String str1 = (String)paramObject;
		String str2 = null;
		String str3 = null;
		JSONArray localJSONArray1 = null;
		super.onPostExecute(str1);
		this.dialog.dismiss();
		// Checked before the null result, because with no contacts a null does not mean a network
		// error.
		if (this.phoneNumbers.size() == 0) 
		{
			this.activity.emptyView.setVisibility(View.VISIBLE);
		}
		else if (str1 == null) 
		{
			Toast.makeText(this.activity, "网络连接失败，请检查网络配置", 0).show();
		}
		else {
			try {
				JSONObject localJSONObject2 = new JSONObject(str1);
				// Same session rules as sending requests: 0, 3 or 4 clears the session. 2 stores
				// the new session_id before the result is used.
				if ((!localJSONObject2.getString("login_state").equals("0")) && (!localJSONObject2.getString("login_state").equals("3")) && (!localJSONObject2.getString("login_state").equals("4"))) {
					if (localJSONObject2.getString("login_state").equals("2")) {
						this.activity.account.updateSessionId(this.activity.sessionInfo.getUserId(), localJSONObject2.getString("session_id"));
						this.activity.sessionInfo = this.activity.account.getLoginAccount();
					}
					if (localJSONObject2.getString("return_code").equals("1")) 
					{
						localJSONObject2 = new JSONObject(localJSONObject2.getString("return_data"));
						localJSONArray1 = new JSONArray(localJSONObject2.getString("match_list"));
						ArrayList imageUrls = new ArrayList();
						// Both lists are replaced, not appended, so a rerun cannot duplicate rows.
						// Every match starts checked, so selectedUserIds starts with every id.
						this.activity.contactItems = new ArrayList();
						this.activity.selectedUserIds = new ArrayList();
						for (int i = 0; i < localJSONArray1.length(); i++) {
							FriendApply localContact = new FriendApply();
							localContact.setUserId(localJSONArray1.getJSONObject(i).getString("user_id"));
							localContact.setImagePath(localJSONArray1.getJSONObject(i).getString("avatar"));
							localContact.setName(localJSONArray1.getJSONObject(i).getString("name"));
							// getString throws when a key is absent, so one entry without mobile
							// aborts the whole list.
							localJSONArray1.getJSONObject(i).getString("mobile");
							localContact.setCompany(localJSONArray1.getJSONObject(i).getString("occup_company"));
							localContact.setChecked(true);
							
							localContact.setWxAvatar(localJSONArray1.getJSONObject(i).isNull("wx_avatar")?null:localJSONArray1.getJSONObject(i).getString("wx_avatar"));

							// Same fallback as the adapter: an empty or default own avatar yields
							// wx_avatar, else null. imageUrls keeps one entry per contact, nulls
							// included.
							str2 = localJSONArray1.getJSONObject(i).isNull("avatar")?null:localJSONArray1.getJSONObject(i).getString("avatar");
							str3 = localJSONArray1.getJSONObject(i).isNull("wx_avatar")?null:localJSONArray1.getJSONObject(i).getString("wx_avatar");
								
				            if (str2 == null || str2.equals("") || str2.equals("/static/img/app/default_a.png")) {
				            	if (str3 != null && !str3.equals("")) {
				            		str2 = str3;
				            	} else {
				            		str2 = null;
				            	}
				            }
				            
							this.activity.contactItems.add(localContact);
							imageUrls.add(str2);
							this.activity.selectedUserIds.add(localJSONArray1.getJSONObject(i).getString("user_id"));
						}
						// The adapter is set before the loader starts, so finished images have a
						// list to redraw.
						if (this.activity.contactItems.size() > 0) {
							this.activity.headerTipView.setVisibility(View.VISIBLE);
							this.activity.contactAdapter = new MobileContactAdapter(this.activity);
							this.activity.contactsList.setAdapter(this.activity.contactAdapter);
							this.activity.contactCache.addPictureUrls(imageUrls);
							this.activity.contactsLayout.setVisibility(View.VISIBLE);
						} else {
							this.activity.emptyView.setVisibility(View.VISIBLE);
						}
					}
					else if (localJSONObject2.getString("return_code").equals("0")) {
						new AlertDialog.Builder(this.activity).setTitle("提示").setMessage(localJSONObject2.getString("return_msg")).setPositiveButton("确定", null).show();
					}
					else {
						new AlertDialog.Builder(this.activity).setTitle("提示").setMessage("匹配失败，请稍后重试！").setPositiveButton("确定", null).show();
					}
				}
				else {
					// The session is cleared before leaving, so the main screen starts logged out.
					Toast.makeText(this.activity, localJSONObject2.getString("login_msg"), Toast.LENGTH_SHORT).show();
					this.activity.account.clearLoginInfo();
					ImageUtils.startMainActivity(this.activity);
				}
			} catch (Exception localException) {
				localException.printStackTrace();
				Toast.makeText(this.activity, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	protected final void onPreExecute() {
		super.onPreExecute();
		this.dialog.show(); 
	}
}

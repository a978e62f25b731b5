/*
 * Keeps a signed-in user's data in local SQLite tables and reads it back: the login row with
 * session id and android token, profile fields and their visibility flags, occupations, a contact
 * card and contact list, group memberships, group checkboxes and the currently switched group,
 * plus cached group cities and group types. Instance methods share one database helper. Each call
 * opens a database, runs one or a few statements and mostly closes it before returning, so no
 * connection or state is kept between calls. Most JSON-taking save methods parse a server response
 * string, delete the user's earlier rows and insert fresh ones, and the matching getters read
 * those rows back into model objects. The two static methods instead copy a bundled SQLite
 * resource into the data directory on first use and read province and city tables from that file.
 * Group switching is tracked in tb_group_switch with "Y"/"N" flags, and checkbox state is tracked
 * in table_group_select with "true"/"false" strings.
 */
package com.welrafen.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welrafen.HttpUtil;
import com.welrafen.R;
import com.welrafen.data2.Contact;
import com.welrafen.data2.Item;
import com.welrafen.model.CityInfo;
import com.welrafen.model.ContactInfo;
import com.welrafen.model.GroupInfo;
import com.welrafen.model.GroupInfo2;
import com.welrafen.model.OccupationInfo;
import com.welrafen.model.ProvinceInfo;
import com.welrafen.model.UserInfo;
import com.welrafen.bean.Account;
import com.welrafen.util.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.welrafen.ImageUtils;

/**
 * 本地用户数据操作管理
 *
 */
public final class LocalUserStore {

	/**
	 * Every instance method gets its database handle from this helper, and most close that handle
	 * before returning, so nothing stays open between calls.
	 */
	private WelraFenDatabaseHelper dbHelper = null;

	/**
	 * Only builds the helper; no database is opened and no file is copied until a method runs.
	 */
	public LocalUserStore(Context pContext) {
		dbHelper = new WelraFenDatabaseHelper(pContext);
	}

	// 获取所有省份数据
	public static ArrayList getProvinces(Context pContext) {
		// Collects ProvinceInfo objects. Any exception during the copy, open or query is printed
		// and swallowed, so the caller gets whatever rows were read before the failure, possibly
		// an empty list.
		ArrayList provinces = new ArrayList();
		try {
			// 数据库文件路径
			File fdntext = new File(StoragePaths.dataDir + "/test.sqlite");
			// 如果文件不存在，则创建文件
			if (!fdntext.exists()) {
				// 打开raw的sqlite文件资源
				InputStream is = pContext.getResources()
						.openRawResource(R.raw.test);
				FileOutputStream fos = new FileOutputStream(fdntext);
				// The bundled raw resource is copied into StoragePaths.dataDir only once; later
				// calls find the file and go straight to the query.
				byte[] buffer = new byte[1024];
				int count = 0;
				// 读取全部内容，并写入数据库文件
				while ((count = is.read(buffer)) != -1) {
					// Only count bytes are written per pass, so the last short read is not padded:
					// a 2500-byte resource goes out as 1024, 1024 and 452 bytes.
					fos.write(buffer, 0, count);
					fos.flush();
				}
				fos.close();
				is.close();
			}

			// The copied file is opened directly rather than through dbHelper, so these region
			// tables live apart from the user tables the instance methods use.
			SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
					fdntext, null);
			String sql = "select * from conf_province";
			Cursor cursor = database.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				ProvinceInfo provinceInfo = new ProvinceInfo();
				String province_id = cursor.getString(cursor
						.getColumnIndex("id"));
				String province_name = cursor.getString(cursor
						.getColumnIndex("name"));
				// The row's id column is kept through setRecNo alongside the name.
				provinceInfo.setRecNo(province_id);
				provinceInfo.setName(province_name);
				provinces.add(provinceInfo);
			}
			cursor.close();
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return provinces;
	}

	// 获取省份下的所有城市数据
	public static ArrayList getCities(Context pContext, String province_id) {
		// Repeats the same first-use copy as getProvinces, so either static method works whichever
		// runs first. Errors are likewise printed, and a possibly partial list is returned.
		ArrayList cities = new ArrayList();
		try {
			// 数据库文件路径
			File fdntext = new File(StoragePaths.dataDir + "/test.sqlite");
			// 如果文件不存在，则创建文件
			if (!fdntext.exists()) {
				// 打开raw的sqlite文件资源
				InputStream is = pContext.getResources()
						.openRawResource(R.raw.test);
				FileOutputStream fos = new FileOutputStream(fdntext);
				byte[] buffer = new byte[1024];
				int count = 0;
				// 读取全部内容，并写入数据库文件
				while ((count = is.read(buffer)) != -1) {
					fos.write(buffer, 0, count);
					fos.flush();
				}
				fos.close();
				is.close();
			}
			SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
					fdntext, null);
			String sql = "select * from conf_city where province_id=?";
			// String.valueOf turns a null province_id into the text "null", so a null argument
			// queries for that literal text rather than binding a null.
			Cursor cursor = database.rawQuery(sql,
					new String[] { String.valueOf(province_id) });
			while (cursor.moveToNext()) {
				CityInfo cityInfo = new CityInfo();
				String city_id = cursor.getString(cursor.getColumnIndex("id"));
				String city_name = cursor.getString(cursor
						.getColumnIndex("name"));
				cityInfo.setName(city_name);
				cities.add(cityInfo);
			}
			cursor.close();
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cities;
	}

	// 保存单个群组信息
	public final void saveGroup(GroupInfo group) {
		// Replaces a single group by deleting every row with its group_id, whatever the user_id,
		// then inserting one row built from the GroupInfo getters. That row carries no user_id
		// value.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String where = "group_id=?";
		String[] whereValue = { group.getGroupId() };
		db.delete("table_group_info", where, whereValue);
		ContentValues cv = new ContentValues();
		cv.put("group_id", group.getGroupId());
		cv.put("group_name", group.getGroupName());
		cv.put("group_summary", group.getGroupSummary());
		cv.put("group_logo", group.getGroupLogo());
		cv.put("province", group.getGroupProvince());
		cv.put("city", group.getGroupCity());
		cv.put("grouptype", group.getGroupType());
		cv.put("group_members", group.getGroupMembers());
		cv.put("group_office_address", group.getGroupAddress());
		cv.put("group_contact_phone", group.getGroupPhone());
		cv.put("group_email_address", group.getGroupEmail());
		cv.put("group_weichat_common_account", group.getGroupWeixin());
		cv.put("group_official_weibo", group.getGroupSinaweibo());
		cv.put("group_official_website", group.getGroupWebsite());
		// The follow and join states land in the attented and joined columns, which the group
		// readers below compare with "Y".
		cv.put("attented", group.getFollowState());
		cv.put("joined", group.getJoinState());
		db.insert("table_group_info", null, cv);
		db.close();
	}

	// 保存用户信息
	public final void saveUserInfo(String jo_userinfo) throws JSONException {
		// Replaces the user's row. The delete keyed on the JSON id runs before the other keys are
		// read, so a payload that has id but lacks any later key throws JSONException after the
		// old row is gone, and nothing new is inserted.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		JSONObject jo = new JSONObject(jo_userinfo);
		String where = "user_id=?";
		String[] whereValue = { jo.getString("id") };
		db.delete("table_user_info", where, whereValue);
		ContentValues cv = new ContentValues();
		cv.put("user_id", jo.getString("id"));
		cv.put("mobile", jo.getString("mobile"));
		cv.put("name", jo.getString("name"));
		cv.put("avatar", jo.getString("avatar"));
		cv.put("sex", jo.getString("sex"));
		cv.put("birth", jo.getString("birth"));
		cv.put("summary", jo.getString("summary"));
		cv.put("interest", jo.getString("interest"));
		cv.put("current_province", jo.getString("current_province"));
		cv.put("current_city", jo.getString("current_city"));
		cv.put("contact_email", jo.getString("contact_email"));
		cv.put("contact_weixin", jo.getString("contact_weixin"));
		cv.put("contact_sinaweibo", jo.getString("contact_sinaweibo"));
		cv.put("edu_school", jo.getString("edu_school"));
		cv.put("edu_department", jo.getString("edu_department"));
		cv.put("edu_class", jo.getString("edu_class"));
		cv.put("edu_start", jo.getString("edu_start"));
		cv.put("edu_end", jo.getString("edu_end"));
		cv.put("edu_background", jo.getString("edu_background"));

		// Visibility flags are stored exactly as the JSON strings arrive; updateUserVisibility and
		// getUserVisibility write and read the same ten columns.
		cv.put("mobile_visible", jo.getString("mobile_visible"));
		cv.put("contact_email_visible", jo.getString("contact_email_visible"));
		cv.put("contact_weixin_visible", jo.getString("contact_weixin_visible"));
		cv.put("contact_sinaweibo_visible",
				jo.getString("contact_sinaweibo_visible"));
		cv.put("edu_visible", jo.getString("edu_visible"));
		cv.put("occup_visible", jo.getString("occup_visible"));
		cv.put("group_visible", jo.getString("group_visible"));
		cv.put("activity_visible", jo.getString("activity_visible"));
		cv.put("source_visible", jo.getString("source_visible"));
		cv.put("dynamic_visible", jo.getString("dynamic_visible"));
		// qr_url is the column getUserNameAndQr returns next to the name.
		cv.put("qr_url", jo.getString("qr_url"));

		db.insert("table_user_info", null, cv);
		db.close();
	}

	// 保存职业信息
	public final void saveOccupation(String user_id, OccupationInfo info) {
		// Updates the user's own row with this occup_id if one exists, otherwise inserts a new
		// row.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("belong_user_id", user_id);
		values.put("user_id", user_id);
		values.put("occup_id", info.getOccupId());
		values.put("occup_industry", info.getIndustry());
		values.put("occup_company", info.getCompany());
		values.put("occup_position", info.getPosition());
		values.put("occup_pservice", info.getOccupPservice());
		values.put("occup_workstart", info.getWorkStart());
		values.put("occup_workend", info.getWorkEnd());
		// The key sets belong_user_id and user_id to the same id. getOccupation, updateOccupation
		// and deleteOccupation match the same way, so rows saved here are visible to them.
		String where = "belong_user_id=? and user_id=? and occup_id=?";
		String[] whereValues = { user_id, user_id, info.getOccupId() };
		Cursor cursor = db.query("table_occupation_info", null, where,
				whereValues, null, null, null);
		if (cursor.getCount() > 0) {
			db.update("table_occupation_info", values, where, whereValues);
		} else {
			db.insert("table_occupation_info", null, values);
		}
		cursor.close();
		db.close();

	}

	/**
	 * Replaces one user's row for a group in tb_group_switch, with Item as the carrier: title
	 * holds group_id, url the name, path the logo and note the switched flag. getSelectedGroup and
	 * getGroupSwitches build Items with the same mapping.
	 */
	public final void saveGroupSwitch(String user_id, Item item) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String where = "user_id=? and group_id=?";
		String[] whereValues = new String[] { user_id, item.getTitle() };
		db.delete("tb_group_switch", where, whereValues);
		ContentValues values = new ContentValues();
		values.put("user_id", user_id);
		values.put("group_id", item.getTitle());
		values.put("group_name", item.getUrl());
		values.put("group_logo", item.getPath());
		values.put("switched", item.getNote());
		db.insert("tb_group_switch", null, values);
		db.close();
	}

	/**
	 * Rebuilds the user's own occupation list from a JSON array; the user id comes from the id key
	 * of jo_userinfo.
	 */
	public final void saveOccupations(String jo_userinfo,
			String jo_occupations_array) throws JSONException {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		JSONObject jo = new JSONObject(jo_userinfo);
		String user_id = jo.getString("id");
		String where = "belong_user_id=? and user_id=?";
		String[] whereValues = new String[] { user_id, user_id };
		// Because the list is cleared first, an empty array leaves the user with no occupations.
		db.delete("table_occupation_info", where, whereValues);

		JSONArray occupations_array = new JSONArray(jo_occupations_array);
		// No transaction is used. If element i lacks a key, getString throws after elements 0 to
		// i-1 were inserted, so the list is left partly rebuilt. Example: three entries with the
		// second missing occup_pservice leave only the first stored.
		for (int i = 0; i < occupations_array.length(); i++) {
			ContentValues cv = new ContentValues();
			cv.put("belong_user_id", user_id);
			cv.put("user_id", user_id);
			cv.put("occup_id",
					occupations_array.getJSONObject(i).getString("occup_id"));
			cv.put("occup_industry", occupations_array.getJSONObject(i)
					.getString("occup_industry"));
			cv.put("occup_company", occupations_array.getJSONObject(i)
					.getString("occup_company"));
			cv.put("occup_position", occupations_array.getJSONObject(i)
					.getString("occup_position"));
			cv.put("occup_pservice", occupations_array.getJSONObject(i)
					.getString("occup_pservice"));
			cv.put("occup_workstart", occupations_array.getJSONObject(i)
					.getString("occup_workstart"));
			cv.put("occup_workend", occupations_array.getJSONObject(i)
					.getString("occup_workend"));
			db.insert("table_occupation_info", null, cv);
		}
		db.close();
	}

	// 保存登录信息
	public final void saveLoginInfo(String jo_userinfo, String session_id,
			String android_token) throws JSONException {
		// The login table is emptied before the insert, so after a successful call it holds
		// exactly one row, which getLoginInfo reads and updateAndroidToken rewrites.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 每次插入前清空表
		db.delete("table_user_login", null, null);
		// Parsing happens after that delete, so malformed JSON or a missing id, mobile or password
		// key leaves the table empty, and hasLoginInfo then returns false.
		JSONObject jo = new JSONObject(jo_userinfo);
		ContentValues cv = new ContentValues();
		cv.put("user_id", jo.getString("id"));
		// The mobile number doubles as the account value, and the JSON password string is stored
		// unchanged in encrypt_pwd.
		cv.put("account", jo.getString("mobile"));
		cv.put("encrypt_pwd", jo.getString("password"));
		cv.put("session_id", session_id);
		cv.put("android_token", android_token);
		db.insert("table_user_login", null, cv);
		db.close();
	}

	// 取消勾选群组
	public final void removeUnselectedGroups(String user_id, String[] group_ids) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// A null or "null" user id is mapped to "" the same way insertGroupSelectIfAbsent and
		// saveGroupSelects map it, so their rows still match here.
		if (user_id == null || user_id.equals("null")) {
			user_id = "";
		}
		// For each id, the row is kept only when selected is exactly "true". Example: ids {A, B}
		// with A stored "true" and B "false" deletes B and keeps A. An id with no row finds count
		// 0, and its delete matches nothing.
		for (int i = 0; i < group_ids.length; i++) {
			// 移除没有勾选的群组
			String where = "user_id=? and group_id=? and selected=?";
			String[] whereValue = { user_id, group_ids[i], "true" };
			Cursor c = db.query("table_group_select", null, where, whereValue,
					null, null, null);
			if (c.getCount() == 0) {
				String whereClause = "user_id=? and group_id=?";
				String[] whereArgs = { user_id, group_ids[i] };
				db.delete("table_group_select", whereClause, whereArgs);
			}
			c.close();
		}
		db.close();
	}

	// 更新可见设置
	public final void updateUserVisibility(String... user_values_visibility) {
		// Index 0 is the user id; indexes 1 to 10 are the mobile, email, weixin, sinaweibo, occup,
		// edu, group, activity, source and dynamic flags, with occup before edu. Once the id
		// passes the check, fewer than 11 arguments throw ArrayIndexOutOfBoundsException.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (user_values_visibility[0] == null
				|| user_values_visibility[0].equals("")
				|| user_values_visibility[0].equals("null")) {
			db.close();
			return;
		}
		ContentValues values = new ContentValues();
		values.put("mobile_visible", user_values_visibility[1]);
		values.put("contact_email_visible", user_values_visibility[2]);
		values.put("contact_weixin_visible", user_values_visibility[3]);
		values.put("contact_sinaweibo_visible", user_values_visibility[4]);
		values.put("occup_visible", user_values_visibility[5]);
		values.put("edu_visible", user_values_visibility[6]);
		values.put("group_visible", user_values_visibility[7]);
		values.put("activity_visible", user_values_visibility[8]);
		values.put("source_visible", user_values_visibility[9]);
		values.put("dynamic_visible", user_values_visibility[10]);
		String where = "user_id=?";
		String[] whereValues = { user_values_visibility[0] };
		// Only an existing row changes; if the user has no table_user_info row, nothing is
		// inserted.
		db.update("table_user_info", values, where, whereValues);
		db.close();
	}

	// 判断是否有用户登录信息
	public final boolean hasLoginInfo() {
		// Any row counts, whoever it belongs to; clearLoginInfo is what makes this false again.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor c = db.query("table_user_login", null, null, null, null,
				null, null);
		boolean hasData = c.getCount() > 0;
		c.close();
		db.close();
		return hasData;
	}

	// 根据用户id查询
	public final Account getUserProfile(String user_id) {
		// An empty, "null" or null id returns a blank Account at once. An unknown id also returns
		// a blank Account, because the cursor has no row to move to.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Account profile = new Account();
		if (user_id == null || user_id.equals("") || user_id.equals("null")) {
			db.close();
			return profile;
		}
		String selection = "user_id=?";
		String[] selectionArgs = { user_id };
		Cursor c = db.query("table_user_info", null, selection, selectionArgs,
				null, null, null);
		// Only the first matching row is read; the delete-then-insert in saveUserInfo keeps it to
		// one row per user.
		if (c.moveToFirst()) {
			profile.setAvatar(c.getString(c.getColumnIndex("avatar")));
			profile.setName(c.getString(c.getColumnIndex("name")));
			profile.setCurrentProvince(c.getString(c.getColumnIndex("current_province")));
			profile.setCurrentCity(c.getString(c.getColumnIndex("current_city")));
			profile.setSummary(c.getString(c.getColumnIndex("summary")));
			profile.setSex(c.getString(c.getColumnIndex("sex")));
			profile.setBirth(c.getString(c.getColumnIndex("birth")));
			profile.setInterest(c.getString(c.getColumnIndex("interest")));
			profile.setSummary(c.getString(c.getColumnIndex("summary")));
			profile.setMobile(c.getString(c.getColumnIndex("mobile")));
			profile.setContactEmail(c.getString(c.getColumnIndex("contact_email")));
			profile.setContactWeixin(c.getString(c.getColumnIndex("contact_weixin")));
			profile.setContactSinaweibo(c.getString(c.getColumnIndex("contact_sinaweibo")));

			profile.setEduSchool(c.getString(c.getColumnIndex("edu_school")));
			profile.setEduDepartment(c.getString(c.getColumnIndex("edu_department")));
			c.getString(c.getColumnIndex("edu_class"));
			profile.setEduStart(c.getString(c.getColumnIndex("edu_start")));
			profile.setEduEnd(c.getString(c.getColumnIndex("edu_end")));
			c.getString(c.getColumnIndex("edu_background"));
		}
		c.close();
		return profile;
	}

	// 查询用户信息记录
	public final ArrayList getUserRecords(String user_id) {
		// The user's rows in table_user_info, one user_id per row; a null id finds none.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ArrayList records = new ArrayList();
		Cursor c = db.query("table_user_info", new String[] { "user_id" }, "user_id=?",
				new String[] { String.valueOf(user_id) }, null, null, null);
		// The projection holds only user_id, so column 0 is that value.
		while (c.moveToNext()) {
			records.add(c.getString(0));
		}
		c.close();
		db.close();
		return records;
	}

	// 清除登录信息
	public final void clearLoginInfo() {
		// After this, hasLoginInfo returns false and getLoginInfo returns a UserInfo with no
		// fields set.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete("table_user_login", null, null);
		db.close();
	}

	// 更新SessionID
	public final void updateSessionId(String user_id, String session_id) {
		// Matches on user_id, so the session changes only when the stored login belongs to this
		// user; otherwise no row is touched.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (user_id == null || user_id.equals("") || user_id.equals("null")) {
			db.close();
			return;
		}
		ContentValues values = new ContentValues();
		values.put("session_id", session_id);
		String where = "user_id=?";
		String[] whereValue = { user_id };
		db.update("table_user_login", values, where, whereValue);
		db.close();
	}

	// 更新群组勾选状态
	public final void updateGroupSelected(String user_id, String group_id,
			String selected) {
		// selected is written as given. removeUnselectedGroups and saveGroupSelects treat only the
		// exact string "true" as checked, so any other value reads as unchecked there.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (user_id == null || user_id.equals("") || user_id.equals("null")) {
			db.close();
			return;
		}
		ContentValues values = new ContentValues();
		values.put("selected", selected);
		String where = "user_id=? and group_id=?";
		String[] whereValue = { user_id, group_id };
		db.update("table_group_select", values, where, whereValue);
		db.close();
	}

	// 更新头像
	public final void updateAvatar(String... user_id_avatar) {
		// Index 0 is the user id and index 1 the new avatar; an unknown user id updates no row.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (user_id_avatar[0] == null || user_id_avatar[0].equals("")
				|| user_id_avatar[0].equals("null")) {
			db.close();
			return;
		}
		ContentValues values = new ContentValues();
		values.put("avatar", user_id_avatar[1]);
		String where = "user_id=?";
		String[] whereValue = { user_id_avatar[0] };
		db.update("table_user_info", values, where, whereValue);
		db.close();
	}

	// 获取登录信息
	public final UserInfo getLoginInfo() {
		// Reads only the first row; with an empty table, the returned UserInfo keeps all fields
		// unset. country_code and app_flag are read here, but saveLoginInfo does not write them.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		UserInfo orientation = new UserInfo();
		Cursor c = db.query("table_user_login", null, null, null, null,
				null, null);
		if (c.moveToFirst()) {
			orientation.setUserId(c.getString(c.getColumnIndex("user_id")));
			orientation.setAccount(c.getString(c.getColumnIndex("account")));
			orientation.setEncryptPwd(c.getString(c.getColumnIndex("encrypt_pwd")));
			orientation.setSessionId(c.getString(c.getColumnIndex("session_id")));
			orientation.setAndroidToken(c.getString(c.getColumnIndex("android_token")));
			orientation.setRegionCode(c.getString(c.getColumnIndex("country_code")));
			orientation.setAppFlag(c.getString(c.getColumnIndex("app_flag")));
		}
		c.close();
		db.close();
		return orientation;
	}

	// 更新密码
	public final void updatePassword(String user_id, String encrypt_pwd) {
		// Changes encrypt_pwd only for the login row whose user_id matches.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (user_id == null || user_id.equals("") || user_id.equals("null")) {
			db.close();
			return;
		}
		ContentValues values = new ContentValues();
		values.put("encrypt_pwd", encrypt_pwd);
		String where = "user_id=?";
		String[] whereValue = { user_id };
		db.update("table_user_login", values, where, whereValue);
		db.close();
	}

	// 插入群组到勾选表
	public final void insertGroupSelectIfAbsent(String user_id,
			String group_id, String group_name) {
		// Null or "null" values are stored as "", so later lookups that apply the same mapping
		// find them.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (user_id == null || user_id.equals("null")) {
			user_id = "";
		}
		if (group_id == null || group_id.equals("null")) {
			group_id = "";
		}
		if (group_name == null || group_name.equals("null")) {
			group_name = "";
		}
		// 如果群组不存在，则插入
		String where = "user_id=? and group_id=?";
		String[] whereValue = { user_id, group_id };
		Cursor c = db.query("table_group_select", null, where, whereValue,
				null, null, null);
		// Existing rows are left alone, so a group already checked stays "true" and its stored
		// name is not refreshed; only a new pair gets "false". Example: calling twice for (U, G)
		// inserts once.
		if (c.getCount() == 0) {
			ContentValues values = new ContentValues();
			values.put("user_id", user_id);
			values.put("group_id", group_id);
			values.put("group_name", group_name);
			values.put("selected", "false");
			db.insert("table_group_select", null, values);
		}
		c.close();
		db.close();
	}

	// 更新名字
	public final void updateName(String... user_id_name) {
		// Index 0 is the user id and index 1 the new name.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (user_id_name[0] == null || user_id_name[0].equals("")
				|| user_id_name[0].equals("null")) {
			db.close();
			return;
		}
		ContentValues values = new ContentValues();
		values.put("name", user_id_name[1]);
		String where = "user_id=?";
		String[] whereValues = { user_id_name[0] };
		db.update("table_user_info", values, where, whereValues);
		db.close();
	}

	// 获取用户的头像、姓名、公司、职位
	public final String[] getUserBasicInfo(String user_id) {
		// Returns four strings in a fixed order: avatar, name, company, position. No element is
		// ever null: a blank id gives four "" values, and null or "null" values from the tables
		// are turned into "".
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String[] guserbaseinfo = new String[4];
		// 搜索用户的头像、姓名
		String user_avatar = "";
		String user_name = "";

		// 公司、职位
		String occup_company = "";
		String occup_position = "";

		if (user_id == null || user_id.equals("") || user_id.equals("null")) {
			for (int i = 0; i < guserbaseinfo.length; i++) {
				guserbaseinfo[i] = "";
			}
			db.close();
			return guserbaseinfo;
		}

		String selection = "user_id=?";
		String[] selectionArgs = { user_id };
		Cursor c = db.query("table_user_info", new String[] { "avatar", "name" }, selection,
				selectionArgs, null, null, null);
		if (c.moveToFirst()) {
			user_avatar = c.getString(c.getColumnIndex("avatar"));
			user_name = c.getString(c.getColumnIndex("name"));
		}
		c.close();

		// 查找职业信息 公司 职位
		String where = "belong_user_id=? and user_id=?";
		String[] whereValue = { user_id, user_id };
		// No order is given, so company and position come from whichever matching occupation row
		// the query returns first; a user with no occupations gets "" for both.
		Cursor cu = db.query("table_occupation_info", new String[] {
				"occup_company", "occup_position" }, where, whereValue, null, null, null);
		if (cu.moveToFirst()) {
			occup_company = cu.getString(cu.getColumnIndex("occup_company"));
			occup_position = cu
					.getString(cu.getColumnIndex("occup_position"));
		}
		cu.close();

		// Example: a stored avatar of "null" and no occupation rows yield {"", name, "", ""}.
		if (user_avatar == null || user_avatar.equals("null")) {
			user_avatar = "";
		}
		if (user_name == null || user_name.equals("null")) {
			user_name = "";
		}
		if (occup_company == null || occup_company.equals("null")) {
			occup_company = "";
		}
		if (occup_position == null || occup_position.equals("null")) {
			occup_position = "";
		}
		guserbaseinfo[0] = user_avatar;
		guserbaseinfo[1] = user_name;
		guserbaseinfo[2] = occup_company;
		guserbaseinfo[3] = occup_position;
		return guserbaseinfo;
	}

	// 获取群组所在城市
	public final ArrayList getGroupCities() {
		// Returns plain city name strings in table order; the update_time that saveGroupCities
		// stores with them is not read.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ArrayList cities = new ArrayList();
		Cursor c = db.query("table_group_city_info", null, null, null, null,
				null, null);
		while (c.moveToNext()) {
			cities.add(c.getString(c.getColumnIndex("city_name")));
		}
		c.close();
		db.close();
		return cities;
	}

	// 更新用户消息推送设置
	public final void saveSetting(String user_id, String receive_notice) {

		// A blank id returns without writing; otherwise the delete-then-insert keeps one
		// table_setting row per user for getReceiveNotice.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (user_id == null || user_id.equals("") || user_id.equals("null")) {
			db.close();
			return;
		}
		String where = "user_id=?";
		String[] whereValue = { user_id };
		db.delete("table_setting", where, whereValue);
		ContentValues values = new ContentValues();
		values.put("user_id", user_id);
		values.put("receive_notice", receive_notice);
		db.insert("table_setting", null, values);
		db.close();

	}

	/**
	 * Rebuilds the user's switch list from the array with every group set to "N", then marks at
	 * most one as "Y". That is the group_id in jo_group_switched when the key is present, or else
	 * the first array element.
	 */
	public final void saveGroupSwitches(String jo_userinfo,
			String jo_group_array, String jo_group_switched)
			throws JSONException {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		JSONObject jo = new JSONObject(jo_userinfo);
		String user_id = jo.getString("id");
		String where = "user_id=?";
		String[] whereValues = new String[] { user_id };
		// 删除之前的群组
		db.delete("tb_group_switch", where, whereValues);

		// 保存新的群组
		JSONArray groups_array = new JSONArray(jo_group_array);

		for (int i = 0; i < groups_array.length(); i++) {

			String group_id = groups_array.getJSONObject(i).getString(
					"group_id");
			String group_name = groups_array.getJSONObject(i).getString(
					"group_name");
			String group_logo = groups_array.getJSONObject(i).getString(
					"group_logo");

			ContentValues cv = new ContentValues();
			cv.put("user_id", user_id);
			cv.put("group_id", group_id);
			cv.put("group_name", group_name);
			cv.put("group_logo", group_logo);
			cv.put("switched", "N");
			db.insert("tb_group_switch", null, cv);
		}

		// 更新选中的群组
		JSONObject jo_selected_group = new JSONObject(jo_group_switched);

		// opt returns null when the key is absent, so "{}" falls through to the first-element
		// choice. If the given group_id is not in the array, the update matches nothing and no row
		// is "Y"; getSelectedGroup later marks the first row in that case.
		if (jo_selected_group.opt("group_id") != null) {
			String switch_group_id = jo_selected_group.getString("group_id");
			ContentValues values = new ContentValues();
			values.put("switched", "Y");
			String whereStr = "user_id=? and group_id=?";
			String[] whereArgs = { user_id, switch_group_id };
			db.update("tb_group_switch", values, whereStr, whereArgs);
		} else {
			// An empty array with no chosen group leaves the table empty for this user.
			if (groups_array.length() > 0) {
				String switch_group_id = groups_array.getJSONObject(0)
						.getString("group_id");
				ContentValues values = new ContentValues();
				values.put("switched", "Y");
				String whereStr = "user_id=? and group_id=?";
				String[] whereArgs = { user_id, switch_group_id };
				db.update("tb_group_switch", values, whereStr, whereArgs);
			}
		}

		db.close();

	}

	// 更新生日
	public final void updateBirth(String... user_id_birth) {
		// Index 0 is the user id and index 1 the new birth value.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (user_id_birth[0] == null || user_id_birth[0].equals("")
				|| user_id_birth[0].equals("null")) {
			db.close();
			return;
		}
		ContentValues values = new ContentValues();
		values.put("birth", user_id_birth[1]);
		String where = "user_id=?";
		String[] whereValue = { user_id_birth[0] };
		db.update("table_user_info", values, where, whereValue);
		db.close();
	}

	// 根据用户id获取姓名和二维码地址
	public final String[] getUserNameAndQr(String user_id) {
		// A blank id gives {"", ""}, but an id with no row gives {null, null}, since name and
		// qr_url start as null and the cursor never moves.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String name = null;
		String qr_url = null;
		String[] nameQr = new String[2];
		if (user_id == null || user_id.equals("") || user_id.equals("null")) {
			db.close();
			nameQr[0] = "";
			nameQr[1] = "";
			return nameQr;
		}
		String selection = "user_id=?";
		String[] selectionArgs = { user_id };
		Cursor c = db.query("table_user_info", new String[] { "name", "qr_url" },
				selection, selectionArgs, null, null, null);
		if (c.moveToFirst()) {
			name = c.getString(c.getColumnIndex("name"));
			qr_url = c.getString(c.getColumnIndex("qr_url"));
		}
		c.close();
		db.close();
		nameQr[0] = name;
		nameQr[1] = qr_url;
		return nameQr;
	}

	// 获取单个职业信息
	public final OccupationInfo getOccupation(String user_id, String occup_id) {
		// A blank user id returns an empty OccupationInfo. Otherwise the key picks the user's own
		// occupation with this occup_id, and when none exists the object also comes back empty.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		OccupationInfo info = new OccupationInfo();
		if (user_id == null || user_id.equals("") || user_id.equals("null")) {
			db.close();
			return info;
		}

		String selection = "belong_user_id=? and user_id=? and occup_id=?";
		String[] selectionArgs = { user_id, user_id, occup_id };
		Cursor c = db.query("table_occupation_info", null, selection,
				selectionArgs, null, null, null);
		if (c.moveToFirst()) {
			info.setOccupId(c.getString(c.getColumnIndex("occup_id")));
			info.setIndustry(c.getString(c.getColumnIndex("occup_industry")));
			info.setCompany(c.getString(c.getColumnIndex("occup_company")));
			info.setPosition(c.getString(c.getColumnIndex("occup_position")));
			info.setOccupPservice(c.getString(c.getColumnIndex("occup_pservice")));
			info.setWorkStart(c.getString(c.getColumnIndex("occup_workstart")));
			info.setWorkEnd(c.getString(c.getColumnIndex("occup_workend")));
		}
		c.close();
		db.close();
		return info;
	}

	// 获取用户性别
	public final String getUserSex(String user_id) {
		// Returns "" for a blank id or a missing row; a row whose sex column is null returns null.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sex = "";
		if (user_id == null || user_id.equals("") || user_id.equals("null")) {
			db.close();
			return sex;
		}

		String selection = "user_id=?";
		String[] selectionArgs = { user_id };
		Cursor c = db.query("table_user_info", new String[] { "sex" },
				selection, selectionArgs, null, null, null);
		if (c.moveToFirst()) {
			sex = c.getString(c.getColumnIndex("sex"));
		}
		c.close();
		db.close();
		return sex;
	}

	// 获取群组类别
	public final ArrayList getGroupTypes() {
		// Each row becomes a GroupInfo2 with id and type_name; update_time is left out and read
		// separately by getGroupTypeUpdateTime.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ArrayList types = new ArrayList();
		Cursor c = db.query("table_group_type_info", null, null, null, null,
				null, null);
		while (c.moveToNext()) {
			GroupInfo2 info = new GroupInfo2();
			info.setId(c.getString(c.getColumnIndex("id")));
			info.setName(c.getString(c.getColumnIndex("type_name")));
			types.add(info);
		}
		c.close();
		db.close();
		return types;
	}

	// 用户切换群组
	public final void switchGroup(String user_id, String switched_group_id,
			String no_switched_group_id) {
		// Clears the old group before setting the new one, so passing the same id for both still
		// ends with that group at "Y". Both updates are scoped to user_id; if either id has no
		// row, that step changes nothing.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// 先更新没有选中的群组
		String whereClause = "user_id=? and group_id=?";
		String[] whereArgs = { user_id, no_switched_group_id };
		ContentValues values = new ContentValues();
		values.put("switched", "N");
		db.update("tb_group_switch", values, whereClause, whereArgs);

		// 更新选中群组
		String whereClause2 = "user_id=? and group_id=?";
		String[] whereArgs2 = { user_id, switched_group_id };
		ContentValues values2 = new ContentValues();
		values2.put("switched", "Y");
		db.update("tb_group_switch", values2, whereClause2,
				whereArgs2);
		db.close();
	}

	// 更新用户性别
	public final void updateSex(String... user_id_sex) {
		// Index 0 is the user id and index 1 the new sex value.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (user_id_sex[0] == null || user_id_sex[0].equals("")
				|| user_id_sex[0].equals("null")) {
			db.close();
			return;
		}

		ContentValues values = new ContentValues();
		values.put("sex", user_id_sex[1]);
		String where = "user_id=?";
		String[] whereValue = { user_id_sex[0] };
		db.update("table_user_info", values, where, whereValue);
		db.close();
	}

	// 获取用户信息可见设置
	public final Account getUserVisibility(String user_id) {
		// Fills only the ten visibility fields; a blank or unknown id returns an Account with none
		// of them set.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Account profile = new Account();
		if (user_id == null || user_id.equals("") || user_id.equals("null")) {
			db.close();
			return profile;
		}
		String selection = "user_id=?";
		String[] selectionArgs = { user_id };
		Cursor c = db.query("table_user_info", null, selection, selectionArgs,
				null, null, null);
		if (c.moveToFirst()) {
			profile.setMobileVisible(c.getString(c.getColumnIndex("mobile_visible")));
			profile.setContactEmailVisible(c.getString(c
					.getColumnIndex("contact_email_visible")));
			profile.setContactWeixinVisible(c.getString(c
					.getColumnIndex("contact_weixin_visible")));
			profile.setContactSinaweiboVisible(c.getString(c
					.getColumnIndex("contact_sinaweibo_visible")));
			profile.setOccupVisible(c.getString(c
					.getColumnIndex("occup_visible")));
			profile.setEduVisible(c.getString(c
					.getColumnIndex("edu_visible")));
			profile.setGroupVisible(c.getString(c
					.getColumnIndex("group_visible")));
			profile.setActivityVisible(c.getString(c
					.getColumnIndex("activity_visible")));
			profile.setSourceVisible(c.getString(c
					.getColumnIndex("source_visible")));
			profile.setDynamicVisible(c.getString(c
					.getColumnIndex("dynamic_visible")));
		}
		c.close();
		db.close();
		return profile;
	}

	// 获取群组类别表更新时间
	public final String getGroupTypeUpdateTime() {
		// The first row stands for the whole table, because saveGroupTypes finishes by writing the
		// same mark into every row's update_time. An empty table, or an empty, null or "null"
		// value, gives "0".
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String update_time = "";
		Cursor c = db.query("table_group_type_info", null, null, null, null,
				null, null);
		if (c.moveToFirst()) {
			update_time = c.getString(c.getColumnIndex("update_time"));
		}
		c.close();
		db.close();
		if (update_time == null || update_time.equals("")
				|| update_time.equals("null")) {
			update_time = "0";
		}
		return update_time;
	}

	// 删除职业信息
	public final void deleteOccupation(String user_id, String occup_id) {
		// Uses the same key as getOccupation, so only the user's own row with this occup_id is
		// removed.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (user_id == null || user_id.equals("") || user_id.equals("null")) {
			db.close();
			return;
		}
		String whereClause = "belong_user_id=? and user_id=? and occup_id=?";
		String[] whereArgs = { user_id, user_id, occup_id };
		db.delete("table_occupation_info", whereClause, whereArgs);
		db.close();
	}

	// 更新省份和城市
	public final void updateProvinceCity(String... user_id_province_city) {
		// Index 0 is the user id, 1 the province and 2 the city; both columns change in one
		// update.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (user_id_province_city[0] == null
				|| user_id_province_city[0].equals("")
				|| user_id_province_city[0].equals("null")) {
			db.close();
			return;
		}

		ContentValues values = new ContentValues();
		values.put("current_province", user_id_province_city[1]);
		values.put("current_city", user_id_province_city[2]);
		String where = "user_id=?";
		String[] whereValue = { user_id_province_city[0] };
		db.update("table_user_info", values, where, whereValue);
		db.close();
	}

	// 获取接受提示开关
	public final String getReceiveNotice(String user_id) {
		// Defaults to "Y" when the id is blank or no setting row exists. A stored value is
		// normalised so that anything but exact "Y" returns "N"; for example "y", "" or null all
		// give "N".
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String receive_notice = "Y";
		if (user_id == null || user_id.equals("") || user_id.equals("null")) {
			db.close();
			return receive_notice;
		}

		String selection = "user_id=?";
		String[] selectionArgs = { user_id };
		Cursor c = db.query("table_setting", null, selection, selectionArgs,
				null, null, null);
		if (c.moveToFirst()) {
			receive_notice = c.getString(c.getColumnIndex("receive_notice"));
		}
		c.close();
		db.close();
		if (receive_notice == null || receive_notice.equals("")
				|| !receive_notice.equals("Y")) {
			receive_notice = "N";
		}
		return receive_notice;
	}

	// 添加职业
	public final void addOccupation(String user_id, String jo_occupation)
			throws JSONException {
		// A plain insert with no existence check: adding the same occup_id twice leaves two rows,
		// and getOccupation then returns whichever the query finds first. Every listed JSON key
		// must be present, or getString throws before the insert.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		JSONObject jo = new JSONObject(jo_occupation);
		ContentValues cv = new ContentValues();
		cv.put("belong_user_id", user_id);
		cv.put("user_id", user_id);
		cv.put("occup_id", jo.getString("occup_id"));
		cv.put("occup_company", jo.getString("occup_company"));
		cv.put("occup_position", jo.getString("occup_position"));
		cv.put("occup_industry", jo.getString("occup_industry"));
		cv.put("occup_pservice", jo.getString("occup_pservice"));
		cv.put("occup_workstart", jo.getString("occup_workstart"));
		cv.put("occup_workend", jo.getString("occup_workend"));
		db.insert("table_occupation_info", null, cv);
		db.close();
	}

	// 更新邮箱
	public final void updateContactEmail(String... user_id_contact_email) {
		// Index 0 is the user id and index 1 the new email.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (user_id_contact_email[0] == null
				|| user_id_contact_email[0].equals("")
				|| user_id_contact_email[0].equals("null")) {
			db.close();
			return;
		}
		ContentValues values = new ContentValues();
		values.put("contact_email", user_id_contact_email[1]);
		String where = "user_id=?";
		String[] whereValue = { user_id_contact_email[0] };
		db.update("table_user_info", values, where, whereValue);
		db.close();
	}

	// 获取职业信息
	public final ArrayList getOccupations(String belong_user_id) {
		// Returns the user's own occupations in ascending occup_id order, each with all seven
		// fields; a blank id gives an empty list.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ArrayList occupations = new ArrayList();
		if (belong_user_id == null || belong_user_id.equals("")
				|| belong_user_id.equals("null")) {
			db.close();
			return occupations;
		}
		String selection = "belong_user_id=? and user_id=?";
		String[] selectionArgs = { belong_user_id, belong_user_id };
		String orderBy = "occup_id asc";
		Cursor c = db.query("table_occupation_info", null, selection,
				selectionArgs, null, null, orderBy);
		while (c.moveToNext()) {
			OccupationInfo info = new OccupationInfo();
			info.setOccupId(c.getString(c.getColumnIndex("occup_id")));
			info.setIndustry(c.getString(c.getColumnIndex("occup_industry")));
			info.setCompany(c.getString(c.getColumnIndex("occup_company")));
			info.setPosition(c.getString(c.getColumnIndex("occup_position")));
			info.setOccupPservice(c.getString(c.getColumnIndex("occup_pservice")));
			info.setWorkStart(c.getString(c.getColumnIndex("occup_workstart")));
			info.setWorkEnd(c.getString(c.getColumnIndex("occup_workend")));
			occupations.add(info);
		}
		c.close();
		db.close();
		return occupations;
	}

	// 保存名片联系人信息
	public final void saveContactInfo(String belong_user_id, String jo_contact)
			throws JSONException {
		// Keeps one card per owner and user_id pair by deleting any old one first; getContactInfo
		// reads by owner only and takes the first row.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		JSONObject jo = new JSONObject(jo_contact);
		String where = "belong_user_id=? and user_id=?";
		String[] whereValue = { belong_user_id, jo.getString("user_id") };
		db.delete("table_cs_info", where, whereValue);
		ContentValues cv = new ContentValues();
		cv.put("belong_user_id", belong_user_id);
		cv.put("user_id", jo.getString("user_id"));
		cv.put("name", jo.getString("name"));
		cv.put("avatar", jo.getString("avatar"));
		cv.put("summary", jo.getString("summary"));
		cv.put("current_province", jo.getString("current_province"));
		cv.put("address_province", jo.getString("address_province"));
		cv.put("address_city", jo.getString("address_city"));
		cv.put("address_details", jo.getString("address_details"));
		cv.put("contact_phone", jo.getString("contact_phone"));
		cv.put("contact_email", jo.getString("contact_email"));
		cv.put("contact_weixin", jo.getString("contact_weixin"));
		cv.put("contact_sinaweibo", jo.getString("contact_sinaweibo"));
		cv.put("occup_website", jo.getString("occup_website"));
		db.insert("table_cs_info", null, cv);
		db.close();
	}

	// 更新微信
	public final void updateWeixin(String... user_id_contact_weixin) {
		// Index 0 is the user id and index 1 the new weixin value.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (user_id_contact_weixin[0] == null
				|| user_id_contact_weixin[0].equals("")
				|| user_id_contact_weixin[0].equals("null")) {
			db.close();
			return;
		}

		ContentValues values = new ContentValues();
		values.put("contact_weixin", user_id_contact_weixin[1]);
		String where = "user_id=?";
		String[] whereValue = { user_id_contact_weixin[0] };
		db.update("table_user_info", values, where, whereValue);
		db.close();
	}

	// 获取参加的群组信息
	public final ArrayList getJoinedGroups(String user_id) {
		// Returns only rows whose joined column is exactly "Y", each GroupInfo carrying user id,
		// group id, name and logo; getAttendedJoinedGroups returns the same rows with the summary
		// added.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ArrayList groups = new ArrayList();
		if (user_id == null || user_id.equals("") || user_id.equals("null")) {
			db.close();
			return groups;
		}
		String where = "user_id=? and joined=?";
		String[] whereValue = { user_id, "Y" };
		Cursor c = db.query("table_group_info", null, where, whereValue,
				null, null, null);
		while (c.moveToNext()) {
			GroupInfo group = new GroupInfo();
			group.setUserId(c.getString(c.getColumnIndex("user_id")));
			group.setGroupId(c.getString(c.getColumnIndex("group_id")));
			group.setGroupName(c.getString(c.getColumnIndex("group_name")));
			group.setGroupLogo(c.getString(c.getColumnIndex("group_logo")));
			groups.add(group);
		}
		c.close();
		db.close();
		return groups;
	}

	// 保存联系人
	public final void saveContacts(String belong_user_id, String jo_contacts)
			throws JSONException {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The whole batch runs in one transaction. setTransactionSuccessful is reached only after
		// every contact is written, so a JSONException midway makes endTransaction roll back all
		// deletes and inserts before the exception leaves the method.
		db.beginTransaction();
		try {
		JSONArray jo = new JSONArray(jo_contacts);
		// Merges rather than replaces: each contact's old row, keyed by other_id, is deleted and
		// reinserted, while contacts missing from the array keep their rows.
		for (int i = 0; i < jo.length(); i++) {
			String where = "belong_user_id=? and user_id=?";
			String[] whereValue = { belong_user_id,
					jo.getJSONObject(i).getString("other_id") };
			db.delete("table_contact_info", where, whereValue);
			ContentValues cv = new ContentValues();
			cv.put("belong_user_id", belong_user_id);
			cv.put("user_id", jo.getJSONObject(i).getString("other_id"));
			cv.put("name", jo.getJSONObject(i).getString("name"));
			cv.put("avatar", jo.getJSONObject(i).getString("avatar"));
			cv.put("company", jo.getJSONObject(i).getString("occup_company"));
			cv.put("update_time",
					jo.getJSONObject(i).getString("update_time"));
			// spell_all and spell_first are recomputed from the name on every save, so they follow
			// a renamed contact.
			String spell_all = HttpUtil.toPinyin(jo.getJSONObject(i)
					.getString("name"));
			String spell_first = ImageUtils.firstLetterUpper(spell_all);
			cv.put("spell_all", spell_all);
			cv.put("spell_first", spell_first);
			db.insert("table_contact_info", null, cv);
		}
		db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	// 更新新浪微博
	public final void updateSinaWeibo(String... user_id_contact_sinaweibo) {
		// Index 0 is the user id and index 1 the new sinaweibo value.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (user_id_contact_sinaweibo[0] == null
				|| user_id_contact_sinaweibo[0].equals("")
				|| user_id_contact_sinaweibo[0].equals("null")) {
			db.close();
			return;
		}
		ContentValues values = new ContentValues();
		values.put("contact_sinaweibo", user_id_contact_sinaweibo[1]);
		String where = "user_id=?";
		String[] whereValue = { user_id_contact_sinaweibo[0] };
		db.update("table_user_info", values, where, whereValue);
		db.close();
	}

	// 获取名片联系人信息
	public final ContactInfo getContactInfo(String belong_user_id) {
		// Unlike the other readers, this returns null rather than an empty object when the owner
		// has no card; only the first row is used.
		ContactInfo info = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 查询数据
		String where = "belong_user_id=?";
		String[] whereValue = { belong_user_id };
		Cursor c = db.query("table_cs_info", null, where, whereValue, null,
				null, null);
		if (c.moveToNext()) {
			info = new ContactInfo();
			info.setUserId(c.getString(c.getColumnIndex("user_id")));
			info.setName(c.getString(c.getColumnIndex("name")));
			info.setAvatar(c.getString(c.getColumnIndex("avatar")));
			String summary = c.getString(c.getColumnIndex("summary"));
			String current_province = c.getString(c
					.getColumnIndex("current_province"));
			String address_province = c.getString(c
					.getColumnIndex("address_province"));
			String address_city = c.getString(c.getColumnIndex("address_city"));
			info.setAddressDetails(c.getString(c.getColumnIndex("address_details")));
			info.setContactPhone(c.getString(c.getColumnIndex("contact_phone")));
			info.setContactEmail(c.getString(c.getColumnIndex("contact_email")));
			info.setContactWeixin(c.getString(c.getColumnIndex("contact_weixin")));
			info.setContactSinaweibo(c.getString(c.getColumnIndex("contact_sinaweibo")));
			info.setOccupWebsite(c.getString(c.getColumnIndex("occup_website")));
		}
		c.close();
		db.close();
		return info;
	}

	// 删除名片联系人
	public final void deleteContact(String belong_user_id, String user_id) {
		// Removes one contact from table_contact_info, the list that saveContacts fills; the card
		// in table_cs_info is not touched.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (belong_user_id == null || belong_user_id.equals("")
				|| belong_user_id.equals("null")) {
			db.close();
			return;
		}
		String whereClause = "belong_user_id=? and user_id=?";
		String[] whereArgs = { belong_user_id, user_id };
		db.delete("table_contact_info", whereClause, whereArgs);
		db.close();
	}

	// 更新简介
	public final void updateSummary(String... user_id_summary) {
		// Index 0 is the user id and index 1 the new summary.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (user_id_summary[0] == null || user_id_summary[0].equals("")
				|| user_id_summary[0].equals("null")) {
			db.close();
			return;
		}
		ContentValues values = new ContentValues();
		values.put("summary", user_id_summary[1]);
		String where = "user_id=?";
		String[] whereValue = { user_id_summary[0] };
		db.update("table_user_info", values, where, whereValue);
		db.close();
	}

	// 获取联系人表的时间标记
	public final String getContactUpdateTime(String user_id) {
		// Sorts the owner's contacts by update_time descending and reads the top value. A blank
		// id, no contacts, or an empty, null or "null" value all give "0".
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String lastModified = "";
		if (user_id == null || user_id.equals("") || user_id.equals("null")) {
			db.close();
			return "0";
		}
		String selection = "belong_user_id=?";
		String[] selectionArgs = { user_id };
		String orderBy = "update_time desc";
		Cursor c = db.query("table_contact_info", null, selection,
				selectionArgs, null, null, orderBy);
		if (c.getCount() > 0) {
			c.moveToFirst();
			lastModified = c.getString(c.getColumnIndex("update_time"));
		}
		c.close();
		db.close();
		if (lastModified == null || lastModified.equals("")
				|| lastModified.equals("null")) {
			lastModified = "0";
		}
		return lastModified;
	}

	// 保存群组信息
	public final void saveGroups(String jo_userinfo, String jo_groups)
			throws JSONException {
		// Replaces every group row of the user, joined or only followed, with the array contents.
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		JSONObject jo = new JSONObject(jo_userinfo);
		String user_id = jo.getString("id");
		String where = "user_id=?";
		String[] whereValue = { user_id };
		db.delete("table_group_info", where, whereValue);

		JSONArray groups_array = new JSONArray(jo_groups);
		for (int i = 0; i < groups_array.length(); i++) {
			ContentValues cv = new ContentValues();
			cv.put("user_id", user_id);
			cv.put("group_id",
					groups_array.getJSONObject(i).getString("group_id"));
			cv.put("group_name",
					groups_array.getJSONObject(i).getString("group_name"));
			cv.put("group_logo",
					groups_array.getJSONObject(i).getString("group_logo"));
			cv.put("group_summary",
					groups_array.getJSONObject(i).getString("group_summary"));
			cv.put("province",
					groups_array.getJSONObject(i).getString("group_province"));
			cv.put("city",
					groups_array.getJSONObject(i).getString("group_city"));
			// Several JSON keys map to differently named columns: group_type_name to grouptype,
			// group_scale to group_members, follow_state to attented and join_state to joined.
			// saveJoinedGroups and saveGroupsNotJoined use the same mapping.
			cv.put("grouptype",
					groups_array.getJSONObject(i).getString("group_type_name"));
			cv.put("group_members",
					groups_array.getJSONObject(i).getString("group_scale"));
			cv.put("group_office_address",
					groups_array.getJSONObject(i).getString("group_address"));
			cv.put("group_contact_phone",
					groups_array.getJSONObject(i).getString("group_phone"));
			cv.put("group_email_address",
					groups_array.getJSONObject(i).getString("group_email"));
			cv.put("group_weichat_common_account",
					groups_array.getJSONObject(i).getString("group_weixin"));
			cv.put("group_official_weibo",
					groups_array.getJSONObject(i).getString("group_sinaweibo"));
			cv.put("group_official_website",
					groups_array.getJSONObject(i).getString("group_website"));
			cv.put("attented",
					groups_array.getJSONObject(i).getString("follow_state"));
			cv.put("joined",
					groups_array.getJSONObject(i).getString("join_state"));
			db.insert("table_group_info", null, cv);
		}
		db.close();

	}

	// 更新兴趣
	public final void updateInterest(String... user_id_interest) {

		// Index 0 is the user id and index 1 the new interest.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (user_id_interest[0] == null || user_id_interest[0].equals("")
				|| user_id_interest[0].equals("null")) {
			db.close();
			return;
		}
		ContentValues values = new ContentValues();
		values.put("interest", user_id_interest[1]);
		String where = "user_id=?";
		String[] whereValue = { user_id_interest[0] };
		db.update("table_user_info", values, where, whereValue);
		db.close();
	}

	// 更新androidtoken
	public final void updateAndroidToken(String word) {
		// Writes the token into every login row, with no user filter, and only when a row exists.
		// With an empty table the token is not stored, and a later saveLoginInfo takes its token
		// from its own argument.
		Cursor c = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		c = db.query("table_user_login", null, null, null, null, null,
				null);
		if (c.moveToFirst()) {
			ContentValues values = new ContentValues();
			values.put("android_token", word);
			db.update("table_user_login", values, null, null);
		}
		c.close();
		db.close();
	}

	// 保存参加的群组
	public final void saveJoinedGroups(String user_id, String jo_groups)
			throws JSONException {
		// Deletes only the user's rows with joined "Y", leaving followed-only groups in place,
		// then inserts the array without checking for an existing row of the same group. Example:
		// a group stored as followed-only that now arrives as joined ends up with two rows.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String where = "user_id=? and joined=?";
		String[] whereValue = { user_id, "Y" };
		db.delete("table_group_info", where, whereValue);
		JSONArray groups_array = new JSONArray(jo_groups);
		for (int i = 0; i < groups_array.length(); i++) {
			ContentValues cv = new ContentValues();
			cv.put("user_id", user_id);
			cv.put("group_id",
					groups_array.getJSONObject(i).getString("group_id"));
			cv.put("group_name",
					groups_array.getJSONObject(i).getString("group_name"));
			cv.put("group_logo",
					groups_array.getJSONObject(i).getString("group_logo"));
			cv.put("group_summary",
					groups_array.getJSONObject(i).getString("group_summary"));

			cv.put("province",
					groups_array.getJSONObject(i).getString("group_province"));
			cv.put("city",
					groups_array.getJSONObject(i).getString("group_city"));
			cv.put("grouptype",
					groups_array.getJSONObject(i).getString("group_type_name"));
			cv.put("group_members",
					groups_array.getJSONObject(i).getString("group_scale"));
			cv.put("group_office_address",
					groups_array.getJSONObject(i).getString("group_address"));
			cv.put("group_contact_phone",
					groups_array.getJSONObject(i).getString("group_phone"));
			cv.put("group_email_address",
					groups_array.getJSONObject(i).getString("group_email"));
			cv.put("group_weichat_common_account",
					groups_array.getJSONObject(i).getString("group_weixin"));
			cv.put("group_official_weibo",
					groups_array.getJSONObject(i).getString("group_sinaweibo"));
			cv.put("group_official_website",
					groups_array.getJSONObject(i).getString("group_website"));
			cv.put("attented",
					groups_array.getJSONObject(i).getString("follow_state"));
			cv.put("joined",
					groups_array.getJSONObject(i).getString("join_state"));
			db.insert("table_group_info", null, cv);
		}
		db.close();
	}

	// 更新毕业学校
	public final void updateEduSchool(String... user_id_edu_school) {
		// Index 0 is the user id and index 1 the new school.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (user_id_edu_school[0] == null || user_id_edu_school[0].equals("")
				|| user_id_edu_school[0].equals("null")) {
			db.close();
			return;
		}
		ContentValues values = new ContentValues();
		values.put("edu_school", user_id_edu_school[1]);
		String where = "user_id=?";
		String[] whereValue = { user_id_edu_school[0] };
		db.update("table_user_info", values, where, whereValue);
		db.close();
	}

	// 删除群组信息
	public final void deleteGroup(String group_id) {
		// Deletes the group for every user_id, not just one user.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String where = "group_id=?";
		String[] whereValue = { group_id };
		db.delete("table_group_info", where, whereValue);
		db.close();
	}

	// 保存关注但未参加的群组信息
	public final void saveGroupsNotJoined(String user_id, String jo_groups)
			throws JSONException {
		// Deletes the user's followed-but-not-joined rows. In SQL, a NULL joined makes joined!=?
		// unknown, so such rows are neither deleted here nor returned by
		// getAttendedNotJoinedGroups.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String where = "user_id=? and joined!=? and attented=?";
		String[] whereValue = { user_id, "Y", "Y" };
		db.delete("table_group_info", where, whereValue);
		JSONArray groups_array = new JSONArray(jo_groups);
		for (int i = 0; i < groups_array.length(); i++) {
			ContentValues cv = new ContentValues();
			cv.put("user_id", user_id);
			cv.put("group_id",
					groups_array.getJSONObject(i).getString("group_id"));
			cv.put("group_name",
					groups_array.getJSONObject(i).getString("group_name"));
			cv.put("group_logo",
					groups_array.getJSONObject(i).getString("group_logo"));
			cv.put("group_summary",
					groups_array.getJSONObject(i).getString("group_summary"));

			cv.put("province",
					groups_array.getJSONObject(i).getString("group_province"));
			cv.put("city",
					groups_array.getJSONObject(i).getString("group_city"));
			cv.put("grouptype",
					groups_array.getJSONObject(i).getString("group_type_name"));
			cv.put("group_members",
					groups_array.getJSONObject(i).getString("group_scale"));
			cv.put("group_office_address",
					groups_array.getJSONObject(i).getString("group_address"));
			cv.put("group_contact_phone",
					groups_array.getJSONObject(i).getString("group_phone"));
			cv.put("group_email_address",
					groups_array.getJSONObject(i).getString("group_email"));
			cv.put("group_weichat_common_account",
					groups_array.getJSONObject(i).getString("group_weixin"));
			cv.put("group_official_weibo",
					groups_array.getJSONObject(i).getString("group_sinaweibo"));
			cv.put("group_official_website",
					groups_array.getJSONObject(i).getString("group_website"));
			cv.put("attented",
					groups_array.getJSONObject(i).getString("follow_state"));
			cv.put("joined",
					groups_array.getJSONObject(i).getString("join_state"));
			Cursor c = db.query(
					"table_group_info",
					null,
					"user_id=? and group_id=?",
					new String[] { user_id,
							groups_array.getJSONObject(i).getString("group_id") },
					null, null, null);
			// Inserts only when no row for this user and group is left, so a group still stored as
			// joined keeps its row. Example: array [A, B] with A already joined inserts only B.
			if (c.getCount() == 0) {
				db.insert("table_group_info", null, cv);
			}
			c.close();
		}
		db.close();
	}

	// 更新院系专业
	public final void updateEduDepartment(String... user_id_edu_department) {
		// Index 0 is the user id and index 1 the new department.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (user_id_edu_department[0] == null
				|| user_id_edu_department[0].equals("")
				|| user_id_edu_department[0].equals("null")) {
			db.close();
			return;
		}

		ContentValues values = new ContentValues();
		values.put("edu_department", user_id_edu_department[1]);
		String where = "user_id=?";
		String[] whereValue = { user_id_edu_department[0] };
		db.update("table_user_info", values, where, whereValue);
		db.close();
	}

	// 获取第一条工作经历
	public final OccupationInfo getCurrentOccupation(String user_id) {
		// Filters on user_id alone, unlike getOccupations, and returns the first row without
		// ordering. Only id, industry, company and position are filled, and no row gives an empty
		// object.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		OccupationInfo info = new OccupationInfo();
		String where = "user_id=?";
		String[] whereValue = { user_id };
		Cursor c = db.query("table_occupation_info", null, where, whereValue,
				null, null, null);
		if (c.moveToFirst()) {
			info.setOccupId(c.getString(c.getColumnIndex("occup_id")));
			info.setIndustry(c.getString(c.getColumnIndex("occup_industry")));
			info.setCompany(c.getString(c.getColumnIndex("occup_company")));
			info.setPosition(c.getString(c.getColumnIndex("occup_position")));
		}
		c.close();
		db.close();
		return info;
	}

	// 保存群组所在城市
	public final void saveGroupCities(String mark, String jo_cities)
			throws JSONException {
		// Replaces the whole city list and stamps every row with mark.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete("table_group_city_info", null, null);
		JSONArray cities_array = new JSONArray(jo_cities);
		for (int i = 0; i < cities_array.length(); i++) {
			String city_name = cities_array.getJSONObject(i).getString(
					"city_name");
			Cursor c = db.query("table_group_city_info", null, "city_name=?",
					new String[] { city_name }, null, null, null);
			// The table was just emptied, so a row exists only if the same city_name appeared
			// earlier in this array; that case updates instead of inserting, so duplicates
			// collapse. Example: [A, B, A] leaves two rows, A and B.
			if (c.getCount() > 0) {
				ContentValues values = new ContentValues();
				values.put("update_time", mark);
				db.update("table_group_city_info", values, "city_name=?",
						new String[] { city_name });
			} else {
				ContentValues cv = new ContentValues();
				cv.put("update_time", mark);
				cv.put("city_name", city_name);
				db.insert("table_group_city_info", null, cv);
			}
			c.close();
		}
		ContentValues values2 = new ContentValues();
		values2.put("update_time", mark);
		// The closing update stamps every row with mark in one statement; with an empty array
		// there are no rows, and it changes nothing.
		db.update("table_group_city_info", values2, null, null);
		db.close();
	}

	// 更新入学离校时间
	public final void updateEduPeriod(String... user_id_start_end) {
		// Index 0 is the user id, 1 the start value and 2 the end value, written together.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (user_id_start_end[0] == null
				|| user_id_start_end[0].equals("")
				|| user_id_start_end[0].equals("null")) {
			db.close();
			return;
		}

		ContentValues values = new ContentValues();
		values.put("edu_start", user_id_start_end[1]);
		values.put("edu_end", user_id_start_end[2]);
		String where = "user_id=?";
		String[] whereValue = { user_id_start_end[0] };
		db.update("table_user_info", values, where, whereValue);
		db.close();
	}

	// 获取参加的群组（含简介）
	public final ArrayList getAttendedJoinedGroups(String user_id) {
		// Uses the same filter as getJoinedGroups, with group_summary also filled in each
		// GroupInfo.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ArrayList groups = new ArrayList();
		if (user_id == null || user_id.equals("") || user_id.equals("null")) {
			db.close();
			return groups;
		}
		String where = "user_id=? and joined=?";
		String[] whereValue = { user_id, "Y" };
		Cursor c = db.query("table_group_info", null, where, whereValue,
				null, null, null);
		while (c.moveToNext()) {
			GroupInfo group = new GroupInfo();
			group.setUserId(c.getString(c.getColumnIndex("user_id")));
			group.setGroupId(c.getString(c.getColumnIndex("group_id")));
			group.setGroupName(c.getString(c.getColumnIndex("group_name")));
			group.setGroupLogo(c.getString(c.getColumnIndex("group_logo")));
			group.setGroupSummary(c.getString(c.getColumnIndex("group_summary")));
			groups.add(group);
		}
		c.close();
		db.close();
		return groups;
	}

	// 保存群组类别
	public final void saveGroupTypes(String mark, String jo_types)
			throws JSONException {
		// Clears the type table and reinserts each array entry with its id, type_name and mark.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete("table_group_type_info", null, null);
		JSONArray types_array = new JSONArray(jo_types);
		for (int i = 0; i < types_array.length(); i++) {
			String id = types_array.getJSONObject(i).getString("id");
			String type_name = types_array.getJSONObject(i).getString(
					"type_name");
			Cursor c = db.query("table_group_type_info", null,
					"type_name=?", new String[] { id }, null, null, null);
			if (c.getCount() > 0) {
				ContentValues values = new ContentValues();
				values.put("update_time", mark);
				db.update("table_group_type_info", values, "id=?",
						new String[] { id });
			} else {
				ContentValues cv = new ContentValues();
				cv.put("update_time", mark);
				cv.put("type_name", type_name);
				cv.put("id", id);
				db.insert("table_group_type_info", null, cv);
			}
			c.close();
		}
		ContentValues values2 = new ContentValues();
		values2.put("update_time", mark);
		// Stamping every row with mark is what lets getGroupTypeUpdateTime read any one row; an
		// empty array leaves the table empty, and that method then returns "0".
		db.update("table_group_type_info", values2, null, null);
		db.close();
	}

	// 更新职业信息
	public final void updateOccupation(String... user_occup_new_old_values) {
		// Index 0 is the user id and index 1 the occup_id that picks the row. Indexes 2 to 7 are
		// company, position, industry, pservice, workstart and workend, an order that differs from
		// the one in saveOccupation. The occup_id itself is never changed.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (user_occup_new_old_values[0] == null
				|| user_occup_new_old_values[0].equals("")
				|| user_occup_new_old_values[0].equals("null")) {
			db.close();
			return;
		}
		ContentValues values = new ContentValues();
		values.put("occup_company", user_occup_new_old_values[2]);
		values.put("occup_position", user_occup_new_old_values[3]);
		values.put("occup_industry", user_occup_new_old_values[4]);
		values.put("occup_pservice", user_occup_new_old_values[5]);
		values.put("occup_workstart", user_occup_new_old_values[6]);
		values.put("occup_workend", user_occup_new_old_values[7]);
		String where = "belong_user_id=? and user_id=? and occup_id=?";
		String[] whereValue = { user_occup_new_old_values[0],
				user_occup_new_old_values[0], user_occup_new_old_values[1] };
		db.update("table_occupation_info", values, where, whereValue);
		db.close();
	}

	// 获取关注但不参加的群组
	public final ArrayList getAttendedNotJoinedGroups(String user_id) {
		// Returns rows with attented "Y" and joined anything but "Y"; rows whose joined is NULL
		// are excluded by the SQL comparison.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ArrayList groups = new ArrayList();
		if (user_id == null || user_id.equals("") || user_id.equals("null")) {
			db.close();
			return groups;
		}
		String where = "user_id=? and attented=? and joined!=?";
		String[] whereValue = { user_id, "Y", "Y" };
		Cursor c = db.query("table_group_info", null, where, whereValue,
				null, null, null);
		while (c.moveToNext()) {
			GroupInfo group = new GroupInfo();
			group.setUserId(c.getString(c.getColumnIndex("user_id")));
			group.setGroupId(c.getString(c.getColumnIndex("group_id")));
			group.setGroupName(c.getString(c.getColumnIndex("group_name")));
			group.setGroupLogo(c.getString(c.getColumnIndex("group_logo")));
			group.setGroupSummary(c.getString(c.getColumnIndex("group_summary")));
			groups.add(group);
		}
		c.close();
		db.close();
		return groups;
	}

	// 保存群组勾选列表
	public final void saveGroupSelects(String user_id, String jo_groups)
			throws JSONException {
		// Null or "null" user ids become "", matching the other table_group_select methods.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (user_id == null || user_id.equals("null")) {
			user_id = "";
		}
		boolean hasjoined = false;
		String joined_group_id = null;
		// 检测是否有已勾选的群组
		String where = "user_id=? and selected=?";
		String[] whereValues = { user_id, "true" };
		Cursor c = db.query("table_group_select", null, where, whereValues,
				null, null, null);
		// Only the first "true" row is remembered; that group is the one carried over as checked
		// when the list is rebuilt.
		if (c.moveToFirst()) {
			hasjoined = true;
			joined_group_id = c.getString(c.getColumnIndex("group_id"));
		}
		c.close();
		// All unchecked rows are dropped, while "true" rows stay until the loop replaces the
		// remembered one.
		db.delete("table_group_select", "user_id=? and selected=?",
				new String[] { user_id, "false" });
		JSONArray groups_array = new JSONArray(jo_groups);
		for (int i = 0; i < groups_array.length(); i++) {
			String group_id = groups_array.getJSONObject(i).getString(
					"group_id");
			String group_name = groups_array.getJSONObject(i).getString(
					"group_name");
			if (group_id == null || group_id.equals("null")) {
				group_id = "";
			}
			if (group_name == null || group_name.equals("null")) {
				group_name = "";
			}

			ContentValues values = new ContentValues();
			values.put("user_id", user_id);
			values.put("group_id", group_id);
			values.put("group_name", group_name);

			// Example: with A stored "true" and B "false" and an array of [B, C, A], B's old row
			// is already gone, so B and C are inserted as "false". A's old row is deleted and
			// reinserted as "true". If the remembered group is not in the array, its "true" row
			// simply remains.
			if (hasjoined && group_id != null && joined_group_id != null)
				if (group_id.equals(joined_group_id)) {
					db.delete("table_group_select", "user_id=? and group_id=?",
							new String[] { user_id, joined_group_id });
					values.put("selected", "true");
				} else
					values.put("selected", "false");
			else
				values.put("selected", "false");
			db.insert("table_group_select", null, values);
		}
		db.close();
	}

	// 获取群组勾选列表
	public final ArrayList getGroupSelects(String user_id) {
		// Uses Contact as a carrier: name holds group_id, phone the group name and mail the
		// selected string; a blank id gives an empty list.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ArrayList contacts = new ArrayList();
		if (user_id == null || user_id.equals("") || user_id.equals("null")) {
			db.close();
			return contacts;
		}
		String selection = "user_id=?";
		String[] selectionArgs = { user_id };
		Cursor c = db.query("table_group_select", null, selection,
				selectionArgs, null, null, null);
		while (c.moveToNext()) {
			Contact contact = new Contact();
			String user_idX = c.getString(c.getColumnIndex("user_id"));
			String group_id = c.getString(c.getColumnIndex("group_id"));
			String group_name = c.getString(c.getColumnIndex("group_name"));
			String selected = c.getString(c.getColumnIndex("selected"));
			contact.setName(group_id);
			contact.setPhone(group_name);
			contact.setMail(selected);
			contacts.add(contact);
		}
		c.close();
		db.close();
		return contacts;
	}

	// 保存群组切换列表
	public final void saveGroupSwitchList(String jo_userinfo, String jo_group_array)
			throws JSONException {
		// Rebuilds the user's switch list like saveGroupSwitches but leaves every group at "N";
		// getSelectedGroup then marks the first row the next time it runs.
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		JSONObject jo = new JSONObject(jo_userinfo);
		String user_id = jo.getString("id");
		String where = "user_id=?";
		String[] whereValues = new String[] { user_id };
		// 删除之前的群组
		db.delete("tb_group_switch", where, whereValues);

		// 保存新的群组
		JSONArray groups_array = new JSONArray(jo_group_array);
		for (int i = 0; i < groups_array.length(); i++) {
			String group_id = groups_array.getJSONObject(i).getString(
					"group_id");
			String group_name = groups_array.getJSONObject(i).getString(
					"group_name");
			String group_logo = groups_array.getJSONObject(i).getString(
					"group_logo");

			ContentValues cv = new ContentValues();
			cv.put("user_id", user_id);
			cv.put("group_id", group_id);
			cv.put("group_name", group_name);
			cv.put("group_logo", group_logo);
			cv.put("switched", "N");
			db.insert("tb_group_switch", null, cv);
		}

		db.close();

	}

	/**
	 * Returns a four-slot array: the selected group's id, name and logo, then an ArrayList of
	 * Items for all the user's groups. When several rows are "Y", the last one read wins. When
	 * none is, the first row is chosen, saved as "Y" and its Item patched. An unknown user yields
	 * three nulls and an empty list.
	 */
	public final Object[] getSelectedGroup(String user_id) {
		Object[] group = new Object[4];
		String swith_group_id = null;
		String swith_group_name = null;
		String swith_group_logo = null;
		ArrayList groups = new ArrayList();
		boolean mark = false;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.query("tb_group_switch", null, "user_id=?",
				new String[] { user_id }, null, null, null);
		while (c.moveToNext()) {
			String group_id = c.getString(c.getColumnIndex("group_id"));
			String group_name = c.getString(c.getColumnIndex("group_name"));
			String group_logo = c.getString(c.getColumnIndex("group_logo"));
			String switched = c.getString(c.getColumnIndex("switched"));
			if (switched != null) {
				if (switched.equals("Y")) {
					mark = true;
					swith_group_id = group_id;
					swith_group_name = group_name;
					swith_group_logo = group_logo;
				}
			}
			Item item = new Item();
			item.setTitle(group_id);
			item.setUrl(group_name);
			item.setPath(group_logo);
			item.setNote(switched);
			groups.add(item);
		}

		// 没有群组被选中时，默认选中第一个群组
		if (!mark) {
			// The cursor is rewound to reread the first row, the same row that filled
			// groups.get(0), so the Item patched below matches the database update.
			if (c.moveToFirst()) {
				String group_id = c.getString(c.getColumnIndex("group_id"));
				String group_name = c.getString(c
						.getColumnIndex("group_name"));
				String group_logo = c
						.getString(c.getColumnIndex("group_logo"));
				swith_group_id = group_id;
				swith_group_name = group_name;
				swith_group_logo = group_logo;

				ContentValues values = new ContentValues();
				values.put("switched", "Y");
				String whereClause = "user_id=? and group_id=?";
				String[] whereArgs = new String[] { user_id, swith_group_id };
				db.update("tb_group_switch", values, whereClause, whereArgs);

				Item temp = (Item) groups.get(0);
				temp.setNote("Y");
			}
		}
		group[0] = swith_group_id;
		group[1] = swith_group_name;
		group[2] = swith_group_logo;
		group[3] = groups;
		c.close();
		db.close();
		return group;
	}

	/**
	 * Lists the user's groups as Items with note forced to "N", whatever the stored switched
	 * value.
	 */
	public final ArrayList getGroupSwitches(String user_id) {
		ArrayList groups = new ArrayList();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.query("tb_group_switch", null, "user_id=?",
				new String[] { user_id }, null, null, null);
		while (c.moveToNext()) {
			String group_id = c.getString(c.getColumnIndex("group_id"));
			String group_name = c.getString(c.getColumnIndex("group_name"));
			String group_logo = c.getString(c.getColumnIndex("group_logo"));
			Item item = new Item();
			item.setTitle(group_id);
			item.setUrl(group_name);
			item.setPath(group_logo);
			item.setNote("N");
			groups.add(item);
		}
		c.close();
		db.close();
		return groups;
	}

	/**
	 * Returns two lists, ids then names, each holding at most one entry: the first row with
	 * switched "Y", or nothing when no group is switched.
	 */
	public final Object[] getSelectedGroupIds(String user_id) {
		ArrayList group_ids = new ArrayList();
		ArrayList group_names = new ArrayList();
		Object[] groups = new Object[] { group_ids, group_names };
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.query("tb_group_switch", null,
				"user_id=? and switched=?", new String[] { user_id, "Y" },
				null, null, null);
		if (c.moveToFirst()) {
			String group_id = c.getString(c.getColumnIndex("group_id"));
			String group_name = c.getString(c.getColumnIndex("group_name"));
			group_ids.add(group_id);
			group_names.add(group_name);
		}
		c.close();
		db.close();
		return groups;
	}
}

/*
 * Keeps the app's local copy of account data in SQLite through WelraFenDatabaseHelper: the login
 * row in table_user_login, the profile in table_user_info, occupations, groups with their switch
 * and forbid flags, contacts, a customer-service entry, settings, and the draft kept in
 * tb_daka_create. The helper is the only state the methods share; a typical call opens a database
 * from it, runs one read or a short run of writes, and closes it before returning. Writers mostly
 * replace rows, either by deleting on a key and inserting, or by querying first and then choosing
 * update or insert. Several tables use a model class as a carrier whose getter names differ from
 * the columns, so the readers and writers of a table must keep the same pairing. Province and city
 * lists come instead from a separate database file copied out of a bundled raw resource.
 */
package com.welrafen.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welrafen.util.StoragePaths;
import com.welrafen.R;
import com.welrafen.bean.Account;
import com.welrafen.model.CityInfo;
import com.welrafen.model.ContactInfo;
import com.welrafen.bean.ForbiddenInfo;
import com.welrafen.model.GroupInfo;
import com.welrafen.model.GroupInfo2;
import com.welrafen.model.ProvinceInfo;
import com.welrafen.ImageUtils;
import com.welrafen.model.DakaInfo;
import com.welrafen.model.EducationInfo;
import com.welrafen.model.GroupMember;
import com.welrafen.model.OccupationInfo;
import com.welrafen.model.SessionInfo;
import com.welrafen.model.UserInfo;
import com.welrafen.model2.PagedResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppDao {
    /**
     * Created once per AppDao and used by the instance methods to open the app database on each
     * call; the static province and city readers do not touch it.
     */
    private WelraFenDatabaseHelper helper = null;

    /**
     * The context is passed on to the helper; the instance methods ask the helper for a database
     * each time and close it again before returning.
     */
    public AppDao(Context context) {
        this.helper = new WelraFenDatabaseHelper(context);
    }

    /**
     * Reads from a separate database file, not the helper's. On first use the raw resource
     * R.raw.test is copied to StoragePaths.dataDir/test.sqlite, and later calls open that copy. Any
     * exception is printed and the list gathered so far is returned, which is empty if nothing was
     * read.
     */
    public static ArrayList<ProvinceInfo> getProvinces(Context context) {
        ArrayList<ProvinceInfo> array = new ArrayList<ProvinceInfo>();
        try {
            // The copy lives under StoragePaths.dataDir, so that directory must exist before this
            // runs; otherwise the FileOutputStream throws, the catch prints it, and the empty list
            // is returned.
            File databaseFile = new File(StoragePaths.dataDir + "/test.sqlite");
            // The copy is made once: when the file is already present it is opened as it stands
            // and the raw resource is not read again.
            if (!databaseFile.exists()) {
                InputStream is = context.getResources().openRawResource(R.raw.test);
                FileOutputStream fos = new FileOutputStream(databaseFile);
                int count = 0;
                byte[] buffer = new byte[1024];
                // read returns the number of bytes it filled, or -1 at the end, and only that many
                // bytes are written; a 2500-byte resource is written as 1024, 1024 and then 452
                // bytes.
                while ((count = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, count);
                    fos.flush();
                }
                fos.close();
                is.close();
            }

            // Opens the copied file directly with the default cursor factory, so this database is
            // separate from the helper's and is closed here after the read.
            SQLiteDatabase sqliteDatabase = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
            // Columns are looked up by name, so their order in conf_province does not matter; a
            // missing id or name column gives index -1 and the read throws into the catch.
            Cursor cursor = sqliteDatabase.rawQuery("select * from conf_province", null);

            while (cursor.moveToNext()) {
                ProvinceInfo province = new ProvinceInfo();
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                // The province id goes into setRecNo and the name into setName.
                province.setRecNo(id);
                province.setName(name);
                array.add(province);
            }
            cursor.close();
            sqliteDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return array;
    }

    /**
     * Lists the cities of one province from the same copied database file as getProvinces. The
     * copy step is repeated here, so either method may be called first; on any exception the stack
     * trace is printed and the cities gathered so far are returned.
     */
    public static ArrayList<CityInfo> getCities(Context context, String provinceId) {
        ArrayList<CityInfo> array = new ArrayList<CityInfo>();
        try {
            File databaseFile = new File(StoragePaths.dataDir + "/test.sqlite");
            if (!databaseFile.exists()) {
                InputStream is = context.getResources().openRawResource(R.raw.test);
                FileOutputStream fos = new FileOutputStream(databaseFile);
                int count = 0;
                byte[] buffer = new byte[1024];
                while ((count = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, count);
                    fos.flush();
                }
                fos.close();
                is.close();
            }

            SQLiteDatabase sqliteDatabase = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
            // String.valueOf turns a null provinceId into the text "null", so the query binds a
            // string instead of a null argument, which the SQLite binder rejects; that text then
            // matches no province_id unless a row stores it.
            Cursor cursor = sqliteDatabase.rawQuery("select * from conf_city where province_id=?",
                    new String[] { String.valueOf(provinceId) });

            while (cursor.moveToNext()) {
                CityInfo city = new CityInfo();
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                // Only the name is copied into the CityInfo.
                city.setName(name);
                array.add(city);
            }
            cursor.close();
            sqliteDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return array;
    }

    /**
     * Upserts the draft name for one user in tb_daka_create: a matching row has just its name
     * changed, while a user with no row gets a new row holding only user_id and name.
     */
    public final void setDakaName(String user_id, String name) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        String whereClause = "user_id=?";
        String[] whereArgs = { user_id };
        ContentValues values = new ContentValues();
        values.put("name", name);
        Cursor c = db.query("tb_daka_create", null, "user_id=?", new String[] { user_id }, null, null, null);
        // moveToFirst is true when at least one row matches; the update then changes every row
        // with that user_id, not just the first.
        if (c.moveToFirst()) {
            db.update("tb_daka_create", values, whereClause, whereArgs);
        } else {
            // user_id is added only on the insert path, because the update already selects the row
            // by it.
            values.put("user_id", user_id);
            db.insert("tb_daka_create", null, values);
        }
        c.close();
        db.close();
    }

    /**
     * Same upsert as setDakaName but for daka_id; user_id is put into the values up front, so on
     * the update path it is rewritten with the value it already has.
     */
    public final void setDakaId(String user_id, String id) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("user_id", user_id);
        values.put("daka_id", id);
        Cursor c = db.query("tb_daka_create", null, "user_id=?", new String[] { user_id }, null, null, null);
        if (c.moveToFirst()) {
            db.update("tb_daka_create", values, "user_id=?", new String[] { user_id });
        } else {
            db.insert("tb_daka_create", null, values);
        }
        c.close();
        db.close();
    }

    /**
     * Empties table_user_login, as clearLoginUsers does.
     */
    public final void clearLoginInfo() {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        db.delete("table_user_login", null, null);
        db.close();
    }

    /**
     * Replaces one group by id: the delete on group_id alone removes that group for any user
     * before the single new row is inserted.
     */
    public final void saveGroup(GroupInfo group) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        db.delete("table_group_info", "group_id=?", new String[] { group.getGroupId() });
        ContentValues values = new ContentValues();
        // No user_id is put into these values, unlike saveGroups and the JSON group writers, so
        // the new row holds whatever the schema gives that column.
        values.put("group_id", group.getGroupId());
        values.put("group_name", group.getGroupName());
        values.put("group_summary", group.getGroupSummary());
        values.put("group_logo", group.getGroupLogo());
        values.put("province", group.getGroupProvince());
        values.put("city", group.getGroupCity());
        values.put("grouptype", group.getGroupType());
        values.put("group_members", group.getGroupMembers());
        values.put("group_office_address", group.getGroupAddress());
        values.put("group_contact_phone", group.getGroupPhone());
        values.put("group_email_address", group.getGroupEmail());
        values.put("group_weichat_common_account", group.getGroupWeixin());
        values.put("group_official_weibo", group.getGroupSinaweibo());
        values.put("group_official_website", group.getGroupWebsite());
        // The follow state goes to the attented column and the join state to joined;
        // getFollowedGroups and getJoinedGroups filter on these two columns by comparing with "Y".
        values.put("attented", group.getFollowState());
        values.put("joined", group.getJoinState());
        db.insert("table_group_info", null, values);
        db.close();
    }

    /**
     * Writes the whole profile row of an account, including the ten visibility flags and qr_url,
     * replacing any row with the same user_id.
     */
    public final void saveUserInfo(Account user) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("user_id", user.getUserId());
        values.put("mobile", user.getMobile());
        values.put("name", user.getName());
        values.put("avatar", user.getAvatar());
        values.put("wx_avatar", user.getWxAvatar());
        values.put("sex", user.getSex());
        values.put("birth", user.getBirth());
        values.put("summary", user.getSummary());
        values.put("interest", user.getInterest());
        values.put("current_country", user.getCurrentCountry());
        values.put("current_province", user.getCurrentProvince());
        values.put("current_city", user.getCurrentCity());
        values.put("contact_email", user.getContactEmail());
        values.put("contact_weixin", user.getContactWeixin());
        values.put("contact_sinaweibo", user.getContactSinaweibo());
        values.put("edu_school", user.getEduSchool());
        values.put("edu_department", user.getEduDepartment());
        values.put("edu_class", user.getEduClass());
        values.put("edu_start", user.getEduStart());
        values.put("edu_end", user.getEduEnd());
        values.put("edu_background", user.getEduBackground());

        values.put("mobile_visible", user.getMobileVisible());
        values.put("contact_email_visible", user.getContactEmailVisible());
        values.put("contact_weixin_visible", user.getContactWeixinVisible());
        values.put("contact_sinaweibo_visible", user.getContactSinaweiboVisible());
        values.put("edu_visible", user.getEduVisible());
        values.put("occup_visible", user.getOccupVisible());
        values.put("group_visible", user.getGroupVisible());
        values.put("activity_visible", user.getActivityVisible());
        values.put("source_visible", user.getSourceVisible());
        values.put("dynamic_visible", user.getDynamicVisible());
        values.put("qr_url", user.getQrUrl());

        // Deleting before inserting keeps repeated saves from stacking rows for one user_id, so
        // the single-row readers such as getUserInfo see the latest save.
        db.delete("table_user_info", "user_id=?", new String[] { user.getUserId() });
        db.insert("table_user_info", null, values);
        db.close();
    }

    /**
     * Saves the whole draft from a DakaInfo, updating the user's tb_daka_create row when present
     * and inserting otherwise; getPhotoFileName feeds the photo column, getResource feeds
     * resource_my and getConnections feeds connections_my.
     */
    public final void saveDaka(DakaInfo daka) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("user_id", daka.getUserId());
        values.put("daka_id", daka.getDakaId());
        values.put("name", daka.getName());
        values.put("country", daka.getCountry());
        values.put("province", daka.getProvince());
        values.put("city", daka.getCity());
        values.put("occup_company", daka.getOccupCompany());
        values.put("occup_position", daka.getOccupPosition());
        values.put("photo", daka.getPhotoFileName());
        values.put("photo_type", daka.getPhotoType());
        values.put("label", daka.getLabel());
        values.put("resource_my", daka.getResource());
        values.put("connections_my", daka.getConnections());
        values.put("connections_i_want", daka.getConnectionsWant());
        values.put("visible_range", daka.getVisibleRange());
        // The lookup and the update both key on getUserId, so a null user id fails in the query's
        // argument binding before anything is written.
        Cursor c = db.query("tb_daka_create", null, "user_id=?", new String[] { daka.getUserId() }, null, null, null);
        if (c.moveToFirst()) {
            db.update("tb_daka_create", values, "user_id=?", new String[] { daka.getUserId() });
        } else {
            db.insert("tb_daka_create", null, values);
        }
        c.close();
        db.close();
    }

    /**
     * Stores the signed-in session as the single row of table_user_login; emptying the table first
     * means hasLoginUser and getLoginAccount afterwards see only this account.
     */
    public final void saveLoginAccount(SessionInfo account) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        db.delete("table_user_login", null, null);
        ContentValues values = new ContentValues();
        values.put("user_id", account.getUserId());
        // SessionInfo getters are paired with columns of other names: session id into
        // country_code, token into account, device id into encrypt_pwd, client version into
        // session_id, app key into android_token and timestamp into app_flag; getLoginAccount
        // reads them back with the same pairing, so both must change together.
        values.put("country_code", account.getSessionId());
        values.put("account", account.getToken());
        values.put("encrypt_pwd", account.getDeviceId());
        values.put("session_id", account.getClientVersion());
        values.put("android_token", account.getAppKey());
        values.put("app_flag", account.getTimestamp());
        db.insert("table_user_login", null, values);
        db.close();
    }

    /**
     * Stores a profile from server JSON in table_user_info with the same columns as saveUserInfo.
     * Keys are read with getString, so a missing key throws JSONException, and a JSON null value
     * is stored as the text "null", which is the value the id checks elsewhere in this class test
     * for.
     */
    public final void saveUserInfoJson(String jsonData) throws JSONException {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        JSONObject json = new JSONObject(jsonData);

        String userId = json.getString("id");
        // The old row is deleted before the remaining fields are read, so a JSONException from a
        // later key leaves this user with no profile row until the next successful save.
        db.delete("table_user_info", "user_id=?", new String[] { userId });

        ContentValues values = new ContentValues();
        values.put("user_id", json.getString("id"));
        values.put("mobile", json.getString("mobile"));
        values.put("name", json.getString("name"));
        values.put("avatar", json.getString("avatar"));
        values.put("wx_avatar", json.getString("wx_avatar"));
        values.put("sex", json.getString("sex"));
        values.put("birth", json.getString("birth"));
        values.put("summary", json.getString("summary"));
        values.put("interest", json.getString("interest"));
        values.put("current_country", json.getString("current_country"));
        values.put("current_province", json.getString("current_province"));
        values.put("current_city", json.getString("current_city"));
        values.put("contact_email", json.getString("contact_email"));
        values.put("contact_weixin", json.getString("contact_weixin"));
        values.put("contact_sinaweibo", json.getString("contact_sinaweibo"));
        values.put("edu_school", json.getString("edu_school"));
        values.put("edu_department", json.getString("edu_department"));
        values.put("edu_class", json.getString("edu_class"));
        values.put("edu_start", json.getString("edu_start"));
        values.put("edu_end", json.getString("edu_end"));
        values.put("edu_background", json.getString("edu_background"));

        values.put("mobile_visible", json.getString("mobile_visible"));
        values.put("contact_email_visible", json.getString("contact_email_visible"));
        values.put("contact_weixin_visible", json.getString("contact_weixin_visible"));
        values.put("contact_sinaweibo_visible", json.getString("contact_sinaweibo_visible"));
        values.put("edu_visible", json.getString("edu_visible"));
        values.put("occup_visible", json.getString("occup_visible"));
        values.put("group_visible", json.getString("group_visible"));
        values.put("activity_visible", json.getString("activity_visible"));
        values.put("source_visible", json.getString("source_visible"));
        values.put("dynamic_visible", json.getString("dynamic_visible"));
        values.put("qr_url", json.getString("qr_url"));

        db.insert("table_user_info", null, values);
        db.close();
    }

    /**
     * Upserts one occupation keyed on user_id and occup_id. On the insert path belong_user_id is
     * not set, so unless the schema supplies a default the new row is not matched by readers that
     * filter on belong_user_id, such as getOccupations; on the update path the existing
     * belong_user_id stays.
     */
    public final void saveOccupation(String userId, OccupationInfo occ) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("occup_id", occ.getOccupId());
        values.put("occup_industry", occ.getIndustry());
        values.put("occup_company", occ.getCompany());
        values.put("occup_position", occ.getPosition());
        values.put("occup_pservice", occ.getOccupPservice());
        values.put("occup_workstart", occ.getWorkStart());
        values.put("occup_workend", occ.getWorkEnd());

        Cursor cursor = db.query("table_occupation_info", null, "user_id=? and occup_id=?", new String[] { userId, occ.getOccupId() }, null, null,
                null);
        // getCount counts every match, so when two rows share the same user_id and occup_id both
        // receive the same values.
        if (cursor.getCount() > 0) {
            db.update("table_occupation_info", values, "user_id=? and occup_id=?", new String[] { userId, occ.getOccupId() });
        } else {
            db.insert("table_occupation_info", null, values);
        }
        cursor.close();
        db.close();
    }

    /**
     * Upserts only the company and position of the user's draft in tb_daka_create; occup_id and
     * the other occupation columns of the draft are left as they are.
     */
    public final void updateDakaOccupation(String userId, OccupationInfo occupation) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        String whereClause = "user_id=?";
        String[] whereArgs = { userId };
        ContentValues values = new ContentValues();
        values.put("occup_company", occupation.getCompany());
        values.put("occup_position", occupation.getPosition());
        Cursor c = db.query("tb_daka_create", null, "user_id=?", new String[] { userId }, null, null, null);
        if (c.moveToFirst()) {
            db.update("tb_daka_create", values, whereClause, whereArgs);
        } else {
            values.put("user_id", userId);
            db.insert("tb_daka_create", null, values);
        }
        c.close();
        db.close();
    }

    /**
     * Replaces the user's own occupations from two JSON strings: the owner id is the "id" key of
     * the profile JSON, and the list JSON must be an array of objects each carrying the seven
     * occup_* keys read below.
     */
    public final void saveOccupationList(String userInfouserJson, String occupationListUserJson) throws JSONException {
        SQLiteDatabase db = this.helper.getWritableDatabase();

        JSONObject userJson = new JSONObject(userInfouserJson);
        String userId = userJson.getString("id");

        // Only rows where both belong_user_id and user_id equal the owner are removed, so
        // occupations stored for other users under this owner are kept.
        db.delete("table_occupation_info", "belong_user_id=? and user_id=?", new String[] { userId, userId });

        JSONArray array = new JSONArray(occupationListUserJson);
        // Each array entry becomes one row with the owner id in both id columns; an array of three
        // entries inserts three rows and an empty array leaves none. No transaction is used, so a
        // JSONException on the second entry keeps the delete and the first row.
        for (int i = 0; i < array.length(); i++) {
            ContentValues values = new ContentValues();
            values.put("belong_user_id", userId);
            values.put("user_id", userId);
            values.put("occup_id", array.getJSONObject(i).getString("occup_id"));
            values.put("occup_industry", array.getJSONObject(i).getString("occup_industry"));
            values.put("occup_company", array.getJSONObject(i).getString("occup_company"));
            values.put("occup_position", array.getJSONObject(i).getString("occup_position"));
            values.put("occup_pservice", array.getJSONObject(i).getString("occup_pservice"));
            values.put("occup_workstart", array.getJSONObject(i).getString("occup_workstart"));
            values.put("occup_workend", array.getJSONObject(i).getString("occup_workend"));

            db.insert("table_occupation_info", null, values);
        }

        db.close();
    }

    /**
     * Copies the four forbid flags from a ForbiddenInfo into the existing tb_group_switch row for
     * this user and group; when no row matches, the update changes nothing and no row is created.
     */
    public final void updateGroupForbid(String userId, String groupId, ForbiddenInfo fbdinfo) {
        SQLiteDatabase db = this.helper.getReadableDatabase();
        String whereClause = "user_id=? and group_id=?";
        String[] whereArgs = { userId, groupId };
        ContentValues values = new ContentValues();
        values.put("forbidden_activity_comment", fbdinfo.getForbiddenActivityComment());
        values.put("forbidden_dynamic_comment", fbdinfo.getForbiddenDynamicComment());
        values.put("forbidden_dynamic_post", fbdinfo.getForbiddenDynamicPost());
        values.put("forbidden_user_card", fbdinfo.getForbiddenUserCard());
        db.update("tb_group_switch", values, whereClause, whereArgs);
        db.close();
    }

    /**
     * Updates six occupation columns of one row; the three where arguments are bound in order to
     * belong_user_id, user_id and occup_id.
     */
    public final void updateOccupation(String userId, String occupId, OccupationInfo occupation) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        String whereClause = "belong_user_id=? and user_id=? and occup_id=?";
        // userId binds to belong_user_id, the occupId parameter to user_id and
        // occupation.getOccupId() to occup_id; for example ("u1", "u1", an occupation with id "5")
        // updates the row owned by u1 for user u1 and occupation 5.
        String[] whereArgs = { userId, occupId, occupation.getOccupId() };
        ContentValues values = new ContentValues();
        values.put("occup_company", occupation.getCompany());
        values.put("occup_position", occupation.getPosition());
        values.put("occup_industry", occupation.getIndustry());
        values.put("occup_pservice", occupation.getOccupPservice());
        values.put("occup_workstart", occupation.getWorkStart());
        values.put("occup_workend", occupation.getWorkEnd());
        db.update("table_occupation_info", values, whereClause, whereArgs);
        db.close();
    }

    /**
     * Parses the four forbid flags from a JSON object and writes them to an existing
     * tb_group_switch row for the user and group; when no row matches nothing is inserted.
     */
    public final void saveGroupSwitchJson(String userId, String groupId, String str) {
        SQLiteDatabase db = this.helper.getReadableDatabase();
        try {
            JSONObject object = new JSONObject(str);
            String whereClause = "user_id=? and group_id=?";
            String[] whereArgs = { userId, groupId };
            ContentValues values = new ContentValues();
            values.put("user_id", userId);
            values.put("group_id", groupId);
            values.put("forbidden_activity_comment", object.getString("forbidden_activity_comment"));
            values.put("forbidden_dynamic_comment", object.getString("forbidden_dynamic_comment"));
            values.put("forbidden_dynamic_post", object.getString("forbidden_dynamic_post"));
            values.put("forbidden_user_card", object.getString("forbidden_user_card"));

            // The row count decides whether to write; user_id and group_id in the values equal the
            // where arguments, so the update does not move the row to another key.
            Cursor cursor = db.query("tb_group_switch", null, "user_id=? and group_id=?", new String[] { userId, groupId }, null, null, null);

            if (cursor.getCount() > 0) {
                db.update("tb_group_switch", values, whereClause, whereArgs);
            }
            cursor.close();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        db.close();
    }

    /**
     * Sets the three current_* location columns of the profile row; with no row for userId nothing
     * changes, and no check is made on the id before the update.
     */
    public final void updateUserLocation(String userId, String country, String province, String city) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("current_country", country);
        values.put("current_province", province);
        values.put("current_city", city);
        db.update("table_user_info", values, "user_id=?", new String[] { userId });
        db.close();
    }

    /**
     * Same update as updateGroupForbid, with the four flags passed as separate strings in the
     * order activity comment, dynamic comment, dynamic post, user card; a missing row is not
     * created.
     */
    public final void updateGroupForbidSettings(String userId, String groupId, String activity, String comment, String dynamicPost,
            String userCard) {
        SQLiteDatabase db = this.helper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("forbidden_activity_comment", activity);
        values.put("forbidden_dynamic_comment", comment);
        values.put("forbidden_dynamic_post", dynamicPost);
        values.put("forbidden_user_card", userCard);
        db.update("tb_group_switch", values, "user_id=? and group_id=?", new String[] { userId, groupId });
        db.close();
    }

    /**
     * Deletes the user's own occupations, then inserts the list, taking belong_user_id and user_id
     * for each row from the item's getUserId.
     */
    public final void replaceOccupations(String userId, ArrayList<OccupationInfo> occupList) {
        SQLiteDatabase db = this.helper.getWritableDatabase();

        db.delete("table_occupation_info", "belong_user_id=? and user_id=?", new String[] { userId, userId });

        // An empty list leaves the user with no own occupations, since the delete above has
        // already run.
        for (int i = 0; i < occupList.size(); i++) {
            OccupationInfo occupationInfo = occupList.get(i);
            ContentValues values = new ContentValues();
            // The ids come from the items, not from userId, so an item that carries another user's
            // id is stored under that id while the delete only cleared rows for userId.
            values.put("belong_user_id", occupationInfo.getUserId());
            values.put("user_id", occupationInfo.getUserId());
            values.put("occup_id", occupationInfo.getOccupId());
            values.put("occup_industry", occupationInfo.getIndustry());
            values.put("occup_company", occupationInfo.getCompany());
            values.put("occup_position", occupationInfo.getPosition());
            values.put("occup_pservice", occupationInfo.getOccupPservice());
            values.put("occup_workstart", occupationInfo.getWorkStart());
            values.put("occup_workend", occupationInfo.getWorkEnd());

            db.insert("table_occupation_info", null, values);
        }

        db.close();
    }

    /**
     * Takes positional arguments: arg[0] is the user id and arg[1] to arg[10] are the flags for
     * mobile, contact_email, contact_weixin, contact_sinaweibo, occupation, education, group,
     * activity, source and dynamic, in that order.
     */
    public final void updateVisibility(String... arg) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Fewer than eleven arguments throw ArrayIndexOutOfBoundsException while the values are
        // built, before the update runs; here the occupation flag comes before the education flag,
        // the reverse of their order in saveUserInfo.
        values.put("mobile_visible", arg[1]);
        values.put("contact_email_visible", arg[2]);
        values.put("contact_weixin_visible", arg[3]);
        values.put("contact_sinaweibo_visible", arg[4]);
        values.put("occup_visible", arg[5]);
        values.put("edu_visible", arg[6]);
        values.put("group_visible", arg[7]);
        values.put("activity_visible", arg[8]);
        values.put("source_visible", arg[9]);
        values.put("dynamic_visible", arg[10]);
        db.update("table_user_info", values, "user_id=?", new String[] { arg[0] });
        db.close();
    }

    /**
     * Reads table_user_login by column name. Returns an empty UserInfo when there is no row, and
     * the first row otherwise.
     */
    public final UserInfo getLoginInfo() {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        UserInfo userLoginInfo = new UserInfo();
        Cursor c = db.query("table_user_login", null, null, null, null, null, null);
        if (c.moveToFirst()) {
            String userid = c.getString(c.getColumnIndex("user_id"));
            String account = c.getString(c.getColumnIndex("account"));
            String encryptPassword = c.getString(c.getColumnIndex("encrypt_pwd"));
            String sessionID = c.getString(c.getColumnIndex("session_id"));
            String token = c.getString(c.getColumnIndex("android_token"));
            userLoginInfo.setUserId(userid);
            userLoginInfo.setAccount(account);
            userLoginInfo.setEncryptPwd(encryptPassword);
            userLoginInfo.setSessionId(sessionID);
            userLoginInfo.setAndroidToken(token);
            // country_code is set as the region code here, while getLoginAccount puts the same
            // column into the session id.
            userLoginInfo.setRegionCode(c.getString(c.getColumnIndex("country_code")));
            userLoginInfo.setAppFlag(c.getString(c.getColumnIndex("app_flag")));
        }
        c.close();
        db.close();
        return userLoginInfo;
    }

    /**
     * Reads profile, contact and education fields of one user into an Account; the visibility
     * flags and qr_url are not read here (getUserVisibility and getNameAndQrUrl cover them), and
     * with no matching row an empty Account is returned.
     */
    public final Account getUserInfo(String userId) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        Account user = new Account();
        Cursor c = db.query("table_user_info", null, "user_id=?", new String[] { userId }, null, null, null);
        if (c.moveToFirst()) {
            // avatar and wx_avatar are copied exactly as stored; the fallback from one to the
            // other is done only in getUserDisplay.
            String photo = c.getString(c.getColumnIndex("avatar"));
            String photoNet = c.getString(c.getColumnIndex("wx_avatar"));
            String name = c.getString(c.getColumnIndex("name"));
            String country = c.getString(c.getColumnIndex("current_country"));
            String province = c.getString(c.getColumnIndex("current_province"));
            String city = c.getString(c.getColumnIndex("current_city"));
            String sign = c.getString(c.getColumnIndex("summary"));
            String sex = c.getString(c.getColumnIndex("sex"));
            String birth = c.getString(c.getColumnIndex("birth"));
            String hobby = c.getString(c.getColumnIndex("interest"));
            String personalSign = c.getString(c.getColumnIndex("summary"));
            user.setAvatar(photo);
            user.setWxAvatar(photoNet);
            user.setName(name);
            user.setCurrentCountry(country);
            user.setCurrentProvince(province);
            user.setCurrentCity(city);
            user.setSummary(sign);
            user.setSex(sex);
            user.setBirth(birth);
            user.setInterest(hobby);
            user.setSummary(personalSign);

            String phone = c.getString(c.getColumnIndex("mobile"));
            String email = c.getString(c.getColumnIndex("contact_email"));
            String micro = c.getString(c.getColumnIndex("contact_weixin"));
            String weibo = c.getString(c.getColumnIndex("contact_sinaweibo"));
            String school = c.getString(c.getColumnIndex("edu_school"));
            String major = c.getString(c.getColumnIndex("edu_department"));
            String cls = c.getString(c.getColumnIndex("edu_class"));
            String range1 = c.getString(c.getColumnIndex("edu_start"));
            String range2 = c.getString(c.getColumnIndex("edu_end"));
            String eduBg = c.getString(c.getColumnIndex("edu_background"));
            user.setMobile(phone);
            user.setContactEmail(email);
            user.setContactWeixin(micro);
            user.setContactSinaweibo(weibo);
            user.setEduSchool(school);
            user.setEduDepartment(major);
            user.setEduClass(cls);
            user.setEduStart(range1);
            user.setEduEnd(range2);
            user.setEduBackground(eduBg);
        }
        c.close();
        return user;
    }

    /**
     * Updates company and position in tb_daka_create rows matching both the user and the
     * occupation's id; unlike updateDakaOccupation it never inserts, so with no such row nothing
     * changes.
     */
    public final void updateDakaOccupationBrief(String belongUserId, OccupationInfo occ) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        String whereClause = "user_id=? and occup_id=?";
        String[] whereArgs = { belongUserId, occ.getOccupId() };
        ContentValues values = new ContentValues();
        values.put("occup_company", occ.getCompany());
        values.put("occup_position", occ.getPosition());
        db.update("tb_daka_create", values, whereClause, whereArgs);
        db.close();
    }

    public final void updateSessionId(String userId, String sessionId) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        // Writes the table_user_login row, as updateSessionToken does. A null, empty or "null"
        // userId writes nothing.
        if (userId == null || userId.equals("") || userId.equals("null")) {
            db.close();
            return;
        }
        // Only session_id is written; the other login columns keep their values.
        ContentValues values = new ContentValues();
        values.put("session_id", sessionId);
        db.update("table_user_login", values, "user_id=?", new String[] { userId });
        db.close();
    }

    /**
     * Upserts the draft photo and photo_type for the user, creating a row with just these fields
     * plus user_id when the user has no draft yet.
     */
    public final void updateDakaPhoto(String userId, String photo, String photoType) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        String whereClause = "user_id=?";
        String[] whereArgs = { userId };
        ContentValues values = new ContentValues();
        values.put("photo", photo);
        values.put("photo_type", photoType);
        Cursor cursor = db.query("tb_daka_create", null, "user_id=?", new String[] { userId }, null, null, null);
        if (cursor.moveToFirst()) {
            db.update("tb_daka_create", values, whereClause, whereArgs);
        } else {
            values.put("user_id", userId);
            db.insert("tb_daka_create", null, values);
        }
        cursor.close();
        db.close();
    }

    /**
     * Upserts country, province and city of the draft; getDaka copies the profile location in only
     * while all three are empty, so writing them here stops that fill.
     */
    public final void updateDakaLocation(String userId, String country, String province, String city) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        String whereClause = "user_id=?";
        String[] whereArgs = { userId };
        ContentValues values = new ContentValues();
        values.put("country", country);
        values.put("province", province);
        values.put("city", city);
        Cursor cursor = db.query("tb_daka_create", null, "user_id=?", new String[] { userId }, null, null, null);
        if (cursor.moveToFirst()) {
            db.update("tb_daka_create", values, whereClause, whereArgs);
        } else {
            values.put("user_id", userId);
            db.insert("tb_daka_create", null, values);
        }
        cursor.close();
        db.close();
    }

    /**
     * Replaces a user's whole group list: rows with that user_id are deleted and one row is
     * inserted per list item, so an empty list clears the user's groups.
     */
    public final void saveGroups(String userId, ArrayList<GroupInfo> groupsList) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        db.delete("table_group_info", "user_id=?", new String[] { userId });

        for (int i = 0; i < groupsList.size(); i++) {
            GroupInfo groupItem = groupsList.get(i);
            ContentValues values = new ContentValues();
            // Unlike saveGroup, each row is tagged with the owner's user_id, which is what
            // getJoinedGroups, getFollowedGroups and the delete above select on.
            values.put("user_id", userId);
            values.put("group_id", groupItem.getGroupId());
            values.put("group_logo", groupItem.getGroupLogo());
            values.put("group_name", groupItem.getGroupName());
            values.put("group_summary", groupItem.getGroupSummary());
            values.put("grouptype", groupItem.getGroupType());
            values.put("group_members", groupItem.getGroupMembers());

            values.put("province", groupItem.getGroupProvince());
            values.put("city", groupItem.getGroupCity());
            values.put("group_office_address", groupItem.getGroupAddress());
            values.put("group_contact_phone", groupItem.getGroupPhone());
            values.put("group_email_address", groupItem.getGroupEmail());
            values.put("group_weichat_common_account", groupItem.getGroupWeixin());
            values.put("group_official_weibo", groupItem.getGroupSinaweibo());
            values.put("group_official_website", groupItem.getGroupWebsite());
            values.put("attented", groupItem.getFollowState());
            values.put("joined", groupItem.getJoinState());

            db.insert("table_group_info", null, values);
        }

        db.close();
    }

    /**
     * arg[0] is the user id and arg[1] the avatar value; an id that is null, empty or the text
     * "null" only closes the database, and a call without arg[1] throws
     * ArrayIndexOutOfBoundsException.
     */
    public final void updateAvatar(String... arg) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        if (arg[0] == null || arg[0].equals("") || arg[0].equals("null")) {
            db.close();
        } else {
            ContentValues values = new ContentValues();
            values.put("avatar", arg[1]);
            db.update("table_user_info", values, "user_id=?", new String[] { arg[0] });
            db.close();
        }
    }

    /**
     * Returns city_name from every row of table_group_city_info in the order the query yields
     * them; an empty table gives an empty list.
     */
    public final ArrayList<String> getGroupCityNames() {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        ArrayList<String> groupCityList = new ArrayList<String>();
        Cursor cursor = db.query("table_group_city_info", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("city_name"));
            groupCityList.add(name);
        }
        cursor.close();
        db.close();
        return groupCityList;
    }

    /**
     * Returns {name, qr_url} for one user: {"", ""} for a null, empty or "null" id, and {null,
     * null} when no row matches, because a new String array starts out holding nulls.
     */
    public final String[] getNameAndQrUrl(String userId) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        String[] arg = new String[2];
        if (userId == null || userId.equals("") || userId.equals("null")) {
            db.close();
            arg[0] = "";
            arg[1] = "";
            return arg;
        }
        Cursor cursor = db.query("table_user_info", new String[] { "name", "qr_url" }, "user_id=?", new String[] { userId }, null, null, null);
        if (cursor.moveToFirst()) {
            arg[0] = cursor.getString(cursor.getColumnIndex("name"));
            arg[1] = cursor.getString(cursor.getColumnIndex("qr_url"));
        }
        cursor.close();
        db.close();
        return arg;
    }

    /**
     * Replaces the user's table_setting row with one holding receive_notice; an unusable id writes
     * nothing, and getReceiveNotice reads the value back, treating anything but "Y" as "N".
     */
    public final void saveReceiveNotice(String userId, String receiveNotice) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        if (userId == null || userId.equals("") || userId.equals("null")) {
            db.close();
            return;
        }
        db.delete("table_setting", "user_id=?", new String[] { userId });
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("receive_notice", receiveNotice);
        db.insert("table_setting", null, values);
        db.close();
    }

    /**
     * Finds one occupation by owner, user and occupation id; the result carries the user id and
     * the six occupation fields, and is an empty OccupationInfo when no row matches.
     */
    public final OccupationInfo getOccupation(String belongUserId, String userId, String occupId) {
        OccupationInfo occupationInfo = new OccupationInfo();
        SQLiteDatabase db = this.helper.getWritableDatabase();
        Cursor cursor = db.query("table_occupation_info", null, "belong_user_id=? and user_id=? and occup_id=?", new String[] { belongUserId,
                userId, occupId }, null, null, null);
        if (cursor.moveToFirst()) {
            String billUserId = cursor.getString(cursor.getColumnIndex("belong_user_id"));
            String userid = cursor.getString(cursor.getColumnIndex("user_id"));
            String occup_id = cursor.getString(cursor.getColumnIndex("occup_id"));
            String occup_industry = cursor.getString(cursor.getColumnIndex("occup_industry"));
            String occup_company = cursor.getString(cursor.getColumnIndex("occup_company"));
            String occup_position = cursor.getString(cursor.getColumnIndex("occup_position"));
            String occup_pservice = cursor.getString(cursor.getColumnIndex("occup_pservice"));
            String occup_workstart = cursor.getString(cursor.getColumnIndex("occup_workstart"));
            String occup_workend = cursor.getString(cursor.getColumnIndex("occup_workend"));
            occupationInfo.setUserId(userid);
            occupationInfo.setOccupId(occup_id);
            occupationInfo.setIndustry(occup_industry);
            occupationInfo.setCompany(occup_company);
            occupationInfo.setPosition(occup_position);
            occupationInfo.setOccupPservice(occup_pservice);
            occupationInfo.setWorkStart(occup_workstart);
            occupationInfo.setWorkEnd(occup_workend);
        }
        cursor.close();
        db.close();
        return occupationInfo;
    }

    /**
     * Writes the same three location columns as updateUserLocation with the same where clause,
     * again without checking the id.
     */
    public final void updateCurrentLocation(String userId, String country, String province, String city) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        String whereClause = "user_id=?";
        String[] whereArgs = { userId };
        ContentValues values = new ContentValues();
        values.put("current_country", country);
        values.put("current_province", province);
        values.put("current_city", city);
        db.update("table_user_info", values, whereClause, whereArgs);
        db.close();
    }

    /**
     * Replaces the user's tb_group_switch rows from a list of PagedResult items used as carriers;
     * an empty list clears them.
     */
    public final void saveGroupSwitches(String userId, ArrayList<PagedResult> groupSwitchList) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        db.delete("tb_group_switch", "user_id=?", new String[] { userId });
        for (int i = 0; i < groupSwitchList.size(); i++) {
            PagedResult groupSwitch = groupSwitchList.get(i);
            ContentValues values = new ContentValues();
            values.put("user_id", userId);
            // Pairing: name is group_id, code is group_name, message is group_logo, token is
            // switched, nextToken and prevToken are the activity and dynamic comment flags, cursor
            // the dynamic post flag and sessionId the user card flag; getGroupSwitches and
            // getGroupSwitchState build PagedResult with the same pairing.
            values.put("group_id", groupSwitch.getName());
            values.put("group_name", groupSwitch.getCode());
            values.put("group_logo", groupSwitch.getMessage());
            values.put("switched", groupSwitch.getToken());
            values.put("forbidden_activity_comment", groupSwitch.getNextToken());
            values.put("forbidden_dynamic_comment", groupSwitch.getPrevToken());
            values.put("forbidden_dynamic_post", groupSwitch.getCursor());
            values.put("forbidden_user_card", groupSwitch.getSessionId());
            db.insert("tb_group_switch", null, values);
        }
        db.close();
    }

    /**
     * arg[0] is the user id and arg[1] the new name; the guard on null, "" and "null" ids matches
     * updateAvatar, and a missing arg[1] throws.
     */
    public final void updateName(String... arg) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        if (arg[0] == null || arg[0].equals("") || arg[0].equals("null")) {
            db.close();
        } else {
            ContentValues values = new ContentValues();
            values.put("name", arg[1]);
            db.update("table_user_info", values, "user_id=?", new String[] { arg[0] });
            db.close();
        }
    }

    /**
     * Returns id and type_name from each row of table_group_type_info as GroupInfo2 objects; the
     * update_time column is read separately by getGroupTypeUpdateTime.
     */
    public final ArrayList<GroupInfo2> getGroupTypes() {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        ArrayList<GroupInfo2> groupTypes = new ArrayList<GroupInfo2>();
        Cursor cursor = db.query("table_group_type_info", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            GroupInfo2 groupType = new GroupInfo2();
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String type_name = cursor.getString(cursor.getColumnIndex("type_name"));
            groupType.setId(id);
            groupType.setName(type_name);
            groupTypes.add(groupType);
        }
        cursor.close();
        db.close();
        return groupTypes;
    }

    /**
     * Returns "" for a null, empty or "null" id or for a missing row; a row whose sex column is
     * NULL yields null.
     */
    public final String getSex(String userId) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        if (userId == null || userId.equals("") || userId.equals("null")) {
            db.close();
            return "";
        }
        Cursor cursor = db.query("table_user_info", new String[] { "sex" }, "user_id=?", new String[] { userId }, null, null, null);
        String sex = "";
        if (cursor.moveToFirst()) {
            sex = cursor.getString(cursor.getColumnIndex("sex"));
        }
        cursor.close();
        db.close();
        return sex;
    }

    /**
     * Uses the same own-row filter as getOccupations, narrowed to one occup_id. Returns an empty
     * OccupationInfo when nothing matches.
     */
    public final OccupationInfo getOccupationById(String userId, String occupId) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        OccupationInfo occuprationInfo = new OccupationInfo();
        Cursor cursor = db
                .query("table_occupation_info", null, "belong_user_id=? and user_id=? and occup_id=?", new String[] { userId, userId, occupId },
                        null, null, null);

        if (cursor.moveToFirst()) {
            String occup_id = cursor.getString(cursor.getColumnIndex("occup_id"));
            String occup_industry = cursor.getString(cursor.getColumnIndex("occup_industry"));
            String occup_company = cursor.getString(cursor.getColumnIndex("occup_company"));
            String occup_position = cursor.getString(cursor.getColumnIndex("occup_position"));
            String occup_pservice = cursor.getString(cursor.getColumnIndex("occup_pservice"));
            String occup_workstart = cursor.getString(cursor.getColumnIndex("occup_workstart"));
            String occup_workend = cursor.getString(cursor.getColumnIndex("occup_workend"));
            occuprationInfo.setOccupId(occup_id);
            occuprationInfo.setIndustry(occup_industry);
            occuprationInfo.setCompany(occup_company);
            occuprationInfo.setPosition(occup_position);
            occuprationInfo.setOccupPservice(occup_pservice);
            occuprationInfo.setWorkStart(occup_workstart);
            occuprationInfo.setWorkEnd(occup_workend);
        }
        cursor.close();
        db.close();
        return occuprationInfo;
    }

    /**
     * Moves the switched mark: the old group is set to "N" before the new one is set to "Y", so
     * passing the same id for both leaves it at "Y"; if the new group has no row, the user ends up
     * with no switched row.
     */
    public final void switchDefaultGroup(String userId, String newSwitchGroupId, String oldSwitchGroup) {
        SQLiteDatabase db = this.helper.getReadableDatabase();
        String whereClause1 = "user_id=? and group_id=?";
        String[] whereArgs1 = { userId, oldSwitchGroup };
        ContentValues values1 = new ContentValues();
        values1.put("switched", "N");
        db.update("tb_group_switch", values1, whereClause1, whereArgs1);

        String whereClause2 = "user_id=? and group_id=?";
        String[] whereArgs2 = { userId, newSwitchGroupId };
        ContentValues values2 = new ContentValues();
        values2.put("switched", "Y");
        db.update("tb_group_switch", values2, whereClause2, whereArgs2);

        db.close();
    }

    /**
     * arg[0] is the user id and arg[1] the birth value written to the birth column; unusable ids
     * write nothing.
     */
    public final void updateBirth(String... arg) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        if (arg[0] == null || arg[0].equals("") || arg[0].equals("null")) {
            db.close();
        } else {
            ContentValues values = new ContentValues();
            values.put("birth", arg[1]);
            db.update("table_user_info", values, "user_id=?", new String[] { arg[0] });
            db.close();
        }
    }

    /**
     * Reads update_time from the first row only; saveGroupTypes stamps one time on the rows at its
     * end, so one row is enough. An empty table, or a null, empty or "null" time, yields "0".
     */
    public final String getGroupTypeUpdateTime() {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        String updateTime = "";
        Cursor cursor = db.query("table_group_type_info", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            updateTime = cursor.getString(cursor.getColumnIndex("update_time"));
        }
        cursor.close();
        db.close();
        if (updateTime == null || updateTime.equals("") || updateTime.equals("null")) {
            return "0";
        }
        return updateTime;
    }

    /**
     * Fills an Account with the ten visibility flags of one user; the other Account fields stay
     * unset, and an unusable id or a missing row gives an empty Account.
     */
    public final Account getUserVisibility(String userId) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        if (userId == null || userId.equals("") || userId.equals("null")) {
            db.close();
            Account user = new Account();
            return user;
        }

        Account user = new Account();
        Cursor c = db.query("table_user_info", null, "user_id=?", new String[] { userId }, null, null, null);
        if (c.moveToFirst()) {
            String mobile_visible = c.getString(c.getColumnIndex("mobile_visible"));
            String contact_email_visible = c.getString(c.getColumnIndex("contact_email_visible"));
            String contact_weixin_visible = c.getString(c.getColumnIndex("contact_weixin_visible"));
            String contact_sinaweibo_visible = c.getString(c.getColumnIndex("contact_sinaweibo_visible"));

            String occup_visible = c.getString(c.getColumnIndex("occup_visible"));
            String edu_visible = c.getString(c.getColumnIndex("edu_visible"));
            String group_visible = c.getString(c.getColumnIndex("group_visible"));
            String activity_visible = c.getString(c.getColumnIndex("activity_visible"));
            String source_visible = c.getString(c.getColumnIndex("source_visible"));
            String dynamic_visible = c.getString(c.getColumnIndex("dynamic_visible"));

            user.setMobileVisible(mobile_visible);
            user.setContactEmailVisible(contact_email_visible);
            user.setContactWeixinVisible(contact_weixin_visible);
            user.setContactSinaweiboVisible(contact_sinaweibo_visible);
            user.setOccupVisible(occup_visible);
            user.setEduVisible(edu_visible);
            user.setGroupVisible(group_visible);
            user.setActivityVisible(activity_visible);
            user.setSourceVisible(source_visible);
            user.setDynamicVisible(dynamic_visible);
        }
        c.close();
        db.close();
        return user;
    }

    /**
     * Removes one of the user's own occupations, matched on owner, user and occup_id; an unusable
     * user id deletes nothing.
     */
    public final void deleteOccupation(String userId, String occupId) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        if (userId == null || userId.equals("") || userId.equals("null")) {
            db.close();
        } else {
            db.delete("table_occupation_info", "belong_user_id=? and user_id=? and occup_id=?", new String[] { userId, userId, occupId });
            db.close();
        }
    }

    /**
     * arg[0] is the user id and arg[1] the value for the sex column, with the same guard as the
     * other positional updaters.
     */
    public final void updateSex(String... arg) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        if (arg[0] == null || arg[0].equals("") || arg[0].equals("null")) {
            db.close();
        } else {
            ContentValues values = new ContentValues();
            values.put("sex", arg[1]);
            db.update("table_user_info", values, "user_id=?", new String[] { arg[0] });
            db.close();
        }
    }

    /**
     * Starts from "Y", so a user with no setting row gets "Y"; a stored value other than exactly
     * "Y" comes back as "N", for example "y" or NULL both give "N".
     */
    public final String getReceiveNotice(String userId) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        String receiveNotice = "Y";
        Cursor cursor = db.query("table_setting", null, "user_id=?", new String[] { userId }, null, null, null);
        if (cursor.moveToFirst()) {
            receiveNotice = cursor.getString(cursor.getColumnIndex("receive_notice"));
        }
        cursor.close();
        db.close();
        if (receiveNotice == null || receiveNotice.equals("") || !receiveNotice.equals("Y")) {
            return "N";
        }
        return receiveNotice;
    }

    /**
     * Inserts one occupation from JSON with the user as both owner and subject; there is no delete
     * or lookup first, so calling it twice for the same occup_id adds a second row unless the
     * schema refuses it.
     */
    public final void saveOccupationJson(String userId, String occupationJson) throws JSONException {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        JSONObject occupationJsonObject = new JSONObject(occupationJson);
        ContentValues values = new ContentValues();
        values.put("belong_user_id", userId);
        values.put("user_id", userId);
        values.put("occup_id", occupationJsonObject.getString("occup_id"));
        values.put("occup_company", occupationJsonObject.getString("occup_company"));
        values.put("occup_position", occupationJsonObject.getString("occup_position"));
        values.put("occup_industry", occupationJsonObject.getString("occup_industry"));
        values.put("occup_pservice", occupationJsonObject.getString("occup_pservice"));
        values.put("occup_workstart", occupationJsonObject.getString("occup_workstart"));
        values.put("occup_workend", occupationJsonObject.getString("occup_workend"));
        db.insert("table_occupation_info", null, values);
        db.close();
    }

    /**
     * arg[1] is written to current_province and arg[2] to current_city; current_country is left
     * unchanged, unlike updateUserLocation, and three arguments are needed.
     */
    public final void updateProvinceCity(String... arg) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        if (arg[0] == null || arg[0].equals("") || arg[0].equals("null")) {
            db.close();
        } else {
            ContentValues values = new ContentValues();
            values.put("current_province", arg[1]);
            values.put("current_city", arg[2]);
            db.update("table_user_info", values, "user_id=?", new String[] { arg[0] });
            db.close();
        }
    }

    /**
     * True when table_user_login holds at least one row, as saveLoginAccount leaves it;
     * clearLoginInfo and clearLoginUsers make it false again.
     */
    public final boolean hasLoginUser() {
        SQLiteDatabase database = this.helper.getReadableDatabase();
        boolean value = false;
        Cursor cursor = database.query("table_user_login", null, null, null, null, null, null);
        if (cursor.getCount() > 0) {
            value = true;
        }
        cursor.close();
        database.close();
        return value;
    }

    /**
     * Reverses the column pairing used by saveLoginAccount, so a stored SessionInfo comes back
     * with its fields in the same places; with no row the SessionInfo is returned empty.
     */
    public final SessionInfo getLoginAccount() {
        SessionInfo info = new SessionInfo();
        SQLiteDatabase database = this.helper.getReadableDatabase();
        Cursor cursor = database.query("table_user_login", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            String userId = cursor.getString(cursor.getColumnIndex("user_id"));
            String cantryCode = cursor.getString(cursor.getColumnIndex("country_code"));
            String account = cursor.getString(cursor.getColumnIndex("account"));
            String password = cursor.getString(cursor.getColumnIndex("encrypt_pwd"));
            String clientVersion = cursor.getString(cursor.getColumnIndex("session_id"));
            String token = cursor.getString(cursor.getColumnIndex("android_token"));
            String appFlag = cursor.getString(cursor.getColumnIndex("app_flag"));
            info.setUserId(userId);
            info.setSessionId(cantryCode);
            info.setToken(account);
            info.setDeviceId(password);
            info.setClientVersion(clientVersion);
            info.setAppKey(token);
            info.setTimestamp(appFlag);
        }
        cursor.close();
        database.close();
        return info;
    }

    /**
     * Lists the user's own occupations, where owner and subject are the same id, sorted by
     * occup_id ascending under the column's stored type; an unusable id returns an empty list
     * without querying.
     */
    public final ArrayList<OccupationInfo> getOccupations(String userId) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        ArrayList<OccupationInfo> occupations = new ArrayList<OccupationInfo>();
        if (userId == null || userId.equals("") || userId.equals("null")) {
            db.close();
            return occupations;
        }

        Cursor cursor = db.query("table_occupation_info", null, "belong_user_id=? and user_id=?", new String[] { userId, userId }, null, null,
                "occup_id asc");
        while (cursor.moveToNext()) {
            OccupationInfo occupation = new OccupationInfo();
            String occup_id = cursor.getString(cursor.getColumnIndex("occup_id"));
            String occup_industry = cursor.getString(cursor.getColumnIndex("occup_industry"));
            String occup_company = cursor.getString(cursor.getColumnIndex("occup_company"));
            String occup_position = cursor.getString(cursor.getColumnIndex("occup_position"));
            String occup_pservice = cursor.getString(cursor.getColumnIndex("occup_pservice"));
            String occup_workstart = cursor.getString(cursor.getColumnIndex("occup_workstart"));
            String occup_workend = cursor.getString(cursor.getColumnIndex("occup_workend"));
            occupation.setOccupId(occup_id);
            occupation.setIndustry(occup_industry);
            occupation.setCompany(occup_company);
            occupation.setPosition(occup_position);
            occupation.setOccupPservice(occup_pservice);
            occupation.setWorkStart(occup_workstart);
            occupation.setWorkEnd(occup_workend);
            occupations.add(occupation);
        }
        cursor.close();
        db.close();
        return occupations;
    }

    /**
     * Replaces the customer-service entry for one pair of owner and service user from JSON; the
     * service user id comes from the JSON "user_id" key, and a missing key throws after the delete
     * has run.
     */
    public final void saveCustomerService(String userId, String json) throws JSONException {
        SQLiteDatabase database = this.helper.getWritableDatabase();
        JSONObject customerServiceJson = new JSONObject(json);
        String serviceUserId = customerServiceJson.getString("user_id");
        database.delete("table_cs_info", "belong_user_id=? and user_id=?", new String[] { userId, serviceUserId });

        ContentValues values = new ContentValues();
        values.put("belong_user_id", userId);
        values.put("user_id", customerServiceJson.getString("user_id"));
        values.put("name", customerServiceJson.getString("name"));
        values.put("avatar", customerServiceJson.getString("avatar"));
        values.put("summary", customerServiceJson.getString("summary"));
        values.put("current_province", customerServiceJson.getString("current_province"));
        values.put("address_province", customerServiceJson.getString("address_province"));
        values.put("address_city", customerServiceJson.getString("address_city"));
        values.put("address_details", customerServiceJson.getString("address_details"));
        values.put("contact_phone", customerServiceJson.getString("contact_phone"));
        values.put("contact_email", customerServiceJson.getString("contact_email"));
        values.put("contact_weixin", customerServiceJson.getString("contact_weixin"));
        values.put("contact_sinaweibo", customerServiceJson.getString("contact_sinaweibo"));
        values.put("occup_website", customerServiceJson.getString("occup_website"));
        database.insert("table_cs_info", null, values);
        database.close();
    }

    /**
     * arg[0] is the user id and arg[1] the value for contact_email; unusable ids only close the
     * database.
     */
    public final void updateEmail(String... arg) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        if (arg[0] == null || arg[0].equals("") || arg[0].equals("null")) {
            db.close();
        } else {
            ContentValues values = new ContentValues();
            values.put("contact_email", arg[1]);
            db.update("table_user_info", values, "user_id=?", new String[] { arg[0] });
            db.close();
        }
    }

    /**
     * Empties table_user_login; afterwards hasLoginUser returns false and getLoginAccount an empty
     * SessionInfo.
     */
    public final void clearLoginUsers() {
        SQLiteDatabase database = this.helper.getWritableDatabase();
        database.delete("table_user_login", null, null);
        database.close();
    }

    /**
     * Returns the user's groups whose joined column is "Y", with user id, group id, name and logo;
     * getJoinedGroupList runs the same query without the id guard and also fills the summary.
     */
    public final ArrayList<GroupInfo> getJoinedGroups(String userId) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        ArrayList<GroupInfo> groups = new ArrayList<GroupInfo>();
        if (userId == null || userId.equals("") || userId.equals("null")) {
            db.close();
            return groups;
        }

        Cursor c = db.query("table_group_info", null, "user_id=? and joined=?", new String[] { userId, "Y" }, null, null, null);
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

    /**
     * Saves a JSON array of contacts for one owner inside a transaction, so a JSONException
     * partway through leaves the table as it was before the call.
     */
    public final void saveContacts(String userId, String json) throws JSONException {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        db.beginTransaction();
        try {
        JSONArray array = new JSONArray(json);

        for (int i = 0; i < array.length(); i++) {
            String otherId = array.getJSONObject(i).getString("other_id");
            // Each contact replaces the owner's earlier row for the same other_id, so contacts
            // missing from this array are kept rather than removed.
            db.delete("table_contact_info", "belong_user_id=? and user_id=?", new String[] { userId, otherId });

            ContentValues values = new ContentValues();
            values.put("belong_user_id", userId);
            values.put("user_id", array.getJSONObject(i).getString("other_id"));
            values.put("name", array.getJSONObject(i).getString("name"));
            values.put("avatar", array.getJSONObject(i).getString("avatar"));
            values.put("wx_avatar", array.getJSONObject(i).getString("wx_avatar"));
            values.put("company", array.getJSONObject(i).getString("occup_company"));
            values.put("update_time", array.getJSONObject(i).getString("update_time"));
            String contactName = array.getJSONObject(i).getString("name");
            // spell_all is ImageUtils.toPinyinInitials applied to the contact name, and
            // spell_first is ImageUtils.firstLetterUpper applied to that result.
            String spellAll = ImageUtils.toPinyinInitials(contactName);
            String spellFirst = ImageUtils.firstLetterUpper(spellAll);
            values.put("spell_all", spellAll);
            values.put("spell_first", spellFirst);
            db.insert("table_contact_info", null, values);
        }

        db.setTransactionSuccessful();
        } finally {
        // Commits when setTransactionSuccessful was reached; after an exception it rolls back.
        db.endTransaction();
        db.close();
        }
    }

    /**
     * arg[0] is the user id and arg[1] the value for contact_weixin, guarded the same way as the
     * other positional updaters.
     */
    public final void updateWeixin(String... arg) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        if (arg[0] == null || arg[0].equals("") || arg[0].equals("null")) {
            db.close();
        } else {
            ContentValues values = new ContentValues();
            values.put("contact_weixin", arg[1]);
            db.update("table_user_info", values, "user_id=?", new String[] { arg[0] });
            db.close();
        }
    }

    /**
     * Returns the first customer-service row stored for the owner, or null when there is none, so
     * callers must test for null, unlike the readers here that return empty objects.
     */
    public final ContactInfo getCustomerService(String userId) {
        SQLiteDatabase database = this.helper.getWritableDatabase();
        ContactInfo service = null;
        Cursor cursor = database.query("table_cs_info", null, "belong_user_id=?", new String[] { userId }, null, null, null);
        if (cursor.moveToNext()) {
            service = new ContactInfo();

            String customerServiceUserId = cursor.getString(cursor.getColumnIndex("user_id"));
            service.setUserId(customerServiceUserId);

            String name = cursor.getString(cursor.getColumnIndex("name"));
            service.setName(name);

            String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
            service.setAvatar(avatar);

            String summary = cursor.getString(cursor.getColumnIndex("summary"));

            String currentProvince = cursor.getString(cursor.getColumnIndex("current_province"));
            String addressProvince = cursor.getString(cursor.getColumnIndex("address_province"));
            String addressCity = cursor.getString(cursor.getColumnIndex("address_city"));

            String addressDetails = cursor.getString(cursor.getColumnIndex("address_details"));
            service.setAddressDetails(addressDetails);

            String contactPhone = cursor.getString(cursor.getColumnIndex("contact_phone"));
            service.setContactPhone(contactPhone);

            String contactEmail = cursor.getString(cursor.getColumnIndex("contact_email"));
            service.setContactEmail(contactEmail);

            String contactWeixin = cursor.getString(cursor.getColumnIndex("contact_weixin"));
            service.setContactWeixin(contactWeixin);

            String contactSinaweibo = cursor.getString(cursor.getColumnIndex("contact_sinaweibo"));
            service.setContactSinaweibo(contactSinaweibo);

            String occupWebsite = cursor.getString(cursor.getColumnIndex("occup_website"));
            service.setOccupWebsite(occupWebsite);
        }
        cursor.close();
        database.close();
        return service;
    }

    /**
     * Removes the owner's contact row for otherId; an unusable owner id deletes nothing.
     */
    public final void deleteContact(String userId, String otherId) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        if (userId == null || userId.equals("") || userId.equals("null")) {
            db.close();
        } else {
            db.delete("table_contact_info", "belong_user_id=? and user_id=?", new String[] { userId, otherId });
            db.close();
        }
    }

    /**
     * arg[0] is the user id and arg[1] the value for contact_sinaweibo; unusable ids write
     * nothing.
     */
    public final void updateSinaWeibo(String... arg) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        if (arg[0] == null || arg[0].equals("") || arg[0].equals("null")) {
            db.close();
        } else {
            ContentValues values = new ContentValues();
            values.put("contact_sinaweibo", arg[1]);
            db.update("table_user_info", values, "user_id=?", new String[] { arg[0] });
            db.close();
        }
    }

    /**
     * Returns the newest update_time among the owner's contacts by sorting descending and taking
     * the first row; no contacts, an unusable id, or a null, empty or "null" value yields "0".
     */
    public final String getContactUpdateTime(String userId) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        if (userId == null || userId.equals("") || userId.equals("null")) {
            db.close();
            return "0";
        }

        String time = "";
        Cursor c = db.query("table_contact_info", null, "belong_user_id=?", new String[] { userId }, null, null, "update_time desc");
        if (c.getCount() > 0) {
            c.moveToFirst();
            time = c.getString(c.getColumnIndex("update_time"));
        }
        c.close();
        db.close();
        if (time == null || time.equals("") || time.equals("null")) {
            return "0";
        }
        return time;
    }

    /**
     * Like saveGroups but from JSON: the owner id is the "id" of the profile JSON, the owner's
     * groups are deleted, and one row is inserted per array entry.
     */
    public final void saveGroupsJson(String jsonData, String jsonGroup) throws JSONException {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        JSONObject object = new JSONObject(jsonData);
        String userid = object.getString("id");
        db.delete("table_group_info", "user_id=?", new String[] { userid });

        JSONArray array = new JSONArray(jsonGroup);
        for (int i = 0; i < array.length(); i++) {
            ContentValues values = new ContentValues();
            values.put("user_id", userid);
            values.put("group_id", array.getJSONObject(i).getString("group_id"));
            values.put("group_name", array.getJSONObject(i).getString("group_name"));
            values.put("group_logo", array.getJSONObject(i).getString("group_logo"));
            values.put("group_summary", array.getJSONObject(i).getString("group_summary"));
            // JSON keys differ from the columns: group_province goes to province, group_type_name
            // to grouptype, group_scale to group_members, follow_state to attented and join_state
            // to joined.
            values.put("province", array.getJSONObject(i).getString("group_province"));
            values.put("city", array.getJSONObject(i).getString("group_city"));
            values.put("grouptype", array.getJSONObject(i).getString("group_type_name"));
            values.put("group_members", array.getJSONObject(i).getString("group_scale"));
            values.put("group_office_address", array.getJSONObject(i).getString("group_address"));
            values.put("group_contact_phone", array.getJSONObject(i).getString("group_phone"));
            values.put("group_email_address", array.getJSONObject(i).getString("group_email"));
            values.put("group_weichat_common_account", array.getJSONObject(i).getString("group_weixin"));
            values.put("group_official_weibo", array.getJSONObject(i).getString("group_sinaweibo"));
            values.put("group_official_website", array.getJSONObject(i).getString("group_website"));
            values.put("attented", array.getJSONObject(i).getString("follow_state"));
            values.put("joined", array.getJSONObject(i).getString("join_state"));
            db.insert("table_group_info", null, values);
        }
        db.close();
    }

    /**
     * arg[0] is the user id and arg[1] the new summary; this one returns early instead of using an
     * else branch, with the same effect.
     */
    public final void updateSummary(String... arg) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        if (arg[0] == null || arg[0].equals("") || arg[0].equals("null")) {
            db.close();
            return;
        }
        ContentValues values = new ContentValues();
        values.put("summary", arg[1]);
        db.update("table_user_info", values, "user_id=?", new String[] { arg[0] });
        db.close();
    }

    /**
     * Deletes the group's rows for any user, since the filter is group_id alone.
     */
    public final void deleteGroup(String groupId) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        db.delete("table_group_info", "group_id=?", new String[] { groupId });
        db.close();
    }

    /**
     * Replaces only joined rows: rows with joined "Y" are deleted, followed-only rows stay, and
     * each array entry is inserted with whatever join_state it carries.
     */
    public final void replaceJoinedGroups(String userId, String groupsJson) throws JSONException {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        db.delete("table_group_info", "user_id=? and joined=?", new String[] { userId, "Y" });

        JSONArray array = new JSONArray(groupsJson);
        for (int i = 0; i < array.length(); i++) {
            ContentValues values = new ContentValues();
            values.put("user_id", userId);
            values.put("group_id", array.getJSONObject(i).getString("group_id"));
            values.put("group_name", array.getJSONObject(i).getString("group_name"));
            values.put("group_logo", array.getJSONObject(i).getString("group_logo"));
            values.put("group_summary", array.getJSONObject(i).getString("group_summary"));
            values.put("province", array.getJSONObject(i).getString("group_province"));
            values.put("city", array.getJSONObject(i).getString("group_city"));
            values.put("grouptype", array.getJSONObject(i).getString("group_type_name"));
            values.put("group_members", array.getJSONObject(i).getString("group_scale"));
            values.put("group_office_address", array.getJSONObject(i).getString("group_address"));
            values.put("group_contact_phone", array.getJSONObject(i).getString("group_phone"));
            values.put("group_email_address", array.getJSONObject(i).getString("group_email"));
            values.put("group_weichat_common_account", array.getJSONObject(i).getString("group_weixin"));
            values.put("group_official_weibo", array.getJSONObject(i).getString("group_sinaweibo"));
            values.put("group_official_website", array.getJSONObject(i).getString("group_website"));
            values.put("attented", array.getJSONObject(i).getString("follow_state"));
            values.put("joined", array.getJSONObject(i).getString("join_state"));

            db.insert("table_group_info", null, values);
        }

        db.close();
    }

    /**
     * arg[0] is the user id and arg[1] the value for the interest column, with the usual guard on
     * the id.
     */
    public final void updateInterest(String... arg) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        if (arg[0] == null || arg[0].equals("") || arg[0].equals("null")) {
            db.close();
        } else {
            ContentValues values = new ContentValues();
            values.put("interest", arg[1]);
            db.update("table_user_info", values, "user_id=?", new String[] { arg[0] });
            db.close();
        }
    }

    /**
     * Returns the first occupation row with this user_id whatever its belong_user_id, filling only
     * id, industry, company and position; an empty OccupationInfo when none.
     */
    public final OccupationInfo getOccupationForUser(String userId) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        OccupationInfo occupation = new OccupationInfo();
        Cursor c = db.query("table_occupation_info", null, "user_id=?", new String[] { userId }, null, null, null);
        if (c.moveToFirst()) {
            String occup_id = c.getString(c.getColumnIndex("occup_id"));
            String occup_industry = c.getString(c.getColumnIndex("occup_industry"));
            String occup_company = c.getString(c.getColumnIndex("occup_company"));
            String occup_position = c.getString(c.getColumnIndex("occup_position"));
            occupation.setOccupId(occup_id);
            occupation.setIndustry(occup_industry);
            occupation.setCompany(occup_company);
            occupation.setPosition(occup_position);
        }
        c.close();
        db.close();
        return occupation;
    }

    /**
     * Deletes the user's followed but not joined groups, then inserts array entries whose group is
     * not already stored, so joined rows are kept as they are.
     */
    public final void syncGroups(String userId, String groupsJson) throws JSONException {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        // In SQL, joined != "Y" is not true when joined is NULL, so followed rows with a NULL
        // joined are not deleted here.
        db.delete("table_group_info", "user_id=? and joined!=? and attented=?", new String[] { userId, "Y", "Y" });

        JSONArray array = new JSONArray(groupsJson);
        for (int i = 0; i < array.length(); i++) {
            ContentValues values = new ContentValues();
            values.put("user_id", userId);
            values.put("group_id", array.getJSONObject(i).getString("group_id"));
            values.put("group_name", array.getJSONObject(i).getString("group_name"));
            values.put("group_logo", array.getJSONObject(i).getString("group_logo"));
            values.put("group_summary", array.getJSONObject(i).getString("group_summary"));
            values.put("province", array.getJSONObject(i).getString("group_province"));
            values.put("city", array.getJSONObject(i).getString("group_city"));
            values.put("grouptype", array.getJSONObject(i).getString("group_type_name"));
            values.put("group_members", array.getJSONObject(i).getString("group_scale"));
            values.put("group_office_address", array.getJSONObject(i).getString("group_address"));
            values.put("group_contact_phone", array.getJSONObject(i).getString("group_phone"));
            values.put("group_email_address", array.getJSONObject(i).getString("group_email"));
            values.put("group_weichat_common_account", array.getJSONObject(i).getString("group_weixin"));
            values.put("group_official_weibo", array.getJSONObject(i).getString("group_sinaweibo"));
            values.put("group_official_website", array.getJSONObject(i).getString("group_website"));
            values.put("attented", array.getJSONObject(i).getString("follow_state"));
            values.put("joined", array.getJSONObject(i).getString("join_state"));
            Cursor c = db.query("table_group_info", null, "user_id=? and group_id=?", new String[] { userId,
                    array.getJSONObject(i).getString("group_id") }, null, null, null);
            // An entry whose group is still present, such as one the user has joined, is skipped
            // rather than updated, so its stored fields stay as they were.
            if (c.getCount() == 0) {
                db.insert("table_group_info", null, values);
            }
            c.close();
        }
        db.close();
    }

    /**
     * arg[0] is the user id and arg[1] the value for edu_school; unusable ids write nothing.
     */
    public final void updateSchool(String... arg) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        if (arg[0] == null || arg[0].equals("") || arg[0].equals("null")) {
            db.close();
        } else {
            ContentValues values = new ContentValues();
            values.put("edu_school", arg[1]);
            db.update("table_user_info", values, "user_id=?", new String[] { arg[0] });
            db.close();
        }
    }

    /**
     * Same joined-group query as getJoinedGroups, but without the id guard and with the summary
     * filled as well.
     */
    public final ArrayList<GroupInfo> getJoinedGroupList(String userId) {
        ArrayList<GroupInfo> groups = new ArrayList<GroupInfo>();
        SQLiteDatabase db = this.helper.getWritableDatabase();
        Cursor c = db.query("table_group_info", null, "user_id=? and joined=?", new String[] { userId, "Y" }, null, null, null);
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

    /**
     * Rebuilds table_group_city_info from a JSON array of objects with a city_name key and stamps
     * updateTime on the rows.
     */
    public final void saveGroupCities(String updateTime, String json) throws JSONException {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        db.delete("table_group_city_info", null, null);
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            String cityName = array.getJSONObject(i).getString("city_name");
            // After the delete above, the lookup can only find a city inserted earlier in this
            // loop, so a repeated name in the JSON updates that row instead of adding another;
            // ["A", "B", "A"] leaves two rows.
            Cursor c = db.query("table_group_city_info", null, "city_name=?", new String[] { cityName }, null, null, null);
            if (c.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("update_time", updateTime);
                db.update("table_group_city_info", values, "city_name=?", new String[] { cityName });
            } else {
                ContentValues values = new ContentValues();
                values.put("update_time", updateTime);
                values.put("city_name", cityName);
                db.insert("table_group_city_info", null, values);
            }
            c.close();
        }
        // The final update sets updateTime on every remaining row; with an empty array the table
        // stays empty and this changes nothing.
        ContentValues values = new ContentValues();
        values.put("update_time", updateTime);
        db.update("table_group_city_info", values, null, null);
        db.close();
    }

    /**
     * arg[0] is the user id and arg[1] the value for edu_department, guarded like the other
     * positional updaters.
     */
    public final void updateDepartment(String... arg) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        if (arg[0] == null || arg[0].equals("") || arg[0].equals("null")) {
            db.close();
        } else {
            ContentValues values = new ContentValues();
            values.put("edu_department", arg[1]);
            db.update("table_user_info", values, "user_id=?", new String[] { arg[0] });
            db.close();
        }
    }

    /**
     * Returns groups the user follows but has not joined; as in syncGroups, a NULL joined fails
     * joined != "Y", so such rows are left out.
     */
    public final ArrayList<GroupInfo> getFollowedGroups(String userId) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        ArrayList<GroupInfo> groupList = new ArrayList<GroupInfo>();
        if (userId == null || userId.equals("") || userId.equals("null")) {
            db.close();
            return groupList;
        }
        Cursor c = db.query("table_group_info", null, "user_id=? and attented=? and joined!=?", new String[] { userId, "Y", "Y" }, null, null,
                null);
        while (c.moveToNext()) {
            GroupInfo group = new GroupInfo();
            group.setUserId(c.getString(c.getColumnIndex("user_id")));
            group.setGroupId(c.getString(c.getColumnIndex("group_id")));
            group.setGroupName(c.getString(c.getColumnIndex("group_name")));
            group.setGroupLogo(c.getString(c.getColumnIndex("group_logo")));
            group.setGroupSummary(c.getString(c.getColumnIndex("group_summary")));
            groupList.add(group);
        }
        c.close();
        db.close();
        return groupList;
    }

    /**
     * Rebuilds table_group_type_info from a JSON array of objects with id and type_name keys; the
     * table is emptied first, and the final update stamps updateTime on the rows, which
     * getGroupTypeUpdateTime reads.
     */
    public final void saveGroupTypes(String updateTime, String json) throws JSONException {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        db.delete("table_group_type_info", null, null);
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            String id = array.getJSONObject(i).getString("id");
            String typeName = array.getJSONObject(i).getString("type_name");
            Cursor c = db.query("table_group_type_info", null, "type_name=?", new String[] { id }, null, null, null);
            // When the lookup finds a row, only update_time is set on rows with this id; otherwise
            // a row with id, type_name and update_time is inserted.
            if (c.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("update_time", updateTime);
                db.update("table_group_type_info", values, "id=?", new String[] { id });
            } else {
                ContentValues values = new ContentValues();
                values.put("update_time", updateTime);
                values.put("type_name", typeName);
                values.put("id", id);
                db.insert("table_group_type_info", null, values);
            }
            c.close();
        }
        // Every row ends with the same update_time, so reading any single row, as
        // getGroupTypeUpdateTime does, gives this call's time.
        ContentValues values = new ContentValues();
        values.put("update_time", updateTime);
        db.update("table_group_type_info", values, null, null);
        db.close();
    }

    /**
     * arg[1] is written to edu_start and arg[2] to edu_end, so three arguments are needed.
     */
    public final void updateEduDates(String... arg) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        if (arg[0] == null || arg[0].equals("") || arg[0].equals("null")) {
            db.close();
        } else {
            ContentValues values = new ContentValues();
            values.put("edu_start", arg[1]);
            values.put("edu_end", arg[2]);
            db.update("table_user_info", values, "user_id=?", new String[] { arg[0] });
            db.close();
        }
    }

    /**
     * Lists the user's switch rows whose forbidden_dynamic_post is "N", with the same PagedResult
     * pairing as saveGroupSwitches; the switched field is set to "N" in each result whatever the
     * stored value is.
     */
    public final ArrayList<PagedResult> getGroupSwitches(String userId) {
        ArrayList<PagedResult> list = new ArrayList<PagedResult>();
        SQLiteDatabase db = this.helper.getReadableDatabase();
        Cursor cursor = db.query("tb_group_switch", null, "user_id =?  and forbidden_dynamic_post =? ", new String[] { userId, "N" }, null,
                null, null);
        while (cursor.moveToNext()) {
            String switchGroupId = cursor.getString(cursor.getColumnIndex("group_id"));
            String switchGroupName = cursor.getString(cursor.getColumnIndex("group_name"));
            String switchGroupLogo = cursor.getString(cursor.getColumnIndex("group_logo"));
            String switched = "N";
            String forbidden_activity_comment = cursor.getString(cursor.getColumnIndex("forbidden_activity_comment"));
            String forbidden_dynamic_comment = cursor.getString(cursor.getColumnIndex("forbidden_dynamic_comment"));
            String forbidden_dynamic_post = cursor.getString(cursor.getColumnIndex("forbidden_dynamic_post"));
            String forbidden_user_card = cursor.getString(cursor.getColumnIndex("forbidden_user_card"));

            PagedResult info = new PagedResult();
            info.setName(switchGroupId);
            info.setCode(switchGroupName);
            info.setMessage(switchGroupLogo);
            info.setToken(switched);
            info.setNextToken(forbidden_activity_comment);
            info.setPrevToken(forbidden_dynamic_comment);
            info.setCursor(forbidden_dynamic_post);
            info.setSessionId(forbidden_user_card);
            list.add(info);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Replaces the user's switch rows with at most one row, marked switched "Y" and built from the
     * group JSON; without a group_id key the user ends with no switch rows.
     */
    public final void saveGroupSwitch(String userJson, String groupJson) throws JSONException {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        JSONObject userObject = new JSONObject(userJson);
        String userid = userObject.getString("id");
        db.delete("tb_group_switch", "user_id=?", new String[] { userid });

        JSONObject groupObject = new JSONObject(groupJson);
        // opt returns null only when the key is absent; a JSON null value passes this test and
        // getString then stores the text "null".
        if (groupObject.opt("group_id") != null) {
            String switchGroupId = groupObject.getString("group_id");
            String switchGroupName = groupObject.getString("group_name");
            String switchGroupLogo = groupObject.getString("group_logo");
            String forbidden_activity_comment = groupObject.getString("forbidden_activity_comment");
            String forbidden_dynamic_comment = groupObject.getString("forbidden_dynamic_comment");
            String forbidden_dynamic_post = groupObject.getString("forbidden_dynamic_post");
            String forbidden_user_card = groupObject.getString("forbidden_user_card");

            ContentValues values = new ContentValues();
            values.put("user_id", userid);
            values.put("group_id", switchGroupId);
            values.put("group_name", switchGroupName);
            values.put("group_logo", switchGroupLogo);
            values.put("switched", "Y");
            values.put("forbidden_activity_comment", forbidden_activity_comment);
            values.put("forbidden_dynamic_comment", forbidden_dynamic_comment);
            values.put("forbidden_dynamic_post", forbidden_dynamic_post);
            values.put("forbidden_user_card", forbidden_user_card);
            db.insert("tb_group_switch", null, values);
        }
        db.close();
    }

    public final void updateOccupationDetails(String... arg) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        if (arg[0] == null || arg[0].equals("") || arg[0].equals("null")) {
            db.close();
        } else {
            // arg[2] to arg[7] are company, position, industry, service, work start and work end,
            // so eight arguments are needed.
            ContentValues values = new ContentValues();
            values.put("occup_company", arg[2]);
            values.put("occup_position", arg[3]);
            values.put("occup_industry", arg[4]);
            values.put("occup_pservice", arg[5]);
            values.put("occup_workstart", arg[6]);
            values.put("occup_workend", arg[7]);
            // arg[0] is the user id, arg[1] the occupation id
            db.update("table_occupation_info", values, "belong_user_id=? and user_id=? and occup_id=?", new String[] { arg[0], arg[0], arg[1] });
            db.close();
        }
    }

    /**
     * Reads the four forbid flags for one user and group into a ForbiddenInfo; with no matching
     * row the ForbiddenInfo is returned empty.
     */
    public final ForbiddenInfo getGroupForbidSettings(String userId, String groupId) {
        ForbiddenInfo forbiddenInfo = new ForbiddenInfo();
        SQLiteDatabase db = this.helper.getReadableDatabase();
        Cursor cursor = db.query("tb_group_switch", null, "user_id=? and group_id =? ", new String[] { userId, groupId }, null, null, null);
        if (cursor.moveToFirst()) {
            String forbidden_activity_comment = cursor.getString(cursor.getColumnIndex("forbidden_activity_comment"));
            String forbidden_dynamic_comment = cursor.getString(cursor.getColumnIndex("forbidden_dynamic_comment"));
            String forbidden_dynamic_post = cursor.getString(cursor.getColumnIndex("forbidden_dynamic_post"));
            String forbidden_user_card = cursor.getString(cursor.getColumnIndex("forbidden_user_card"));
            forbiddenInfo.setForbiddenActivityComment(forbidden_activity_comment);
            forbiddenInfo.setForbiddenDynamicComment(forbidden_dynamic_comment);
            forbiddenInfo.setForbiddenDynamicPost(forbidden_dynamic_post);
            forbiddenInfo.setForbiddenUserCard(forbidden_user_card);
        }
        cursor.close();
        db.close();

        return forbiddenInfo;
    }

    /**
     * Returns two lists, group ids then group names, holding the id and name of the first switched
     * row, or both empty when the user has none.
     */
    public final Object[] getSwitchedGroup(String userId) {
        ArrayList<String> groupIdList = new ArrayList<String>();
        ArrayList<String> groupNames = new ArrayList<String>();
        Object[] groups = new Object[] { groupIdList, groupNames };

        SQLiteDatabase db = this.helper.getReadableDatabase();

        Cursor c = db.query("tb_group_switch", null, "user_id=? and switched=?", new String[] { userId, "Y" }, null, null, null);
        if (c.moveToFirst()) {
            String switchGroupId = c.getString(c.getColumnIndex("group_id"));
            String switchGroupName = c.getString(c.getColumnIndex("group_name"));

            groupIdList.add(switchGroupId);
            groupNames.add(switchGroupName);
        }
        c.close();
        db.close();

        return groups;
    }

    /**
     * Sets session_id like updateSessionId but without the id check; a null userId fails in the
     * where argument binding.
     */
    public final void updateSessionToken(String userId, String token) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        String whereClause = "user_id=?";
        String[] whereArgs = { userId };
        ContentValues values = new ContentValues();
        values.put("session_id", token);
        db.update("table_user_login", values, whereClause, whereArgs);
        db.close();
    }

    /**
     * Returns {photo, name, position, company} for one user from the profile row and the first of
     * the user's own occupations; with no profile row photo and name stay "", and with no
     * occupation position and company stay "".
     */
    public final String[] getUserDisplay(String userId) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        String photo = "";
        String name = "";
        String[] array = new String[4];

        Cursor c = db.query("table_user_info", null, "user_id=?", new String[] { userId }, null, null, null);
        if (c.moveToFirst()) {
            photo = c.getString(c.getColumnIndex("avatar"));
            String photoNet = c.getString(c.getColumnIndex("wx_avatar"));
            // An empty avatar or the default image path falls back to wx_avatar, and to null when
            // that is empty too; for avatar "" and a non-empty wx_avatar the photo returned is the
            // wx_avatar value.
            if (photo == null || photo.equals("") || photo.equals("/static/img/app/default_a.png")) {
                if (photoNet == null || photoNet.equals("")) {
                    photo = null;
                } else {
                    photo = photoNet;
                }
            }

            name = c.getString(c.getColumnIndex("name"));
        }
        c.close();

        String position = "";
        String company = "";

        // No order is given, so with several own occupations the row used is whichever SQLite
        // returns first.
        Cursor cursor = db.query("table_occupation_info", null, "belong_user_id=? and user_id=?", new String[] { userId, userId }, null, null,
                null);
        if (cursor.moveToFirst()) {
            position = cursor.getString(cursor.getColumnIndex("occup_position"));
            company = cursor.getString(cursor.getColumnIndex("occup_company"));
        }
        cursor.close();

        db.close();

        array[0] = photo;
        array[1] = name;
        array[2] = position;
        array[3] = company;

        return array;
    }

    /**
     * Reads the user's draft from tb_daka_create and, when it exists, completes it from the
     * profile row, writing a filled-in name and location back to the draft.
     */
    public final DakaInfo getDaka(String userId) {
        DakaInfo daka = new DakaInfo();
        boolean hasResult = false;
        SQLiteDatabase db = this.helper.getWritableDatabase();
        Cursor c = db.query("tb_daka_create", null, "user_id=?", new String[] { userId }, null, null, null);

        if (c.moveToFirst()) {
            hasResult = true;
            String id = c.getString(c.getColumnIndex("user_id"));
            String name = c.getString(c.getColumnIndex("name"));
            String country = c.getString(c.getColumnIndex("country"));
            String province = c.getString(c.getColumnIndex("province"));
            String city = c.getString(c.getColumnIndex("city"));
            String industry = c.getString(c.getColumnIndex("occup_id"));
            String company = c.getString(c.getColumnIndex("occup_company"));
            String position = c.getString(c.getColumnIndex("occup_position"));
            String photo = c.getString(c.getColumnIndex("photo"));
            String photoType = c.getString(c.getColumnIndex("photo_type"));
            String label = c.getString(c.getColumnIndex("label"));
            String resourceMy = c.getString(c.getColumnIndex("resource_my"));
            String connectionMy = c.getString(c.getColumnIndex("connections_my"));
            String connectionIWant = c.getString(c.getColumnIndex("connections_i_want"));
            String visibleRange = c.getString(c.getColumnIndex("visible_range"));

            daka.setUserId(id);
            daka.setName(name);
            daka.setCountry(country);
            daka.setProvince(province);
            daka.setCity(city);
            daka.setOccupCompany(company);
            daka.setOccupPosition(position);
            daka.setPhotoFileName(photo);
            daka.setPhotoType(photoType);
            daka.setLabel(label);
            daka.setResource(resourceMy);
            daka.setConnections(connectionMy);
            daka.setConnectionsWant(connectionIWant);
            daka.setVisibleRange(visibleRange);
        }
        c.close();

        // Without a draft row the profile is not read and the DakaInfo is returned empty.
        if (hasResult) {
            Cursor cursor = db.query("table_user_info", null, "user_id=?", new String[] { userId }, null, null, null);
            if (cursor.moveToFirst()) {// 名字或地址为空时，从用户信息中取出并更新tb_daka_create中的值
                // The contact for the basic-info step is the account's own mobile, email and WeChat.
                daka.setPhone(cursor.getString(cursor.getColumnIndex("mobile")));
                daka.setEmail(cursor.getString(cursor.getColumnIndex("contact_email")));
                daka.setWeChat(cursor.getString(cursor.getColumnIndex("contact_weixin")));
                if (daka.getName() == null || daka.getName().equals("")) {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    daka.setName(name);

                    String whereClause = "user_id=?";
                    String[] whereArgs = { userId };
                    ContentValues values = new ContentValues();
                    values.put("name", name);

                    db.update("tb_daka_create", values, whereClause, whereArgs);
                }
                // Location is copied only when country, province and city are all empty; if any
                // one of them is set, the three are kept as they are.
                if ((daka.getCountry() == null || daka.getCountry().equals("")) && (daka.getProvince() == null || daka.getProvince().equals(""))
                        && (daka.getCity() == null || daka.getCity().equals(""))) {
                    String country = cursor.getString(cursor.getColumnIndex("current_country"));
                    String province = cursor.getString(cursor.getColumnIndex("current_province"));
                    String city = cursor.getString(cursor.getColumnIndex("current_city"));

                    daka.setCountry(country);
                    daka.setProvince(province);
                    daka.setCity(city);

                    String whereClause = "user_id=?";
                    String[] whereArgs = { userId };
                    ContentValues values = new ContentValues();
                    values.put("country", country);
                    values.put("province", province);
                    values.put("city", city);

                    db.update("tb_daka_create", values, whereClause, whereArgs);
                }
            }
            cursor.close();
        }

        db.close();
        return daka;
    }

    /**
     * Sets android_token on the login row for userId; with no matching row nothing changes.
     */
    public final void updateAndroidToken(String userId, String token) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        String whereClause = "user_id=?";
        String[] whereArgs = { userId };
        ContentValues values = new ContentValues();
        values.put("android_token", token);
        db.update("table_user_login", values, whereClause, whereArgs);
        db.close();
    }

    /**
     * Sets encrypt_pwd on the login row for userId, leaving the other login columns as they are.
     */
    public final void updateEncryptPwd(String userId, String encrypt) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        String whereClause = "user_id=?";
        String[] whereArgs = { userId };
        ContentValues values = new ContentValues();
        values.put("encrypt_pwd", encrypt);
        db.update("table_user_login", values, whereClause, whereArgs);
        db.close();
    }

    /**
     * Returns an eight-slot array for the user: slots 0 to 2 hold the switched group's id, name
     * and logo, slot 3 the list of the user's switch rows, and slots 4 to 7 that group's activity
     * comment, dynamic comment, dynamic post and user card flags.
     */
    public final Object[] getGroupSwitchState(String userId) {
        String switchedGroupId = null;
        String switchedGroupName = null;
        String switchedGroupLogo = null;
        String forbid_activity_comment = null;
        String forbid_dynamic_comment = null;

        String forbid_dynamic_post = null;
        String forbid_user_card = null;
        ArrayList<PagedResult> list = new ArrayList<PagedResult>();

        SQLiteDatabase db = this.helper.getReadableDatabase();
        Cursor cursor = db.query("tb_group_switch", null, "user_id=?", new String[] { userId }, null, null, null);
        boolean hasSwitchedGroup = false;

        while (cursor.moveToNext()) {
            String switchGroupId = cursor.getString(cursor.getColumnIndex("group_id"));
            String switchGroupName = cursor.getString(cursor.getColumnIndex("group_name"));
            String switchGroupLogo = cursor.getString(cursor.getColumnIndex("group_logo"));
            String switched = cursor.getString(cursor.getColumnIndex("switched"));
            String forbidden_activity_comment = cursor.getString(cursor.getColumnIndex("forbidden_activity_comment"));
            String forbidden_dynamic_comment = cursor.getString(cursor.getColumnIndex("forbidden_dynamic_comment"));
            String forbidden_dynamic_post = cursor.getString(cursor.getColumnIndex("forbidden_dynamic_post"));
            String forbidden_user_card = cursor.getString(cursor.getColumnIndex("forbidden_user_card"));

            // The first row with switched "Y" is chosen; later rows marked "Y" still appear in the
            // list but do not replace it.
            if (!hasSwitchedGroup && switched != null && switched.equals("Y")) {
                hasSwitchedGroup = true;
                switchedGroupId = switchGroupId;
                switchedGroupName = switchGroupName;
                switchedGroupLogo = switchGroupLogo;
                forbid_activity_comment = forbidden_activity_comment;
                forbid_dynamic_comment = forbidden_dynamic_comment;

                forbid_dynamic_post = forbidden_dynamic_post;
                forbid_user_card = forbidden_user_card;
            }

            PagedResult info = new PagedResult();
            info.setName(switchGroupId);
            info.setCode(switchGroupName);
            info.setMessage(switchGroupLogo);
            info.setToken(switched);
            info.setNextToken(forbidden_activity_comment);
            info.setPrevToken(forbidden_dynamic_comment);
            info.setCursor(forbidden_dynamic_post);
            info.setSessionId(forbidden_user_card);
            list.add(info);
        }

        // With no switched row, the first row becomes the switched one both in the table and in
        // list entry 0; with no rows at all, slots 0 to 2 and 4 to 7 stay null and the list is
        // empty.
        if (!hasSwitchedGroup) {
            if (cursor.moveToFirst()) {
                switchedGroupId = cursor.getString(cursor.getColumnIndex("group_id"));
                switchedGroupName = cursor.getString(cursor.getColumnIndex("group_name"));
                switchedGroupLogo = cursor.getString(cursor.getColumnIndex("group_logo"));
                forbid_activity_comment = cursor.getString(cursor.getColumnIndex("forbidden_activity_comment"));
                forbid_dynamic_comment = cursor.getString(cursor.getColumnIndex("forbidden_dynamic_comment"));
                forbid_dynamic_post = cursor.getString(cursor.getColumnIndex("forbidden_dynamic_post"));
                forbid_user_card = cursor.getString(cursor.getColumnIndex("forbidden_user_card"));

                String whereClause = "user_id=? and group_id=?";
                String[] whereArgs = { userId, switchedGroupId };
                ContentValues values = new ContentValues();
                values.put("switched", "Y");
                db.update("tb_group_switch", values, whereClause, whereArgs);
                // list.get(0) is the first cursor row, since the loop added rows in cursor order.
                PagedResult info = list.get(0);
                info.setToken("Y");
            }
        }
        Object[] returnObject = new Object[8];
        returnObject[0] = switchedGroupId;
        returnObject[1] = switchedGroupName;
        returnObject[2] = switchedGroupLogo;
        returnObject[3] = list;
        returnObject[4] = forbid_activity_comment;
        returnObject[5] = forbid_dynamic_comment;

        returnObject[6] = forbid_dynamic_post;
        returnObject[7] = forbid_user_card;

        // The cursor stays open until here because the fallback above moves it back to its first
        // row.
        cursor.close();
        db.close();
        return returnObject;
    }

    /**
     * Lists occupation rows for an owner and a user given separately; passing the same id twice
     * reads the rows getOccupations reads, without its sort or id check.
     */
    public final ArrayList<OccupationInfo> getOccupationsByBelong(String belongUserId, String userId) {
        ArrayList<OccupationInfo> occupstionList = new ArrayList<OccupationInfo>();
        SQLiteDatabase db = this.helper.getWritableDatabase();
        Cursor cursor = db.query("table_occupation_info", null, "belong_user_id=? and user_id=?", new String[] { belongUserId, userId }, null,
                null, null);
        while (cursor.moveToNext()) {
            OccupationInfo info = new OccupationInfo();
            String belong_user_id = cursor.getString(cursor.getColumnIndex("belong_user_id"));
            String id = cursor.getString(cursor.getColumnIndex("user_id"));
            String occup_id = cursor.getString(cursor.getColumnIndex("occup_id"));
            String occup_industry = cursor.getString(cursor.getColumnIndex("occup_industry"));
            String occup_company = cursor.getString(cursor.getColumnIndex("occup_company"));
            String occup_position = cursor.getString(cursor.getColumnIndex("occup_position"));
            String occup_pservice = cursor.getString(cursor.getColumnIndex("occup_pservice"));
            String occup_workstart = cursor.getString(cursor.getColumnIndex("occup_workstart"));
            String occup_workend = cursor.getString(cursor.getColumnIndex("occup_workend"));

            info.setUserId(id);
            info.setOccupId(occup_id);
            info.setIndustry(occup_industry);
            info.setCompany(occup_company);
            info.setPosition(occup_position);
            info.setOccupPservice(occup_pservice);
            info.setWorkStart(occup_workstart);
            info.setWorkEnd(occup_workend);

            occupstionList.add(info);

        }
        cursor.close();
        db.close();
        return occupstionList;
    }

    /**
     * Removes the user's switch rows; afterwards getGroupSwitchState returns null slots and an
     * empty list for this user.
     */
    public final void deleteGroupSwitches(String userId) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        db.delete("tb_group_switch", "user_id=?", new String[] { userId });
        db.close();
    }

    /**
     * Sets daka_id on the user's draft, or, when there is no draft, seeds one from the profile
     * with name and current location; with neither a draft nor a profile row nothing is written.
     */
    public final void saveDakaIdOrInsert(String userId, String dakaId) {
        SQLiteDatabase database = this.helper.getWritableDatabase();
        String whereClause = "user_id=?";
        String[] whereArgs = { userId };
        Cursor cursor = database.query("tb_daka_create", null, whereClause, whereArgs, null, null, null);
        if (cursor.getCount() <= 0) {
            cursor = database.query("table_user_info", null, "user_id=?", new String[] { userId }, null, null, null);
            if (cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put("user_id", userId);
                values.put("daka_id", dakaId);
                values.put("name", cursor.getString(cursor.getColumnIndex("name")));
                values.put("country", cursor.getString(cursor.getColumnIndex("current_country")));
                values.put("province", cursor.getString(cursor.getColumnIndex("current_province")));
                values.put("city", cursor.getString(cursor.getColumnIndex("current_city")));
                database.insert("tb_daka_create", null, values);
            }
        } else {
            ContentValues values = new ContentValues();
            values.put("daka_id", dakaId);
            database.update("tb_daka_create", values, whereClause, whereArgs);
        }
        cursor.close();
        database.close();
    }

    /**
     * Returns {"Y", group id} for the first switched row, or {"N", null} when the user has none.
     */
    public final String[] getSwitchedGroupInfo(String userId) {
        String[] array = new String[2];
        SQLiteDatabase db = this.helper.getWritableDatabase();
        String switched = "N";
        String groupId = null;
        Cursor cursor = db.query("tb_group_switch", null, "user_id=? and switched=?", new String[] { userId, "Y" }, null, null, null);
        if (cursor.moveToFirst()) {
            switched = "Y";
            groupId = cursor.getString(cursor.getColumnIndex("group_id"));
            array[0] = switched;
            array[1] = groupId;
        } else {
            array[0] = switched;
            array[1] = groupId;
        }
        cursor.close();
        db.close();
        return array;
    }

    /**
     * Fills a GroupMember from the profile row using its setters as carriers: name holds user_id,
     * phone the name, city the sex, remark the summary, job the mobile, groupId the contact_email,
     * lastMessageTime the contact_weixin, sortKey the contact_sinaweibo and note the qr_url.
     */
    public final GroupMember getProfile(String userId) {
        GroupMember groupMember = new GroupMember();
        SQLiteDatabase db = this.helper.getWritableDatabase();
        Cursor c = db.query("table_user_info", null, "user_id=?", new String[] { userId }, null, null, null);
        if (c.moveToFirst()) {
            String id = c.getString(c.getColumnIndex("user_id"));
            String avatar = c.getString(c.getColumnIndex("avatar"));
            String name = c.getString(c.getColumnIndex("name"));
            String current_country = c.getString(c.getColumnIndex("current_country"));
            String current_province = c.getString(c.getColumnIndex("current_province"));
            String current_city = c.getString(c.getColumnIndex("current_city"));
            String sex = c.getString(c.getColumnIndex("sex"));
            String birth = c.getString(c.getColumnIndex("birth"));
            String interest = c.getString(c.getColumnIndex("interest"));
            String summary = c.getString(c.getColumnIndex("summary"));
            String mobile = c.getString(c.getColumnIndex("mobile"));
            String contact_email = c.getString(c.getColumnIndex("contact_email"));
            String contact_weixin = c.getString(c.getColumnIndex("contact_weixin"));
            String contact_sinaweibo = c.getString(c.getColumnIndex("contact_sinaweibo"));
            String qr_url = c.getString(c.getColumnIndex("qr_url"));
            groupMember.setName(id);
            groupMember.setPhone(name);
            groupMember.setCity(sex);
            groupMember.setRemark(summary);
            groupMember.setJob(mobile);
            groupMember.setGroupId(contact_email);
            groupMember.setLastMessageTime(contact_weixin);
            groupMember.setSortKey(contact_sinaweibo);
            groupMember.setNote(qr_url);

            String edu_school = c.getString(c.getColumnIndex("edu_school"));
            String edu_department = c.getString(c.getColumnIndex("edu_department"));
            String edu_class = c.getString(c.getColumnIndex("edu_class"));
            String edu_start = c.getString(c.getColumnIndex("edu_start"));
            String edu_end = c.getString(c.getColumnIndex("edu_end"));
            String edu_background = c.getString(c.getColumnIndex("edu_background"));

            EducationInfo education = new EducationInfo();
            education.setSchool(edu_school);
            education.setDepartment(edu_department);
            education.setStartYear(edu_start);
            education.setEndYear(edu_end);
        }
        c.close();
        db.close();
        return groupMember;
    }

    /**
     * Upserts the draft label: the column is changed when the user has a draft row, otherwise a
     * row with just user_id and label is inserted.
     */
    public final void setLabel(String userId, String label) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        String whereClause = "user_id=?";
        String[] whereArgs = { userId };

        ContentValues values = new ContentValues();
        values.put("label", label);
        Cursor c = db.query("tb_daka_create", null, "user_id=?", new String[] { userId }, null, null, null);
        if (c.moveToFirst()) {
            db.update("tb_daka_create", values, whereClause, whereArgs);
        } else {
            values.put("user_id", userId);
            db.insert("tb_daka_create", null, values);
        }
        c.close();
        db.close();
    }

    /**
     * Upserts resource_my on the user's draft in the same way as setLabel.
     */
    public final void setResourceMy(String userId, String resourceMy) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        String whereClause = "user_id=?";
        String[] whereArgs = { userId };

        ContentValues values = new ContentValues();
        values.put("resource_my", resourceMy);
        Cursor c = db.query("tb_daka_create", null, "user_id=?", new String[] { userId }, null, null, null);
        if (c.moveToFirst()) {
            db.update("tb_daka_create", values, whereClause, whereArgs);
        } else {
            values.put("user_id", userId);
            db.insert("tb_daka_create", null, values);
        }
        c.close();
        db.close();
    }

    /**
     * Upserts connections_my on the user's draft, inserting a row with only user_id and this value
     * when none exists.
     */
    public final void setConnectionsMy(String userId, String connectionsMy) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        String whereClause = "user_id=?";
        String[] whereArgs = { userId };

        ContentValues values = new ContentValues();
        values.put("connections_my", connectionsMy);
        Cursor c = db.query("tb_daka_create", null, "user_id=?", new String[] { userId }, null, null, null);
        if (c.moveToFirst()) {
            db.update("tb_daka_create", values, whereClause, whereArgs);
        } else {
            values.put("user_id", userId);
            db.insert("tb_daka_create", null, values);
        }
        c.close();
        db.close();
    }

    /**
     * Upserts connections_i_want on the user's draft, following the same update-or-insert steps as
     * setLabel.
     */
    public final void setConnectionsIWant(String userId, String connectionsIWant) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        String whereClause = "user_id=?";
        String[] whereArgs = { userId };

        ContentValues values = new ContentValues();
        values.put("connections_i_want", connectionsIWant);
        Cursor c = db.query("tb_daka_create", null, "user_id=?", new String[] { userId }, null, null, null);
        if (c.moveToFirst()) {
            db.update("tb_daka_create", values, whereClause, whereArgs);
        } else {
            values.put("user_id", userId);
            db.insert("tb_daka_create", null, values);
        }
        c.close();
        db.close();
    }

    /**
     * Upserts visible_range on the user's draft; getDaka returns it through setVisibleRange on the
     * DakaInfo.
     */
    public final void setVisibleRange(String userId, String visibleRange) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        String whereClause = "user_id=?";
        String[] whereArgs = { userId };

        ContentValues values = new ContentValues();
        values.put("visible_range", visibleRange);
        Cursor c = db.query("tb_daka_create", null, "user_id=?", new String[] { userId }, null, null, null);
        if (c.moveToFirst()) {
            db.update("tb_daka_create", values, whereClause, whereArgs);
        } else {
            values.put("user_id", userId);
            db.insert("tb_daka_create", null, values);
        }
        c.close();
        db.close();
    }
}

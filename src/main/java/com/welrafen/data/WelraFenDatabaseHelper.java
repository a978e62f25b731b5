/*
 * Defines the local SQLite schema of WelraFen.db at version 9 through SQLiteOpenHelper: onCreate
 * builds a fresh schema and onUpgrade migrates an older file. Every table has an autoincrement _id
 * and stores all other values as text. Android calls onCreate when the file does not exist yet and
 * onUpgrade when its stored version is below 9. The two must end in the same schema, so a column
 * added in onCreate also needs a matching step in each upgrade branch, together with a version
 * bump.
 */
package com.welrafen.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class WelraFenDatabaseHelper extends SQLiteOpenHelper {
	public WelraFenDatabaseHelper(Context context) {
		// Raising this version without adding a matching onUpgrade branch leaves existing installs
		// on the old schema.
		super(context, "WelraFen.db", null, 9);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("create table table_user_login(_id integer primary key asc autoincrement, "
				+ "user_id text, "
				+ "country_code text, "
				+ "account text, "
				+ "encrypt_pwd text, "
				+ "session_id text, "
				+ "android_token text, "
				+ "app_flag text);");

		// Holds one row of profile fields per user_id; the *_visible columns store per-field
		// visibility flags as text.
		db.execSQL("create table table_user_info(_id integer primary key asc autoincrement, "
				+ "user_id text, "
				+ "mobile text, "
				+ "name text, "
				+ "avatar text, "
				+ "wx_avatar text, "
				+ "sex text, "
				+ "birth text, "
				+ "summary text, "
				+ "interest text, "
				+ "current_country text, "
				+ "current_province text, "
				+ "current_city text, "
				+ "contact_email text, "
				+ "contact_weixin text, "
				+ "contact_sinaweibo text, "
				+ "edu_school text, "
				+ "edu_department text, "
				+ "edu_class text, "
				+ "edu_start text, "
				+ "edu_end text, "
				+ "edu_background text, "
				+ "mobile_visible text, "
				+ "contact_email_visible text, "
				+ "contact_weixin_visible text, "
				+ "contact_sinaweibo_visible text, "
				+ "edu_visible text, "
				+ "occup_visible text, "
				+ "group_visible text, "
				+ "activity_visible text, "
				+ "source_visible text, "
				+ "dynamic_visible text, "
				+ "qr_url text);");

		db.execSQL("create table table_group_info(_id integer primary key asc autoincrement, "
				+ "user_id text, "
				+ "group_id text, "
				+ "group_name text, "
				+ "group_summary text, "
				+ "group_logo text, "
				+ "province text, "
				+ "city text, "
				+ "grouptype text, "
				+ "group_members text, "
				+ "group_office_address text, "
				+ "group_contact_phone text, "
				+ "group_email_address text, "
				+ "group_weichat_common_account text, "
				+ "group_official_weibo text, "
				+ "group_official_website text, "
				+ "attented text, "
				+ "joined text);");

		// Like table_contact_info and table_cs_info, this table has both a belong_user_id and a
		// user_id column.
		db.execSQL("create table table_occupation_info(_id integer primary key asc autoincrement, "
				+ "belong_user_id text, "
				+ "user_id text, "
				+ "occup_id text, "
				+ "occup_industry text, "
				+ "occup_company text, "
				+ "occup_position text, "
				+ "occup_pservice text, "
				+ "occup_workstart text, "
				+ "occup_workend text);");

		db.execSQL("create table table_contact_info(_id integer primary key asc autoincrement, "
				+ "belong_user_id text, "
				+ "user_id text, "
				+ "name text, "
				+ "avatar text, "
				+ "wx_avatar text, "
				+ "company text, "
				+ "update_time text, "
				+ "spell_all text, "
				+ "spell_first text);");

		db.execSQL("create table table_contacts_update_time_info(_id integer primary key asc autoincrement, "
				+ "user_id text, "
				+ "update_time text);");

		db.execSQL("create table table_setting(_id integer primary key asc autoincrement, "
				+ "user_id text, "
				+ "receive_notice text);");

		db.execSQL("create table table_cs_info(_id integer primary key asc autoincrement, "
				+ "belong_user_id text, "
				+ "user_id text, "
				+ "name text, "
				+ "avatar text, "
				+ "summary text, "
				+ "current_province text, "
				+ "address_province text, "
				+ "address_city text, "
				+ "address_details text, "
				+ "contact_phone text, "
				+ "contact_email text, "
				+ "contact_weixin text, "
				+ "contact_sinaweibo text, "
				+ "occup_website text);");

		db.execSQL("create table table_group_city_info(_id integer primary key asc autoincrement, "
				+ "id text, "
				+ "city_name text, "
				+ "update_time text);");

		db.execSQL("create table table_group_type_info(_id integer primary key asc autoincrement, "
				+ "id text, "
				+ "type_name text, "
				+ "update_time text);");

		db.execSQL("create table table_mobile_contacts(_id integer primary key asc autoincrement, "
				+ "owner_id text, "
				+ "user_id text, "
				+ "mobile text, "
				+ "name text, "
				+ "avatar text, "
				+ "wx_avatar text, "
				+ "occup_company text, "
				+ "friend_status text, "
				+ "spell_all text, "
				+ "spell_first text);");

		// The four forbidden_* columns are also added by the version-7 upgrade branch, so renaming
		// one here means renaming it there too.
		db.execSQL("create table tb_group_switch(_id integer primary key asc autoincrement, "
				+ "user_id text, "
				+ "group_id text, "
				+ "group_name text, "
				+ "group_logo text, "
				+ "switched text, "
				+ "forbidden_activity_comment text, "
				+ "forbidden_dynamic_comment text, "
				+ "forbidden_dynamic_post text, "
				+ "forbidden_user_card text);");

		// The old tab container's group switcher (LocalUserStore's group selects).
		db.execSQL("create table table_group_select(_id integer primary key asc autoincrement, "
				+ "user_id text, group_id text, group_name text, selected text);");

		// This definition is repeated word for word in the version-7 and version-8 upgrade
		// branches; a change to its columns has to be made in all three places.
		db.execSQL("create table tb_daka_create(_id integer primary key asc autoincrement, "
				+ "user_id text, "
				+ "daka_id text, "
				+ "name text, "
				+ "country text, "
				+ "province text, "
				+ "city text, "
				+ "occup_id text, "
				+ "occup_company text, "
				+ "occup_position text, "
				+ "photo text, "
				+ "photo_type text, "
				+ "label text, "
				+ "resource_my text, "
				+ "connections_my text, "
				+ "connections_i_want text, "
				+ "visible_range text);");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The branches form an else-if chain, so exactly one runs per upgrade, and each branch
		// repeats every later step itself instead of falling through. For example, from version 6
		// the < 7 branch adds current_country, the four tb_group_switch flags, tb_daka_create and
		// three wx_avatar columns; from version 8 only the three wx_avatar columns are added.
		if (oldVersion < 6) {
			// Below 6 all local data is discarded and onCreate rebuilds the tables.
			// table_user_login_info is dropped here but never recreated.
			db.execSQL("drop table if exists table_user_login_info");
			db.execSQL("drop table if exists table_user_info");
			db.execSQL("drop table if exists table_user_login");
			db.execSQL("drop table if exists table_group_info");
			db.execSQL("drop table if exists table_occupation_info");
			db.execSQL("drop table if exists table_contact_info");
			db.execSQL("drop table if exists table_contacts_update_time_info");
			db.execSQL("drop table if exists table_setting");
			db.execSQL("drop table if exists table_cs_info");
			db.execSQL("drop table if exists table_group_city_info");
			db.execSQL("drop table if exists table_group_type_info");
			db.execSQL("drop table if exists table_mobile_contacts");
			db.execSQL("drop table if exists table_group_select");
			db.execSQL("drop table if exists tb_group_switch");
			// Rebuilding through onCreate after the drops yields the full version-9 schema at
			// once, so no later step applies to these files.
			onCreate(db);
		} else if (oldVersion < 7) {
			// ALTER TABLE ADD fails on a column that already exists, so each column must be added
			// by exactly one path from any starting version.
			db.execSQL("ALTER TABLE table_user_info ADD "
					+ "current_country TEXT ");

			db.execSQL("ALTER TABLE tb_group_switch ADD "
					+ "forbidden_activity_comment TEXT ");
			db.execSQL("ALTER TABLE tb_group_switch ADD "
					+ "forbidden_dynamic_comment TEXT ");
			db.execSQL("ALTER TABLE tb_group_switch ADD "
					+ "forbidden_dynamic_post TEXT ");
			db.execSQL("ALTER TABLE tb_group_switch ADD "
					+ "forbidden_user_card TEXT ");
			db.execSQL("create table tb_daka_create(_id integer primary key asc autoincrement, "
					+ "user_id text, "
					+ "daka_id text, "
					+ "name text, "
					+ "country text, "
					+ "province text, "
					+ "city text, "
					+ "occup_id text, "
					+ "occup_company text, "
					+ "occup_position text, "
					+ "photo text, "
					+ "photo_type text, "
					+ "label text, "
					+ "resource_my text, "
					+ "connections_my text, "
					+ "connections_i_want text, "
					+ "visible_range text);");

			db.execSQL("ALTER TABLE table_contact_info ADD "
					+ "wx_avatar TEXT ");

			db.execSQL("ALTER TABLE table_mobile_contacts ADD "
					+ "wx_avatar TEXT ");

			db.execSQL("ALTER TABLE table_user_info ADD "
					+ "wx_avatar TEXT ");
		} else if (oldVersion < 8) {
			// This branch assumes a version-7 file already has current_country and the group
			// switch flags, so it adds only the daka table and the avatar columns.
			db.execSQL("create table tb_daka_create(_id integer primary key asc autoincrement, "
					+ "user_id text, "
					+ "daka_id text, "
					+ "name text, "
					+ "country text, "
					+ "province text, "
					+ "city text, "
					+ "occup_id text, "
					+ "occup_company text, "
					+ "occup_position text, "
					+ "photo text, "
					+ "photo_type text, "
					+ "label text, "
					+ "resource_my text, "
					+ "connections_my text, "
					+ "connections_i_want text, "
					+ "visible_range text);");

			db.execSQL("ALTER TABLE table_contact_info ADD "
					+ "wx_avatar TEXT ");

			db.execSQL("ALTER TABLE table_mobile_contacts ADD "
					+ "wx_avatar TEXT ");

			db.execSQL("ALTER TABLE table_user_info ADD "
					+ "wx_avatar TEXT ");
		} else if (oldVersion < 9) {
			// A version-8 file gets only the three wx_avatar columns.
			db.execSQL("ALTER TABLE table_contact_info ADD "
					+ "wx_avatar TEXT ");

			db.execSQL("ALTER TABLE table_mobile_contacts ADD "
					+ "wx_avatar TEXT ");

			db.execSQL("ALTER TABLE table_user_info ADD "
					+ "wx_avatar TEXT ");
		}
	}
}

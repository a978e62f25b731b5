/*
 * Defines the app's local SQLite schema by extending the platform's SQLiteOpenHelper, which calls
 * onCreate for a brand-new database file and onUpgrade when the stored schema version is below the
 * one passed to the constructor. onCreate builds every table at the current version in one pass.
 * onUpgrade brings an older database up to the same layout by running cumulative, version-gated
 * steps, so both paths are meant to end with the same set of tables.
 */
package com.welrafen.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Opening is left to SQLiteOpenHelper, so the file is created or upgraded lazily the first
	 * time a readable or writable database is requested, not here.
	 */
	public DatabaseHelper(Context context) {
		// Passes the database file name, a null cursor factory so the default cursors are used,
		// and schema version 5; raising this number is what makes existing installs run onUpgrade.
		super(context, "SampleHub.db", null, 5);
	}

	/**
	 * Runs only when no database file exists yet and creates thirteen tables directly at the
	 * version-5 layout. Any table added here must also get a matching step in onUpgrade, or
	 * upgraded installs will lack it.
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("create table table_user_login_info(_id integer primary key asc autoincrement, user_id text, account text, encrypt_pwd text, session_id text, android_token text);");
		db.execSQL("create table table_user_info(_id integer primary key asc autoincrement, user_id text, mobile text, name text, avatar text, sex text, birth text, summary text, interest text, current_province text, current_city text, contact_email text, contact_weixin text, contact_sinaweibo text, edu_school text, edu_department text, edu_class text, edu_start text, edu_end text, edu_background text, mobile_visible text, contact_email_visible text, contact_weixin_visible text, contact_sinaweibo_visible text, edu_visible text, occup_visible text, group_visible text, activity_visible text, source_visible text, dynamic_visible text, qr_url text);");
		db.execSQL("create table table_group_info(_id integer primary key asc autoincrement, user_id text, group_id text, group_name text, group_summary text, group_logo text, province text, city text, grouptype text, group_members text, group_office_address text, group_contact_phone text, group_email_address text, group_weichat_common_account text, group_official_weibo text, group_official_website text, attented text, joined text);");
		db.execSQL("create table table_occupation_info(_id integer primary key asc autoincrement, belong_user_id text, user_id text, occup_id text, occup_industry text, occup_company text, occup_position text, occup_pservice text, occup_workstart text, occup_workend text);");
		db.execSQL("create table table_contact_info(_id integer primary key asc autoincrement, belong_user_id text, user_id text, name text, avatar text, company text, update_time text, spell_all text, spell_first text);");
		db.execSQL("create table table_contacts_update_time_info(_id integer primary key asc autoincrement, user_id text, update_time text);");
		db.execSQL("create table table_setting(_id integer primary key asc autoincrement, user_id text, receive_notice text);");
		db.execSQL("create table table_cs_info(_id integer primary key asc autoincrement, belong_user_id text, user_id text, name text, avatar text, summary text, current_province text, address_province text, address_city text, address_details text, contact_phone text, contact_email text, contact_weixin text, contact_sinaweibo text, occup_website text);");
		db.execSQL("create table table_group_city_info(_id integer primary key asc autoincrement, id text, city_name text, update_time text);");
		db.execSQL("create table table_group_type_info(_id integer primary key asc autoincrement, id text, type_name text, update_time text);");
		db.execSQL("create table table_mobile_contacts(_id integer primary key asc autoincrement, owner_id text, user_id text, mobile text, name text, avatar text, occup_company text, friend_status text, spell_all text, spell_first text);");
		db.execSQL("create table table_group_select(_id integer primary key asc autoincrement, user_id text, group_id text, group_name text, selected text);");
		db.execSQL("create table tb_group_switch(_id integer primary key asc autoincrement, user_id text, group_id text, group_name text, group_logo text, switched text);");
	}

	/**
	 * The checks are separate ifs rather than else-ifs, so steps accumulate. For example,
	 * oldVersion 2 runs the blocks for 3, 4 and 5 in that order, while oldVersion 4 runs only the
	 * version-5 block.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// 升级到版本3时执行以下SQL
		if (oldVersion < 3) {
			// Drops and rebuilds the table, so any mobile-contact rows stored before version 3 are
			// discarded.
			db.execSQL("drop table if exists table_mobile_contacts");
			db.execSQL("create table table_mobile_contacts(_id integer primary key asc autoincrement, owner_id text, user_id text, mobile text, name text, avatar text, occup_company text, friend_status text, spell_all text, spell_first text);");
		}
		// 升级到版本4时执行以下SQL
		if (oldVersion < 4) {
			// Issued without a drop first, so it relies on table_group_select not existing below
			// version 4.
			db.execSQL("create table table_group_select(_id integer primary key asc autoincrement, user_id text, group_id text, group_name text, selected text);");
		}

		// Adds the group switch table, then rebuilds both user tables with the current column
		// lists.
		if (oldVersion < 5) {
			db.execSQL("create table tb_group_switch(_id integer primary key asc autoincrement, user_id text, group_id text, group_name text, group_logo text, switched text);");

			// Dropping these tables deletes the stored login and profile rows, so after this
			// upgrade the app starts with no saved login or user-info rows.
			db.execSQL("drop table if exists table_user_login_info");
			db.execSQL("drop table if exists table_user_info");
			db.execSQL("create table table_user_login_info(_id integer primary key asc autoincrement, user_id text, account text, encrypt_pwd text, session_id text, android_token text);");
			db.execSQL("create table table_user_info(_id integer primary key asc autoincrement, user_id text, mobile text, name text, avatar text, sex text, birth text, summary text, interest text, current_province text, current_city text, contact_email text, contact_weixin text, contact_sinaweibo text, edu_school text, edu_department text, edu_class text, edu_start text, edu_end text, edu_background text, mobile_visible text, contact_email_visible text, contact_weixin_visible text, contact_sinaweibo_visible text, edu_visible text, occup_visible text, group_visible text, activity_visible text, source_visible text, dynamic_visible text, qr_url text);");
		}
	}
}

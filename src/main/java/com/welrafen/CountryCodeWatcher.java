/*
 * After every edit of the login screen's country code field, looks up the typed calling code and
 * shows the matching country name, or an invalid-code notice. The database is opened once in the
 * constructor and queried on each text change.
 */
package com.welrafen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;

import com.welrafen.util.StoragePaths;

import java.io.File;

final class CountryCodeWatcher implements TextWatcher {

	private LoginActivity activity = null;
	
	private File dbFile = null;
	private SQLiteDatabase database = null;
	
	CountryCodeWatcher(LoginActivity activity) {
		this.activity = activity;
		
		dbFile = new File(StoragePaths.dataDir
				+ "/country_code.db");
		
		// openOrCreateDatabase makes an empty database when no file exists at this path under
		// StoragePaths.dataDir.
		database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
	}
	
	@Override
	public final void afterTextChanged(Editable text) {
		
	}

	@Override
	public final void beforeTextChanged(CharSequence text, int arg1, int arg2,
			int arg3) {

	}

	@Override
	public final void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
		
		String sqlString = "select * from country_code_info where region_code = ?";
		// The query uses the field's whole current text, not the changed text passed in, and needs
		// an exact region_code match.
		Cursor cursor = database.rawQuery(sqlString,
				new String[] { activity.countryCodeEdit.getText().toString() });
		// The first matching row supplies the code and name. With no match, both are reset to
		// empty so the rest of the login screen can tell the code is invalid.
		if (cursor.moveToFirst() == true) {
			// 有结果
			activity.countryCode =
					cursor.getString(cursor.getColumnIndex("region_code"));
			activity.countryName = 
					cursor.getString(cursor.getColumnIndex("name"));
			activity.countryNameView.setText(
					cursor.getString(cursor.getColumnIndex("name")));
		} else {
			// 无结果
			activity.countryCode = "";
			activity.countryName = "";
			activity.countryNameView.setText("国家代码无效");
		}
		cursor.close();
	}
	
}

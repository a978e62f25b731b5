/*
 * Looks up the typed country code in the country_code_info table of a country_code.db file under
 * StoragePaths.dataDir on every text change, and copies any match into the activity's regionCode,
 * countryName and country-name label. The database is opened once in the constructor and kept open
 * for as long as the watcher lives. The submit button is enabled only when a row matches and the
 * mobile field is not empty.
 */
package com.welrafen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;

import com.welrafen.util.StoragePaths;

import java.io.File;

final class CountryCodeWatcher2 implements TextWatcher {
	private FindPasswordStep01Activity activity = null;
	private File dbFile = null;
	private SQLiteDatabase db = null;

	CountryCodeWatcher2(FindPasswordStep01Activity activity) {
		this.activity = activity;
		this.dbFile = new File(StoragePaths.dataDir + "/" + "country_code.db");
		this.db = SQLiteDatabase.openOrCreateDatabase(this.dbFile, null);
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		String sql = "select * from country_code_info where region_code = ?";
		// The code is read from the edit field rather than from s, and it is bound as a query
		// parameter instead of being spliced into the SQL.
		Cursor cursor = db.rawQuery(sql, new String[] { this.activity.countryCodeEdit.getText().toString() });
		if (cursor.moveToFirst()) {
			this.activity.regionCode = cursor.getString(cursor.getColumnIndex("region_code"));
			this.activity.countryName = cursor.getString(cursor.getColumnIndex("name"));
			this.activity.countryNameText.setText(cursor.getString(cursor.getColumnIndex("name")));
			// A match alone does not enable submit: if the mobile field is empty, the button is
			// left as it was.
			if (!this.activity.mobileEdit.getText().toString().equals("")) {
				this.activity.submitButton.setBackgroundResource(R.drawable.login_ok_btn_bg_1);
				this.activity.submitButton.setEnabled(true);
			}
		} else {
			// When no row matches, which includes an empty code, both values are cleared so an
			// earlier match cannot be submitted, and the label shows an invalid-code message.
			this.activity.regionCode = "";
			this.activity.countryName = "";
			this.activity.countryNameText.setText("国家代码无效");
			this.activity.submitButton.setEnabled(false);
			this.activity.submitButton.setBackgroundResource(R.drawable.list_process_submit_bg);
		}
		cursor.close();
	}
}

/*
 * Checks the region code as the user types by looking it up in a local country_code.db SQLite
 * database, opened once in the constructor. A match fills the activity's country code, name and
 * name label. No match clears them, shows an invalid-code message and disables the next button.
 */
package com.welrafen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;

import com.welrafen.util.StoragePaths;

import java.io.File;

final class RegionCodeWatcher implements TextWatcher {

	private RegisterStep01Activity activity;
	private File databaseFile;
	private SQLiteDatabase database;
	RegionCodeWatcher (RegisterStep01Activity activity) {
		this.activity = activity;
		databaseFile = new File(StoragePaths.dataDir + "/country_code.db");
		database = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
	}

	
	@Override
	public void afterTextChanged(Editable s) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}
	

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		final String sql = "select * from country_code_info where region_code = ?";

		// The lookup reads the edit text itself rather than the callback's CharSequence, and binds
		// the text as a query argument instead of building it into the SQL.
		Cursor cursor = database.rawQuery(sql, new String[]{activity.countryCodeEditText.getText().toString()});
		
		if(cursor.moveToFirst()){	
			activity.countryCode = cursor.getString(cursor.getColumnIndex("region_code"));
			activity.countryName = cursor.getString(cursor.getColumnIndex("name"));
			activity.countryNameText.setText(cursor.getString(cursor.getColumnIndex("name")));
			
			// A match alone does not enable the button: with an empty phone field the button keeps
			// whatever state it had.
			if(!activity.phoneEditText.getText().toString().equals("")){
				activity.nextButton
						.setTextColor(activity.getResources()
								.getColorStateList(R.color.white));
				activity.nextButton.setEnabled(true);
			}			
		}else{
			activity.countryCode = "";
			activity.countryName = "";
			activity.countryNameText.setText("国家代码无效");
			activity.nextButton.setEnabled(false);
			activity.nextButton.setTextColor(activity.getResources().getColor(
					R.color.unclickable));			
		}
		cursor.close();
	}

}

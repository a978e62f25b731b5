/*
 * Filters the country list as the user types, querying the country_code_info table in a local
 * SQLite file. Empty text loads every row and any other text matches names containing it, both
 * sorted by sort_key. When rows come back, the activity's list is refilled and an AlphabetIndexer
 * over the same cursor is handed to the adapter before it is refreshed. Because the indexer keeps
 * reading that cursor, it stays open until a newer non-empty result replaces it.
 */
package com.welrafen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.AlphabetIndexer;

import com.welrafen.bean.CountryCode;
import com.welrafen.util.StoragePaths;

import java.io.File;

/**
 * 国家列表搜索监听器
 */
final class CountrySearchWatcher implements TextWatcher {
   private CountryCodeActivity activity=null;
   
   //获取数据库 
   private SQLiteDatabase database=null;
   private File dbFile;
   // The cursor behind the indexer this watcher set last; closed when a newer one replaces it.
   private Cursor indexedCursor=null;
   CountrySearchWatcher(CountryCodeActivity activity)
   {
	this.activity=activity;
	dbFile=new File(StoragePaths.dataDir+"/country_code.db");
    // Opened, or created if absent, once per watcher and kept open for every later query.
    database=SQLiteDatabase.openOrCreateDatabase(dbFile, null);
   }
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Cursor cursor=null;
		// The text is read from the edit field, not from s.
		if("".equals(activity.searchEdit.getText().toString())){ //内容为空
			cursor=database.rawQuery("select * from country_code_info order by sort_key asc",null);
			if(cursor.moveToFirst())
			{
				// The list is cleared only after a first row is found, so an empty table leaves
				// the previous list shown.
				activity.countryList.clear();
				do
				{
					CountryCode code=new CountryCode();
					String name=cursor.getString(cursor.getColumnIndex("name"));
					code.setName(name);
					cursor.getString(cursor.getColumnIndex("code"));
					String region_code=cursor.getString(cursor.getColumnIndex("region_code"));
					code.setRegionCode(region_code);
				    String sort_key=cursor.getString(cursor.getColumnIndex("sort_key"));
					code.setSortKey(sort_key);
					activity.countryList.add(code);
				}while(cursor.moveToNext());
				// 建立字母索引
				activity.indexer=new AlphabetIndexer(cursor, 4, activity.alphabet);
				// The indexer takes section letters from column index 4 of this same cursor, so
				// the cursor must stay open while the adapter uses it.
				activity.countryAdapter.setIndexer(activity.indexer);
				activity.countryAdapter.notifyDataSetChanged();
			}
		}else{  //内容不为空
			String sql = "select * from country_code_info where name like ? order by sort_key asc";
			// The text is bound as a parameter between % signs, so it matches anywhere in the
			// name; typing "an" keeps every name containing "an".
			cursor=database.rawQuery(sql, new String[] { "%"+activity.searchEdit.getText().toString()+"%" });
			if (cursor.moveToFirst()) {
				activity.countryList.clear();
				do
				{
					CountryCode code=new CountryCode();
					String name=cursor.getString(cursor.getColumnIndex("name"));
					code.setName(name);
					cursor.getString(cursor.getColumnIndex("code"));
					String region_code=cursor.getString(cursor.getColumnIndex("region_code"));
					code.setRegionCode(region_code);
				    String sort_key=cursor.getString(cursor.getColumnIndex("sort_key"));
					code.setSortKey(sort_key);
					Log.i("CountryActivity", "sort_Key>>>"+cursor.getString(4));
					activity.countryList.add(code);
				}while(cursor.moveToNext());
				// 建立字母索引
				activity.indexer=new AlphabetIndexer(cursor, 4, activity.alphabet);
				activity.countryAdapter.setIndexer(activity.indexer);
				activity.countryAdapter.notifyDataSetChanged();
			}else{  //没有匹配的国家
				// With no match the list empties but the adapter keeps its previous indexer.
				activity.countryList.clear();
				activity.countryAdapter.notifyDataSetChanged();
			}
		}
		// An empty cursor backs no indexer and is closed at once; a non-empty one replaces
		// indexedCursor, closing the one before it. Typing "a" then "ab" keeps the first cursor
		// until the second arrives.
		if(cursor.getCount()==0){
			cursor.close();
		}else{
			if(indexedCursor!=null) indexedCursor.close();
			indexedCursor=cursor;
		}
	}

}

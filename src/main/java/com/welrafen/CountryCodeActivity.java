/*
 * Shows a searchable list of countries read from a SQLite database. On creation, the database is
 * copied once from a raw resource into the app data directory. Every row of country_code_info is
 * then loaded, in sort_key order, into the list that backs the adapter. An AlphabetIndexer over
 * the same cursor is handed to the adapter. Clicks on the search area and the clear button control
 * the search box's visibility, focus and keyboard.
 */
package com.welrafen;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AlphabetIndexer;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrafen.adapter.CountryAdapter;
import com.welrafen.bean.CountryCode;
import com.welrafen.definedview.SideBarLinearLayout;
import com.welrafen.util.StoragePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CountryCodeActivity extends Activity implements View.OnClickListener {

	private Context context = this;
	private TextView backButton;	
	TextView titleView = null;
	SideBarLinearLayout sideBar = null;
	/**
	 * Section letters for the AlphabetIndexer; each character is one section, in this order.
	 */
	String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	ListView countryListView;
	ArrayList<CountryCode> countryList;
	CountryAdapter countryAdapter;
	AlphabetIndexer indexer;
	
	private FrameLayout searchContainer;
	private TextView searchHint;
	TextView letterView;
	EditText searchEdit;
	private Button clearButton;
	InputMethodManager inputMethodManager; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_country_code);
		
		countryListView = (ListView)findViewById(R.id.ContentList);
		backButton = (TextView)findViewById(R.id.CountryCodeBackBtn);
		titleView = (TextView)findViewById(R.id.CountryCodeActivityTitle);
		sideBar = (SideBarLinearLayout)findViewById(R.id.CountryCodeSideBar);
		findViewById(R.id.CountryCodeHeader);
		searchContainer = (FrameLayout)findViewById(R.id.SearchLayout);
		searchEdit = (EditText)findViewById(R.id.SearchEdit);
		clearButton = (Button)findViewById(R.id.ClearButton);
		searchHint = (TextView)findViewById(R.id.SearchHint);
		letterView = (TextView)findViewById(R.id.CountryCodeLetter);
		inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		countryList = new ArrayList<CountryCode>();
		countryAdapter = new CountryAdapter(context, countryList);
		
		backButton.setOnClickListener(this);
		searchContainer.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		
		//初始化国家编号数据库
		File file = new File(StoragePaths.dataDir + "/country_code.db");
		// The copy runs only when the file is absent, so a database already in place is never
		// overwritten by the bundled one.
		if(!file.exists()){
			
			InputStream ip=context.getResources().openRawResource(R.raw.country_code);
			try {
				FileOutputStream op = new FileOutputStream(file);
				int count = -1;
				byte[] data = new byte[1024];
				// Each pass reads up to 1024 bytes and writes only the count actually read, so a
				// 2500-byte resource goes out as 1024, 1024 and 452 bytes. A read result of -1
				// ends the loop.
				while((count = ip.read(data)) != -1) {
					op.write(data, 0, count);
				}
				op.flush();
				op.close();
				ip.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}	
		
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		// Ascending sort_key order sets the order of the list, and the AlphabetIndexer expects an
		// alphabetically sorted cursor.
		String sql = "select * from country_code_info order by sort_key asc";
		
		Cursor cursor = db.rawQuery(sql, null);
		// Each row becomes one CountryCode in cursor order, so list positions match the cursor
		// positions the indexer reports.
		while(cursor.moveToNext()) {
			
			CountryCode info = new CountryCode();
			info.setName(cursor.getString(cursor.getColumnIndex("name")));
			cursor.getString(cursor.getColumnIndex("code"));
			info.setRegionCode(cursor.getString(cursor.getColumnIndex("region_code")));
			info.setSortKey(cursor.getString(cursor.getColumnIndex("sort_key")));
			
			countryList.add(info);
		}
		
		// The cursor stays open because the indexer keeps it and reads each row's letter from
		// column index 4 when sections are looked up.
		indexer = new AlphabetIndexer(cursor, 4, alphabet);
		countryAdapter.setIndexer(indexer);
		
		
		countryListView.setAdapter(countryAdapter);
		countryListView.setOnItemClickListener(new CountryItemClickListener(this));
		sideBar.setOnTouchListener(new SideBarTouchListener(this));
		searchEdit.addTextChangedListener(new CountrySearchWatcher(this));
		searchEdit.setOnEditorActionListener(new SearchEditorActionListener2(this));
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId())
		{
			case R.id.CountryCodeBackBtn:
				finish();
			break;
			
			// The hint is swapped for the edit box and clear button, the text is emptied, and the
			// keyboard is shown for the box.
			case R.id.SearchLayout:
				searchHint.setVisibility(View.GONE);
				searchEdit.setVisibility(View.VISIBLE);
				clearButton.setVisibility(View.VISIBLE);
				
				searchEdit.setText("");
				searchEdit.setFocusable(true);
				searchEdit.requestFocus();
				inputMethodManager.showSoftInput(searchEdit, 0);
				searchEdit.clearComposingText();
				
				break;
				
			// Empties and refocuses the box and shows the keyboard, like opening the search, but
			// leaves view visibility unchanged.
			case R.id.ClearButton:
				searchEdit.setText("");
				searchEdit.setFocusable(true);
				searchEdit.requestFocus();
				inputMethodManager.showSoftInput(searchEdit, 0);
				searchEdit.clearComposingText();
				
				break;
				
		}
		
	}
	
}

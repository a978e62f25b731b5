/*
 * Edits one text field of the logged-in user's DaKa profile, chosen by the "field" intent extra.
 * The current value of that field is read from the local profile and placed in the input box.
 * Submit stays disabled until the text changes to something non-empty. On submit, the text is
 * written through the matching AppDao setter and the screen closes.
 */
package com.welrafen.daka;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.data.AppDao;
import com.welrafen.model.DakaInfo;
import com.welrafen.model.UserInfo;

/**
 * 人脉资源编辑
 *
 */
public class ConnectionsResourceActivity extends Activity implements TextWatcher, OnClickListener {

	private Button backButton = null;
	private TextView titleView = null;
	private TextView submitView = null;
	private EditText inputEdit = null;
	
	private AppDao apiClient = null;
	private UserInfo account = null;
	private DakaInfo profile = null;
	/**
	 * The recognised keys are "resource_my", "connections_my" and "connections_i_want". With any
	 * other value or null, initialText stays null and submit saves nothing.
	 */
	private String fieldKey = null;
	private String fieldName = null;
	private String initialText = null;
	
	private InputMethodManager inputMethodManager = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connections_resource);
		
		this.apiClient = new AppDao(this);
		this.account = this.apiClient.getLoginInfo();
		// The profile is looked up by the logged-in user's id, so getLoginInfo must return a user
		// here.
		this.profile = this.apiClient.getDaka(this.account.getUserId());
		this.inputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		this.fieldKey = this.getIntent().getStringExtra("field");
		this.fieldName = this.getIntent().getStringExtra("field_name");
		if(this.fieldKey != null && this.fieldKey.equals("resource_my")) {
			this.initialText = this.profile.getResource();
		} else if(this.fieldKey != null && this.fieldKey.equals("connections_my")) {
			this.initialText = this.profile.getConnections();
		} else if(this.fieldKey != null && this.fieldKey.equals("connections_i_want")) {
			this.initialText = this.profile.getConnectionsWant();
		}
		
		this.backButton = (Button)this.findViewById(R.id.navigation_back);
		this.titleView = (TextView)this.findViewById(R.id.navigation_title);
		this.submitView = (TextView)this.findViewById(R.id.navigation_submit);
		this.inputEdit = (EditText)this.findViewById(R.id.content_edit);
		
		this.titleView.setText(this.fieldName == null ? "" : this.fieldName);
		this.inputEdit.setText(this.initialText == null ? "" : this.initialText);
		// Puts the cursor after the existing text, or at 0 when there is none.
		this.inputEdit.setSelection(this.initialText == null ? 0 : this.initialText.length());
		// The text watcher is added only after setText, so filling in the initial text does not
		// fire onTextChanged. Submit therefore stays disabled until the user edits the text.
		this.submitView.setEnabled(false);
		this.submitView.setTextColor(this.getResources().getColor(R.color.gray_light));
		
		this.backButton.setOnClickListener(this);
		this.submitView.setOnClickListener(this);
		this.inputEdit.addTextChangedListener(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.navigation_back) {
			// Hides the keyboard before leaving so it does not stay open over the previous screen.
			this.inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(), 
					InputMethodManager.HIDE_NOT_ALWAYS);
			this.finish();
		} else if(v.getId() == R.id.navigation_submit) {
			this.inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(), 
					InputMethodManager.HIDE_NOT_ALWAYS);
			// The same key that picked the initial text picks the setter here. An unknown key
			// writes nothing but still finishes.
			if(this.fieldKey != null && this.fieldKey.equals("resource_my")) {
				this.apiClient.setResourceMy(this.account.getUserId(), this.inputEdit.getText().toString());
			} else if(this.fieldKey != null && this.fieldKey.equals("connections_my")) {
				this.apiClient.setConnectionsMy(this.account.getUserId(), this.inputEdit.getText().toString());
			} else if(this.fieldKey != null && this.fieldKey.equals("connections_i_want")) {
				this.apiClient.setConnectionsIWant(this.account.getUserId(), this.inputEdit.getText().toString());
			}
			
			this.finish();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the whole field rather than the changed slice. Only a truly empty string disables
		// submit; spaces alone count as content.
		if(this.inputEdit.getText().toString().equals("")) {
			this.submitView.setEnabled(false);
			this.submitView.setTextColor(this.getResources().getColor(R.color.gray_light));
		} else {
			this.submitView.setTextColor(this.getResources().getColor(R.color.color_white));
			this.submitView.setEnabled(true);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

}

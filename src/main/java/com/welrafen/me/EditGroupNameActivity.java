/*
 * Edits one text value, either a group name or a signature, and hands it back to the caller. The
 * caller passes an "id" that picks the title and hint, and a "value" to pre-fill. The text watcher
 * keeps the header save button enabled only while the field has text. Saving returns the same id
 * with the new text as RESULT_OK. Back returns no result.
 */
package com.welrafen.me;

import com.welrafen.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class EditGroupNameActivity extends Activity implements TextWatcher,OnClickListener{
	private Button backButton=null;
	private TextView titleText=null,saveButton=null;
	private EditText nameEdit=null;
	private String editId=null;
	private String editValue=null;
	private InputMethodManager inputMethodManager=null;
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the field itself rather than s; an empty field greys and disables save.
		if(this.nameEdit.getText().toString().length()>0){
			this.saveButton.setTextColor(this.getResources().getColor(R.color.white));
			this.saveButton.setEnabled(true);
		}else{
			this.saveButton.setEnabled(false);
			this.saveButton.setTextColor(this.getResources().getColor(R.color.txtGrayColor4));
		}
	}
	@Override
	public void afterTextChanged(Editable s) {}
	@Override
	public void onClick(View v) {
		Intent intent=null;
		switch(v.getId()){
		case R.id.ivBack:
			// Hides the soft keyboard before closing; no result is set, so the caller gets
			// RESULT_CANCELED.
			this.inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			finish();
			break;
		case R.id.tvHeaderBtn:
			this.inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			String value=this.nameEdit.getText().toString();
			intent=new Intent();
			// The id goes back unchanged, so the caller can tell a group name from a signature.
			intent.putExtra("id", this.editId);
			intent.putExtra("value", value);
			setResult(RESULT_OK,intent);
			finish();
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_edit_group_name);
		this.inputMethodManager=(InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.backButton=(Button)this.findViewById(R.id.ivBack);
		this.titleText =(TextView)this.findViewById(R.id.tvGroupEditTitle);
		this.saveButton=(TextView)this.findViewById(R.id.tvHeaderBtn);
		this.nameEdit=(EditText)this.findViewById(R.id.etNotismGroupName);
		this.editId=this.getIntent().getStringExtra("id");
		this.editValue=this.getIntent().getStringExtra("value");
		// Only "group_name" and "5" are known ids; any other id keeps the layout's title and hint
		// and only logs the case.
		if("group_name".equals(this.editId)){
			this.titleText.setText(this.getResources().getText(R.string.group_name));
			// The text "null" counts as a missing value, so the hint shows instead.
			if(this.editValue!=null&&!this.editValue.equals("null")){
				this.nameEdit.setText(this.editValue);
				// Puts the cursor at the end of the pre-filled text.
				this.nameEdit.setSelection(this.editValue.length());
			}else{
				this.nameEdit.setHint(this.getResources().getText(R.string.activity_release_name));
			}
		}else if("5".equals(this.editId)){
			this.titleText.setText(this.getResources().getText(R.string.reset_signature_title));
			if(this.editValue!=null&&!this.editValue.equals("null")){
				this.nameEdit.setText(this.editValue);
				this.nameEdit.setSelection(this.editValue.length());
			}else{
				this.nameEdit.setHint(this.getResources().getText(R.string.edit_signature));
			}
		}else{
			Log.d("EditGroupNameActivity", "待编辑页id变更错误");
		}	
		this.backButton.setOnClickListener(this);
		this.saveButton.setOnClickListener(this);
		// The watcher is added after the pre-fill, so setText above does not run onTextChanged;
		// save keeps the layout's state until the first edit.
		this.nameEdit.addTextChangedListener(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}


}

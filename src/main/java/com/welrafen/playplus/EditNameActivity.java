/*
 * Lets the user edit a name handed in by the calling screen and send it back. onCreate fills the
 * text field from the "name" extra, and each edit turns the confirm button on or off depending on
 * whether the field is empty. Confirm hides the keyboard and returns the text as a result with
 * RESULT_OK. Back hides the keyboard and finishes without calling setResult, so the caller gets
 * the default cancelled result.
 */
package com.welrafen.playplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrafen.R;

import com.umeng.analytics.MobclickAgent;

public class EditNameActivity extends Activity implements
		TextWatcher, OnClickListener {
	private Button backButton = null;
	private TextView confirmButton = null;
	
	private EditText nameEditText = null;
	
	private InputMethodManager inputMethodManager = null;

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			// Uses the focused view's window token to close the soft keyboard before the screen
			// finishes.
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			finish();
			break;

		case R.id.text_confirm:
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			Intent intent = new Intent();
			// The caller reads the edited text under the same "name" key it used to pass in the
			// starting value.
			intent.putExtra("name", nameEditText.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
			
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_edit_name);
		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		backButton = (Button) findViewById(R.id.button_back);
		confirmButton = (TextView) findViewById(R.id.text_confirm);
		nameEditText = (EditText) findViewById(R.id.add_name);
		
		String name = getIntent().getStringExtra("name");
		if (name == null) {
			name = "";
		}
		nameEditText.setText(name);
		// Puts the cursor after the last character so that typing appends. For "Anna" the cursor
		// sits at index 4.
		nameEditText.setSelection(name.length());
		
		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		// The listener is added after setText, so filling in the starting value does not call
		// onTextChanged.
		nameEditText.addTextChangedListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the onResume call so that the analytics session covers only the time the
		// screen is in the foreground.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the whole field rather than the changed span. An empty field disables confirm and
		// turns it gray, and any character enables it again in the app color.
		String name = nameEditText.getText().toString();
		if(name.equals("")){
			confirmButton.setEnabled(false);
			confirmButton.setTextColor(getResources().getColorStateList(R.color.confirm_gray));	
		}else{
			confirmButton.setTextColor(getResources().getColorStateList(R.color.appColor));
			confirmButton.setEnabled(true);
		}
	}
}

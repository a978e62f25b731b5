/*
 * Edits a free-text interest with a live count of characters remaining out of 50 and hands the
 * text to a save task. onCreate loads the login account, fills the editor from the "interest"
 * intent extra with the cursor at the end, and registers the activity as its own click and text
 * listener. Each edit refreshes the counter and enables the save button; back and save both hide
 * the soft keyboard first.
 */
package com.welrafen.me;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.data.AppDao;
import com.welrafen.model.SessionInfo;

public class EditInterestActivity extends Activity implements TextWatcher,
		View.OnClickListener {

	private Button backButton = null;
	private TextView saveButton = null;
	private EditText contentEdit = null;
	private TextView counterText = null;

	AppDao dataHelper = null;
	SessionInfo userInfo = null;

	private InputMethodManager inputMethodManager = null;

	private SaveInterestTask saveTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_interest_activity);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		dataHelper = new AppDao(this);
		userInfo = dataHelper.getLoginAccount();

		backButton = (Button) findViewById(R.id.btn_back);
		saveButton = (TextView) findViewById(R.id.txt_save);

		contentEdit = (EditText) findViewById(R.id.interest_content);
		counterText = (TextView) findViewById(R.id.content_counter);

		String interest = getIntent().getStringExtra("interest");
		// A missing extra becomes empty text, so the cursor goes to position 0 and the counter
		// shows "50/50".
		if (interest == null) {
			interest = "";
		}
		contentEdit.setText(interest);
		contentEdit.setSelection(interest.length());
		// Remaining count is 50 minus the current length; 12 characters show "38/50", and text
		// longer than 50 gives a negative number.
		counterText.setText((50 - contentEdit.getText().toString().length())
				+ "/50");

		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		contentEdit.addTextChangedListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_back) {

			// The keyboard is dismissed through the window token of whichever view currently has
			// focus.
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			this.finish();

		} else if (view.getId() == R.id.txt_save) {

			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			// Text is read at tap time; the task receives it in its constructor, along with the
			// login account, and as the single execute parameter.
			String interest = contentEdit.getText().toString();
			saveTask = new SaveInterestTask(this, userInfo, interest);
			saveTask.execute(new String[] { interest });

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng analytics pairs this with the onResume call to time the page.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any change, including deleting all text, applies the button colour state list and
		// enables save.
		saveButton.setTextColor(getResources().getColorStateList(
				R.drawable.border_btn_left));
		saveButton.setEnabled(true);

		// The counter is recomputed from the full text rather than from count and before, so
		// pastes and deletions give the right total.
		int inputLength = s.toString().length();
		counterText.setText((50 - inputLength) + "/50");
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}

/*
 * Shows a service account's name and summary from Intent extras and lets the user start a chat
 * with it. The extras arrive under "name" and "avatar". They are forwarded to SendMessageActivity
 * under "other_name" and "other_avatar", with user_type fixed to "cs".
 */
package com.welrafen.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welrafen.R;

public class WelraFenSecretariatActivity extends Activity implements View.OnClickListener
{
	private Button backButton = null;
	private FrameLayout sendLayout = null;
	
	private String otherId = null;
	private String otherName = null;
	private String otherAvatar = null;
	private String summary = null;
	
	private TextView nameTitle = null;
	private TextView nameText = null;
	private TextView summaryText = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welrafen_secretariat);
		
		otherId = getIntent().getStringExtra("other_id");
		otherName = getIntent().getStringExtra("name");
		otherAvatar = getIntent().getStringExtra("avatar");
		summary = getIntent().getStringExtra("summary");
		
		backButton = (Button) findViewById(R.id.back_button);
		sendLayout = (FrameLayout) findViewById(R.id.send_layout);
		
		nameTitle = (TextView) findViewById(R.id.title_text);
		nameText = (TextView) findViewById(R.id.title);
		summaryText = (TextView) findViewById(R.id.summary_text);
		
		// The same name fills both the top bar title and the header title.
		nameTitle.setText(otherName);
		nameText.setText(otherName);
		
		// Empty text and the literal "null" both show as an empty summary.
		if (summary == null || summary.equals("") || summary.equals("null")) {
			summaryText.setText("");
		} else {
			summaryText.setText(summary);
		}
		
		backButton.setOnClickListener(WelraFenSecretariatActivity.this);
		sendLayout.setOnClickListener(WelraFenSecretariatActivity.this);
	}
	
	@Override
	public void onClick(View view) 
	{
		if (view.getId() == R.id.back_button) {
			// Back only finishes this screen and returns no result.
			finish();
		} else if (view.getId() == R.id.send_layout) {
			Intent intent = new Intent();
			intent.putExtra("other_id", otherId);
			intent.putExtra("other_name", otherName);
			intent.putExtra("other_avatar", otherAvatar);
			intent.putExtra("user_type", "cs");
			intent.setClass(WelraFenSecretariatActivity.this, SendMessageActivity.class);
			// The chat opens on top of this screen, which stays in the back stack because it is
			// not finished.
			startActivity(intent);
		}
	}
}

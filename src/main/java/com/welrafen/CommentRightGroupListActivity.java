/*
 * Shows a list of groups handed over by the launching intent, under a header holding a message
 * and, unless the user type is "cs", a line naming the user whose groups these are. onCreate reads
 * the extras, inflates and fills the header, attaches it to the list, then sets a TagListAdapter
 * over the group list. The close button and the back key both finish the screen with the same fade
 * animation, and pause and resume are reported to MobclickAgent.
 */
package com.welrafen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.adapter.TagListAdapter;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class CommentRightGroupListActivity extends Activity implements View.OnClickListener {

	private Button closeButton = null;
	private ListView listView = null;
	private TextView titleView = null;
	private TextView subtitleView = null;
	private String rightMsg = null;
	private String userType = null;
	private String userName = null;
	/**
	 * Raw list taken from the "group_list" serializable extra and handed to the adapter as is; its
	 * element type is set by the sender and TagListAdapter.
	 */
	private ArrayList groupList = null;
	private TagListAdapter adapter = null;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.group_right_list_close_button:
				finish();
				overridePendingTransition(R.anim.scroll_fade_in, R.anim.scroll_fade_out);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.group_right_list_layout);

		this.rightMsg = this.getIntent().getStringExtra("right_msg");
		this.userType = this.getIntent().getStringExtra("user_type");
		this.userName = this.getIntent().getStringExtra("user_name");

		this.groupList = (ArrayList) this.getIntent().getSerializableExtra("group_list");

		this.closeButton = (Button) this.findViewById(R.id.group_right_list_close_button);

		this.listView = (ListView) this.findViewById(R.id.group_right_list_list_view);

		this.closeButton.setOnClickListener(this);

		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated with a null parent, which the class-level InflateParams suppression covers; the
		// header's root layout params are therefore not applied.
		View headerView = inflater.inflate(R.layout.join_group_tag_list_header, null);

		this.titleView = (TextView) headerView.findViewById(R.id.group_tag_title_view);

		this.subtitleView = (TextView) headerView.findViewById(R.id.group_tag_subtitle_view);

		// A missing extra and the literal text "null" both become an empty title, so the header
		// never shows "null".
		this.rightMsg = (this.rightMsg == null || this.rightMsg.equals("null")) ? "" : this.rightMsg;

		this.titleView.setText(this.rightMsg);

		// Type "cs" hides and empties the subtitle; any other type, including a missing one, shows
		// "<name>加入的社群：", with the name normalised like the message.
		if (this.userType != null && this.userType.equals("cs")) {

			this.subtitleView.setVisibility(View.GONE);

			this.subtitleView.setText("");

		} else {

			this.userName = (this.userName == null || this.userName.equals("null")) ? "" : this.userName;

			this.subtitleView.setText(this.userName + "加入的社群：");

			this.subtitleView.setVisibility(View.VISIBLE);

		}

		// Added before setAdapter and marked not selectable, so taps on the header are ignored and
		// it takes list position 0.
		this.listView.addHeaderView(headerView, null, false);

		this.adapter = new TagListAdapter(this, this.groupList);

		this.listView.setAdapter(this.adapter);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				overridePendingTransition(R.anim.scroll_fade_in, R.anim.scroll_fade_out);
				break;
		}
		// Other keys get the default handling; the back key reaches it as well after finish().
		return super.onKeyDown(keyCode, event);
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

/*
 * Shows a screen where the signed-in user writes a friend invitation to another user and sends it.
 * onCreate reads the target id from the intent, loads the session and the user's own record
 * through AppDao, and pre-fills a greeting with the user's name. onTextChanged keeps the send
 * button enabled only while the box has text. A send click hides the keyboard and gives the target
 * id and message to a new AddFriendTask, which may replace this activity's session field or finish
 * the screen.
 */
package com.welrafen.card;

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

import com.welrafen.R;
import com.welrafen.bean.Account;
import com.welrafen.data.AppDao;
import com.welrafen.model.SessionInfo;
import com.umeng.analytics.MobclickAgent;

/**
 * <p>
 * Description: 添加好友界面
 * </p>
 */
public class AddAsFriendActivity extends Activity implements TextWatcher,
		View.OnClickListener {

	/** 返回按钮 */
	private Button backButton = null;

	/** 发送按钮 */
	private TextView sendButton = null;

	/** 邀请内容输入框 */
	private EditText messageInput = null;

	/** 数据访问接口 */
	AppDao accountManager = null;

	/** 登录会话 */
	SessionInfo session = null;

	/** 用户信息 */
	private Account userProfile = null;

	/** 输入法显示管理 */
	private InputMethodManager inputMethodManager = null;

	/** 添加好友请求 */
	private AddFriendTask friendTask = null;

	/** 对方用户ID */
	private String otherUserId = "";

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence,
	 *      int, int, int)
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/** 点击事件监听 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.send_btn:
			inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus()
					.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			// A new task for each click, because an AsyncTask instance can execute only once and a
			// second execute would throw.
			friendTask = new AddFriendTask(this, session);
			// The order matters: the task passes this array as it is to the API, with the target
			// id first and the message second.
			friendTask.execute(new String[] { otherUserId,
					messageInput.getText().toString() });

			break;

		case R.id.back_button:

			inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus()
					.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			this.finish();
			break;

		default:
			break;
		}

	}

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_add_as_friend);

		// This is null when the intent has no "other_id" extra, and it replaces the empty-string
		// default.
		otherUserId = getIntent().getStringExtra("other_id");

		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		accountManager = new AppDao(this);
		// AddFriendTask later reads this session and may replace it, so the field must hold the
		// current login.
		session = accountManager.getLoginAccount();
		userProfile = accountManager.getUserInfo(session.getUserId());

		backButton = (Button) findViewById(R.id.back_button);
		sendButton = (TextView) findViewById(R.id.send_btn);
		messageInput = (EditText) findViewById(R.id.message_input);

		// 设置点击事件监听
		backButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		// The watcher is attached before the greeting is set below, so that setText fires
		// onTextChanged and enables the send button. With no greeting, the button keeps the state
		// the layout gives it.
		messageInput.addTextChangedListener(this);

		messageInput.setHint("请输入要发送的内容");

		String myUsername = userProfile.getName();
		// The name must be non-null, non-empty and not the literal text "null". Otherwise the box
		// starts empty and the hint shows.
		if (myUsername != null && !myUsername.equals("")
				&& !myUsername.equals("null")) {
			messageInput.setText("您好，我是" + myUsername + "，加个好友吧");
		}

		// Puts the cursor after the last character, for example at 12 for a 12-character greeting,
		// or at 0 when nothing was filled in.
		messageInput.setSelection(messageInput.getText().toString().length());
	}

	/**
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();

		/** 页面统计 */
		MobclickAgent.onPause(this);
	}

	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();

		/** 页面统计 */
		MobclickAgent.onResume(this);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Checks the field's whole text rather than the changed range. Deleting the last character
		// disables the button and grays it, and typing one character enables it again with the
		// normal color list.
		if (messageInput.getText().toString().equals("")) {
			sendButton.setEnabled(false);
			sendButton
					.setTextColor(AddAsFriendActivity.this
							.getResources()
							.getColor(
									com.welrafen.R.color.color_set_people_btn_text_disenable_normal));
		} else {
			sendButton
					.setTextColor(AddAsFriendActivity.this.getResources()
							.getColorStateList(
									com.welrafen.R.color.bg_people_add_button));
			sendButton.setEnabled(true);
		}

	}

}

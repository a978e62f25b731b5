/*
 * Lets the logged-in user set an avatar, company and position, then saves them through
 * ProfileInfoSaveTask. onCreate reads the login and profile from LocalUserStore and prefills the
 * fields from the current occupation. If an avatar URL is stored, it also starts an
 * ImageLoadThread sized to avatarWidth by avatarHeight. While the user types, onTextChanged keeps
 * occupCompany and occupPosition in step with both edit fields, and the submit click checks those
 * together with avatarUrl before starting the task. The "select_avatar" receiver is registered in
 * onCreate and unregistered in onDestroy, which also sets destroyed.
 */
package com.welrafen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.data.LocalUserStore;
import com.welrafen.model.OccupationInfo;
import com.welrafen.model.UserInfo;
import com.welrafen.bean.Account;

import java.lang.ref.SoftReference;

public class PerfectInfoActivity extends Activity implements TextWatcher, OnClickListener {
	int avatarWidth;
	int avatarHeight;

	private Button backButton = null;
	ImageView avatarImage = null;
	private ImageView avatarButton = null;
	private TextView nameView = null;
	private EditText companyEdit = null;
	private EditText positionEdit = null;
	private Button submitButton = null;
	
	LocalUserStore dataHelper = null;
	UserInfo userSession = null;
	private String userId = null;
	private Account userProfile = null;
	String avatarUrl = null;
	private String occupId = null;	
	private String occupCompany = null;
	private String occupPosition = null;
	
	private ImageLoadThread avatarLoader = null;
	
	SoftReference<android.graphics.Bitmap> avatarBitmapRef = null;
	SoftReference<android.graphics.Bitmap> avatarRef = null;
	/**
	 * Becomes true in onDestroy and is never reset.
	 */
	boolean destroyed = false;
	
	private ProfileInfoSaveTask submitTask = null;
	
	private InputMethodManager inputManager = null;

	boolean avatarChanged = false;

	@SuppressLint("HandlerLeak")
	Handler handler = new AvatarImageHandler(this);
	
	private BroadcastReceiver avatarReceiver = new AvatarSelectReceiver(this);

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.BackButton:
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			finish();
			overridePendingTransition(R.anim.slide_down_in, R.anim.slide_down_out);
			break;
		case R.id.RoundImageView00:
			new AlertDialog.Builder(PerfectInfoActivity.this).setTitle("设置头像")
			.setItems(new String[] {"拍照", "手机相册", "取消"}, new PerfectInfoAvatarSourceListener(this)).show();
			break;
		case R.id.AvatarButton:
			// Offers the same three choices as tapping the round image, but the choice goes to a
			// different listener class.
			new AlertDialog.Builder(PerfectInfoActivity.this).setTitle("设置头像")
			.setItems(new String[] {"拍照", "手机相册", "取消"}, new PerfectInfoAvatarSourceDialogListener(this)).show();
			break;
		case R.id.SubmitButton:
			// Each required value must be non-null, non-empty and not the literal string "null".
			// They are checked in the order avatar, company, position, and only the first failure
			// is reported.
			if(avatarUrl==null || avatarUrl.equals("") || avatarUrl.equals("null")){
				Toast.makeText(PerfectInfoActivity.this, "想要成为有身份的人，请上传头像", Toast.LENGTH_SHORT).show();
			}else if(occupCompany == null || occupCompany.equals("") || occupCompany.equals("null")){
				Toast.makeText(PerfectInfoActivity.this, "想要成为有身份的人，请填写公司", Toast.LENGTH_SHORT).show();
			}else if(occupPosition == null || occupPosition.equals("") || occupPosition.equals("null")){
				Toast.makeText(PerfectInfoActivity.this, "想要成为有身份的人，请填写职务", Toast.LENGTH_SHORT).show();
			}else{	
				/*--隐藏软键盘--*/
				inputManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// The nine strings go to the task as its params in this fixed order, with userId
				// given to the constructor and deviceCode always "welrafen".
				String userName = userSession.getAccount();
				String cityId = userSession.getEncryptPwd();
				String occupType = userSession.getSessionId();
				String areaCode = userSession.getAndroidToken();
				String deviceCode = "welrafen";
				String occupationId = occupId;
				String companyName = occupCompany;
				String job = occupPosition;
				String photoPath = avatarUrl;
				submitTask = new ProfileInfoSaveTask(PerfectInfoActivity.this, userId);
				submitTask.execute(new String[] {userName, cityId, occupType, areaCode, deviceCode, occupationId, companyName, job, photoPath});
			}
			break;
		default:
			break;
		}		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_user_info);

		/*注册广播接收器*/
		IntentFilter intentFilter = new IntentFilter();
    	// Paired with unregisterReceiver in onDestroy, which throws if this registration is
    	// removed.
    	intentFilter.addAction("select_avatar");
    	this.registerReceiver(avatarReceiver, intentFilter);

		inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// Three quarters of 112 dp in pixels, using integer arithmetic. At density 2.0, (int)224.0
		// * 3 / 4 = 168; at 1.5, 168 * 3 / 4 = 126. The height uses the same formula, so the area
		// is square.
		avatarWidth = (int)(112 * density) * 3 / 4;
		avatarHeight = (int)(112 * density) * 3 / 4;
		
		dataHelper = new LocalUserStore(this);
		userSession = dataHelper.getLoginInfo();
		userId = userSession.getUserId();
		// Assumes a login and a profile for userId exist, since both are used below without null
		// checks.
		userProfile = dataHelper.getUserProfile(userId);

		backButton = (Button)this.findViewById(R.id.BackButton);
		avatarImage = (ImageView)this.findViewById(R.id.RoundImageView00);
		avatarButton = (ImageView)this.findViewById(R.id.AvatarButton);
		nameView = (TextView)this.findViewById(R.id.NameView);
		companyEdit = (EditText)this.findViewById(R.id.CompanyEdit);
		positionEdit = (EditText)this.findViewById(R.id.PositionEdit);
		submitButton = (Button)this.findViewById(R.id.SubmitButton);
		
		backButton.setOnClickListener(this);
		avatarImage.setOnClickListener(this);
		avatarButton.setOnClickListener(this);
		// The listeners are attached before the fields are filled, so each setText further down
		// runs onTextChanged, which reloads both occupCompany and occupPosition from the edits.
		companyEdit.addTextChangedListener(this);
		positionEdit.addTextChangedListener(this);
		submitButton.setOnClickListener(this);

		String name = userProfile.getName();
		// A missing name, or the literal string "null", is shown as an empty name.
		if(name == null || name.equals("null")){
			name = "";
		}
		nameView.setText(name);
		avatarUrl = userProfile.getAvatar();

		int occupInfoCount = dataHelper.getOccupations(userId).size();
		// Reset so that a user with no occupations keeps both values null until text is typed.
		occupCompany = null;
		occupPosition = null;
		if(occupInfoCount > 0){
			OccupationInfo occupInfo = dataHelper.getCurrentOccupation(userId);
			occupId = occupInfo.getOccupId();
			occupCompany = occupInfo.getCompany();
			occupPosition = occupInfo.getPosition();
		}
		// Normalised to "" so that submit never sends null as the occupation id.
		if(occupId == null || occupId.equals("null")){
			occupId = "";
		}		

		System.out.println("+++occupInfoCount==" + occupInfoCount);
		System.out.println("+++avatar==" + avatarUrl);
		System.out.println("+++occupId==" + occupId);
		System.out.println("+++occupCompany==" + occupCompany);
		System.out.println("+++occupPosition==" + occupPosition);
		
		// A loader is created only for a usable URL; with no avatar, nothing is loaded.
		if(avatarUrl != null && !avatarUrl.equals("") && !avatarUrl.equals("null")){
			avatarLoader = new ImageLoadThread(PerfectInfoActivity.this, avatarUrl, avatarWidth, avatarHeight);
			avatarLoader.start();
		}
		// Filling the company fires onTextChanged while the position edit is still empty, so
		// occupPosition briefly becomes "" until the position is filled next. Both "" and null
		// count as missing at submit.
		if(occupCompany != null && !occupCompany.equals("") && !occupCompany.equals("null")){
			companyEdit.setText(occupCompany);
		}
		if(occupPosition != null && !occupPosition.equals("") && !occupPosition.equals("null")){
			// Focus goes to the position field, with the cursor placed after the existing text.
			positionEdit.requestFocus();
			positionEdit.setText(occupPosition);
			positionEdit.setSelection(occupPosition.length());
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;

		unregisterReceiver(avatarReceiver);
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the screen with the same slide-down transition as the back button, and
			// the event is still passed to the superclass.
			finish();
			overridePendingTransition(R.anim.slide_down_in, R.anim.slide_down_out);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Paired with MobclickAgent.onResume so Umeng can record the session on this screen.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onResume(this);
	}	

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		// Fires for changes in either edit, so both values are re-read each time, not only the
		// field that changed.
		occupCompany = companyEdit.getText().toString();
		occupPosition = positionEdit.getText().toString();
	}
	
}

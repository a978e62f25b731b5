/*
 * Lets the user set a topic, a time and a place for a meeting with the fans passed in the
 * launching intent, and sends it in the background. onCreate reads the Fan list from the
 * "fansList" extra and stores each fan's id in fanIds. It hands each fan's avatar to a
 * DownloadQueue and binds the grid to AcceptMeetAdapter. The time comes back from
 * DateAndTimeActivity through onActivityResult, and only after that can the confirm button pass
 * its checks and start SubmitMeetTask. Several fields are second names for the same objects, so a
 * change made through one name is seen through the other.
 */
package com.welrafen.me;

import com.welrafen.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.data.AppDao;
import com.welrafen.model.Fan;
import com.welrafen.model.SessionInfo;
import com.welrafen.model.UserInfo;
import com.welrafen.util.DownloadQueue;
import com.welrafen.playplus.DateAndTimeActivity;
import com.welrafen.playplus.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 向选中的粉丝发起约见
 * */
public class AcceptMeetActivity extends Activity implements OnClickListener{
	Context mContext;
	AppDao dataManager=null;
	UserInfo currentUser=null;
	private Button  backButton=null;
	Button confirmButton=null;
	private TextView timeText=null;
	private EditText topicEdit=null,addressEdit=null;
	private LinearLayout timeLayout=null;
	private GridView friendsGrid=null;
	private AcceptMeetAdapter gridAdapter=null;
	ArrayList fansList=null;
	private long meetTime=0; //约见时间
	/**
	 * Stays empty until a time is picked; the confirm check tests this string, not meetTime.
	 */
	private String timeValue="";
	private String topicText=null,addressText=null;
	private int fansCount=0;
	String[] fanIds=null;
	private SubmitMeetTask submitTask=null;
	private DownloadQueue sessionHelper=null;
	Map fansMap=null;
	float screenDensity=1;
	// The names AcceptMeetAdapter, AcceptMeetHandler and SubmitMeetTask use for the fields above.
	Context context;
	SessionInfo session=null;
	ArrayList meetList=null;
	Map imageCache=null;
	Button inviteButton=null;
	float density=1;
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 3 is handled, the code the time row uses to start DateAndTimeActivity;
		// a cancelled pick keeps the earlier time.
		if(resultCode==RESULT_OK){
			switch(requestCode){
			case 3:
				this.timeValue=data.getStringExtra("value");
				this.timeText.setText(this.timeValue);
				// meetTime keeps milliseconds so it can be handed back to the picker next time and
				// turned into seconds on submit.
				this.meetTime=DateUtils.parseDateTimeToMillis(this.timeValue);
				break;
			}
		}
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnAcceptBack: //返回
			finish();
			overridePendingTransition(R.anim.activity_keep, R.anim.activity_back_exit);
			break;
		case R.id.llWaitTime: //此处request code传3
			Intent timeIntent=new Intent();
			timeIntent.setClass(this, DateAndTimeActivity.class);
			timeIntent.putExtra("title","约见时间");
			// Passes the current time in milliseconds, 0 before the first pick, so the picker can
			// start from it.
			timeIntent.putExtra("value", this.meetTime);
			this.startActivityForResult(timeIntent, 3);
			break;
		case R.id.btnComplete:
			// Checks run topic, then time, then address; the first empty one shows a toast and
			// nothing is sent.
			if("".equals(this.topicEdit.getText().toString())){
				Toast.makeText(mContext, "请填写约见主题", Toast.LENGTH_SHORT).show();
			}else{
				if("".equals(this.timeValue)){
					Toast.makeText(mContext, "请选择约见时间", Toast.LENGTH_SHORT).show();
				}else{
					if("".equals(this.addressEdit.getText().toString())){
						Toast.makeText(mContext, "请填写约见地点", Toast.LENGTH_SHORT).show();
					}else{
						this.topicText=this.topicEdit.getText().toString();
						this.addressText=this.addressEdit.getText().toString();
						this.submitTask=new SubmitMeetTask(this, (byte) 0);
						// The time goes out in whole seconds: a meetTime of 1,234,567 ms is sent
						// as "1234".
						this.submitTask.execute(topicText,String.valueOf(meetTime/1000),addressText);
					}
				}
			}
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accept_meet);
		this.mContext=this;
		this.dataManager=new AppDao(this.mContext);
		this.currentUser=this.dataManager.getLoginInfo();
		this.sessionHelper=new DownloadQueue(this);
		this.fansMap=new HashMap();
		this.context=this.mContext;
		this.session=this.dataManager.getLoginAccount();
		// imageCache is the same HashMap as fansMap, not a copy.
		this.imageCache=this.fansMap;
		ArrayList names=new ArrayList();
		this.fansList=new ArrayList();
		this.fansList=(ArrayList)this.getIntent().getSerializableExtra("fansList");
		this.fansCount=this.fansList.size(); //粉丝数
		// meetList points to the same list as fansList.
		this.meetList=this.fansList;
		if(this.fansCount>0){
			this.fanIds=new String[this.fansCount];
			for(int i=0;i<fansCount;i++){
				this.fanIds[i]=((Fan)fansList.get(i)).getId();
				// This list gathers each fan's avatar value, not a name, and the values go to
				// addPictureUrls.
				names.add(((Fan)fansList.get(i)).getAvatar());
			}
		}
		
		this.sessionHelper.addPictureUrls(names);
		this.backButton=(Button)this.findViewById(R.id.btnAcceptBack);
		this.confirmButton=(Button)this.findViewById(R.id.btnComplete);
		// inviteButton is the confirm button under a second name.
		this.inviteButton=this.confirmButton;
		this.timeText=(TextView)this.findViewById(R.id.tvWaitTime);
		this.topicEdit=(EditText)this.findViewById(R.id.etMeetTopic);
		this.addressEdit=(EditText)this.findViewById(R.id.etMeetAddress);
		this.timeLayout=(LinearLayout)this.findViewById(R.id.llWaitTime);
		this.friendsGrid=(GridView)this.findViewById(R.id.gvFans);
		this.density=this.getResources().getDisplayMetrics().density;
		this.gridAdapter=new AcceptMeetAdapter(this);
		this.friendsGrid.setAdapter(this.gridAdapter);
		this.friendsGrid.setSelector(new ColorDrawable(android.R.color.transparent));
		this.backButton.setOnClickListener(this);
		this.timeLayout.setOnClickListener(this);
		this.confirmButton.setOnClickListener(this);
		DisplayMetrics metrics=new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// screenDensity comes from the default display, while density above comes from resources;
		// both hold the display density.
		this.screenDensity=metrics.density;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.fanIds=null;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes with the same exit animation as the back button, and super still
		// runs afterwards.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.activity_keep, R.anim.activity_back_exit);
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onPause() {
		super.onPause();
		// The queue is set stopped while the screen is not in front, and onResume clears the flag.
		this.sessionHelper.setStopped(true);
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		this.sessionHelper.setStopped(false);
		MobclickAgent.onResume(this);
	}

	/**
	 * Built with the instance, so it exists before onCreate runs.
	 */
	Handler handler=new AcceptMeetHandler(this);
	
}

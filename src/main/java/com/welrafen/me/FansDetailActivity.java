/*
 * Shows one fan's profile and the meeting relation between that fan and the current user, with the
 * control that fits that relation. The name, city, theme id and relation flag come from the
 * launching intent. The rest is loaded by FansDetailTask, which starts at the end of onCreate with
 * the fan id, once every view it may write to has been found. Invite runs FansActionTask with the
 * theme id and fan id, and accept opens AcceptMeetActivity with fansList. Many fields are second
 * names for the same view, list or object, set in onCreate, so the tasks, adapter and handlers
 * reach shared state under either name.
 */
package com.welrafen.me;

import com.welrafen.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.data.AppDao;
import com.welrafen.model.Fan;
import com.welrafen.model.GroupInfo;
import com.welrafen.model.SessionInfo;
import com.welrafen.model.UserInfo;
import com.welrafen.definedview.CircleImageView;
import com.welrafen.definedview.HorizontalListView;
import com.welrafen.util.DownloadQueue;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 粉丝详情
 * */
public class  FansDetailActivity extends Activity implements OnClickListener{
	Context context;
	AppDao dataManager=null;
	UserInfo currentUser=null;
	private String fanName=null;
	String fansId=null;
	private String city=null;
	private String themeId=null; //约见主题id
	private String meetFlag=null; //该用户与我的约见关系
	private Button backButton=null;
	TextView nameText=null;
	ImageView headerImage=null;
	CircleImageView avatarImage=null;
	TextView titleText=null;
	private TextView cityText=null;
	TextView heightText=null,jobText=null,hobbyText=null,starText=null,birthText=null,tagText=null;
	private TextView flagText=null;
	Button inviteButton=null;
	private Button acceptButton=null;
	private HorizontalListView photoList=null;
	ArrayList photoData=null;
	FansDetailAdapter photoAdapter=null;
	DownloadQueue sessionHelper=null;
	Map cache=null;
	float density=1;
	/**
	 * Screen width in pixels, set in onCreate.
	 */
	int screenWidth;
	private FansDetailTask detailTask=null;
	private FansActionTask meetTask=null;
	Fan fanInfo=null;
	ArrayList fansList=null;
	// What FansDetailTask, FansDetailAdapter and the handlers fill: the request's sender, its topic,
	// the sender's groups (the horizontal list), and the bar that shows once the request is marked.
	SessionInfo session=null,account=null;
	AppDao appConfig=null;
	String userId=null;
	Fan fansItem=null;
	/**
	 * Screen width in density-independent units, set in onCreate.
	 */
	int avatarScale;
	TextView companyText=null,positionText=null,updateTimeText=null,missCountText=null,subjectText=null,connectionText=null;
	ImageView avatarDrawableView=null;
	AvatarLoadThread avatarThread=null;
	SoftReference<Bitmap> avatarBitmapRef=null;
	/**
	 * Built with the instance, before onCreate runs.
	 */
	Handler avatarHandler=new AvatarImageHandler(this);
	/**
	 * fans and groupItems are one list, not two.
	 */
	ArrayList<GroupInfo> fans=new ArrayList<GroupInfo>(),groupItems=fans;
	FansDetailAdapter groupAdapter=null;
	/**
	 * A separate map from cache, which is an untyped map created in onCreate.
	 */
	Map<String,SoftReference<Bitmap>> imageCache=new HashMap<String,SoftReference<Bitmap>>();
	View loadingView=null,contentView=null;
	
	
	@Override
	public void onClick(View v) {
		Intent intent=null;
		switch(v.getId()){
		case R.id.ivBack:
			finish();
			break;
		case R.id.tvFansInvite:
			// Sends the theme id and fan id from the intent; either is null if that extra was
			// missing.
			this.meetTask=new FansActionTask(this, (byte) 0);
			this.meetTask.execute(this.themeId,this.fansId);
			break;
		case R.id.tvFansAccept:
			intent=new Intent(this.context,AcceptMeetActivity.class);
			// AcceptMeetActivity reads this extra back as a list and casts each element to Fan, so
			// only Fan objects may be in it.
			intent.putExtra("fansList",this.fansList);
			startActivity(intent);
			this.overridePendingTransition(R.anim.activity_into,R.anim.activity_keep);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_fans_detail);
		this.context=this;
		this.dataManager=new AppDao(this.context);
		this.currentUser=this.dataManager.getLoginInfo();
		this.sessionHelper=new DownloadQueue(this);
		this.cache=new HashMap();
		this.fansId=this.getIntent().getStringExtra("fans_id");
		this.fanName=this.getIntent().getStringExtra("name");
		this.city=this.getIntent().getStringExtra("city");
		this.themeId=this.getIntent().getStringExtra("theme_id");
		this.meetFlag=this.getIntent().getStringExtra("meet_flag");
		
		this.backButton=(Button)this.findViewById(R.id.ivBack);
		this.backButton.setOnClickListener(this);
		this.nameText=(TextView)this.findViewById(R.id.tvTitle);
		this.cityText=(TextView)this.findViewById(R.id.tvFansCity);
		this.nameText.setText(this.fanName);
		this.cityText.setText(this.city);
		this.heightText=(TextView)this.findViewById(R.id.tvFansTall);
		this.titleText=(TextView)this.findViewById(R.id.tvThemeTime);
		this.findViewById(R.id.tvMeNum);
		this.jobText=(TextView)this.findViewById(R.id.tvFansWorks);
		this.hobbyText=(TextView)this.findViewById(R.id.tvFansHobby);
		this.headerImage=(ImageView)this.findViewById(R.id.ivFansHeader);
		this.avatarImage=(CircleImageView)this.findViewById(R.id.imageView);
		this.birthText=(TextView)this.findViewById(R.id.tvFansBirth);
		this.starText=(TextView)this.findViewById(R.id.tvFansConstellation);
		this.tagText=(TextView)this.findViewById(R.id.tvFansInviteSend);
		this.flagText=(TextView)this.findViewById(R.id.tvFansWaitSee);
		this.inviteButton=(Button)this.findViewById(R.id.tvFansInvite);
		this.acceptButton=(Button)this.findViewById(R.id.tvFansAccept);
		this.acceptButton.setOnClickListener(this);
		this.inviteButton.setOnClickListener(this);
		this.photoList=(HorizontalListView)this.findViewById(R.id.lvFansHorizontalList);
		this.photoAdapter=new FansDetailAdapter(this);
		this.photoData=new ArrayList();
		this.photoList.setAdapter(this.photoAdapter);
		// groupAdapter is the same adapter as photoAdapter.
		this.groupAdapter=this.photoAdapter;
		// session and account hold the same login account, and appConfig below is dataManager
		// under another name.
		this.session=this.account=this.dataManager.getLoginAccount();
		this.appConfig=this.dataManager;
		this.userId=this.fansId;
		this.avatarDrawableView=this.headerImage;
		// updateTimeText reuses the title view; loadingView and contentView below reuse the invite
		// button and the waiting label.
		this.updateTimeText=this.titleText;
		this.companyText=(TextView)this.findViewById(R.id.tv_company);
		this.positionText=(TextView)this.findViewById(R.id.tv_position);
		this.missCountText=(TextView)this.findViewById(R.id.tv_miss_times);
		this.subjectText=(TextView)this.findViewById(R.id.et_meet_theme);
		this.connectionText=(TextView)this.findViewById(R.id.tv_connections_my);
		this.loadingView=this.inviteButton;
		this.contentView=this.flagText;
		// An empty Fan, so the field is non-null from onCreate on.
		this.fanInfo=new Fan();
		// fansItem and fanInfo are one object.
		this.fansItem=this.fanInfo;
		// Starts empty; nothing in onCreate adds to it.
		this.fansList=new ArrayList();
		
		DisplayMetrics metrics=new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		this.density=metrics.density;
		this.screenWidth=metrics.widthPixels;
		// Width in dp: a screen 1080 px wide at density 3.0 gives 360.
		this.avatarScale=(int)(this.screenWidth/this.density);
		// Exactly one of four views is shown: "0" the waiting label, "1" the invite button, "2"
		// the sent tag, and any other flag, null included, the accept button.
		if("0".equals(this.meetFlag)){
			this.flagText.setVisibility(View.VISIBLE);
			this.tagText.setVisibility(View.GONE);
			this.inviteButton.setVisibility(View.GONE);
			this.acceptButton.setVisibility(View.GONE);
		}else if("1".equals(this.meetFlag)){
			this.inviteButton.setVisibility(View.VISIBLE);
			this.tagText.setVisibility(View.GONE);
			this.flagText.setVisibility(View.GONE);
			this.acceptButton.setVisibility(View.GONE);
		}else if("2".equals(this.meetFlag)){
			this.tagText.setVisibility(View.VISIBLE);
			this.inviteButton.setVisibility(View.GONE);
			this.acceptButton.setVisibility(View.GONE);
			this.flagText.setVisibility(View.GONE);
		}else{
			this.acceptButton.setVisibility(View.VISIBLE);
			this.tagText.setVisibility(View.GONE);
			this.inviteButton.setVisibility(View.GONE);
			this.flagText.setVisibility(View.GONE);
		}
		
		this.detailTask=new FansDetailTask(this);
		// Started last, once every view and shared field exists for the task to fill.
		this.detailTask.execute(new String[] { this.fansId });
		
		this.photoList.setOnItemClickListener(new FansGroupClickListener(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The queue is set stopped while the screen is not in front and cleared again in onResume.
		this.sessionHelper.setStopped(true);
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		this.sessionHelper.setStopped(false);
		MobclickAgent.onResume(this);
	}


	Handler handler=new FansDetailHandler(this);
	
}

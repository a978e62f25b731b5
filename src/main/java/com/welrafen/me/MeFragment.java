/*
 * Shows the signed-in user's profile card and a menu of entries, each of which opens another
 * activity, and keeps the entry badges in step with static counters on MyPushMessageReceiver.
 * onCreateView looks up the views, onActivityCreated wires the click listeners and registers the
 * push receiver, and onResume reloads the account, redraws the profile and badges, then may start
 * a UserInfoTask. The VisibilityFlag in refreshState is shared with that task and decides whether
 * a new one may start; onDestroyView enables it and unregisters the receiver. An avatar comes from
 * a local file under StoragePaths.serverDir when one exists, otherwise from a LoadPageThread that
 * reports to avatarHandler.
 */
package com.welrafen.me;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.AddMobileContactsActivity;
import com.welrafen.ImageUtils;
import com.welrafen.MyPushMessageReceiver;
import com.welrafen.R;
import com.welrafen.activity.MyActivityActivity;
import com.welrafen.activity.order.MyOrderActivity;
import com.welrafen.cache.LoadPageThread;
import com.welrafen.data.AppDao;
import com.welrafen.data.StoragePaths;
import com.welrafen.group.MyGroupActivity;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model.SessionInfo;

import java.io.File;
import java.lang.ref.SoftReference;

@SuppressLint("InflateParams")
public class MeFragment extends Fragment implements OnClickListener
{
	
	private RelativeLayout businessCardLayout = null;
	
	ImageView avatarImage = null;
	private TextView nameText = null;
	private TextView signatureText = null;
	private TextView locationText = null;
	
	private Button groupButton = null;
	private Button activityButton = null;
	private Button dynamicButton = null;
	
	private RelativeLayout contactsLayout = null;
	private RelativeLayout meetDakaLayout = null;
	private RelativeLayout iAmDakaLayout = null;
	private RelativeLayout playLayout = null;
	private RelativeLayout collectLayout = null;
	private RelativeLayout orderLayout = null;
	private RelativeLayout settingLayout = null;
	
	private TextView contactsDot = null;
	private TextView contactsBadge = null;
	
	TextView dakaBadge = null;
	private TextView dynamicBadge = null;
	TextView playBadge = null;
	
	private ImageView orderDot = null;	
	
	AppDao dataManager = null;
	SessionInfo userInfo = null;
	
	/**
	 * Avatar decode size in pixels, set in onCreate to 72 dp at the screen density.
	 */
	private int thumbWidth = 0;
	private int thumbHeight = 0;
	/**
	 * Avatar value from the last refreshProfile call; when the next call brings the same value,
	 * the image is not reloaded.
	 */
	private String lastAvatarUrl = null;
	
	/**
	 * Holds the decoded avatar only softly, so refreshProfile checks get() and isRecycled() before
	 * using it.
	 */
	SoftReference cachedBitmap = null;
    private LoadPageThread avatarDownloader = null;
	
	/**
	 * Gate for starting a UserInfoTask: enabled means a new task may start. Each start replaces it
	 * with a fresh disabled flag that is also handed to the task, so the fragment and that task
	 * share one object.
	 */
	private VisibilityFlag refreshState = null;
	private UserInfoTask refreshTask = null;
	
	@SuppressLint("HandlerLeak")
	private Handler avatarHandler = new MeAvatarHandler(this);
	
	// 消息推送广播接收器
	private BroadcastReceiver pushReceiver = new MeBroadcastReceiver(this);
	
	// 刷新小红点
	final void updateBadges()
	{
		// 联系人标签
		if (MyPushMessageReceiver.lastBindStatus != null && MyPushMessageReceiver.lastBindStatus.equals("Y"))
		{
			// When lastBindStatus is "Y", the plain dot wins over the count badge even if bindCount is
			// positive. This matches onClick, which then opens AddMobileContactsActivity instead
			// of ContactsActivity.
			this.contactsDot.setVisibility(View.VISIBLE);
			
			// Only one contacts indicator shows at a time; here it is the dot, so the count badge
			// is hidden and emptied.
			this.contactsBadge.setVisibility(View.GONE);
			this.contactsBadge.setText("");
		}
		else if (MyPushMessageReceiver.bindCount > 0)
		{
			// Reached only when the bind status is not "Y" and the count is positive, so the
			// number replaces the dot.
			int count = MyPushMessageReceiver.bindCount;
			
			// Counts over 99 collapse to "99+": 7 shows "7" and 150 shows "99+". Every badge in
			// this method uses the same cap.
			this.contactsBadge.setText(count > 99 ? "99+" : "" + count);
			this.contactsBadge.setVisibility(View.VISIBLE);
			
			this.contactsDot.setVisibility(View.GONE);
		}
		else
		{
			// No "Y" status and no count: both contacts indicators are hidden.
			this.contactsBadge.setVisibility(View.GONE);
			this.contactsBadge.setText("");
			
			this.contactsDot.setVisibility(View.GONE);
		}
		
		// MeetDakaActivity reads this same counter for its own unread dot.
		if (MyPushMessageReceiver.messageCount > 0)
		{
			this.dakaBadge.setText(MyPushMessageReceiver.messageCount > 99 ? "99+" : "" + MyPushMessageReceiver.messageCount);
			this.dakaBadge.setVisibility(View.VISIBLE);
		}
		else
		{
			this.dakaBadge.setVisibility(View.GONE);
			this.dakaBadge.setText("");
		}
		
		// 我的动态
		if (MyPushMessageReceiver.idleCount > 0 || MyPushMessageReceiver.retryCount > 0)
		{
			// Only positive counters are added: idle 3 with retry 0 gives 3, and idle 3 with retry
			// 2 gives 5. The branch condition guarantees the sum is at least 1.
			int dynamicCount = 0;
			if (MyPushMessageReceiver.idleCount > 0)
			{
				dynamicCount += MyPushMessageReceiver.idleCount;
			}
			
			if (MyPushMessageReceiver.retryCount > 0)
			{
				dynamicCount += MyPushMessageReceiver.retryCount;
			}
			
			this.dynamicBadge.setText(dynamicCount > 99 ? "99+" : "" + dynamicCount);
			this.dynamicBadge.setVisibility(View.VISIBLE);
		}
		else
		{
			this.dynamicBadge.setVisibility(View.GONE);
			this.dynamicBadge.setText("");
		}
		
		// 我的把玩
		if (MyPushMessageReceiver.pendingCount > 0)
		{
			this.playBadge.setText(MyPushMessageReceiver.pendingCount > 99 ? "99+" : "" + MyPushMessageReceiver.pendingCount);
			this.playBadge.setVisibility(View.VISIBLE);
		}
		else
		{
			this.playBadge.setVisibility(View.GONE);
			this.playBadge.setText("");
		}
		
		// The order dot switches to INVISIBLE rather than GONE, so it keeps its layout space while
		// hidden.
		if (MyPushMessageReceiver.syncRunning)
		{
			this.orderDot.setVisibility(View.VISIBLE);
		}
		else
		{
			this.orderDot.setVisibility(View.INVISIBLE);
		}
	}
	
	//获取头像和名片信息
	final void refreshProfile()
	{
		// Indexes 0 to 3 are used as avatar, name, signature and location, so the returned array
		// must have at least four entries.
		String[] display = this.dataManager.getUserDisplay(this.userInfo.getUserId());
		
		// An empty name hides the view instead of leaving a blank line in the card.
		if (display[1] != null && !display[1].equals(""))
		{
			this.nameText.setText(display[1]);
			this.nameText.setVisibility(View.VISIBLE);
		}
		else
		{
			this.nameText.setVisibility(View.GONE);
			this.nameText.setText("");
		}
		
		if (display[2] != null && !display[2].equals(""))
		{
			this.signatureText.setText(display[2]);
			this.signatureText.setVisibility(View.VISIBLE);
		}
		else
		{
			this.signatureText.setVisibility(View.GONE);
			this.signatureText.setText("");
		}
		
		// Location, like the avatar, also treats the literal text "null" as missing; name and
		// signature do not.
		if (display[3] != null && !display[3].equals("null") && !display[3].equals(""))
		{
			this.locationText.setText(display[3]);
			this.locationText.setVisibility(View.VISIBLE);
		}
		else
		{
			this.locationText.setVisibility(View.GONE);
			this.locationText.setText("");
		}
		
		if (display[0] != null && !display[0].equals("") && !display[0].equals("null"))
		{
			// The image is reloaded only when the avatar value differs from the last one, or when
			// nothing usable was stored before.
			if (this.lastAvatarUrl == null 
					|| this.lastAvatarUrl.equals("") 
					|| this.lastAvatarUrl.equals("null") 
					|| !this.lastAvatarUrl.equals(display[0]))
			{
				String imagePath = display[0];
				if (imagePath.contains("://"))
				{
					imagePath = imagePath.substring(imagePath.indexOf("://") + 2);
				}
				// A file already on disk is decoded at thumbnail size. Otherwise a download thread
				// is started with the full value and avatarHandler.
				if ((new File(StoragePaths.serverDir+imagePath)).exists())
				{
					this.cachedBitmap = ImageUtils.decodeSoftRef(StoragePaths.serverDir+imagePath , this.thumbWidth , this.thumbHeight);
					// The bitmap is set only if the soft reference still holds an unrecycled
					// bitmap; otherwise the image already shown is left in place.
					if (this.cachedBitmap!=null && this.cachedBitmap.get()!=null && !((Bitmap)this.cachedBitmap.get()).isRecycled())
					{
						this.avatarImage.setImageBitmap((Bitmap) this.cachedBitmap.get());
					}
				}
				else
				{
					this.avatarDownloader = new LoadPageThread(this.avatarHandler , display[0] , this.thumbWidth , this.thumbHeight);
					this.avatarDownloader.start();
				}
			}
		}
		else
		{
			// No avatar value, so the built-in default image is shown.
			this.avatarImage.setImageResource(R.drawable.default_avatar);
		}
		
		// Stored even when it is empty or a download is still pending, so a later call with the
		// same value does not start another load.
		this.lastAvatarUrl = display[0];
	}
	
	public final void refreshData()
	{
		// After a task starts, the fragment holds a disabled flag, so further calls return here
		// until something enables that flag, such as onDestroyView.
		if (this.refreshState == null || !this.refreshState.isEnabled())
		{
			return;
		}
		
		// Each task gets its own flag object, shared only between this fragment and that task.
		this.refreshState = new VisibilityFlag();
		this.refreshState.setEnabled(false);			
		this.refreshTask = new UserInfoTask(this , this.getActivity() , this.userInfo , this.refreshState);
		this.refreshTask.execute();
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		// 监听推送信息
		IntentFilter filter = new IntentFilter();
		// These actions reach pushReceiver until onDestroyView unregisters it.
		filter.addAction("contacts");
		filter.addAction("meet_daka");
		filter.addAction("i_am_daka");
		filter.addAction("my_play_plus");
		filter.addAction("new_version");
		filter.addAction("unread_refresh_complete");//刷新异步刷新小红点
		filter.addAction("unread_order_refresh_complete");//刷新订单未读消息异步刷新小红点
		// Registered on the hosting activity. This runs after onCreateView, so the view fields
		// used below are already set.
		this.getActivity().registerReceiver(this.pushReceiver, filter);
		
		// 设置各种监听器
		this.groupButton.setOnClickListener(this);
		this.activityButton.setOnClickListener(this);
		this.dynamicButton.setOnClickListener(this);
		
		this.businessCardLayout.setOnClickListener(this);
		this.contactsLayout.setOnClickListener(this);
		this.meetDakaLayout.setOnClickListener(this);
		this.iAmDakaLayout.setOnClickListener(this);
		this.playLayout.setOnClickListener(this);
		this.collectLayout.setOnClickListener(this);
		this.orderLayout.setOnClickListener(this);
		this.settingLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) 
	{
		Intent intent = null;
		
		// Each entry starts a separate activity; any other id does nothing.
		switch(v.getId())
		{
			case R.id.business_card_layout:
				intent = new Intent();
				intent.setClass(this.getActivity() , MyBusinessCardActivity.class);
				
				this.startActivity(intent);
				
				break;
			case R.id.contacts_layout:
				if (MyPushMessageReceiver.lastBindStatus != null && MyPushMessageReceiver.lastBindStatus.equals("Y"))
				{
					intent = new Intent();
					intent.setClass(this.getActivity() , AddMobileContactsActivity.class);
					
					this.startActivity(intent);
				}
				else
				{
					intent = new Intent();
					intent.setClass(this.getActivity() , ContactsActivity.class);
					
					this.startActivity(intent);
				}
				
				break;
			case R.id.my_group_button:
				intent = new Intent();
				intent.setClass(this.getActivity() , MyGroupActivity.class);
				
				this.startActivity(intent);
				
				break;
			case R.id.my_activity_button:
				intent = new Intent();
				intent.setClass(this.getActivity() ,  MyActivityActivity.class);
				
				this.startActivity(intent);
				
				break;
			case R.id.my_dynamic_button:
				intent = new Intent();
				intent.setClass(this.getActivity(), MyDynamicActivity.class);
				
				this.startActivity(intent);

				break;
			case R.id.meet_daka_layout:
				intent = new Intent();
				intent.setClass(this.getActivity() , MeetDakaActivity.class);
				
				this.startActivity(intent);
				
				break;
			case R.id.i_am_daka_layout:
				intent = new Intent();
				intent.setClass(this.getActivity(), IamDakaActivity.class);
				
				this.startActivity(intent);
				
				break;
			case R.id.my_play_layout:
				intent = new Intent();
				intent.setClass(this.getActivity() , MyPlayActivity.class);
				
				this.startActivity(intent);
				
				break;
			case R.id.my_collect_layout:
				intent = new Intent();
				intent.setClass(this.getActivity() , MyCollectActivity.class);
				
				this.startActivity(intent);
				
				break;
			// The money_layout id backs orderLayout and opens the order list.
			case R.id.money_layout:
				intent = new Intent();
				intent.setClass(this.getActivity() , MyOrderActivity.class);
				
				this.startActivity(intent);
				
				break;
			case R.id.setting_layout:
				intent = new Intent();
				intent.setClass(this.getActivity(), SettingActivity.class);
				
				this.startActivity(intent);
				
				break;
			
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The account is read once here and read again on each onResume.
		this.dataManager = new AppDao(this.getActivity());
		this.userInfo = this.dataManager.getLoginAccount();
		
		DisplayMetrics metrics = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// 72 dp thumbnails: at density 2.0 both sides are 144 px, and at 1.5 they are 108. The
		// cast truncates any fraction.
		this.thumbWidth = (int)(72 * metrics.density);
		this.thumbHeight = (int)(72 * metrics.density);
		
		// Starting enabled lets the first onResume launch a UserInfoTask.
		this.refreshState = new VisibilityFlag();
		this.refreshState.setEnabled(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
									@Nullable 
									ViewGroup container, 
									@Nullable 
									Bundle savedInstanceState)
	{
		
		// 从外部载入布局对象
		View view = inflater.inflate(R.layout.fragment_me, null);
		
		// 初始化控件引用
		this.businessCardLayout = (RelativeLayout) view.findViewById(R.id.business_card_layout);
		
		this.avatarImage = (ImageView) view.findViewById(R.id.avatar_image);
		this.nameText = (TextView) view.findViewById(R.id.name_text);
		this.signatureText = (TextView) view.findViewById(R.id.signature_text);
		this.locationText = (TextView) view.findViewById(R.id.location_text);
		
		this.groupButton = (Button) view.findViewById(R.id.my_group_button);
		this.activityButton = (Button) view.findViewById(R.id.my_activity_button);
		this.dynamicButton = (Button) view.findViewById(R.id.my_dynamic_button);
		
		this.contactsLayout = (RelativeLayout) view.findViewById(R.id.contacts_layout);
		this.meetDakaLayout = (RelativeLayout) view.findViewById(R.id.meet_daka_layout);
		this.iAmDakaLayout = (RelativeLayout) view.findViewById(R.id.i_am_daka_layout);
		this.playLayout = (RelativeLayout) view.findViewById(R.id.my_play_layout);
		this.collectLayout = (RelativeLayout) view.findViewById(R.id.my_collect_layout);
		this.orderLayout = (RelativeLayout) view.findViewById(R.id.money_layout);
		this.settingLayout = (RelativeLayout) view.findViewById(R.id.setting_layout);
		
		this.contactsDot = (TextView) view.findViewById(R.id.contacts_dot);
		this.contactsBadge = (TextView) view.findViewById(R.id.contacts_badge);
		
		this.dakaBadge = (TextView) view.findViewById(R.id.daka_badge);
		this.dynamicBadge = (TextView) view.findViewById(R.id.dynamic_badge);
		this.playBadge = (TextView) view.findViewById(R.id.play_badge);
		
		this.orderDot = (ImageView) view.findViewById(R.id.order_dot);
		
		return view;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView()
	{
		// 取消刷新任务
		this.refreshState.setEnabled(true);
		
		// 取消消息接收监听
		this.getActivity().unregisterReceiver(this.pushReceiver);
		
		// Unregistering here pairs with the registration in onActivityCreated, so each view
		// lifetime registers the receiver once and removes it once.
		super.onDestroyView();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume, so page time is counted only while the fragment is
		// resumed.
		MobclickAgent.onPageEnd("MeFragment");

	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("MeFragment");
		
		// Reloaded on every return, so the profile and the task below use the current stored
		// account.
		this.userInfo = this.dataManager.getLoginAccount();
		
		// Profile and badges are redrawn on each resume from stored data and the push counters.
		this.refreshProfile();
		this.updateBadges();
		
		// Same gate as refreshData: a task starts only when the flag is enabled, and the flag is
		// swapped for a disabled one first.
		if (this.refreshState != null && this.refreshState.isEnabled())
		{
			this.refreshState = new VisibilityFlag();
			this.refreshState.setEnabled(false);			
			this.refreshTask = new UserInfoTask(this , this.getActivity() , this.userInfo , this.refreshState);
			this.refreshTask.execute();
		}
	}
	
	
	
}

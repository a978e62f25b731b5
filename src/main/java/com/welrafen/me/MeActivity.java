/*
 * Shows the signed-in user's profile card and a menu of rows that each open another screen.
 * onCreate registers a broadcast receiver, computes the avatar size, loads the stored login and
 * binds the views. It then sets the member label or the badge from static state kept by
 * MyPushMessageReceiver. Each onResume reloads name, company, title and avatar from the local
 * store, starts the avatar loader thread and the info task, and shows or hides the new-version
 * marker. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.welrafen.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrafen.MyPushMessageReceiver;
import com.welrafen.R;
import com.welrafen.cache.LoadPageThread;
import com.welrafen.data.LocalUserStore;
import com.welrafen.model.UserInfo;

import java.lang.ref.SoftReference;

/**
 * This activity contains the current signed user's information and some functions available only to him.
 */
@SuppressLint("InflateParams")
public class MeActivity extends Activity implements View.OnClickListener {

    /**
     * Avatar size in pixels, computed once in onCreate from screen density and passed to every
     * avatar load started in onResume.
     */
    int avatarWidth;
    int avatarHeight;
    private RelativeLayout businessCardLayout = null;
    ImageView avatarImage = null;
    TextView nameText = null;
    private TextView titleText = null;
    TextView companyText = null;
    private RelativeLayout contactsLayout = null;
    private RelativeLayout collectLayout = null;
    private RelativeLayout eventLayout = null;
    private RelativeLayout supplyDemandLayout = null;
    private RelativeLayout dynamicLayout = null;
    private RelativeLayout settingLayout = null;
    TextView memberText = null;
    TextView badgeText = null;
    ImageView newVersionImage = null;
    /**
     * Created in onCreate; supplies the login record once and the user's basic fields on every
     * resume.
     */
    LocalUserStore accountHelper = null;
    UserInfo sessionInfo = null;
    SoftReference avatarRef = null;
    /**
     * A new thread is created and started on each resume that has an avatar value; the field holds
     * only the latest one.
     */
    LoadPageThread avatarTask = null;
    private MeTabInfoTask infoTask = null;
    /**
     * Given to each LoadPageThread so the loader has a way to report back; it holds a reference to
     * this activity.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new MeTabAvatarHandler(this);

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
     * because unregistering a receiver that is not registered throws.
     */
    private BroadcastReceiver receiver = new MeStatusReceiver(this);

    @Override
    public void onClick(final View v) {
        // All seven rows share this listener and are told apart by view id; each branch only
        // starts another activity, with no extras.
        if (v.getId() == R.id.businessCardLayout) {
            final Intent intent = new Intent();
            intent.setClass(MeActivity.this, MyBusinessCardActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.contactsLayout) {
            // The static bind status last recorded by MyPushMessageReceiver decides the target:
            // exactly "Y" opens AddMobileContactsActivity, while null or any other value opens
            // ContactsActivity. The null test comes first, so equals is never called on null.
            if (MyPushMessageReceiver.lastBindStatus != null && MyPushMessageReceiver.lastBindStatus.equals("Y")) {
                final Intent intent = new Intent();
                intent.setClass(MeActivity.this, com.welrafen.AddMobileContactsActivity.class);
                startActivity(intent);
            } else {
                final Intent intent = new Intent();
                intent.setClass(MeActivity.this, ContactsActivity.class);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.collectLayout) {
            final Intent intent = new Intent();
            intent.setClass(MeActivity.this, MyCollectActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.eventLayout) {
            final Intent intent = new Intent();
            intent.setClass(MeActivity.this, MyEventActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.demandLayout) {
            final Intent intent = new Intent();
            intent.setClass(MeActivity.this, MySupplyDemandTabActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.trendLayout) {
            final Intent intent = new Intent();
            intent.setClass(MeActivity.this, MyDynamicActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.settingLayout) {
            final Intent intent = new Intent();
            intent.setClass(MeActivity.this, SettingActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.me);

        // The receiver listens for three actions; it is registered before any view is bound.
        final IntentFilter filter = new IntentFilter();
        filter.addAction("unread_count_friend_invite");
        filter.addAction("unread_count_my_bosum");
        filter.addAction("new_version");
        this.registerReceiver(receiver, filter);

        final DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The value 72 is scaled by density, truncated to int, then halved by integer division.
        // Density 2.0 gives 144 then 72, 1.5 gives 108 then 54, and 1.33 gives 95 then 47.
        this.avatarWidth = (int) (metrics.density * 72) / 2;
        this.avatarHeight = (int) (metrics.density * 72) / 2;

        accountHelper = new LocalUserStore(this);
        this.sessionInfo = accountHelper.getLoginInfo();

        businessCardLayout = (RelativeLayout) this.findViewById(R.id.businessCardLayout);
        this.avatarImage = (ImageView) this.findViewById(R.id.avatarImage);
        this.nameText = (TextView) this.findViewById(R.id.nameText);
        this.titleText = (TextView) this.findViewById(R.id.titleText);
        this.companyText = (TextView) this.findViewById(R.id.companyText);
        this.contactsLayout = (RelativeLayout) this.findViewById(R.id.contactsLayout);
        this.collectLayout = (RelativeLayout) this.findViewById(R.id.collectLayout);
        this.eventLayout = (RelativeLayout) this.findViewById(R.id.eventLayout);
        this.supplyDemandLayout = (RelativeLayout) this.findViewById(R.id.demandLayout);
        this.dynamicLayout = (RelativeLayout) this.findViewById(R.id.trendLayout);
        this.settingLayout = (RelativeLayout) this.findViewById(R.id.settingLayout);
        this.memberText = (TextView) this.findViewById(R.id.memberText);
        this.badgeText = (TextView) this.findViewById(R.id.badgeText);
        this.newVersionImage = (ImageView) this.findViewById(R.id.versionImage);

        // The member label and the badge are exclusive. A "Y" status shows the label and leaves
        // the badge untouched; otherwise the label is hidden and the badge follows bindCount.
        if (MyPushMessageReceiver.lastBindStatus != null && MyPushMessageReceiver.lastBindStatus.equals("Y")) {
            this.memberText.setVisibility(View.VISIBLE);
        } else {
            this.memberText.setVisibility(View.GONE);

            if (MyPushMessageReceiver.bindCount > 0) {
                final int allNum = MyPushMessageReceiver.bindCount;
                // The badge text is capped: a count of 150 shows "99+" and a count of 7 shows "7";
                // zero or below hides the badge and clears it.
                String allStr = allNum > 99 ? "99+" : allNum + "";
                this.badgeText.setText(allStr);
                badgeText.setVisibility(View.VISIBLE);
            } else {
                badgeText.setVisibility(View.GONE);
                badgeText.setText("");
            }
        }

        // Listeners are attached only after every row has been found, and all of them route to
        // onClick.
        this.businessCardLayout.setOnClickListener(this);
        this.contactsLayout.setOnClickListener(this);
        this.collectLayout.setOnClickListener(this);
        this.eventLayout.setOnClickListener(this);
        this.supplyDemandLayout.setOnClickListener(this);
        this.dynamicLayout.setOnClickListener(this);
        this.settingLayout.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes the registration made in onCreate.
        this.unregisterReceiver(receiver);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back launches the home screen in a new task, which puts this app in the background; the
        // event is still passed to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The analytics pause and resume calls sit in the matching lifecycle methods, so every
        // resume report has a pause report.
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);

        // Profile fields are reloaded on every resume, so values changed while the user was away
        // are picked up. The array is read by position: index 0 goes to the avatar loader, 1 is
        // the name, 2 the company, 3 the title.
        final String userID = this.sessionInfo.getUserId();
        final String[] userInfo = accountHelper.getUserBasicInfo(userID);
        // A field counts as empty when it is null, the literal string "null" or ""; an empty field
        // is hidden and its text cleared, so no old value stays on screen.
        if (userInfo[1] != null && !userInfo[1].equals("null") && !userInfo[1].equals("")) {
            this.nameText.setText(userInfo[1]);
            this.nameText.setVisibility(View.VISIBLE);
        } else {
            this.nameText.setVisibility(View.GONE);
            this.nameText.setText("");
        }
        if (userInfo[2] != null && !userInfo[2].equals("null") && !userInfo[2].equals("")) {
            this.companyText.setText(userInfo[2]);
            this.companyText.setVisibility(View.VISIBLE);
        } else {
            this.companyText.setVisibility(View.GONE);
            this.companyText.setText("");
        }
        if (userInfo[3] != null && !userInfo[3].equals("null") && !userInfo[3].equals("")) {
            this.titleText.setText(userInfo[3]);
            this.titleText.setVisibility(View.VISIBLE);
        } else {
            this.titleText.setVisibility(View.GONE);
            this.titleText.setText("");
        }
        // With no avatar value the bundled default drawable is shown at once; otherwise a
        // LoadPageThread gets the value, the computed size and the handler and runs on its own
        // thread.
        if (userInfo[0] == null || userInfo[0].equals("null") || userInfo[0].equals("")) {
            this.avatarImage.setImageDrawable(super.getResources().getDrawable(R.drawable.avatar));
        } else {
            this.avatarTask = new LoadPageThread(this.handler, userInfo[0], this.avatarWidth, this.avatarHeight);
            this.avatarTask.start();
        }

        if (userInfo[2] != null && !userInfo[2].equals("null") && !userInfo[2].equals("")) {
            this.companyText.setText(userInfo[2]);
            this.companyText.setVisibility(View.VISIBLE);
        } else {
            this.companyText.setVisibility(View.GONE);
            this.companyText.setText("");
        }

        // These four values come from the login record read in onCreate, not reloaded here; the
        // local names differ from the getters, and the task sees only their positions.
        final String session = sessionInfo.getAccount();
        final String platform = sessionInfo.getEncryptPwd();
        final String deviceID = sessionInfo.getSessionId();
        final String udid = sessionInfo.getAndroidToken();

        // The task takes its arguments by position: session, platform, device id, udid, then the
        // fixed "welrafen". Reordering them changes what the task receives.
        this.infoTask = new MeTabInfoTask(this);
        this.infoTask.execute(session, platform, deviceID, udid, "welrafen");

        // The new-version marker is read from the private "welrafen" preferences and stays hidden
        // when the key is absent.
        final SharedPreferences preferences = getSharedPreferences("welrafen", Activity.MODE_PRIVATE);
        final boolean newVersion = preferences.getBoolean("new_version", false);
        if (newVersion) {
            this.newVersionImage.setVisibility(View.VISIBLE);
        } else {
            this.newVersionImage.setVisibility(View.GONE);
        }

    }

}

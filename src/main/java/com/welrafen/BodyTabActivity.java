/*
 * Runs the app's main screen: a TabHost with four tabs tagged "home", "group", "discovery" and
 * "me", switched by a bottom RadioGroup whose handler also swaps each label's icon and colour.
 * onCreate wires everything in order: it registers four broadcast receivers, reads the logged-in
 * user and stored group selections, builds the group list with a synthetic first entry, starts a
 * group-loading task, adds the tabs, starts location updates, checks the stored version flag and
 * builds a full-screen publish popup. onClick opens and closes a sliding group-selection panel,
 * starts search and publish screens, and broadcasts a home refresh. onActivityResult turns
 * successful publish results into refresh broadcasts. Helper receivers, listeners, tasks and the
 * adapter are given this activity and share its package-private fields, and onDestroy unregisters
 * what onCreate registered.
 */
package com.welrafen;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.welrafen.model.UserInfo;
import com.welrafen.data.LocalUserStore;
import com.welrafen.discovery.DiscoveryActivity;
import com.welrafen.data2.Contact;
import com.welrafen.group.GroupTabActivity;
import com.welrafen.home.HomeFragmentActivity;
import com.welrafen.home.PublishDemandInfoActivity;
import com.welrafen.home.PublishPersonalDynamicActivity;
import com.welrafen.home.PublishSupplyInfoActivity;
import com.welrafen.me.MeActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

/**
 * 主功能的四个TAB
 * */
public class BodyTabActivity extends TabActivity implements
        RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Tabs are added in onCreate and are only ever selected by tag, never by index.
     */
    private TabHost tabHost = null;
    private RadioGroup tabRadioGroup = null;
    private RadioButton homeRadioButton = null;
    RadioButton groupRadioButton = null;
    private Button personalDynamicButton = null;
    /**
     * Static, so the value is shared by every instance of this activity; onCreate and each branch
     * of onCheckedChanged overwrite it.
     */
    private static String currentTabTag = "home";

    /**
     * Local store used for the login info, the saved group selections and the per-user notice flag
     * read in onResume.
     */
    LocalUserStore dbHelper = null;
    /**
     * Read once in onCreate; onResume and the task arguments call its getters without a null
     * check.
     */
    UserInfo userSession = null;
    LocationClient locationClient = null;
    /**
     * Registered with locationClient in onCreate; isLocating gates its unregistration in
     * onDestroy.
     */
    LocationReceiver locationListener = null;
    boolean isLocating = false;
    ServerRequestTask configLoader = null;
    /**
     * A new task is created on each onResume in which the user's notice flag is "Y".
     */
    private UnreadCountTask unreadCountTask = null;

    // 本地版本号
    private int versionCode = 1;

    // 刚切换到首页时为true，此时点击首页不触发刷新
    private boolean homeRefreshPending = false;

    /**
     * Created and registered with the app id at the start of onCreate.
     */
    private IWXAPI wxApi = null;

    /**
     * Bottom tab labels; onCheckedChanged sets the top compound drawable and text colour of all
     * four on every tab change.
     */
    private TextView homeTabText = null, groupTabText = null,
            discoveryTabText = null, meTabText = null;
    /**
     * Badge labels; onCreate shows counts above 99 as "99+".
     */
    TextView homeBadgeText = null,
            discoveryBadgeText = null, groupBadgeText = null, meBadgeText = null,
            meBadgeExtra = null;
    // 是否有发布权限
    private String hasPublishPermission = "Y";
    /**
     * Full-screen popup holding the publish choices; each publish button dismisses it before
     * acting.
     */
    PopupWindow publishPopup = null;
    // 发布弹出菜单的布局
    private View publishPopupView = null;
    // 弹出菜单的关闭按钮
    private Button popupCancelButton = null;
    /**
     * Receives a BodyTabTouchListener built in onCreate.
     */
    private LinearLayout popupContainer = null;
    // 点击发布供应
    private ImageView popupSupplyIcon = null;
    // 点击发布需求
    private ImageView popupDemandIcon = null;
    // 点击发布个人动态
    private ImageView popupDynamicIcon = null;
    /**
     * Greyed out together with their icons when hasPublishPermission is not "Y".
     */
    private TextView popupSupplyText = null, popupDemandText = null;
    // 仅在首页显示的区域
    private RelativeLayout homeBottomBar = null;

    // 侧导航按钮
    private Button menuButton = null;
    /**
     * Tip banner shown after registration when the group list holds more than two entries; hidden
     * once the menu button is tapped.
     */
    TextView bodyTipView = null;
    // 搜索按钮
    private Button searchButton = null;
    // 传给搜索页的标签
    ArrayList labelsOthers = null;

    // 群列表选择
    private ListView groupListView = null;
    /**
     * Mask and panel are shown and hidden together by the menu button and by tapping the mask.
     */
    FrameLayout groupSelectMask = null;
    RelativeLayout groupSelectPanel = null;
    /**
     * Rebuilt with a new direction on every open and close of the panel.
     */
    TranslateAnimation slideAnimation = null;
    AlphaAnimation fadeAnimation = null;

    /**
     * Entries use getMail "true" to mark the selected group, getName for its id and getPhone for
     * its display name; index 0 is a synthetic home entry added in onCreate.
     */
    ArrayList<Contact> groupList = null;
    /**
     * Constructed with this activity passed as both arguments.
     */
    HomeGroupAdapter groupAdapter = null;
    // 当前展现的群
    int selectedGroupIndex = 0;
    String selectedGroupName = null;
    String selectedGroupId = null;
    /**
     * Passed to the home tab as "is_home_selected".
     */
    boolean isHomeSelected = true;

    /**
     * Executed once in onCreate with the user's id and session strings.
     */
    GroupListLoadTask loadGroupsTask = null;
    /**
     * Created empty in onCreate.
     */
    ArrayList<String> groupCache = null;

    // 是否进入查找群然后再转到群tab
    String goToFindGroup = null;
    // 群TAB 的INTENT
    Intent groupTabIntent = null;

    /**
     * Registered in onCreate for seven actions covering badge counts, joined groups, new versions,
     * search labels and group-select refresh.
     */
    private BroadcastReceiver mainReceiver = new TabBadgeReceiver(BodyTabActivity.this);
    /**
     * Attached to each slide animation of the group panel.
     */
    Animation.AnimationListener slideListener = new NoOpAnimationListener(BodyTabActivity.this);
    /**
     * Attached to each fade animation built for the group panel.
     */
    Animation.AnimationListener fadeListener = new ButtonEnableAnimationListener(BodyTabActivity.this);

    // 响应群列表的选择作用的信号
    private BroadcastReceiver groupReceiver = new GroupSelectReceiver(BodyTabActivity.this);
    // 需要完善个人信息
    private BroadcastReceiver profileReceiver = new PerfectInfoReceiver(BodyTabActivity.this);
    // 接收转到查找群的通知
    private BroadcastReceiver findGroupReceiver = new FindGroupReceiver(BodyTabActivity.this);

    /**
     * 添加完成之后 发通知至待 HOME页刷新
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; cancelled screens and unknown request codes send
        // nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Code 2 is the one onClick passes when starting PublishSupplyInfoActivity.
            if (requestCode == 2) {// 发表供应信息成功
                Intent intentSupply = new Intent();
                // All three branches send the same action and differ only in the which_publish
                // extra, so a receiver can tell which kind of item was added.
                intentSupply.setAction("publish_home_to_refresh");
                intentSupply.putExtra("which_publish", "supply_info");
                sendBroadcast(intentSupply);
            } else if (requestCode == 1) {// 发表需求信息成功
                Intent intentDemand = new Intent();
                intentDemand.setAction("publish_home_to_refresh");
                intentDemand.putExtra("which_publish", "demand_info");
                sendBroadcast(intentDemand);
            } else if (requestCode == 3) {// 发表个人动态成功
                Intent intentPerson = new Intent();
                intentPerson.setAction("publish_home_to_refresh");
                intentPerson.putExtra("which_publish", "personal_dynamic");
                sendBroadcast(intentPerson);
            }
        }
    }

    /**
     * 底部的Tab切换（切换图标和文字颜色）
     * */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ignores change events from any RadioGroup other than the bottom tab bar.
        if (group.getId() == tabRadioGroup.getId()) {
            if (checkedId == R.id.home_radio_button) {// 首页选中
                Drawable drawableHome = getResources().getDrawable(
                        R.drawable.home_foot_btn_click);
                // Compound drawables need explicit bounds to be drawn; the minimum size keeps the
                // icon at its intrinsic size.
                drawableHome.setBounds(0, 0, drawableHome.getMinimumWidth(),
                        drawableHome.getMinimumHeight());
                homeTabText.setCompoundDrawables(null, drawableHome, null, null);
                homeTabText.setTextColor(getResources().getColor(R.color.orange_title));

                Drawable drawableGroup = getResources().getDrawable(
                        R.drawable.group_foot_btn_default);
                drawableGroup.setBounds(0, 0, drawableGroup.getMinimumWidth(),
                        drawableGroup.getMinimumHeight());
                groupTabText.setCompoundDrawables(null, drawableGroup, null, null);
                groupTabText.setTextColor(getResources().getColor(R.color.gray_btn_bg_color));

                Drawable drawableDiscovery = getResources().getDrawable(
                        R.drawable.discovery_foot_btn_default);
                drawableDiscovery.setBounds(0, 0,
                        drawableDiscovery.getMinimumWidth(),
                        drawableDiscovery.getMinimumHeight());
                discoveryTabText.setCompoundDrawables(null, drawableDiscovery,
                        null, null);
                discoveryTabText.setTextColor(getResources().getColor(
                        R.color.gray_btn_bg_color));

                Drawable drawableMe = getResources().getDrawable(
                        R.drawable.me_foot_btn_default);
                drawableMe.setBounds(0, 0, drawableMe.getMinimumWidth(),
                        drawableMe.getMinimumHeight());
                meTabText.setCompoundDrawables(null, drawableMe, null, null);
                meTabText.setTextColor(getResources().getColor(R.color.gray_btn_bg_color));
                // The tag set here must match a tag passed to newTabSpec in onCreate, or the tab
                // does not change.
                currentTabTag = "home";
                tabHost.setCurrentTabByTag(currentTabTag);
                // When the home radio button is tapped while another tab is showing, the
                // RadioButton checks itself first, which runs this handler, and onClick runs after
                // it. Setting the flag here lets that onClick skip the refresh broadcast and clear
                // the flag, so only a later tap on the already-checked home button broadcasts a
                // refresh.
                homeRefreshPending = true;
                // The bar is visible only while the home tab is showing; every other branch hides
                // it.
                homeBottomBar.setVisibility(View.VISIBLE);

            } else if (checkedId == R.id.group_radio_button) {// 群选中
                // When home is not the current tab, its slot shows the add_btn_default icon in
                // grey instead of a home icon.
                Drawable drawableHome = getResources().getDrawable(
                        R.drawable.add_btn_default);
                drawableHome.setBounds(0, 0, drawableHome.getMinimumWidth(),
                        drawableHome.getMinimumHeight());
                homeTabText.setCompoundDrawables(null, drawableHome, null, null);
                homeTabText.setTextColor(getResources().getColor(R.color.gray_btn_bg_color));

                Drawable drawableGroup = getResources().getDrawable(
                        R.drawable.group_btn_click);
                drawableGroup.setBounds(0, 0, drawableGroup.getMinimumWidth(),
                        drawableGroup.getMinimumHeight());
                groupTabText.setCompoundDrawables(null, drawableGroup, null, null);
                groupTabText.setTextColor(getResources().getColor(R.color.orange_title));

                Drawable drawableDiscovery = getResources().getDrawable(
                        R.drawable.discovery_foot_btn_default);
                drawableDiscovery.setBounds(0, 0,
                        drawableDiscovery.getMinimumWidth(),
                        drawableDiscovery.getMinimumHeight());
                discoveryTabText.setCompoundDrawables(null, drawableDiscovery,
                        null, null);
                discoveryTabText.setTextColor(getResources().getColor(
                        R.color.gray_btn_bg_color));

                Drawable drawableMe = getResources().getDrawable(
                        R.drawable.me_foot_btn_default);
                drawableMe.setBounds(0, 0, drawableMe.getMinimumWidth(),
                        drawableMe.getMinimumHeight());
                meTabText.setCompoundDrawables(null, drawableMe, null, null);
                meTabText.setTextColor(getResources().getColor(R.color.gray_btn_bg_color));
                // Switching to the group tab leaves homeRefreshPending unchanged; only the home
                // branch and onClick write it.
                currentTabTag = "group";
                tabHost.setCurrentTabByTag(currentTabTag);
                homeBottomBar.setVisibility(View.GONE);
            } else if (checkedId == R.id.discovery_radio_button) {// 发现选中
                Drawable drawableHome = getResources().getDrawable(
                        R.drawable.add_btn_default);
                drawableHome.setBounds(0, 0, drawableHome.getMinimumWidth(),
                        drawableHome.getMinimumHeight());
                homeTabText.setCompoundDrawables(null, drawableHome, null, null);
                homeTabText.setTextColor(getResources().getColor(R.color.gray_btn_bg_color));

                Drawable drawableGroup = getResources().getDrawable(
                        R.drawable.group_foot_btn_default);
                drawableGroup.setBounds(0, 0, drawableGroup.getMinimumWidth(),
                        drawableGroup.getMinimumHeight());
                groupTabText.setCompoundDrawables(null, drawableGroup, null, null);
                groupTabText.setTextColor(getResources().getColor(R.color.gray_btn_bg_color));

                Drawable drawableDiscovery = getResources().getDrawable(
                        R.drawable.discovery_btn_click);
                drawableDiscovery.setBounds(0, 0,
                        drawableDiscovery.getMinimumWidth(),
                        drawableDiscovery.getMinimumHeight());
                discoveryTabText.setCompoundDrawables(null, drawableDiscovery,
                        null, null);
                discoveryTabText.setTextColor(getResources().getColor(
                        R.color.orange_title));

                Drawable drawableMe = getResources().getDrawable(
                        R.drawable.me_foot_btn_default);
                drawableMe.setBounds(0, 0, drawableMe.getMinimumWidth(),
                        drawableMe.getMinimumHeight());
                meTabText.setCompoundDrawables(null, drawableMe, null, null);
                meTabText.setTextColor(getResources().getColor(R.color.gray_btn_bg_color));
                currentTabTag = "discovery";
                tabHost.setCurrentTabByTag(currentTabTag);
                homeBottomBar.setVisibility(View.GONE);
            } else if (checkedId == R.id.me_radio_button) {// 个人选中
                Drawable drawableHome = getResources().getDrawable(
                        R.drawable.add_btn_default);
                drawableHome.setBounds(0, 0, drawableHome.getMinimumWidth(),
                        drawableHome.getMinimumHeight());
                homeTabText.setCompoundDrawables(null, drawableHome, null, null);
                homeTabText.setTextColor(getResources().getColor(R.color.gray_btn_bg_color));

                Drawable drawableGroup = getResources().getDrawable(
                        R.drawable.group_foot_btn_default);
                drawableGroup.setBounds(0, 0, drawableGroup.getMinimumWidth(),
                        drawableGroup.getMinimumHeight());
                groupTabText.setCompoundDrawables(null, drawableGroup, null, null);
                groupTabText.setTextColor(getResources().getColor(R.color.gray_btn_bg_color));

                Drawable drawableDiscovery = getResources().getDrawable(
                        R.drawable.discovery_foot_btn_default);
                drawableDiscovery.setBounds(0, 0,
                        drawableDiscovery.getMinimumWidth(),
                        drawableDiscovery.getMinimumHeight());
                discoveryTabText.setCompoundDrawables(null, drawableDiscovery,
                        null, null);
                discoveryTabText.setTextColor(getResources().getColor(
                        R.color.gray_btn_bg_color));

                Drawable drawableMe = getResources().getDrawable(
                        R.drawable.me_btn_click);
                drawableMe.setBounds(0, 0, drawableMe.getMinimumWidth(),
                        drawableMe.getMinimumHeight());
                meTabText.setCompoundDrawables(null, drawableMe, null, null);
                meTabText.setTextColor(getResources().getColor(R.color.orange_title));
                currentTabTag = "me";
                tabHost.setCurrentTabByTag(currentTabTag);
                homeBottomBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Stays null for ids that match no branch, so those clicks do nothing.
        Intent mainIntent = null;
        // 首页相关
        if (view.getId() == R.id.home_radio_button) {
            // Trace: on the first tap that switches to home, onCheckedChanged has already set the
            // flag to true, so nothing is sent and the flag is cleared. A second tap finds it
            // false and sends tab_home_click_to_refresh.
            if (!homeRefreshPending) {// 表征要去刷新首页
                mainIntent = new Intent();
                mainIntent.setAction("tab_home_click_to_refresh");
                sendBroadcast(mainIntent);
            }
            homeRefreshPending = false;
            // 发布个人动态
        } else if (view.getId() == R.id.bodytab_personal_dynamic_btn) {
            // Started without a request code, so no refresh broadcast follows a publish made from
            // this button.
            mainIntent = new Intent();
            mainIntent.setClass(BodyTabActivity.this,
                    PublishPersonalDynamicActivity.class);
            startActivity(mainIntent);
            overridePendingTransition(R.anim.activity_enter,
                    R.anim.activity_exit);

            // 首页群选择
        } else if (view.getId() == R.id.menuButton) {

            // Clearing toBodyFromWhich stops the else branch in onCreate from showing the tip
            // again on later launches.
            bodyTipView.setVisibility(View.GONE);
            SharedPreferences preferences = getSharedPreferences("welrafen", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("toBodyFromWhich", "");
            editor.commit();

            // Slides the panel in from one panel width to the left of its position to its resting
            // place, over 300 ms.
            slideAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            slideAnimation.setDuration(300);
            slideAnimation.setAnimationListener(slideListener);
            groupSelectPanel.startAnimation(slideAnimation);
            // Made visible right after the animation starts so the panel is drawn while it slides
            // in.
            groupSelectPanel.setVisibility(View.VISIBLE);
            fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
            fadeAnimation.setDuration(600);
            fadeAnimation.setAnimationListener(fadeListener);
            groupSelectMask.setVisibility(View.VISIBLE);

            // Tells other screens the panel is now open; the mask branch sends the same action
            // with false.
            mainIntent = new Intent();
            mainIntent.setAction("body_group_select_show_or_hide");
            mainIntent.putExtra("is_body_group_select_show", true);
            sendBroadcast(mainIntent);
        }  else if (view.getId() == R.id.searchButton) {
            mainIntent = new Intent();
            // The list is created empty in onCreate; its contents depend on whatever fills it
            // before the tap.
            mainIntent.putExtra("labels_others_search", labelsOthers);
            mainIntent.setClass(BodyTabActivity.this, SearchActivity.class);
            startActivity(mainIntent);
            overridePendingTransition(R.anim.activity_enter,
                    R.anim.activity_exit);

        } else if (view.getId() == R.id.groupSelectMask) {

            // 收起群选择面板
            slideAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            // The reverse slide, from the resting place to one width to the left, and the panel is
            // hidden at once.
            slideAnimation.setDuration(300);
            slideAnimation.setAnimationListener(slideListener);
            groupSelectPanel.startAnimation(slideAnimation);
            groupSelectPanel.setVisibility(View.GONE);
            fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
            fadeAnimation.setDuration(600);
            fadeAnimation.setAnimationListener(fadeListener);
            groupSelectMask.setVisibility(View.GONE);

            // Pairs with the true broadcast sent when the panel opens.
            mainIntent = new Intent();
            mainIntent.setAction("body_group_select_show_or_hide");
            mainIntent.putExtra("is_body_group_select_show", false);
            sendBroadcast(mainIntent);
            // 发布信息的相关
        } else if (view.getId() == R.id.publish_popup_cancel_btn) {
            publishPopup.dismiss();
        } else if (view.getId() == R.id.bodytab_publish_supply_info_btn) {
            publishPopup.dismiss();
            // Supply and demand publishing check the permission string; the dynamic button does
            // not.
            if (hasPublishPermission != null
                    && hasPublishPermission.equals("Y")) {
                mainIntent = new Intent();
                mainIntent.setClass(BodyTabActivity.this,
                        PublishSupplyInfoActivity.class);
                // Code 2 lets onActivityResult broadcast a supply_info refresh.
                startActivityForResult(mainIntent, 2);
            } else {
                // Shows a fixed message and starts nothing when permission is missing.
                Toast.makeText(BodyTabActivity.this,
                        "\u4f60\u6682\u65e0\u6743\u9650\u53d1\u5e03\u4f9b\u5e94\u4fe1\u606f",
                        Toast.LENGTH_SHORT).show();
            }

        } else if (view.getId() == R.id.bodytab_publish_demand_info_btn) {
            publishPopup.dismiss();
            if (hasPublishPermission != null
                    && hasPublishPermission.equals("Y")) {
                mainIntent = new Intent();
                mainIntent.setClass(BodyTabActivity.this,
                        PublishDemandInfoActivity.class);
                // Code 1 lets onActivityResult broadcast a demand_info refresh.
                startActivityForResult(mainIntent, 1);
            } else {
                Toast.makeText(BodyTabActivity.this,
                        "\u4f60\u6682\u65e0\u6743\u9650\u53d1\u5e03\u9700\u6c42\u4fe1\u606f",
                        Toast.LENGTH_SHORT).show();
            }

        } else if (view.getId() == R.id.bodytab_publish_dynamic_btn) {
            publishPopup.dismiss();
            mainIntent = new Intent();
            mainIntent.setClass(BodyTabActivity.this,
                    PublishPersonalDynamicActivity.class);
            // Code 3 lets onActivityResult broadcast a personal_dynamic refresh.
            startActivityForResult(mainIntent, 3);
            publishPopup.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up after this layout is set; the popup views come from a separate
        // inflated layout further down.
        setContentView(R.layout.activity_bodytab);

        // 微信分享相关
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // Registers the app with the SDK once per creation of this activity.
        wxApi.registerApp("YOUR_WX_APP_ID");

        // An empty stored token means push has not been bound yet; the default "" also covers a
        // missing key.
        String android_push_token = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext()).getString(
                        "android_token", "");

        // 百度推送就绪
        if (android_push_token == null || android_push_token.equals("")) {
            // Starts push with the api_key read from the app's meta-data.
            PushManager.startWork(getApplicationContext(),
                    0,
                    PreferenceHelper.readMetaData(BodyTabActivity.this,
                            "api_key"));
        }
        // 注册通知
        IntentFilter mainFilter = new IntentFilter();
        // Each action here is routed to mainReceiver until onDestroy unregisters it.
        mainFilter.addAction("unread_count_home");
        mainFilter.addAction("unread_count_discovery");
        mainFilter.addAction("group_joined");
        mainFilter.addAction("unread_count_me");
        mainFilter.addAction("new_version");
        mainFilter.addAction("search_labels_download_finish");
        mainFilter.addAction("Refresh_Group_Select");
        registerReceiver(mainReceiver, mainFilter);

        IntentFilter groupFilter = new IntentFilter();
        groupFilter.addAction("group_home_add_new");
        groupFilter.addAction("group_home_delete_old");
        groupFilter.addAction("body_group_select_hide");
        registerReceiver(groupReceiver, groupFilter);

        IntentFilter perfectFilter = new IntentFilter();
        perfectFilter.addAction("to_perfect_info");
        perfectFilter.addAction("done_perfect_info");
        registerReceiver(profileReceiver, perfectFilter);

        IntentFilter findFilter = new IntentFilter();
        findFilter.addAction("go_to_find_group");
        registerReceiver(findGroupReceiver, findFilter);

        dbHelper = new LocalUserStore(BodyTabActivity.this);
        userSession = dbHelper.getLoginInfo();
        // Raw list with no element type.
        groupCache = new ArrayList();

        // 侧导航
        findViewById(R.id.top_bar);
        groupListView = (ListView) findViewById(R.id.groupListView);
        groupSelectMask = (FrameLayout) findViewById(R.id.groupSelectMask);
        groupSelectPanel = (RelativeLayout) findViewById(R.id.groupSelectPanel);
        homeBottomBar = (RelativeLayout) findViewById(R.id.homeBottomBar);
        menuButton = (Button) findViewById(R.id.menuButton);
        bodyTipView = (TextView) findViewById(R.id.regisgter_step04_tip);

        searchButton = (Button) findViewById(R.id.searchButton);
        // This activity is the one click listener for the buttons, the mask and the popup's
        // controls, and onClick tells them apart by view id.
        menuButton.setOnClickListener(this);

        searchButton.setOnClickListener(this);
        groupSelectMask.setOnClickListener(this);


        homeTabText = (TextView) findViewById(R.id.home_radio_text);
        groupTabText = (TextView) findViewById(R.id.group_radio_text);
        discoveryTabText = (TextView) findViewById(R.id.discovery_radio_text);
        meTabText = (TextView) findViewById(R.id.me_radio_text);
        homeBadgeText = (TextView) findViewById(R.id.home_badge_text);
        findViewById(R.style.view_02f1);
        discoveryBadgeText = (TextView) findViewById(R.id.discovery_badge_text);
        groupBadgeText = (TextView) findViewById(R.id.group_badge_text);
        meBadgeText = (TextView) findViewById(R.id.me_badge_text);
        meBadgeExtra = (TextView) findViewById(R.id.me_badge_extra);

        tabHost = getTabHost();
        tabRadioGroup = (RadioGroup) findViewById(R.id.tab_radio_group);
        homeRadioButton = (RadioButton) findViewById(R.id.home_radio_button);
        groupRadioButton = (RadioButton) findViewById(R.id.group_radio_button);
        personalDynamicButton = (Button) findViewById(R.id.bodytab_personal_dynamic_btn);
        // Goes straight to PublishPersonalDynamicActivity, skipping the popup.
        personalDynamicButton.setOnClickListener(this);

        findViewById(R.id.home_badge_icon);
        // 未读数角标
        if (MyPushMessageReceiver.tagSetCount > 0
                || MyPushMessageReceiver.tagDelCount > 0
                || MyPushMessageReceiver.clickCount > 0) {
            // Sums the three static counters; for example 60 + 30 + 15 = 105 shows "99+", while 5
            // + 0 + 2 = 7 shows "7".
            int i = MyPushMessageReceiver.tagSetCount
                    + MyPushMessageReceiver.tagDelCount
                    + MyPushMessageReceiver.clickCount;
            // Appending to an empty string turns the int into its decimal text.
            homeBadgeText.setText(i > 99 ? "99+" : ((new StringBuilder()).append("").append(i).toString()));
            homeBadgeText.setVisibility(View.VISIBLE);
        }
        if (MyPushMessageReceiver.tagListCount > 0
                || MyPushMessageReceiver.unbindCount > 0) {
            // The group badge adds two other counters and applies the same 99 cap.
            int i = MyPushMessageReceiver.tagListCount
                    + MyPushMessageReceiver.unbindCount;
            groupBadgeText.setText(i > 99 ? "99+" : ((new StringBuilder()).append("").append(i).toString()));
            groupBadgeText.setVisibility(View.VISIBLE);
        }
        if (MyPushMessageReceiver.bindCount > 0) {
            int i = MyPushMessageReceiver.bindCount;
            meBadgeText.setText(i > 99 ? "99+" : ((new StringBuilder()).append("").append(i).toString()));
            meBadgeText.setVisibility(View.VISIBLE);
            // When a count is shown, the extra me badge view is hidden so only one is visible.
            meBadgeExtra.setVisibility(View.GONE);
        }

        // 构造群列表的内容
        ArrayList grouList = dbHelper.getGroupSelects(userSession.getUserId());
        groupList = grouList;

        
        boolean foundSelected = false;
        // Stops at the first entry whose getMail is "true"; any later entries marked "true" are
        // ignored.
        for (int i = 0; i < groupList.size(); i++) {
            if (groupList.get(i).getMail() != null
                    && groupList.get(i).getMail()
                            .equals("true")) {
                foundSelected = true;
                selectedGroupIndex = i;
                break;
            }
        }
        // Synthetic entry that stands for the home feed; getPhone holds its display text.
        Contact home = new Contact();
        home.setPhone("\u9996\u9875");
        if(foundSelected==false) {
            // With no stored selection, home is selected and the group id is the string "0".
            selectedGroupId = "0";
            selectedGroupName = "\u9996\u9875";
            home.setMail("true");
            isHomeSelected = true;
            selectedGroupIndex = 0;
        } else {
            // Uses the index found before insertion, so these reads must happen before the add
            // below.
            selectedGroupId = ((Contact) grouList.get(selectedGroupIndex)).getName();
            selectedGroupName = ((Contact) grouList.get(selectedGroupIndex)).getPhone();
            home.setMail("false");
            isHomeSelected = false;
            // Shifts the index past the home entry inserted next; a selection found at 2 becomes
            // 3.
            selectedGroupIndex++;
        }
        // Every later index into groupList counts this entry as position 0.
        groupList.add(0, home);

        groupAdapter = new HomeGroupAdapter(BodyTabActivity.this, BodyTabActivity.this);
        groupListView.setAdapter(groupAdapter);
        String from = getIntent().getStringExtra("comeFrom");
        // 是否显示 [完善信息的BANNER]
        if (from != null && from.equals("RegisterStep03")) {
            // Coming straight from registration sets the static bind status and sends two unread
            // broadcasts.
            MyPushMessageReceiver.lastBindStatus = "Y";
            // 触发完善信息
            Intent unreadIntent = new Intent();
            unreadIntent.setAction("unread_count_me");
            sendBroadcast(unreadIntent);
            // The same Intent object is reused with a new action for the second broadcast.
            unreadIntent
                    .setAction("unread_count_friend_invite");
            sendBroadcast(unreadIntent);
            // The count includes the synthetic home entry, so more than 2 means at least two
            // stored groups.
            if (groupList.size() > 2) {
                bodyTipView.setVisibility(View.VISIBLE);
                SharedPreferences preferences = getSharedPreferences(
                        "welrafen", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // The key includes the user id, so on later launches the tip returns only for the
                // same user until the menu button clears it.
                editor.putString("toBodyFromWhich",
                        "RegisterStep03" + userSession.getUserId());
                editor.commit();
            }
        } else {
            SharedPreferences preferences = getSharedPreferences(
                    "welrafen", MODE_PRIVATE);
            String toBody = preferences.getString(
                    "toBodyFromWhich", null);
            // Another user's stored marker does not match, so their tip stays hidden.
            if (toBody != null
                    && toBody.equals("RegisterStep03"
                            + userSession.getUserId())) {
                if (groupList.size() > 2) {
                    bodyTipView.setVisibility(View.VISIBLE);
                }
            }
        }

        // 加载群信息
        String uuidString = userSession.getAccount();
        String deviceIdString = userSession.getEncryptPwd();
        String tokenString = userSession.getSessionId();
        String name = userSession.getAndroidToken();
        // The task takes its arguments in a fixed order: uuid, device id, token, name, then the
        // literal "welrafen".
        loadGroupsTask = new GroupListLoadTask(BodyTabActivity.this, userSession.getUserId());
        // Arguments go in a fixed order: account, encrypted password, session id, push token, then
        // the literal "welrafen".
        loadGroupsTask.execute(uuidString, deviceIdString, tokenString, name,
                "welrafen");

        // 初始化各TAB
        tabRadioGroup.setOnCheckedChangeListener(this);
        homeRadioButton.setOnClickListener(this);

        // 各TAB的INTENT
        Intent homeTabIntent = new Intent();
        // The home tab's activity receives the selection computed from groupList above.
        homeTabIntent.putExtra("is_home_selected", isHomeSelected);
        homeTabIntent.putExtra("group_id_selected", selectedGroupId);
        homeTabIntent.putExtra("group_name_selected", selectedGroupName);
        homeTabIntent.setClass(BodyTabActivity.this, HomeFragmentActivity.class);
        // The tag given here is what setCurrentTabByTag and currentTabTag refer to.
        tabHost.addTab(tabHost.newTabSpec("home").setIndicator("home")
                .setContent(homeTabIntent));

        // 群TAB 的INTENT保存到全局中
        groupTabIntent = new Intent();
        // Extra is the null held by goToFindGroup at this point.
        groupTabIntent.putExtra("go_to_find_group", goToFindGroup);
        groupTabIntent.setClass(BodyTabActivity.this, GroupTabActivity.class);
        tabHost.addTab(tabHost.newTabSpec("group").setIndicator("group")
                .setContent(groupTabIntent));
        // Discovery and me tabs take plain intents with no extras.
        tabHost.addTab(tabHost
                .newTabSpec("discovery")
                .setIndicator("discovery")
                .setContent(
                        new Intent(BodyTabActivity.this, DiscoveryActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("me").setIndicator("me")
                .setContent(new Intent(BodyTabActivity.this, MeActivity.class)));

        currentTabTag = "home";
        // If this changes the check state, onCheckedChanged switches to home and sets
        // homeRefreshPending to true.
        homeRadioButton.setChecked(true);
        tabHost.setCurrentTabByTag(currentTabTag);

        // Reset after the checked-change side effects, so the first tap on home after launch sends
        // a refresh.
        homeRefreshPending = false;
        homeBottomBar.setVisibility(View.VISIBLE);
        // 定位
        LocationClientOption option = new LocationClientOption();
        // High-accuracy mode with gcj02 coordinates for the results.
        option.setLocationMode(LocationMode.Hight_Accuracy);
        option.setCoorType("gcj02");
        locationClient = new LocationClient(BodyTabActivity.this);
        // The listener receives this activity and a byte argument of 0.
        locationListener = new LocationReceiver(BodyTabActivity.this, (byte) 0);
        locationClient.setLocOption(option);
        // Set before registering so onDestroy knows to unregister the listener.
        isLocating = true;
        locationClient.registerLocationListener(locationListener);
        locationClient.start();

        PackageManager pManager = getPackageManager();
        try {
            // If the package lookup fails, versionCode keeps its initial 1.
            versionCode = pManager.getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        SharedPreferences preferences = getSharedPreferences("welrafen", MODE_PRIVATE);
        // Defaults to 1 when never stored. With an installed version of 5, a stored 5 clears
        // new_version, while a stored 4 leaves the flag as it was.
        int lastCheckVersion = preferences.getInt(
                "last_check_version_code", 1);
        if (versionCode == lastCheckVersion) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("new_version", false);
            editor.commit();
        }

        DisplayMetrics dMetrics = new DisplayMetrics();
        // Width and density are read into locals here; nothing further down in this method uses
        // them.
        getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
        int dWidth = dMetrics.widthPixels;
        float dDensity = dMetrics.density;
        float dDensityScale = dMetrics.density;

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the PopupWindow below supplies the layout size.
        publishPopupView = layoutInflater.inflate(
                R.layout.bodytab_publish_popup, null);
        publishPopupView.findViewById(R.style.view_0075);
        popupCancelButton = (Button) publishPopupView
                .findViewById(R.id.publish_popup_cancel_btn);
        popupContainer = (LinearLayout) publishPopupView
                .findViewById(R.id.publish_popup_container);
        popupSupplyIcon = (ImageView) publishPopupView
                .findViewById(R.id.bodytab_publish_supply_info_btn);
        popupDemandIcon = (ImageView) publishPopupView
                .findViewById(R.id.bodytab_publish_demand_info_btn);
        popupDynamicIcon = (ImageView) publishPopupView
                .findViewById(R.id.bodytab_publish_dynamic_btn);
        popupSupplyText = (TextView) publishPopupView
                .findViewById(R.id.bodytab_publish_supply_info_btn_text);
        popupDemandText = (TextView) publishPopupView
                .findViewById(R.id.bodytab_publish_demand_info_btn_text);
        // Clicks on all four popup controls go to onClick.
        popupCancelButton.setOnClickListener(this);
        popupSupplyIcon.setOnClickListener(this);
        popupDemandIcon.setOnClickListener(this);
        popupDynamicIcon.setOnClickListener(this);
        // The field starts as "Y", and nothing in this class assigns it another value.
        if (hasPublishPermission != null && hasPublishPermission.equals("Y")) {
            popupSupplyIcon.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.btn_publish_supply));
            popupDemandIcon.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.btn_publish_demand));
            popupSupplyText.setTextColor(getResources().getColor(R.color.gray_txt));
            popupDemandText.setTextColor(getResources().getColor(R.color.gray_txt));
        } else {
            popupSupplyIcon.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.btn_publish_supply_disabled));
            popupDemandIcon.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.btn_publish_demand_disabled));
            // A fixed ARGB colour literal is used here instead of the gray_txt resource.
            popupSupplyText.setTextColor(0xffdbdbdb);
            popupDemandText.setTextColor(0xffdbdbdb);
        }
        popupContainer.setOnTouchListener(new BodyTabTouchListener(BodyTabActivity.this));
        // The popup fills the whole window in both directions.
        publishPopup = new PopupWindow(publishPopupView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        publishPopup.setFocusable(true);
        // Focus, outside touch and a background drawable together let an outside tap or the back
        // key dismiss the popup on older Android releases.
        publishPopup.setOutsideTouchable(true);
        publishPopup.setBackgroundDrawable(new BitmapDrawable());
        // Dismissal from any path, including outside taps, reaches this listener.
        publishPopup.setOnDismissListener(new BodyTabDismissListener(BodyTabActivity.this));

        labelsOthers = new ArrayList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver registered in onCreate is unregistered once; unregistering one that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(mainReceiver);
        unregisterReceiver(groupReceiver);
        unregisterReceiver(profileReceiver);
        unregisterReceiver(findGroupReceiver);
        // Stops updates only if the client exists and was started.
        if (locationClient != null && locationClient.isStarted())
            locationClient.stop();
        // isLocating is set in onCreate only after locationClient is created, so it is non-null
        // whenever this runs.
        if (isLocating) {
            locationClient.unRegisterLocationListener(locationListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, not just the first; the flag is stored per user.
        String unreadFlag = dbHelper.getReceiveNotice(userSession.getUserId());
        if (unreadFlag != null && unreadFlag.equals("Y")) {
            String uuidString = userSession.getAccount();
            String deviceIdString = userSession.getEncryptPwd();
            String tokenString = userSession.getSessionId();
            String name = userSession.getAndroidToken();
            // Takes the same five arguments, in the same order, as the group load task in
            // onCreate.
            unreadCountTask = new UnreadCountTask(BodyTabActivity.this);
            unreadCountTask.execute(uuidString, deviceIdString, tokenString, name,
                    "welrafen");
        }
    }
}

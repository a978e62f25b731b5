/*
 * Shows one group's home screen: a shared header, three pull-to-refresh lists switched by two
 * linked tab bars, and a group-info footer with contact fields and share buttons. The inline bar
 * sits under the header, and the floating bar is shown once the header scrolls away. onCreate and
 * onCreateView read the arguments bundle, build adapters and headers, and, when a group is joined,
 * start GroupImageTask and the first tab's load. showGroup, loadGroup and resetGroupView switch
 * groups or return to the not-joined screen when called from outside. Each list has a loading flag
 * that blocks duplicate requests and a VisibilityFlag that is switched off and replaced whenever
 * its request restarts. onScroll pins the header by margin and toggles the floating bar, and
 * onScrollStateChanged pages the second and third lists.
 */
package com.welrafen.group;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.welrafen.R;
import com.welrafen.activity.ActivityListAdapter;
import com.welrafen.activity.OrderListAdapter;
import com.welrafen.adapter.BranchAvatarAdapter;
import com.welrafen.adapter.GroupActivityAdapter;
import com.welrafen.card.GroupMemberActivity;
import com.welrafen.data.AppDao;
import com.welrafen.bean.ForbiddenInfo;
import com.welrafen.model.GroupInfo;
import com.welrafen.imagecache.BitmapCache;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.me.SendMessageActivity;
import com.welrafen.model.SessionInfo;
import com.welrafen.model2.Post;
import com.welrafen.util.StoragePaths;
import com.welrafen.util.DownloadQueue;
import com.welrafen.view.OnHeaderScrollListener;
import com.welrafen.view.OnRefreshListener;
import com.welrafen.view.PullToRefreshWithEmptyHeaderListView;
import com.welrafen.definedview.UnscrollableGridView;
import com.welrafen.wxshare.WeChatShareHelper;

import java.util.ArrayList;

/**
 * Implements every list, tab and click callback itself, so each listener slot is set either to
 * this or to null. Which list has this attached as its refresh, header-scroll and scroll listener
 * decides which list reacts. The code attaches this only to the list of the selected tab and nulls
 * the other two.
 */
@SuppressLint("InflateParams")
public class GroupFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener,
		AbsListView.OnScrollListener, RadioGroup.OnCheckedChangeListener, OnRefreshListener,
		OnHeaderScrollListener {

	/**
	 * Shown while a group is loaded; notJoinedView with findGroupButton is the alternative screen,
	 * and the code flips the two visibilities together when switching between them.
	 */
	private RelativeLayout contentLayout = null;

	private View notJoinedView = null;
	private Button findGroupButton = null;

	/**
	 * The three lists share one header area: headerBackground and headerInfoLayout come from the
	 * fragment layout rather than from the list headers, and onScroll and onHeaderScroll move them
	 * by margin to follow whichever list is visible.
	 */
	PullToRefreshWithEmptyHeaderListView dynamicList = null;
	PullToRefreshWithEmptyHeaderListView activityList = null;
	PullToRefreshWithEmptyHeaderListView memberList = null;

	ImageView headerBackground = null;
	private Button joinGroupButton = null;
	private TextView groupNameText = null;
	ImageView groupLogo = null;

	RelativeLayout headerInfoLayout = null;

	RadioGroup tabGroup = null;
	private RadioButton dynamicTab = null;
	private RadioButton activityTab = null;
	private RadioButton memberTab = null;
	ImageView dynamicArrow = null;
	ImageView activityArrow = null;
	ImageView memberArrow = null;

	private ImageView dynamicLoadingIcon = null;
	ImageView activityLoadMoreIcon = null;
	ImageView memberLoadMoreIcon = null;
	private ImageView dynamicPullHint = null;
	private ImageView activityPullHint = null;
	private ImageView memberPullHint = null;

	ProgressBar dynamicProgress = null;
	ProgressBar activityProgress = null;
	ProgressBar memberProgress = null;

	private TextView dynamicEmptyText = null;
	TextView activityEmptyText = null;
	TextView memberEmptyText = null;

	/**
	 * Second copy of the tab bar, made visible by onScroll once the list header has scrolled away.
	 * Its RadioGroup mirrors tabGroup: each switch checks the same tab on the other group with
	 * that group's listener detached, so a tab switch is handled once.
	 */
	View floatingTabBar = null;
	RadioGroup floatingTabGroup = null;
	private RadioButton floatingDynamicTab = null;
	private RadioButton floatingActivityTab = null;
	private RadioButton floatingMemberTab = null;
	private ImageView floatingDynamicIndicator = null;
	private ImageView floatingActivityIndicator = null;
	private ImageView floatingMemberIndicator = null;

	private ImageView dynamicPlaceholder = null;
	ImageView activityLoadMoreLabel = null;
	ImageView memberLoadMoreLabel = null;

	ProgressBar dynamicFooterProgress = null;
	ProgressBar activityFooterProgress = null;
	ProgressBar memberFooterProgress = null;

	private TextView dynamicFooterText = null;
	TextView activityFooterText = null;
	TextView memberFooterText = null;

	private View dynamicHeaderView = null;
	private View dynamicHeaderSpacer = null;
	private View dynamicEmptyHeader = null;
	private TextView notJoinedHint = null;

	private View activityHeaderView = null;
	private View activityHeaderSpacer = null;
	private View activityEmptyHeader = null;
	TextView activityEmptyHint = null;
	View activityFooterView = null;
	RelativeLayout activityLoadMoreLayout = null;
	ProgressBar activityLoadMoreProgress = null;
	TextView activityLoadMoreText = null;

	private View memberHeaderView = null;
	private View memberHeaderSpacer = null;
	private View memberEmptyHeader = null;
	TextView memberEmptyHint = null;
	View memberFooterView = null;
	RelativeLayout memberLoadMoreLayout = null;
	ProgressBar memberLoadMoreProgress = null;
	TextView memberLoadMoreText = null;

	private View groupInfoHeader = null;
	private RelativeLayout summaryLayout = null;
	private TextView summaryText = null;
	private TextView addressText = null;
	private TextView phoneText = null;
	private TextView emailText = null;
	private TextView wechatText = null;
	private TextView weiboText = null;
	private TextView websiteText = null;
	//点击发送私信
	private TextView sendMessageText = null;
	private RelativeLayout branchLayout = null;
	private TextView branchCountText = null;
	private RelativeLayout memberListLayout = null;
	private UnscrollableGridView avatarGrid = null;
	private TextView avatarEmptyText = null;
	private Button shareFriendButton = null;
	private Button shareTimelineButton = null;
	private RelativeLayout noticeSettingLayout = null;

	/**
	 * Selected tab: 1 for dynamicList, 2 for activityList, 3 for memberList; every switch, load
	 * and scroll decision in the class keys on this value.
	 */
	int currentTab = 1;
	/**
	 * Set when a first-page request for that list starts; while it is set, onRefresh, a tap on the
	 * selected tab and a same-group showGroup start no new request for that list.
	 */
	boolean dynamicLoading = false;
	boolean activityLoading = false;
	boolean memberLoading = false;
	/**
	 * Allows onScrollStateChanged to request the next page; it is cleared the moment a page
	 * request starts, so repeated idle scroll events at the bottom start only one request.
	 */
	boolean activityHasMore = false;
	boolean memberHasMore = false;
	/**
	 * Records whether the current group's first load for that tab has been started.
	 * onCheckedChanged loads a tab only while its flag is false. Switching group sets the current
	 * tab's flag and clears the other two, so the others load on first view.
	 */
	private boolean dynamicLoaded = false;
	boolean activityLoaded = false;
	private boolean memberLoaded = false;
	// 切换标签后忽略随之而来的一次点击
	private boolean skipDynamicClick = false;
	private boolean skipActivityClick = false;
	private boolean skipMemberClick = false;

	ArrayList dynamicItems = null;
	ActivityListAdapter dynamicAdapter = null;
	BranchAvatarAdapter branchAvatarAdapter = null;

	ArrayList activityItems = null;
	GroupActivityAdapter activityAdapter = null;

	ArrayList memberItems = null;
	OrderListAdapter memberAdapter = null;

	Animation tabAnimation = null;
	/**
	 * Display density read in onCreate; every pixel size in this class is a dp value multiplied by
	 * it, so those sizes stay 0 until onCreate has run.
	 */
	private float density = 0;
	/**
	 * 48dp in pixels: onScroll treats the header as gone once its main view's bottom edge is at or
	 * above this, e.g. at density 2 the threshold is 96px, and a bottom of 90px counts as gone.
	 */
	private int collapseThreshold = 0;
	/**
	 * Header height (240dp, truncated to int) and sticky offset (44dp) add up to the negative
	 * margin onScroll uses to push the header fully off screen: at density 2 that is -(480 + 88) =
	 * -568px.
	 */
	private int headerHeight = 0;
	private int stickyOffset = 0;

	// 像素单位
	private int headerHeightPx = 0;

	/**
	 * Whether a group is loaded. While false, onRefresh, reload taps on the tabs and the hint
	 * handling in onHeaderScroll do nothing, and tab switches skip their first-load request.
	 */
	boolean hasJoinedGroup = false;
	String groupId = null;
	private String groupName = null;
	private String groupLogoUrl = null;
	int activityCount = 0;
	int memberCount = 0;
	String activityForbiddenComment = null;
	String dynamicForbiddenComment = null;
	String dynamicForbiddenPost = null;
	String forbiddenUserCard = null;

	private int avatarWidth = 0;
	private int avatarHeight = 0;

	DownloadQueue dynamicImageLoader = null;
	DownloadQueue activityImageLoader = null;
	DownloadQueue memberImageLoader = null;
	AppDao databaseHelper = null;
	SessionInfo currentUser = null;

	/**
	 * Each VisibilityFlag below belongs to one kind of request and is handed to the task that runs
	 * it. Before a request of that kind restarts, the old flag is switched off and replaced with a
	 * new enabled one. onDestroy switches all six off.
	 */
	private VisibilityFlag groupInfoRequest = null;

	private GroupImageTask groupInfoTask = null;
	GroupInfo groupInfo = null;
	String defaultCount = "0";
	String receiveNotice = null;
	String groupOwnerFlag = null;
	// 是否可以查看成员
	String memberCardEnabled = null;
	/**
	 * Text shown as a short toast when the member row is tapped and memberCardEnabled is not "Y".
	 */
	String memberCardDeniedMessage = null;
	ArrayList branchList = null;

	private VisibilityFlag dynamicRequest = null;
	private GroupCardTask dynamicTask = null;
	VisibilityFlag activityRequest = null;
	GroupIndexTask activityTask = null;
	VisibilityFlag activityMoreRequest = null;
	GroupFeedTask activityMoreTask = null;
	VisibilityFlag memberRequest = null;
	private GroupRefreshTask memberTask = null;
	VisibilityFlag memberMoreRequest = null;
	GroupPageLoadTask memberMoreTask = null;

	private WeChatShareHelper shareHelper = null;

	// 图片的尺寸
	int imageSizeSmall = 0;
	int imageSizeLarge = 0;

	private ForbiddenInfo groupSettings = null;
	/**
	 * headerPinned is true while onScroll has moved the header by margin. headerPinnedFlag marks
	 * that the full off-screen margin has already been applied, so scrolling deeper does not
	 * reapply it on every scroll event.
	 */
	private boolean headerPinned = false;
	private boolean headerPinnedFlag = false;
	// 群主页回调
	GroupEventListener groupListener = null;
	// 群动态、活动、成员回调
	GroupCallback activityListener = null;
	/**
	 * Created with the fragment, registered in onCreate for the actions listed there and
	 * unregistered in onDestroy; the two calls must stay paired or the registration outlives the
	 * fragment.
	 */
	private BroadcastReceiver receiver = new GroupFragmentReceiver(this);

	/**
	 * Returns the fragment to its not-joined screen. Every request flag is switched off, the
	 * load-more footers are detached and reset, and all three lists get new empty adapters. The
	 * first tab is checked on both bars with their listeners detached, and the stored group fields
	 * are cleared. groupListener is told the header is visible again. With hasJoinedGroup left
	 * false, pulls and tab taps are ignored until showGroup or loadGroup runs.
	 */
	public final void resetGroupView() {

		notJoinedView.setVisibility(View.VISIBLE);

		contentLayout.setVisibility(View.GONE);
		findGroupButton.setOnClickListener(this);

		dynamicRequest.setEnabled(false);
		dynamicLoading = false;
		dynamicProgress.setVisibility(View.INVISIBLE);
		dynamicFooterProgress.setVisibility(View.INVISIBLE);
		dynamicLoadingIcon.setVisibility(View.INVISIBLE);
		dynamicPlaceholder.setVisibility(View.INVISIBLE);

		activityRequest.setEnabled(false);
		activityLoading = false;
		notJoinedHint.setVisibility(View.GONE);

		// Load-more footer goes back to idle: layout and progress hidden, label restored to the
		// load-more text, click handler removed and layout re-enabled, then the footer is detached
		// from the list.
		activityMoreRequest.setEnabled(false);
		activityHasMore = false;
		activityLoadMoreLayout.setVisibility(View.GONE);
		activityLoadMoreProgress.setVisibility(View.GONE);
		activityLoadMoreText.setText(getResources().getString(
				R.string.hint_load_more));
		activityLoadMoreLayout.setOnClickListener(null);
		activityLoadMoreLayout.setEnabled(true);
		activityList.removeFooterView(activityFooterView);

		activityProgress.setVisibility(View.INVISIBLE);
		activityEmptyText.setVisibility(View.INVISIBLE);
		activityEmptyText.setText("");
		activityFooterProgress.setVisibility(View.INVISIBLE);
		activityFooterText.setVisibility(View.INVISIBLE);
		activityFooterText.setText("");
		activityLoadMoreIcon.setVisibility(View.INVISIBLE);
		activityLoadMoreLabel.setVisibility(View.INVISIBLE);

		memberRequest.setEnabled(false);
		memberLoading = false;
		memberEmptyHint.setVisibility(View.GONE);

		memberMoreRequest.setEnabled(false);
		memberHasMore = false;
		memberLoadMoreLayout.setVisibility(View.GONE);
		memberLoadMoreProgress.setVisibility(View.GONE);
		memberLoadMoreText.setText(getResources().getString(
				R.string.hint_load_more));
		memberLoadMoreLayout.setOnClickListener(null);
		memberLoadMoreLayout.setEnabled(true);
		memberList.removeFooterView(memberFooterView);

		memberProgress.setVisibility(View.INVISIBLE);
		memberEmptyText.setVisibility(View.INVISIBLE);
		memberEmptyText.setText("");
		memberFooterProgress.setVisibility(View.INVISIBLE);
		memberFooterText.setVisibility(View.INVISIBLE);
		memberFooterText.setText("");
		memberLoadMoreIcon.setVisibility(View.INVISIBLE);
		memberLoadMoreLabel.setVisibility(View.INVISIBLE);

		if (this.groupListener != null) {
			this.groupListener.onStatusChanged(false, "");
		}
		// Both header margins go back to 0, so a header left pinned or pushed off by onScroll is
		// shown in full for the fresh, empty lists.
		LayoutParams backLayoutParams = headerBackground.getLayoutParams();
		LayoutParams infoLayoutParams = headerInfoLayout.getLayoutParams();
		RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) backLayoutParams;
		RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams) infoLayoutParams;
		backParams.topMargin = 0;
		infoParams.topMargin = 0;
		headerBackground.setLayoutParams(backParams);
		headerInfoLayout.setLayoutParams(infoParams);

		this.dynamicItems = new ArrayList();
		this.dynamicAdapter = new ActivityListAdapter(this.getActivity(),
				this.dynamicItems);
		dynamicList.setAdapter(dynamicAdapter);
		// groupInfoHeader is added by bindGroupInfo as a footer of dynamicList; removing it here
		// leaves no contact details of the previous group on screen.
		dynamicList.removeFooterView(groupInfoHeader);

		// A new list and a new adapter are made together each time, so the item field and the
		// adapter attached to the list always share the same ArrayList.
		this.activityItems = new ArrayList();
		this.activityAdapter = new GroupActivityAdapter(getActivity(),
				this.activityItems, this.currentUser,
				this.dynamicForbiddenComment, this.forbiddenUserCard);
		activityList.setAdapter(activityAdapter);
		activityAdapter.setGroupId(this.groupId);
		activityAdapter.setComeFrom("Group_Main");

		this.memberItems = new ArrayList();
		this.memberAdapter = new OrderListAdapter(this.getActivity(),
				this.memberItems);
		this.memberAdapter.setSelectedIndex(1);
		memberList.setAdapter(this.memberAdapter);

		groupNameText.setText("");
		groupLogo.setImageResource(R.drawable.group_default);

		if (this.groupInfoRequest != null) {
			this.groupInfoRequest.setEnabled(false);
		}

		// Only the selected tab keeps a click listener; a tap on any other tab only changes the
		// check and reaches onCheckedChanged.
		activityTab.setOnClickListener(null);
		floatingActivityTab.setOnClickListener(null);
		memberTab.setOnClickListener(null);
		floatingMemberTab.setOnClickListener(null);
		dynamicTab.setOnClickListener(this);
		floatingDynamicTab.setOnClickListener(this);

		// Listeners are removed from all three lists before dynamicList gets them back, leaving
		// this attached to the visible list only.
		this.activityList.setOnRefreshListener((OnRefreshListener) null);
		this.activityList.setOnHeaderScrollListener((OnHeaderScrollListener) null);
		this.activityList.setOnScrollListener(null);

		this.memberList.setOnRefreshListener((OnRefreshListener) null);
		this.memberList.setOnHeaderScrollListener((OnHeaderScrollListener) null);
		this.memberList.setOnScrollListener(null);

		this.dynamicList.setOnRefreshListener((OnRefreshListener) null);
		this.dynamicList.setOnHeaderScrollListener((OnHeaderScrollListener) null);
		this.dynamicList.setOnScrollListener(null);

		this.dynamicList.setOnRefreshListener((OnRefreshListener) this);
		this.dynamicList.setOnHeaderScrollListener((OnHeaderScrollListener) this);
		this.dynamicList.setOnScrollListener(this);
		activityList.setVisibility(View.GONE);
		memberList.setVisibility(View.GONE);
		dynamicList.setVisibility(View.VISIBLE);
		currentTab = 1;

		if (this.dynamicLoaded == false) {
			this.dynamicLoaded = true;
		}

		// Each group's check-change listener is removed while its button is checked and restored
		// afterwards, so these programmatic checks do not run onCheckedChanged and replay a tab
		// switch with its animation and load.
		this.floatingTabGroup.setOnCheckedChangeListener(null);
		this.floatingDynamicTab.setChecked(true);
		this.floatingTabGroup.setOnCheckedChangeListener(this);
		this.tabGroup.setOnCheckedChangeListener(null);
		this.dynamicTab.setChecked(true);
		this.tabGroup.setOnCheckedChangeListener(this);

		dynamicArrow.setVisibility(View.VISIBLE);
		activityArrow.setVisibility(View.INVISIBLE);
		memberArrow.setVisibility(View.INVISIBLE);

		floatingDynamicIndicator.setVisibility(View.VISIBLE);
		floatingActivityIndicator.setVisibility(View.INVISIBLE);
		floatingMemberIndicator.setVisibility(View.INVISIBLE);

		this.groupId = "";
		this.groupLogoUrl = "";
		this.groupName = "";
		this.activityCount = 0;
		this.memberCount = 0;
		this.activityForbiddenComment = "";
		this.dynamicForbiddenComment = "";
		this.dynamicForbiddenPost = "";
		this.forbiddenUserCard = "";
		this.hasJoinedGroup = false;
	}

	/**
	 * Fills groupInfoHeader from the fetched group details and attaches it as a non-selectable
	 * footer of dynamicList. A contact string is shown and made clickable only when it is
	 * non-null, non-empty and not the literal text "null"; otherwise its text is cleared and its
	 * listeners removed. onClick and onLongClick therefore only see fields that hold a value.
	 * Synchronized on the fragment, so two calls cannot interleave their view updates.
	 */
	final synchronized void bindGroupInfo(GroupInfo info, String branchNum,
			String branch, ArrayList branchAvatar) {
		String summary = info.getGroupSummary();
		if (summary != null && !summary.equals("")
				&& !summary.equals("null")) {
			summaryText.setText(summary);
			summaryLayout.setOnClickListener(this);
		} else {
			summaryLayout.setOnClickListener(null);
			summaryText.setText("");
		}

		// The address only gets a long-click (the copy dialog); unlike the fields below it has no
		// click handler.
		String address = info.getGroupAddress();
		if (address != null && !address.equals("")
				&& !address.equals("null")) {
			addressText.setText(address);
			addressText.setOnLongClickListener(this);
		} else {
			addressText.setOnLongClickListener(null);
			addressText.setText("");
		}

		// Phone, email, WeChat, Weibo and website each get both handlers. onClick acts only on
		// phone (dialer) and website (website screen); the other three fall through its switch,
		// while onLongClick offers the copy dialog for all five.
		String phone = info.getGroupPhone();
		String email = info.getGroupEmail();
		String wechat = info.getGroupWeixin();
		String weibo = info.getGroupSinaweibo();
		String website = info.getGroupWebsite();
		if (phone != null && !phone.equals("") && !phone.equals("null")) {
			phoneText.setText(phone);
			phoneText.setOnClickListener(this);
			phoneText.setOnLongClickListener(this);
		} else {
			phoneText.setOnClickListener(null);
			phoneText.setOnLongClickListener(null);
			phoneText.setText("");
		}

		if (email != null && !email.equals("") && !email.equals("null")) {
			emailText.setText(email);
			emailText.setOnClickListener(this);
			emailText.setOnLongClickListener(this);
		} else {
			emailText.setOnClickListener(null);
			emailText.setOnLongClickListener(null);
			emailText.setText("");
		}

		if (wechat != null && !wechat.equals("") && !wechat.equals("null")) {
			wechatText.setText(wechat);
			wechatText.setOnClickListener(this);
			wechatText.setOnLongClickListener(this);
		} else {
			wechatText.setOnClickListener(null);
			wechatText.setOnLongClickListener(null);
			wechatText.setText("");
		}

		if (weibo != null && !weibo.equals("") && !weibo.equals("null")) {
			weiboText.setText(weibo);
			weiboText.setOnClickListener(this);
			weiboText.setOnLongClickListener(this);
		} else {
			weiboText.setOnClickListener(null);
			weiboText.setOnLongClickListener(null);
			weiboText.setText("");
		}

		if (website != null && !website.equals("")
				&& !website.equals("null")) {
			websiteText.setText(website);
			websiteText.setOnClickListener(this);
			websiteText.setOnLongClickListener(this);
		} else {
			websiteText.setOnClickListener(null);
			websiteText.setOnLongClickListener(null);
			websiteText.setText("");
		}
		//点击发送私信
		sendMessageText.setOnClickListener(this);

		// A branch count of "0" is treated like a missing one and hides the branch row; otherwise
		// the row reads the count, e.g. "3" gives 共3个分会 and the row opens GroupChildActivity on
		// tap.
		if (branchNum != null && !branchNum.equals("")
				&& !branchNum.equals("null") && !branchNum.equals("0")) {
			branchCountText.setText("共" + branchNum + "个分会");
			branchLayout.setOnClickListener(this);
			branchLayout.setVisibility(View.VISIBLE);
		} else {
			branchLayout.setVisibility(View.GONE);
			branchLayout.setOnClickListener(null);
			branchCountText.setText("");
		}

		// The avatar row appears only when branch is exactly "Y". With "Y" and an empty avatar
		// list, the grid is hidden and the empty text shown instead.
		if (branch != null && branch.equals("Y")) {
			if (branchAvatar.size() > 0) {
				avatarEmptyText.setVisibility(View.INVISIBLE);

				// The grid is sized to fit exactly one row: n avatars of 36dp plus n-1 gaps of
				// 4dp. With 5 avatars at density 2 the gaps take round(4*4*2)=32px and the avatars
				// round(5*36*2)=360px, giving a width of 392px. The height is round(36*2)=72px,
				// with 5 columns and 8px spacing.
				int itemSpaceDP = 4;
				int itemWidthDP = 36;
				int itemGap = Math.round(itemSpaceDP * (branchAvatar.size() - 1)
						* density);
				int itemWidth = Math.round(branchAvatar.size() * itemWidthDP
						* density);
				int gridTotalWidth = itemWidth + itemGap;
				int gridHeight = Math.round(itemWidthDP * density);
				RelativeLayout.LayoutParams gridLayoutParams = (RelativeLayout.LayoutParams) avatarGrid
						.getLayoutParams();
				gridLayoutParams.width = gridTotalWidth;
				gridLayoutParams.height = gridHeight;
				avatarGrid.setLayoutParams(gridLayoutParams);
				avatarGrid.setNumColumns(branchAvatar.size());
				avatarGrid.setHorizontalSpacing(Math.round(itemSpaceDP * density));

				branchAvatarAdapter = new BranchAvatarAdapter(
						this.getActivity(), branchAvatar);
				avatarGrid.setAdapter(branchAvatarAdapter);
				avatarGrid.setVisibility(View.VISIBLE);
			} else {
				avatarGrid.setAdapter(null);
				avatarGrid.setVisibility(View.INVISIBLE);

				avatarEmptyText.setVisibility(View.VISIBLE);
			}
			// The member row gets its click handler only in this branch; onClick then checks
			// memberCardEnabled before opening the member screen.
			memberListLayout.setOnClickListener(this);
		} else {
			avatarEmptyText.setVisibility(View.INVISIBLE);
			avatarGrid.setAdapter(null);
			avatarGrid.setVisibility(View.INVISIBLE);
		}

		noticeSettingLayout.setOnClickListener(this);

		shareFriendButton.setOnClickListener(this);
		shareTimelineButton.setOnClickListener(this);

		// Removing before adding keeps the footer from being attached twice when details for the
		// group are delivered again.
		if (groupInfoHeader != null) {
			dynamicList.removeFooterView(groupInfoHeader);
		}
		// Added as not selectable, so the footer row itself takes no list item selection; its
		// inner views keep the listeners set above.
		dynamicList.addFooterView(groupInfoHeader, null, false);
	}

	/**
	 * Pull-to-refresh callback: ignored until a group is loaded, then the list id chooses which
	 * first page is reloaded. Each branch does nothing while that list is already loading.
	 * Otherwise it shows the list's progress views, replaces its request flag and starts the task
	 * with this.groupId. The second and third branches also zero their counts and report 0 to
	 * activityListener first.
	 */
	@Override
	public final void onRefresh(AbsListView view) {
		if (hasJoinedGroup == false) {
			return;
		}

		String groupId = null;

		switch (view.getId()) {
		case R.id.dynamicList:
			if (dynamicLoading) {
				break;
			}

			dynamicLoading = true;

			dynamicLoadingIcon.setVisibility(View.INVISIBLE);
			dynamicPlaceholder.setVisibility(View.INVISIBLE);
			dynamicProgress.setVisibility(View.VISIBLE);
			dynamicPullHint.setVisibility(View.GONE);

			dynamicRequest.setEnabled(false);
			dynamicRequest = new VisibilityFlag();
			dynamicRequest.setEnabled(true);
			groupId = this.groupId;

			dynamicTask = new GroupCardTask(this, this.dynamicRequest,
					this.currentUser);
			dynamicTask.execute(groupId);
			break;
		case R.id.activityList:
			if (activityLoading) {
				break;
			}
			activityLoading = true;

			activityLoadMoreIcon.setVisibility(View.INVISIBLE);
			activityLoadMoreLabel.setVisibility(View.INVISIBLE);
			activityProgress.setVisibility(View.VISIBLE);
			activityFooterProgress.setVisibility(View.VISIBLE);
			// The count is zeroed and reported as 0 to activityListener; onHeaderScroll shows the
			// load-more icon only for a count above 0, so the icon stays hidden during the reload.
			activityCount = 0;
			if (activityListener != null) {
				activityListener.notifyGroupAdded(this.groupId, 0);
			}

			activityRequest.setEnabled(false);
			activityRequest = new VisibilityFlag();
			activityRequest.setEnabled(true);
			groupId = this.groupId;

			activityTask = new GroupIndexTask(this, activityRequest,
					currentUser);
			// This task takes the group id and then two "0" strings, while the member refresh
			// below takes "0" first and the group id second; the argument orders differ per task
			// and must be kept as they are.
			activityTask.execute(groupId, "0", "0");
			break;
		case R.id.memberList:
			if (memberLoading) {
				break;
			}
			memberLoading = true;

			memberLoadMoreIcon.setVisibility(View.INVISIBLE);
			memberLoadMoreLabel.setVisibility(View.INVISIBLE);
			memberProgress.setVisibility(View.VISIBLE);
			memberFooterProgress.setVisibility(View.VISIBLE);
			memberCount = 0;
			if (activityListener != null) {
				activityListener.notifyGroupRemoved(this.groupId, 0);
			}

			memberRequest.setEnabled(false);
			memberRequest = new VisibilityFlag();
			memberRequest.setEnabled(true);
			groupId = this.groupId;

			memberTask = new GroupRefreshTask(this, memberRequest, currentUser);
			memberTask.execute("0", groupId);
			break;
		}
	}

	/**
	 * Called by the list while its header is pulled: the background height becomes headerHeightPx
	 * + scale and the info block is pushed down by scale. For example, at density 2 a scale of 60
	 * gives a 540px background. This stretching runs even before a group is joined; the hint
	 * handling below does not.
	 */
	@Override
	public final void onHeaderScroll(AbsListView listView, int state, int scale) {
		RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) headerBackground
				.getLayoutParams();
		backParams.height = headerHeightPx + scale;
		RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams) headerInfoLayout.getLayoutParams();
		infoParams.topMargin = scale;

		if (hasJoinedGroup == false) {
			return;
		}

		// State 1 hides the pull hint and, for the second and third lists, shows the load-more
		// icon when their count is above 0. Any other state shows the pull hint again and hides
		// the empty text and icon, unless that list is loading.
		if (state == 1) {
			switch (listView.getId()) {
			case R.id.dynamicList:
				dynamicPullHint.setVisibility(View.INVISIBLE);
				break;
			case R.id.activityList:
				activityPullHint.setVisibility(View.INVISIBLE);

				if (activityCount > 0) {
					activityLoadMoreIcon.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.memberList:
				memberPullHint.setVisibility(View.INVISIBLE);

				if (memberCount > 0) {
					memberLoadMoreIcon.setVisibility(View.VISIBLE);
				}
				break;
			}
		} else {
			switch (listView.getId()) {
			case R.id.dynamicList:
				if (!dynamicLoading) {
					dynamicPullHint.setVisibility(View.VISIBLE);
					dynamicEmptyText.setVisibility(View.INVISIBLE);
					dynamicLoadingIcon.setVisibility(View.INVISIBLE);
				}
				break;
			case R.id.activityList:
				if (!activityLoading) {
					activityPullHint.setVisibility(View.VISIBLE);
					activityEmptyText.setVisibility(View.INVISIBLE);
					activityLoadMoreIcon.setVisibility(View.INVISIBLE);
				}
				break;
			case R.id.memberList:
				if (!memberLoading) {
					memberPullHint.setVisibility(View.VISIBLE);
					memberEmptyText.setVisibility(View.INVISIBLE);
					memberLoadMoreIcon.setVisibility(View.INVISIBLE);
				}
				break;
			}
		}
	}

	public final void setGroupListener(GroupEventListener listener) {
		this.groupListener = listener;
	}

	/**
	 * activityListener receives (groupId, 0) through notifyGroupAdded when the second list reloads
	 * and through notifyGroupRemoved when the third list reloads; every call is guarded, so it may
	 * stay null.
	 */
	public final void setActivityListener(GroupCallback listener) {
		this.activityListener = listener;
	}

	/**
	 * Opens a group from outside the fragment. If the id equals the one already shown, it only
	 * reloads the current tab's first page, unless that tab is loading. Otherwise it stores the
	 * new group and its four forbid values, switches off every request, rebuilds empty adapters,
	 * starts GroupImageTask and loads the current tab. Unlike loadGroup it keeps the selected tab
	 * and leaves contentLayout visibility alone.
	 */
	public final void showGroup(String groupId, String groupName,
			String groupLogo, int activityCount, int memberCount,
			String activityForbiddenComment, String dynamicForbiddenComment,
			String dynamicForbiddenPost, String forbiddenUserCard) {
		// First group after the not-joined state: the join button goes, the logo shows, the empty
		// hints get their joined texts, and hasJoinedGroup becomes true so refreshes and tab taps
		// are accepted.
		if (hasJoinedGroup == false) {
			this.groupLogo.setImageResource(R.drawable.group_logo_default);
			this.groupLogo.setVisibility(View.VISIBLE);
			joinGroupButton.setVisibility(View.GONE);
			notJoinedHint.setVisibility(View.GONE);
			notJoinedHint.setText("");
			activityEmptyHint.setVisibility(View.GONE);
			activityEmptyHint.setText("还没有动态哦");
			memberEmptyHint.setVisibility(View.GONE);
			memberEmptyHint.setText("还没有活动哦");
			hasJoinedGroup = true;
		}

		// A null id on either side counts as a different group, so the full switch in the else
		// branch runs.
		if (groupId != null && this.groupId != null
				&& groupId.equals(this.groupId)) {
			switch (currentTab) {
			case 1:
				if (dynamicLoading) {
					break;
				}
				dynamicLoading = true;

				dynamicLoadingIcon.setVisibility(View.INVISIBLE);
				dynamicPlaceholder.setVisibility(View.INVISIBLE);
				dynamicProgress.setVisibility(View.VISIBLE);
				dynamicFooterProgress.setVisibility(View.VISIBLE);

				dynamicRequest.setEnabled(false);
				dynamicRequest = new VisibilityFlag();
				dynamicRequest.setEnabled(true);
				groupId = this.groupId;

				dynamicTask = new GroupCardTask(this, dynamicRequest,
						currentUser);
				dynamicTask.execute(groupId);
				break;
			case 2:
				if (activityLoading) {
					break;
				}
				activityLoading = true;

				activityEmptyText.setVisibility(View.INVISIBLE);
				activityEmptyText.setText("");
				activityFooterText.setVisibility(View.INVISIBLE);
				activityFooterText.setText("");
				activityLoadMoreIcon.setVisibility(View.INVISIBLE);
				activityLoadMoreLabel.setVisibility(View.INVISIBLE);
				activityProgress.setVisibility(View.VISIBLE);
				activityFooterProgress.setVisibility(View.VISIBLE);
				this.activityCount = 0;
				if (activityListener != null) {
					activityListener.notifyGroupAdded(this.groupId, 0);
				}

				activityRequest.setEnabled(false);
				activityRequest = new VisibilityFlag();
				activityRequest.setEnabled(true);
				groupId = this.groupId;

				activityTask = new GroupIndexTask(this, activityRequest,
						currentUser);
				activityTask.execute(groupId, "0", "0");
				break;
			case 3:
				if (memberLoading) {
					break;
				}
				memberLoading = true;

				memberEmptyText.setVisibility(View.INVISIBLE);
				memberEmptyText.setText("");
				memberFooterText.setVisibility(View.INVISIBLE);
				memberFooterText.setText("");
				memberLoadMoreIcon.setVisibility(View.INVISIBLE);
				memberLoadMoreLabel.setVisibility(View.INVISIBLE);
				memberProgress.setVisibility(View.VISIBLE);
				memberFooterProgress.setVisibility(View.VISIBLE);
				this.memberCount = 0;
				if (activityListener != null) {
					activityListener.notifyGroupRemoved(this.groupId, 0);
				}

				memberRequest.setEnabled(false);
				memberRequest = new VisibilityFlag();
				memberRequest.setEnabled(true);
				groupId = this.groupId;

				memberTask = new GroupRefreshTask(this, memberRequest,
						currentUser);
				memberTask.execute("0", groupId);
				break;
			}
		} else {
			this.groupId = groupId;
			this.groupName = groupName;
			this.groupLogoUrl = groupLogo;
			this.activityCount = activityCount;
			this.memberCount = memberCount;
			this.activityForbiddenComment = activityForbiddenComment;
			this.dynamicForbiddenComment = dynamicForbiddenComment;
			this.dynamicForbiddenPost = dynamicForbiddenPost;
			this.forbiddenUserCard = forbiddenUserCard;
			// groupSettings is the ForbiddenInfo built in onCreateView; its four values are
			// overwritten here so it matches the new group.
			groupSettings.setForbiddenActivityComment(this.activityForbiddenComment);
			groupSettings.setForbiddenDynamicComment(this.dynamicForbiddenComment);
			groupSettings.setForbiddenDynamicPost(this.dynamicForbiddenPost);
			groupSettings.setForbiddenUserCard(this.forbiddenUserCard);

			this.dynamicRequest.setEnabled(false);
			dynamicLoading = false;
			dynamicProgress.setVisibility(View.INVISIBLE);
			dynamicFooterProgress.setVisibility(View.INVISIBLE);
			dynamicLoadingIcon.setVisibility(View.INVISIBLE);
			dynamicPlaceholder.setVisibility(View.INVISIBLE);

			this.activityRequest.setEnabled(false);
			activityLoading = false;
			notJoinedHint.setVisibility(View.GONE);

			this.activityMoreRequest.setEnabled(false);
			activityHasMore = false;
			activityLoadMoreLayout.setVisibility(View.GONE);
			activityLoadMoreProgress.setVisibility(View.GONE);
			activityLoadMoreText.setText(getResources().getString(
					R.string.hint_load_more));
			activityLoadMoreLayout.setOnClickListener(null);
			activityLoadMoreLayout.setEnabled(true);
			activityList.removeFooterView(activityFooterView);

			activityProgress.setVisibility(View.INVISIBLE);
			activityEmptyText.setVisibility(View.INVISIBLE);
			activityEmptyText.setText("");
			activityFooterProgress.setVisibility(View.INVISIBLE);
			activityFooterText.setVisibility(View.INVISIBLE);
			activityFooterText.setText("");
			activityLoadMoreIcon.setVisibility(View.INVISIBLE);
			activityLoadMoreLabel.setVisibility(View.INVISIBLE);

			this.memberRequest.setEnabled(false);
			memberLoading = false;
			memberEmptyHint.setVisibility(View.GONE);

			this.memberMoreRequest.setEnabled(false);
			memberHasMore = false;
			memberLoadMoreLayout.setVisibility(View.GONE);
			memberLoadMoreProgress.setVisibility(View.GONE);
			memberLoadMoreText.setText(getResources().getString(
					R.string.hint_load_more));
			memberLoadMoreLayout.setOnClickListener(null);
			memberLoadMoreLayout.setEnabled(true);
			memberList.removeFooterView(memberFooterView);

			memberProgress.setVisibility(View.INVISIBLE);
			memberEmptyText.setVisibility(View.INVISIBLE);
			memberEmptyText.setText("");
			memberFooterProgress.setVisibility(View.INVISIBLE);
			memberFooterText.setVisibility(View.INVISIBLE);
			memberFooterText.setText("");
			memberLoadMoreIcon.setVisibility(View.INVISIBLE);
			memberLoadMoreLabel.setVisibility(View.INVISIBLE);

			if (this.groupListener != null) {
				this.groupListener.onStatusChanged(false, "");
			}
			LayoutParams backLayoutParams = headerBackground.getLayoutParams();
			LayoutParams infoLayoutParams = headerInfoLayout.getLayoutParams();
			RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) backLayoutParams;
			RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams) infoLayoutParams;
			backParams.topMargin = 0;
			infoParams.topMargin = 0;
			headerBackground.setLayoutParams(backParams);
			headerInfoLayout.setLayoutParams(infoParams);

			this.dynamicItems = new ArrayList();
			this.dynamicAdapter = new ActivityListAdapter(this.getActivity(),
					this.dynamicItems);
			dynamicList.setAdapter(dynamicAdapter);
			dynamicList.removeFooterView(groupInfoHeader);

			this.activityItems = new ArrayList();
			this.activityAdapter = new GroupActivityAdapter(this.getActivity(),
					this.activityItems, this.currentUser,
					this.dynamicForbiddenComment, this.forbiddenUserCard);
			activityList.setAdapter(activityAdapter);
			activityAdapter.setGroupId(this.groupId);
			activityAdapter.setComeFrom("Group_Main");

			this.memberItems = new ArrayList();
			this.memberAdapter = new OrderListAdapter(this.getActivity(),
					this.memberItems);
			this.memberAdapter.setSelectedIndex(1);
			memberList.setAdapter(memberAdapter);

			groupNameText.setText(groupName);
			this.groupLogo.setImageResource(R.drawable.group_default);

			if (this.groupInfoRequest != null) {
				this.groupInfoRequest.setEnabled(false);
			}
			// The logo request flag is always replaced, the old one switched off first if present,
			// so only the newest GroupImageTask holds an enabled flag.
			this.groupInfoRequest = new VisibilityFlag();
			this.groupInfoRequest.setEnabled(true);

			int width = this.avatarWidth;
			int height = this.avatarHeight;
			this.groupInfoTask = new GroupImageTask(this, groupId, groupLogo,
					width, height, this.groupInfoRequest);
			this.groupInfoTask.execute();

			groupId = this.groupId;
			// The load-more icon and label are shown up front only for positive counts from the
			// caller, e.g. activityCount 3 shows them and 0 leaves them hidden.
			if (activityCount > 0) {
				activityLoadMoreIcon.setVisibility(View.VISIBLE);
				activityLoadMoreLabel.setVisibility(View.VISIBLE);
			}
			if (memberCount > 0) {
				memberLoadMoreIcon.setVisibility(View.VISIBLE);
				memberLoadMoreLabel.setVisibility(View.VISIBLE);
			}

			// Only the tab in view is loaded: its loaded flag is set and the other two cleared, so
			// onCheckedChanged fetches those the first time the user switches to them. Case 2 also
			// hides its icon again and zeroes its count while loading.
			switch (currentTab) {
			case 1:
				dynamicLoaded = true;
				this.activityLoaded = false;
				this.memberLoaded = false;

				dynamicLoading = true;
				dynamicProgress.setVisibility(View.VISIBLE);
				dynamicFooterProgress.setVisibility(View.VISIBLE);

				// No old flag needs switching off here, because every request flag was switched
				// off earlier in this branch.
				this.dynamicRequest = new VisibilityFlag();
				this.dynamicRequest.setEnabled(true);
				this.dynamicTask = new GroupCardTask(this, dynamicRequest,
						currentUser);
				this.dynamicTask.execute(groupId);
				break;
			case 2:
				this.activityLoaded = true;
				this.dynamicLoaded = false;
				this.memberLoaded = false;

				activityLoading = true;
				activityLoadMoreIcon.setVisibility(View.INVISIBLE);
				activityLoadMoreLabel.setVisibility(View.INVISIBLE);
				activityProgress.setVisibility(View.VISIBLE);
				activityFooterProgress.setVisibility(View.VISIBLE);
				this.activityCount = 0;
				if (activityListener != null) {
					activityListener.notifyGroupAdded(this.groupId, 0);
				}

				activityRequest = new VisibilityFlag();
				activityRequest.setEnabled(true);
				activityTask = new GroupIndexTask(this, this.activityRequest,
						this.currentUser);
				activityTask.execute(groupId, "0", "0");
				break;
			case 3:
				this.memberLoaded = true;
				this.activityLoaded = false;
				this.dynamicLoaded = false;

				this.memberLoading = true;
				memberProgress.setVisibility(View.VISIBLE);
				memberFooterProgress.setVisibility(View.VISIBLE);

				memberRequest = new VisibilityFlag();
				memberRequest.setEnabled(true);
				memberTask = new GroupRefreshTask(this, memberRequest,
						currentUser);
				memberTask.execute("0", groupId);
				break;
			}
		}
	}

	/**
	 * Shows a joined group and always lands on the first tab: contentLayout is shown, the
	 * not-joined screen hidden, GroupImageTask started and the first page of dynamicList
	 * requested. Its parameters take the logo before the name, the reverse of showGroup. Unlike
	 * showGroup it does not compare ids or reset the second and third lists.
	 */
	public final void loadGroup(String groupId, String groupLogo,
			String groupName, int activityCount, int memberCount,
			String activityForbiddenComment, String dynamicForbiddenComment,
			String dynamicForbiddenPost, String forbiddenUserCard) {

		contentLayout.setVisibility(View.VISIBLE);
		notJoinedView.setVisibility(View.GONE);
		findGroupButton.setOnClickListener(null);

		if (hasJoinedGroup == false) {
			this.groupLogo.setImageResource(R.drawable.group_logo_default);
			this.groupLogo.setVisibility(View.VISIBLE);
			joinGroupButton.setVisibility(View.GONE);
			notJoinedHint.setVisibility(View.GONE);
			notJoinedHint.setText("");
			activityEmptyHint.setVisibility(View.GONE);
			activityEmptyHint.setText("还没有动态哦");
			memberEmptyHint.setVisibility(View.GONE);
			memberEmptyHint.setText("还没有活动哦");
			hasJoinedGroup = true;
		}

		this.groupId = groupId;
		this.groupName = groupName;
		this.groupLogoUrl = groupLogo;
		this.activityForbiddenComment = activityForbiddenComment;
		this.dynamicForbiddenComment = dynamicForbiddenComment;
		this.dynamicForbiddenPost = dynamicForbiddenPost;
		this.forbiddenUserCard = forbiddenUserCard;
		this.activityCount = activityCount;
		this.memberCount = memberCount;

		// dynamicLoaded is set before the check so the onCheckedChanged run that setChecked
		// triggers switches views and listeners but starts no load of its own; the load further
		// down is the only one.
		if (this.currentTab != 1) {
			this.dynamicLoaded = true;
			this.dynamicTab.setChecked(true);
		}
		this.currentTab = 1;

		groupNameText.setText(this.groupName);
		// The default image stands until GroupImageTask delivers the real logo; switching the old
		// flag off first leaves any earlier logo task holding a disabled flag.
		this.groupLogo.setImageResource(R.drawable.group_default);

		if (this.groupInfoRequest != null) {
			this.groupInfoRequest.setEnabled(false);
		}
		this.groupInfoRequest = new VisibilityFlag();
		this.groupInfoRequest.setEnabled(true);

		int width = this.avatarWidth;
		int height = this.avatarHeight;
		this.groupInfoTask = new GroupImageTask(this, groupId, groupLogo,
				width, height, this.groupInfoRequest);
		this.groupInfoTask.execute();

		groupId = this.groupId;
		if (activityCount > 0) {
			activityLoadMoreIcon.setVisibility(View.VISIBLE);
			activityLoadMoreLabel.setVisibility(View.VISIBLE);
		}
		if (memberCount > 0) {
			memberLoadMoreIcon.setVisibility(View.VISIBLE);
			memberLoadMoreLabel.setVisibility(View.VISIBLE);
		}

		this.dynamicLoaded = true;
		this.activityLoaded = false;
		this.memberLoaded = false;

		dynamicLoading = true;
		dynamicProgress.setVisibility(View.VISIBLE);
		dynamicFooterProgress.setVisibility(View.VISIBLE);

		this.dynamicRequest = new VisibilityFlag();
		this.dynamicRequest.setEnabled(true);
		this.dynamicTask = new GroupCardTask(this, dynamicRequest,
				currentUser);
		this.dynamicTask.execute(groupId);

		// The first-tab skip flag is cleared, so the next tap on the selected first tab reloads
		// it; the other two are set so their first tap is swallowed.
		skipDynamicClick = false;
		skipActivityClick = true;
		skipMemberClick = true;
	}

	/**
	 * Slides the previously selected tab's indicator from its own position by fromX of its own
	 * width; fromX is the end offset and the start is 0. newTab is handed to a TabSwitchListener.
	 * One tab takes 250 ms and two tabs 500 ms, e.g. going from the third tab to the first moves
	 * memberArrow by -2 widths over 500 ms.
	 */
	private void animateTabIndicator(ImageView indicator, float fromX,
			int newTab) {
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				fromX, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		int duration = 250;
		// 跨越2个Tab
		if (Math.abs(fromX) == 2) {
			duration = 500;
		} else {
			duration = 250;
		}
		animation.setDuration(duration);
		animation.setAnimationListener(new TabSwitchListener(this, newTab));
		indicator.startAnimation(animation);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Runs for both bars, and all six cases follow one pattern. Click and list listeners move to
	 * the chosen tab, header margins reset and its adapter is rebuilt over the existing items.
	 * Only its list is shown and the old indicator is animated. Its first page loads if a group is
	 * joined and it has not loaded yet. Finally the same tab is checked on the other bar with that
	 * bar's listener detached.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int radioGroupId = group.getId();
		float fromX = 0;
		ImageView indicator = null;

		if (radioGroupId == R.id.tabGroup) {
			switch (checkedId) {
			case R.id.dynamicTab:

				// Every skip flag is set because the tap that caused this check change is
				// delivered to onClick right after it; the flag swallows that tap so switching
				// tabs does not also count as a reload tap.
				this.skipDynamicClick = true;
				this.skipActivityClick = true;
				this.skipMemberClick = true;

				activityTab.setOnClickListener(null);
				this.floatingActivityTab.setOnClickListener(null);
				memberTab.setOnClickListener(null);
				this.floatingMemberTab.setOnClickListener(null);

				dynamicTab.setOnClickListener(this);
				this.floatingDynamicTab.setOnClickListener(this);

				this.activityList.setOnRefreshListener((OnRefreshListener) null);
				this.activityList.setOnHeaderScrollListener((OnHeaderScrollListener) null);
				this.activityList.setOnScrollListener(null);

				this.memberList.setOnRefreshListener((OnRefreshListener) null);
				this.memberList.setOnHeaderScrollListener((OnHeaderScrollListener) null);
				this.memberList.setOnScrollListener(null);

				this.dynamicList.setOnRefreshListener((OnRefreshListener) null);
				this.dynamicList.setOnHeaderScrollListener((OnHeaderScrollListener) null);
				this.dynamicList.setOnScrollListener(null);

				LayoutParams backLayoutParams = this.headerBackground
						.getLayoutParams();
				LayoutParams infoLayoutParams = this.headerInfoLayout
						.getLayoutParams();
				RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) backLayoutParams;
				RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams) infoLayoutParams;
				backParams.topMargin = 0;
				infoParams.topMargin = 0;
				this.headerBackground.setLayoutParams(backParams);
				this.headerInfoLayout.setLayoutParams(infoParams);

				// The adapter is rebuilt over the same dynamicItems list, so rows loaded earlier
				// reappear without a new request.
				this.dynamicAdapter = new ActivityListAdapter(this.getActivity(),
						this.dynamicItems);
				this.dynamicList.setAdapter(this.dynamicAdapter);
				this.dynamicList.setOnRefreshListener((OnRefreshListener) this);
				this.dynamicList.setOnHeaderScrollListener((OnHeaderScrollListener) this);
				this.dynamicList.setOnScrollListener(this);

				activityList.setVisibility(View.GONE);
				memberList.setVisibility(View.GONE);
				dynamicList.setVisibility(View.VISIBLE);

				// The indicator and offset depend on where the switch came from: from the second
				// tab the activity indicator moves -1 width (250 ms), otherwise the member
				// indicator moves -2 (500 ms).
				if (this.currentTab == 2) {
					fromX = -1f;
					indicator = this.activityArrow;
				} else {
					fromX = -2f;
					indicator = this.memberArrow;
				}

				this.currentTab = 1;
				this.animateTabIndicator(indicator, fromX, this.currentTab);

				// Loads only the first time this tab is shown for the current group; after that,
				// new data comes from pulling the list or tapping the selected tab again.
				if (this.dynamicLoaded == false) {
					this.dynamicLoaded = true;

					if (this.hasJoinedGroup) {
						this.dynamicLoading = true;
						this.dynamicEmptyText.setVisibility(View.INVISIBLE);
						this.dynamicEmptyText.setText("");
						this.dynamicFooterText.setVisibility(View.INVISIBLE);
						this.dynamicFooterText.setText("");
						this.dynamicLoadingIcon.setVisibility(View.INVISIBLE);
						this.dynamicPlaceholder.setVisibility(View.INVISIBLE);
						this.dynamicProgress.setVisibility(View.VISIBLE);
						this.dynamicFooterProgress.setVisibility(View.VISIBLE);

						this.dynamicRequest.setEnabled(false);
						this.dynamicRequest = new VisibilityFlag();
						this.dynamicRequest.setEnabled(true);

						this.dynamicTask = new GroupCardTask(this,
								this.dynamicRequest, this.currentUser);
						this.dynamicTask.execute(this.groupId);
					}
				}

				// The floating group's listener is detached so checking its button here does not
				// re-enter this method through the floatingTabGroup branch.
				this.floatingTabGroup.setOnCheckedChangeListener(null);
				this.floatingDynamicTab.setChecked(true);
				this.floatingDynamicIndicator.setVisibility(View.VISIBLE);
				this.floatingActivityIndicator.setVisibility(View.INVISIBLE);
				this.floatingMemberIndicator.setVisibility(View.INVISIBLE);
				this.floatingTabGroup.setOnCheckedChangeListener(this);
				break;
			case R.id.activityTab:
				this.skipActivityClick = true;
				this.skipDynamicClick = true;
				this.skipMemberClick = true;

				dynamicTab.setOnClickListener(null);
				this.floatingDynamicTab.setOnClickListener(null);
				memberTab.setOnClickListener(null);
				this.floatingMemberTab.setOnClickListener(null);

				activityTab.setOnClickListener(this);
				this.floatingActivityTab.setOnClickListener(this);

				this.dynamicList.setOnRefreshListener((OnRefreshListener) null);
				this.dynamicList.setOnHeaderScrollListener((OnHeaderScrollListener) null);
				this.dynamicList.setOnScrollListener(null);

				this.memberList.setOnRefreshListener((OnRefreshListener) null);
				this.memberList.setOnHeaderScrollListener((OnHeaderScrollListener) null);
				this.memberList.setOnScrollListener(null);

				this.activityList.setOnRefreshListener((OnRefreshListener) null);
				this.activityList.setOnHeaderScrollListener((OnHeaderScrollListener) null);
				this.activityList.setOnScrollListener(null);

				LayoutParams activityBackParams = this.headerBackground
						.getLayoutParams();
				LayoutParams activityInfoParams = this.headerInfoLayout
						.getLayoutParams();
				RelativeLayout.LayoutParams activityBackLayoutParams = (RelativeLayout.LayoutParams) activityBackParams;
				RelativeLayout.LayoutParams activityInfoLayoutParams = (RelativeLayout.LayoutParams) activityInfoParams;
				activityBackLayoutParams.topMargin = 0;
				activityInfoLayoutParams.topMargin = 0;
				this.headerBackground.setLayoutParams(activityBackLayoutParams);
				this.headerInfoLayout.setLayoutParams(activityInfoLayoutParams);

				this.activityAdapter = new GroupActivityAdapter(this.getActivity(),
						this.activityItems, this.currentUser,
						this.dynamicForbiddenComment, this.forbiddenUserCard);
				this.activityList.setAdapter(this.activityAdapter);
				this.activityAdapter.setGroupId(this.groupId);
				this.activityAdapter.setComeFrom("Group_Main");
				this.activityList.setOnRefreshListener((OnRefreshListener) this);
				this.activityList.setOnHeaderScrollListener((OnHeaderScrollListener) this);
				this.activityList.setOnScrollListener(this);

				dynamicList.setVisibility(View.GONE);
				memberList.setVisibility(View.GONE);
				activityList.setVisibility(View.VISIBLE);

				// Coming from the third tab the member indicator moves -1 width; otherwise the
				// first tab's indicator moves +1 to the right.
				if (this.currentTab == 3) {
					fromX = -1f;
					indicator = this.memberArrow;
				} else {
					fromX = 1f;
					indicator = this.dynamicArrow;
				}

				this.currentTab = 2;
				this.animateTabIndicator(indicator, fromX, this.currentTab);

				// Same first-load rule as the first tab; the count is also zeroed and 0 reported
				// to activityListener before GroupIndexTask starts.
				if (this.activityLoaded == false) {
					this.activityLoaded = true;

					if (this.hasJoinedGroup) {
						this.activityLoading = true;
						this.activityEmptyText.setVisibility(View.INVISIBLE);
						this.activityEmptyText.setText("");
						this.activityFooterText.setVisibility(View.INVISIBLE);
						this.activityFooterText.setText("");
						this.activityLoadMoreIcon.setVisibility(View.INVISIBLE);
						this.activityLoadMoreLabel.setVisibility(View.INVISIBLE);
						this.activityProgress.setVisibility(View.VISIBLE);
						this.activityFooterProgress.setVisibility(View.VISIBLE);
						this.activityCount = 0;
						if (activityListener != null) {
							activityListener.notifyGroupAdded(this.groupId, 0);
						}

						this.activityRequest.setEnabled(false);
						this.activityRequest = new VisibilityFlag();
						this.activityRequest.setEnabled(true);

						this.activityTask = new GroupIndexTask(this, this.activityRequest, this.currentUser);
						this.activityTask.execute(this.groupId, "0", "0");
					}
				}

				this.floatingTabGroup.setOnCheckedChangeListener(null);
				this.floatingActivityTab.setChecked(true);
				this.floatingActivityIndicator.setVisibility(View.VISIBLE);
				this.floatingDynamicIndicator.setVisibility(View.INVISIBLE);
				this.floatingMemberIndicator.setVisibility(View.INVISIBLE);
				this.floatingTabGroup.setOnCheckedChangeListener(this);
				break;
			case R.id.memberTab:
				this.skipDynamicClick = true;
				this.skipActivityClick = true;
				this.skipMemberClick = true;

				dynamicTab.setOnClickListener(null);
				this.floatingDynamicTab.setOnClickListener(null);
				activityTab.setOnClickListener(null);
				this.floatingActivityTab.setOnClickListener(null);

				memberTab.setOnClickListener(this);
				this.floatingMemberTab.setOnClickListener(this);

				this.dynamicList.setOnRefreshListener((OnRefreshListener) null);
				this.dynamicList.setOnHeaderScrollListener((OnHeaderScrollListener) null);
				this.dynamicList.setOnScrollListener(null);

				this.activityList.setOnRefreshListener((OnRefreshListener) null);
				this.activityList.setOnHeaderScrollListener((OnHeaderScrollListener) null);
				this.activityList.setOnScrollListener(null);

				this.memberList.setOnRefreshListener((OnRefreshListener) null);
				this.memberList.setOnHeaderScrollListener((OnHeaderScrollListener) null);
				this.memberList.setOnScrollListener(null);

				LayoutParams memberBackParams = this.headerBackground
						.getLayoutParams();
				LayoutParams memberInfoParams = this.headerInfoLayout
						.getLayoutParams();
				RelativeLayout.LayoutParams memberBackLayoutParams = (RelativeLayout.LayoutParams) memberBackParams;
				RelativeLayout.LayoutParams memberInfoLayoutParams = (RelativeLayout.LayoutParams) memberInfoParams;
				memberBackLayoutParams.topMargin = 0;
				memberInfoLayoutParams.topMargin = 0;
				this.headerBackground.setLayoutParams(memberBackLayoutParams);
				this.headerInfoLayout.setLayoutParams(memberInfoLayoutParams);

				this.memberAdapter = new OrderListAdapter(this.getActivity(),
						this.memberItems);
				this.memberAdapter.setSelectedIndex(1);
				// Each event carries the server time of the page it came with, which its row is judged against.
				if (!this.memberItems.isEmpty())
					this.memberAdapter.setCurrentTime(((com.welrafen.model2.UserProfile) this.memberItems.get(0)).getServerTime());
				this.memberList.setAdapter(this.memberAdapter);
				this.memberList.setOnRefreshListener((OnRefreshListener) this);
				this.memberList.setOnHeaderScrollListener((OnHeaderScrollListener) this);
				this.memberList.setOnScrollListener(this);

				dynamicList.setVisibility(View.GONE);
				activityList.setVisibility(View.GONE);
				memberList.setVisibility(View.VISIBLE);

				// Coming from the first tab the dynamic indicator moves +2 widths over 500 ms;
				// from the second tab the activity indicator moves +1 over 250 ms.
				if (this.currentTab == 1) {
					fromX = 2f;
					indicator = this.dynamicArrow;
				} else {
					fromX = 1f;
					indicator = this.activityArrow;
				}

				this.currentTab = 3;
				this.animateTabIndicator(indicator, fromX, this.currentTab);

				if (this.memberLoaded == false) {
					this.memberLoaded = true;

					if (this.hasJoinedGroup) {
						this.memberLoading = true;
						this.memberEmptyText.setVisibility(View.INVISIBLE);
						this.memberEmptyText.setText("");
						this.memberFooterText.setVisibility(View.INVISIBLE);
						this.memberFooterText.setText("");
						this.memberLoadMoreIcon.setVisibility(View.INVISIBLE);
						this.memberLoadMoreLabel.setVisibility(View.INVISIBLE);
						this.memberProgress.setVisibility(View.VISIBLE);
						this.memberFooterProgress.setVisibility(View.VISIBLE);
						this.memberCount = 0;
						if (activityListener != null) {
							activityListener.notifyGroupRemoved(this.groupId, 0);
						}

						this.memberRequest.setEnabled(false);
						this.memberRequest = new VisibilityFlag();
						this.memberRequest.setEnabled(true);

						this.memberTask = new GroupRefreshTask(this,
								this.memberRequest, this.currentUser);
						this.memberTask.execute("0", this.groupId);
					}
				}

				this.floatingTabGroup.setOnCheckedChangeListener(null);
				this.floatingMemberTab.setChecked(true);
				this.floatingMemberIndicator.setVisibility(View.VISIBLE);
				this.floatingDynamicIndicator.setVisibility(View.INVISIBLE);
				this.floatingActivityIndicator.setVisibility(View.INVISIBLE);
				this.floatingTabGroup.setOnCheckedChangeListener(this);
				break;
			}
		} else if (radioGroupId == this.floatingTabGroup.getId()) {
			switch (checkedId) {
			case R.id.floatingDynamicTab:
				this.skipDynamicClick = true;
				this.skipActivityClick = true;
				this.skipMemberClick = true;

				this.activityTab.setOnClickListener(null);
				this.floatingActivityTab.setOnClickListener(null);
				this.memberTab.setOnClickListener(null);
				this.floatingMemberTab.setOnClickListener(null);

				dynamicTab.setOnClickListener(this);
				this.floatingDynamicTab.setOnClickListener(this);

				this.activityList.setOnRefreshListener((OnRefreshListener) null);
				this.activityList.setOnHeaderScrollListener((OnHeaderScrollListener) null);
				this.activityList.setOnScrollListener(null);

				this.memberList.setOnRefreshListener((OnRefreshListener) null);
				this.memberList.setOnHeaderScrollListener((OnHeaderScrollListener) null);
				this.memberList.setOnScrollListener(null);

				this.dynamicList.setOnRefreshListener((OnRefreshListener) null);
				this.dynamicList.setOnHeaderScrollListener((OnHeaderScrollListener) null);
				this.dynamicList.setOnScrollListener(null);

				LayoutParams tabBackParams = this.headerBackground
						.getLayoutParams();
				LayoutParams tabInfoParams = this.headerInfoLayout
						.getLayoutParams();
				RelativeLayout.LayoutParams tabBackLayoutParams = (RelativeLayout.LayoutParams) tabBackParams;
				RelativeLayout.LayoutParams tabInfoLayoutParams = (RelativeLayout.LayoutParams) tabInfoParams;
				tabBackLayoutParams.topMargin = 0;
				tabInfoLayoutParams.topMargin = 0;
				this.headerBackground.setLayoutParams(tabBackLayoutParams);
				this.headerInfoLayout.setLayoutParams(tabInfoLayoutParams);

				this.dynamicAdapter = new ActivityListAdapter(this.getActivity(),
						this.dynamicItems);
				this.dynamicList.setAdapter(this.dynamicAdapter);
				this.dynamicList.setOnRefreshListener((OnRefreshListener) this);
				this.dynamicList.setOnHeaderScrollListener((OnHeaderScrollListener) this);
				this.dynamicList.setOnScrollListener(this);

				activityList.setVisibility(View.GONE);
				memberList.setVisibility(View.GONE);
				dynamicList.setVisibility(View.VISIBLE);

				if (this.currentTab == 2) {
					fromX = -1f;
					indicator = this.activityArrow;
				} else {
					fromX = -2f;
					indicator = this.memberArrow;
				}

				this.currentTab = 1;
				this.animateTabIndicator(indicator, fromX, this.currentTab);

				if (this.dynamicLoaded == false) {
					this.dynamicLoaded = true;

					if (this.hasJoinedGroup) {
						this.dynamicLoading = true;
						this.dynamicEmptyText.setVisibility(View.INVISIBLE);
						this.dynamicEmptyText.setText("");
						this.dynamicFooterText.setVisibility(View.INVISIBLE);
						this.dynamicFooterText.setText("");
						this.dynamicLoadingIcon.setVisibility(View.INVISIBLE);
						this.dynamicPlaceholder.setVisibility(View.INVISIBLE);
						this.dynamicProgress.setVisibility(View.VISIBLE);
						this.dynamicFooterProgress.setVisibility(View.VISIBLE);

						this.dynamicRequest.setEnabled(false);
						this.dynamicRequest = new VisibilityFlag();
						this.dynamicRequest.setEnabled(true);

						this.dynamicTask = new GroupCardTask(this,
								this.dynamicRequest, this.currentUser);
						this.dynamicTask.execute(this.groupId);
					}
				}

				// Here the inline tabGroup's listener is the one detached, so checking dynamicTab
				// does not run the tabGroup branch and repeat the switch.
				this.tabGroup.setOnCheckedChangeListener(null);
				this.dynamicTab.setChecked(true);
				this.floatingDynamicIndicator.setVisibility(View.VISIBLE);
				this.floatingActivityIndicator.setVisibility(View.INVISIBLE);
				this.floatingMemberIndicator.setVisibility(View.INVISIBLE);
				this.tabGroup.setOnCheckedChangeListener(this);
				break;
			case R.id.floatingActivityTab:
				this.skipActivityClick = true;
				this.skipDynamicClick = true;
				this.skipMemberClick = true;

				dynamicTab.setOnClickListener(null);
				this.floatingDynamicTab.setOnClickListener(null);
				this.memberTab.setOnClickListener(null);
				this.floatingMemberTab.setOnClickListener(null);

				activityTab.setOnClickListener(this);
				this.floatingActivityTab.setOnClickListener(this);

				this.dynamicList.setOnRefreshListener((OnRefreshListener) null);
				this.dynamicList.setOnHeaderScrollListener((OnHeaderScrollListener) null);
				this.dynamicList.setOnScrollListener(null);

				this.memberList.setOnRefreshListener((OnRefreshListener) null);
				this.memberList.setOnHeaderScrollListener((OnHeaderScrollListener) null);
				this.memberList.setOnScrollListener(null);

				this.activityList.setOnRefreshListener((OnRefreshListener) null);
				this.activityList.setOnHeaderScrollListener((OnHeaderScrollListener) null);
				this.activityList.setOnScrollListener(null);

				LayoutParams tabActivityBackParams = this.headerBackground
						.getLayoutParams();
				LayoutParams tabActivityInfoParams = this.headerInfoLayout
						.getLayoutParams();
				RelativeLayout.LayoutParams tabActivityBackLayoutParams = (RelativeLayout.LayoutParams) tabActivityBackParams;
				RelativeLayout.LayoutParams tabActivityInfoLayoutParams = (RelativeLayout.LayoutParams) tabActivityInfoParams;
				tabActivityBackLayoutParams.topMargin = 0;
				tabActivityInfoLayoutParams.topMargin = 0;
				this.headerBackground
						.setLayoutParams(tabActivityBackLayoutParams);
				this.headerInfoLayout.setLayoutParams(tabActivityInfoLayoutParams);

				this.activityAdapter = new GroupActivityAdapter(this.getActivity(),
						this.activityItems, this.currentUser,
						this.dynamicForbiddenComment, this.forbiddenUserCard);
				this.activityList.setAdapter(this.activityAdapter);
				this.activityAdapter.setGroupId(this.groupId);
				this.activityAdapter.setComeFrom("Group_Main");
				this.activityList.setOnRefreshListener((OnRefreshListener) this);
				this.activityList.setOnHeaderScrollListener((OnHeaderScrollListener) this);
				this.activityList.setOnScrollListener(this);

				dynamicList.setVisibility(View.GONE);
				memberList.setVisibility(View.GONE);
				activityList.setVisibility(View.VISIBLE);

				if (this.currentTab == 3) {
					fromX = -1f;
					indicator = this.memberArrow;
				} else {
					fromX = 1f;
					indicator = this.dynamicArrow;
				}

				this.currentTab = 2;
				this.animateTabIndicator(indicator, fromX, this.currentTab);

				if (this.activityLoaded == false) {
					this.activityLoaded = true;

					if (this.hasJoinedGroup) {
						this.activityLoading = true;
						this.activityEmptyText.setVisibility(View.INVISIBLE);
						this.activityEmptyText.setText("");
						this.activityFooterText.setVisibility(View.INVISIBLE);
						this.activityFooterText.setText("");
						this.activityLoadMoreIcon.setVisibility(View.INVISIBLE);
						this.activityLoadMoreLabel.setVisibility(View.INVISIBLE);
						this.activityProgress.setVisibility(View.VISIBLE);
						this.activityFooterProgress.setVisibility(View.VISIBLE);
						this.activityCount = 0;
						if (activityListener != null) {
							activityListener.notifyGroupAdded(this.groupId, 0);
						}

						this.activityRequest.setEnabled(false);
						this.activityRequest = new VisibilityFlag();
						this.activityRequest.setEnabled(true);

						this.activityTask = new GroupIndexTask(this,
								this.activityRequest, this.currentUser);
						this.activityTask.execute(this.groupId, "0", "0");
					}
				}

				this.tabGroup.setOnCheckedChangeListener(null);
				this.activityTab.setChecked(true);
				this.floatingActivityIndicator.setVisibility(View.VISIBLE);
				this.floatingDynamicIndicator.setVisibility(View.INVISIBLE);
				this.floatingMemberIndicator.setVisibility(View.INVISIBLE);
				this.tabGroup.setOnCheckedChangeListener(this);
				break;
			case R.id.floatingMemberTab:
				this.skipDynamicClick = true;
				this.skipActivityClick = true;
				this.skipMemberClick = true;

				this.dynamicTab.setOnClickListener(null);
				this.floatingDynamicTab.setOnClickListener(null);
				this.activityTab.setOnClickListener(null);
				this.floatingActivityTab.setOnClickListener(null);

				this.memberTab.setOnClickListener(this);
				this.floatingMemberTab.setOnClickListener(this);

				this.dynamicList.setOnRefreshListener((OnRefreshListener) null);
				this.dynamicList.setOnHeaderScrollListener((OnHeaderScrollListener) null);
				this.dynamicList.setOnScrollListener(null);

				this.activityList.setOnRefreshListener((OnRefreshListener) null);
				this.activityList.setOnHeaderScrollListener((OnHeaderScrollListener) null);
				this.activityList.setOnScrollListener(null);

				this.memberList.setOnRefreshListener((OnRefreshListener) null);
				this.memberList.setOnHeaderScrollListener((OnHeaderScrollListener) null);
				this.memberList.setOnScrollListener(null);

				LayoutParams tabMemberBackParams = this.headerBackground
						.getLayoutParams();
				LayoutParams tabMemberInfoParams = this.headerInfoLayout
						.getLayoutParams();
				RelativeLayout.LayoutParams tabMemberBackLayoutParams = (RelativeLayout.LayoutParams) tabMemberBackParams;
				RelativeLayout.LayoutParams tabMemberInfoLayoutParams = (RelativeLayout.LayoutParams) tabMemberInfoParams;
				tabMemberBackLayoutParams.topMargin = 0;
				tabMemberInfoLayoutParams.topMargin = 0;
				this.headerBackground.setLayoutParams(tabMemberBackLayoutParams);
				this.headerInfoLayout.setLayoutParams(tabMemberInfoLayoutParams);

				this.memberAdapter = new OrderListAdapter(this.getActivity(),
						this.memberItems);
				this.memberAdapter.setSelectedIndex(1);
				// Each event carries the server time of the page it came with, which its row is judged against.
				if (!this.memberItems.isEmpty())
					this.memberAdapter.setCurrentTime(((com.welrafen.model2.UserProfile) this.memberItems.get(0)).getServerTime());
				this.memberList.setAdapter(this.memberAdapter);
				this.memberList.setOnRefreshListener((OnRefreshListener) this);
				this.memberList.setOnHeaderScrollListener((OnHeaderScrollListener) this);
				this.memberList.setOnScrollListener(this);

				dynamicList.setVisibility(View.GONE);
				activityList.setVisibility(View.GONE);
				memberList.setVisibility(View.VISIBLE);

				if (this.currentTab == 1) {
					fromX = 2f;
					indicator = this.dynamicArrow;
				} else {
					fromX = 1f;
					indicator = this.activityArrow;
				}

				this.currentTab = 3;
				this.animateTabIndicator(indicator, fromX, this.currentTab);

				if (this.memberLoaded == false) {
					this.memberLoaded = true;

					if (this.hasJoinedGroup) {
						this.memberLoading = true;
						this.memberEmptyText.setVisibility(View.INVISIBLE);
						this.memberEmptyText.setText("");
						this.memberFooterText.setVisibility(View.INVISIBLE);
						this.memberFooterText.setText("");
						this.memberLoadMoreIcon.setVisibility(View.INVISIBLE);
						this.memberLoadMoreLabel.setVisibility(View.INVISIBLE);
						this.memberProgress.setVisibility(View.VISIBLE);
						this.memberFooterProgress.setVisibility(View.VISIBLE);
						this.memberCount = 0;
						if (activityListener != null) {
							activityListener.notifyGroupRemoved(this.groupId, 0);
						}

						this.memberRequest.setEnabled(false);
						this.memberRequest = new VisibilityFlag();
						this.memberRequest.setEnabled(true);

						this.memberTask = new GroupRefreshTask(this,
								this.memberRequest, this.currentUser);
						this.memberTask.execute("0", this.groupId);
					}
				}

				this.tabGroup.setOnCheckedChangeListener(null);
				this.memberTab.setChecked(true);
				this.floatingMemberIndicator.setVisibility(View.VISIBLE);
				this.floatingDynamicIndicator.setVisibility(View.INVISIBLE);
				this.floatingActivityIndicator.setVisibility(View.INVISIBLE);
				this.tabGroup.setOnCheckedChangeListener(this);
				break;
			}
		}
	}

	/**
	 * Handles taps on the info footer, the three tabs of both bars, the private-message entry and
	 * the find-group button. Footer entries read groupInfo; their listeners are set by
	 * bindGroupInfo. A tab tap reloads that tab's first page only when a group is joined, the tap
	 * is not the one that came with a tab switch, and no load for that list is running.
	 */
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.groupSummaryLayout:
			Intent intent = new Intent();
			intent.putExtra("group_summary", groupInfo.getGroupSummary());
			intent.setClass(getActivity(), GroupSummaryActivity.class);
			startActivity(intent);
			break;
		// ACTION_DIAL opens the dialer with the number filled in and places no call itself, so no
		// call permission is needed.
		case R.id.groupPhoneText:
			// 直接调用拨号界面
			Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ groupInfo.getGroupPhone()));
			startActivity(phoneIntent);
			break;
		case R.id.groupWebsiteText:
			// 调转链接web
			Intent i = new Intent();
			i.putExtra("website_url", groupInfo.getGroupWebsite());
			i.setClass(getActivity(), OfficialWebsiteActivity.class);
			startActivity(i);
			break;
		case R.id.branchLayout:
			Intent gcIntent = new Intent();
			gcIntent.putExtra("group_id", groupInfo.getGroupId());
			gcIntent.setClass(getActivity(), GroupChildActivity.class);
			startActivity(gcIntent);
			break;
		// The member screen opens only when memberCardEnabled is exactly "Y"; any other value,
		// null included, shows memberCardDeniedMessage as a short toast.
		case R.id.memberListLayout:
			if (memberCardEnabled != null && memberCardEnabled.equals("Y")) {
				Intent memberIntent = new Intent();
				memberIntent.putExtra("group_id", groupInfo.getGroupId());
				memberIntent.putExtra("group_scale", groupInfo.getGroupScale());
				memberIntent.putExtra("currentForbiddenUserCard",
						this.forbiddenUserCard);
				memberIntent.setClass(getActivity(), GroupMemberActivity.class);
				startActivity(memberIntent);
			} else { // 提示禁止查看成员的信息
				Toast.makeText(getActivity(), memberCardDeniedMessage,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.noticeLayout:
			Intent notice = new Intent();
			notice.putExtra("group_id", groupId);
			notice.putExtra("receive_notice", receiveNotice);
			notice.setClass(getActivity(), GroupNoticeSettingActivity.class);
			startActivity(notice);
			break;
		// Both share buttons build the same payload: a share link ending in the group id, a title
		// of the Cs name plus a fixed suffix, and the summary as description. The image path is
		// the Cs avatar URL appended to StoragePaths.picturesDir. Only the target, friend or
		// timeline, differs.
		case R.id.shareFriendBtn:
			String content = "http://app.example/webapp/share/group/" + groupInfo.getGroupId();
			String title = groupInfo.getCsName() + "的名片";
			String description = groupInfo.getGroupSummary();
			String imageUrl = StoragePaths.picturesDir
					+ groupInfo.getCsAvatarUrl();
			shareHelper
					.shareToFriend(getActivity(), content, title,
							description, imageUrl, R.drawable.wechat_share_icon);
			break;
		case R.id.shareTimelineBtn:
			String tlContent = "http://app.example/webapp/share/group/" + groupInfo.getGroupId();
			String tlTitle = groupInfo.getCsName() + "的名片";
			String tlDescription = groupInfo.getGroupSummary();
			String tlImageUrl = StoragePaths.picturesDir
					+ groupInfo.getCsAvatarUrl();
			shareHelper.shareToTimeline(getActivity(), tlContent,
					tlTitle, tlDescription, tlImageUrl,
					R.drawable.wechat_share_icon);
			break;

		case R.id.dynamicTab:
		case R.id.floatingDynamicTab:
			if (this.hasJoinedGroup == false) {
				break;
			}

			// The tap that arrives with the switch to this tab is consumed here and reloads
			// nothing; the next tap on the already selected tab passes and reloads.
			if (this.skipDynamicClick) {
				this.skipDynamicClick = false;
				break;
			}
			if (this.dynamicLoading) {
				break;
			}

			this.dynamicLoading = true;
			this.dynamicLoadingIcon.setVisibility(View.INVISIBLE);
			this.dynamicPlaceholder.setVisibility(View.INVISIBLE);
			this.dynamicProgress.setVisibility(View.VISIBLE);
			this.dynamicFooterProgress.setVisibility(View.VISIBLE);

			this.dynamicRequest.setEnabled(false);
			this.dynamicRequest = new VisibilityFlag();
			this.dynamicRequest.setEnabled(true);

			dynamicTask = new GroupCardTask(this, dynamicRequest, currentUser);
			dynamicTask.execute(groupId);
			break;
		case R.id.activityTab:
		case R.id.floatingActivityTab:
			if (this.hasJoinedGroup == false) {
				break;
			}

			if (this.skipActivityClick) {
				this.skipActivityClick = false;
				break;
			}
			if (this.activityLoading) {
				break;
			}

			this.activityLoading = true;
			this.activityEmptyText.setVisibility(View.INVISIBLE);
			this.activityEmptyText.setText("");
			this.activityFooterText.setVisibility(View.INVISIBLE);
			this.activityFooterText.setText("");
			this.activityLoadMoreIcon.setVisibility(View.INVISIBLE);
			this.activityLoadMoreLabel.setVisibility(View.INVISIBLE);
			this.activityProgress.setVisibility(View.VISIBLE);
			this.activityFooterProgress.setVisibility(View.VISIBLE);
			this.activityCount = 0;
			if (activityListener != null) {
				activityListener.notifyGroupAdded(this.groupId, 0);
			}

			this.activityRequest.setEnabled(false);
			this.activityRequest = new VisibilityFlag();
			this.activityRequest.setEnabled(true);

			activityTask = new GroupIndexTask(this, activityRequest, currentUser);
			activityTask.execute(groupId, "0", "0");
			break;
		case R.id.memberTab:
		case R.id.floatingMemberTab:
			if (this.hasJoinedGroup == false) {
				break;
			}

			if (this.skipMemberClick) {
				this.skipMemberClick = false;
				break;
			}
			if (this.memberLoading) {
				break;
			}

			this.memberLoading = true;
			this.memberEmptyText.setVisibility(View.INVISIBLE);
			this.memberEmptyText.setText("");
			this.memberFooterText.setVisibility(View.INVISIBLE);
			this.memberFooterText.setText("");
			this.memberLoadMoreIcon.setVisibility(View.INVISIBLE);
			this.memberLoadMoreLabel.setVisibility(View.INVISIBLE);
			this.memberProgress.setVisibility(View.VISIBLE);
			this.memberFooterProgress.setVisibility(View.VISIBLE);
			this.memberCount = 0;
			if (activityListener != null) {
				activityListener.notifyGroupRemoved(this.groupId, 0);
			}

			this.memberRequest.setEnabled(false);
			this.memberRequest = new VisibilityFlag();
			this.memberRequest.setEnabled(true);

			this.memberTask = new GroupRefreshTask(this, this.memberRequest,
					this.currentUser);
			this.memberTask.execute("0", groupId);
			break;
		// Opens a private message to the group's Cs contact, passing its id, name and avatar plus
		// the group id and fixed user_type and come_from values.
		case R.id.sendMessageText:

			Intent smIntent = new Intent();
			smIntent.putExtra("other_id", groupInfo.getCsId());
			smIntent.putExtra("other_name", groupInfo.getCsName());
			smIntent.putExtra("other_avatar", groupInfo.getCsAvatarUrl());
			smIntent.putExtra("group_id", groupInfo.getGroupId());
			smIntent.putExtra("user_type", "cs");
			smIntent.putExtra("come_from", "BusinessCardActivity");
			smIntent.setClass(getActivity(), SendMessageActivity.class);
			this.startActivity(smIntent);
			break;
		case R.id.findGroupButton:
			Intent findGroupIntent = new Intent();
			findGroupIntent.setClass(getActivity(), FindGroupActivity.class);
			super.startActivity(findGroupIntent);
			break;
		}
	}

	/**
	 * Sets up everything that needs no views: the broadcast receiver, density-based sizes, the
	 * group fields from the arguments, three image queues, the database helper and current user,
	 * and six disabled request flags. The fragment must be created with an arguments bundle; a
	 * null bundle makes the first read throw.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter();
		filter.addAction("group_receive_notice_settting");
		filter.addAction("current_group");
		filter.addAction("image_download_finish");
		filter.addAction("delete_personal_dynamic");
		filter.addAction("favour_add");
		filter.addAction("favour_cancel");
		filter.addAction("collect_add");
		filter.addAction("collect_cancel");
		filter.addAction("publish_dynamic_refresh_list");
		// Registered with the host Activity; onDestroy unregisters it with the same Activity.
		this.getActivity().registerReceiver(receiver, filter);
		shareHelper = new WeChatShareHelper(getActivity());
		DisplayMetrics dm = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// The sizes below are dp values scaled by this density: at 3.0 the collapse threshold is
		// 144px, the header 720px and the sticky offset 132px.
		this.density = dm.density;
		this.collapseThreshold = (int) (48 * this.density);
		this.headerHeight = (int) (240 * this.density);
		this.stickyOffset = (int) (44 * this.density);
		// 像素单位
		this.headerHeightPx = Math.round(240 * this.density);
		int screenHeight = dm.heightPixels;
		int tabBarHeightPx = Math.round(56 * this.density);
		int startPadding = Math.round(240 * this.density);
		int endPadding = Math.round(44 * this.density);

		Bundle bundle = this.getArguments();
		// hasJoinedAnyGroup decides which screen onCreateView builds. The id, name, logo and four
		// forbid strings seed the first group; a missing key leaves its field null.
		this.hasJoinedGroup = bundle.getBoolean("hasJoinedAnyGroup");
		this.groupId = bundle.getString("group_id");
		this.groupName = bundle.getString("group_name");
		this.groupLogoUrl = bundle.getString("group_logo");
		this.activityForbiddenComment = bundle
				.getString("forbidden_activity_comment");
		this.dynamicForbiddenComment = bundle
				.getString("forbidden_dynamic_comment");
		this.dynamicForbiddenPost = bundle
				.getString("forbidden_dynamic_post");
		this.forbiddenUserCard = bundle
				.getString("forbidden_user_card");

		// Logo and detail size passed to GroupImageTask: a 96dp square, e.g. 192px at density 2.
		this.avatarWidth = Math.round(96 * this.density);
		this.avatarHeight = Math.round(96 * this.density);

		this.dynamicImageLoader = new DownloadQueue(this.getActivity());
		this.activityImageLoader = new DownloadQueue(this.getActivity());
		this.memberImageLoader = new DownloadQueue(this.getActivity());
		this.databaseHelper = new AppDao(this.getActivity());
		this.currentUser = databaseHelper.getLoginAccount();
		this.tabAnimation = AnimationUtils.loadAnimation(this.getActivity(),
				R.anim.slide_fade);

		// All six flags start disabled, so every later setEnabled(false) or replacement finds an
		// object rather than null; onCreateView and the load methods swap in enabled flags when a
		// request starts.
		this.groupInfoRequest = new VisibilityFlag();
		this.groupInfoRequest.setEnabled(false);
		this.dynamicRequest = new VisibilityFlag();
		this.dynamicRequest.setEnabled(false);
		this.activityRequest = new VisibilityFlag();
		this.activityRequest.setEnabled(false);
		this.activityMoreRequest = new VisibilityFlag();
		this.activityMoreRequest.setEnabled(false);
		this.memberRequest = new VisibilityFlag();
		this.memberRequest.setEnabled(false);
		this.memberMoreRequest = new VisibilityFlag();
		this.memberMoreRequest.setEnabled(false);

		// The bitmap cache is set up here and cleared in onDestroy, bracketing the fragment's
		// life.
		BitmapCache.initCache();

		// Image sizes in pixels from 112dp and 84dp, e.g. 224px and 168px at density 2.
		this.imageSizeSmall = Math.round(dm.density * 112);
		this.imageSizeLarge = Math.round(dm.density * 84);
	}

	/**
	 * Builds the view tree and connects it to the state from onCreate. It finds every widget,
	 * loads the stored forbid settings for the group, and gives each list an adapter and three
	 * non-selectable header views: main header, spacer and empty header. The two load-more footers
	 * are inflated but not attached. Then it sets up the not-joined or joined screen; only the
	 * joined one starts GroupImageTask and the first tab's load.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// Inflated with a null parent, so the layout attributes on the XML root are dropped; the
		// InflateParams suppression on the class covers this.
		View view = inflater.inflate(R.layout.view_group_fragment, null);

		this.contentLayout = (RelativeLayout) view
				.findViewById(R.id.contentLayout);
		this.notJoinedView = view.findViewById(R.id.notJoinedContent);
		this.findGroupButton = (Button) view.findViewById(R.id.findGroupButton);

		this.dynamicList = (PullToRefreshWithEmptyHeaderListView) view
				.findViewById(R.id.dynamicList);
		this.activityList = (PullToRefreshWithEmptyHeaderListView) view
				.findViewById(R.id.activityList);

		this.memberList = (PullToRefreshWithEmptyHeaderListView) view
				.findViewById(R.id.memberList);

		this.headerBackground = (ImageView) view
				.findViewById(R.id.headerBackground);
		this.joinGroupButton = (Button) view.findViewById(R.id.joinButton);

		this.groupNameText = (TextView) view.findViewById(R.id.groupNameText);
		this.groupLogo = (ImageView) view.findViewById(R.id.groupLogo);
		view.findViewById(R.id.innerDivider);

		this.headerInfoLayout = (RelativeLayout) view
				.findViewById(R.id.headerInfoLayout);
		view.findViewById(R.id.headerDivider);
		this.tabGroup = (RadioGroup) view.findViewById(R.id.tabGroup);
		this.dynamicTab = (RadioButton) view.findViewById(R.id.dynamicTab);
		this.activityTab = (RadioButton) view.findViewById(R.id.activityTab);
		this.memberTab = (RadioButton) view.findViewById(R.id.memberTab);
		this.dynamicArrow = (ImageView) view.findViewById(R.id.dynamicArrow);
		this.activityArrow = (ImageView) view.findViewById(R.id.activityArrow);
		this.memberArrow = (ImageView) view.findViewById(R.id.memberArrow);

		this.dynamicLoadingIcon = (ImageView) view
				.findViewById(R.id.dynamicLoadingIcon);
		this.activityLoadMoreIcon = (ImageView) view
				.findViewById(R.id.activityLoadMoreIcon);
		this.memberLoadMoreIcon = (ImageView) view
				.findViewById(R.id.memberLoadMoreIcon);
		this.dynamicPullHint = (ImageView) view
				.findViewById(R.id.dynamicPullHint);
		this.activityPullHint = (ImageView) view
				.findViewById(R.id.activityPullHint);
		this.memberPullHint = (ImageView) view
				.findViewById(R.id.memberPullHint);

		this.dynamicProgress = (ProgressBar) view
				.findViewById(R.id.dynamicProgress);
		this.activityProgress = (ProgressBar) view
				.findViewById(R.id.activityProgress);
		this.memberProgress = (ProgressBar) view
				.findViewById(R.id.memberProgress);

		this.dynamicEmptyText = (TextView) view
				.findViewById(R.id.dynamicEmptyText);
		this.activityEmptyText = (TextView) view
				.findViewById(R.id.activityEmptyText);
		this.memberEmptyText = (TextView) view
				.findViewById(R.id.memberEmptyText);

		this.floatingTabBar = view.findViewById(R.id.floatingTabBar);
		this.floatingTabGroup = (RadioGroup) view
				.findViewById(R.id.floatingTabGroup);
		this.floatingDynamicTab = (RadioButton) view
				.findViewById(R.id.floatingDynamicTab);
		this.floatingActivityTab = (RadioButton) view
				.findViewById(R.id.floatingActivityTab);
		this.floatingMemberTab = (RadioButton) view
				.findViewById(R.id.floatingMemberTab);
		this.floatingDynamicIndicator = (ImageView) view
				.findViewById(R.id.floatingDynamicIndicator);
		this.floatingActivityIndicator = (ImageView) view
				.findViewById(R.id.floatingActivityIndicator);
		this.floatingMemberIndicator = (ImageView) view
				.findViewById(R.id.floatingMemberIndicator);

		this.dynamicPlaceholder = (ImageView) view
				.findViewById(R.id.dynamicPlaceholder);
		this.activityLoadMoreLabel = (ImageView) view
				.findViewById(R.id.activityLoadMoreLabel);
		this.memberLoadMoreLabel = (ImageView) view
				.findViewById(R.id.memberLoadMoreLabel);

		view.findViewById(R.id.dynamicHeaderDivider);
		view.findViewById(R.id.activityHeaderDivider);
		view.findViewById(R.id.memberHeaderDivider);

		this.dynamicFooterProgress = (ProgressBar) view
				.findViewById(R.id.dynamicFooterProgress);
		this.activityFooterProgress = (ProgressBar) view
				.findViewById(R.id.activityFooterProgress);
		this.memberFooterProgress = (ProgressBar) view
				.findViewById(R.id.memberFooterProgress);

		this.dynamicFooterText = (TextView) view
				.findViewById(R.id.dynamicFooterText);
		this.activityFooterText = (TextView) view
				.findViewById(R.id.activityFooterText);
		this.memberFooterText = (TextView) view
				.findViewById(R.id.memberFooterText);

		// Starts as an empty ForbiddenInfo and is read from the database only when the arguments
		// carried a group id; showGroup later overwrites its four values.
		this.groupSettings = new ForbiddenInfo();
		if (this.groupId != null) {
			this.groupSettings = this.databaseHelper.getGroupForbidSettings(
					this.currentUser.getUserId(), this.groupId);
		}

		this.dynamicItems = new ArrayList();
		this.dynamicAdapter = new ActivityListAdapter(this.getActivity(),
				this.dynamicItems);
		this.dynamicList.setAdapter(this.dynamicAdapter);
		// Each list gets its own copy of the same header layouts, because one view can have only
		// one parent; onScroll reads the main header of whichever list is in view.
		this.dynamicHeaderView = inflater
				.inflate(R.layout.view_scroll_header_group_main, null);
		this.dynamicHeaderSpacer = inflater.inflate(
				R.layout.view_scroll_header_spacer, null);
		this.groupInfoHeader = inflater
				.inflate(R.layout.view_scroll_group_info, null);
		this.groupInfoHeader.findViewById(R.id.groupInfoHeader);
		this.summaryLayout = (RelativeLayout) this.groupInfoHeader
				.findViewById(R.id.groupSummaryLayout);
		this.summaryText = (TextView) this.groupInfoHeader
				.findViewById(R.id.groupSummaryText);
		this.groupInfoHeader.findViewById(R.id.infoDivider0);
		this.addressText = (TextView) this.groupInfoHeader
				.findViewById(R.id.groupAddressText);
		this.groupInfoHeader.findViewById(R.id.infoDivider1);
		this.groupInfoHeader.findViewById(R.id.groupPersonalInfoHeader);
		this.phoneText = (TextView) this.groupInfoHeader
				.findViewById(R.id.groupPhoneText);
		this.groupInfoHeader.findViewById(R.id.infoDivider2);
		this.emailText = (TextView) this.groupInfoHeader
				.findViewById(R.id.groupEmailText);
		this.groupInfoHeader.findViewById(R.id.infoDivider3);
		this.wechatText = (TextView) this.groupInfoHeader
				.findViewById(R.id.groupWechatText);
		this.groupInfoHeader.findViewById(R.id.infoDivider4);
		this.weiboText = (TextView) this.groupInfoHeader
				.findViewById(R.id.groupWeiboText);
		this.groupInfoHeader.findViewById(R.id.infoDivider5);
		this.websiteText = (TextView) this.groupInfoHeader
				.findViewById(R.id.groupWebsiteText);
		//点击发送私信
		this.sendMessageText = (TextView) this.groupInfoHeader.findViewById(R.id.sendMessageText);
		this.branchLayout = (RelativeLayout) this.groupInfoHeader
				.findViewById(R.id.branchLayout);
		this.branchCountText = (TextView) this.groupInfoHeader
				.findViewById(R.id.branchCountText);
		this.memberListLayout = (RelativeLayout) this.groupInfoHeader
				.findViewById(R.id.memberListLayout);
		this.avatarGrid = (UnscrollableGridView) this.groupInfoHeader
				.findViewById(R.id.branchAvatars);
		this.avatarEmptyText = (TextView) this.groupInfoHeader
				.findViewById(R.id.branchEmptyText);
		this.groupInfoHeader.findViewById(R.id.infoDivider6);
		this.shareFriendButton = (Button) this.groupInfoHeader
				.findViewById(R.id.shareFriendBtn);
		this.shareTimelineButton = (Button) groupInfoHeader
				.findViewById(R.id.shareTimelineBtn);
		this.noticeSettingLayout = (RelativeLayout) groupInfoHeader
				.findViewById(R.id.noticeLayout);
		this.dynamicEmptyHeader = inflater.inflate(
				R.layout.view_scroll_header_empty, null);
		this.notJoinedHint = (TextView) this.dynamicEmptyHeader
				.findViewById(R.id.emptyHintText);
		this.notJoinedHint.setText("");
		this.notJoinedHint.setVisibility(View.GONE);
		// The main header goes first, then the spacer and the empty header; onScroll measures
		// dynamicHeaderView's top and bottom while this list is in view.
		this.dynamicList.addHeaderView(this.dynamicHeaderView, null, false);
		this.dynamicList.addHeaderView(this.dynamicHeaderSpacer, null, false);
		this.dynamicList.addHeaderView(this.dynamicEmptyHeader, null, false);

		this.activityItems = new ArrayList();
		this.activityAdapter = new GroupActivityAdapter(this.getActivity(),
				this.activityItems, this.currentUser,
				this.dynamicForbiddenComment, this.forbiddenUserCard);
		this.activityList.setAdapter(this.activityAdapter);
		this.activityAdapter.setGroupId(this.groupId);
		this.activityAdapter.setComeFrom("Group_Main");
		this.activityHeaderView = inflater
				.inflate(R.layout.view_scroll_header_group_main, null);

		this.activityHeaderSpacer = inflater.inflate(
				R.layout.view_scroll_header_spacer, null);
		this.activityEmptyHeader = inflater.inflate(
				R.layout.view_scroll_header_empty, null);
		this.activityEmptyHint = (TextView) this.activityEmptyHeader
				.findViewById(R.id.emptyHintText);
		this.activityEmptyHint.setText("还没有动态哦");
		this.activityEmptyHint.setVisibility(View.GONE);
		// Not added to the list here; resetGroupView and showGroup detach it again with
		// removeFooterView when the group changes.
		this.activityFooterView = inflater.inflate(R.layout.item_scroll_footer,
				null);
		this.activityLoadMoreLayout = (RelativeLayout) this.activityFooterView
				.findViewById(R.id.loadMoreLayout);
		this.activityLoadMoreProgress = (ProgressBar) this.activityFooterView
				.findViewById(R.id.loadMoreProgress);
		this.activityLoadMoreText = (TextView) this.activityFooterView
				.findViewById(R.id.loadMoreText);
		this.activityList.addHeaderView(this.activityHeaderView, null, false);
		this.activityList.addHeaderView(this.activityHeaderSpacer, null, false);
		this.activityList.addHeaderView(this.activityEmptyHeader, null, false);

		this.memberItems = new ArrayList();
		this.memberAdapter = new OrderListAdapter(this.getActivity(),
				this.memberItems);
		this.memberAdapter.setSelectedIndex(1);
		this.memberList.setAdapter(this.memberAdapter);
		this.memberHeaderView = inflater
				.inflate(R.layout.view_scroll_header_group_main, null);
		this.memberHeaderSpacer = inflater.inflate(
				R.layout.view_scroll_header_spacer, null);
		this.memberEmptyHeader = inflater.inflate(
				R.layout.view_scroll_header_empty, null);
		this.memberEmptyHint = (TextView) this.memberEmptyHeader
				.findViewById(R.id.emptyHintText);
		this.memberEmptyHint.setText("还没有活动哦");
		this.memberEmptyHint.setVisibility(View.GONE);
		this.memberFooterView = inflater.inflate(R.layout.item_scroll_footer,
				null);
		this.memberLoadMoreLayout = (RelativeLayout) this.memberFooterView
				.findViewById(R.id.loadMoreLayout);
		this.memberLoadMoreProgress = (ProgressBar) this.memberFooterView
				.findViewById(R.id.loadMoreProgress);
		this.memberLoadMoreText = (TextView) this.memberFooterView
				.findViewById(R.id.loadMoreText);
		// Only the member footer's layout is hidden here; the activity one keeps its XML
		// visibility until a reset hides it.
		this.memberLoadMoreLayout.setVisibility(View.GONE);
		this.memberList.addHeaderView(this.memberHeaderView, null, false);
		this.memberList.addHeaderView(this.memberHeaderSpacer, null, false);
		this.memberList.addHeaderView(this.memberEmptyHeader, null, false);

		// 动态默认
		if (this.hasJoinedGroup == false) {
			// Not-joined screen: the join button replaces the logo, the hints show their not-found
			// texts and notJoinedView covers contentLayout. Tabs and list listeners are still set
			// up, so the views are ready when loadGroup or showGroup later brings in a group.
			this.joinGroupButton.setOnClickListener(this);
			this.joinGroupButton.setVisibility(View.VISIBLE);
			this.groupLogo.setVisibility(View.GONE);
			this.groupLogo.setOnClickListener(null);

			this.skipDynamicClick = true;
			this.skipActivityClick = true;
			this.skipMemberClick = true;

			this.dynamicTab.setOnClickListener(this);
			this.floatingDynamicTab.setOnClickListener(this);
			this.activityTab.setOnClickListener(null);
			this.floatingActivityTab.setOnClickListener(null);
			this.memberTab.setOnClickListener(null);
			this.floatingMemberTab.setOnClickListener(null);

			this.dynamicTab.setChecked(true);
			this.dynamicArrow.setVisibility(View.VISIBLE);
			this.tabGroup.setOnCheckedChangeListener(this);
			this.tabGroup.setEnabled(true);

			this.floatingDynamicTab.setChecked(true);
			this.floatingDynamicIndicator.setVisibility(View.VISIBLE);
			this.floatingTabGroup.setOnCheckedChangeListener(this);
			// The floating group starts disabled; onScroll enables it when it shows the floating
			// bar and disables it again when the header comes back.
			this.floatingTabGroup.setEnabled(false);
			this.dynamicLoaded = true;
			this.activityLoaded = false;
			this.memberLoaded = false;

			this.dynamicList.setOnRefreshListener((OnRefreshListener) this);
			this.dynamicList.setOnHeaderScrollListener((OnHeaderScrollListener) this);
			this.dynamicList.setOnScrollListener(this);
			this.dynamicList.setVisibility(View.VISIBLE);
			this.notJoinedHint.setText("未加入任何社群");
			this.notJoinedHint.setVisibility(View.VISIBLE);
			this.activityEmptyHint.setText("未发现动态");
			this.activityEmptyHint.setVisibility(View.VISIBLE);
			this.memberEmptyHint.setText("未发现活动");
			this.memberEmptyHint.setVisibility(View.VISIBLE);

			this.notJoinedView.setVisibility(View.VISIBLE);
			this.contentLayout.setVisibility(View.GONE);
			this.findGroupButton.setOnClickListener(this);
		} else {
			// Joined screen: shows the content, fetches the logo and details through
			// GroupImageTask, and starts the first page of dynamicList for the group id from the
			// arguments.
			this.contentLayout.setVisibility(View.VISIBLE);
			this.notJoinedView.setVisibility(View.GONE);
			this.findGroupButton.setOnClickListener(null);

			this.groupLogo.setOnClickListener(this);
			this.groupLogo.setVisibility(View.VISIBLE);
			this.joinGroupButton.setVisibility(View.GONE);
			this.joinGroupButton.setOnClickListener(null);

			this.skipDynamicClick = true;
			this.skipActivityClick = true;
			this.skipMemberClick = true;

			this.dynamicTab.setOnClickListener(this);
			this.floatingDynamicTab.setOnClickListener(this);
			this.activityTab.setOnClickListener(null);
			this.floatingActivityTab.setOnClickListener(null);
			this.memberTab.setOnClickListener(null);
			this.floatingMemberTab.setOnClickListener(null);

			this.dynamicTab.setChecked(true);
			this.dynamicArrow.setVisibility(View.VISIBLE);
			this.tabGroup.setOnCheckedChangeListener(this);
			this.tabGroup.setEnabled(true);

			this.floatingDynamicTab.setChecked(true);
			this.floatingDynamicIndicator.setVisibility(View.VISIBLE);
			this.floatingTabGroup.setOnCheckedChangeListener(this);
			this.floatingTabGroup.setEnabled(false);
			this.dynamicLoaded = true;
			this.activityLoaded = false;
			this.memberLoaded = false;

			this.dynamicList.setOnRefreshListener((OnRefreshListener) this);
			this.dynamicList.setOnHeaderScrollListener((OnHeaderScrollListener) this);
			this.dynamicList.setOnScrollListener(this);
			this.dynamicList.setVisibility(View.VISIBLE);
			this.groupNameText.setText(this.groupName);
			this.groupLogo.setImageResource(R.drawable.group_default);

			// 查询详情
			this.groupInfoRequest = new VisibilityFlag();
			this.groupInfoRequest.setEnabled(true);
			this.groupInfoTask = new GroupImageTask(this, this.groupId,
					this.groupLogoUrl, this.avatarWidth, this.avatarHeight,
					this.groupInfoRequest);
			this.groupInfoTask.execute();

			this.dynamicLoading = true;
			this.dynamicProgress.setVisibility(View.VISIBLE);
			this.dynamicFooterProgress.setVisibility(View.VISIBLE);
			this.dynamicRequest = new VisibilityFlag();
			this.dynamicRequest.setEnabled(true);

			String orderId = this.groupId;
			this.dynamicTask = new GroupCardTask(GroupFragment.this,
					this.dynamicRequest, this.currentUser);
			this.dynamicTask.execute(orderId);
			// All skip flags were set while the tabs were checked; clearing only the first one
			// after the load starts lets the next tap on the selected first tab reload it.
			this.skipDynamicClick = false;

		}

		return view;
	}

	/**
	 * Switches off all six request flags, then removes the receiver and clears the bitmap cache,
	 * so no request flag is left enabled once the fragment is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		this.groupInfoRequest.setEnabled(false);
		this.dynamicRequest.setEnabled(false);
		this.activityRequest.setEnabled(false);
		this.activityMoreRequest.setEnabled(false);
		this.memberRequest.setEnabled(false);
		this.memberMoreRequest.setEnabled(false);
		this.getActivity().unregisterReceiver(this.receiver);
		BitmapCache.clearCache();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	/**
	 * A long press on a contact field opens a two-item copy/cancel dialog whose listener receives
	 * this fragment. Returning true marks the long press as handled, so the view's click listener
	 * does not also fire for the same press.
	 */
	@Override
	public boolean onLongClick(View view) {
		switch (view.getId()) {
		case R.id.groupAddressText:
			new AlertDialog.Builder(this.getActivity())
					.setTitle("办公地址")
					.setItems(new String[] { "复制", "取消" },
							new CopyAddressListener(GroupFragment.this)).show();
			break;
		case R.id.groupPhoneText:
			new AlertDialog.Builder(this.getActivity())
					.setTitle("电话")
					.setItems(new String[] { "复制", "取消" },
							new CopyPhoneListener(GroupFragment.this)).show();
			break;
		case R.id.groupEmailText:
			new AlertDialog.Builder(this.getActivity())
					.setTitle("邮箱")
					.setItems(new String[] { "复制", "取消" },
							new CopyEmailListener(GroupFragment.this)).show();
			break;
		case R.id.groupWechatText:
			new AlertDialog.Builder(this.getActivity())
					.setTitle("微信")
					.setItems(new String[] { "复制", "取消" },
							new CopyWechatListener(GroupFragment.this)).show();
			break;
		case R.id.groupWeiboText:
			new AlertDialog.Builder(this.getActivity())
					.setTitle("微博")
					.setItems(new String[] { "复制", "取消" },
							new CopyWeiboListener(GroupFragment.this)).show();
			break;
		case R.id.groupWebsiteText:
			new AlertDialog.Builder(this.getActivity())
					.setTitle("网址")
					.setItems(new String[] { "复制", "取消" },
							new CopyWebsiteListener(GroupFragment.this)).show();
			break;
		}
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GroupFragment");
	}

	/**
	 * Analytics page timing starts here and ends in onPause under the same page name; the current
	 * user is reloaded from the database, so requests started after resuming use the account
	 * stored now.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GroupFragment");
		this.currentUser = databaseHelper.getLoginAccount();
	}

	/**
	 * Moves the shared header with the visible list and toggles the floating tab bar, using the
	 * top and bottom of the current tab's main header view. With the first row in view and the
	 * header pinned, the margins return to 0. With row 1 or 2 first they follow the header's top.
	 * Past row 2 they are set once to the full off-screen value.
	 */
	@Override
	public void onScroll(AbsListView listView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		int top = 0;
		int bottom = this.headerHeight;

		if (this.currentTab == 1) {
			top = this.dynamicHeaderView.getTop();
			bottom = this.dynamicHeaderView.getBottom();
		} else if (this.currentTab == 2) {
			top = this.activityHeaderView.getTop();
			bottom = this.activityHeaderView.getBottom();
		} else if (this.currentTab == 3) {
			top = this.memberHeaderView.getTop();
			bottom = this.memberHeaderView.getBottom();
		}

		LayoutParams backLayoutParams = this.headerBackground
				.getLayoutParams();
		LayoutParams infoLayoutParams = this.headerInfoLayout
				.getLayoutParams();
		RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) backLayoutParams;
		RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams) infoLayoutParams;
		// A non-null first child means the list has laid out rows; checking headerPinned keeps the
		// reset from setting layout params on every scroll event while already at the top.
		if (firstVisibleItem == 0 && listView.getChildAt(0) != null
				&& this.headerPinned == true) {
			backParams.topMargin = 0;
			infoParams.topMargin = 0;
			this.headerPinned = false;
			this.headerPinnedFlag = false;
			this.headerBackground.setLayoutParams(backParams);
			this.headerInfoLayout.setLayoutParams(infoParams);
		} else if (firstVisibleItem == 1 || firstVisibleItem == 2) {
			backParams.topMargin = top;
			infoParams.topMargin = top;
			this.headerPinned = true;
			this.headerPinnedFlag = false;
			this.headerBackground.setLayoutParams(backParams);
			this.headerInfoLayout.setLayoutParams(infoParams);
		} else if (firstVisibleItem > 2) {
			if (this.headerPinnedFlag == false) {
				// At density 2 this is -(480 + 88) = -568px; headerPinnedFlag keeps it from being
				// reapplied on each further scroll event past row 2.
				backParams.topMargin = (this.headerHeight + this.stickyOffset) * -1;
				infoParams.topMargin = (this.headerHeight + this.stickyOffset) * -1;
				this.headerPinned = true;
				this.headerPinnedFlag = true;
				this.headerBackground.setLayoutParams(backParams);
				this.headerInfoLayout.setLayoutParams(infoParams);
			}
		}

		if (firstVisibleItem <= 1
				&& (firstVisibleItem != 1 || bottom > this.collapseThreshold)
				&& firstVisibleItem == 1 && bottom > this.collapseThreshold) {
			int height = this.headerHeight;
		}

		// 头部已滚出可见区域
		if (this.groupListener != null
				&& firstVisibleItem != 0
				&& (firstVisibleItem > 1 || bottom <= this.collapseThreshold)) {
			// 通知主页
			this.groupListener.onStatusChanged(true, this.groupName);
			// 激活悬浮tabbar
			this.floatingTabBar.setVisibility(View.VISIBLE);
			// This runs only when groupListener is set and the first row is past 1, or is 1 with
			// the header's bottom at or under collapseThreshold. At density 2 a bottom of 90px
			// qualifies and 100px does not. Only the floating group is left enabled then.
			this.floatingTabBar.setEnabled(true);
			this.tabGroup.setEnabled(false);
			this.floatingTabGroup.setEnabled(true);
		}
		// 头部回到可见区域
		else if (this.groupListener != null
				&& this.floatingTabBar.getVisibility() == View.VISIBLE) {
			// Runs only while the floating bar is visible, so scrolling inside the expanded header
			// does not keep notifying groupListener.
			this.groupListener.onStatusChanged(false, "");
			this.floatingTabBar.setEnabled(false);
			this.floatingTabBar.setVisibility(View.GONE);
			this.tabGroup.setEnabled(true);
			this.floatingTabGroup.setEnabled(false);
		}
	}

	/**
	 * Loads the next page of the second or third list; dynamicList has no case here and never
	 * pages through this method.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		String groupId = null;
		String orderId = null;

		switch (view.getId()) {
		case R.id.activityList:
			// A page is requested only when scrolling stops with the last row in view, and that row
			// count includes headers and footers.
			if (this.activityHasMore && scrollState == SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == view.getCount() - 1) {

				// activityHasMore is cleared first, so further idle events at the bottom start
				// nothing until it is set again; the footer is disabled and shows its progress and
				// loading text while a new flag replaces the old one.
				this.activityHasMore = false;
				this.activityLoadMoreLayout.setEnabled(false);
				this.activityLoadMoreProgress.setVisibility(View.VISIBLE);
				this.activityLoadMoreText.setText(getResources().getString(
						R.string.hint_loading));
				this.activityMoreRequest.setEnabled(false);
				this.activityMoreRequest = new VisibilityFlag();
				this.activityMoreRequest.setEnabled(true);

				// The cursor is the id of the last Post loaded, or "0" when the list is empty;
				// e.g. if the last Post has id "981" the task gets (groupId, "981", "0").
				groupId = this.groupId;
				orderId = "0";
				if (this.activityItems.size() > 0) {
					Post lastPost = (Post) this.activityItems.get(this.activityItems.size() - 1);
					orderId = lastPost.getId();
				}

				// load
				this.activityMoreTask = new GroupFeedTask(this,
						this.activityMoreRequest, this.currentUser);
				this.activityMoreTask.execute(groupId, orderId, "0");
			}
			break;
		case R.id.memberList:
			if (this.memberHasMore && scrollState == SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == view.getCount() - 1) {
				this.memberHasMore = false;
				this.memberLoadMoreLayout.setEnabled(false);
				this.memberLoadMoreProgress.setVisibility(View.VISIBLE);
				this.memberLoadMoreText.setText(getResources().getString(
						R.string.hint_loading));
				this.memberMoreRequest.setEnabled(false);
				this.memberMoreRequest = new VisibilityFlag();
				this.memberMoreRequest.setEnabled(true);

				// The member page is requested by offset: the number of loaded members as a
				// string, e.g. 20 loaded gives "20", passed before the group id.
				orderId = new StringBuilder()
						.append(this.memberItems.size()).toString();
				groupId = this.groupId;

				this.memberMoreTask = new GroupPageLoadTask(this,
						this.memberMoreRequest, this.currentUser);
				this.memberMoreTask.execute(orderId, groupId);
			}
			break;
		}
	}
}

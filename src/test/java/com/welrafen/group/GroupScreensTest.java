package com.welrafen.group;

import static com.welrafen.TestHost.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welrafen.AppTestRunner;
import com.welrafen.BodyFragmentActivity;
import com.welrafen.R;
import com.welrafen.TestHost;
import com.welrafen.data.AppDao;
import com.welrafen.data2.KeyValue;
import com.welrafen.data2.Section;
import com.welrafen.model.FormField;
import com.welrafen.model.GroupInfo;
import com.welrafen.model.SessionInfo;
import com.welrafen.model2.PagedResult;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The group screens as the program opens them, against the server replacement. */
@RunWith(AppTestRunner.class)
public class GroupScreensTest {
    private static int users = 0;

    @BeforeClass
    public static void up() throws Exception {
        server.Server.start();
    }

    @AfterClass
    public static void down() {
        server.Server.stop();
    }

    /** Job 5: the card of a group opened with its id shows it, and following it turns the button. */
    @Test
    public void theGroupCardLoadsAndFollows() throws Exception {
        signUp("甲");
        Intent intent = new Intent().putExtra("group_id", "3");
        GroupInfoActivity card = Robolectric.buildActivity(GroupInfoActivity.class, intent).setup().get();
        settle(() -> "户外徒步俱乐部".equals(card.groupInfo.getGroupName()));
        assertEquals(View.VISIBLE, card.followLayout.getVisibility());
        card.followLayout.performClick();
        settle(() -> "Y".equals(card.groupInfo.getFollowState()));
        assertEquals(View.VISIBLE, card.unfollowLayout.getVisibility());
        assertEquals(View.GONE, card.followLayout.getVisibility());
    }

    /** Job 5: the group card's join row, tapped before the card has loaded, does nothing (no crash). */
    @Test
    public void theGroupCardsJoinRowWaitsForTheCard() throws Exception {
        signUp("申");
        Activity card = Robolectric.buildActivity(com.welrafen.card.GroupCardActivity.class, new Intent().putExtra("group_id", "3")).create().get();
        TestHost.next();
        card.findViewById(R.id.join_group).performClick();
        assertEquals(null, TestHost.next());
        settle(() -> "户外徒步俱乐部".equals(((TextView) card.findViewById(R.id.cardp_textView_name)).getText().toString()));
    }

    /** Job 3: finding groups lists every group that is no branch, a page of 20 and then the rest, then those of the
     * chosen type and city. */
    @Test
    public void findingGroupsListsTheGroups() throws Exception {
        signUp("乙");
        for (int i = 1; i <= 22; i++) TestHost.store("add", "groups", TestHost.row("name", "兴趣小组" + i, "parent_id", ""));
        FindGroupActivity find = Robolectric.buildActivity(FindGroupActivity.class).setup().get();
        settle(() -> find.groups != null && find.groups.size() == 20);
        assertEquals("复旦大学上海校友会", ((GroupInfo) find.groups.get(0)).getGroupName());
        find.onRetry();
        settle(() -> find.groups.size() > 20);
        assertEquals("兴趣小组22", ((GroupInfo) find.groups.get(24)).getGroupName());
        assertEquals(25, find.groups.size());
        pick(find, R.id.type, find.typePopup, "俱乐部");
        settle(() -> find.groups.size() == 1 && "户外徒步俱乐部".equals(((GroupInfo) find.groups.get(0)).getGroupName()));
        pick(find, R.id.region, find.regionPopup, "北京");
        settle(() -> find.groups.size() == 1 && "户外徒步俱乐部".equals(((GroupInfo) find.groups.get(0)).getGroupName()));
    }

    /** Job 9: group 1's join form, opened from its card, picks the department and discipline from the group's own. */
    @Test
    public void theJoinFormsDepartmentPickerListsTheGroupsDepartments() throws Exception {
        signUp("巳");
        GroupInfoActivity card = Robolectric.buildActivity(GroupInfoActivity.class, new Intent().putExtra("group_id", "1")).setup().get();
        settle(() -> "复旦大学上海校友会".equals(card.groupInfo.getGroupName()));
        TestHost.next();
        card.findViewById(R.id.group_info_apply_to_layout).performClick();
        GroupJoinFormActivity form = Robolectric.buildActivity(GroupJoinFormActivity.class, TestHost.next()).setup().get();
        settle(() -> form.extraItems != null && form.extraItems.size() == 2);
        assertEquals("新闻学院", form.extraItems.get(1).getName());
        assertEquals("广告学", form.extraItems.get(1).getDisciplines().get(1).getName());
        int department = 0;
        while (!"edu_department".equals(((FormField) form.formItems.get(department)).getKey())) department++;
        form.rowLayouts[department + 2].performClick();
        Intent picker = TestHost.next();
        assertEquals(DepartmentActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(2, ((ArrayList<?>) picker.getSerializableExtra("departments")).size());
    }

    /** Job 9: the card's native join form loads the group's fields and, filled in, joins the group; back on
     * the card, the new member opens its members. */
    @Test
    public void theJoinFormJoinsTheGroup() throws Exception {
        signUp("丙");
        GroupInfoActivity card = Robolectric.buildActivity(GroupInfoActivity.class, new Intent().putExtra("group_id", "2")).setup().get();
        settle(() -> "浙江商会".equals(card.groupInfo.getGroupName()));
        TestHost.next();
        card.findViewById(R.id.group_info_apply_to_layout).performClick();
        Intent intent = TestHost.next();
        GroupJoinFormActivity form = Robolectric.buildActivity(GroupJoinFormActivity.class, intent).setup().get();
        settle(() -> form.formItems != null && form.formItems.size() == 2);
        ((FormField) form.formItems.get(0)).setValues(new String[] {"金融"});
        ((FormField) form.formItems.get(1)).setValues(new String[] {"某公司"});
        form.findViewById(R.id.submitButton).performClick();
        settle(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("Y", shadowOf(form).getResultIntent().getStringExtra("join_state"));
        shadowOf(card).receiveResult(intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        card.findViewById(R.id.group_info_member_layout).performClick();
        assertEquals(com.welrafen.card.GroupMemberActivity.class.getName(), TestHost.next().getComponent().getClassName());
    }

    /** Job 4: my groups lists the group the user joined. */
    @Test
    public void myGroupsListsTheJoinedGroup() throws Exception {
        SessionInfo me = signUp("丁");
        ArrayList<FormField> fields = new ArrayList<FormField>();
        fields.add(field("built_in", "occup_industry", "4", "金融"));
        fields.add(field("custom", null, "5", "某公司"));
        assertEquals("1", new JSONObject(com.welrafen.api.ApiClient.userGroupApply(me, fields, "2", "2", me.getToken(), "丁"))
                .getString("return_code"));
        MyGroupActivity mine = Robolectric.buildActivity(MyGroupActivity.class).setup().get();
        settle(() -> mine.joinedAdapter != null && mine.joinedItems.size() == 1);
        assertEquals("浙江商会", mine.joinedItems.get(0).getGroupName());
    }

    /** Job 1: the group tab's info footer counts group 1's branch and shows its newest members' avatars (at
     * most five); its third tab lists the chosen group's events, each row drawn with its title and
     * state, also on coming back to the tab. */
    @Test
    public void theGroupTabListsTheGroupsEvents() throws Exception {
        GroupFragment tab = groupTab("戊");
        HeaderViewListAdapter list = (HeaderViewListAdapter) tab.dynamicList.getAdapter();
        View info = list.getView(list.getCount() - 1, null, tab.dynamicList);
        assertEquals("共1个分会", ((TextView) info.findViewById(R.id.branchCountText)).getText().toString());
        android.widget.GridView avatars = info.findViewById(R.id.branchAvatars);
        assertEquals(Math.min(5, Integer.parseInt(tab.groupInfo.getGroupScale())), avatars.getAdapter().getCount());
        tab.tabGroup.check(R.id.memberTab);
        settle(() -> tab.memberItems.size() == 3);
        for (int again = 0; again < 2; again++) {
            View row = tab.memberAdapter.getView(0, null, tab.memberList);
            assertEquals("春季校园徒步", ((TextView) row.findViewById(R.id.order_item_title)).getText().toString());
            assertEquals(View.VISIBLE, row.findViewById(R.id.order_icon_future).getVisibility());
            tab.tabGroup.check(R.id.dynamicTab);
            tab.tabGroup.check(R.id.memberTab);
        }
    }

    /** Job 1: pulling the group tab's list down from the top past the refresh distance (60 px of stretch, 120 of finger)
     * and letting go reloads the group: its footer shows the phone the server has now. */
    @Test
    public void pullingTheGroupTabDownReloadsTheGroup() throws Exception {
        GroupFragment tab = groupTab("亥");
        TestHost.store("find", "groups", "id", "1").put("phone", "021-65649999");
        int[] ys = {10, 20, 60, 100, 145, 145};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == ys.length - 1 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            tab.dynamicList.dispatchTouchEvent(android.view.MotionEvent.obtain(0, i * 20, action, 50, ys[i], 0));
        }
        HeaderViewListAdapter list = (HeaderViewListAdapter) tab.dynamicList.getAdapter();
        TextView phone = list.getView(list.getCount() - 1, null, tab.dynamicList).findViewById(R.id.groupPhoneText);
        TestHost.until(() -> "021-65649999".equals(phone.getText().toString()));
    }

    /** Job 1: a tab picked while no group was joined gives way to the first tab when the first group is joined. */
    @Test
    public void joiningTheFirstGroupShowsTheFirstTab() throws Exception {
        signUp("酉");
        BodyFragmentActivity main = Robolectric.buildActivity(BodyFragmentActivity.class).setup().get();
        GroupFragment tab = (GroupFragment) main.getSupportFragmentManager().findFragmentByTag("group");
        tab.tabGroup.check(R.id.memberTab);
        tab.loadGroup("1", "", "复旦大学上海校友会", 0, 0, "N", "N", "N", "N");
        assertEquals(View.VISIBLE, tab.dynamicList.getVisibility());
        assertEquals(View.GONE, tab.memberList.getVisibility());
        settle(() -> tab.groupInfo != null);
    }

    /** Job 2: the older group tab opens on my groups and turns to finding groups when asked. */
    @Test
    public void theOlderGroupTabTurnsToFindingGroups() throws Exception {
        signUp("己");
        GroupTabActivity tabs = Robolectric.buildActivity(GroupTabActivity.class).setup().get();
        assertEquals("my_group", tabs.getTabHost().getCurrentTabTag());
        tabs.sendBroadcast(new Intent("go_to_find_group"));
        settle(() -> "find_group".equals(tabs.getTabHost().getCurrentTabTag()));
    }

    /** Job 6: the group tab's footer opens the branches, listed by type. */
    @Test
    public void theFooterOpensTheBranches() throws Exception {
        GroupChildActivity branches = Robolectric.buildActivity(GroupChildActivity.class, footer(groupTab("庚"), R.id.branchLayout)).setup().get();
        settle(() -> branches.groups.size() == 1);
        Section type = (Section) branches.groups.get(0);
        assertEquals("校友会", type.getTitle());
        assertEquals("复旦大学上海校友会金融分会", ((KeyValue) type.getItems().get(0)).getValue());
    }

    /** Job 6: the footer opens the group's summary. */
    @Test
    public void theFooterOpensTheSummary() throws Exception {
        GroupSummaryActivity summary = Robolectric.buildActivity(GroupSummaryActivity.class, footer(groupTab("辛"), R.id.groupSummaryLayout)).setup().get();
        assertEquals("连接在沪校友，分享资源与活动", ((TextView) summary.findViewById(R.id.summaryText)).getText().toString());
    }

    /** Job 6: the footer opens the group's official website. */
    @Test
    public void theFooterOpensTheWebsite() throws Exception {
        OfficialWebsiteActivity site = Robolectric.buildActivity(OfficialWebsiteActivity.class, footer(groupTab("壬"), R.id.groupWebsiteText)).setup().get();
        assertEquals("http://www.app-server.example/static/group/1.html",
                shadowOf((WebView) site.findViewById(R.id.official_website_webview)).getLastLoadedUrl());
    }

    /** Job 6: the footer's message goes to the group's service account, and the share carries its name. */
    @Test
    public void theFooterMessagesTheServiceAccount() throws Exception {
        TestHost.store("find", "groups", "id", "1").put("cs_id", "1");
        GroupFragment tab = groupTab("卯辰");
        Intent message = footer(tab, R.id.sendMessageText);
        assertEquals("1", message.getStringExtra("other_id"));
        assertEquals("徒步领队", message.getStringExtra("other_name"));
        View share = new View(tab.getActivity());
        share.setId(R.id.shareFriendBtn);
        tab.onClick(share);
        java.util.List<com.tencent.mm.sdk.openapi.BaseReq> sent = com.tencent.mm.sdk.openapi.WXAPIFactory.sentRequests;
        assertEquals("徒步领队的名片", ((com.tencent.mm.sdk.openapi.SendMessageToWX.Req) sent.get(sent.size() - 1)).message.title);
    }

    /** Job 6: turning the group's notices off, once confirmed, stores it for the member. */
    @Test
    public void theNoticeSettingTurnsNoticesOff() throws Exception {
        GroupFragment tab = groupTab("癸");
        String me = tab.currentUser.getUserId();
        GroupNoticeSettingActivity notice = Robolectric.buildActivity(GroupNoticeSettingActivity.class, footer(tab, R.id.noticeLayout)).setup().get();
        assertEquals(true, notice.noticeCheckBox.isChecked());
        notice.noticeCheckBox.setChecked(false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> "N".equals(TestHost.store("find", "group_members", "user_id", me).get("accept_state")));
    }

    /** Job 6: turning notices on for a group the user no longer belongs to fails: the box goes back and the user is told. */
    @Test
    public void aRefusedNoticeSettingUnticksTheBox() throws Exception {
        signUp("卯午");
        Intent intent = new Intent().putExtra("group_id", "3").putExtra("receive_notice", "N");
        GroupNoticeSettingActivity notice = Robolectric.buildActivity(GroupNoticeSettingActivity.class, intent).setup().get();
        notice.noticeCheckBox.setChecked(true);
        settle(() -> !notice.noticeCheckBox.isChecked());
        assertEquals("设置失败，请稍后重试", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Job 7: a group's dynamics are listed and a post is liked and collected from its row. */
    @Test
    public void theGroupsDynamicsAreLikedAndCollected() throws Exception {
        String me = signUp("子").getUserId();
        Intent intent = new Intent().putExtra("group_id", "3").putExtra("group_name", "户外徒步俱乐部");
        GroupDynamicActivity dynamics = Robolectric.buildActivity(GroupDynamicActivity.class, intent).setup().get();
        settle(() -> dynamics.items.size() == 2);
        View row = dynamics.adapter.getView(0, null, dynamics.listView);
        row.findViewById(R.id.collect_button_layout).performClick();
        row.findViewById(R.id.share_button_layout).performClick();
        settle(() -> TestHost.store("find", "favours", "user_id", me) != null && TestHost.store("find", "collects", "user_id", me) != null);
        assertEquals("2", TestHost.store("find", "favours", "user_id", me).get("content_id"));
        assertEquals("Y", dynamics.items.get(0).getFavour());
    }

    /** Job 8: a member comments on a group's post and the comment heads the list. */
    @Test
    public void aMemberCommentsOnAPost() throws Exception {
        TestHost.member(signUp("丑"), "3");
        DynamicCommentActivity comments = Robolectric.buildActivity(DynamicCommentActivity.class, new Intent().putExtra("content_id", "2")).setup().get();
        settle(() -> comments.loadingDialog != null && !comments.loadingDialog.isShowing());
        comments.commentInput.setText("下次还去");
        shadowOf(comments).setCurrentFocus(comments.commentInput); // the host: the field has the focus
        comments.findViewById(R.id.sendButton).performClick();
        settle(() -> comments.comments.size() == 1);
        assertEquals("下次还去", TestHost.store("find", "comments", "content_id", "2").get("content"));
    }

    /** Job 8: with no view focused yet, touching the comments and going back close the screen (no crash). */
    @Test
    public void theCommentsCloseWithNothingFocused() throws Exception {
        signUp("未");
        DynamicCommentActivity comments = Robolectric.buildActivity(DynamicCommentActivity.class, new Intent().putExtra("content_id", "2")).setup().get();
        settle(() -> comments.loadingDialog != null && !comments.loadingDialog.isShowing());
        comments.listView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        comments.findViewById(R.id.backButton).performClick();
        assertEquals(true, comments.isFinishing());
    }

    /** Job 8: a post's comments load ten at a time, the next ten after the last one shown. */
    @Test
    public void aPostsCommentsLoadMore() throws Exception {
        signUp("午");
        String post = (String) TestHost.store("add", "contents", TestHost.row("type", "dynamic", "user_id", "1", "group_id", "",
                "content", "周末爬山", "create_time", "1700000000")).get("id");
        for (int i = 1; i <= 12; i++)
            TestHost.store("add", "comments", TestHost.row("content_id", post, "user_id", "1", "content", "评论" + i,
                    "reply_comment_id", "", "reply_id", "", "create_time", "1700000000"));
        DynamicCommentActivity comments = Robolectric.buildActivity(DynamicCommentActivity.class, new Intent().putExtra("content_id", post)).setup().get();
        settle(() -> comments.comments.size() == 10);
        comments.onRetry();
        settle(() -> comments.comments.size() > 10);
        assertEquals("评论1", ((com.welrafen.model.CommentItem) comments.comments.get(11)).getContent());
        assertEquals(12, comments.comments.size());
    }

    /** Job 10: the footer opens the group's members list. */
    @Test
    public void theFooterOpensTheMembers() throws Exception {
        Activity members = Robolectric.buildActivity(com.welrafen.card.GroupMemberActivity.class, footer(groupTab("寅"), R.id.memberListLayout)).setup().get();
        ListView list = (ListView) members.findViewById(R.id.listview);
        settle(() -> wrapped(list).getCount() > 0);
        View row = wrapped(list).getView(wrapped(list).getCount() - 1, null, list);
        assertEquals("寅", ((TextView) row.findViewById(R.id.card_cell_name)).getText().toString());
    }

    /** After the join form, the result screen's enter button signs up for the event: activity 1's form
     * opens with the member's name set and, submitted, takes the free ticket (older sign-up). */
    @Test
    public void theJoinResultSignsUpForTheEvent() throws Exception {
        String me = TestHost.member(signUp("卯"), "1").getUserId();
        Intent intent = new Intent().putExtra("group_id", "1").putExtra("activity_id", "1")
                .putExtra("join_state", "Y").putExtra("reg_auth", "Y");
        GroupJoinResultActivity result = Robolectric.buildActivity(GroupJoinResultActivity.class, intent).setup().get();
        TestHost.next();
        result.findViewById(R.id.enterGroupButton).performClick();
        Intent form = TestHost.awaitNext();
        assertEquals(com.welrafen.activity.ActivityRegFormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(true, result.isFinishing());
        Activity regForm = Robolectric.buildActivity(com.welrafen.activity.ActivityRegFormActivity.class, form).setup().get();
        regForm.findViewById(R.id.form_submit_button).performClick();
        settle(regForm::isFinishing);
        assertEquals("{1=卯, 2=, 3=[]}", String.valueOf(TestHost.store("find", "activity_signups", "user_id", me).get("answers")));
        java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("Activity_Reg_Success", sent.get(sent.size() - 1).getAction());
    }

    /** The application page calls its loading method on the WebView's bridge thread: the submit dialog
     * still shows, and hides on the next call. */
    @Test
    public void theApplicationPagesLoadingCallShowsTheDialogFromTheBridgeThread() throws Exception {
        signUp("辰");
        ApplyToJoinGroupActivity apply = Robolectric.buildActivity(ApplyToJoinGroupActivity.class,
                new Intent().putExtra("group_id", "1")).setup().get();
        ApplyJoinGroupJsBridge page = (ApplyJoinGroupJsBridge) shadowOf(apply.webView).getJavascriptInterface("welrafen");
        for (String flag : new String[] {"Y", "N"}) {
            Thread bridge = new Thread(() -> page.jsLoading(flag));
            bridge.start();
            bridge.join();
            settle(() -> apply.regionDialog != null && apply.regionDialog.isShowing() == flag.equals("Y"));
        }
    }

    /** Job 8: a reply's avatar by the assistant opens its info page, which takes the id for its events. */
    @Test
    public void theAssistantsReplyAvatarOpensItsInfoPage() throws Exception {
        signUp("戌");
        DynamicCommentActivity comments = Robolectric.buildActivity(DynamicCommentActivity.class, new Intent().putExtra("content_id", "2")).setup().get();
        com.welrafen.model.CommentItem reply = new com.welrafen.model.CommentItem();
        reply.setType("xiaomi");
        reply.setUserId("xiaomi");
        TestHost.next();
        new ReplyAvatarClickListener(comments, reply).onClick(null);
        Activity info = Robolectric.buildActivity(com.welrafen.me.WelraFenXiaoMiInfoActivity.class, TestHost.next()).setup().get();
        info.findViewById(R.id.left_layout).performClick();
        assertEquals("xiaomi", TestHost.next().getStringExtra("other_id"));
    }

    /** The main screen's group tab showing group 1, which a new user joined and chose (the switch row that login saves). */
    private static GroupFragment groupTab(String name) throws Exception {
        SessionInfo me = TestHost.member(signUp(name), "1");
        PagedResult g = new PagedResult();
        g.setName("1");
        g.setCode("复旦大学上海校友会");
        g.setToken("Y");
        ArrayList<PagedResult> groups = new ArrayList<>();
        groups.add(g);
        new AppDao(RuntimeEnvironment.getApplication()).saveGroupSwitches(me.getUserId(), groups);
        BodyFragmentActivity main = Robolectric.buildActivity(BodyFragmentActivity.class).setup().get();
        GroupFragment tab = (GroupFragment) main.getSupportFragmentManager().findFragmentByTag("group");
        settle(() -> tab.groupInfo != null && tab.receiveNotice != null);
        return tab;
    }

    /** Opens the filter and taps its entry named name. */
    private static void pick(FindGroupActivity find, int filter, android.widget.PopupWindow popup, String name) {
        find.findViewById(filter).performClick();
        ListView list = popup.getContentView().findViewById(R.id.info);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View entry = list.getAdapter().getView(i, null, list).findViewById(R.id.filter_item_text);
            if (name.equals(((TextView) entry).getText().toString())) entry.performClick();
        }
    }

    /** Taps the footer entry with the id and returns the intent of the screen it starts. */
    private static Intent footer(GroupFragment tab, int id) {
        View entry = new View(tab.getActivity());
        entry.setId(id);
        TestHost.next();
        tab.onClick(entry);
        return TestHost.next();
    }

    private static ListAdapter wrapped(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static FormField field(String type, String key, String id, String... values) {
        FormField f = new FormField();
        f.setType(type);
        f.setKey(key);
        f.setFieldId(id);
        f.setValues(values);
        return f;
    }

    /** A new account, stored as the device's login account. */
    private static SessionInfo signUp(String name) throws Exception {
        return TestHost.signUp("1392006" + String.format("%04d", users++), name);
    }
}

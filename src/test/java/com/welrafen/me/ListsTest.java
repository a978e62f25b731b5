/*
 * Drives the personal list screens (my posts, collections, events and supplies) and the screens
 * for another user's posts, events and resource tabs under Robolectric, against the local server
 * this class starts and stops. Each test creates fresh accounts with signUp, seeds data through
 * the app's API calls or straight into the store with TestHost.store, and builds the activity. It
 * then waits with settle until the asynchronously loaded list has the expected size. Finally it
 * inflates a row through the adapter, clicks inside it and checks the result either in the store
 * or in a started intent.
 */
package com.welrafen.me;

import static com.welrafen.TestHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welrafen.AppTestRunner;
import com.welrafen.HttpUtil;
import com.welrafen.R;
import com.welrafen.TestHost;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.discovery.EventDetails01Activity;
import com.welrafen.home.DynamicDetailsActivity;
import com.welrafen.home.SupplyInfoDetailsActivity;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** My lists: my posts and my collections, from their screens. */
@RunWith(AppTestRunner.class)
public class ListsTest {
    /**
     * Shared by every test in the class and static because JUnit makes a new instance per test;
     * signUp post-increments it, so each account in this class gets its own phone suffix.
     */
    private static int users = 0;

    @BeforeClass
    public static void up() throws Exception {
        // Server.start returns at once if the server is already running, so the store is reset
        // only on a real start; rows from earlier tests stay, which is why each test signs up new
        // accounts instead of reusing one.
        server.Server.start();
    }

    @AfterClass
    public static void down() {
        // Stopping here lets the next class's start build a fresh store from the seed.
        server.Server.stop();
    }

    @Test
    public void myPostsScreenListsMyPostAndItsDetailsDeleteIt() throws Exception {
        SessionInfo me = signUp("午");
        // The post is made directly through the API as me, before the screen exists, so the
        // screen's first load must already include it.
        String reply = WelraFenApi.user_post_content(me, new String[] {"今天开会", "", "", "0"}, new ArrayList());
        assertEquals("1", new JSONObject(reply).getString("return_code"));
        // setup() runs the create, start and resume steps, but the list arrives from the server
        // asynchronously, hence the settle on the next line before the list is read.
        MyDynamicActivity posts = Robolectric.buildActivity(MyDynamicActivity.class).setup().get();
        settle(() -> posts.dynamicItems != null && posts.dynamicItems.size() == 1);
        // A null convertView makes the adapter inflate a new row, so the row's views can be read
        // and clicked without a real ListView layout pass.
        View post = posts.dynamicAdapter.getView(0, null, posts.dynamicListView);
        assertEquals("今天开会", ((TextView) post.findViewById(R.id.content_text)).getText().toString());
        post.findViewById(R.id.row_container).performClick();
        // The row click only records an intent under Robolectric; the details screen is built from
        // that recorded intent so it receives the same extras.
        DynamicDetailsActivity details = Robolectric.buildActivity(DynamicDetailsActivity.class, shadowOf(posts).getNextStartedActivity())
                .setup().get();
        details.findViewById(R.id.share_btn).performClick();
        // The second dialog item (index 1) is the one this test relies on to delete the post.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Passes only if the deletion made in the details screen also reaches the still-open posts
        // screen and empties its list.
        settle(() -> posts.dynamicItems.isEmpty());
        // A lookup by the post text returning null shows that the content row was removed from the
        // store itself, not only hidden on screen.
        assertEquals(null, TestHost.store("find", "contents", "content", "今天开会"));
    }

    @Test
    public void myCollectionsListsACollectedPostAndUncollectsIt() throws Exception {
        SessionInfo author = signUp("未");
        String id = new JSONObject(WelraFenApi.user_post_content(author, new String[] {"值得收藏", "", "", "0"}, new ArrayList()))
                .getJSONObject("return_data").getString("content_id");
        SessionInfo me = signUp("申");
        // signUp made me the device's login account, so the collections screen built next shows my
        // collections, and this call collects the author's post for me.
        HttpUtil.getUserCollectedContent(me.getToken(), me.getDeviceId(), me.getClientVersion(), me.getAppKey(), "welrafen", id);
        MyCollectActivity collections = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        settle(() -> collections.collectItems != null && collections.collectItems.size() == 1);
        assertEquals(id, collections.collectItems.get(0).getId());
        View row = collections.collectAdapter.getView(0, null, collections.collectListView);
        assertEquals("值得收藏", ((TextView) row.findViewById(R.id.list_item_text_summary)).getText().toString());
        // collected but not liked: the collect count shows the blue (collected) icon
        assertEquals(R.drawable.blue_collection, shadowOf(((TextView) row.findViewById(R.id.button_favour_count))
                .getCompoundDrawables()[0]).getCreatedFromResId());
        // The tap on this layout is expected to un-collect the post; settle polls until my
        // server-side collection list is empty, while collected returns -1 on a failed call so the
        // condition stays false until a good reply.
        row.findViewById(R.id.button_share_layout).performClick();
        settle(() -> collected(me) == 0);
    }

    @Test
    public void myCollectionsReloadWhenTheListsAreRefreshed() throws Exception {
        SessionInfo author = signUp("卯");
        String first = post(author, "先收藏");
        SessionInfo me = signUp("辰");
        HttpUtil.getUserCollectedContent(me.getToken(), me.getDeviceId(), me.getClientVersion(), me.getAppKey(), "welrafen", first);
        MyCollectActivity collections = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        settle(() -> collections.collectItems != null && collections.collectItems.size() == 1);
        // This second collect happens after the screen has loaded, so the screen cannot know about
        // it yet.
        HttpUtil.getUserCollectedContent(me.getToken(), me.getDeviceId(), me.getClientVersion(), me.getAppKey(), "welrafen",
                post(author, "后收藏"));
        // Only the "list_onrefresh_all" broadcast can make the open screen fetch again; without
        // the reload the list would stay at one item and settle would time out.
        collections.sendBroadcast(new Intent("list_onrefresh_all"));
        settle(() -> collections.collectItems.size() == 2);
    }

    @Test
    public void anotherUsersPostsAreListedLikedAndCollected() throws Exception {
        SessionInfo author = signUp("酉");
        String id = new JSONObject(WelraFenApi.user_post_content(author, new String[] {"周五聚餐", "", "", "0"}, new ArrayList()))
                .getJSONObject("return_data").getString("content_id");
        SessionInfo me = signUp("戌");
        // other_id selects whose posts are listed, and topbar_middle supplies the title text.
        Intent intent = new Intent().putExtra("other_id", author.getUserId()).putExtra("topbar_middle", "酉");
        OtherDynamicActivity posts = Robolectric.buildActivity(OtherDynamicActivity.class, intent).setup().get();
        settle(() -> posts.dataList.size() == 1);
        View row = posts.listAdapter.getView(0, null, posts.listView);
        row.findViewById(R.id.dynamic_favour_container).performClick();
        row.findViewById(R.id.dynamic_collect_container).performClick();
        // Both effects are checked on the server: my collection list holds one item, and a favours
        // row exists for the post's id.
        settle(() -> collected(me) == 1 && TestHost.store("find", "favours", "content_id", id) != null);
    }

    @Test
    public void myEventsAndAnotherUsersEventsListTheSignUpsAndOpenTheDetails() throws Exception {
        SessionInfo other = signUp("亥子");
        signUpFor(other, "1");
        SessionInfo me = signUp("丑寅");
        signUpFor(me, "2");
        MyEventActivity mine = Robolectric.buildActivity(MyEventActivity.class).setup().get();
        settle(() -> mine.items.size() == 1);
        mine.listAdapter.getView(0, null, mine.listView).findViewById(R.id.event_item_layout).performClick();
        Intent details = shadowOf(mine).getNextStartedActivity();
        assertEquals(EventDetails01Activity.class.getName(), details.getComponent().getClassName());
        // The details intent carries the activity id as the "id" extra; "2" proves my list shows
        // only my own sign-up.
        assertEquals("2", details.getStringExtra("id"));
        Intent intent = new Intent().putExtra("other_id", other.getUserId()).putExtra("topbar_middle", "亥子");
        OtherEventActivity theirs = Robolectric.buildActivity(OtherEventActivity.class, intent).setup().get();
        settle(() -> theirs.dataList.size() == 1);
        theirs.listAdapter.getView(0, null, theirs.listView).findViewById(R.id.other_event_list_item_body).performClick();
        // Activity "1" is the other user's sign-up, so their list opens that event.
        assertEquals("1", shadowOf(theirs).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void mySupplyIsMarkedSolvedAndDeletedFromItsDetails() throws Exception {
        SessionInfo me = signUp("卯巳");
        String id = resource(me, "supply", "出租会议室");
        MySupplyInfoActivity supply = Robolectric.buildActivity(MySupplyInfoActivity.class).setup().get();
        settle(() -> supply.items.size() == 1);
        supply.listAdapter.getView(0, null, supply.listView).findViewById(R.id.dynamic_information_item_layout).performClick();
        Intent intent = shadowOf(supply).getNextStartedActivity();
        SupplyInfoDetailsActivity details = Robolectric.buildActivity(SupplyInfoDetailsActivity.class, intent).setup().get();
        details.findViewById(R.id.more_btn).performClick();
        // Item index 1 marks the supply solved, which the settle after it reads as solve_type "Y";
        // this must come before deletion, because once the row is gone the store lookup returns
        // null and .get would throw.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        settle(() -> "Y".equals(TestHost.store("find", "contents", "id", id).get("solve_type")));
        details.findViewById(R.id.more_btn).performClick();
        // Item index 0 deletes the supply; the details screen then finishes, and the list on the
        // still-open supply screen must empty.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle(() -> supply.items.isEmpty());
        assertTrue(details.isFinishing());
        assertEquals(null, TestHost.store("find", "contents", "id", id));
    }

    @Test
    public void mySupplysLikeButtonLikesIt() throws Exception {
        SessionInfo me = signUp("辰戌");
        String id = resource(me, "supply", "转让办公桌");
        MySupplyInfoActivity supply = Robolectric.buildActivity(MySupplyInfoActivity.class).setup().get();
        settle(() -> supply.items.size() == 1);
        // The digg layout of the row is the like button; success shows up as a favours row for
        // this content id.
        supply.listAdapter.getView(0, null, supply.listView).findViewById(R.id.dynamic_information_item_digg_layout).performClick();
        settle(() -> TestHost.store("find", "favours", "content_id", id) != null);
    }

    @Test
    public void anotherUsersResourceTabsListTheirSupplyAndDemandAndLikeOne() throws Exception {
        SessionInfo other = signUp("午申");
        String supplyId = resource(other, "supply", "提供场地");
        resource(other, "demand", "寻找讲师");
        // A third sign-up becomes the login account, so the viewer is not the owner of the listed
        // resources.
        signUp("未酉");
        Intent intent = new Intent().putExtra("other_id", other.getUserId()).putExtra("topbar_middle", "午申");
        OtherSupplyDemandTabActivity tabs = Robolectric.buildActivity(OtherSupplyDemandTabActivity.class, intent).setup().get();
        OtherDemandInfoActivity demands = Robolectric.buildActivity(OtherDemandInfoActivity.class,
                shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("demand_info")).getContentAsIntent()).setup().get();
        settle(() -> demands.dataList.size() == 1);
        OtherSupplyInfoActivity supplies = Robolectric.buildActivity(OtherSupplyInfoActivity.class,
                shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("supply_info")).getContentAsIntent()).setup().get();
        settle(() -> supplies.items.size() == 1);
        supplies.adapter.getView(0, null, supplies.listView).findViewById(R.id.OtherSupplyInfoListviewItem_favourButton).performClick();
        settle(() -> TestHost.store("find", "favours", "content_id", supplyId) != null);
    }

    private static String post(SessionInfo s, String text) throws Exception {
        // Returns the new content's id from return_data; a reply without it throws, which fails
        // the calling test.
        return new JSONObject(WelraFenApi.user_post_content(s, new String[] {text, "", "", "0"}, new ArrayList()))
                .getJSONObject("return_data").getString("content_id");
    }

    private static String resource(SessionInfo s, String kind, String text) throws Exception {
        // The first array carries my session values plus "welrafen", and kind is "supply" or
        // "demand", the same two values the resource-tab test relies on to fill the two tabs.
        return new JSONObject(HttpUtil.uploadUserPost(new String[] {s.getToken(), s.getDeviceId(), s.getClientVersion(), s.getAppKey(),
                "welrafen"}, text, "联系人", "13800000000", kind, "", new ArrayList(), "")).getJSONObject("return_data").getString("content_id");
    }

    /** A sign-up as the events part's free registration stores it. */
    private static void signUpFor(SessionInfo s, String activityId) {
        // admission_id is "1" for activity "1" and "3" for any other, and user_mobile takes
        // getToken(), the value this suite also sends as the mobile on login.
        TestHost.store("add", "activity_signups", TestHost.row("activity_id", activityId, "admission_id", activityId.equals("1") ? "1" : "3",
                "user_id", s.getUserId(), "user_name", "", "user_mobile", s.getToken(), "pay_money", "0", "pay_state", "4",
                "verification_state", "3", "refused_reason", "", "checkin_state", "N", "from_import", "N", "cancel_flag", "N",
                "signup_admission_code", "12345678", "signup_admission_qrcode", "", "create_time", "1700000000"));
    }

    private static int collected(SessionInfo me) {
        try {
            // Asks for the first page ("0") of my collections; only the length of return_data.list
            // is used.
            JSONObject r = new JSONObject(WelraFenApi.user_collections(me, "0", ""));
            return r.getJSONObject("return_data").getJSONArray("list").length();
        } catch (Exception e) {
            // Returns -1 rather than throwing, so a failed or malformed reply inside a settle
            // condition just means "not yet".
            return -1;
        }
    }

    /** A new account, stored as the device's login account. */
    private static SessionInfo signUp(String name) throws Exception {
        // The number is the prefix followed by the counter padded to four digits; for example, the
        // third sign-up in this class (users = 2) gets the suffix 0002.
        return TestHost.signUp("1392300" + String.format("%04d", users++), name);
    }
}

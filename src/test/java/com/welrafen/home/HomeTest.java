/*
 * Drives the home screens and the app's HTTP helpers against an in-process server that is started
 * once for the class. Results are checked three ways: through the screens' lists, through the JSON
 * replies, and through the server store's rows. Tests sign up fresh users with signUp and add them
 * to a group with member. Content is seeded either through HttpUtil.uploadUserPost (publish) or
 * through raw form posts (form with post). Replies pass through data, which fails the test unless
 * return_code is "1" and unwraps return_data, or through code, which returns the bare code for
 * calls expected to be refused.
 */
package com.welrafen.home;

import static com.welrafen.TestHost.member;
import static com.welrafen.TestHost.post;
import static com.welrafen.TestHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.welrafen.AppTestRunner;
import com.welrafen.BodyTabActivity;
import com.welrafen.HttpUtil;
import com.welrafen.R;
import com.welrafen.TestHost;
import com.welrafen.data.AppDao;
import com.welrafen.model.SessionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home tab's feed and the rules of posts, likes, collects and deletes, against the server
 * replacement (seed: group 1). */
@RunWith(AppTestRunner.class)
public class HomeTest {
    /**
     * Counter fed into signUp's phone suffix so that each sign-up in the class gets a distinct
     * number. It is static and never reset, so test order only changes which user gets which
     * number.
     */
    private static int users = 0;

    /**
     * The server is started before any test and stopped after all of them, so every test shares
     * one running server. Assertions therefore target each test's own content or the newest item,
     * never totals.
     */
    @BeforeClass
    public static void up() throws Exception {
        server.Server.start();
    }

    @AfterClass
    public static void down() {
        server.Server.stop();
    }

    @Test
    public void feedShowsTheGroupsPostsAndLoadsMoreUntilAShortPage() throws Exception {
        // The author posts twelve supplies in group 1. With ten items per page, the first page
        // holds the 12th back to the 3rd, and the next page starts with the 2nd and 1st at indices
        // 10 and 11.
        SessionInfo author = member(signUp("张三"), "1");
        for (int i = 1; i <= 12; i++) publish(author, "supply", "第" + i + "条供应", null);
        SessionInfo reader = member(signUp("李四"), "1");
        Intent tab = new Intent().putExtra("is_home_selected", true).putExtra("group_id_selected", "");
        AllActivity all = Robolectric.buildActivity(AllActivity.class, tab).setup().get();
        until(() -> all.groupList.size() >= 10);
        assertEquals(10, all.groupList.size());
        assertEquals("第12条供应", all.groupList.get(0).getContent());
        // onRetry serves as the list's load-more entry here. It is called only after until has
        // seen the first ten items.
        all.onRetry();
        until(() -> all.groupList.size() > 10);
        assertEquals("第2条供应", all.groupList.get(10).getContent());
        assertEquals("第1条供应", all.groupList.get(11).getContent());
        // older posts of the group follow page by page until a short page ends the list
        while (all.groupList.size() % 10 == 0) {
            // before is captured on each pass so that the wait ends as soon as that pass appends
            // anything. The loop stops once the size is no longer a multiple of ten.
            int before = all.groupList.size();
            all.onRetry();
            until(() -> all.groupList.size() > before);
        }
        // A direct request using the last shown item's id as the cursor must return an empty list.
        // This shows that the short page really was the end.
        JSONObject page = data(HttpUtil.getGroupIndexContentList(args(reader, all.groupList.get(all.groupList.size() - 1).getId(), "0")));
        assertEquals(0, page.getJSONArray("list").length());
    }

    @Test
    public void likeAndCollectToggleOnceAndCount() throws Exception {
        SessionInfo author = member(signUp("王五"), "1");
        String id = publish(author, "demand", "求购二手办公桌", null);
        SessionInfo fan = member(signUp("赵六"), "1");
        // The first like returns "1" and the repeat returns "0", so a like counts at most once per
        // user.
        assertEquals("1", code(HttpUtil.addUserFavour(args(fan, id))));
        assertEquals("0", code(HttpUtil.addUserFavour(args(fan, id))));
        assertEquals("1", code(HttpUtil.getUserCollectedContent(args(fan, id))));
        // The first item of the demand list is taken as this post, since it was just published.
        // Counts and Y/N flags are read as strings in the fan's view.
        JSONObject item = data(HttpUtil.getGroupDemandList(args(fan, "0", "0"))).getJSONArray("list").getJSONObject(0);
        assertEquals(Arrays.asList("1", "Y", "Y"), Arrays.asList(item.getString("favour_counts"), item.getString("favour"),
                item.getString("collected")));
        // the like reaches the author as a notice
        JSONArray notices = data(post("user_favour_notice", form(author, "last_id", "0"))).getJSONArray("list");
        assertEquals("赵六", notices.getJSONObject(0).getString("name"));
        // Cancelling follows the same rule: the first cancel succeeds and the second reports "0".
        // Afterwards the counter is back to 0 and both flags read N.
        assertEquals("1", code(HttpUtil.cancelUserFavour(args(fan, id))));
        assertEquals("0", code(HttpUtil.cancelUserFavour(args(fan, id))));
        assertEquals("1", code(HttpUtil.cancelUserCollectedContent(args(fan, id))));
        item = data(HttpUtil.getGroupDemandList(args(fan, "0", "0"))).getJSONArray("list").getJSONObject(0);
        assertEquals(Arrays.asList("0", "N", "N"), Arrays.asList(item.getString("favour_counts"), item.getString("favour"),
                item.getString("collected")));
    }

    @Test
    public void onlyTheOwnerDeletesOrSolvesAResource() throws Exception {
        SessionInfo owner = member(signUp("孙七"), "1");
        String id = publish(owner, "demand", "寻找合作伙伴", null);
        SessionInfo other = member(signUp("周八"), "1");
        // The raw reply serves as the assertion message, so a failure shows what the server sent
        // back.
        String refused = HttpUtil.deleteUserResource(args(other, id));
        assertEquals(refused, "0", new JSONObject(refused).getString("return_code"));
        // Marking the resource solved is refused for a non-owner and accepted for the owner. The
        // owner's success then shows as solve_type Y on the newest demand.
        assertEquals("0", code(HttpUtil.resolveUserResource(args(other, id))));
        assertEquals("1", code(HttpUtil.resolveUserResource(args(owner, id))));
        assertEquals("Y", data(HttpUtil.getGroupDemandList(args(owner, "0", "0"))).getJSONArray("list")
                .getJSONObject(0).getString("solve_type"));
        assertEquals("1", code(HttpUtil.deleteUserResource(args(owner, id))));
        JSONArray left = data(HttpUtil.getGroupDemandList(args(owner, "0", "0"))).getJSONArray("list");
        // Only the first page of the list is checked, and the deleted id must be absent from every
        // item on it.
        for (int i = 0; i < left.length(); i++) assertTrue(!id.equals(left.getJSONObject(i).getString("id")));
    }

    @Test
    public void aPictureIsStoredWithItsSmallVersion() throws Exception {
        SessionInfo owner = member(signUp("吴九"), "1");
        // jpeg writes p.jpg into the cache directory, and its parent folder is handed to publish,
        // which uploads the file of that name from there.
        publish(owner, "supply", "出租会议室", jpeg("p.jpg").getParentFile());
        JSONObject item = data(HttpUtil.getGroupSupplyList(args(owner, "0", "0"))).getJSONArray("list").getJSONObject(0);
        // Both stored images are fetched through the relative paths in pic_1 and pic_1_s. The full
        // picture keeps the source width of 800, while the small one is at most 200 wide.
        java.awt.image.BufferedImage big = javax.imageio.ImageIO.read(new URL("http://www.app-server.example" + item.getString("pic_1")));
        java.awt.image.BufferedImage small = javax.imageio.ImageIO.read(new URL("http://www.app-server.example" + item.getString("pic_1_s")));
        assertEquals(800, big.getWidth());
        assertTrue(small.getWidth() <= 200);
    }

    @Test
    public void homeShellShowsTheGroupAndOpensTheFeedAndEventTabs() throws Exception {
        member(signUp("郑一"), "1");
        // Opening on a chosen group rather than the home list: is_home_selected false with group
        // id 1 makes the title show the passed group name, and the first tab is the one tagged
        // dynamic.
        Intent start = new Intent().putExtra("is_home_selected", false).putExtra("group_id_selected", "1")
                .putExtra("group_name_selected", "复旦大学上海校友会");
        HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class, start).setup().get();
        assertEquals("复旦大学上海校友会", ((android.widget.TextView) home.findViewById(com.welrafen.R.id.title_text)).getText().toString());
        assertEquals("dynamic", home.getTabHost().getCurrentTabTag());
        // the new user's profile lacks sex and occupation, so the prompt to complete it shows
        assertEquals(android.view.View.VISIBLE, home.perfectInfoButton.getVisibility());
        // Switching the tab host by tag checks that an event tab exists under that tag.
        home.getTabHost().setCurrentTabByTag("event");
        assertEquals("event", home.getTabHost().getCurrentTabTag());
    }

    @Test
    public void eventsOfTheUsersGroupsLoad() throws Exception {
        member(signUp("钱二"), "1");
        Intent tab = new Intent().putExtra("is_home_selected", true).putExtra("group_id_selected", "");
        EventActivity events = Robolectric.buildActivity(EventActivity.class, tab).setup().get();
        // The home event list is awaited until it is non-empty. Titles are then gathered so that a
        // failure message lists what did load.
        until(() -> events.eventList.size() > 0);
        java.util.List<String> titles = new ArrayList<>();
        for (com.welrafen.model.EventItem2 e : events.eventList) titles.add(e.getTitle());
        assertTrue(titles.toString(), titles.contains("校友秋季读书会"));
    }

    /** Load more goes on after the events shown (the screens send how many they show), on the home
     * list and on one group's, which EventReloadTask loads first. */
    @Test
    public void moreEventsFollowTheOnesShown() throws Exception {
        // A new group with an empty parent is created directly in the store. Only this test's
        // activities belong to it, so the counts below are exact.
        String group = (String) TestHost.store("add", "groups", TestHost.row("name", "读书会", "parent_id", "")).get("id");
        member(signUp("秦三"), group);
        // Twenty-two activities are added for the group, each marked not deleted and sharing the
        // same fixed start and end times.
        for (int i = 1; i <= 22; i++)
            TestHost.store("add", "activities", TestHost.row("group_id", group, "title", "第" + i + "期", "big_title_pic",
                    "/static/img/app/default_a.png", "start_time", "1893456000", "end_time", "1893470400", "delete_flag", "N"));
        // The same checks run twice, on the home list (empty group id) and then on this group's
        // own list, each with a freshly built screen.
        for (boolean home : new boolean[] {true, false}) {
            EventActivity events = Robolectric.buildActivity(EventActivity.class, new Intent()
                    .putExtra("is_home_selected", home).putExtra("group_id_selected", home ? "" : group)).setup().get();
            // The first fill differs between the two lists: ten on the home list and twenty on the
            // group list. After that, onRetry repeats until all 22 are shown.
            until(() -> events.eventList.size() == (home ? 10 : 20));
            while (events.eventList.size() < 22) {
                int shown = events.eventList.size();
                events.onRetry();
                until(() -> events.eventList.size() > shown);
            }
            // A list of 22 paired with a set of 22 distinct titles proves that no event was loaded
            // twice and none was skipped.
            java.util.Set<String> titles = new java.util.HashSet<>();
            for (com.welrafen.model.EventItem2 e : events.eventList) titles.add(e.getTitle());
            assertEquals(22, events.eventList.size());
            assertEquals(22, titles.size());
        }
    }

    @Test
    public void aCommentSentFromThePostDetailsReachesTheAuthorsNotices() throws Exception {
        SessionInfo author = member(signUp("冯三"), "1");
        String id = publish(author, "supply", "闲置投影仪出租", null);
        SessionInfo reader = member(signUp("陈四"), "1");
        Intent open = new Intent().putExtra("id", id).putExtra("other_id", author.getUserId()).putExtra("favour", "N")
                .putExtra("collected", "N").putExtra("right", "Y").putExtra("publish_type", "resource");
        DynamicDetailsActivity details = Robolectric.buildActivity(DynamicDetailsActivity.class, open).setup().get();
        // A one-element array lets the anonymous WebView hand the captured form back, since the
        // lambda below can only read effectively final locals.
        String[] reload = new String[1];
        // The screen's web view is replaced by one whose postUrl records the form bytes instead of
        // loading anything. This lets the reload after sending be inspected.
        details.webView = new android.webkit.WebView(details) {
            @Override
            public void postUrl(String url, byte[] form) {
                reload[0] = new String(form);
            }
        };
        details.commentInput.setText("我想租一天");
        details.findViewById(com.welrafen.R.id.send_btn).performClick();
        // Capturing the reload form marks that sending finished, after which the store's comment
        // row for this post must hold the typed text.
        until(() -> reload[0] != null);
        assertEquals("我想租一天", rows("comments", "content_id", id).get(0).get("content"));
        // the page reloads with the reader's session and shows the comment
        assertTrue(reload[0], post("content_details_android", reload[0]).contains("我想租一天"));
        // the like button adds one like for this reader
        details.findViewById(com.welrafen.R.id.favour_container).performClick();
        until(() -> rows("favours", "content_id", id).size() == 1);
        // the author, back on the phone, sees the comment among the notices
        new AppDao(RuntimeEnvironment.getApplication()).saveLoginAccount(author);
        CommentActivity notices = Robolectric.buildActivity(CommentActivity.class).setup().get();
        until(() -> notices.comments.size() == 1);
        // each notice opens the post it is about
        notices.adapter.getView(0, null, null).findViewById(R.id.tv_comment).performClick();
        assertEquals(id, TestHost.next().getStringExtra("id"));
        FavourActivity likes = Robolectric.buildActivity(FavourActivity.class).setup().get();
        until(() -> likes.items.size() == 1);
        likes.adapter.getView(0, null, null).findViewById(R.id.text_dynamic_content).performClick();
        assertEquals(id, TestHost.next().getStringExtra("id"));
        // The likers screen is opened with the post id and a count of one, and it must load
        // exactly one liker.
        FavourMemberActivity likers = Robolectric.buildActivity(FavourMemberActivity.class,
                new Intent().putExtra("content_id", id).putExtra("favour_counts", "1")).setup().get();
        until(() -> likers.items.size() == 1);
    }

    @Test
    public void resourcesWithALabelAreListed() throws Exception {
        SessionInfo author = member(signUp("褚五"), "1");
        // The session array is built inline in the same order args uses. The post carries the same
        // label that the list below is opened with.
        String reply = HttpUtil.uploadUserPost(new String[] {author.getToken(), author.getDeviceId(), author.getClientVersion(),
                author.getAppKey(), "welrafen"}, "收购旧书", "褚五", "13800000001", "demand", "图书", new ArrayList<String>(), "");
        String id = data(reply).getString("content_id");
        DemandInfoSupplyInfoActivity labelled = Robolectric.buildActivity(DemandInfoSupplyInfoActivity.class,
                new Intent().putExtra("label", "图书")).setup().get();
        until(() -> labelled.items.size() > 0);
        // The first item of the labelled list must be the post just uploaded.
        assertEquals(id, labelled.items.get(0).getId());
    }

    @Test
    public void aCommentFromTheLabelledListKeepsTheRenewedSession() throws Exception {
        SessionInfo me = member(signUp("孔十"), "1");
        String id = data(HttpUtil.uploadUserPost(args(me), "收购旧琴谱", "孔十", "13800000010", "demand", "琴谱",
                new ArrayList<String>(), "")).getString("content_id");
        DemandInfoSupplyInfoActivity labelled = Robolectric.buildActivity(DemandInfoSupplyInfoActivity.class,
                new Intent().putExtra("label", "琴谱")).setup().get();
        until(() -> labelled.items.size() > 0);
        // a day-old session: the server renews it with the comment's reply (login_state 2)
        Map<String, Object> user = TestHost.store("find", "users", "mobile", me.getToken());
        user.put("session_time", "0");
        // The first row's like-count area is clicked before typing. The input is then given focus
        // through the shadow, and only then is send clicked.
        labelled.listAdapter.getView(0, null, labelled.listView).findViewById(R.id.layout_demand_item_likecount).performClick();
        labelled.commentInput.setText("还在收吗");
        shadowOf(labelled).setCurrentFocus(labelled.commentInput);
        labelled.findViewById(R.id.demand_info_comment_send).performClick();
        until(() -> "1".equals(labelled.items.get(0).getCommentCounts()));
        // Once the item's comment count reads 1, the account saved on the phone must hold the
        // server's current session_id. It sits in the getClientVersion slot, the same value args
        // and form send as session_id.
        assertEquals(user.get("session_id"), new AppDao(RuntimeEnvironment.getApplication()).getLoginAccount().getClientVersion());
    }

    @Test
    public void aDemandIsPublishedFromItsScreen() throws Exception {
        member(signUp("卫六"), "1");
        // Content, contact and phone are typed into the screen's own fields before submitting. The
        // row is then found in the store by its content text and must be typed demand.
        PublishDemandInfoActivity demand = Robolectric.buildActivity(PublishDemandInfoActivity.class).setup().get();
        ((android.widget.EditText) demand.findViewById(com.welrafen.R.id.content_edit)).setText("寻找摄影师");
        ((android.widget.EditText) demand.findViewById(com.welrafen.R.id.demand_info_contact_edit)).setText("卫六");
        ((android.widget.EditText) demand.findViewById(com.welrafen.R.id.demand_info_phone_edit)).setText("13800000002");
        demand.findViewById(com.welrafen.R.id.demand_info_submit_button).performClick();
        until(() -> !rows("contents", "content", "寻找摄影师").isEmpty());
        assertEquals("demand", rows("contents", "content", "寻找摄影师").get(0).get("resources_type"));
    }

    @Test
    public void aPersonalPostWithAPictureAndItsGroupIsPublishedAndShowsInTheFeed() throws Exception {
        member(signUp("蒋七"), "1");
        // The body tab's personal-post button starts the publish screen, and the intent from
        // TestHost.next is built into that activity.
        BodyTabActivity tabs = Robolectric.buildActivity(BodyTabActivity.class).setup().get();
        tabs.findViewById(R.id.bodytab_personal_dynamic_btn).performClick();
        PublishPersonalDynamicActivity publish = Robolectric.buildActivity(PublishPersonalDynamicActivity.class, TestHost.next())
                .setup().get();
        // The first cell of the picture grid is found by a numeric view id. pickPicture feeds one
        // 800x600 JPEG, and bitmapCache reaching one shows it was taken in.
        pickPicture(publish, publish.imageAdapter.getView(0, null, null).findViewById(2131165718));
        until(() -> publish.bitmapCache.size() == 1);
        // the visible range screen answers with the chosen group
        publish.findViewById(R.id.group).performClick();
        // The range screen is never opened. Its result is delivered directly as one-entry lists of
        // group ids and names for group 1.
        shadowOf(publish).receiveResult(TestHost.next(), Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("group_ids", new ArrayList<>(Arrays.asList("1")))
                .putStringArrayListExtra("group_names", new ArrayList<>(Arrays.asList("复旦大学上海校友会"))));
        ((EditText) publish.findViewById(R.id.publish_content)).setText("周末一起爬山");
        publish.findViewById(R.id.dynamic_publish).performClick();
        // The screen finishing marks that publishing completed. The stored row must then carry
        // group 1 and a non-empty first picture path.
        until(publish::isFinishing);
        Map<String, Object> row = rows("contents", "content", "周末一起爬山").get(0);
        assertEquals("1", row.get("group_ids"));
        assertTrue(!String.valueOf(row.get("pic_1")).isEmpty());
        // another member of the group finds it on top of the feed
        member(signUp("沈八"), "1");
        // A different member opens the home feed, and the new post must be its first item.
        AllActivity all = Robolectric.buildActivity(AllActivity.class, new Intent().putExtra("is_home_selected", true)
                .putExtra("group_id_selected", "")).setup().get();
        until(() -> !all.groupList.isEmpty());
        assertEquals("周末一起爬山", all.groupList.get(0).getContent());
    }

    @Test
    public void aSupplyWithAPictureIsPublishedWithTheProfilesContact() throws Exception {
        SessionInfo me = member(signUp("韩九"), "1");
        PublishSupplyInfoActivity supply = Robolectric.buildActivity(PublishSupplyInfoActivity.class).setup().get();
        // The same picking flow is used, here through the add_pic id. No contact fields are typed,
        // so the stored contacts and contact_information must come from the profile: the name and
        // the token.
        pickPicture(supply, supply.imageAdapter.getView(0, null, null).findViewById(R.id.add_pic));
        until(() -> supply.bitmapCache.size() == 1);
        ((EditText) supply.findViewById(R.id.publish_content)).setText("出售二手相机");
        supply.findViewById(R.id.dynamic_publish).performClick();
        until(supply::isFinishing);
        Map<String, Object> row = rows("contents", "content", "出售二手相机").get(0);
        assertEquals(Arrays.asList("supply", "韩九", me.getToken()), Arrays.asList(row.get("resources_type"), row.get("contacts"),
                row.get("contact_information")));
        assertTrue(!String.valueOf(row.get("pic_1")).isEmpty());
    }

    @Test
    public void aPostIsSharedToTheTimelineFromItsDetails() throws Exception {
        SessionInfo author = member(signUp("杨一"), "1");
        String id = publish(author, "supply", "转让健身卡", null);
        member(signUp("朱二"), "1");
        AllActivity all = Robolectric.buildActivity(AllActivity.class, new Intent().putExtra("is_home_selected", true)
                .putExtra("group_id_selected", "")).setup().get();
        until(() -> !all.groupList.isEmpty());
        // the row's header opens the details
        all.listAdapter.getView(0, null, null).findViewById(2131165815).performClick();
        DynamicDetailsActivity details = Robolectric.buildActivity(DynamicDetailsActivity.class, TestHost.next()).setup().get();
        details.findViewById(R.id.share_btn).performClick();
        // Item 1 of the share dialog is chosen. The last request recorded by the factory must
        // target the timeline scene, carry a title built from the author's name, and link to this
        // post with from_share=Y.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(WXAPIFactory.sentRequests.size() - 1);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.scene);
        assertEquals("分享杨一的动态", sent.message.title);
        assertTrue(((WXWebpageObject) sent.message.mediaObject).webpageUrl.endsWith("?id=" + id + "&from_share=Y"));
    }

    @Test
    public void theAuthorRepliesToACommentThenDeletesThePostFromItsDetails() throws Exception {
        SessionInfo author = member(signUp("何六"), "1");
        // The post and the reader's comment are both made with raw forms, so only the author's
        // reply goes through the screen.
        String id = data(post("user_post_content", form(author, "content", "出借帐篷", "group_ids", "1"))).getString("content_id");
        SessionInfo reader = member(signUp("吕七"), "1");
        String first = data(post("user_post_comments", form(reader, "content_id", id, "content", "借两天"))).getString("comment_id");
        // The author becomes the signed-in user before the details screen is built with right Y.
        TestHost.login(author);
        DynamicDetailsActivity details = Robolectric.buildActivity(DynamicDetailsActivity.class, new Intent().putExtra("id", id)
                .putExtra("other_id", author.getUserId()).putExtra("right", "Y")).setup().get();
        // the page's reply link: post, comment, its author and name
        ((DynamicJsInterface) shadowOf(details.webView).getJavascriptInterface("welrafen")).jsCommentsReply(id, first,
                reader.getUserId(), "吕七");
        // Idling the main looper runs whatever the JS interface posted before the reply is typed.
        shadowOf(Looper.getMainLooper()).idle();
        details.commentInput.setText("随时来拿");
        details.findViewById(R.id.send_btn).performClick();
        until(() -> rows("comments", "content_id", id).size() == 2);
        // The second comment row is the author's reply, and its reply_id names the reader being
        // answered.
        assertEquals(reader.getUserId(), rows("comments", "content_id", id).get(1).get("reply_id"));
        // For the author here, item 1 of the share dialog removes the post, and the wait ends once
        // its contents row is gone.
        details.findViewById(R.id.share_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        until(() -> rows("contents", "id", id).isEmpty());
    }

    // ---- helpers

    /** Taps the grid's add button, takes the album and answers with a picked picture. */
    private static void pickPicture(Activity screen, android.view.View add) throws Exception {
        // The add view's click opens a dialog whose item 1 is chosen. The started intent is then
        // answered with RESULT_OK and a selected list holding one path, a freshly written
        // picked.jpg.
        add.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(screen).receiveResult(TestHost.next(), Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("selected", new ArrayList<>(Arrays.asList(jpeg("picked.jpg").getPath()))));
    }

    /** An 800x600 JPEG in the cache directory. */
    static File jpeg(String name) throws Exception {
        // Reusing a name overwrites the earlier file, because FileOutputStream truncates by
        // default.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        // The bitmap is filled with one colour and compressed at quality 90. Try-with-resources
        // closes the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @SuppressWarnings("unchecked")
    static java.util.List<Map<String, Object>> rows(String table, String key, Object value) {
        try {
            // server.Store's static where is reached by reflection, and getDeclaredMethod with
            // setAccessible finds it whatever its access. Any failure, including a missing class
            // or method, becomes an AssertionError.
            Method where = Class.forName("server.Store").getDeclaredMethod("where", String.class, String.class, Object.class);
            where.setAccessible(true);
            return (java.util.List<Map<String, Object>>) where.invoke(null, table, key, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A resource through the app's own upload; a picture p.jpg from dir when dir is given. */
    static String publish(SessionInfo s, String kind, String text, File dir) throws Exception {
        // The picture list holds the name p.jpg only when dir is given, and an empty string stands
        // in for the folder otherwise. Contact and phone are fixed, and the label is left empty.
        ArrayList<String> pictures = new ArrayList<>();
        if (dir != null) pictures.add("p.jpg");
        String reply = HttpUtil.uploadUserPost(new String[] {s.getToken(), s.getDeviceId(), s.getClientVersion(),
                s.getAppKey(), "welrafen"}, text, "联系人", "13800000000", kind, "", pictures,
                dir == null ? "" : dir.getPath());
        // data fails the test unless the upload succeeded, and the new post's content_id is
        // returned.
        return data(reply).getString("content_id");
    }

    static String[] args(SessionInfo s, String... more) {
        // The first five slots are token, device id, client version, app key and the app flag.
        // copyOf pads to five plus extras with nulls that arraycopy then fills. For example,
        // args(fan, id) gives six entries with id at index 5, and args(s, "0", "0") gives seven.
        String[] a = Arrays.copyOf(new String[] {s.getToken(), s.getDeviceId(), s.getClientVersion(), s.getAppKey(),
                "welrafen"}, 5 + more.length);
        System.arraycopy(more, 0, a, 5, more.length);
        return a;
    }

    private static String code(String reply) throws Exception {
        // Returns return_code unchecked, for calls where "0" is an expected answer.
        return new JSONObject(reply).getString("return_code");
    }

    static JSONObject data(String reply) throws Exception {
        JSONObject r = new JSONObject(reply);
        // Fails the test with return_msg as the message unless the code is "1". return_data is
        // itself a JSON string, so it is parsed a second time.
        assertEquals(r.optString("return_msg"), "1", r.getString("return_code"));
        return new JSONObject(r.getString("return_data"));
    }

    static String form(SessionInfo s, String... kv) throws Exception {
        // The same five session values go under the server's field names, with session_id taken
        // from getClientVersion. Only the extra values are URL-encoded, while keys and session
        // fields go in as they are.
        StringBuilder b = new StringBuilder("account=" + s.getToken() + "&encrypt_pwd=" + s.getDeviceId() + "&session_id="
                + s.getClientVersion() + "&android_token=" + s.getAppKey() + "&app_flag=welrafen");
        // kv alternates key and value, so an odd count throws when kv[i + 1] runs past the end.
        for (int i = 0; i < kv.length; i += 2) b.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        return b.toString();
    }

    private static SessionInfo signUp(String name) throws Exception {
        // The phone is 1391000 followed by the counter padded to four digits. The first call gives
        // 13910000000 and the third gives 13910000002.
        return TestHost.signUp("1391000" + String.format("%04d", users++), name);
    }
}

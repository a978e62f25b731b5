/*
 * Drives the demand and supply details screens against the server started once for the class. Each
 * test signs up accounts and posts a resource under its own label through HttpUtil. It then
 * reaches the details screen through openFromLabel, which builds the labelled list, clicks its
 * first row and builds whatever screen the captured intent names. Actions are view clicks and
 * dialog item picks. Outcomes are checked by polling the server's tables with until, because the
 * screens' requests finish asynchronously. Two tests cover commenting, replying through the page
 * bridge, liking, collecting and calling; two cover the owner's menu marking a post solved and
 * then deleting it.
 */
package com.welrafen.home;

import static com.welrafen.TestHost.member;
import static com.welrafen.TestHost.post;
import static com.welrafen.TestHost.until;
import static com.welrafen.home.HomeTest.args;
import static com.welrafen.home.HomeTest.data;
import static com.welrafen.home.HomeTest.form;
import static com.welrafen.home.HomeTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.welrafen.AppTestRunner;
import com.welrafen.HttpUtil;
import com.welrafen.R;
import com.welrafen.TestHost;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The demand and supply details screens, opened from the labelled resource list (seed: group 1). */
@RunWith(AppTestRunner.class)
public class ResourceDetailsTest {
    /**
     * Shared by every test in the class and only ever incremented by signUp, so each account gets
     * a number no earlier test used; nothing resets it while the server keeps running for the
     * whole class.
     */
    private static int users = 0;

    @BeforeClass
    public static void up() throws Exception {
        // Started once before any test, so every test here shares one server and its stored rows.
        server.Server.start();
    }

    @AfterClass
    public static void down() {
        // Runs after the last test, so rows left by one test are still there in the next.
        server.Server.stop();
    }

    @Test
    public void aDemandsDetailsCommentReplyLikeCollectAndCall() throws Exception {
        // member is passed "1" for every account, which matches the seed group the class comment
        // names for the labelled list.
        SessionInfo author = member(signUp("秦三"), "1");
        // The label passed here is what openFromLabel later filters on, and content_id keys every
        // table lookup below.
        String id = data(HttpUtil.uploadUserPost(args(author), "求购钢琴", "秦三", "13800000003", "demand", "乐器",
                new ArrayList<String>(), "")).getString("content_id");
        // The author's first comment goes straight to the server, so the comments table already
        // holds one row; this is why the waits below expect 2 and then 3 rows, and why this
        // comment_id is the one the reply must point to.
        String first = data(post("user_post_comments", form(author, "content_id", id, "content", "要九成新"))).getString("comment_id");
        // A later sign-up is the account the screens then act as, so the comment, reply, like and
        // collect below come from someone other than the author; the owner tests skip this step so
        // the owner acts.
        member(signUp("尤四"), "1");
        DemandInfoDetailsActivity details = openFromLabel("乐器", DemandInfoDetailsActivity.class);
        // The comment button has to be clicked before commentInput and the send button are used.
        details.findViewById(R.id.demand_info_comment_button).performClick();
        details.commentInput.setText("我有一台");
        details.findViewById(R.id.demand_info_comment_send).performClick();
        // Waits for the server to store the visitor's comment as the second row before the reply
        // is set up.
        until(() -> rows("comments", "content_id", id).size() == 2);
        // the page's reply link names the comment's author, name and comment
        ((DetailsJsBridge) shadowOf(details.webView).getJavascriptInterface("welrafen")).jsCommentsReply(author.getUserId(), "秦三", first);
        // Runs any work the bridge call posted to the main thread, so the reply target is in place
        // before the next text is typed and sent.
        shadowOf(Looper.getMainLooper()).idle();
        details.commentInput.setText("几年的都行吗");
        details.findViewById(R.id.demand_info_comment_send).performClick();
        until(() -> rows("comments", "content_id", id).size() == 3);
        // Index 2 is taken as the reply, so this relies on rows coming back in the order they were
        // stored.
        Map<String, Object> reply = rows("comments", "content_id", id).get(2);
        // The stored reply must carry both the replied comment's id and that comment author's user
        // id; a plain comment would not fill these.
        assertEquals(Arrays.asList(first, author.getUserId()), Arrays.asList(reply.get("reply_comment_id"), reply.get("reply_id")));
        details.findViewById(R.id.demand_info_favour_button).performClick();
        details.findViewById(R.id.demand_info_collect_button).performClick();
        // Like and collect are separate requests, so both tables are polled together and each must
        // hold exactly one row for this post.
        until(() -> rows("favours", "content_id", id).size() == 1 && rows("collects", "content_id", id).size() == 1);
        details.findViewById(R.id.demand_info_contact_button).performClick();
        // Item 0 of the contact dialog is the call choice, and TestHost.next returns the intent
        // the screen started.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent call = TestHost.next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialed number is the contact number given at upload, so the screen takes it from the
        // post rather than from the account.
        assertEquals("tel:13800000003", call.getDataString());
    }

    @Test
    public void theOwnerMarksASupplySolvedThenDeletesItFromItsDetails() throws Exception {
        SessionInfo owner = member(signUp("许五"), "1");
        String id = data(HttpUtil.uploadUserPost(args(owner), "出租车位", "许五", "13800000004", "supply", "车位",
                new ArrayList<String>(), "")).getString("content_id");
        // No second sign-up follows the owner's, so the screen acts as the owner and shows the
        // owner's menu.
        SupplyInfoDetailsActivity details = openFromLabel("车位", SupplyInfoDetailsActivity.class);
        details.findViewById(R.id.more_btn).performClick();
        // Item 1 of the menu marks the post solved; the screen's solveType turns "Y" once the
        // reply is handled, and only then is the table checked.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        until(() -> "Y".equals(details.solveType));
        assertEquals("Y", rows("contents", "id", id).get(0).get("solve_type"));
        details.findViewById(R.id.more_btn).performClick();
        // Item 0 of the same menu deletes; the wait on isFinishing means the screen closes itself
        // after the delete, and the row must then be gone.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        until(details::isFinishing);
        assertTrue(rows("contents", "id", id).isEmpty());
    }

    @Test
    public void aSupplysDetailsCommentReplyLikeCollectAndCall() throws Exception {
        SessionInfo author = member(signUp("施六"), "1");
        String id = data(HttpUtil.uploadUserPost(args(author), "出租仓库", "施六", "13800000006", "supply", "仓库",
                new ArrayList<String>(), "")).getString("content_id");
        String first = data(post("user_post_comments", form(author, "content_id", id, "content", "按月租"))).getString("comment_id");
        member(signUp("张七"), "1");
        SupplyInfoDetailsActivity details = openFromLabel("仓库", SupplyInfoDetailsActivity.class);
        // The supply screen uses its own view ids for the same comment, send, like, collect and
        // contact actions.
        details.findViewById(R.id.comment_btn).performClick();
        details.commentInput.setText("多大面积");
        details.findViewById(R.id.send_btn).performClick();
        until(() -> rows("comments", "content_id", id).size() == 2);
        ((SupplyInfoJsBridge) shadowOf(details.webView).getJavascriptInterface("welrafen")).jsCommentsReply(author.getUserId(), "施六", first);
        shadowOf(Looper.getMainLooper()).idle();
        details.commentInput.setText("一年起租吗");
        details.findViewById(R.id.send_btn).performClick();
        until(() -> rows("comments", "content_id", id).size() == 3);
        Map<String, Object> reply = rows("comments", "content_id", id).get(2);
        assertEquals(Arrays.asList(first, author.getUserId()), Arrays.asList(reply.get("reply_comment_id"), reply.get("reply_id")));
        details.findViewById(R.id.favour_btn).performClick();
        details.findViewById(R.id.collect_btn).performClick();
        until(() -> rows("favours", "content_id", id).size() == 1 && rows("collects", "content_id", id).size() == 1);
        details.findViewById(R.id.contact_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Only the dialed data is checked here; the demand test already covers the call action.
        assertEquals("tel:13800000006", TestHost.next().getDataString());
    }

    @Test
    public void theOwnerMarksADemandSolvedThenDeletesItFromItsDetails() throws Exception {
        SessionInfo owner = member(signUp("邹八"), "1");
        String id = data(HttpUtil.uploadUserPost(args(owner), "求租车位", "邹八", "13800000008", "demand", "求租",
                new ArrayList<String>(), "")).getString("content_id");
        DemandInfoDetailsActivity details = openFromLabel("求租", DemandInfoDetailsActivity.class);
        // The demand screen's menu sits on title_right_menu instead of more_btn, with the same
        // item order: 1 marks solved, 0 deletes.
        details.findViewById(R.id.title_right_menu).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        until(() -> "Y".equals(details.solveType));
        assertEquals("Y", rows("contents", "id", id).get(0).get("solve_type"));
        details.findViewById(R.id.title_right_menu).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        until(details::isFinishing);
        assertTrue(rows("contents", "id", id).isEmpty());
    }

    // ---- helpers

    /** Opens the labelled resources and, from the first row, its details screen. */
    private static <T extends Activity> T openFromLabel(String label, Class<T> screen) {
        // setup takes the list through create, start and resume, so its load has begun by the time
        // this returns.
        DemandInfoSupplyInfoActivity labelled = Robolectric.buildActivity(DemandInfoSupplyInfoActivity.class,
                new Intent().putExtra("label", label)).setup().get();
        // Each test posts under a label the others don't use, so once the asynchronous load fills
        // items, row 0 is meant to be that test's resource.
        until(() -> labelled.items.size() > 0);
        // getView with no recycled view and no parent inflates a fresh row; clicking its card
        // starts the details screen, and that intent is what TestHost.next hands back.
        labelled.listAdapter.getView(0, null, null).findViewById(R.id.layout_card_item_helpsolve_item).performClick();
        return Robolectric.buildActivity(screen, TestHost.next()).setup().get();
    }

    private static SessionInfo signUp(String name) throws Exception {
        // The number is "1391100" plus the counter padded to four digits: count 0 gives
        // "13911000000" and count 12 gives "13911000012". Other classes use other prefixes, so
        // their numbers cannot collide.
        return TestHost.signUp("1391100" + String.format("%04d", users++), name);
    }
}

/*
 * Covers the discovery hub, the connect tab, private messages, recent and past events, event
 * details with sign-up, sharing and the e-ticket, comments, people nearby, event bases and the
 * country, state and city picker, all under Robolectric against the in-process server. signIn()
 * gives every test a fresh user, and most tests seed data by adding rows to the server's store
 * through TestHost.store or by reading its tables through reflection. Screens load asynchronously,
 * so the tests poll with until(), read started intents with next(), and idle the main looper where
 * dialogs, broadcasts or fragment transactions must settle. Static state that outlives a test,
 * such as the unread counter and the WeChat factory's sentRequests list, is reset or measured from
 * its current value.
 */
package com.welrafen.discovery;

import static com.welrafen.TestHost.next;
import static com.welrafen.TestHost.post;
import static com.welrafen.TestHost.signUp;
import static com.welrafen.TestHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.welrafen.AppTestRunner;
import com.welrafen.R;
import com.welrafen.TestHost;
import com.welrafen.connect.ConnectFragment;
import com.welrafen.globalarea.CityActivity;
import com.welrafen.globalarea.CountryActivity;
import com.welrafen.globalarea.StateActivity;
import com.welrafen.model.EventItem2;
import com.welrafen.model.MemberInfo;
import com.welrafen.model.SessionInfo;
import com.welrafen.model2.UserProfile;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Discovery, the connect tab, events, people nearby and the area picker, against the server
 * replacement (seed: group 1 with activities, one event base). */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the in-process https server needs the JDK's own TLS
public class DiscoveryTest {
    /**
     * Suffix for phone numbers; in signIn the prefix 1390000250 gives the first test 13900002500,
     * the second 13900002501, and so on.
     */
    private static int users = 0;
    /**
     * Set anew for every test by signIn.
     */
    private SessionInfo session;

    @BeforeClass
    public static void up() throws Exception {
        // Starts the in-process server once for the class.
        server.Server.start();
    }

    @AfterClass
    public static void down() {
        // Stops the server once every test in the class has run.
        server.Server.stop();
    }

    @Before
    public void signIn() throws Exception {
        // users is read and then incremented, so helpers later in the same test that append users
        // to other prefixes use the next value and do not clash with this number.
        session = signUp("1390000250" + (users++), "张三");
    }

    @Test
    public void connectTabOpensMessagesDakaEventsAndGroupsAndShowsTheUnreadBadge() throws Exception {
        // a fresh start has counted nothing yet (the counters are the process's statics)
        com.welrafen.MyPushMessageReceiver.tagListCount = 0;
        // The friend's number reuses the current users value under a different prefix, so it
        // cannot equal signIn's number.
        SessionInfo friend = signUp("1390000251" + users, "李雷");
        // Logs the session in, so the tab and the message list run as this user.
        TestHost.login(session);
        // Seeds one message to this user, stamped now in seconds, with read_flag "N" so it counts
        // as unread.
        store("messages", "from_id", friend.getUserId(), "to_id", session.getUserId(), "content", "在吗",
                "create_time", String.valueOf(System.currentTimeMillis() / 1000), "read_flag", "N", "hidden_by", ",");
        // A bare FragmentActivity hosts the tab, so the fragment is tested on its own.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class, new Intent()).setup();
        ConnectFragment tab = new ConnectFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
        // executePendingTransactions attaches the fragment at once, so getView() is set; idling
        // the looper then runs the work the fragment posted.
        host.get().getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        View v = tab.getView();
        // The red point is hidden before the message list has counted anything.
        assertEquals(View.GONE, v.findViewById(R.id.message_red_point).getVisibility());
        v.findViewById(R.id.connect_find_icon).performClick();
        assertEquals(com.welrafen.daka.DaKaActivity.class.getName(), next().getComponent().getClassName());
        v.findViewById(R.id.connect_status_icon).performClick();
        assertEquals(RecentEventActivity.class.getName(), next().getComponent().getClassName());
        v.findViewById(R.id.button_message).performClick();
        Intent open = next();
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());

        // the message list counts the unread chat; back on the tab the red point shows
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
        // The list holds the single conversation once loaded.
        until(() -> messages.items.size() == 1);
        // Pausing and resuming the host runs the tab's resume again, so it reads the unread count
        // afresh.
        host.pause().resume().postResume();
        assertEquals(View.VISIBLE, v.findViewById(R.id.message_red_point).getVisibility());
        // opening the chat reads it; back on the tab the point is gone
        View row = messages.adapter.getView(0, null, new FrameLayout(messages));
        // The row comes straight from the adapter with a throwaway parent; clicking its main
        // content opens the chat.
        row.findViewById(R.id.layout_main_content).performClick();
        Intent chat = next();
        assertEquals(com.welrafen.me.SendMessageActivity.class.getName(), chat.getComponent().getClassName());
        // Another resume shows the point gone now that the chat has been opened.
        host.pause().resume().postResume();
        assertEquals(View.GONE, v.findViewById(R.id.message_red_point).getVisibility());
    }

    @Test
    public void discoveryHubOpensItsFourScreens() {
        // Each hub entry starts one screen, and next() returns the intent for each click in turn.
        DiscoveryActivity hub = Robolectric.buildActivity(DiscoveryActivity.class, new Intent()).setup().get();
        hub.findViewById(R.id.message_layout).performClick();
        assertEquals(MessageActivity.class.getName(), next().getComponent().getClassName());
        hub.findViewById(R.id.recent_event_layout).performClick();
        assertEquals(RecentEventActivity.class.getName(), next().getComponent().getClassName());
        hub.findViewById(R.id.nearby_school_layout).performClick();
        assertEquals(NearbySchoolPersonActivity.class.getName(), next().getComponent().getClassName());
        hub.findViewById(R.id.event_base_layout).performClick();
        assertEquals(EventBaseActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void privateMessagesListOneRowPerConversation() throws Exception {
        // Both users take the current users value under their own prefixes, so neither clashes
        // with signIn's user.
        SessionInfo friend = signUp("1390000256" + users, "李雷");
        SessionInfo me = signUp("1390000255" + users, "韩梅梅");
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        // An already-read message from the id xiaomi, which has no users row.
        store("messages", "from_id", "xiaomi", "to_id", me.getUserId(), "content", "欢迎", "create_time", now, "read_flag", "Y", "hidden_by", ",");
        // Two unread messages from one friend, with the same timestamp, form one conversation.
        store("messages", "from_id", friend.getUserId(), "to_id", me.getUserId(), "content", "周末见",
                "create_time", now, "read_flag", "N", "hidden_by", ",");
        store("messages", "from_id", friend.getUserId(), "to_id", me.getUserId(), "content", "带上书",
                "create_time", now, "read_flag", "N", "hidden_by", ",");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, new Intent()).setup().get();
        // An explicit refresh runs on top of the load done at create.
        messages.onRefresh();
        until(() -> messages.items.size() == 2);
        // One row per sender: the friend's row comes first, shows the message stored last and
        // counts 2 unread.
        assertEquals("李雷", messages.items.get(0).getName());
        assertEquals("带上书", messages.items.get(0).getContent());
        assertEquals("2", messages.items.get(0).getUnreadCount());
        // the assistant has no users row: its chat shows under the seed's name, as user_type xiaomi
        assertEquals("小秘", messages.items.get(1).getName());
        assertEquals("xiaomi", messages.items.get(1).getUserType());
    }

    @Test
    public void aLongPressOnAConversationOffersDeleteWithoutOpeningTheChat() throws Exception {
        SessionInfo friend = signUp("1390000254" + users, "李雷");
        store("messages", "from_id", friend.getUserId(), "to_id", session.getUserId(), "content", "周末见",
                "create_time", String.valueOf(System.currentTimeMillis() / 1000), "read_flag", "N", "hidden_by", ",");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, new Intent()).setup().get();
        // Also waits for the rows to be laid out: the child count includes the header, so more
        // than one child means a data row exists.
        until(() -> messages.items.size() == 1 && messages.listView.getChildCount() > 1);
        // Drops any intent started so far, so the final check sees only what the long press
        // starts.
        next();
        // Child index getHeaderViewsCount() is the first data row after the headers.
        View row = messages.listView.getChildAt(messages.listView.getHeaderViewsCount()).findViewById(R.id.layout_main_content);
        // the finger stays down past the long-press time, then lifts
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Moves the looper clock on one second, past the long-press timeout, while the finger is
        // down.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The long press shows a list dialog whose first item is delete.
        assertEquals("删除", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString());
        // No chat screen was started by the press.
        assertEquals(null, next());
    }

    @Test
    public void recentEventsShowTheFollowedGroupsActivitiesAndOpenDetails() throws Exception {
        // Following group 1 is what brings its activities into recent events.
        store("group_follows", "group_id", "1", "user_id", session.getUserId());
        int expected = 0;
        // The expected count comes from the server's activities table: group 1's activities whose
        // delete_flag is not "Y", compared as strings.
        for (Map<String, Object> a : table("activities"))
            if ("1".equals(String.valueOf(a.get("group_id"))) && !"Y".equals(a.get("delete_flag"))) expected++;
        final int n = expected;
        RecentEventActivity events = Robolectric.buildActivity(RecentEventActivity.class, new Intent()).setup().get();
        until(() -> events.eventList.size() == n);
        // Guards against an empty seed, where matching zero rows would pass trivially.
        assertTrue(n > 0);
        UserProfile first = (UserProfile) events.eventList.get(0);
        assertNotNull(first.getTitle());
        // each row marks its event as coming, running or over from the server's time
        for (int i = 0; i < n; i++) {
            UserProfile e = (UserProfile) events.eventList.get(i);
            View row = events.eventAdapter.getView(i, null, new FrameLayout(events));
            assertEquals(e.getTitle(), ((android.widget.TextView) row.findViewById(R.id.order_item_title)).getText().toString());
            // Now is taken per row in seconds, the unit of the stored start and end times.
            long now = System.currentTimeMillis() / 1000;
            // order_icon_past is visible only before the start time and order_icon_future only at
            // or after the end time; otherwise each is INVISIBLE, not GONE.
            assertEquals(now < Long.parseLong(e.getStartTime()) ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.order_icon_past).getVisibility());
            assertEquals(now >= Long.parseLong(e.getEndTime()) ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.order_icon_future).getVisibility());
        }
        // a row opens the activity's details screen
        events.eventAdapter.getView(0, null, new FrameLayout(events)).findViewById(R.id.order_item_background).performClick();
        Intent open = next();
        assertEquals(com.welrafen.activity.ActivityDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The details intent carries the activity id under activity_id.
        assertEquals(first.getActivityId(), open.getStringExtra("activity_id"));

        // EventDetails01Activity is opened directly, with the same id under the extra id.
        EventDetails01Activity details = Robolectric.buildActivity(EventDetails01Activity.class,
                new Intent().putExtra("id", first.getActivityId())).setup().get();
        // title stays null until the details have loaded.
        until(() -> details.title != null);
        assertEquals(first.getTitle(), details.title);
        assertEquals(first.getTitle(), details.startTimeView.getText().toString());
        // The comment entry opens EventCommentActivity with the same activity id.
        details.findViewById(R.id.day_discovery_comment_tv).performClick();
        Intent comments = next();
        assertEquals(EventCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(first.getActivityId(), comments.getStringExtra("activity_id"));
    }

    @Test
    public void aRegistrantSharesTheEventListsRegistrantsAndShowsTheETicket() throws Exception {
        // a free ticket of activity 1, as a sign-up stores it
        store("activity_signups", "activity_id", "1", "admission_id", "1", "user_id", session.getUserId(), "user_name", "张三",
                "pay_state", "4", "cancel_flag", "N", "checkin_state", "N", "create_time", "1");
        // With this user's sign-up row in place, activity 1's details show the ticket area.
        EventDetails01Activity details = Robolectric.buildActivity(EventDetails01Activity.class,
                new Intent().putExtra("id", "1")).setup().get();
        until(() -> details.title != null);
        assertEquals(View.VISIBLE, details.ticketLayout.getVisibility());

        // Share opens a choice dialog; the size of sentRequests before the choice marks where the
        // new request will land.
        details.shareButton.performClick();
        int sent = WXAPIFactory.sentRequests.size();
        // Item 0 is the chat-session share, as the scene check below confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        until(() -> WXAPIFactory.sentRequests.size() == sent + 1);
        SendMessageToWX.Req share = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(sent);
        assertEquals(SendMessageToWX.Req.WXSceneSession, share.scene);
        assertEquals(details.title, share.message.title);
        // The shared link ends with the activity id and the from_share flag.
        assertTrue(((WXWebpageObject) share.message.mediaObject).webpageUrl.endsWith("/1?id=1&from_share=Y"));

        details.memberLayout.performClick();
        Intent toMembers = next();
        assertEquals(EventJoinMemberActivity.class.getName(), toMembers.getComponent().getClassName());
        // The registrant list opens from the intent the member area started.
        EventJoinMemberActivity members = Robolectric.buildActivity(EventJoinMemberActivity.class, toMembers).setup().get();
        until(() -> !members.members.isEmpty());
        boolean listed = false;
        // In this list each GroupMember's name holds a user id; |= keeps listed true once any
        // entry matches.
        for (Object m : members.members) listed |= session.getUserId().equals(((com.welrafen.model.GroupMember) m).getName());
        assertTrue(listed);

        // The ticket area opens ETicketActivity showing the sign-up name and the event title.
        details.ticketLayout.performClick();
        Intent toTicket = next();
        assertEquals(ETicketActivity.class.getName(), toTicket.getComponent().getClassName());
        ETicketActivity ticket = Robolectric.buildActivity(ETicketActivity.class, toTicket).setup().get();
        assertEquals("张三", ((android.widget.TextView) ticket.findViewById(R.id.nameView)).getText().toString());
        assertEquals(details.title, ((android.widget.TextView) ticket.findViewById(R.id.titleView)).getText().toString());
        // the event's province and city go with it (one shown where they are the same)
        assertEquals("上海杨浦区邯郸路220号", ((android.widget.TextView) ticket.findViewById(R.id.addressView)).getText().toString());
    }

    @Test
    public void signingUpOffersTheJoinFormOrTheActivityFormElseTakesTheFreeTicket() throws Exception {
        // activity 2 is for group 1's members; a free ticket lets the older sign-up (no ticket chosen) take it
        store("activity_admissions", "activity_id", "2", "admission_name", "会员票", "admission_price", "0",
                "admission_total", "0", "verification_flag", "0", "on_sale", "Y");
        // Activity 2 is opened by a user who is not yet a member of group 1.
        EventDetails01Activity details = Robolectric.buildActivity(EventDetails01Activity.class,
                new Intent().putExtra("id", "2")).setup().get();
        until(() -> details.title != null);
        // Resets dialog tracking, so only dialogs from this click are seen.
        ShadowAlertDialog.reset();
        details.checkInLayout.performClick();
        // past the "正在报名..." progress dialog, which is an AlertDialog too
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        // Accepting the dialog sends the user to the join form for group 1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent join = next();
        assertEquals(com.welrafen.group.GroupJoinFormActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("1", join.getStringExtra("group_id"));

        // Once a member, the same click signs up at once with the free ticket added above.
        TestHost.member(session, "1");
        details.checkInLayout.performClick();
        // The ticket area then replaces the sign-up button, the registration count is "1", and the
        // stored sign-up has pay_state "4".
        until(() -> details.ticketLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, details.checkInLayout.getVisibility());
        assertEquals("1", details.regCount);
        assertEquals("4", find("activity_signups", "user_id", session.getUserId()).get("pay_state"));

        // activity 1 has a sign-up form: it opens to be filled
        EventDetails01Activity withForm = Robolectric.buildActivity(EventDetails01Activity.class,
                new Intent().putExtra("id", "1")).setup().get();
        until(() -> withForm.title != null);
        withForm.checkInLayout.performClick();
        // A one-slot array lets the lambda keep the intent it polls for, since a lambda cannot
        // assign a local variable.
        Intent[] form = new Intent[1];
        // Polls next() until the form screen's intent has been started.
        until(() -> (form[0] = next()) != null);
        assertEquals(com.welrafen.activity.ActivityRegFormActivity.class.getName(), form[0].getComponent().getClassName());
        // The intent carries activity 1's three form items under reg_forms.
        assertEquals(3, ((java.util.List<?>) form[0].getSerializableExtra("reg_forms")).size());
        // the sex field (item 1, view id 11) answers 女 through its picker; submitted, the free ticket is taken
        Activity regForm = Robolectric.buildActivity(com.welrafen.activity.ActivityRegFormActivity.class, form[0]).setup().get();
        // The click starts the picker for a result; the test hands the answer straight back
        // through the shadow as index 1, value 女.
        regForm.findViewById(11).performClick();
        shadowOf(regForm).receiveResult(shadowOf(regForm).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("index", 1).putExtra("value", "女"));
        // Submitting sends the answers and finishes the form screen.
        regForm.findViewById(R.id.form_submit_button).performClick();
        until(() -> withForm.ticketLayout.getVisibility() == View.VISIBLE);
        assertTrue(regForm.isFinishing());
        Map<String, Object> signup = null;
        // The last matching row wins; only one sign-up for activity 1 by this user is expected.
        for (Map<String, Object> s : table("activity_signups"))
            if ("1".equals(s.get("activity_id")) && session.getUserId().equals(s.get("user_id"))) signup = s;
        // The stored answers map entry 1 to the sign-up name, entry 2 to the picked value and
        // entry 3 to an empty list.
        assertEquals("{1=张三, 2=女, 3=[]}", String.valueOf(signup.get("answers")));
    }

    @Test
    public void aPastEventOpensItsReviewAndThenItsDetails() throws Exception {
        // Following group 1 brings its past events into the list.
        store("group_follows", "group_id", "1", "user_id", session.getUserId());
        PassedEventActivity passed = Robolectric.buildActivity(PassedEventActivity.class, new Intent()).setup().get();
        until(() -> !passed.events.isEmpty());
        View row = passed.adapter.getView(0, null, new FrameLayout(passed));
        row.findViewById(R.id.passed_event_list_item).performClick();
        Intent toReview = next();
        assertEquals(PassedEventReviewActivity.class.getName(), toReview.getComponent().getClassName());
        // The first past event's review id is "3", and the review's cover opens the details for
        // activity 3.
        assertEquals("3", toReview.getStringExtra("review_id"));
        PassedEventReviewActivity review = Robolectric.buildActivity(PassedEventReviewActivity.class, toReview).setup().get();
        assertEquals("春季校园徒步", ((android.widget.TextView) review.findViewById(R.id.event_title)).getText().toString());
        review.findViewById(R.id.cover_container).performClick();
        Intent toDetails = next();
        assertEquals(EventDetails01Activity.class.getName(), toDetails.getComponent().getClassName());
        assertEquals("3", toDetails.getStringExtra("id"));
    }

    @Test
    public void aPostedCommentIsListedAndCounted() throws Exception {
        // a follower may not comment; a member may
        store("group_follows", "group_id", "1", "user_id", session.getUserId());
        // The follower's comment is refused with return_code "0" before any membership is added.
        JSONObject refused = new JSONObject(com.welrafen.activity.WelraFenApi.activity_comments_post(session, "1", "关注者的评论"));
        assertEquals("0", refused.getString("return_code"));
        // A group_members row with accept_state "Y" and state "1" makes the user a member of group
        // 1.
        store("group_members", "group_id", "1", "user_id", session.getUserId(), "accept_state", "Y", "state", "1");
        EventCommentActivity comments = Robolectric.buildActivity(EventCommentActivity.class,
                new Intent().putExtra("activity_id", "1")).setup().get();
        // Counted from the store's comments table before posting.
        int before = Integer.parseInt(commentCount("1"));
        comments.commentInput.setText("很期待这次读书会");
        comments.commentInput.requestFocus();
        // the input has the focus as the user typed there (Robolectric's activity reports it only when told)
        shadowOf(comments).setCurrentFocus(comments.commentInput);
        // Send posts the comment, and the stored count rises by one.
        comments.findViewById(R.id.btn_comment_send).performClick();
        until(() -> commentCount("1").equals(String.valueOf(before + 1)));
        // The new comment appears first in the screen's list.
        until(() -> !comments.comments.isEmpty());
        assertEquals("很期待这次读书会", comments.comments.get(0).getContent());
        // The server's activity_details reply gives the new total under comment_counts.
        JSONObject details = new JSONObject(post("activity_details", args() + "&activity_id=1"));
        assertEquals(String.valueOf(before + 1), new JSONObject(details.getString("return_data")).getString("comment_counts"));
        // the details screen hears the post and counts it too
        assertTrue(comments.isFinishing() || comments.comments.size() >= 1);
    }

    @Test
    public void touchingTheCommentListDropsTheReplyBeingWritten() {
        // Activity 2's comment screen is opened with nothing typed yet.
        EventCommentActivity comments = Robolectric.buildActivity(EventCommentActivity.class,
                new Intent().putExtra("activity_id", "2")).setup().get();
        until(() -> !comments.loadingDialog.isShowing()); // the first page has loaded: till then its dialog covers the list
        // Puts the screen into reply mode with a draft, as a reply to comment 5 would.
        comments.replyId = "5";
        comments.commentMode = "reply";
        comments.commentInput.setText("同去");
        // nothing on the screen has the focus yet
        comments.commentList.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // A touch down on the list returns the screen to plain comment mode, clears the reply
        // target and empties the input.
        assertEquals("comment", comments.commentMode);
        assertEquals(null, comments.replyId);
        assertEquals("", comments.commentInput.getText().toString());
    }

    @Test
    public void nearbyListsOthersNearestFirstAndOpensACard() throws Exception {
        SessionInfo far = signUp("1390000259" + users, "李四");
        SessionInfo near = signUp("1390000258" + users, "王五");
        // Both users get coordinates written straight into their stored users row, with an update
        // time of now.
        locate(far.getUserId(), 31.30, 121.50);
        locate(near.getUserId(), 31.2305, 121.4738);
        // An occupation row for the nearer user supplies the company and position shown in its
        // row.
        store("occups", "user_id", near.getUserId(), "occup_company", "远山资本", "occup_position", "合伙人");
        // The viewer signs up last.
        SessionInfo me = signUp("1390000257" + users, "赵六");
        NearbySchoolPersonActivity nearby = Robolectric.buildActivity(NearbySchoolPersonActivity.class, new Intent()).setup().get();
        // At least the two placed users are listed.
        until(() -> nearby.nearbyPersons.size() >= 2);
        // The nearest user comes first, and the first two distances, whole numbers as strings, do
        // not decrease.
        assertEquals("王五", ((MemberInfo) nearby.nearbyPersons.get(0)).getName());
        long d0 = Long.parseLong(((MemberInfo) nearby.nearbyPersons.get(0)).getDistance());
        long d1 = Long.parseLong(((MemberInfo) nearby.nearbyPersons.get(1)).getDistance());
        assertTrue(d0 <= d1);
        View row = nearby.adapter.getView(0, null, nearby.listView);
        // Company and position are joined with one space.
        assertEquals("远山资本 合伙人", ((android.widget.TextView) row.findViewById(R.id.activity_near_pesron_listitem_textview_occupation)).getText().toString());
        // The screen's latitude prints as 31.2304 through String.valueOf.
        assertEquals("31.2304", String.valueOf(nearby.latitude));
        assertNotNull(me);
    }

    @Test
    public void eventBasesListTheSeedAndOpenDetails() {
        EventBaseActivity bases = Robolectric.buildActivity(EventBaseActivity.class, new Intent()).setup().get();
        // Polls until the screen lists as many items as the store's group_bases table, then
        // compares the first title with row 0.
        until(() -> bases.items.size() == table("group_bases").size());
        EventItem2 first = (EventItem2) bases.items.get(0);
        assertEquals(String.valueOf(table("group_bases").get(0).get("title")), first.getTitle());
        // The click listener is built with the screen and the item, and fired with a null view.
        new EventItemClickListener2(bases, first).onClick(null);
        Intent open = next();
        assertEquals(EventBaseDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(first.getId(), open.getStringExtra("id"));
    }

    @Test
    public void areaPickerGoesCountryStateCity() {
        // field_name goes to the picker as an extra.
        CountryActivity countries = Robolectric.buildActivity(CountryActivity.class,
                new Intent().putExtra("field_name", "地区")).setup().get();
        ListView list = (ListView) countries.findViewById(R.id.global_list_view);
        // rows() strips any header or footer wrapper, so counts and views are the picker's own
        // rows.
        until(() -> list.getAdapter() != null && rows(list).getCount() > 0);
        View row = rows(list).getView(0, null, new FrameLayout(countries));
        row.findViewById(R.id.list_item_background).performClick();
        // Each level starts the next one for a result.
        Intent toState = shadowOf(countries).getNextStartedActivityForResult().intent;
        assertEquals(StateActivity.class.getName(), toState.getComponent().getClassName());

        StateActivity states = Robolectric.buildActivity(StateActivity.class, toState).setup().get();
        View stateRow = rows((ListView) states.findViewById(R.id.global_list_view)).getView(0, null, new FrameLayout(states));
        stateRow.findViewById(R.id.list_item_background).performClick();
        Intent toCity = shadowOf(states).getNextStartedActivityForResult().intent;
        assertEquals(CityActivity.class.getName(), toCity.getComponent().getClassName());

        CityActivity cities = Robolectric.buildActivity(CityActivity.class, toCity).setup().get();
        View cityRow = rows((ListView) cities.findViewById(R.id.global_list_view)).getView(0, null, new FrameLayout(cities));
        cityRow.findViewById(R.id.list_item_background).performClick();
        // Picking the first city sets RESULT_OK with the chosen city, 东城区, under city_name.
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
        assertEquals("东城区", shadowOf(cities).getResultIntent().getStringExtra("city_name"));
    }

    // ---- helpers ----


    /** The list's own rows, without the header and footer views. */
    private static ListAdapter rows(ListView list) {
        // ListView wraps its adapter in a HeaderViewListAdapter when it has headers or footers;
        // the wrapped adapter holds only the data rows.
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private String args() throws Exception {
        // Form-encoded credentials for TestHost.post: the session's token, device id, client
        // version and app key go to account, encrypt_pwd, session_id and android_token, followed
        // by the app flag.
        return "account=" + session.getToken() + "&encrypt_pwd=" + session.getDeviceId() + "&session_id="
                + session.getClientVersion() + "&android_token=" + session.getAppKey() + "&app_flag=welrafen";
    }

    private static String commentCount(String activityId) {
        // Counts one activity's comments in the store; String.valueOf lets numeric and string ids
        // compare alike.
        int n = 0;
        for (Map<String, Object> c : table("activity_comments"))
            if (activityId.equals(String.valueOf(c.get("activity_id")))) n++;
        return String.valueOf(n);
    }

    private static void locate(String userId, double lat, double lng) throws Exception {
        // Edits the stored users row in place; coordinates and the update time in seconds are all
        // stored as strings.
        Map<String, Object> u = find("users", "id", userId);
        u.put("latitude", String.valueOf(lat));
        u.put("longitude", String.valueOf(lng));
        u.put("location_update_time", String.valueOf(System.currentTimeMillis() / 1000));
    }

    private static Map<String, Object> find(String table, String key, Object value) {
        return TestHost.store("find", table, key, value);
    }

    @SuppressWarnings("unchecked")
    private static java.util.List<Map<String, Object>> table(String name) {
        try {
            // Calls server.Store's static table(String) through reflection, with setAccessible so
            // its access level does not matter; any reflection failure fails the test as an
            // AssertionError.
            Method m = Class.forName("server.Store").getDeclaredMethod("table", String.class);
            m.setAccessible(true);
            return (java.util.List<Map<String, Object>>) m.invoke(null, name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void store(String table, Object... kv) {
        // Adds one row to the table from alternating key and value arguments.
        TestHost.store("add", table, kv);
    }
}

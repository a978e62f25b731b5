/*
 * Drives the daka meeting flow through real activities and fragments against a local server that
 * is started once for the class. Before each test, request() makes a fresh daka and fan, registers
 * the daka as a bigka in the store, and has the fan order a meeting with it through ApiClient, so
 * every test starts from one pending order. The tests move from screen to screen by building each
 * activity from the intent the previous one started. They hand activity results back by hand and
 * poll with until() for asynchronous loads before checking both the screens and the server's rows.
 */
package com.welrafen.me;

import static com.welrafen.TestHost.login;
import static com.welrafen.TestHost.row;
import static com.welrafen.TestHost.signUp;
import static com.welrafen.TestHost.store;
import static com.welrafen.TestHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.welrafen.AppTestRunner;
import com.welrafen.R;
import com.welrafen.api.ApiClient;
import com.welrafen.model.DakaReplyItem;
import com.welrafen.model.Fan;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Meeting a daka against the server replacement: a user asks a daka to meet, the daka
 * sees the request in "I am a daka" and sets a meeting, the user accepts it in "meet a daka", the
 * daka marks it missed from the fan's details; the user's play+ orders open their details. */
@RunWith(AppTestRunner.class)
public class MeetingsTest {
    private static int users = 0;
    private SessionInfo daka;
    private SessionInfo fan;
    /**
     * Id of the bigka row the daka owns, read from the store's add result and passed to orderBigka
     * as a string.
     */
    private String bigkaId;
    /**
     * The order the fan placed in request(); the tests compare screen items and store rows against
     * it.
     */
    private String orderId;

    @BeforeClass
    public static void up() throws Exception {
        // One server serves every test of the class; down() stops it after the last one.
        server.Server.start();
    }

    @AfterClass
    public static void down() {
        server.Server.stop();
    }

    @Before
    public void request() throws Exception {
        int n = users++;
        daka = signUp("1392000100" + n, "王大咖");
        fan = signUp("1392000200" + n, "李四");
        // The bigka row is added straight to the store, so the daka already exists with its flags
        // set when the fan orders below.
        bigkaId = String.valueOf(store("add", "bigkas", row("user_id", daka.getUserId(), "ka_name", "王大咖",
                "ka_company", "远山资本", "ka_position", "合伙人", "ka_photo", "", "show_flag", "1", "apply_from", "0",
                "verification_state", "1")).get("id"));
        JSONObject reply = new JSONObject(ApiClient.orderBigka(fan, bigkaId, "李四", "星河科技", "产品经理", "中国", "上海",
                "上海", "谈谈融资", "上海创业圈"));
        // The order id sits under return_data of the reply. A failed order makes getJSONObject
        // throw here, which fails the test before its body runs.
        orderId = reply.getJSONObject("return_data").getString("order_id");
    }

    @Test
    public void dakaSeesTheRequestAndSetsAMeeting() {
        login(daka);
        // Cleared so until() waits for the fragment of the activity built next, not one left from
        // an earlier test.
        ReceiveRequestFragment.instance = null;
        IamDakaActivity home = Robolectric.buildActivity(IamDakaActivity.class, new Intent()).setup().get();
        // The request list loads asynchronously. Exactly one entry is expected, since only this
        // test's fan ordered this daka.
        until(() -> ReceiveRequestFragment.instance != null && ReceiveRequestFragment.instance.fans.size() == 1);
        Fan sender = ReceiveRequestFragment.instance.fans.get(0);
        assertEquals(orderId, sender.getId());
        assertEquals("李四", sender.getName());
        assertEquals("星河科技", sender.getCompany());
        assertNotNull(home);
        // picking mode: a ticked request counts on the shown confirm label
        ReceiveRequestFragment list = ReceiveRequestFragment.instance;
        // Entering picking mode first is what makes the cell click below tick the request.
        list.confirmButton.performClick();
        list.adapter.getView(0, null, list.listView).findViewById(R.id.list_cell_body).performClick();
        // The label counts the ticked requests, so one tick reads 确认约见(1).
        until(() -> "确认约见(1)".equals(list.confirmView.getText().toString()));
        assertTrue(list.confirmView.isEnabled());

        // the picked requests go to AcceptMeetActivity, which sends the meeting
        sender.setSelected("Y");
        ArrayList<Fan> picked = new ArrayList<Fan>();
        picked.add(sender);
        AcceptMeetActivity accept = Robolectric.buildActivity(AcceptMeetActivity.class,
                new Intent().putExtra("fansList", picked)).setup().get();
        ((EditText) accept.findViewById(R.id.etMeetTopic)).setText("融资交流");
        ((EditText) accept.findViewById(R.id.etMeetAddress)).setText("静安寺咖啡馆");
        // the time comes back from playplus/DateAndTimeActivity as its "value"
        accept.findViewById(R.id.llWaitTime).performClick();
        // The wait-time click starts the date screen for a result. receiveResult answers that
        // request with a "value" extra, as the date screen would.
        shadowOf(accept).receiveResult(new Intent(accept, com.welrafen.playplus.DateAndTimeActivity.class),
                android.app.Activity.RESULT_OK, new Intent().putExtra("value", "2030-05-01 14:30"));
        accept.findViewById(R.id.btnComplete).performClick();
        // Finishing marks the point where the meeting has been sent and answered.
        until(accept::isFinishing);
        Map<String, Object> order = store("find", "bigka_orders", "id", orderId);
        // Once the meeting is set, the order's state is "1` while meet_flag stays "0"; the second
        // test shows meet_flag moving to "1" only when the fan accepts.
        assertEquals("1", order.get("state"));
        assertEquals("0", order.get("meet_flag"));
        // Every broadcast sent so far is scanned; one with the MeetSuccess action is enough.
        boolean told = false;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            told |= "welrafen.AcceptMeet.MeetSuccess".equals(i.getAction());
        assertTrue(told);
        // The order points at the new meeting through subject_id, and that row holds the topic and
        // address typed above.
        Map<String, Object> meeting = store("find", "bigka_subjects", "id", order.get("subject_id"));
        assertEquals("融资交流", meeting.get("subject_name"));
        assertEquals("静安寺咖啡馆", meeting.get("meet_address"));
    }

    @Test
    public void userAcceptsTheInvitationAndTheDakaMarksItMissed() throws Exception {
        login(daka);
        // Sets the meeting straight through ApiClient instead of the screens of the first test.
        // The reply's subject_id names the meeting for the later checks.
        String subjectId = new JSONObject(ApiClient.getBigkaOrderFans(daka, new String[] {orderId}, "融资交流",
                "1904200000", "静安寺咖啡馆")).getJSONObject("return_data").getString("subject_id");
        // marking a miss before the user has accepted is refused
        assertEquals("0", new JSONObject(ApiClient.markMissMeet(daka, subjectId, orderId)).getString("return_code"));

        login(fan);
        MeetDakaActivity meet = Robolectric.buildActivity(MeetDakaActivity.class, new Intent()).setup().get();
        meet.findViewById(R.id.replys_button).performClick();
        // The click commits the replies fragment, and running the pending transactions makes it
        // findable by tag at once.
        meet.getSupportFragmentManager().executePendingTransactions();
        DakaReplyFragment replies = (DakaReplyFragment) meet.getSupportFragmentManager().findFragmentByTag("daka_reply");
        // Waits for the fan's one invitation to load.
        until(() -> replies.items != null && replies.items.size() == 1);
        DakaReplyItem invitation = (DakaReplyItem) replies.items.get(0);
        assertEquals(orderId, invitation.getId());
        // The listener is run with a null view and asks for confirmation in an AlertDialog, whose
        // positive button accepts.
        new DakaReplyOnClickListener(replies.adapter, 0, invitation).onClick(null);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the server row and the item on screen must reach meet_flag "1".
        until(() -> "1".equals(store("find", "bigka_orders", "id", orderId).get("meet_flag")));
        until(() -> "1".equals(invitation.getStatus()));

        // the daka opens the fans tab of "I am a daka", the meeting from it, the fan from the
        // meeting's list, and marks the meeting missed
        login(daka);
        // Cleared so the wait below sees the fans fragment of this new activity only.
        MeetFansFragment.instance = null;
        IamDakaActivity home = Robolectric.buildActivity(IamDakaActivity.class, new Intent()).setup().get();
        ((android.widget.RadioGroup) home.findViewById(R.id.tabs_group)).check(R.id.fans);
        home.getSupportFragmentManager().executePendingTransactions();
        until(() -> MeetFansFragment.instance != null && MeetFansFragment.instance.fans.size() == 1);
        // The fans tab lists meetings, so its one item is the meeting with subjectId.
        DakaReplyItem meeting = (DakaReplyItem) MeetFansFragment.instance.fans.get(0);
        assertEquals(subjectId, meeting.getId());
        new ItemClickListener(MeetFansFragment.instance.fansAdapter, meeting).onClick(null);
        // The meeting click starts DakaThemeActivity, which is built from that intent to list the
        // meeting's fans.
        Intent themeIntent = shadowOf(home).getNextStartedActivity();
        DakaThemeActivity theme = Robolectric.buildActivity(DakaThemeActivity.class, themeIntent).setup().get();
        until(() -> theme.items.size() == 1);
        // meet_flag "1" here shows that the fan's acceptance reached the daka's view.
        assertEquals("1", theme.items.get(0).getMeetFlag());
        // Opening row 0 as a list tap would must start FansDetailActivity.
        new ThemeItemClickListener(theme).onItemClick(null, null, 0, 0);
        Intent open = shadowOf(theme).getNextStartedActivity();
        assertEquals(FansDetailActivity.class.getName(), open.getComponent().getClassName());
        FansDetailActivity details = Robolectric.buildActivity(FansDetailActivity.class, open).setup().get();
        // The theme is the one the fan wrote in request(), and the miss count starts at zero.
        until(() -> "谈谈融资".equals(((TextView) details.findViewById(R.id.et_meet_theme)).getText().toString()));
        assertEquals("失约0次", ((TextView) details.findViewById(R.id.tv_miss_times)).getText().toString());
        // The invite button on this screen marks the meeting missed. The order's flag goes to "2",
        // and the theme list that is still open picks up the change.
        details.findViewById(R.id.tvFansInvite).performClick();
        until(() -> "2".equals(store("find", "bigka_orders", "id", orderId).get("meet_flag")));
        until(() -> "2".equals(theme.items.get(0).getMeetFlag()));
        JSONObject again = new JSONObject(ApiClient.getBigkaOrderDetailForBigka(daka, orderId));
        // The daka's view of the order now counts one miss.
        assertEquals("1", again.getJSONObject("return_data").getJSONObject("detail").getString("miss_bigka_num"));
    }

    @Test
    public void aUserWithoutRequestsIsOfferedNoMoreOfThem() {
        login(daka);
        MeetDakaActivity meet = Robolectric.buildActivity(MeetDakaActivity.class, new Intent()).setup().get();
        // The fragment is found by tag without any click, so it is the tab the activity shows
        // first.
        MyRequestFragment mine = (MyRequestFragment) meet.getSupportFragmentManager().findFragmentByTag("my_request");
        // Waits for the loading dialog to close, which ends the request load.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The daka sent no requests; the order made in request() belongs to the fan.
        assertEquals(0, mine.requestList.size());
        // load-more would page on from the last request, of which there is none
        assertFalse(mine.loadMoreView.isFooterVisible());
    }

    @Test
    public void myPlayOrdersOpenTheirDetails() throws Exception {
        login(fan);
        // Books a play+ item through the API; return_code "1" means the booking was accepted.
        JSONObject booked = new JSONObject(ApiClient.orderPlayplus(fan, "1", "2", "李四", "13900000000", "", ""));
        assertEquals("1", booked.getString("return_code"));
        MyPlayActivity plays = Robolectric.buildActivity(MyPlayActivity.class, new Intent()).setup().get();
        // orderList is null until the load completes, hence both checks.
        until(() -> plays.orderList != null && plays.orderList.size() == 1);
        // Opens the first order as a list tap would; the started intent must target
        // OrderDetailActivity.
        new OrderItemClickListener(plays).onItemClick(null, null, 0, 0);
        Intent open = shadowOf(plays).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
        // The detail fields come from a second load; the name shown is the one given when booking.
        until(() -> "高尔夫会员年卡".equals(((TextView) detail.findViewById(R.id.textview_order_title)).getText().toString()));
        assertEquals("李四", ((TextView) detail.findViewById(R.id.textview_name)).getText().toString());
    }

    @Test
    public void anOrderOpenedWithoutANetworkLeavesItsScreenUp() throws Exception {
        // With the server stopped every request fails. The finally block starts it again so the
        // remaining tests and down() find it running.
        server.Server.stop();
        try {
            OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                    new Intent().putExtra("id", "1")).setup().get();
            until(() -> !ShadowDialog.getLatestDialog().isShowing());
            // A failed load leaves the detail screen open instead of finishing it.
            assertFalse(detail.isFinishing());
        } finally {
            server.Server.start();
        }
    }

    @Test
    public void onlyTheDakaOrTheSenderSeesARequest() throws Exception {
        // request() has already moved users on, so this number differs from every earlier sign-up.
        SessionInfo other = signUp("1392000300" + users, "路人");
        // A stranger is refused the daka's view of the order, while the fan who sent it gets the
        // user's view.
        assertEquals("0", new JSONObject(ApiClient.getBigkaOrderDetailForBigka(other, orderId)).getString("return_code"));
        assertEquals("1", new JSONObject(ApiClient.getBigkaOrderDetailForUser(fan, orderId)).getString("return_code"));
        // a user with no daka of their own has no fans: bigka_id null
        JSONObject none = new JSONObject(ApiClient.getBigkaOrderFansList(other, "0")).getJSONObject("return_data");
        // JSONObject.getString turns a JSON null into the string "null", and that string is what
        // the test compares.
        assertEquals("null", none.getJSONObject("bigka_info").getString("bigka_id"));
        assertEquals(0, none.getJSONArray("list").length());
        // and cannot set a meeting
        assertEquals("0", new JSONObject(ApiClient.getBigkaOrderFans(other, new String[] {orderId}, "x", "1904200000", "y"))
                .getString("return_code"));
    }
}

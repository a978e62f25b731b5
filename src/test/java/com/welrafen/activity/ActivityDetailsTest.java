/*
 * Robolectric tests of the activity details screen and the lists that open it. Each test signs up
 * a user, and some post a free registration for activity 1 with ImageUtils.postRegistration.
 * Activities are then built with intents, the test waits with TestHost.until for their loads, and
 * rows are clicked. The started intents are read with TestHost.next, which is always drained
 * before a click so it returns only what that click started. One test changes the server's
 * activity row and restores it in finally.
 */
package com.welrafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welrafen.AppTestRunner;
import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.TestHost;
import com.welrafen.model.SessionInfo;
import com.welrafen.model.TicketInfo;
import com.welrafen.model2.MediaInfo;
import com.welrafen.model2.UserProfile;

import java.util.ArrayList;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The details screen's native bottom bar, as ActivityItemClickListener opens it with activity_id,
 * after ActivityDetailsTask has read activity_details (seed: activity 1 open to all, 3 over), the
 * e-ticket it leads to, and the activity lists that open it (mine from the me tab, a group's). */
@RunWith(AppTestRunner.class)
public class ActivityDetailsTest {

    @BeforeClass
    public static void up() throws Exception {
        server.Server.start();
    }

    @AfterClass
    public static void down() {
        server.Server.stop();
    }

    @Test
    public void anOpenActivityOffersSignUpThenTheETicket() throws Exception {
        SessionInfo session = TicketOrderTest.signUp("13900001601", "张三");
        ActivityDetailsActivity details = open("1");
        // Before registering, activity 1 offers the sign-up action and the bottom bar is shown.
        assertEquals("WantToReg", details.activityStatus);
        assertEquals(details.getString(R.string.button_want_to_reg), details.leftText.getText().toString());
        assertEquals(View.VISIBLE, details.bottomBarLayout.getVisibility());

        // Posted straight to the server, so the screen already opened still shows the old state
        // and a new one must be built.
        signUpFree(session);

        // A freshly opened screen reads the registration and offers the e-ticket instead.
        ActivityDetailsActivity again = open("1");
        assertEquals("ViewETicket", again.activityStatus);
        assertEquals(again.getString(R.string.button_view_eticket), again.leftText.getText().toString());

        // the e-ticket shows the ticket's QR image, fetched from the server
        TestHost.next();
        // The TestHost.next call before this drains earlier starts, so the next call returns the
        // e-ticket intent started by this click.
        again.actionLayout.performClick();
        ETicketActivity ticketScreen = Robolectric.buildActivity(ETicketActivity.class, TestHost.next()).setup().get();
        // The QR bitmap is fetched in the background, so the test waits until the cache holds a
        // live bitmap.
        TestHost.until(() -> ticketScreen.cachedBitmap != null && ticketScreen.cachedBitmap.get() != null);
        assertEquals("上海杨浦区邯郸路220号", ticketScreen.placeView.getText().toString());
    }

    @Test
    public void myActivitiesListMySignUpAndOpenItsDetails() throws Exception {
        signUpFree(TicketOrderTest.signUp("13900001603", "王五"));
        // The one row of my activities carries activity 1's id in the intent it starts.
        assertEquals("1", openRow(Robolectric.buildActivity(MyActivityActivity.class).setup().get()).getStringExtra("activity_id"));
    }

    @Test
    public void aRowReusedForATicketNeedingNoReviewDropsTheRefusalItShowed() throws Exception {
        signUpFree(TicketOrderTest.signUp("13900001606", "周八"));
        MyActivityActivity list = Robolectric.buildActivity(MyActivityActivity.class).setup().get();
        TestHost.until(() -> list.items.size() == 1);
        TicketInfo ticket = ((UserProfile) list.items.get(0)).getTicket();
        // State 2 is set for the first bind, which builds a new row view; the ticket object is
        // then changed in place.
        ticket.setVerificationState("2");
        View row = list.adapter.getView(0, null, list.listView);
        // Rebinding the same row view with state 3 checks that the adapter resets what the earlier
        // bind set.
        ticket.setVerificationState("3");
        list.adapter.getView(0, row, list.listView);
        // The text must be emptied and the action button hidden, or a reused row would keep the
        // earlier ticket's content.
        assertEquals("", ((TextView) row.findViewById(R.id.want_single_photo)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.activity_action_button).getVisibility());
    }

    @Test
    public void aDeletedActivityInMyListOpensTheDeletedNotice() throws Exception {
        signUpFree(TicketOrderTest.signUp("13900001604", "赵六"));
        // the staff delete the activity
        Map<String, Object> activity = TestHost.store("find", "activities", "id", "1");
        // The flag is written into the row returned by find, and the server reads it when the list
        // row is tapped.
        activity.put("delete_flag", "Y");
        try {
            Intent notice = openRow(Robolectric.buildActivity(MyActivityActivity.class).setup().get());
            assertEquals(ActivityDeletedActivity.class.getName(), notice.getComponent().getClassName());
            ActivityDeletedActivity screen = Robolectric.buildActivity(ActivityDeletedActivity.class, notice).setup().get();
            screen.findViewById(R.id.top_bar_back_button).performClick();
            assertTrue(screen.isFinishing());
        } finally {
            // Restores the flag so the other tests in this class, which share the server, still
            // see activity 1.
            activity.put("delete_flag", "N");
        }
    }

    @Test
    public void aGroupsActivitiesOpenTheirDetails() throws Exception {
        TicketOrderTest.signUp("13900001605", "孙七");
        GroupActivityActivity list = Robolectric.buildActivity(GroupActivityActivity.class,
                new Intent().putExtra("group_id", "1").putExtra("group_name", "校友会")).setup().get();
        // Group 1 has activities in the seed, so the list fills and its empty text stays hidden.
        TestHost.until(() -> list.items.size() > 0);
        // the empty text shows only on a group without activities (seed: group 2)
        assertFalse(list.findViewById(R.id.TextViewEmptyOrderList).isShown());
        GroupActivityActivity none = Robolectric.buildActivity(GroupActivityActivity.class,
                new Intent().putExtra("group_id", "2").putExtra("group_name", "浙江商会")).setup().get();
        // Group 2 has no items to wait for, so the test waits on the list's refresh state instead.
        TestHost.until(() -> none.listView.getRefreshState() == 3);
        assertTrue(none.findViewById(R.id.TextViewEmptyOrderList).isShown());
        // Drains earlier starts so the following next returns the details intent from the row
        // click.
        TestHost.next();
        list.adapter.getView(0, null, list.listView).findViewById(R.id.order_item_background).performClick();
        Intent details = TestHost.next();
        assertEquals(ActivityDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details intent carries the activity id of the row that was clicked.
        assertEquals(((UserProfile) list.items.get(0)).getActivityId(), details.getStringExtra("activity_id"));
    }

    /** Taps the first row of my activities and returns what it starts. */
    private static Intent openRow(MyActivityActivity list) {
        // Requires exactly one row, which is the single registration made by signUpFree.
        TestHost.until(() -> list.items.size() == 1);
        // Clears earlier starts so only the row click's intent is returned.
        TestHost.next();
        list.adapter.getView(0, null, list.listView).findViewById(R.id.content_container).performClick();
        return TestHost.next();
    }

    /** The free ticket of activity 1, as ConfirmOrderTask posts it. */
    private static void signUpFree(SessionInfo session) throws Exception {
        // A one-entry registration form for activity 1; the field values are sent as they stand.
        MediaInfo name = new MediaInfo();
        name.setTitle("1");
        name.setThumbnail("name");
        name.setAuthor("1");
        name.setTags(new String[] {"张三"});
        ArrayList<MediaInfo> form = new ArrayList<>();
        form.add(name);
        TicketInfo ticket = new TicketInfo();
        ticket.setAdmissionId("1");
        // A price of 0 makes the ticket free, so no payment step comes before the e-ticket.
        ticket.setAdmissionPrice("0");
        ticket.setUserName("张三");
        ticket.setUserMobile(session.getToken());
        // Posts the registration as the given session, so it belongs to the user signed up by the
        // caller.
        ImageUtils.postRegistration(session, form, ticket, "1");
    }

    @Test
    public void anActivityThatIsOverOffersNothing() throws Exception {
        TicketOrderTest.signUp("13900001602", "李四");
        ActivityDetailsActivity details = open("3");
        // A finished activity gets no status, shows the ended text in place of the price, and
        // hides the action.
        assertEquals(null, details.activityStatus);
        assertEquals(details.getString(R.string.button_activity_end), details.priceText.getText().toString());
        assertEquals(View.GONE, details.actionLayout.getVisibility());
    }

    private static ActivityDetailsActivity open(String activityId) {
        ActivityDetailsActivity details = Robolectric.buildActivity(ActivityDetailsActivity.class,
                new Intent().putExtra("activity_id", activityId)).setup().get();
        // hasLoaded turns true once the details load has been applied; until fails the test if
        // that never happens.
        TestHost.until(() -> details.hasLoaded);
        assertTrue(details.hasLoaded);
        return details;
    }
}

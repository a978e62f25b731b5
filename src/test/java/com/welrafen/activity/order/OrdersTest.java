/*
 * Exercises the order list and order detail screens under Robolectric against the in-process
 * server. Each test signs up a user and registers for a seeded activity ticket through
 * ImageUtils.postRegistration, which leaves an order behind; it then opens MyOrderActivity, finds
 * its fragments by tag, and polls with until() while they load. Two tests age the stored order by
 * moving create_time back 31 minutes, and the server then reports the order cancelled. The payment
 * test plays WeChat answers through WXPayEntryActivity, and the tests that open a detail screen
 * end its countdown before returning.
 */
package com.welrafen.activity.order;

import static com.welrafen.TestHost.signUp;
import static com.welrafen.TestHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.welrafen.AppTestRunner;
import com.welrafen.ImageUtils;
import com.welrafen.R;
import com.welrafen.TestHost;
import com.welrafen.api.ApiClient;
import com.welrafen.model.SessionInfo;
import com.welrafen.model.OrderInfo;
import com.welrafen.model.TicketInfo;
import com.welrafen.model2.MediaInfo;
import com.welrafen.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** My orders (as the me tab opens MyOrderActivity) and an order's detail, against the server
 * replacement: a paid ticket of seed activity 1 leaves an order waiting for payment. */
@RunWith(AppTestRunner.class)
public class OrdersTest {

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

    @Test
    public void anUnpaidOrderIsPendingAndCancellingTakesItOffThePendingList() throws Exception {
        // Each test uses its own fixed phone number, so each has its own user and its own order.
        SessionInfo session = signUp("13900001501", "张三");
        // the sign-up as ConfirmOrderTask posts it: the paid ticket 2 with the form's name
        JSONObject signup = new JSONObject(ImageUtils.postRegistration(session, form(), ticket(session), "1"));
        // need_pay "1" means ticket 2 must be paid for, which is what leaves the unpaid order
        // checked below.
        assertEquals("1", new JSONObject(signup.getString("return_data")).getString("need_pay"));

        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        // The all-orders list is the fragment tagged all_orders.
        AllOrdersFragment all = (AllOrdersFragment) orders.getSupportFragmentManager().findFragmentByTag("all_orders");
        until(() -> all.orders.size() == 1);
        OrderInfo order = (OrderInfo) all.orders.get(0);
        // The new order has pay_state "0" and carries the ticket's price of 5000 unchanged.
        assertEquals("0", order.getPayState());
        assertEquals("5000", order.getUnitPrice());

        ((android.widget.RadioButton) orders.findViewById(R.id.pending_orders)).setChecked(true);
        // Idling the main looper lets the fragment switch set off by the radio button commit
        // before the fragment is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        PendingOrderFragment pending = (PendingOrderFragment) orders.getSupportFragmentManager().findFragmentByTag("pending_order");
        // The pending fragment's list can still be null just after it is attached, hence the null
        // check inside the poll.
        until(() -> pending.orders != null && pending.orders.size() == 1);

        // the row opens the order's detail, with its countdown to expiry
        pending.listView.getOnItemClickListener().onItemClick(pending.listView, null, 1, 0);
        // The item listener was called directly with position 1, no view and id 0; the detail
        // screen's intent is read back from the activity's shadow.
        Intent open = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
        until(() -> detail.order.getOrderCode() != null); // the detail has loaded (order is made empty at create)
        // The detail shows the same order code as the list row.
        assertEquals(order.getOrderCode(), detail.order.getOrderCode());

        // Clears earlier dialogs, so the latest dialog below is the cancel confirmation.
        ShadowAlertDialog.reset();
        detail.cancelOrderView.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming sends the cancellation asynchronously.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls the server's waiting-order list, asked with argument "0", until it is empty;
        // checked exceptions in the lambda are rethrown as AssertionError, so a broken reply fails
        // the test instead of being swallowed.
        until(() -> {
            try {
                return new JSONObject(new JSONObject(ApiClient.getUserWaitOrderList(session, "0")).getString("return_data"))
                        .getJSONArray("list").length() == 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // shown again, the order is cancelled (pay_state 4), and so is its ticket
        OrderDetailActivity cancelled = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
        // A second detail screen is built from the same intent, so it loads the order from the
        // server instead of reusing the first screen's state.
        until(() -> cancelled.order != null && "4".equals(cancelled.order.getPayState()));
        // The status text is the order_status_4 string resource.
        assertEquals(cancelled.getString(R.string.order_status_4), cancelled.statusView.getText().toString());
        // The stored sign-up row has cancel_flag "Y", so cancelling the order also cancelled the
        // ticket.
        assertEquals("Y", TestHost.store("find", "activity_signups", "user_id", session.getUserId()).get("cancel_flag"));
        OrderDetailActivity.stopCountdown(detail, false); // leaving the screen ends its countdown, so no tick lands in a later test
    }

    @Test
    public void anOrderNotPaidInThirtyMinutesShowsCancelled() throws Exception {
        SessionInfo session = signUp("13900001503", "王五");
        ImageUtils.postRegistration(session, form(), ticket(session), "1");
        // Fetches the server's stored order row; the test relies on edits to this map changing
        // what the server reads next.
        Map<String, Object> row = TestHost.store("find", "activity_orders", "user_id", session.getUserId());
        // create_time is in seconds: subtracting 31 * 60 = 1860 makes the order 31 minutes old,
        // past the 30 minutes the test name gives, so the list reports pay_state "4".
        row.put("create_time", String.valueOf(Long.parseLong((String) row.get("create_time")) - 31 * 60));
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        AllOrdersFragment all = (AllOrdersFragment) orders.getSupportFragmentManager().findFragmentByTag("all_orders");
        until(() -> all.orders.size() == 1);
        assertEquals("4", ((OrderInfo) all.orders.get(0)).getPayState());
    }

    /** The order detail's "expired" answer asks the list under it, stopped, to reload: it shows the order cancelled. */
    @Test
    public void theRefreshBroadcastReloadsTheShownOrders() throws Exception {
        SessionInfo session = signUp("13900001504", "赵六");
        ImageUtils.postRegistration(session, form(), ticket(session), "1");
        // The controller is kept, so the same activity can be taken through stop and restart.
        ActivityController<MyOrderActivity> screen = Robolectric.buildActivity(MyOrderActivity.class).setup();
        // shown() looks the fragment up again on every poll instead of holding on to one instance.
        until(() -> shown(screen.get()).orders.size() == 1);
        Map<String, Object> row = TestHost.store("find", "activity_orders", "user_id", session.getUserId());
        row.put("create_time", String.valueOf(Long.parseLong((String) row.get("create_time")) - 31 * 60));
        // The screen is paused, has its state saved and is stopped before the broadcast, as it
        // would be while the detail screen sits on top.
        screen.pause().saveInstanceState(new Bundle()).stop();
        // The refresh broadcast goes out while the list screen is stopped.
        screen.get().sendBroadcast(new Intent("user.order.list.need.refersh"));
        // Idling the main looper delivers the broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        // Restarting and resuming lets the stopped screen act on the refresh it received.
        screen.start().resume();
        // The reloaded list shows the aged order with pay_state "4".
        until(() -> shown(screen.get()).orders != null && shown(screen.get()).orders.size() == 1
                && "4".equals(((OrderInfo) shown(screen.get()).orders.get(0)).getPayState()));
    }

    private static AllOrdersFragment shown(MyOrderActivity orders) {
        // Looked up on every call, so each poll sees whichever fragment instance the activity
        // holds at that moment.
        return (AllOrdersFragment) orders.getSupportFragmentManager().findFragmentByTag("all_orders");
    }

    @Test
    public void weChatAnswersUnpaidAndAnOrderTheTestMarksPaidShowsPaid() throws Exception {
        // The user is made a member of group 1 first, since ticket 3 is for group 1's members.
        SessionInfo session = TestHost.member(signUp("13900001502", "李四"), "1");
        // the dinner ticket 3 of activity 2 (members of group 1, 300 yuan, no form)
        TicketInfo ticket = ticket(session);
        ticket.setAdmissionId("3");
        // The helper's ticket is switched to ticket 3 at 30000; against the 300 yuan above, prices
        // are in hundredths of a yuan (30000 / 100 = 300).
        ticket.setAdmissionPrice("30000");
        // An empty form list goes with this ticket, which has no form, for activity 2.
        ImageUtils.postRegistration(session, new ArrayList<MediaInfo>(), ticket, "2");
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        AllOrdersFragment all = (AllOrdersFragment) orders.getSupportFragmentManager().findFragmentByTag("all_orders");
        until(() -> all.orders.size() == 1);
        // With one unpaid order, the orders screen shows its badge reading "1".
        assertEquals(View.VISIBLE, orders.badgeView.getVisibility());
        assertEquals("1", orders.badgeView.getText().toString());
        // Drops one started intent, so that the next() after the row click returns the detail
        // screen's intent.
        TestHost.next();
        all.listView.getOnItemClickListener().onItemClick(all.listView, null, 1, 0);
        Intent open = TestHost.next();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
        until(() -> detail.order.getOrderCode() != null);

        // WeChat answers "cancelled": the order stays unpaid and can be paid again
        detail.onOptionSelected(1);
        // onOptionSelected(1) starts the WeChat payment, and awaitNext waits for the answer
        // screen's intent to be started.
        Intent answer = TestHost.awaitNext();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Built from the intent as given, with no _wxapi_errcode extra, the answer counts as not
        // paid.
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // payInProgress is static; it is cleared here, so a second payment can start.
        assertFalse(OrderDetailActivity.payInProgress);
        assertEquals(detail.getString(R.string.order_status_unpaid), detail.statusView.getText().toString());

        // the next time the test pays the order and WeChat answers "paid"
        detail.onOptionSelected(1);
        answer = TestHost.awaitNext();
        // The server marks the order paid before the answer arrives, so the screen's reload after
        // the answer sees pay_state "1".
        server.Orders.paid(detail.order.getOrderCode());
        // Error code 0 in the _wxapi_errcode extra is the success answer.
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent(answer).putExtra("_wxapi_errcode", 0)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(detail.getString(R.string.order_status_paid), detail.statusView.getText().toString());
        // The list row updates to pay_state "1" as well, without the list being reopened.
        assertEquals("1", ((OrderInfo) all.orders.get(0)).getPayState());
        OrderDetailActivity reopened = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
        // A reopened detail reads pay_state "1" back from the server.
        until(() -> "1".equals(reopened.order.getPayState()));
        OrderDetailActivity.stopCountdown(detail, false); // leaving the screen ends its countdown, so no tick lands in a later test
    }

    private static ArrayList<MediaInfo> form() {
        // Builds a one-entry form of answers: entry 1, keyed "name", whose single answer sits in
        // tags.
        MediaInfo name = new MediaInfo();
        name.setTitle("1");
        name.setThumbnail("name");
        name.setAuthor("1");
        name.setTags(new String[] {"张三"});
        ArrayList<MediaInfo> form = new ArrayList<>();
        form.add(name);
        return form;
    }

    private static TicketInfo ticket(SessionInfo session) {
        // Ticket 2 at 5000, with the user mobile set to the session's token.
        TicketInfo ticket = new TicketInfo();
        ticket.setAdmissionId("2");
        ticket.setAdmissionPrice("5000");
        ticket.setUserName("张三");
        ticket.setUserMobile(session.getToken());
        return ticket;
    }
}

/*
 * Covers the Play+ flow against the server that server.Server starts once for the class. The flow
 * runs from the three-tab home, through row buttons that open details and a booking screen, the
 * name editor and the date and time picker, to the confirm screen whose order is read back from
 * the server. Each test signs up a fresh account in signIn, and that session serves the direct
 * ApiClient calls. Because Robolectric only records started activities and results, every step
 * builds the next activity from the intent returned by TestHost.next and hands results back with
 * receiveResult. The helpers form and item build the intent a booking form would pass on, from the
 * seed items the server lists.
 */
package com.welrafen.playplus;

import static com.welrafen.TestHost.next;
import static com.welrafen.TestHost.signUp;
import static com.welrafen.TestHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welrafen.AppTestRunner;
import com.welrafen.R;
import com.welrafen.api.ApiClient;
import com.welrafen.definedview.WheelView;
import com.welrafen.model.Membership;
import com.welrafen.model.SessionInfo;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Play+ from where ConnectFragment opens it: the three tabs, details, the booking screens, the
 * order, and the date and time picker, against the server replacement (seed: two items a type,
 * party 5 in 2030, party 6 over). */
@RunWith(AppTestRunner.class)
public class PlayPlusTest {
    /**
     * Shared across tests; each signIn takes the next value to build a new mobile number.
     */
    private static int users = 0;
    /**
     * Replaced before every test by signIn. orderDetail, form and item all depend on it.
     */
    private SessionInfo session;

    @BeforeClass
    public static void up() throws Exception {
        server.Server.start();
    }

    @AfterClass
    public static void down() {
        server.Server.stop();
    }

    @Before
    public void signIn() throws Exception {
        // The mobile number is "1390000130" followed by the counter; for example, users = 4 gives
        // 13900001304.
        session = signUp("1390000130" + (users++), "张三");
    }

    @Test
    public void homeListsPartiesThenMembershipsAndBookings() {
        FragmentActivity home = Robolectric.buildActivity(PlayPlusFragmentActivity.class).setup().get();
        PartyFragment party = (PartyFragment) home.getSupportFragmentManager().findFragmentByTag("party");
        // The party tab is the one shown first. until waits for its asynchronous load to fill both
        // seed items.
        until(() -> party.items.size() == 2);
        assertEquals("江畔夏日派对", ((Membership) party.items.get(0)).getName());
        // a short page: load more appends nothing
        party.onRetry();
        // There is no condition to wait on when nothing should change, so idleTasks gives the
        // load-more request about half a second to land before the size is checked.
        idleTasks();
        assertEquals(2, party.items.size());

        ((RadioButton) home.findViewById(R.id.playplus_tabs_membership)).setChecked(true);
        // Idles so that the fragment transaction started by the tab change runs before the
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        MemberShipFragment membership = (MemberShipFragment) home.getSupportFragmentManager().findFragmentByTag("membership");
        until(() -> membership.items.size() == 2);
        assertEquals("1280000", ((Membership) membership.items.get(0)).getUnitPrice());

        ((RadioButton) home.findViewById(R.id.playplus_tabs_booking)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        BookingFragment booking = (BookingFragment) home.getSupportFragmentManager().findFragmentByTag("booking");
        until(() -> booking.items.size() == 2);
        assertEquals("每位888元，含六款名庄酒品鉴", ((Membership) booking.items.get(0)).getChargeExplanation());
        // Switching tabs hides the previous fragment instead of removing it.
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("party").isHidden());
    }

    @Test
    public void eachRowOpensDetailsAndItsBookingScreen() {
        FragmentActivity home = Robolectric.buildActivity(PlayPlusFragmentActivity.class).setup().get();
        PartyFragment party = (PartyFragment) home.getSupportFragmentManager().findFragmentByTag("party");
        until(() -> party.items.size() == 2);
        // Row 1's button opens details for the ended party. The details intent carries the type
        // and a server time.
        party.adapter.getView(1, null, party.listView).findViewById(R.id.party_submit).performClick();
        Intent details = next();
        assertEquals("party", details.getStringExtra("type"));
        assertNotNull(details.getStringExtra("server_time"));
        // party 6 is over: its booking button is off
        PlayPlusDetailsActivity ended = Robolectric.buildActivity(PlayPlusDetailsActivity.class, details).setup().get();
        // The ended party's details screen disables booking but still shows its price.
        assertFalse(ended.findViewById(R.id.playplus_details_booking).isEnabled());
        assertEquals("150", ((TextView) ended.findViewById(R.id.playplus_details_unit_price)).getText().toString());

        party.adapter.getView(0, null, party.listView).findViewById(R.id.party_submit).performClick();
        // The open party's booking leads to BookingAttendActivity. Memberships lead to the consult
        // screen, and bookings lead to the private booking screen.
        assertEquals(BookingAttendActivity.class.getName(), bookingScreenOf(next()));

        ((RadioButton) home.findViewById(R.id.playplus_tabs_membership)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        MemberShipFragment membership = (MemberShipFragment) home.getSupportFragmentManager().findFragmentByTag("membership");
        until(() -> membership.items.size() == 2);
        membership.adapter.getView(0, null, membership.listView).findViewById(R.id.btn_buy).performClick();
        assertEquals(BookingConsultActivity.class.getName(), bookingScreenOf(next()));

        ((RadioButton) home.findViewById(R.id.playplus_tabs_booking)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        BookingFragment booking = (BookingFragment) home.getSupportFragmentManager().findFragmentByTag("booking");
        until(() -> booking.items.size() == 2);
        booking.adapter.getView(0, null, booking.listView).findViewById(R.id.button_booking).performClick();
        assertEquals(BookingPrivateActivity.class.getName(), bookingScreenOf(next()));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void postersAndButtonsAreScreenWideOnAHighDensityDisplay() {
        FragmentActivity home = Robolectric.buildActivity(PlayPlusFragmentActivity.class).setup().get();
        // The xhdpi qualifier gives a density of 2.
        assertEquals(2f, home.getResources().getDisplayMetrics().density, 0f);
        int screen = home.getResources().getDisplayMetrics().widthPixels;
        PartyFragment party = (PartyFragment) home.getSupportFragmentManager().findFragmentByTag("party");
        until(() -> party.items.size() == 2);
        View row = party.adapter.getView(0, null, party.listView);
        // The app sets posters and buttons to the full screen width in pixels, not to a dp value.
        assertEquals(screen, row.findViewById(R.id.party_imageMain).getLayoutParams().width);
        assertEquals(screen, row.findViewById(R.id.party_submit).getLayoutParams().width);

        ((RadioButton) home.findViewById(R.id.playplus_tabs_membership)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        MemberShipFragment membership = (MemberShipFragment) home.getSupportFragmentManager().findFragmentByTag("membership");
        until(() -> membership.items.size() == 2);
        row = membership.adapter.getView(0, null, membership.listView);
        assertEquals(screen, row.findViewById(R.id.image).getLayoutParams().width);
        assertEquals(screen, row.findViewById(R.id.btn_buy).getLayoutParams().width);

        ((RadioButton) home.findViewById(R.id.playplus_tabs_booking)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        BookingFragment booking = (BookingFragment) home.getSupportFragmentManager().findFragmentByTag("booking");
        until(() -> booking.items.size() == 2);
        row = booking.adapter.getView(0, null, booking.listView);
        assertEquals(screen, row.findViewById(R.id.homepage_image).getLayoutParams().width);
        assertEquals(screen, row.findViewById(R.id.button_booking).getLayoutParams().width);
    }

    @Test
    public void partySignUpWithTheEditedNameIsOrdered() throws Exception {
        // Starts from the intent form builds, without going through the list or the details
        // screen.
        BookingAttendActivity attend = Robolectric.buildActivity(BookingAttendActivity.class, form("party", item("5"))).setup().get();
        assertEquals("张三", ((TextView) attend.findViewById(R.id.tvName)).getText().toString());
        attend.findViewById(R.id.nameLayout).performClick();
        // Tapping the name row opens the name editor from the "me" package.
        Intent editName = next();
        assertEquals(com.welrafen.me.EditNameActivity.class.getName(), editName.getComponent().getClassName());
        Activity edit = Robolectric.buildActivity(com.welrafen.me.EditNameActivity.class, editName).setup().get();
        // the user taps the field before typing (Robolectric's activity reports the focus it is told)
        android.view.View field = edit.findViewById(R.id.name_edit);
        field.requestFocus();
        shadowOf(edit).setCurrentFocus(field);
        ((EditText) edit.findViewById(R.id.name_edit)).setText("李四");
        // Saves the name. The editor finishes asynchronously, hence the wait before its result is
        // handed back.
        edit.findViewById(R.id.nav_right_button_Linear).performClick();
        until(edit::isFinishing);
        // Delivers the editor's result by hand, because Robolectric does not pass results between
        // built activities.
        shadowOf(attend).receiveResult(editName, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("李四", ((TextView) attend.findViewById(R.id.tvName)).getText().toString());

        ((EditText) attend.findViewById(R.id.etCount)).setText("3");
        // A count of 3 shows a total of 600. The order below stores the amount 60000, which is 100
        // times that total.
        assertEquals("600", ((TextView) attend.findViewById(R.id.tvPrice)).getText().toString());
        attend.findViewById(R.id.btnSubmit).performClick();
        Intent confirm = next();
        assertEquals(3L, confirm.getLongExtra("booking_number", 0));
        assertEquals("李四", confirm.getStringExtra("name"));

        String orderId = submit(confirm);
        JSONObject detail = orderDetail(orderId);
        assertEquals("3", detail.getString("order_num"));
        assertEquals("60000", detail.getString("amount"));
        assertEquals("李四", detail.getString("user_name"));
        // A party booking carries no picked time, so the order stores order_time "0".
        assertEquals("0", detail.getString("order_time"));
    }

    @Test
    public void consultOrdersAMembershipCourse() throws Exception {
        BookingConsultActivity consult = Robolectric.buildActivity(BookingConsultActivity.class, form("membership", item("2"))).setup().get();
        consult.findViewById(2131361911).performClick();
        consult.findViewById(2131361914).performClick();
        // After the two clicks, the consult screen has started the confirm screen with a booking
        // number of 2.
        Intent confirm = next();
        assertEquals(ConfirmBookingActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(2L, confirm.getLongExtra("booking_number", 0));
        assertEquals("2", orderDetail(submit(confirm)).getString("order_num"));
    }

    @Test
    public void privateBookingCarriesThePickedDateAndTime() throws Exception {
        BookingPrivateActivity booking = Robolectric.buildActivity(BookingPrivateActivity.class, form("booking", item("3"))).setup().get();
        booking.findViewById(R.id.btnSubmit).performClick();
        // Submitting before a time is picked only shows a toast.
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());

        booking.findViewById(R.id.timeLayout).performClick();
        Intent pick = next();
        // With no time chosen yet, the picker is opened with value 0.
        assertEquals(0L, pick.getLongExtra("value", -1));
        DateAndTimeActivity picker = Robolectric.buildActivity(DateAndTimeActivity.class, pick).setup().get();
        assertEquals("预约时间", ((TextView) picker.findViewById(R.id.tvDateTimeTitle)).getText().toString());
        ((WheelView) picker.findViewById(R.id.wheelYear)).setCurrentItem(picker.yearValues.length - 1, false);
        ((WheelView) picker.findViewById(R.id.wheelMonth)).setCurrentItem(5, false);
        ((WheelView) picker.findViewById(R.id.wheelDay)).setCurrentItem(14, false);
        ((WheelView) picker.findViewById(R.id.wheelHour)).setCurrentItem(19, false);
        ((WheelView) picker.findViewById(R.id.wheelMinute)).setCurrentItem(30, false);
        // The month and day wheels are zero-based, so item 5 is June and item 14 is the 15th. The
        // hour and minute items 19 and 30 read as themselves.
        String chosen = picker.yearValues[picker.yearValues.length - 1] + "-06-15 19:30";
        assertEquals(chosen, ((TextView) picker.findViewById(R.id.tvDateTime)).getText().toString());
        picker.findViewById(R.id.tvDateTimeConfirm).performClick();
        shadowOf(booking).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(chosen, ((TextView) booking.findViewById(R.id.tvTime)).getText().toString());

        booking.findViewById(R.id.btnSubmit).performClick();
        Intent confirm = next();
        assertEquals(chosen, confirm.getStringExtra("order_time"));
        JSONObject detail = orderDetail(submit(confirm));
        // The server stores the picked time as epoch seconds, converted with the app's own
        // DateUtils.
        assertEquals(String.valueOf(DateUtils.parseDateTimeToMillis(chosen) / 1000), detail.getString("order_time"));
    }

    @Test
    public void pickerKeepsDaysWithinTheMonth() {
        // Opens the picker on 31 January 2027 to test how the day is clamped when the month
        // changes.
        Intent pick = new Intent().putExtra("title", "约见时间").putExtra("value", DateUtils.parseDateTimeToMillis("2027-01-31 08:05"));
        DateAndTimeActivity picker = Robolectric.buildActivity(DateAndTimeActivity.class, pick).setup().get();
        assertEquals("2027-01-31 08:05", picker.dateTimeView.getText().toString());
        assertEquals("星期日", picker.weekdayView.getText().toString());
        // February of a common year has 28 days: the day falls back to the 28th and the wheel shows 28
        ((WheelView) picker.findViewById(R.id.wheelMonth)).setCurrentItem(1, false);
        assertEquals("2027-02-28 08:05", picker.dateTimeView.getText().toString());
        assertEquals(28, picker.dayAdapter.getCount());
        ((WheelView) picker.findViewById(R.id.wheelYear)).setCurrentItem(2028 - picker.yearValues[0], false);
        // Moving the year wheel to 2028, a leap year, gives February 29 days. The day stays
        // clamped at 28.
        assertEquals(29, picker.dayAdapter.getCount());
        picker.findViewById(R.id.tvDateTimeConfirm).performClick();
        // The confirmed value is returned as a formatted string in the result intent.
        assertEquals("2028-02-28 08:05", shadowOf(picker).getResultIntent().getStringExtra("value"));
    }

    @Test
    public void bookingCountStaysBetweenOneAnd999() throws Exception {
        BookingAttendActivity attend = Robolectric.buildActivity(BookingAttendActivity.class, form("party", item("5"))).setup().get();
        EditText count = (EditText) attend.findViewById(R.id.etCount);
        // Reducing from the starting count of 1 stays at 1, and adding at 999 stays at 999.
        attend.findViewById(R.id.btnReduceCount).performClick();
        assertEquals("1", count.getText().toString());
        count.setText("999");
        attend.findViewById(R.id.btnAddCount).performClick();
        assertEquals("999", count.getText().toString());
        count.setText("0");
        attend.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请输入预约数量", ShadowToast.getTextOfLatestToast());
        // A count of 0 is refused with a toast and starts no activity.
        assertEquals(null, next());
    }

    @Test
    public void serverRefusesAnEndedPartyAPastTimeAndTooManyPlaces() throws Exception {
        // These refusals come from the server, not the form: an ended party, a time in the past,
        // and 1000 places.
        assertEquals("派对已经结束", refusal(form("party", item("6"))));
        Intent past = form("booking", item("3")).putExtra("order_time", "2020-01-01 10:00");
        assertEquals("请选择今后的预约时间", refusal(past));
        assertEquals("预约数量不能超过999", refusal(form("party", item("5")).putExtra("booking_number", 1000L)));
    }

    private String refusal(Intent confirm) {
        ConfirmBookingActivity activity = Robolectric.buildActivity(ConfirmBookingActivity.class, confirm).setup().get();
        // Clears earlier toasts so the wait below matches only the server's answer. A refused
        // order must leave the confirm screen open.
        ShadowToast.reset();
        activity.findViewById(R.id.btnSubmit).performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(activity.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    /** Submits on the confirm screen and presses OK on the server's message; returns the order_id handed back. */
    private String submit(Intent confirm) {
        ConfirmBookingActivity activity = Robolectric.buildActivity(ConfirmBookingActivity.class, confirm).setup().get();
        // Clears earlier dialogs so the wait cannot match a message from a previous submit.
        ShadowAlertDialog.reset();
        activity.findViewById(R.id.btnSubmit).performClick();
        // the loading dialog is an AlertDialog too: wait for the server's message
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null
                && "预订成功，我们会尽快与您联系".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Pressing OK on the success message finishes the screen with RESULT_OK and an order_id in
        // the result.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringExtra("order_id");
    }

    private JSONObject orderDetail(String orderId) throws Exception {
        JSONObject reply = new JSONObject(ApiClient.getMyOrderPlayplusDetail(session, orderId));
        // Both return_data and its detail field arrive as JSON text, so each is parsed again.
        return new JSONObject(new JSONObject(reply.getString("return_data")).getString("detail"));
    }

    /** What a booking form hands the confirm screen, as PlayPlusDetailsActivity hands it the item. */
    private Intent form(String type, Membership item) {
        // Defaults to one place, with the test's own name and the session token as mobile. Tests
        // override booking_number or add order_time where needed.
        return new Intent().putExtra("type", type).putExtra("value", item).putExtra("booking_number", 1L)
                .putExtra("name", "张三").putExtra("mobile", session.getToken());
    }

    /** A seed item as the lists read it. */
    private Membership item(String id) throws Exception {
        // Searches the first page of types "0", "1" and "2" for the id, copying the fields the
        // booking screens read, and fails the test if no list contains it.
        for (String type : new String[] {"0", "1", "2"}) {
            JSONObject reply = new JSONObject(ApiClient.getPlayplusListByType(session, "0", type));
            org.json.JSONArray list = new JSONObject(reply.getString("return_data")).getJSONArray("list");
            for (int i = 0; i < list.length(); i++)
                if (list.getJSONObject(i).getString("id").equals(id)) {
                    Membership m = new Membership();
                    m.setId(id);
                    m.setName(list.getJSONObject(i).getString("name"));
                    m.setPoster(list.getJSONObject(i).getString("poster"));
                    m.setUnitPrice(list.getJSONObject(i).getString("unit_price"));
                    m.setActivityStartTime(list.getJSONObject(i).getString("activity_start_time"));
                    m.setActivityEndTime(list.getJSONObject(i).getString("activity_end_time"));
                    return m;
                }
        }
        throw new AssertionError("no item " + id);
    }

    private static String bookingScreenOf(Intent details) {
        // Builds the details screen from the given intent, presses booking, and returns the class
        // of the activity that the press started.
        PlayPlusDetailsActivity activity = Robolectric.buildActivity(PlayPlusDetailsActivity.class, details).setup().get();
        activity.findViewById(R.id.playplus_details_booking).performClick();
        Intent booking = next();
        return booking.getComponent().getClassName();
    }

    private static void idleTasks() {
        // Twenty rounds of idling the main looper, 25 ms apart, giving background work about half
        // a second to post back.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

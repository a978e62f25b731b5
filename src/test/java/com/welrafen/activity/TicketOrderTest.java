/*
 * Drives the ticket sign-up screens under Robolectric against an in-process server that is started
 * once for the class, with a fresh user signed up before every test. Each screen is built from the
 * intent the previous one started: waitForStart drains the application's queue of started
 * activities to find it, and pick returns a picker's result to the form through receiveResult.
 * order and field build the extras the form and confirm screens expect, so most tests skip the
 * details and ticket-type screens. Server rows such as ticket 2's place count and the orders
 * placed here persist across the tests of the class, so one test's order can affect the next.
 */
package com.welrafen.activity;

import static com.welrafen.TestHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.tencent.mm.sdk.openapi.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.welrafen.AppTestRunner;
import com.welrafen.R;
import com.welrafen.TestHost;
import com.welrafen.api.ApiClient;
import com.welrafen.data.AppDao;
import com.welrafen.data.StoragePaths;
import com.welrafen.definedview.OrientedScrollView;
import com.welrafen.model.SessionInfo;
import com.welrafen.model.TicketInfo;
import com.welrafen.model2.MediaInfo;
import com.welrafen.model2.UserProfile;
import com.welrafen.util.DateUtils;
import com.welrafen.wxapi.WXPayEntryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Signing up from the details screen to the confirm screen, and confirming a ticket
 * (TicketBuyConfirmActivity, as ActivityRegFormActivity opens it) against the
 * server replacement: seed activity 1 has a free ticket (1), a paid one (2, 50 yuan, one place) and
 * a required field "姓名" (field 1). */
@RunWith(AppTestRunner.class)
public class TicketOrderTest {
    /**
     * Static so that every sign-up in the class gets a new mobile suffix; the first test registers
     * "13900001400", the second "13900001401", and the server never sees a repeated number.
     */
    private static int users = 0;
    /**
     * Replaced before each test, and again inside the paid-ticket test; order() reads its token
     * when it builds the ticket, so whichever session is current at that moment owns the order.
     */
    private SessionInfo session;

    @BeforeClass
    public static void up() throws Exception {
        // One server for the whole class, so seed activity 1 and its tickets keep any changes made
        // by earlier tests.
        server.Server.start();
    }

    @AfterClass
    public static void down() {
        // Stopped after the last test so that the next test class can start its own server.
        server.Server.stop();
    }

    @Before
    public void signIn() throws Exception {
        // The local signUp clears the stored login first, so each test runs as a newly registered
        // user.
        session = signUp("1390000140" + (users++), "张三");
    }

    @Test
    public void signUpRunsFromTheDetailsThroughTicketTypeAndFormToTheConfirmScreen() {
        // the staff give the paid ticket 2 more places, as another test holds its one
        Map<String, Object> paid = TestHost.store("find", "activity_admissions", "id", "2");
        // The original "1" is restored in finally even if the walk-through fails, so the
        // paid-ticket test still finds its single place.
        paid.put("admission_total", "0");
        try {
            toTheConfirmScreen();
        } finally {
            paid.put("admission_total", "1");
        }
    }

    private void toTheConfirmScreen() {
        // activity_id "1" selects the seed activity that has both tickets and a required field.
        ActivityDetailsActivity details = Robolectric.buildActivity(ActivityDetailsActivity.class,
                new Intent().putExtra("activity_id", "1")).setup().get();
        // Polls until the details have arrived, so the tap below acts on the loaded activity and
        // not on an empty screen.
        until(() -> details.hasLoaded);
        details.actionLayout.performClick();
        // has_reg_form is true because activity 1 defines a registration form; the temp screen
        // then starts the ticket list.
        Intent temp = waitForStart(ActivityTempActivity.class);
        assertTrue(temp.getBooleanExtra("has_reg_form", false));
        // Setting up the temp activity starts TicketTypeActivity itself; the next waitForStart
        // picks up that intent.
        Robolectric.buildActivity(ActivityTempActivity.class, temp).setup();
        TicketTypeActivity types = Robolectric.buildActivity(TicketTypeActivity.class, waitForStart(TicketTypeActivity.class)).setup().get();
        // Activity 1 has exactly two tickets, so a size of 2 means the list has finished loading.
        until(() -> types.ticketTypes.size() == 2);

        // the paid ticket 2: the server asks for the form first
        types.adapter.getView(1, null, new FrameLayout(types)).findViewById(R.id.ticket_list_item_layout).performClick();
        // The server asks for the form before the paid ticket, so the form screen starts next, not
        // the confirm screen.
        ActivityRegFormActivity form = Robolectric.buildActivity(ActivityRegFormActivity.class,
                waitForStart(ActivityRegFormActivity.class)).setup().get();

        // the sex field's picker answers 女
        pick(form, 1, FormSingleOptionSexActivity.class, sex -> sex.onValueSelected("女"), R.id.ButtonLeft);
        // the multiple choice field's picker: a tap on 历史 checks it
        pick(form, 2, FormMultiOptionActivity.class, multi -> {
            // The option row is inflated directly from the adapter, and the click goes to its
            // first child, the view that toggles the option.
            ListView options = (ListView) multi.findViewById(R.id.form_option_list);
            ((ViewGroup) options.getAdapter().getView(1, null, options)).getChildAt(0).performClick();
        }, R.id.form_submit_button);

        // "go to pay" opens the confirm screen with the ticket and the filled form
        form.findViewById(R.id.form_submit_button).performClick();
        // The form's submit button opens the confirm screen only after both pickers have filled
        // their fields.
        Intent confirm = waitForStart(TicketBuyConfirmActivity.class);
        // The ticket extra is the row tapped above, so its admission id must be "2".
        assertEquals("2", ((TicketInfo) confirm.getSerializableExtra("ticket")).getAdmissionId());
        // Indexes follow the form's field order: 1 is the sex field and 2 is the multiple-choice
        // field.
        ArrayList<?> filled = (ArrayList<?>) confirm.getSerializableExtra("reg_forms");
        assertEquals("女", ((MediaInfo) filled.get(1)).getTags()[0]);
        // Arrays.toString gives "[历史]" only when exactly one tag was checked, so a second tag
        // would fail this assertion.
        assertEquals("[历史]", Arrays.toString(((MediaInfo) filled.get(2)).getTags()));
    }

    @Test
    public void theFormsOtherPickersAnswerIntoTheForm() {
        ArrayList<MediaInfo> fields = new ArrayList<>();
        // The field kind picks the picker: "occup_industry" opens the industry picker, "birth" the
        // date wheel, and "" with options the generic single-option list.
        fields.add(field("1", "occup_industry", "3", null));
        fields.add(field("2", "birth", "3", null));
        fields.add(field("3", "", "3", new String[] {"周六", "周日"}));
        // field() leaves url at "0"; "1" makes this field required, which the refusal below relies
        // on.
        fields.get(0).setUrl("1");
        ActivityRegFormActivity form = Robolectric.buildActivity(ActivityRegFormActivity.class,
                order("1", "0", "张三").putExtra("reg_forms", fields)).setup().get();
        // the required industry field left empty: submitting only marks its row
        form.findViewById(R.id.form_submit_button).performClick();
        // The form does not go on; it swaps row 0's background to the alert drawable, and the
        // assertion identifies the drawable by the resource it was created from.
        assertEquals(R.drawable.form_item_options_alert_first, shadowOf(form.itemLayouts[0].getBackground()).getCreatedFromResId());

        pick(form, 0, FormSingleOptionIndustryActivity.class, industry -> industry.onValueSelected("互联网"), R.id.ButtonLeft);
        // Wheel item 90 gives 1990 and item 92 gives 1992 in the next test, so the year wheel
        // counts from 1900.
        pick(form, 1, FormSingleOptionBirthActivity.class,
                birth -> ((OrientedScrollView) birth.findViewById(R.id.form_date_wheel_year)).setCurrentItem(90, false),
                R.id.form_submit_button);
        // Each picker confirms with a different button, which is why pick takes the button id.
        pick(form, 2, FormSingleOptionActivity.class, single -> single.onValueSelected("周日"), R.id.form_submit_button);
        assertEquals("互联网", fields.get(0).getTags()[0]);
        // The birth tag holds a timestamp string, so it is formatted back to a year before
        // comparing.
        assertEquals("1990", DateUtils.formatTimestamp(fields.get(1).getTags()[0], "yyyy"));
        assertEquals("周日", fields.get(2).getTags()[0]);
    }

    @Test
    public void aBirthDateOn28FebruaryKeepsItsDayWhenALeapYearIsPicked() {
        // The picker receives the field index and the stored value as Unix time, here for 28
        // February 1990.
        FormSingleOptionBirthActivity birth = Robolectric.buildActivity(FormSingleOptionBirthActivity.class,
                new Intent().putExtra("index", 0).putExtra("value", DateUtils.toUnixTime("1990-02-28"))).setup().get();
        ((OrientedScrollView) birth.findViewById(R.id.form_date_wheel_year)).setCurrentItem(92, false);
        birth.findViewById(R.id.form_submit_button).performClick();
        // The picked date comes back in the "value" extra of the result intent, again as a
        // timestamp string.
        assertEquals("1992-02-28", DateUtils.formatTimestamp(shadowOf(birth).getResultIntent().getStringExtra("value"), "yyyy-MM-dd"));
    }

    @Test
    public void aPhotoFieldTakesThePicturePickedInTheGallery() throws Exception {
        ArrayList<MediaInfo> fields = new ArrayList<>();
        // Type "2" is a photo field; with no options it shows a placeholder to tap.
        fields.add(field("1", "", "2", null));
        ActivityRegFormActivity form = Robolectric.buildActivity(ActivityRegFormActivity.class,
                order("1", "0", "张三").putExtra("reg_forms", fields)).setup().get();
        // Tapping the placeholder shows a chooser; item 1 is the gallery entry, and choosing it
        // starts the relay screen.
        form.photoPlaceholders[0].performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent relayed = waitForStart(CameraOrGalleryTempActivity.class);
        // The relay screen starts the gallery pick for a result and passes the answer back to the
        // form.
        CameraOrGalleryTempActivity relay = Robolectric.buildActivity(CameraOrGalleryTempActivity.class, relayed).setup().get();

        // the gallery answers with a picture file
        File picture = File.createTempFile("picked", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 40×30 JPEG is written so that the form can read and store the picture instead
            // of failing on an empty file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The gallery answer goes first to the relay's own pending request, then the relay's
        // result goes to the form under the intent that started the relay.
        shadowOf(relay).receiveResult(shadowOf(relay).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        shadowOf(form).receiveResult(relayed, shadowOf(relay).getResultCode(), shadowOf(relay).getResultIntent());
        // The form copies the picture into StoragePaths.formDir and keeps the file name as the
        // field's tag.
        assertTrue(new File(StoragePaths.formDir, fields.get(0).getTags()[0]).isFile());
        // The delete button appears only once photo 0 is filled.
        assertEquals(View.VISIBLE, form.deleteButtons[0].getVisibility());
    }

    @Test
    public void freeTicketIsConfirmedAtOnceAndShowsTheResult() {
        // Ticket "1" at price "0" is the free ticket, so confirming skips payment.
        TicketBuyConfirmActivity confirm = Robolectric.buildActivity(TicketBuyConfirmActivity.class, order("1", "0", "张三")).setup().get();
        confirm.submitLayout.performClick();
        Intent result = waitForStart(TicketBuyResultActivity.class);
        assertEquals("1", result.getStringExtra("activity_id"));
        // verify_flag comes from the ticket's verification flag, which order() sets to "0".
        assertEquals("0", result.getStringExtra("verify_flag"));

        TicketBuyResultActivity screen = Robolectric.buildActivity(TicketBuyResultActivity.class, result).setup().get();
        // Moves the main looper's clock on three seconds so that delayed posts on the result
        // screen run before the message is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals("报名成功", screen.messageView.getText().toString());
        assertEquals(android.view.View.VISIBLE, screen.viewTicketButton.getVisibility());
    }

    @Test
    public void aRequiredFieldLeftEmptyIsRefused() {
        // An empty name leaves the required field blank.
        TicketBuyConfirmActivity confirm = Robolectric.buildActivity(TicketBuyConfirmActivity.class, order("1", "0", "")).setup().get();
        // Cleared so that the latest dialog can only come from this submit.
        ShadowAlertDialog.reset();
        confirm.submitLayout.performClick();
        // The refusal is built from the field's description set in order(), so it names that
        // field.
        until(() -> "请填写姓名".equals(latestMessage()));
    }

    @Test
    public void paidTicketGoesToWeChatPayStaysUnpaidAndHoldsThePlace() throws Exception {
        // "5000" is in hundredths of a yuan: 5000 / 100 = 50 yuan, the paid ticket's price.
        TicketBuyConfirmActivity confirm = Robolectric.buildActivity(TicketBuyConfirmActivity.class, order("2", "5000", "张三")).setup().get();
        confirm.submitLayout.performClick();
        // The server has created the order by the time the payment chooser shows, so orderNo is
        // already set.
        until(() -> confirm.loadingPopup.isShowing());
        assertNotNull(confirm.orderNo);

        // The count before choosing lets the wait below catch only the request this choice sends.
        int sent = WXAPIFactory.sentRequests.size();
        // Option 1 sends a WeChat PayReq, whose prepay id comes from the order the server created.
        confirm.onOptionSelected(1);
        until(() -> WXAPIFactory.sentRequests.size() > sent);
        PayReq pay = (PayReq) WXAPIFactory.sentRequests.get(WXAPIFactory.sentRequests.size() - 1);
        assertNotNull(pay.prepayId);

        // WeChat answers "cancelled": the confirm screen gives up waiting and goes back to the details
        Robolectric.buildActivity(WXPayEntryActivity.class, waitForStart(WXPayEntryActivity.class)).setup();
        // come_from records that the return to the details was started by the confirm screen.
        assertEquals("TicketBuyConfirm", waitForStart(ActivityTempActivity.class).getStringExtra("come_from"));
        // payInProgress is static, so it is checked here after the cancelled answer has been
        // handled.
        assertFalse(TicketBuyConfirmActivity.payInProgress);

        // the order waits for payment
        JSONArray waiting = new JSONObject(new JSONObject(ApiClient.getUserWaitOrderList(session, "0")).getString("return_data"))
                .getJSONArray("list");
        assertEquals(1, waiting.length());
        // The cancelled payment leaves one unpaid order at the full 5000.
        assertEquals("5000", waiting.getJSONObject(0).getString("unit_price"));

        // ticket 2 has one place, now held by this order: the next user finds it sold out
        session = signUp("1390000149" + (users++), "李四");
        // The session now belongs to the second user, so order() puts that user's token in the
        // ticket.
        TicketBuyConfirmActivity second = Robolectric.buildActivity(TicketBuyConfirmActivity.class, order("2", "5000", "李四")).setup().get();
        ShadowAlertDialog.reset();
        second.submitLayout.performClick();
        // The expected text is read from the app's resources, so the assertion matches the message
        // shown in the current locale.
        String soldOut = second.getString(com.welrafen.R.string.alert_sold_out);
        until(() -> soldOut.equals(latestMessage()));
    }

    /** What ActivityRegFormActivity hands the confirm screen: the activity, the ticket, the filled form. */
    private Intent order(String admissionId, String price, String name) {
        // The activity extra carries only an id and a title; the confirm screen uses the id for
        // the result screen.
        UserProfile activity = new UserProfile();
        activity.setActivityId("1");
        activity.setTitle("校友秋季读书会");
        TicketInfo ticket = new TicketInfo();
        ticket.setAdmissionId(admissionId);
        ticket.setAdmissionName("1".equals(admissionId) ? "免费票" : "赠书票");
        ticket.setAdmissionPrice(price);
        ticket.setVerificationFlag("0");
        ticket.setUserName("张三");
        // The ticket carries the current session's token, so each call links the order to the user
        // signed in at that moment.
        ticket.setUserMobile(session.getToken());
        MediaInfo field = field("1", "name", "1", null);
        // url "1" marks the name field required; an empty name then produces the refusal message
        // built from the description.
        field.setUrl("1");
        field.setDescription("姓名");
        field.setTags(new String[] {name});
        // The sex field keeps url "0" from field(), so it is optional and already answered.
        MediaInfo sex = field("2", "sex", "3", null);
        sex.setDescription("性别");
        sex.setTags(new String[] {"男"});
        ArrayList<MediaInfo> form = new ArrayList<>();
        form.add(field);
        form.add(sex);
        return new Intent().putExtra("activity", activity).putExtra("ticket", ticket).putExtra("has_reg_form", true)
                .putExtra("reg_forms", form);
    }

    /** A form field as SignupCheckTask reads it: id, fields (a preset kind or ""), fields_type, the options. */
    private static MediaInfo field(String id, String kind, String type, String[] options) {
        // The server's keys map onto MediaInfo setters: title is the id, url the required flag,
        // thumbnail and description the kind, author fields_type, and videos the options.
        MediaInfo field = new MediaInfo();
        field.setTitle(id);
        // Every field starts optional; callers set url to "1" for a required one.
        field.setUrl("0");
        field.setThumbnail(kind);
        field.setDescription(kind);
        field.setAuthor(type);
        field.setVideos(options);
        return field;
    }

    /** Taps the form's field, lets its picker answer and confirm, and hands the result back to the form. */
    private static <T extends Activity> void pick(ActivityRegFormActivity form, int index, Class<T> picker, Consumer<T> answer,
            int confirm) {
        // The tap must start exactly the picker class given, otherwise waitForStart keeps polling.
        form.itemLayouts[index].performClick();
        Intent request = waitForStart(picker);
        T screen = Robolectric.buildActivity(picker, request).setup().get();
        answer.accept(screen);
        screen.findViewById(confirm).performClick();
        // The result is delivered under the original request intent, so the form can match it to
        // the field at index.
        shadowOf(form).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The message of the latest alert other than the loading dialog, which is one too. */
    private static String latestMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog with no message, such as the loading dialog, gives null, so a wait on the
        // message keeps polling.
        return dialog == null || shadowOf(dialog).getMessage() == null ? null : shadowOf(dialog).getMessage().toString();
    }

    private static Intent waitForStart(Class<?> screen) {
        // A one-slot array lets the lambda store the match, since a lambda cannot assign a local
        // variable.
        Intent[] found = new Intent[1];
        until(() -> {
            // Every poll drains the whole queue, and intents for other screens are thrown away; if
            // several match, the last one wins.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /** Registers mobile on the server and stores the login as LoginTask does. */
    static SessionInfo signUp(String mobile, String name) throws Exception {
        // The stored login is cleared first so that the new user's login replaces the previous
        // one.
        new AppDao(RuntimeEnvironment.getApplication()).clearLoginInfo();
        return TestHost.signUp(mobile, name);
    }
}

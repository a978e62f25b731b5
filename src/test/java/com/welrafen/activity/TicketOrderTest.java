package com.welrafen.activity;

import static com.welrafen.TestHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.tencent.mm.sdk.openapi.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.welrafen.AppTestRunner;
import com.welrafen.TestHost;
import com.welrafen.api.ApiClient;
import com.welrafen.data.AppDao;
import com.welrafen.model.SessionInfo;
import com.welrafen.model.TicketInfo;
import com.welrafen.model2.MediaInfo;
import com.welrafen.model2.UserProfile;

import java.util.ArrayList;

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

/** Confirming a ticket (TicketBuyConfirmActivity, as ActivityRegFormActivity opens it) against the
 * server replacement: seed activity 1 has a free ticket (1), a paid one (2, 50 yuan, one place) and
 * a required field "姓名" (field 1). */
@RunWith(AppTestRunner.class)
public class TicketOrderTest {
    private static int users = 0;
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
        session = signUp("1390000140" + (users++), "张三");
    }

    @Test
    public void freeTicketIsConfirmedAtOnceAndShowsTheResult() {
        TicketBuyConfirmActivity confirm = Robolectric.buildActivity(TicketBuyConfirmActivity.class, order("1", "0", "张三")).setup().get();
        confirm.submitLayout.performClick();
        Intent result = waitForStart(TicketBuyResultActivity.class);
        assertEquals("1", result.getStringExtra("activity_id"));
        assertEquals("0", result.getStringExtra("verify_flag"));

        TicketBuyResultActivity screen = Robolectric.buildActivity(TicketBuyResultActivity.class, result).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals("报名成功", screen.messageView.getText().toString());
        assertEquals(android.view.View.VISIBLE, screen.viewTicketButton.getVisibility());
    }

    @Test
    public void aRequiredFieldLeftEmptyIsRefused() {
        TicketBuyConfirmActivity confirm = Robolectric.buildActivity(TicketBuyConfirmActivity.class, order("1", "0", "")).setup().get();
        ShadowAlertDialog.reset();
        confirm.submitLayout.performClick();
        until(() -> "请填写姓名".equals(latestMessage()));
    }

    @Test
    public void paidTicketGoesToWeChatPayStaysUnpaidAndHoldsThePlace() throws Exception {
        TicketBuyConfirmActivity confirm = Robolectric.buildActivity(TicketBuyConfirmActivity.class, order("2", "5000", "张三")).setup().get();
        confirm.submitLayout.performClick();
        until(() -> confirm.loadingPopup.isShowing());
        assertNotNull(confirm.orderNo);

        int sent = WXAPIFactory.sentRequests.size();
        confirm.onOptionSelected(1);
        until(() -> WXAPIFactory.sentRequests.size() > sent);
        PayReq pay = (PayReq) WXAPIFactory.sentRequests.get(WXAPIFactory.sentRequests.size() - 1);
        assertNotNull(pay.prepayId);

        // the stand-in answers nothing: the order waits for payment
        JSONArray waiting = new JSONObject(new JSONObject(ApiClient.getUserWaitOrderList(session, "0")).getString("return_data"))
                .getJSONArray("list");
        assertEquals(1, waiting.length());
        assertEquals("5000", waiting.getJSONObject(0).getString("unit_price"));

        // ticket 2 has one place, now held by this order: the next user finds it sold out
        session = signUp("1390000149" + (users++), "李四");
        TicketBuyConfirmActivity second = Robolectric.buildActivity(TicketBuyConfirmActivity.class, order("2", "5000", "李四")).setup().get();
        ShadowAlertDialog.reset();
        second.submitLayout.performClick();
        String soldOut = second.getString(com.welrafen.R.string.alert_sold_out);
        until(() -> soldOut.equals(latestMessage()));
    }

    /** What ActivityRegFormActivity hands the confirm screen: the activity, the ticket, the filled form. */
    private Intent order(String admissionId, String price, String name) {
        UserProfile activity = new UserProfile();
        activity.setActivityId("1");
        activity.setTitle("校友秋季读书会");
        TicketInfo ticket = new TicketInfo();
        ticket.setAdmissionId(admissionId);
        ticket.setAdmissionName("1".equals(admissionId) ? "免费票" : "赠书票");
        ticket.setAdmissionPrice(price);
        ticket.setVerificationFlag("0");
        ticket.setUserName("张三");
        ticket.setUserMobile(session.getToken());
        MediaInfo field = new MediaInfo();
        field.setTitle("1");
        field.setUrl("Y");
        field.setThumbnail("name");
        field.setDescription("姓名");
        field.setAuthor("1");
        field.setTags(new String[] {name});
        MediaInfo sex = new MediaInfo();
        sex.setTitle("2");
        sex.setUrl("N");
        sex.setThumbnail("sex");
        sex.setDescription("性别");
        sex.setAuthor("3");
        sex.setTags(new String[] {"男"});
        ArrayList<MediaInfo> form = new ArrayList<>();
        form.add(field);
        form.add(sex);
        return new Intent().putExtra("activity", activity).putExtra("ticket", ticket).putExtra("has_reg_form", true)
                .putExtra("reg_forms", form);
    }

    /** The message of the latest alert other than the loading dialog, which is one too. */
    private static String latestMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || shadowOf(dialog).getMessage() == null ? null : shadowOf(dialog).getMessage().toString();
    }

    private static Intent waitForStart(Class<?> screen) {
        Intent[] found = new Intent[1];
        until(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /** Registers mobile on the server and stores the login as LoginTask does. */
    static SessionInfo signUp(String mobile, String name) throws Exception {
        new AppDao(RuntimeEnvironment.getApplication()).clearLoginInfo();
        return TestHost.signUp(mobile, name);
    }
}

/*
 * Exercises the settings screens under Robolectric against the local server: logging out, the
 * version check, changing the password, the push switch, the customer service chat, the about and
 * agreement pages, and the community page's bridge popups. Each test signs up a fresh account,
 * which becomes the device's login account, then builds SettingActivity or the screen it leads to
 * and clicks views. Asynchronous results are awaited either with settle or with explicit loops
 * that sleep and idle the main looper. The answered and message helpers read the latest
 * AlertDialog so that the loading dialog is told apart from a real answer.
 */
package com.welrafen.me;

import static com.welrafen.TestHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.baidu.android.pushservice.PushService;
import com.welrafen.AppTestRunner;
import com.welrafen.MainActivity;
import com.welrafen.R;
import com.welrafen.TestHost;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.data.AppDao;
import com.welrafen.model.SessionInfo;

import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings: log out, version check, change password, from SettingActivity. */
@RunWith(AppTestRunner.class)
public class SettingsTest {
    /**
     * Uses a different phone prefix from the list tests' counter, so accounts made by the two
     * classes never share a number.
     */
    private static int users = 0;

    @BeforeClass
    public static void up() throws Exception {
        server.Server.start();
    }

    @AfterClass
    public static void down() {
        server.Server.stop();
    }

    @Test
    public void logoutClearsTheStoreAndReturnsToTheGuide() throws Exception {
        signUp("壬");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.logout_view).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDao dao = new AppDao(RuntimeEnvironment.getApplication());
        // Waits up to 200 rounds of 50 ms, about ten seconds, for the store to drop the login
        // user; each round idles the main looper so that results posted back to it are handled.
        for (int i = 0; i < 200 && dao.hasLoginUser(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The failure message includes the latest toast and dialog text, which shows why logout
        // stopped if the login user remains.
        assertFalse("toast " + ShadowToast.getTextOfLatestToast() + ", dialog " + message(ShadowAlertDialog.getLatestAlertDialog()),
                dao.hasLoginUser());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void logoutAfterSigningInOnAnotherPhoneStillSignsOutHere() throws Exception {
        SessionInfo me = signUp("辰");
        // A second login with another android_token simulates the account signing in on a
        // different phone; the test expects logout here to succeed anyway.
        TestHost.post("login", "mobile=" + me.getToken() + "&password=secret1&android_token=another-phone");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.logout_view).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDao dao = new AppDao(RuntimeEnvironment.getApplication());
        settle(() -> !dao.hasLoginUser());
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSameVersionOffersNoUpdateAndANewerOneDoes() throws Exception {
        signUp("癸");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.update_layout).performClick();
        // Waits past the loading dialog, whose message starts with "正在", until a dialog with an
        // answer appears.
        settle(() -> answered(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals("已是最新版本", message(ShadowAlertDialog.getLatestAlertDialog()));

        // The staff publish version 2.0 (code 2); the app is 1.0 (code 1).
        TestHost.store("add", "android_version", TestHost.row("version_name", "2.0", "version_code", "2",
                "update_web_url", "http://www.app-server.example/static/download/welrafen.html"));
        // Without reset, getLatestAlertDialog would still return the first answer, and answered
        // would be true before the second check had replied.
        ShadowAlertDialog.reset();
        settings.findViewById(R.id.update_layout).performClick();
        settle(() -> answered(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals("发现新版本V2.0，是否更新到最新版本？", message(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void aChangedPasswordIsStoredAndAWrongOldOneRefused() throws Exception {
        SessionInfo me = signUp("子");
        // windowFocusChanged(true) gives the window focus so that the requestFocus on the next
        // lines can succeed.
        ModifyPasswordActivity screen = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().windowFocusChanged(true).get();
        screen.findViewById(R.id.old_password_edit).setFocusableInTouchMode(true);
        assertTrue("focus", screen.findViewById(R.id.old_password_edit).requestFocus());
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.old_password_edit)).setText("wrong1");
        ((EditText) screen.findViewById(R.id.new_password_edit)).setText("secret2");
        ((EditText) screen.findViewById(R.id.confirm_password_edit)).setText("secret2");
        shadowOf(screen).setCurrentFocus(screen.findViewById(R.id.confirm_password_edit)); // the host: the field just typed in
        screen.findViewById(R.id.confirm_button).performClick();
        // Same bounded polling as in the logout test, here waiting for the reply dialog rather
        // than a store change.
        for (int i = 0; i < 200 && !answered(ShadowAlertDialog.getLatestAlertDialog()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("toast " + ShadowToast.getTextOfLatestToast() + ", finishing " + screen.isFinishing(),
                "原密码错误", message(ShadowAlertDialog.getLatestAlertDialog()));
        // A wrong old password must leave the screen open so the user can retry.
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.old_password_edit)).setText("secret1");
        screen.findViewById(R.id.confirm_button).performClick();
        // With the correct old password the screen finishes on success, and that is what settle
        // waits for.
        settle(screen::isFinishing);
        String stored = new AppDao(RuntimeEnvironment.getApplication()).getLoginAccount().getDeviceId();
        // Success is also checked through the stored login account: its device id no longer equals
        // the one from sign-up.
        assertNotEquals(me.getDeviceId(), stored);
    }

    @Test
    public void thePushSwitchShowsTheStoredStateAndStartsPushOnlyWhenTurnedOn() throws Exception {
        SessionInfo me = signUp("丑");
        AppDao dao = new AppDao(RuntimeEnvironment.getApplication());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CheckBox push = (CheckBox) settings.findViewById(R.id.push_switch);
        assertTrue(push.isChecked()); // no stored setting reads as on
        // Showing the stored state at setup must not start any service.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        push.performClick();
        // Each click toggles the switch and stores "N" or "Y" for the current user at once,
        // without any waiting.
        assertEquals("N", dao.getReceiveNotice(me.getUserId()));
        push.performClick();
        assertEquals("Y", dao.getReceiveNotice(me.getUserId()));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Only turning the switch back on starts PushService, which is the first service recorded
        // in this test.
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theCustomerServiceChatReachesTheAssistant() throws Exception {
        SessionInfo me = signUp("寅");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.chat_service_view).performClick();
        SendMessageActivity chat = Robolectric.buildActivity(SendMessageActivity.class, shadowOf(settings).getNextStartedActivity())
                .setup().get();
        // The chat target becomes "xiaomi" only after the screen has loaded, so settle waits for
        // it before the title is checked.
        settle(() -> "xiaomi".equals(chat.otherId));
        assertEquals("小秘", chat.titleView.getText().toString());
        chat.inputEdit.setText("怎么改密码");
        chat.findViewById(R.id.send_button).performClick();
        settle(() -> chat.messages.size() == 1);
        // The conversation is fetched again through the API to prove that the message reached the
        // server and did not only appear in the screen's list.
        String sent = WelraFenApi.friend_message_details(me, "xiaomi", "0");
        assertEquals("怎么改密码", new JSONObject(sent).getJSONObject("return_data").getJSONArray("list").getJSONObject(0).getString("content"));
    }

    @Test
    public void aboutOpensTheServiceAgreementPage() throws Exception {
        signUp("卯");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.about_view).performClick();
        AboutWelraFenActivity about = Robolectric.buildActivity(AboutWelraFenActivity.class, shadowOf(settings).getNextStartedActivity())
                .setup().get();
        about.findViewById(R.id.id_textview_service_protocol).performClick();
        ServiceProticolActivity agreement = Robolectric.buildActivity(ServiceProticolActivity.class,
                shadowOf(about).getNextStartedActivity()).setup().get();
        // The agreement URL is read from the WebView's last load and then fetched directly to
        // check that the page really exists.
        String url = shadowOf((WebView) agreement.findViewById(R.id.service_agreement_web)).getLastLoadedUrl();
        try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The "\\A" delimiter makes next() return the whole page as one token.
            assertTrue(page.useDelimiter("\\A").next().contains("<h3>"));
        }
    }

    /** The community form's page calls its popups on the WebView's bridge thread: each still shows;
     * OK on the error popup leaves the page open, OK on the success popup closes it. */
    @Test
    public void theCommunityPagesPopupsShowFromTheBridgeThread() throws Exception {
        signUp("辰");
        OpenCommunityActivity page = Robolectric.buildActivity(OpenCommunityActivity.class).setup().get();
        // The bridge object is the one the page registered under the JavaScript name "welrafen".
        OpenCommunityJsBridge bridge = (OpenCommunityJsBridge) shadowOf((WebView) page.findViewById(R.id.webview))
                .getJavascriptInterface("welrafen");
        // The error case runs first because OK on the success popup finishes the page, after which
        // the error popup could not be checked on an open page.
        for (boolean success : new boolean[] {false, true}) {
            String text = success ? "提交成功" : "名称已存在";
            Thread bridgeThread = new Thread(() -> {
                if (success) bridge.jsPopSucWidget(text); else bridge.jsPopErrWidget(text);
            });
            bridgeThread.start();
            // join ensures the bridge call has returned before settle waits for the popup on the
            // main looper.
            bridgeThread.join();
            settle(() -> text.equals(message(ShadowAlertDialog.getLatestAlertDialog())));
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idling lets the effects of the button click, including any finish, run before
            // isFinishing is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(success, page.isFinishing());
        }
    }

    /** A dialog other than the loading dialog ("正在…") is up. */
    private static boolean answered(AlertDialog dialog) {
        String m = message(dialog);
        // A missing dialog or a missing message also counts as not answered.
        return m != null && !m.startsWith("正在");
    }

    private static String message(AlertDialog dialog) {
        // Returns null rather than throwing, so callers can poll before any dialog exists.
        if (dialog == null) return null;
        CharSequence m = shadowOf(dialog).getMessage();
        return m == null ? null : m.toString();
    }

    /** A new account, stored as the device's login account. */
    private static SessionInfo signUp(String name) throws Exception {
        // For example, the first sign-up in this class (users = 0) gets the suffix 0000 after the
        // prefix.
        return TestHost.signUp("1392100" + String.format("%04d", users++), name);
    }
}

/*
 * Drives the onboarding screens under Robolectric against a local server started once for the
 * whole class. Each test builds an activity, fills its fields, clicks, and follows the next
 * started intent into the following screen. Along the way it checks extras, the stored login
 * account and server rows. Answers that arrive later are waited for with until, and awaitNext is
 * used where the next screen's intent depends on such an answer. The register and step2 helpers
 * walk a mobile number through registration, and each test uses a number of its own.
 */
package com.welrafen;

import static com.welrafen.TestHost.awaitNext;
import static com.welrafen.TestHost.next;
import static com.welrafen.TestHost.smsCode;
import static com.welrafen.TestHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welrafen.data.AppDao;
import com.welrafen.data2.AppConfig;
import com.welrafen.model.GroupInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Start, log in, register and find password, through the screens as the program joins them. */
@RunWith(AppTestRunner.class)
public class OnboardingTest {
    @BeforeClass
    public static void up() throws Exception {
        // A single server serves every test in the class and is stopped after the last one.
        server.Server.start();
    }

    @AfterClass
    public static void down() {
        server.Server.stop();
    }

    @Test
    public void splashOpensMainWhichSendsANewUserToTheGuide() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Advancing the main looper by 3.7 seconds lets the splash's delayed step run without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3700));
        Intent main = next();
        assertEquals("Start", main.getStringExtra("come_from"));
        assertTrue(start.isFinishing());
        // MainActivity is built from the splash's own intent, so it sees come_from "Start".
        Robolectric.buildActivity(MainActivity.class, main).setup();
        assertEquals(GuideFragmentActivity.class.getName(), next().getComponent().getClassName());
        GuideFragmentActivity guide = Robolectric.buildActivity(GuideFragmentActivity.class).setup().get();
        guide.findViewById(R.id.loginButton).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void mainPicksTheScreenForEachOriginAndLoginState() {
        assertEquals(GuideFragmentActivity.class.getName(), routed("JoinGroup"));
        assertEquals(BodyFragmentActivity.class.getName(), routed("RegisterStep_After"));
        assertEquals(BodyFragmentActivity.class.getName(), routed("Login"));
        assertEquals(null, routed("Elsewhere"));
        // The Start check comes after a registration because its routing depends on a stored
        // login.
        register("13900000011", "secret11");
        assertEquals(BodyFragmentActivity.class.getName(), routed("Start"));
    }

    @Test
    public void registerThreeStepsThenLogIn() {
        // The plain-http list is checked at the end of this test, so entries left by earlier tests
        // are dropped first.
        server.Server.plain.clear();
        register("13900000012", "secret12");
        assertTrue(new AppDao(RuntimeEnvironment.getApplication()).hasLoginUser());
        // After registering, the stored login account's token holds the mobile number.
        assertEquals("13900000012", new AppDao(RuntimeEnvironment.getApplication()).getLoginAccount().getToken());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.mobile_editText).requestFocus();
        ((EditText) login.findViewById(R.id.mobile_editText)).setText("13900000012");
        ((EditText) login.findViewById(R.id.password_editText)).setText("wrong12");
        shadowOf(login).setCurrentFocus(login.getWindow().getDecorView()); // the host: a field has the focus
        login.findViewById(R.id.login_button).performClick();
        // A wrong password is answered with an alert dialog, whose message is polled until it
        // appears.
        until(() -> "密码错误，请重新输入".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        // A user made by staff has no password yet: the answer leads to find password.
        TestHost.store("add", "users", TestHost.row("mobile", "13900000018", "password", "", "name", "李四"));
        ((EditText) login.findViewById(R.id.mobile_editText)).setText("13900000018");
        shadowOf(login).setCurrentFocus(login.getWindow().getDecorView()); // the host: a field has the focus
        login.findViewById(R.id.login_button).performClick();
        until(() -> "您还没有设置密码，请先设置密码".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // A staff-made row with an empty password draws a different alert. Its positive button
        // leads to the first find-password screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(FindPasswordStep01Activity.class.getName(), awaitNext().getComponent().getClassName());

        // A member of a group logs in: the login keeps the group with its card's fields.
        String me = new AppDao(login).getLoginAccount().getUserId();
        // The membership row uses the stored account's user id, so the coming login finds this
        // user in group 3.
        TestHost.store("add", "group_members", TestHost.row("group_id", "3", "user_id", me, "accept_state", "Y"));
        ((EditText) login.findViewById(R.id.mobile_editText)).setText("13900000012");

        ((EditText) login.findViewById(R.id.password_editText)).setText("secret12");
        shadowOf(login).setCurrentFocus(login.getWindow().getDecorView()); // the host: a field has the focus
        login.findViewById(R.id.login_button).performClick();
        // A successful login asks MainActivity for come_from "Login" and keeps the joined group
        // locally. The group's name comes from the server's group 3.
        Intent main = awaitNext();
        assertEquals("Login", main.getStringExtra("come_from"));
        assertEquals("welrafen", new AppDao(login).getLoginAccount().getTimestamp());
        assertEquals("户外徒步俱乐部", new AppDao(login).getJoinedGroupList(me).get(0).getGroupName());
        // No call that carries the account went over plain http.
        for (String op : new String[] {"image_code", "sign_step_one_with_code", "sign_step_two", "sign_step_three", "login"})
            assertFalse(op + " went over plain http", server.Server.plain.contains(op));
    }

    @Test
    public void wrongSmsCodeIsRefusedResendSendsAfterTheCountdownAndStepOneAsksForThePictureCode() throws Exception {
        // step2 leaves this number on the second register screen with a real code already sent.
        RegisterStep02Activity step2 = step2("13900000013");
        ((EditText) step2.findViewById(R.id.et_sms_validate_code)).setText("000000x");
        shadowOf(step2).setCurrentFocus(step2.getWindow().getDecorView()); // the host: a field has the focus
        step2.findViewById(R.id.btn_next_step).performClick();
        // The loading dialog is an AlertDialog too: wait for the server's answer.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "验证码错误或已过期".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // This waits for the server's refusal, not for the loading dialog that shows first.
        assertEquals("验证码错误或已过期", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        TextView resend = (TextView) step2.findViewById(R.id.tv_resend);
        // A tap on resend disables it at once and starts a countdown shown as "60秒后…", which has
        // to tick down to 59 within the wait.
        resend.performClick();
        assertFalse(resend.isEnabled());
        assertTrue(resend.getText().toString().startsWith("60秒后"));
        until(() -> resend.getText().toString().startsWith("59秒后"));
        // A text within a minute of step one's wants the picture code, which step two has no field for.
        until(() -> "请输入正确的图片验证码".equals(ShadowToast.getTextOfLatestToast()));

        // A minute later (step one's text and the refusal are that old) the countdown ends: a resend sends a new code.
        String old = smsCode("13900000013");
        // Times are in epoch seconds. Moving the sms row and the owed-captcha row back 60 seconds
        // makes the server treat the last text and the refusal as a minute old.
        TestHost.store("find", "sms", "mobile", "13900000013").put("time", String.valueOf(System.currentTimeMillis() / 1000 - 60));
        TestHost.store("find", "captcha_owed", "address", "127.0.0.1").put("time", String.valueOf(System.currentTimeMillis() / 1000 - 60));
        // A blank Message has arg1 0, which the countdown handler takes as its last tick and which
        // re-enables resend. Idling the looper runs it.
        step2.handler.sendMessage(new android.os.Message()); // the countdown's last tick (arg1 0)
        shadowOf(Looper.getMainLooper()).idle();
        resend.performClick();
        // The stored code changes only when the server sends a new text, so this waits until the
        // resend reaches it.
        until(() -> !old.equals(smsCode("13900000013")));

        // On step one a second text to a number within its minute wants the picture code.
        RegisterStep01Activity step1 = Robolectric.buildActivity(RegisterStep01Activity.class).setup().get();
        // needImageCode is filled in from the server after start-up. "N" means no picture code is
        // needed yet.
        until(() -> "N".equals(step1.needImageCode));
        step1.phoneEditText.setText("13900000019");
        shadowOf(step1).setCurrentFocus(step1.getWindow().getDecorView()); // the host: a field has the focus
        // The first text to a new number goes straight on to step two.
        step1.nextButton.performClick();
        assertEquals("13900000019", awaitNext().getStringExtra("mobile"));
        // A second tap within the same minute is refused, so the picture-code row appears with a
        // toast.
        step1.nextButton.performClick();
        until(() -> step1.captchaLayout.getVisibility() == View.VISIBLE);
        assertEquals("请输入正确的图片验证码", ShadowToast.getTextOfLatestToast());
        step1.imageCodeEditText.setText("x");
        // The latest toast already has this text, so the count is taken first; the wait below then
        // needs a new toast, not the old one.
        int shown = ShadowToast.shownToastCount();
        step1.nextButton.performClick();
        until(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("请输入正确的图片验证码", ShadowToast.getTextOfLatestToast());

        // A picture code is good for one try: a tap loads a new one, typed right it sends the text.
        String used = step1.captchaImagePath;
        // Tapping the picture fetches a new one. Its code is then read from the server's
        // ci_sessions row, keyed by the image URL's path.
        step1.captchaImage.performClick();
        until(() -> !used.equals(step1.captchaImagePath));
        step1.imageCodeEditText.setText((String) TestHost.store("find", "ci_sessions", "image", new URL(step1.captchaImagePath).getPath()).get("code"));
        shadowOf(step1).setCurrentFocus(step1.getWindow().getDecorView()); // the host: a field has the focus
        step1.nextButton.performClick();
        assertEquals("13900000019", awaitNext().getStringExtra("mobile"));
        // The text went out, so the server now holds a code for the number.
        assertTrue(smsCode("13900000019") != null);
        AppConfig.version = ""; // a new token ends step two's countdown, as a new countdown's does, so no tick lands in a later test
    }

    @Test
    public void countryPickerAndRegionCodeSetTheCodeThatStepTwoGets() {
        RegisterStep01Activity step1 = Robolectric.buildActivity(RegisterStep01Activity.class).setup().get();
        until(() -> step1.needImageCode != null);
        step1.findViewById(R.id.ll_country_code).performClick();
        // The picker is started for a result. Its intent is handed to the picker by hand, and its
        // result is fed back the same way.
        Intent pick = shadowOf(step1).getNextStartedActivityForResult().intent;
        CountryCodeActivity picker = Robolectric.buildActivity(CountryCodeActivity.class, pick).setup().get();
        picker.searchEdit.setText("日本");
        // The search narrows the country list to one entry, which is then picked by clicking row
        // 0.
        assertEquals(1, picker.countryList.size());
        picker.countryListView.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        shadowOf(step1).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("81", step1.countryCodeEditText.getText().toString());
        assertEquals("日本", step1.countryNameText.getText().toString());

        step1.phoneEditText.setText("13900000020");
        step1.countryCodeEditText.setText("999");
        // An unknown code shows "国家代码无效" in place of a country name and disables next until a
        // valid code is typed again.
        assertEquals("国家代码无效", step1.countryNameText.getText().toString());
        assertFalse(step1.nextButton.isEnabled());
        step1.countryCodeEditText.setText("81");
        next(); // the picker's intent stays on the started list: awaitNext would take it if step two's is not yet there
        shadowOf(step1).setCurrentFocus(step1.getWindow().getDecorView()); // the host: a field has the focus
        step1.nextButton.performClick();
        // Step two receives the chosen code instead of the default 86.
        assertEquals("81", awaitNext().getStringExtra("country_code"));
    }

    @Test
    public void findPasswordThreeStepsSignsIn() throws Exception {
        // The number is registered first; the code sent to it is read back from the server with
        // smsCode.
        register("13900000014", "secret14");
        FindPasswordStep01Activity step1 = Robolectric.buildActivity(FindPasswordStep01Activity.class).setup().get();
        step1.findViewById(R.id.find_password_phone_edit).requestFocus();
        ((EditText) step1.findViewById(R.id.find_password_phone_edit)).setText("13900000014");
        shadowOf(step1).setCurrentFocus(step1.getWindow().getDecorView()); // the host: a field has the focus
        step1.findViewById(R.id.find_password_next_button).performClick();
        Intent toStep2 = awaitNext();
        FindPasswordStep02Activity step2 = Robolectric.buildActivity(FindPasswordStep02Activity.class, toStep2).setup().get();
        ((EditText) step2.findViewById(R.id.find_password_code_edit)).setText(smsCode("13900000014"));
        shadowOf(step2).setCurrentFocus(step2.getWindow().getDecorView()); // the host: a field has the focus
        step2.findViewById(R.id.find_password_submit_button).performClick();
        Intent toStep3 = awaitNext();
        assertEquals(FindPasswordStep03Activity.class.getName(), toStep3.getComponent().getClassName());
        FindPasswordStep03Activity step3 = Robolectric.buildActivity(FindPasswordStep03Activity.class, toStep3).setup().get();
        step3.findViewById(R.id.findPasswordPasswordInput).requestFocus();
        ((EditText) step3.findViewById(R.id.findPasswordPasswordInput)).setText("newpass14");
        shadowOf(step3).setCurrentFocus(step3.getWindow().getDecorView()); // the host: a field has the focus
        step3.findViewById(R.id.findPasswordStep03SubmitButton).performClick();
        // The last step signs in: MainActivity is asked for with come_from FindPasswordStep03, and
        // the stored login is the recovered account.
        assertEquals("FindPasswordStep03", awaitNext().getStringExtra("come_from"));
        assertEquals("13900000014", new AppDao(step3).getLoginAccount().getToken());
    }

    @Test
    public void joinMatchedGroupsFollowSuggestedOnesThenContactsThenMain() {
        register("13900000015", "secret15");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), JoinGroupActivity.class)
                .putExtra("group_join", groups("1", "复旦大学上海校友会")).putExtra("group_attent", groups("2", "浙江商会"));
        // The join and follow screens get their groups as extras: group 1 to join and group 2 to
        // follow.
        JoinGroupActivity join = Robolectric.buildActivity(JoinGroupActivity.class, i).setup().get();
        join.findViewById(R.id.next).performClick();
        Intent toAttent = awaitNext();
        assertEquals(AttentGroupActivity.class.getName(), toAttent.getComponent().getClassName());
        String userId = new AppDao(join).getLoginAccount().getUserId();
        // Pressing next has the server add a membership for group 1 before the follow screen
        // opens.
        assertEquals("1", TestHost.store("find", "group_members", "user_id", userId).get("group_id"));

        AttentGroupActivity attent = Robolectric.buildActivity(AttentGroupActivity.class, toAttent).setup().get();
        attent.findViewById(R.id.next).performClick();
        Intent toContacts = awaitNext();
        assertEquals("2", TestHost.store("find", "group_follows", "user_id", userId).get("group_id"));
        assertEquals(AddMobileContactsActivity.class.getName(), toContacts.getComponent().getClassName());

        AddMobileContactsActivity contacts = Robolectric.buildActivity(AddMobileContactsActivity.class, toContacts).setup().get();
        // The phone book here is empty: matching shows the empty view.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog the contacts screen opens runs the phone-book match. With no
        // contacts, the empty view shows.
        until(() -> contacts.emptyView.getVisibility() == View.VISIBLE);
        contacts.findViewById(R.id.left_btn).performClick();
        // The back button ends onboarding by asking MainActivity for come_from RegisterStep_After,
        // which the routing test shows leads to the body screen.
        assertEquals("RegisterStep_After", next().getStringExtra("come_from"));
    }

    @Test
    public void completeProfileWithAPickedAvatar() throws Exception {
        register("13900000017", "secret17");
        Application app = RuntimeEnvironment.getApplication();
        PerfectInfoActivity info = Robolectric.buildActivity(PerfectInfoActivity.class).setup().get();
        File avatar = new File(app.getCacheDir(), "avatar17.jpg");
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            // A real 40 by 40 JPEG is written so the picked avatar is a file that decodes.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // What CropImageActivity broadcasts for an avatar picked without upload.
        app.sendBroadcast(new Intent("select_avatar").putExtra("output_path", avatar.getPath()));
        // Idling delivers the select_avatar broadcast, so the screen holds the avatar path before
        // submit is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        info.findViewById(R.id.CompanyEdit).requestFocus();
        ((EditText) info.findViewById(R.id.CompanyEdit)).setText("蜂会科技");
        ((EditText) info.findViewById(R.id.PositionEdit)).setText("工程师");
        shadowOf(info).setCurrentFocus(info.getWindow().getDecorView()); // the host: a field has the focus
        info.findViewById(R.id.SubmitButton).performClick();
        // The screen finishes only after the save succeeds; the toast is checked once it has.
        until(info::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushBindKeepsTheTokenAndAMessageOpensTheTabContainer() {
        register("13900000016", "secret16");
        Application app = RuntimeEnvironment.getApplication();
        MyPushMessageReceiver receiver = new MyPushMessageReceiver();
        // The bind's "push-16" id is what ends up as the login account's app key.
        receiver.onBind(app, 0, "app", "push-16", "channel", "request");
        assertEquals("push-16", new AppDao(app).getLoginAccount().getAppKey());
        // custom_content is itself a JSON string nested inside the message, and it carries
        // msg_type chat.
        receiver.onMessage(app, "{\"title\":\"新消息\",\"description\":\"你有一条新消息\",\"custom_content\":\"{\\\"msg_type\\\":\\\"chat\\\"}\"}", null);
        // The message is posted as notification id 0, and its content intent opens the tab
        // container.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals(BodyTabActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    private static ArrayList<GroupInfo> groups(String id, String name) {
        // Builds the one-group list that the join and follow screens take as an extra. The logo is
        // a path relative to the server.
        GroupInfo group = new GroupInfo();
        group.setGroupId(id);
        group.setGroupName(name);
        group.setGroupLogo("/static/img/group/alumni.png");
        ArrayList<GroupInfo> groups = new ArrayList<>();
        groups.add(group);
        return groups;
    }

    /** Registers mobile through the three register screens; MainActivity is asked for at the end. */
    private static void register(String mobile, String password) {
        RegisterStep02Activity step2 = step2(mobile);
        ((EditText) step2.findViewById(R.id.et_sms_validate_code)).setText(smsCode(mobile));
        shadowOf(step2).setCurrentFocus(step2.getWindow().getDecorView()); // the host: a field has the focus
        step2.findViewById(R.id.btn_next_step).performClick();
        Intent toStep3 = awaitNext();
        RegisterStep03Activity step3 = Robolectric.buildActivity(RegisterStep03Activity.class, toStep3).setup().get();
        step3.findViewById(R.id.et_name).requestFocus();
        ((EditText) step3.findViewById(R.id.et_name)).setText("张三");
        ((EditText) step3.findViewById(R.id.et_password)).setText(password);
        shadowOf(step3).setCurrentFocus(step3.getWindow().getDecorView()); // the host: a field has the focus
        step3.findViewById(R.id.btn_register).performClick();
        Intent main = awaitNext();
        // Register ends by asking MainActivity for come_from RegisterStep03, which the routing
        // test expects for a fresh account.
        assertEquals("RegisterStep03", main.getStringExtra("come_from"));
    }

    private static RegisterStep02Activity step2(String mobile) {
        RegisterStep01Activity step1 = Robolectric.buildActivity(RegisterStep01Activity.class).setup().get();
        // step1 asks the server on start whether a picture code is needed, and this walk requires
        // that it is not.
        until(() -> step1.needImageCode != null);
        assertEquals("N", step1.needImageCode);
        step1.phoneEditText.setText(mobile);
        shadowOf(step1).setCurrentFocus(step1.getWindow().getDecorView()); // the host: a field has the focus
        step1.nextButton.performClick();
        Intent toStep2 = awaitNext();
        assertEquals(mobile, toStep2.getStringExtra("mobile"));
        // No country was picked, so the default code 86 is what reaches step two.
        assertEquals("86", toStep2.getStringExtra("country_code"));
        return Robolectric.buildActivity(RegisterStep02Activity.class, toStep2).setup().get();
    }

    /** The screen MainActivity opens for come_from, or null when it only finishes. */
    private static String routed(String comeFrom) {
        // Takes any intent already started, so the one read after create belongs to this
        // MainActivity.
        next();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("come_from", comeFrom);
        // Only create is run. Routing happens there, and the intent it starts, if any, names the
        // screen.
        Robolectric.buildActivity(MainActivity.class, i).create();
        Intent n = next();
        // A null intent means MainActivity started nothing, as for an unknown come_from.
        return n == null ? null : n.getComponent().getClassName();
    }
}

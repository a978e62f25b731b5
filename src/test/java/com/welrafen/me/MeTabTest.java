/*
 * Builds the main screen and the old tab container with Robolectric and drives the Me tab, which
 * meTab selects and returns as the "me" fragment's view. The badge and dot tests work by setting
 * MyPushMessageReceiver's static counts and flags before the screens read them, then opening the
 * screens that clear them. Started intents are read in order with next(), so a pending intent is
 * drained first when a click's intent must be the next one. The last test sends a push broadcast
 * and checks the unread mark and the notification it raises. The statics persist between tests, so
 * a value set for one check is set back when a later test could see it.
 */
package com.welrafen.me;

import static com.welrafen.TestHost.next;
import static com.welrafen.TestHost.row;
import static com.welrafen.TestHost.signUp;
import static com.welrafen.TestHost.store;
import static com.welrafen.TestHost.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welrafen.AddMobileContactsActivity;
import com.welrafen.AppTestRunner;
import com.welrafen.BodyFragmentActivity;
import com.welrafen.MyPushMessageReceiver;
import com.welrafen.R;
import com.welrafen.activity.MyActivityActivity;
import com.welrafen.activity.order.MyOrderActivity;
import com.welrafen.group.MyGroupActivity;
import com.welrafen.model.SessionInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The Me tab in the main screen and the old tab container, against the server
 * replacement: what it shows, where its entries lead, and its badges, which follow the push
 * receiver's counts until their screens open; and what a push message does. */
@RunWith(AppTestRunner.class)
public class MeTabTest {
    /**
     * Appended to fixed prefixes without padding, e.g. "1395001100" with count 0 gives
     * "13950011000"; the counter keeps growing across tests, so the next prefix gets count 1.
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
    public void meTabShowsMyWorkAndOpensEachEntry() throws Exception {
        SessionInfo me = signUp("1395001100" + users++, "陈一");
        // store returns the added row as a map, which is why occup_id can be set on it afterwards.
        store("add", "occups", row("user_id", me.getUserId(), "occup_company", "星河科技", "occup_position", "产品经理",
                "occup_industry", "互联网", "occup_pservice", "", "occup_workstart", "2015", "occup_workend", "2020"))
                .put("occup_id", "1");
        BodyFragmentActivity main = Robolectric.buildActivity(BodyFragmentActivity.class).setup().get();
        View tab = meTab(main);
        assertEquals("陈一", text(tab.findViewById(R.id.name_text)));
        // the tab's refresh (user_login_info) stores my work, and the tab shows it
        until(() -> "产品经理".equals(text(tab.findViewById(R.id.signature_text))));
        // The same refresh fills the company into location_text.
        assertEquals("星河科技", text(tab.findViewById(R.id.location_text)));
        // The two arrays are read in parallel: clicking rows[i] must start screens[i], so an entry
        // added to one must be added to the other at the same index.
        int[] rows = {R.id.business_card_layout, R.id.contacts_layout, R.id.my_group_button, R.id.my_activity_button,
                R.id.my_dynamic_button, R.id.meet_daka_layout, R.id.i_am_daka_layout, R.id.my_play_layout,
                R.id.my_collect_layout, R.id.money_layout, R.id.setting_layout};
        Class<?>[] screens = {MyBusinessCardActivity.class, ContactsActivity.class, MyGroupActivity.class,
                MyActivityActivity.class, MyDynamicActivity.class, MeetDakaActivity.class, IamDakaActivity.class,
                MyPlayActivity.class, MyCollectActivity.class, MyOrderActivity.class, SettingActivity.class};
        // Discards one intent already started, so each next() in the loop reads the intent the row
        // click started.
        next();
        for (int i = 0; i < rows.length; i++) {
            tab.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
        // phone contacts waiting to be matched: the contacts row shows a dot and opens the matching
        MyPushMessageReceiver.lastBindStatus = "Y";
        main.sendBroadcast(new Intent("contacts"));
        until(() -> tab.findViewById(R.id.contacts_dot).getVisibility() == View.VISIBLE);
        tab.findViewById(R.id.contacts_layout).performClick();
        // Set back only after the click, which reads it; since it is static, leaving it at "Y"
        // would change other tests.
        MyPushMessageReceiver.lastBindStatus = "N";
        assertEquals(AddMobileContactsActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void meTabBadgesShowTheCountsUntilTheirScreensOpen() throws Exception {
        signUp("1395001200" + users++, "林二");
        // what the push service counts: the dakas' new replies, and new requests to me as a daka
        MyPushMessageReceiver.messageCount = 3;
        // Counts above 99 are shown capped: 150 becomes "99+", while 3 is shown as is.
        MyPushMessageReceiver.idleCount = 150;
        ActivityController<BodyFragmentActivity> main = Robolectric.buildActivity(BodyFragmentActivity.class).setup();
        View tab = meTab(main.get());
        assertEquals("3", text(tab.findViewById(R.id.daka_badge)));
        assertEquals("99+", text(tab.findViewById(R.id.dynamic_badge)));
        // meet a daka: the replies' first page clears the count and the tab hides its badge
        MeetDakaActivity meet = Robolectric.buildActivity(MeetDakaActivity.class, new Intent()).setup().get();
        meet.findViewById(R.id.replys_button).performClick();
        until(() -> tab.findViewById(R.id.daka_badge).getVisibility() == View.GONE);
        // I am a daka: the received requests' refresh clears the count and its own mark
        ActivityController<IamDakaActivity> home = Robolectric.buildActivity(IamDakaActivity.class, new Intent()).create();
        IamDakaActivity daka = home.get();
        assertEquals(View.VISIBLE, daka.findViewById(R.id.iam_daka_new_request).getVisibility());
        // The rest of the lifecycle starts the refresh that clears the count and hides the mark.
        home.start().postCreate(null).resume().visible();
        until(() -> daka.findViewById(R.id.iam_daka_new_request).getVisibility() == View.GONE);
        // Pausing and resuming the main screen makes the tab read the cleared count again.
        main.pause().resume();
        assertEquals(View.GONE, tab.findViewById(R.id.dynamic_badge).getVisibility());
    }

    @Test
    public void oldMeTabShowsTheInviteCountUntilTheInvitesOpen() throws Exception {
        signUp("1395001300" + users++, "黄三");
        // Set before the tab is built, so its badge shows 2 from the start.
        MyPushMessageReceiver.bindCount = 2;
        // the old tab container's "me" tab is this intent
        MeActivity tab = Robolectric.buildActivity(MeActivity.class, new Intent()).setup().get();
        assertEquals("黄三", text(tab.nameText));
        assertEquals("2", text(tab.badgeText));
        // Opening the invites screen clears the count, and the old tab's badge follows it.
        Robolectric.buildActivity(FriendInviteActivity.class, new Intent()).setup();
        until(() -> tab.badgeText.getVisibility() == View.GONE);
        // Discards one pending intent, so the next() below returns the contacts row's intent.
        next();
        tab.findViewById(R.id.contactsLayout).performClick();
        assertEquals(ContactsActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void aPushMessageRefreshesTheUnreadMarkAndNotifies() throws Exception {
        SessionInfo friend = signUp("1395001400" + users++, "何四");
        SessionInfo me = signUp("1395001500" + users++, "罗五");
        BodyFragmentActivity main = Robolectric.buildActivity(BodyFragmentActivity.class).setup().get();
        // opening the drawer reads what was new
        main.onDrawerOpened(null);
        // Starts hidden because opening the drawer read what was new.
        View mark = main.findViewById(R.id.tabs_unread_badge);
        assertEquals(View.GONE, mark.getVisibility());
        // A pending request stored directly gives the refresh something new to find.
        store("add", "friend_applies", row("from_id", friend.getUserId(), "to_id", me.getUserId(), "state", "0"));
        // the push service hands the app's receiver a message
        main.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(main.getPackageName())
                .putExtra("message", "{\"title\":\"好友请求\",\"description\":\"何四请求加你为好友\","
                        + "\"custom_content\":\"{\\\"msg_type\\\":\\\"friends_apply\\\"}\"}"));
        // The mark shows only after the receiver's refresh finds the new request.
        until(() -> mark.getVisibility() == View.VISIBLE);
        NotificationManager notices = (NotificationManager) main
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must be raised for the one message.
        assertEquals(1, shadowOf(notices).getAllNotifications().size());
    }

    private static View meTab(BodyFragmentActivity main) {
        ((RadioGroup) main.findViewById(R.id.tabs)).check(R.id.tabs_me);
        main.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("me").getView();
    }

    private static String text(View v) {
        // Every view passed in is taken to be a TextView; any other view fails the cast.
        return ((TextView) v).getText().toString();
    }
}

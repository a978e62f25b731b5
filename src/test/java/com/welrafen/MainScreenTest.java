/*
 * Drives the main screen and the tab container end to end against the server replacement, started
 * once for the whole class. Users are created through signUp and joined to groups with member, and
 * the screens are built with Robolectric. Each asynchronous result is awaited with until before it
 * is asserted. Because the server's store lasts for the whole class, every test signs up a new
 * user with a phone number of its own.
 */
package com.welrafen;

import static com.welrafen.TestHost.member;
import static com.welrafen.TestHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;

import com.welrafen.data.AppDao;
import com.welrafen.group.GroupTabActivity;
import com.welrafen.model.SessionInfo;
import com.welrafen.model2.PagedResult;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The main screen (drawer groups) and the old tab container, against the server replacement
 * (seed: groups 1 and 2). */
@RunWith(AppTestRunner.class)
public class MainScreenTest {
    /**
     * Shared by every test in the class, so no two sign-ups reuse a phone number.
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

    /** Job 1: the drawer lists the joined groups; the group chosen there is shown and comes back on
     * the next start. */
    @Test
    public void drawerGroupChoiceIsShownSavedAndRestored() throws Exception {
        // Each member call takes the session the previous one returned, so the new user ends up in
        // groups 1 and 2.
        SessionInfo me = member(member(signUp("钱一"), "1"), "2");
        BodyFragmentActivity main = Robolectric.buildActivity(BodyFragmentActivity.class).setup().get();
        main.onDrawerOpened(null);
        until(() -> main.groupList.size() == 2);
        PagedResult second = null;
        // A group's id is read from getName, the same field groupSwitchIsSavedAndReadBack fills
        // with the id.
        for (Object o : main.groupList) if ("2".equals(((PagedResult) o).getName())) second = (PagedResult) o;
        assertNotNull(second);
        main.onGroupClicked(second);
        assertEquals("2", main.groupId);
        // The choice must also reach the database, where element 0 of the switch state is the
        // group to show.
        assertEquals("2", new AppDao(RuntimeEnvironment.getApplication()).getGroupSwitchState(me.getUserId())[0]);
        // A fresh activity has only the saved state to go on, so its groupId proves the restore.
        BodyFragmentActivity again = Robolectric.buildActivity(BodyFragmentActivity.class).setup().get();
        assertEquals("2", again.groupId);
    }

    /** Job 1: a drawer load that reaches no server does not block the next one: opened again once the
     * server is back, the drawer lists the joined groups. */
    @Test
    public void theDrawerLoadsAgainAfterALoadThatFailed() throws Exception {
        member(signUp("吴十"), "1");
        BodyFragmentActivity main = Robolectric.buildActivity(BodyFragmentActivity.class).setup().get();
        // Stopped after setup, so only the drawer load meets the missing server.
        server.Server.stop();
        try {
            main.onDrawerOpened(null);
            until(() -> main.notifyLoadTask.getStatus() == AsyncTask.Status.FINISHED);
        } finally {
            // Restarted in finally, so the rest of the class still has a server if the wait fails.
            server.Server.start();
        }
        // the server starts again from its seed: the user signs up again
        main.currentUser = member(signUp("吴十一"), "2");
        // Reopening is the check: a failed load must leave the drawer free to load again, now
        // listing only group 2.
        main.onDrawerOpened(null);
        until(() -> main.groupList.size() == 1);
        assertEquals("2", ((PagedResult) main.groupList.get(0)).getName());
        // the chosen group's card loads; its load ends here, not in the next test
        until(() -> main.findViewById(R.id.dynamicProgress).getVisibility() == View.INVISIBLE);
    }

    /** Job 1: a push message makes the app ask the server what waits for the user; a friend request
     * not yet answered shows the main screen's unread badge, and opening the drawer clears it. */
    @Test
    public void aPushWithAWaitingFriendRequestShowsTheUnreadBadgeUntilTheDrawerOpens() throws Exception {
        SessionInfo other = signUp("陈三");
        SessionInfo me = member(signUp("褚四"), "3");
        BodyFragmentActivity main = Robolectric.buildActivity(BodyFragmentActivity.class).setup().get();
        // The waiting request is written straight into the server's friend_applies table with
        // state 0, as if another client had sent it.
        TestHost.store("add", "friend_applies", TestHost.row("from_id", other.getUserId(), "to_id", me.getUserId(), "state", "0"));
        // the push service's part: it hands the app a message
        main.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message",
                "{\"title\":\"好友请求\",\"description\":\"陈三请求加你为好友\",\"custom_content\":\"{\\\"msg_type\\\":\\\"friends_apply\\\"}\"}"));
        // The badge appears only after the app has asked the server, so it is awaited rather than
        // asserted at once.
        until(() -> main.unreadBadge.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.unreadBadgeDot.getVisibility());
        main.onDrawerOpened(null);
        // Asserted right after the call, with no wait.
        assertEquals(View.GONE, main.unreadBadge.getVisibility());
        assertEquals("N", MyPushMessageReceiver.sendStatus);
    }

    /** The rule the drawer rests on: the joined groups are saved as switch rows, the chosen one is
     * marked and read back as the group to show. */
    @Test
    public void groupSwitchIsSavedAndReadBack() throws Exception {
        SessionInfo me = signUp("赵九");
        AppDao dao = new AppDao(RuntimeEnvironment.getApplication());
        ArrayList<PagedResult> groups = new ArrayList<>();
        for (String id : new String[] {"1", "2"}) {
            PagedResult g = new PagedResult();
            g.setName(id);
            g.setCode("群" + id);
            // Token Y marks group 1 as the default when the rows are saved, which the next assert
            // reads back.
            g.setToken(id.equals("1") ? "Y" : "N");
            groups.add(g);
        }
        dao.saveGroupSwitches(me.getUserId(), groups);
        assertEquals("1", dao.getGroupSwitchState(me.getUserId())[0]);
        dao.switchDefaultGroup(me.getUserId(), "2", "1");
        Object[] state = dao.getGroupSwitchState(me.getUserId());
        assertEquals("2", state[0]);
        // Element 3 still holds both rows after the switch.
        assertEquals(2, ((ArrayList<?>) state[3]).size());
    }

    /** Job 2: the old container starts with the home entry in its switcher and reports the device's
     * position (the location stand-in's, from the JVM's location.latitude/longitude) to the server; a
     * request to find a group switches to the group tab whose intent opens the find-group page. */
    @Test
    public void bodyTabStartsReportsThePositionAndOpensFindGroupInTheGroupTab() throws Exception {
        SessionInfo me = member(signUp("孙二"), "1");
        BodyTabActivity tabs = Robolectric.buildActivity(BodyTabActivity.class).setup().get();
        // Element 0 of the switcher is the home entry, whose label is held in getPhone.
        assertEquals("首页", tabs.groupList.get(0).getPhone());
        // The report goes out asynchronously, so the test waits for the user's row to get a
        // latitude before comparing both values.
        until(() -> TestHost.store("find", "users", "id", me.getUserId()).get("latitude") != null);
        assertEquals(System.getProperty("location.latitude"), TestHost.store("find", "users", "id", me.getUserId()).get("latitude"));
        assertEquals(System.getProperty("location.longitude"), TestHost.store("find", "users", "id", me.getUserId()).get("longitude"));
        tabs.sendBroadcast(new Intent("go_to_find_group"));
        // Idling the main looper delivers the broadcast before the tab is checked.
        shadowOf(Looper.getMainLooper()).idle();
        TabHost host = tabs.getTabHost();
        assertEquals("group", host.getCurrentTabTag());
        assertEquals("Yes", tabs.groupTabIntent.getStringExtra("go_to_find_group"));
        // Robolectric does not start intent tabs: the tab's activity is started with its intent
        GroupTabActivity group = Robolectric.buildActivity(GroupTabActivity.class, tabs.groupTabIntent).setup().get();
        assertEquals("find_group", group.getTabHost().getCurrentTabTag());
    }

    // ---- helpers

    private static SessionInfo signUp(String name) throws Exception {
        // Phone numbers are "1392000" plus the counter padded to four digits: the suffix 0000 for
        // the first sign-up, then 0001.
        return TestHost.signUp("1392000" + String.format("%04d", users++), name);
    }
}

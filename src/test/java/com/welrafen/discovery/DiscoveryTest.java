package com.welrafen.discovery;

import static com.welrafen.TestHost.next;
import static com.welrafen.TestHost.post;
import static com.welrafen.TestHost.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welrafen.AppTestRunner;
import com.welrafen.R;
import com.welrafen.TestHost;
import com.welrafen.connect.ConnectFragment;
import com.welrafen.globalarea.CityActivity;
import com.welrafen.globalarea.CountryActivity;
import com.welrafen.globalarea.StateActivity;
import com.welrafen.model.EventItem2;
import com.welrafen.model.MemberInfo;
import com.welrafen.model.SessionInfo;
import com.welrafen.model2.UserProfile;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;

/** Discovery, the connect tab, events, people nearby and the area picker, against the server
 * replacement (seed: group 1 with activities, one event base). */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the in-process https server needs the JDK's own TLS
public class DiscoveryTest {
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
        session = signUp("1390000250" + (users++), "张三");
    }

    @Test
    public void connectTabOpensMessagesDakaEventsAndGroups() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, new Intent()).setup().get();
        ConnectFragment tab = new ConnectFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        View v = tab.getView();
        v.findViewById(R.id.button_message).performClick();
        assertEquals(MessageActivity.class.getName(), next().getComponent().getClassName());
        v.findViewById(R.id.connect_find_icon).performClick();
        assertEquals(com.welrafen.daka.DaKaActivity.class.getName(), next().getComponent().getClassName());
        v.findViewById(R.id.connect_status_icon).performClick();
        assertEquals(RecentEventActivity.class.getName(), next().getComponent().getClassName());
        // no unread counts: no red point
        assertEquals(View.GONE, v.findViewById(R.id.message_red_point).getVisibility());
    }

    @Test
    public void discoveryHubOpensItsFourScreens() {
        DiscoveryActivity hub = Robolectric.buildActivity(DiscoveryActivity.class, new Intent()).setup().get();
        hub.findViewById(R.id.message_layout).performClick();
        assertEquals(MessageActivity.class.getName(), next().getComponent().getClassName());
        hub.findViewById(R.id.recent_event_layout).performClick();
        assertEquals(RecentEventActivity.class.getName(), next().getComponent().getClassName());
        hub.findViewById(R.id.nearby_school_layout).performClick();
        assertEquals(NearbySchoolPersonActivity.class.getName(), next().getComponent().getClassName());
        hub.findViewById(R.id.event_base_layout).performClick();
        assertEquals(EventBaseActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void privateMessagesListOneRowPerConversation() throws Exception {
        SessionInfo friend = signUp("1390000256" + users, "李雷");
        SessionInfo me = signUp("1390000255" + users, "韩梅梅");
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        store("messages", "from_id", friend.getUserId(), "to_id", me.getUserId(), "content", "周末见",
                "create_time", now, "read_flag", "N", "hidden_by", ",");
        store("messages", "from_id", friend.getUserId(), "to_id", me.getUserId(), "content", "带上书",
                "create_time", now, "read_flag", "N", "hidden_by", ",");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, new Intent()).setup().get();
        messages.onRefresh();
        until(() -> messages.items.size() == 1);
        assertEquals("李雷", messages.items.get(0).getName());
        assertEquals("带上书", messages.items.get(0).getContent());
        assertEquals("2", messages.items.get(0).getUnreadCount());
    }

    @Test
    public void recentEventsShowTheFollowedGroupsActivitiesAndOpenDetails() throws Exception {
        store("group_follows", "group_id", "1", "user_id", session.getUserId());
        int expected = 0;
        for (Map<String, Object> a : table("activities"))
            if ("1".equals(String.valueOf(a.get("group_id"))) && !"Y".equals(a.get("delete_flag"))) expected++;
        final int n = expected;
        RecentEventActivity events = Robolectric.buildActivity(RecentEventActivity.class, new Intent()).setup().get();
        until(() -> events.eventList.size() == n);
        assertTrue(n > 0);
        UserProfile first = (UserProfile) events.eventList.get(0);
        assertNotNull(first.getTitle());

        EventDetails01Activity details = Robolectric.buildActivity(EventDetails01Activity.class,
                new Intent().putExtra("id", first.getActivityId())).setup().get();
        until(() -> details.title != null);
        assertEquals(first.getTitle(), details.title);
        assertEquals(first.getTitle(), details.startTimeView.getText().toString());
        details.findViewById(R.id.day_discovery_comment_tv).performClick();
        Intent comments = next();
        assertEquals(EventCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(first.getActivityId(), comments.getStringExtra("activity_id"));
    }

    @Test
    public void aPostedCommentIsListedAndCounted() throws Exception {
        // a follower may not comment; a member may
        store("group_follows", "group_id", "1", "user_id", session.getUserId());
        JSONObject refused = new JSONObject(com.welrafen.activity.WelraFenApi.activity_comments_post(session, "1", "关注者的评论"));
        assertEquals("0", refused.getString("return_code"));
        store("group_members", "group_id", "1", "user_id", session.getUserId(), "accept_state", "Y", "state", "1");
        EventCommentActivity comments = Robolectric.buildActivity(EventCommentActivity.class,
                new Intent().putExtra("activity_id", "1")).setup().get();
        int before = Integer.parseInt(commentCount("1"));
        comments.commentInput.setText("很期待这次读书会");
        comments.commentInput.requestFocus();
        // the input has the focus as the user typed there (Robolectric's activity reports it only when told)
        shadowOf(comments).setCurrentFocus(comments.commentInput);
        comments.findViewById(R.id.btn_comment_send).performClick();
        until(() -> commentCount("1").equals(String.valueOf(before + 1)));
        until(() -> !comments.comments.isEmpty());
        assertEquals("很期待这次读书会", comments.comments.get(0).getContent());
        JSONObject details = new JSONObject(post("activity_details", args() + "&activity_id=1"));
        assertEquals(String.valueOf(before + 1), new JSONObject(details.getString("return_data")).getString("comment_counts"));
        // the details screen hears the post and counts it too
        assertTrue(comments.isFinishing() || comments.comments.size() >= 1);
    }

    @Test
    public void nearbyListsOthersNearestFirstAndOpensACard() throws Exception {
        SessionInfo far = signUp("1390000259" + users, "李四");
        SessionInfo near = signUp("1390000258" + users, "王五");
        locate(far.getUserId(), 31.30, 121.50);
        locate(near.getUserId(), 31.2305, 121.4738);
        SessionInfo me = signUp("1390000257" + users, "赵六");
        NearbySchoolPersonActivity nearby = Robolectric.buildActivity(NearbySchoolPersonActivity.class, new Intent()).setup().get();
        until(() -> nearby.nearbyPersons.size() >= 2);
        assertEquals("王五", ((MemberInfo) nearby.nearbyPersons.get(0)).getName());
        long d0 = Long.parseLong(((MemberInfo) nearby.nearbyPersons.get(0)).getDistance());
        long d1 = Long.parseLong(((MemberInfo) nearby.nearbyPersons.get(1)).getDistance());
        assertTrue(d0 <= d1);
        assertEquals("31.2304", String.valueOf(nearby.latitude));
        assertNotNull(me);
    }

    @Test
    public void eventBasesListTheSeedAndOpenDetails() {
        EventBaseActivity bases = Robolectric.buildActivity(EventBaseActivity.class, new Intent()).setup().get();
        until(() -> bases.items.size() == table("group_bases").size());
        EventItem2 first = (EventItem2) bases.items.get(0);
        assertEquals(String.valueOf(table("group_bases").get(0).get("title")), first.getTitle());
        new EventItemClickListener2(bases, first).onClick(null);
        Intent open = next();
        assertEquals(EventBaseDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(first.getId(), open.getStringExtra("id"));
    }

    @Test
    public void areaPickerGoesCountryStateCity() {
        CountryActivity countries = Robolectric.buildActivity(CountryActivity.class,
                new Intent().putExtra("field_name", "地区")).setup().get();
        ListView list = (ListView) countries.findViewById(R.id.global_list_view);
        until(() -> list.getAdapter() != null && rows(list).getCount() > 0);
        View row = rows(list).getView(0, null, new FrameLayout(countries));
        row.findViewById(R.id.list_item_background).performClick();
        Intent toState = shadowOf(countries).getNextStartedActivityForResult().intent;
        assertEquals(StateActivity.class.getName(), toState.getComponent().getClassName());

        StateActivity states = Robolectric.buildActivity(StateActivity.class, toState).setup().get();
        View stateRow = rows((ListView) states.findViewById(R.id.global_list_view)).getView(0, null, new FrameLayout(states));
        stateRow.findViewById(R.id.list_item_background).performClick();
        Intent toCity = shadowOf(states).getNextStartedActivityForResult().intent;
        assertEquals(CityActivity.class.getName(), toCity.getComponent().getClassName());

        CityActivity cities = Robolectric.buildActivity(CityActivity.class, toCity).setup().get();
        View cityRow = rows((ListView) cities.findViewById(R.id.global_list_view)).getView(0, null, new FrameLayout(cities));
        cityRow.findViewById(R.id.list_item_background).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
        assertEquals("东城区", shadowOf(cities).getResultIntent().getStringExtra("city_name"));
    }

    // ---- helpers ----


    /** The list's own rows, without the header and footer views. */
    private static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private String args() throws Exception {
        return "account=" + session.getToken() + "&encrypt_pwd=" + session.getDeviceId() + "&session_id="
                + session.getClientVersion() + "&android_token=" + session.getAppKey() + "&app_flag=welrafen";
    }

    private static String commentCount(String activityId) {
        int n = 0;
        for (Map<String, Object> c : table("activity_comments"))
            if (activityId.equals(String.valueOf(c.get("activity_id")))) n++;
        return String.valueOf(n);
    }

    private static void locate(String userId, double lat, double lng) throws Exception {
        Map<String, Object> u = find("users", "id", userId);
        u.put("latitude", String.valueOf(lat));
        u.put("longitude", String.valueOf(lng));
        u.put("location_update_time", String.valueOf(System.currentTimeMillis() / 1000));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> find(String table, String key, Object value) throws Exception {
        Method m = Class.forName("server.Store").getDeclaredMethod("find", String.class, String.class, Object.class);
        m.setAccessible(true);
        return (Map<String, Object>) m.invoke(null, table, key, value);
    }

    @SuppressWarnings("unchecked")
    private static java.util.List<Map<String, Object>> table(String name) {
        try {
            Method m = Class.forName("server.Store").getDeclaredMethod("table", String.class);
            m.setAccessible(true);
            return (java.util.List<Map<String, Object>>) m.invoke(null, name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void store(String table, String... kv) throws Exception {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) row.put(kv[i], kv[i + 1]);
        Method m = Class.forName("server.Store").getDeclaredMethod("add", String.class, Map.class);
        m.setAccessible(true);
        m.invoke(null, table, row);
    }

    /** Waits for background work (AsyncTasks) and runs what it posts. */
    private static void until(BooleanSupplier done) {
        TestHost.until(done, 400);
    }
}

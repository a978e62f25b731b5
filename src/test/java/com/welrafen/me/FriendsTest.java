package com.welrafen.me;

import static com.welrafen.TestHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.welrafen.AppTestRunner;
import com.welrafen.R;
import com.welrafen.TestHost;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.SessionInfo;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Friends (issue 8): requests on FriendInviteActivity, search on AddFriendActivity. */
@RunWith(AppTestRunner.class)
public class FriendsTest {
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
    public void aRequestAcceptedOnTheInviteScreenMakesBothFriends() throws Exception {
        SessionInfo asker = signUp("丑");
        SessionInfo me = signUp("寅");
        WelraFenApi.friend_apply_send(asker, me.getUserId());
        FriendInviteActivity invites = Robolectric.buildActivity(FriendInviteActivity.class).setup().get();
        settle(() -> invites.applyList.size() == 1);
        View row = invites.adapter.getView(0, null, invites.friendListView);
        View accept = row.findViewById(R.id.accept_button);
        assertEquals(View.VISIBLE, accept.getVisibility());
        accept.performClick();
        settle(() -> "Y".equals(invites.applyList.get(0).getNotPass()));
        JSONObject mine = new JSONObject(WelraFenApi.friend_list(me, "0"));
        assertEquals(asker.getUserId(), mine.getJSONObject("return_data").getJSONArray("list").getJSONObject(0).getString("other_id"));
        JSONObject theirs = new JSONObject(WelraFenApi.friend_list(asker, "0"));
        assertEquals(me.getUserId(), theirs.getJSONObject("return_data").getJSONArray("list").getJSONObject(0).getString("other_id"));
    }

    @Test
    public void searchByNameFindsTheUser() throws Exception {
        signUp("卯辰");
        signUp("巳");
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().windowFocusChanged(true).get();
        EditText input = (EditText) add.findViewById(R.id.id_edittext_search);
        input.setFocusableInTouchMode(true);
        assertTrue("focus", input.requestFocus());
        shadowOf(Looper.getMainLooper()).idle();
        input.setText("卯辰");
        shadowOf(add).setCurrentFocus(input); // the host: the field just typed in has the focus
        add.findViewById(R.id.id_button_search).performClick();
        settle(() -> add.friendList.size() == 1);
        assertEquals("卯辰", add.friendList.get(0).getName());
        assertEquals("N", add.friendList.get(0).getIsFriend());
    }

    /** A new account, stored as the device's login account. */
    private static SessionInfo signUp(String name) throws Exception {
        return TestHost.signUp("1392200" + String.format("%04d", users++), name);
    }
}

/*
 * Exercises the friend screens against the server started once for the class. Accounts come from
 * signUp, and TestHost.login switches which one acts. Requests and acceptances are made either by
 * clicking rows and dialogs on FriendInviteActivity, AddAsFriendActivity, AddFriendActivity and
 * AddMobileContactsActivity, or directly through WelraFenApi. Results are read back from the
 * server with settle-based polling, because the screens load and post asynchronously. PhoneBook
 * stands in for the device's contacts provider; its static numbers must be set before the matching
 * screen is built.
 */
package com.welrafen.me;

import static com.welrafen.TestHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;

import com.welrafen.AppTestRunner;
import com.welrafen.R;
import com.welrafen.TestHost;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.card.AddAsFriendActivity;
import com.welrafen.model.SessionInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Friends: requests on FriendInviteActivity, search on AddFriendActivity. */
@RunWith(AppTestRunner.class)
public class FriendsTest {
    /**
     * Only incremented by signUp, so numbers stay distinct across all tests in the class.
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
    public void aRequestAcceptedOnTheInviteScreenMakesBothFriends() throws Exception {
        SessionInfo asker = signUp("丑");
        SessionInfo me = signUp("寅");
        // the asker's request, with its greeting, from the add-as-friend screen
        TestHost.login(asker);
        // other_id names the account the request goes to.
        Activity greet = Robolectric.buildActivity(AddAsFriendActivity.class, new Intent().putExtra("other_id", me.getUserId())).setup().get();
        ((EditText) greet.findViewById(R.id.message_input)).setText("我是丑，一起爬山");
        shadowOf(greet).setCurrentFocus(greet.getWindow().getDecorView()); // the host: a field has the focus
        greet.findViewById(R.id.send_btn).performClick();
        // Polls the server's own table until a request addressed to the recipient exists, so the
        // invite screen has something to load.
        settle(() -> TestHost.store("find", "friend_applies", "to_id", me.getUserId()) != null);
        TestHost.login(me);
        FriendInviteActivity invites = Robolectric.buildActivity(FriendInviteActivity.class).setup().get();
        // The invite list loads asynchronously, so the size is polled rather than read once.
        settle(() -> invites.applyList.size() == 1);
        assertEquals("我是丑，一起爬山", invites.applyList.get(0).getApplyText());
        // Passing the list view as parent inflates the row as the list would, so its accept
        // button's visibility reflects this pending request.
        View row = invites.adapter.getView(0, null, invites.friendListView);
        View accept = row.findViewById(R.id.accept_button);
        assertEquals(View.VISIBLE, accept.getVisibility());
        accept.performClick();
        // getNotPass turns "Y" on the row once the accept reply has been handled, which is the
        // signal that the server call finished.
        settle(() -> "Y".equals(invites.applyList.get(0).getNotPass()));
        // Both sides are checked, with page "0" of each friend list, because accepting must create
        // the friendship in both directions.
        JSONObject mine = new JSONObject(WelraFenApi.friend_list(me, "0"));
        assertEquals(asker.getUserId(), mine.getJSONObject("return_data").getJSONArray("list").getJSONObject(0).getString("other_id"));
        JSONObject theirs = new JSONObject(WelraFenApi.friend_list(asker, "0"));
        assertEquals(me.getUserId(), theirs.getJSONObject("return_data").getJSONArray("list").getJSONObject(0).getString("other_id"));
    }

    /** The contacts sync from the newest time they hold: a friend made in that same second comes too. */
    @Test
    public void friendsMadeInOneSecondBothReachTheContacts() throws Exception {
        SessionInfo first = signUp("甲乙");
        SessionInfo second = signUp("丙丁");
        SessionInfo me = signUp("戊己");
        WelraFenApi.friend_apply_send(first, me.getUserId());
        WelraFenApi.friend_apply_send(second, me.getUserId());
        // Index 1 is paired with the first asker and index 0 with the second, so the test relies
        // on the list putting the later request first.
        JSONArray applies = new JSONObject(WelraFenApi.friend_apply_list(me)).getJSONObject("return_data").getJSONArray("list");
        WelraFenApi.friend_apply_agree(me, applies.getJSONObject(1).getString("apply_id"), first.getUserId());
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        // The contacts screen is built while only one friendship exists, so its first sync records
        // that friendship's time as the newest it holds.
        settle(() -> contacts.contactCursor.getCount() == 1);
        WelraFenApi.friend_apply_agree(me, applies.getJSONObject(0).getString("apply_id"), second.getUserId());
        // The stored row map is changed in place so both friendships share one update_time; a sync
        // that asked only for strictly later times would then miss the second friend.
        TestHost.store("find", "friends", "friend_id", second.getUserId())
                .put("update_time", TestHost.store("find", "friends", "friend_id", first.getUserId()).get("update_time"));
        // The "added_new_friend" broadcast makes the open contacts screen sync again.
        contacts.sendBroadcast(new Intent("added_new_friend"));
        settle(() -> contacts.contactCursor.getCount() == 2);
    }

    @Test
    public void aRequestDeletedOnTheInviteScreenIsGone() throws Exception {
        SessionInfo asker = signUp("辰");
        SessionInfo me = signUp("亥");
        // The recipient signed up last, so no login call is needed for the invite screen to act as
        // them.
        WelraFenApi.friend_apply_send(asker, me.getUserId());
        FriendInviteActivity invites = Robolectric.buildActivity(FriendInviteActivity.class).setup().get();
        settle(() -> invites.applyList.size() == 1);
        // A long press on the row opens a dialog whose item 0 deletes the request.
        invites.adapter.getView(0, null, invites.friendListView).findViewById(R.id.row_layout).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle(() -> invites.applyList.isEmpty());
        // Checks the server too, so an emptied screen list alone cannot pass the test.
        JSONObject left = new JSONObject(WelraFenApi.friend_apply_list(me));
        assertEquals(0, left.getJSONObject("return_data").getJSONArray("list").length());
    }

    @Test
    public void searchByNameFindsTheUser() throws Exception {
        signUp("卯辰");
        signUp("巳");
        // Giving the window focus lets the field's requestFocus below succeed.
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().windowFocusChanged(true).get();
        EditText input = (EditText) add.findViewById(R.id.id_edittext_search);
        // Without focus in touch mode, requestFocus returns false and the assertion fails.
        input.setFocusableInTouchMode(true);
        assertTrue("focus", input.requestFocus());
        // Runs anything focusing posted before text is typed.
        shadowOf(Looper.getMainLooper()).idle();
        input.setText("卯辰");
        shadowOf(add).setCurrentFocus(input); // the host: the field just typed in has the focus
        add.findViewById(R.id.id_button_search).performClick();
        // Two accounts exist, but only the one whose name was typed may come back.
        settle(() -> add.friendList.size() == 1);
        assertEquals("卯辰", add.friendList.get(0).getName());
        // The searching account signed up last and is not yet a friend, so is_friend is "N".
        assertEquals("N", add.friendList.get(0).getIsFriend());
    }

    @Test
    public void phoneContactsMatchAUserAndARequestGoesToThem() throws Exception {
        SessionInfo known = signUp("午未");
        SessionInfo me = signUp("申酉");
        // The first entry is the known account's token with a country prefix and a space, so it
        // only matches if the screen normalises numbers; the count check below expects just this
        // one match.
        PhoneBook.numbers = new String[] {"+86 " + known.getToken(), "13800000000"};
        // Registers PhoneBook under the contacts authority, so the screen's contact queries reach
        // it.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        AddMobileContactsActivity match = Robolectric.buildActivity(AddMobileContactsActivity.class).setup().get();
        // The adapter is created only after the match reply arrives, so it is null until then.
        settle(() -> match.contactsAdapter != null && match.contactsAdapter.getCount() == 1);
        View row = match.contactsAdapter.getView(0, null, match.contactList);
        View add = row.findViewById(R.id.add_button);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        // Done once the server reports "V" as the searching account's is_friend value for the
        // matched user.
        settle(() -> "V".equals(status(me, "午未")));
    }

    /**
     * Returns the first search result's is_friend value, or null on any failure, so settle keeps
     * polling instead of throwing.
     */
    private static String status(SessionInfo me, String name) {
        try {
            JSONObject r = new JSONObject(WelraFenApi.user_search_by_name(me, name));
            return r.getJSONObject("return_data").getJSONArray("list").getJSONObject(0).getString("is_friend");
        } catch (Exception e) {
            return null;
        }
    }

    /** The device's contacts provider, as the host fills it: one phone row a number. */
    public static final class PhoneBook extends ContentProvider {
        /**
         * Static because the system creates the provider; tests assign it before the screen
         * queries.
         */
        static String[] numbers = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {Phone.NUMBER});
            for (String n : numbers) c.addRow(new Object[] {n});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A new account, stored as the device's login account. */
    private static SessionInfo signUp(String name) throws Exception {
        // The prefix "1392200" keeps these numbers apart from other classes, e.g. count 3 gives
        // "13922000003".
        return TestHost.signUp("1392200" + String.format("%04d", users++), name);
    }
}

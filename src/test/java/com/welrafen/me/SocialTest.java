/*
 * Exercises friend requests, friendship, chat and message deletion against the server that
 * server.Server starts once for the class. Most tests call WelraFenApi directly with the
 * SessionInfo of each signed-up account and parse the JSON reply with code() or data(). Others
 * build the app's screens under Robolectric and wait with TestHost.settle for their asynchronous
 * loads. The last account signed up is the device's login account, so screen tests sign up the
 * other party first and the viewing user last.
 */
package com.welrafen.me;

import static com.welrafen.TestHost.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welrafen.AppTestRunner;
import com.welrafen.TestHost;
import com.welrafen.R;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.discovery.MessageActivity;
import com.welrafen.model.SessionInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Friends and chat against the server replacement, through the app's own API class. */
@RunWith(AppTestRunner.class)
public class SocialTest {
    /**
     * Counts accounts across all tests so each one gets a distinct mobile number on the shared
     * server.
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
    public void anAcceptedRequestMakesBothFriends() throws Exception {
        SessionInfo a = signUp("甲"), b = signUp("乙");
        // A sent request answers with return_code "1"; the receiver then sees it once, with
        // not_pass "N".
        assertEquals("1", code(WelraFenApi.friend_apply_send(a, b.getUserId())));
        JSONArray applies = data(WelraFenApi.friend_apply_list(b)).getJSONArray("list");
        assertEquals(1, applies.length());
        assertEquals("N", applies.getJSONObject(0).getString("not_pass"));
        // Agreeing as the sender answers "0" and changes nothing; only the receiver's agree
        // answers "1" and creates the friendship.
        assertEquals("0", code(WelraFenApi.friend_apply_agree(a, applies.getJSONObject(0).getString("apply_id"), a.getUserId())));
        assertEquals("1", code(WelraFenApi.friend_apply_agree(b, applies.getJSONObject(0).getString("apply_id"), a.getUserId())));
        // Friendship holds in both directions, and the request is then marked not_pass "Y".
        assertEquals(b.getUserId(), data(WelraFenApi.friend_list(a, "0")).getJSONArray("list").getJSONObject(0).getString("other_id"));
        assertEquals(a.getUserId(), data(WelraFenApi.friend_list(b, "0")).getJSONArray("list").getJSONObject(0).getString("other_id"));
        assertEquals("Y", data(WelraFenApi.friend_apply_list(b)).getJSONArray("list").getJSONObject(0).getString("not_pass"));
        // Search marks a friend with is_friend "Y".
        assertEquals("Y", data(WelraFenApi.user_search_by_name(a, "乙")).getJSONArray("list").getJSONObject(0).getString("is_friend"));
    }

    @Test
    public void aDeletedRequestLeavesNoFriendship() throws Exception {
        SessionInfo a = signUp("丙"), b = signUp("丁");
        WelraFenApi.friend_apply_send(a, b.getUserId());
        // While a request is still pending, search reports is_friend "V" for the receiver.
        assertEquals("V", data(WelraFenApi.user_search_by_name(a, "丁")).getJSONArray("list").getJSONObject(0).getString("is_friend"));
        String apply = data(WelraFenApi.friend_apply_list(b)).getJSONArray("list").getJSONObject(0).getString("apply_id");
        // Deleting the request removes it from the receiver's list and creates no friendship.
        assertEquals("1", code(WelraFenApi.del_friend_apply(b, apply)));
        assertEquals(0, data(WelraFenApi.friend_apply_list(b)).getJSONArray("list").length());
        assertEquals(0, data(WelraFenApi.friend_list(a, "0")).getJSONArray("list").length());
    }

    @Test
    public void aMessageAppearsOnBothSides() throws Exception {
        SessionInfo a = signUp("戊"), b = signUp("己");
        assertEquals("1", code(WelraFenApi.friend_send_msg(a, b.getUserId(), "你好")));
        JSONObject mine = data(WelraFenApi.friend_message_details(a, b.getUserId(), "0")).getJSONArray("list").getJSONObject(0);
        JSONObject theirs = data(WelraFenApi.friend_message_details(b, a.getUserId(), "0")).getJSONArray("list").getJSONObject(0);
        assertEquals("你好", mine.getString("content"));
        // Both sides see the same message id. From the receiver's side, user_id names the sender.
        assertEquals(mine.getString("id"), theirs.getString("id"));
        assertEquals(a.getUserId(), theirs.getString("user_id"));
    }

    @Test
    public void chatScreenShowsTheHistoryAndSends() throws Exception {
        // The other party signs up first so that me, the last account, is the device's login
        // account the chat screen uses.
        SessionInfo other = signUp("庚");
        SessionInfo me = signUp("辛");
        WelraFenApi.friend_send_msg(other, me.getUserId(), "在吗");
        Intent intent = new Intent().putExtra("other_id", other.getUserId()).putExtra("other_name", "庚")
                .putExtra("user_type", "user");
        SendMessageActivity chat = Robolectric.buildActivity(SendMessageActivity.class, intent).setup().get();
        // Waits for the received message to load into the history before the test sends a reply.
        settle(() -> chat.messages.size() == 1);
        chat.inputEdit.setText("在的");
        chat.findViewById(com.welrafen.R.id.send_button).performClick();
        settle(() -> chat.messages.size() == 2);
        JSONArray list = data(WelraFenApi.friend_message_details(other, me.getUserId(), "0")).getJSONArray("list");
        // Index 0 holds the reply just sent, not the earlier "在吗", so the list puts the newest
        // message first.
        assertEquals("在的", list.getJSONObject(0).getString("content"));
    }

    @Test
    public void contactsListTheFriendAndOpenTheCard() throws Exception {
        SessionInfo friend = signUp("张三");
        SessionInfo me = signUp("李四");
        WelraFenApi.friend_apply_send(friend, me.getUserId());
        String apply = data(WelraFenApi.friend_apply_list(me)).getJSONArray("list").getJSONObject(0).getString("apply_id");
        // me received the request, so me is the one who can accept it.
        WelraFenApi.friend_apply_agree(me, apply, friend.getUserId());
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        settle(() -> contacts.contactsAdapter.getCount() == 1);
        // Inflates row 0 and clicks its contactRow. The card is expected to open for the friend's
        // other_id.
        contacts.contactsAdapter.getView(0, null, contacts.contactList).findViewById(R.id.contactRow).performClick();
        Intent card = shadowOf(contacts).getNextStartedActivity();
        assertEquals(OtherBusinessCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(friend.getUserId(), card.getStringExtra("other_id"));
    }

    @Test
    public void aConversationDeletedFromTheMessageListIsGoneForMeOnly() throws Exception {
        SessionInfo other = signUp("王五");
        SessionInfo me = signUp("赵六");
        WelraFenApi.friend_send_msg(other, me.getUserId(), "周末见");
        MessageActivity list = Robolectric.buildActivity(MessageActivity.class, new Intent()).setup().get();
        // Triggers the load explicitly; the wait below then watches the adapter behind any header
        // or footer.
        list.onRefresh();
        ListView view = (ListView) list.findViewById(R.id.lv_common);
        settle(() -> rows(view).getCount() == 1);
        rows(view).getView(0, null, view).findViewById(R.id.layout_main_content).performLongClick();
        // The long click opens an item dialog, and item 0 deletes the conversation.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle(() -> rows(view).getCount() == 0);
        assertEquals(0, data(WelraFenApi.friend_message_details(me, other.getUserId(), "0")).getJSONArray("list").length());
        // Deletion hides the conversation only for me; the sender still has its one message.
        assertEquals(1, data(WelraFenApi.friend_message_details(other, me.getUserId(), "0")).getJSONArray("list").length());
    }

    private static ListAdapter rows(ListView view) {
        ListAdapter a = view.getAdapter();
        // Unwraps the HeaderViewListAdapter that a ListView creates when it has headers or
        // footers, so counts cover only data rows.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static String code(String reply) throws Exception {
        // Returns return_code without checking it, for tests that expect a failing code.
        return new JSONObject(reply).getString("return_code");
    }

    private static JSONObject data(String reply) throws Exception {
        JSONObject r = new JSONObject(reply);
        // Fails unless return_code is "1", with return_msg as the assertion message, then returns
        // return_data.
        assertEquals(r.optString("return_msg"), "1", r.getString("return_code"));
        return r.getJSONObject("return_data");
    }

    /** A new account, stored as the device's login account (the last one signed up). */
    private static SessionInfo signUp(String name) throws Exception {
        // Uses the prefix "1392000" plus a four-digit counter; for example, users = 12 gives
        // 13920000012.
        return TestHost.signUp("1392000" + String.format("%04d", users++), name);
    }
}

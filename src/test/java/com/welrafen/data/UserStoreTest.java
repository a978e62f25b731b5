/*
 * Checks that the login row written through AppDao is seen by both AppDao and LocalUserStore under
 * their own field names, that a session change through either store or through a login response
 * reaches the other, and that an occupation saved for a user id comes back in that id's list. Each
 * test builds its stores fresh on the Robolectric application context, so the stores share that
 * context's storage. The first test expects no login before it saves, then ends by clearing
 * through LocalUserStore and checking that AppDao sees the login gone.
 */
package com.welrafen.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welrafen.ImageUtils;
import com.welrafen.model.OccupationInfo;
import com.welrafen.model.SessionInfo;
import com.welrafen.model.UserInfo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login row that the login and register tasks write, as the start check and the screens read it. */
@RunWith(RobolectricTestRunner.class)
public class UserStoreTest {
    /**
     * Both stores in every test are built on this context, which is why a row written by one is
     * readable by the other.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Filled the way RegisterTask fills it: the fields carry the columns by position. */
    private static SessionInfo login() {
        SessionInfo s = new SessionInfo();
        // The assertions below pin the mapping: the token value reads back as LocalUserStore's
        // account, the client version as its session id, and the session id as its region code;
        // the timestamp is set but never checked.
        s.setUserId("7");
        s.setSessionId("86");
        s.setToken("13800000000");
        s.setDeviceId("e10adc");
        s.setClientVersion("session-1");
        s.setAppKey("push-token");
        s.setTimestamp("exampleapp");
        return s;
    }

    @Test
    public void aSavedLoginIsReadBackByEveryStoreUntilLogout() {
        AppDao dao = new AppDao(context);
        LocalUserStore older = new LocalUserStore(context);
        // No login row exists before the save, so hasLoginUser starts false.
        assertFalse(dao.hasLoginUser());

        dao.saveLoginAccount(login());

        assertTrue(dao.hasLoginUser());
        SessionInfo back = dao.getLoginAccount();
        assertEquals("7", back.getUserId());
        assertEquals("86", back.getSessionId());
        assertEquals("13800000000", back.getToken());
        assertEquals("e10adc", back.getDeviceId());
        assertEquals("session-1", back.getClientVersion());
        assertEquals("push-token", back.getAppKey());
        // A second store over the same context reads the row AppDao wrote, under its own getter
        // names.
        UserInfo user = older.getLoginInfo();
        assertTrue(older.hasLoginInfo());
        assertEquals("7", user.getUserId());
        assertEquals("13800000000", user.getAccount());
        assertEquals("session-1", user.getSessionId());
        assertEquals("86", user.getRegionCode());

        // Clearing through the older store removes the row AppDao reads, so logout through either
        // store ends the login for both.
        older.clearLoginInfo();
        assertFalse(dao.hasLoginUser());
    }

    @Test
    public void loginState2StoresTheNewSessionForTheNextRequest() {
        AppDao dao = new AppDao(context);
        dao.saveLoginAccount(login());

        // A response with login_state 2 carries a new session_id; handleLoginResponse writes it
        // into the saved row, where AppDao exposes it as the client version.
        ImageUtils.handleLoginResponse(context, "{\"login_state\":\"2\",\"session_id\":\"session-2\",\"return_code\":\"1\"}",
                dao, dao.getLoginAccount());
        assertEquals("session-2", dao.getLoginAccount().getClientVersion());

        // Updates keyed by user id 7 pass both ways: one written by LocalUserStore is read by
        // AppDao, and one written by AppDao is read by LocalUserStore.
        new LocalUserStore(context).updateSessionId("7", "session-3");
        assertEquals("session-3", dao.getLoginAccount().getClientVersion());
        dao.updateSessionId("7", "session-4");
        assertEquals("session-4", new LocalUserStore(context).getLoginInfo().getSessionId());
    }

    /** Completing the profile saves the user's occupation; the profile's readers find it. */
    @Test
    public void aSavedOccupationIsReadBackAsTheUsersOwn() {
        LocalUserStore store = new LocalUserStore(context);
        OccupationInfo info = new OccupationInfo();
        info.setOccupId("3");
        info.setCompany("蜂会科技");
        // Saving under id 7 and reading id 7 back gives a one-element list whose company is the
        // one saved.
        store.saveOccupation("7", info);
        ArrayList<?> own = store.getOccupations("7");
        assertEquals(1, own.size());
        assertEquals("蜂会科技", ((OccupationInfo) own.get(0)).getCompany());
    }
}

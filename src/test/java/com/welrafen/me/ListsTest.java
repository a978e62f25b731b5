package com.welrafen.me;

import static com.welrafen.TestHost.settle;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.welrafen.AppTestRunner;
import com.welrafen.HttpUtil;
import com.welrafen.R;
import com.welrafen.TestHost;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** My lists (issue 8): my posts and my collections, from their screens. */
@RunWith(AppTestRunner.class)
public class ListsTest {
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
    public void myPostsScreenListsMyPost() throws Exception {
        SessionInfo me = signUp("午");
        String reply = WelraFenApi.user_post_content(me, new String[] {"今天开会", "", "", "0"}, new ArrayList());
        assertEquals("1", new JSONObject(reply).getString("return_code"));
        MyDynamicActivity posts = Robolectric.buildActivity(MyDynamicActivity.class).setup().get();
        settle(() -> posts.dynamicItems != null && posts.dynamicItems.size() == 1);
        assertEquals("今天开会", posts.dynamicItems.get(0).getContent());
    }

    @Test
    public void myCollectionsListsACollectedPostAndUncollectsIt() throws Exception {
        SessionInfo author = signUp("未");
        String id = new JSONObject(WelraFenApi.user_post_content(author, new String[] {"值得收藏", "", "", "0"}, new ArrayList()))
                .getJSONObject("return_data").getString("content_id");
        SessionInfo me = signUp("申");
        HttpUtil.getUserCollectedContent(me.getToken(), me.getDeviceId(), me.getClientVersion(), me.getAppKey(), "welrafen", id);
        MyCollectActivity collections = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        settle(() -> collections.collectItems != null && collections.collectItems.size() == 1);
        assertEquals(id, collections.collectItems.get(0).getId());
        View row = collections.collectAdapter.getView(0, null, collections.collectListView);
        row.findViewById(R.id.button_share_layout).performClick();
        settle(() -> collected(me) == 0);
    }

    private static int collected(SessionInfo me) {
        try {
            JSONObject r = new JSONObject(WelraFenApi.user_collections(me, "0", ""));
            return r.getJSONObject("return_data").getJSONArray("list").length();
        } catch (Exception e) {
            return -1;
        }
    }

    /** A new account, stored as the device's login account. */
    private static SessionInfo signUp(String name) throws Exception {
        return TestHost.signUp("1392300" + String.format("%04d", users++), name);
    }
}

package com.welrafen.group;

import static com.welrafen.TestHost.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welrafen.AppTestRunner;
import com.welrafen.R;
import com.welrafen.TestHost;
import com.welrafen.model.FormField;
import com.welrafen.model.GroupInfo;
import com.welrafen.model.SessionInfo;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The group screens (issue 5) as the program opens them, against the server replacement. */
@RunWith(AppTestRunner.class)
public class GroupScreensTest {
    private static int users = 0;

    @BeforeClass
    public static void up() throws Exception {
        server.Server.start();
    }

    @AfterClass
    public static void down() {
        server.Server.stop();
    }

    /** Job 5: the card of a group opened with its id shows it, and following it turns the button. */
    @Test
    public void theGroupCardLoadsAndFollows() throws Exception {
        signUp("甲");
        Intent intent = new Intent().putExtra("group_id", "3");
        GroupInfoActivity card = Robolectric.buildActivity(GroupInfoActivity.class, intent).setup().get();
        settle(() -> "户外徒步俱乐部".equals(card.groupInfo.getGroupName()));
        assertEquals(View.VISIBLE, card.followLayout.getVisibility());
        card.followLayout.performClick();
        settle(() -> "Y".equals(card.groupInfo.getFollowState()));
        assertEquals(View.VISIBLE, card.unfollowLayout.getVisibility());
        assertEquals(View.GONE, card.followLayout.getVisibility());
    }

    /** Job 3: finding groups lists every group that is no branch. */
    @Test
    public void findingGroupsListsTheGroups() throws Exception {
        signUp("乙");
        FindGroupActivity find = Robolectric.buildActivity(FindGroupActivity.class).setup().get();
        settle(() -> find.groups != null && find.groups.size() == 3);
        assertEquals("复旦大学上海校友会", ((GroupInfo) find.groups.get(0)).getGroupName());
    }

    /** Job 9: the native join form loads the group's fields and, filled in, joins the group. */
    @Test
    public void theJoinFormJoinsTheGroup() throws Exception {
        signUp("丙");
        Intent intent = new Intent().putExtra("group_id", "2").putExtra("group_type", "2").putExtra("come_from", "GroupCard");
        GroupJoinFormActivity form = Robolectric.buildActivity(GroupJoinFormActivity.class, intent).setup().get();
        settle(() -> form.formItems != null && form.formItems.size() == 2);
        ((FormField) form.formItems.get(0)).setValues(new String[] {"金融"});
        ((FormField) form.formItems.get(1)).setValues(new String[] {"某公司"});
        form.findViewById(R.id.submitButton).performClick();
        settle(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("Y", shadowOf(form).getResultIntent().getStringExtra("join_state"));
    }

    /** Job 4: my groups lists the group the user joined. */
    @Test
    public void myGroupsListsTheJoinedGroup() throws Exception {
        SessionInfo me = signUp("丁");
        java.util.ArrayList<FormField> fields = new java.util.ArrayList<FormField>();
        fields.add(field("built_in", "occup_industry", "4", "金融"));
        fields.add(field("custom", null, "5", "某公司"));
        assertEquals("1", new JSONObject(com.welrafen.api.ApiClient.userGroupApply(me, fields, "2", "2", me.getToken(), "丁"))
                .getString("return_code"));
        MyGroupActivity mine = Robolectric.buildActivity(MyGroupActivity.class).setup().get();
        settle(() -> mine.joinedAdapter != null && mine.joinedItems.size() == 1);
        assertEquals("浙江商会", mine.joinedItems.get(0).getGroupName());
    }

    private static FormField field(String type, String key, String id, String... values) {
        FormField f = new FormField();
        f.setType(type);
        f.setKey(key);
        f.setFieldId(id);
        f.setValues(values);
        return f;
    }

    /** A new account, stored as the device's login account. */
    private static SessionInfo signUp(String name) throws Exception {
        return TestHost.signUp("1392006" + String.format("%04d", users++), name);
    }
}

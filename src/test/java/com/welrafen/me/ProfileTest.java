package com.welrafen.me;

import static com.welrafen.TestHost.row;
import static com.welrafen.TestHost.signUp;
import static com.welrafen.TestHost.store;
import static com.welrafen.TestHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.welrafen.AppTestRunner;
import com.welrafen.R;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.api.ApiClient;
import com.welrafen.data.AppDao;
import com.welrafen.model.OccupationInfo;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Profile and card (issue 7) against the server replacement: editing the name from its field
 * screen, and the visibility settings that hide fields on another user's card. */
@RunWith(AppTestRunner.class)
public class ProfileTest {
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
    public void editNameSavesOnTheServerAndInTheStore() throws Exception {
        SessionInfo me = signUp("1393000100" + users++, "张三");
        EditNameActivity edit = Robolectric.buildActivity(EditNameActivity.class, new Intent()).setup().get();
        EditText name = (EditText) edit.findViewById(R.id.name_edit);
        assertEquals("张三", name.getText().toString());
        name.setText("张小三");
        assertTrue(edit.findViewById(R.id.nav_right_button_Linear).isEnabled());
        // the save button's click hides the keyboard of the focused view, which this host does not
        // have; it then runs this task with the typed name
        new SaveNameTask(edit, edit.userInfo, "张小三").execute(new String[] {"张小三"});
        until(edit::isFinishing);
        assertEquals("张小三", store("find", "users", "id", me.getUserId()).get("name"));
        assertEquals("张小三", new AppDao(RuntimeEnvironment.getApplication()).getUserInfo(me.getUserId()).getName());
        assertEquals("张小三", shadowOf(edit).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void hiddenFieldsStayOffAnotherUsersCard() throws Exception {
        SessionInfo owner = signUp("1393000200" + users++, "王五");
        new JSONObject(WelraFenApi.edit_user_login_info_visible(owner, "N", "Y", "F", "Y", "Y", "Y", "Y", "Y", "Y", "Y"));
        SessionInfo other = signUp("1393000300" + users++, "赵六");
        JSONObject base = new JSONObject(ApiClient.getUserCardInfo(other, owner.getUserId()))
                .getJSONObject("return_data").getJSONObject("base_info");
        assertEquals("", base.getString("mobile"));
        assertEquals("", base.getString("contact_weixin"));
        assertEquals("王五", base.getString("name"));
        // the owner sees their own card whole
        JSONObject own = new JSONObject(ApiClient.getUserCardInfo(owner, owner.getUserId()))
                .getJSONObject("return_data").getJSONObject("base_info");
        assertEquals(owner.getToken(), own.getString("mobile"));
    }

    @Test
    public void myCardShowsTheNameAndTheCurrentWork() throws Exception {
        SessionInfo me = signUp("1393000400" + users++, "孙七");
        OccupationInfo job = new OccupationInfo();
        job.setUserId(me.getUserId());
        job.setOccupId("1");
        job.setCompany("星河科技");
        job.setPosition("产品经理");
        job.setWorkStart("2015");
        job.setWorkEnd("2020");
        ArrayList<OccupationInfo> jobs = new ArrayList<OccupationInfo>();
        jobs.add(job);
        new AppDao(RuntimeEnvironment.getApplication()).replaceOccupations(me.getUserId(), jobs);
        MyBusinessCardActivity card = Robolectric.buildActivity(MyBusinessCardActivity.class, new Intent()).setup().get();
        assertEquals("孙七", text(card.findViewById(R.id.viewname)));
        assertEquals("星河科技", text(card.findViewById(R.id.severalcards_cardtitle1)));
    }

    @Test
    public void anotherUsersCardLoadsFromTheServer() throws Exception {
        SessionInfo owner = signUp("1393000500" + users++, "周八");
        signUp("1393000600" + users++, "吴九");
        OtherBusinessCardActivity card = Robolectric.buildActivity(OtherBusinessCardActivity.class,
                new Intent().putExtra("other_id", owner.getUserId())).setup().get();
        until(() -> "周八".equals(text(card.findViewById(R.id.business_card_name))));
    }

    @Test
    public void assistantProfileShowsItsContactsAndCopiesThem() throws Exception {
        signUp("1393000700" + users++, "郑十");
        WelraFenXiaoMiInfoActivity xiaomi = Robolectric.buildActivity(WelraFenXiaoMiInfoActivity.class,
                new Intent().putExtra("xiaomi_id", "xiaomi")).setup().get();
        until(() -> "小秘".equals(text(xiaomi.findViewById(R.id.title_text))));
        assertEquals("xiaomi@app.example", text(xiaomi.emailText));
        // a long press offers 复制/取消; copy puts the e-mail on the clipboard
        xiaomi.emailText.performLongClick();
        android.app.AlertDialog ask = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(ask).clickOnItem(0);
        android.content.ClipboardManager clip = (android.content.ClipboardManager) xiaomi
                .getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("xiaomi@app.example", clip.getText().toString());
    }

    @Test
    public void workExperienceIsEditedAndDeleted() throws Exception {
        SessionInfo me = signUp("1393000800" + users++, "钱一");
        Map<String, Object> row = store("add", "occups", row("user_id", me.getUserId(), "occup_company", "旧公司",
                "occup_position", "工程师", "occup_industry", "互联网", "occup_pservice", "", "occup_workstart", "2010",
                "occup_workend", "2014"));
        String id = String.valueOf(row.get("id"));
        row.put("occup_id", id);
        OccupationInfo job = new OccupationInfo();
        job.setUserId(me.getUserId());
        job.setOccupId(id);
        job.setCompany("旧公司");
        job.setPosition("工程师");
        ArrayList<OccupationInfo> jobs = new ArrayList<OccupationInfo>();
        jobs.add(job);
        new AppDao(RuntimeEnvironment.getApplication()).replaceOccupations(me.getUserId(), jobs);
        com.welrafen.data.LocalUserStore local = new com.welrafen.data.LocalUserStore(RuntimeEnvironment.getApplication());

        // the save and delete buttons hide the keyboard of the focused view (none on this host),
        // then run these tasks with the screen's fields
        EditOccupationInfoActivity edit = Robolectric.buildActivity(EditOccupationInfoActivity.class,
                new Intent().putExtra("occup_id", id)).setup().get();
        new EditOccupationInfoTask(edit, edit.userInfo, id, "新公司", "经理", "互联网", "", "2010", "2016")
                .execute(new String[] {id, "新公司", "经理", "互联网", "", "2010", "2016"});
        until(edit::isFinishing);
        assertEquals("新公司", store("find", "occups", "occup_id", id).get("occup_company"));
        assertEquals("新公司", ((OccupationInfo) local.getOccupations(me.getUserId()).get(0)).getCompany());

        EditOccupationInfoActivity again = Robolectric.buildActivity(EditOccupationInfoActivity.class,
                new Intent().putExtra("occup_id", id)).setup().get();
        new DeleteOccupationTask(again, again.userInfo, id).execute(new String[] {id});
        until(again::isFinishing);
        assertEquals(null, store("find", "occups", "occup_id", id));
        assertEquals(0, local.getOccupations(me.getUserId()).size());
    }

    @Test
    public void birthdayWheelsSetTheirOwnFieldAndFebruaryFollowsTheYear() throws Exception {
        signUp("1393000900" + users++, "李二");
        EditBirthdayActivity edit = Robolectric.buildActivity(EditBirthdayActivity.class, new Intent()).setup().get();
        com.welrafen.definedview.WheelView years = (com.welrafen.definedview.WheelView) edit.findViewById(R.id.year);
        com.welrafen.definedview.WheelView months = (com.welrafen.definedview.WheelView) edit.findViewById(R.id.month);
        com.welrafen.definedview.WheelView days = (com.welrafen.definedview.WheelView) edit.findViewById(R.id.day);
        years.setCurrentItem(1999 - 1900, false);
        months.setCurrentItem(1, false);
        days.setCurrentItem(27, false);
        assertEquals(1999, edit.year);
        assertEquals(2, edit.month);
        assertEquals(28, edit.day);
        assertEquals(28, edit.days.size());
        // a leap year gives February 29 days, and a 28th becomes the 29th
        years.setCurrentItem(2000 - 1900, false);
        assertEquals(2000, edit.year);
        assertEquals(29, edit.days.size());
        assertEquals(29, edit.day);
        years.setCurrentItem(2001 - 1900, false);
        assertEquals(28, edit.days.size());
        assertEquals(28, edit.day);
    }

    @Test
    public void cardVisibilityIsPickedAndSaved() throws Exception {
        SessionInfo me = signUp("1393001000" + users++, "冯三");
        BusinessCardViewPermissionActivity settings = Robolectric.buildActivity(BusinessCardViewPermissionActivity.class,
                new Intent()).setup().get();
        settings.findViewById(R.id.visibility_row1).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivity();
        assertEquals(SelectorVisibleActivity.class.getName(), pick.getComponent().getClassName());
        SelectorVisibleActivity selector = Robolectric.buildActivity(SelectorVisibleActivity.class, pick).setup().get();
        // the third choice is "仅自己可见", whose key is N
        assertEquals("仅自己可见", ((SelectorListAdapter) ((android.widget.ListView) selector.findViewById(R.id.selector_list))
                .getAdapter()).getItem(2));
        new SelectorClickListener(selector, selector.choices[2]).onClick(null);
        assertEquals("N", shadowOf(selector).getResultIntent().getStringExtra("visible_key"));
        shadowOf(settings).receiveResult(pick, android.app.Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        settings.findViewById(R.id.save).performClick();
        until(() -> "N".equals(store("find", "users", "id", me.getUserId()).get("mobile_visible")));
    }

    private static String text(android.view.View v) {
        return ((android.widget.TextView) v).getText().toString();
    }
}

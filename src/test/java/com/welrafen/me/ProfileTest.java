/*
 * Exercises the profile screens end to end against a local server. Each test signs up its own
 * user, opens a screen and acts on its views. It then checks the server's rows through store(),
 * the local AppDao or LocalUserStore, and what the screens show. A screen started by a click is
 * built from the intent that click started, and results are handed back with receiveResult, so a
 * parent sees a child's answer without a real back stack. Asynchronous saves and loads are awaited
 * with until(), mostly on isFinishing, and the private helpers at the end wrap the open, type,
 * save and dialog-pick steps the tests repeat.
 */
package com.welrafen.me;

import static com.welrafen.TestHost.next;
import static com.welrafen.TestHost.row;
import static com.welrafen.TestHost.signUp;
import static com.welrafen.TestHost.store;
import static com.welrafen.TestHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welrafen.AppTestRunner;
import com.welrafen.LocalGalleryActivity;
import com.welrafen.PhotoPreviewActivity;
import com.welrafen.R;
import com.welrafen.TestHost;
import com.welrafen.activity.WelraFenApi;
import com.welrafen.api.ApiClient;
import com.welrafen.data.AppDao;
import com.welrafen.data.LocalUserStore;
import com.welrafen.definedview.WheelView;
import com.welrafen.model.OccupationInfo;
import com.welrafen.model.ProvinceInfo;
import com.welrafen.model.SessionInfo;
import com.welrafen.util.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Profile and card against the server replacement: my card, editing the profile from
 * its field screens, another user's card and the visibility settings that hide its fields, and the
 * assistant's pages. */
@RunWith(AppTestRunner.class)
public class ProfileTest {
    /**
     * Static so the count survives JUnit's new instance for each test. Appended to a prefix, it
     * gives each sign-up its own mobile number: "1393000100" + 0 gives 13930001000.
     */
    private static int users = 0;

    @BeforeClass
    public static void up() throws Exception {
        // Started once for the class and stopped in down() after the last test.
        server.Server.start();
    }

    @AfterClass
    public static void down() {
        server.Server.stop();
    }

    @Test
    public void editNameSavesOnTheServerAndInTheStore() throws Exception {
        SessionInfo me = signUp("1393000100" + users++, "张三");
        // The controller is kept, not just the activity, so the profile can be paused and resumed
        // later to reload.
        ActivityController<EditInfoActivity> info =
                Robolectric.buildActivity(EditInfoActivity.class, new Intent()).setup();
        info.get().findViewById(R.id.ll_userprofile_name).performClick();
        // The name row starts EditNameActivity. Building it from that intent hands it the current
        // name, which the field must show.
        EditNameActivity edit = Robolectric.buildActivity(EditNameActivity.class,
                shadowOf(info.get()).getNextStartedActivity()).setup().get();
        EditText name = (EditText) edit.findViewById(R.id.name_edit);
        assertEquals("张三", name.getText().toString());
        name.setText("张小三");
        // the save click hides the keyboard of the focused field
        shadowOf(edit).setCurrentFocus(name);
        edit.findViewById(R.id.nav_right_button_Linear).performClick();
        until(edit::isFinishing);
        // The new name must reach both the server row and the screen's result intent.
        assertEquals("张小三", store("find", "users", "id", me.getUserId()).get("name"));
        assertEquals("张小三", shadowOf(edit).getResultIntent().getStringExtra("name"));
        // Pausing and resuming the profile makes it read its fields again, so the row shows the
        // saved name.
        info.pause().resume();
        assertEquals("张小三", text(info.get().findViewById(R.id.tv_userprofile_name)));
    }

    @Test
    public void fieldsSavedFromTheirScreensShowOnTheProfile() throws Exception {
        signUp("1393001800" + users++, "陈一");
        ActivityController<EditInfoActivity> info = Robolectric.buildActivity(EditInfoActivity.class, new Intent()).setup();
        // Each field screen is opened from its profile row, filled and saved in turn; gender needs
        // only a tap on the female option.
        Activity gender = open(info.get(), R.id.ll_userprofile_gender, EditGenderActivity.class);
        gender.findViewById(R.id.ll_gender_female).performClick();
        save(gender, R.id.title_confirm);
        Activity email = open(info.get(), R.id.ll_userprofile_email, EditEMailActivity.class);
        type(email, R.id.et_email, "chen@app.example");
        save(email, R.id.title_confirm);
        Activity department = open(info.get(), R.id.ll_userprofile_department, EditDepartmentActivity.class);
        type(department, R.id.et_department, "法学院");
        save(department, R.id.title_confirm);
        // The school-time screen is saved unchanged, and the profile then shows a span ending in
        // 现在.
        save(open(info.get(), R.id.ll_userprofile_inschool_time, EditInschoolTimeActivity.class), R.id.txt_save);
        // typing the interest colours its save button from the border_btn_left state list
        Activity interest = open(info.get(), R.id.ll_userprofile_interest, EditInterestActivity.class);
        type(interest, R.id.interest_content, "围棋");
        save(interest, R.id.txt_save);
        info.pause().resume();
        assertEquals("女", text(info.get().findViewById(R.id.tv_userprofile_gender)));
        assertEquals("chen@app.example", text(info.get().findViewById(R.id.tv_userprofile_email)));
        assertEquals("法学院", text(info.get().findViewById(R.id.tv_userprofile_department)));
        // Only the end of the span is fixed by this test, so only the end is checked.
        assertTrue(text(info.get().findViewById(R.id.tv_userprofile_inschool_time)).endsWith("-现在"));
        assertEquals("围棋", text(info.get().findViewById(R.id.tv_userprofile_interest)));
    }

    @Test
    public void avatarFromTheGalleryIsUploaded() throws Exception {
        SessionInfo me = signUp("1393001600" + users++, "马六");
        EditInfoActivity info = Robolectric.buildActivity(EditInfoActivity.class, new Intent()).setup().get();
        // The avatar row shows a list dialog, and its item 1 must start the local gallery in
        // UPLOAD mode.
        info.findViewById(R.id.ll_userprofile_avatar).performClick();
        pickItem(1);
        Intent gallery = shadowOf(info).getNextStartedActivity();
        assertEquals(LocalGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("UPLOAD", gallery.getStringExtra("actionType"));
        // the gallery's crop keeps the picture in the avatar folder and hands it to the preview
        File pic = new File(StoragePaths.avatarDir, "cropped.jpg");
        // Creates the folder if needed, then writes a real 40x40 JPEG so the preview has a file it
        // can decode and upload.
        pic.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // PHOTO_AVATAR marks the picture as an avatar, and output_path points at the cropped file.
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class,
                new Intent().putExtra("picType", "PHOTO_AVATAR").putExtra("output_path", pic.getPath())).setup().get();
        preview.findViewById(R.id.photoConfirmButton).performClick();
        until(preview::isFinishing);
        // The server stores a name ending in .jpg, and the local AppDao copy of the user must hold
        // the same value.
        String avatar = (String) store("find", "users", "id", me.getUserId()).get("avatar");
        assertTrue(avatar.endsWith(".jpg"));
        assertEquals(avatar, new AppDao(RuntimeEnvironment.getApplication()).getUserInfo(me.getUserId()).getAvatar());
    }

    @Test
    public void districtIsPickedByProvinceThenCityAndSaved() throws Exception {
        SessionInfo me = signUp("1393001700" + users++, "朱七");
        EditInfoActivity info = Robolectric.buildActivity(EditInfoActivity.class, new Intent()).setup().get();
        info.findViewById(R.id.ll_userprofile_location).performClick();
        EditLocateDistrictActivity district = Robolectric.buildActivity(EditLocateDistrictActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        ListView provinces = (ListView) district.findViewById(R.id.district_listview);
        // Walks the province list to the first name starting with 浙江; the loop stops at that first
        // match.
        int p = 0;
        while (!((ProvinceInfo) district.districts.get(p)).getName().startsWith("浙江")) p++;
        // Tapping the province row starts SelectCityActivity for that province.
        provinces.getAdapter().getView(p, null, provinces).findViewById(R.id.layout_district_detail_list_item).performClick();
        Intent pick = shadowOf(district).getNextStartedActivity();
        SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class, pick).setup().get();
        ListView list = (ListView) cities.findViewById(R.id.list);
        int c = 0;
        while (!text(list.getAdapter().getView(c, null, list).findViewById(R.id.cityView)).startsWith("杭州")) c++;
        list.getAdapter().getView(c, null, list).findViewById(R.id.city_cell_body).performClick();
        // The city screen's result is handed back to the district screen as the answer to its city
        // request.
        shadowOf(district).receiveResult(pick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        // The right nav button saves, and both the province and the city must land on the user
        // row.
        district.findViewById(R.id.nav_right_button_Linear).performClick();
        until(district::isFinishing);
        Map<String, Object> row = store("find", "users", "id", me.getUserId());
        assertTrue(row.get("current_province").toString().startsWith("浙江"));
        assertTrue(row.get("current_city").toString().startsWith("杭州"));
    }

    @Test
    public void anotherProvinceDropsTheCityOfTheOldOne() throws Exception {
        signUp("1393001800" + users++, "朱八");
        // The screen starts from a saved 北京 and 朝阳.
        EditLocateDistrictActivity district = Robolectric.buildActivity(EditLocateDistrictActivity.class,
                new Intent().putExtra("province", "北京").putExtra("city", "朝阳")).setup().get();
        ListView provinces = (ListView) district.findViewById(R.id.district_listview);
        int p = 0;
        while (!((ProvinceInfo) district.districts.get(p)).getName().startsWith("浙江")) p++;
        provinces.getAdapter().getView(p, null, provinces).findViewById(R.id.layout_district_detail_list_item).performClick();
        // Choosing 浙江 starts the city picker with an empty city, so 朝阳 is not carried into another
        // province, and confirm stays disabled.
        assertEquals("", shadowOf(district).getNextStartedActivity().getStringExtra("city"));
        assertEquals(false, district.confirmButton.isEnabled());
    }

    @Test
    public void hiddenFieldsStayOffAnotherUsersCard() throws Exception {
        SessionInfo owner = signUp("1393000200" + users++, "王五");
        // The owner changes the card visibility settings. The reply is parsed only so that a reply
        // which is not JSON fails the test.
        new JSONObject(WelraFenApi.edit_user_login_info_visible(owner, "N", "Y", "F", "Y", "Y", "Y", "Y", "Y", "Y", "Y"));
        SessionInfo other = signUp("1393000300" + users++, "赵六");
        // A second user reads the owner's card: the mobile and WeChat fields come back empty while
        // the name stays.
        JSONObject base = new JSONObject(ApiClient.getUserCardInfo(other, owner.getUserId()))
                .getJSONObject("return_data").getJSONObject("base_info");
        assertEquals("", base.getString("mobile"));
        assertEquals("", base.getString("contact_weixin"));
        assertEquals("王五", base.getString("name"));
        // the owner sees their own card whole
        JSONObject own = new JSONObject(ApiClient.getUserCardInfo(owner, owner.getUserId()))
                .getJSONObject("return_data").getJSONObject("base_info");
        // In these tests getToken() holds the mobile the user signed up with, so the owner sees
        // their full number.
        assertEquals(owner.getToken(), own.getString("mobile"));
    }

    @Test
    public void myCardShowsMyWorkCopiesThePhoneAndShares() throws Exception {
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
        // The job is written to the local AppDao only, and the card shows it from there.
        new AppDao(RuntimeEnvironment.getApplication()).replaceOccupations(me.getUserId(), jobs);
        MyBusinessCardActivity card = Robolectric.buildActivity(MyBusinessCardActivity.class, new Intent()).setup().get();
        assertEquals("孙七", text(card.findViewById(R.id.viewname)));
        // The first card title is the one job's company.
        assertEquals("星河科技", text(card.findViewById(R.id.severalcards_cardtitle1)));
        // a long press on the phone offers 复制 (copy), which puts my mobile on the clipboard
        card.findViewById(R.id.phone).performLongClick();
        // Item 0 of the long-press dialog is the copy choice.
        pickItem(0);
        assertEquals(me.getToken(), ((ClipboardManager) card
                .getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        // sharing by SMS writes the card's link into a message
        card.findViewById(R.id.share_card_btn).performClick();
        // Item 2 of the share dialog is SMS, and the message ends with the share link carrying the
        // user id.
        pickItem(2);
        assertTrue(next().getStringExtra("sms_body").endsWith("http://www.app.example/SHARE?" + me.getUserId()));
    }

    @Test
    public void myOwnCardFromAPostShowsMyWorkAndListsMyGroups() throws Exception {
        SessionInfo me = TestHost.member(signUp("1393000800" + users++, "郑十"), "3");
        // The work row goes into the server store so that the login reply below carries it in
        // occup_list.
        store("add", "occups", row("user_id", me.getUserId(), "occup_id", "4", "occup_company", "星河科技",
                "occup_position", "产品经理", "occup_industry", "互联网", "occup_pservice", "", "occup_workstart", "2015",
                "occup_workend", "2020"));
        // the login keeps the work and the groups, as LoginTask does
        JSONObject login = new JSONObject(new JSONObject(TestHost.post("login", "region_code=86&mobile=" + me.getToken()
                + "&password=secret1&android_token=x&app_flag=welrafen")).getString("return_data"));
        AppDao dao = new AppDao(RuntimeEnvironment.getApplication());
        // Both lists are saved locally before the card is opened for the signed-in user's own id.
        dao.saveOccupationList(login.getString("base_info"), login.getString("occup_list"));
        dao.saveGroupsJson(login.getString("base_info"), login.getString("group_list"));
        OtherBusinessCardActivity card = Robolectric.buildActivity(OtherBusinessCardActivity.class,
                new Intent().putExtra("other_id", me.getUserId())).setup().get();
        // The groups list is the first child of the experience layout, and its row 1 names the
        // group.
        ListView groups = (ListView) ((ViewGroup) card.findViewById(R.id.business_card_experience_layout)).getChildAt(0);
        assertEquals("户外徒步俱乐部", text(groups.getAdapter().getView(1, null, groups).findViewById(R.id.name_text)));
        // One work row, from the one occups row added above.
        assertEquals(1, ((ViewGroup) card.findViewById(R.id.business_card_experiencelayout)).getChildCount());
    }

    @Test
    public void anotherUsersCardOpensTheirWorkAndChatAndDeletesTheFriend() throws Exception {
        SessionInfo owner = signUp("1393000500" + users++, "周八");
        SessionInfo me = signUp("1393000600" + users++, "吴九");
        // Friendship is stored as two rows, one for each direction, and the delete at the end must
        // remove both.
        store("add", "friends", row("user_id", me.getUserId(), "friend_id", owner.getUserId()));
        store("add", "friends", row("user_id", owner.getUserId(), "friend_id", me.getUserId()));
        store("add", "occups", row("user_id", owner.getUserId(), "occup_id", "9", "occup_company", "远山资本",
                "occup_position", "合伙人", "occup_industry", "金融", "occup_pservice", "", "occup_workstart", "2012",
                "occup_workend", "现在"));
        // The owner's row gets an education so the card has one to open.
        Map<String, Object> school = store("find", "users", "id", owner.getUserId());
        school.put("edu_school", "复旦大学");
        school.put("edu_start", "2008");
        school.put("edu_end", "2012");
        OtherBusinessCardActivity card = Robolectric.buildActivity(OtherBusinessCardActivity.class,
                new Intent().putExtra("other_id", owner.getUserId())).setup().get();
        // Waits for the card's load, which shows the owner's name when done.
        until(() -> "周八".equals(text(card.findViewById(R.id.business_card_name))));
        // Takes one started intent off so that the following next() calls match the clicks below.
        next();
        // their work opens in OccupationInfoActivity
        ViewGroup works = (ViewGroup) card.findViewById(R.id.business_card_experiencelayout);
        // The work rows appear after the load, one for each occups row.
        until(() -> works.getChildCount() == 1);
        works.getChildAt(0).performClick();
        OccupationInfoActivity work = Robolectric.buildActivity(OccupationInfoActivity.class, next()).setup().get();
        assertEquals("远山资本", text(work.findViewById(R.id.company_value)));
        // and their education in EducationInfoActivity
        card.findViewById(R.id.business_card_edit_education_info).performClick();
        EducationInfoActivity edu = Robolectric.buildActivity(EducationInfoActivity.class, next()).setup().get();
        assertEquals("复旦大学", text(edu.findViewById(R.id.university_text)));
        // Start and end years are joined with a dash.
        assertEquals("2008-2012", text(edu.findViewById(R.id.time_text)));
        card.findViewById(R.id.business_card_add_friend).performClick();
        // The add-friend button passes the owner's id on, and send-message opens
        // SendMessageActivity.
        assertEquals(owner.getUserId(), next().getStringExtra("other_id"));
        card.findViewById(R.id.business_card_send_message).performClick();
        assertEquals(SendMessageActivity.class.getName(), next().getComponent().getClassName());
        // the more button offers 删除好友 (delete friend), which ends the friendship both ways
        card.findViewById(R.id.headview_right_button).performClick();
        pickItem(0);
        // The delete is done only when neither direction's friends row is left and the more button
        // is gone.
        until(() -> store("find", "friends", "user_id", me.getUserId()) == null
                && store("find", "friends", "user_id", owner.getUserId()) == null
                && card.findViewById(R.id.headview_right_button).getVisibility() == View.GONE);
    }

    @Test
    public void assistantProfilesShowTheirContactsAndOpenTheChat() throws Exception {
        signUp("1393000700" + users++, "郑十");
        WelraFenXiaoMiInfoActivity xiaomi = Robolectric.buildActivity(WelraFenXiaoMiInfoActivity.class,
                new Intent().putExtra("xiaomi_id", "xiaomi")).setup().get();
        // The assistant's page loads asynchronously, and its title shows the name once loaded.
        until(() -> "小秘".equals(text(xiaomi.findViewById(R.id.title_text))));
        assertEquals("xiaomi@app.example", text(xiaomi.emailText));
        // a long press offers 复制/取消; copy puts the e-mail on the clipboard
        xiaomi.emailText.performLongClick();
        pickItem(0);
        ClipboardManager clip = (ClipboardManager) xiaomi
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("xiaomi@app.example", clip.getText().toString());
        // the secretariat page, as a chat's or contact's assistant row opens it, leads to its chat
        WelraFenSecretariatActivity page = Robolectric.buildActivity(WelraFenSecretariatActivity.class,
                new Intent().putExtra("other_id", "xiaomi").putExtra("name", "小秘")).setup().get();
        // The secretariat page takes its title from the name extra.
        assertEquals("小秘", text(page.findViewById(R.id.title)));
        // Takes off the intent started so far, so that the next call returns the chat opened by
        // send_layout.
        next();
        page.findViewById(R.id.send_layout).performClick();
        Intent chat = next();
        assertEquals(SendMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("xiaomi", chat.getStringExtra("other_id"));
    }

    @Test
    public void workExperienceIsAddedEditedAndDeleted() throws Exception {
        SessionInfo me = signUp("1393000800" + users++, "钱一");
        LocalUserStore local = new LocalUserStore(RuntimeEnvironment.getApplication());
        // the profile's add-work row; the years come from EditWorkingTimeActivity's wheels; save and
        // delete hide the keyboard of the focused field
        ActivityController<EditInfoActivity> info = Robolectric.buildActivity(EditInfoActivity.class, new Intent()).setup();
        info.get().findViewById(R.id.rl_userprofile_occupation_name).performClick();
        AddOccupationInfoActivity add = Robolectric.buildActivity(AddOccupationInfoActivity.class,
                shadowOf(info.get()).getNextStartedActivity()).setup().get();
        // Kept so that focus can be set on it before save.
        EditText company = (EditText) add.findViewById(R.id.id_edittext_detailcompany);
        company.setText("旧公司");
        ((EditText) add.findViewById(R.id.id_edittext_detailposition)).setText("工程师");
        add.findViewById(R.id.id_relativelayout_edit_work_time).performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        EditWorkingTimeActivity years = Robolectric.buildActivity(EditWorkingTimeActivity.class, pick).setup().get();
        WheelView end = (WheelView) years.findViewById(R.id.year_end_wheel);
        ((WheelView) years.findViewById(R.id.year_start_wheel))
                .setCurrentItem(years.startYears.indexOf("2010"), false);
        // Start 2010 with end 2008 puts the end before the start, which save must refuse.
        end.setCurrentItem(years.endYears.indexOf("2008"), false);
        years.findViewById(R.id.confirm_text).performClick();
        // The chosen years reach the add screen as the picker's result, as a real return would
        // deliver them.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(years).getResultIntent());
        shadowOf(add).setCurrentFocus(company);
        add.findViewById(R.id.id_textview_save).performClick();
        // an end before the start is refused
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The refused save stored nothing.
        assertEquals(null, store("find", "occups", "user_id", me.getUserId()));
        // Index 0 of the end wheel is the open end 现在, as the stored occup_workend shows, so 2010
        // to 现在 is accepted.
        end.setCurrentItem(0, false);
        years.findViewById(R.id.confirm_text).performClick();
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(years).getResultIntent());
        add.findViewById(R.id.id_textview_save).performClick();
        until(add::isFinishing);
        Map<String, Object> row = store("find", "occups", "user_id", me.getUserId());
        assertEquals("现在", row.get("occup_workend"));
        assertEquals("旧公司", ((OccupationInfo) local.getOccupations(me.getUserId()).get(0)).getCompany());
        // The job's occup_id finds the same row after the edit and after the delete.
        String id = String.valueOf(row.get("occup_id"));

        // Resuming reloads the job list, so its first child is the job just added.
        info.pause().resume();
        ((ViewGroup) info.get().findViewById(R.id.ll_userprofile_occupation_container)).getChildAt(0).performClick();
        Intent open = shadowOf(info.get()).getNextStartedActivity();
        EditOccupationInfoActivity edit = Robolectric.buildActivity(EditOccupationInfoActivity.class, open).setup().get();
        company = (EditText) edit.findViewById(R.id.company_name_value);
        company.setText("新公司");
        shadowOf(edit).setCurrentFocus(company);
        // Saving the edit must change both the server row and the local copy.
        edit.findViewById(R.id.nav_right_button_Linear).performClick();
        until(edit::isFinishing);
        assertEquals("新公司", store("find", "occups", "occup_id", id).get("occup_company"));
        assertEquals("新公司", ((OccupationInfo) local.getOccupations(me.getUserId()).get(0)).getCompany());

        // A second edit screen from the same intent deletes the job with action_btn. Focus is set
        // because the delete hides the keyboard too.
        EditOccupationInfoActivity again = Robolectric.buildActivity(EditOccupationInfoActivity.class, open).setup().get();
        shadowOf(again).setCurrentFocus(again.findViewById(R.id.company_name_value));
        again.findViewById(R.id.action_btn).performClick();
        until(again::isFinishing);
        assertEquals(null, store("find", "occups", "occup_id", id));
        // After the delete the local list is empty.
        assertEquals(0, local.getOccupations(me.getUserId()).size());
    }

    @Test
    public void birthdayWheelsSetTheirOwnFieldAndFebruaryFollowsTheYear() throws Exception {
        signUp("1393000900" + users++, "李二");
        EditBirthdayActivity edit = Robolectric.buildActivity(EditBirthdayActivity.class, new Intent()).setup().get();
        WheelView years = (WheelView) edit.findViewById(R.id.year);
        WheelView months = (WheelView) edit.findViewById(R.id.month);
        WheelView days = (WheelView) edit.findViewById(R.id.day);
        // The year wheel's index is the year minus 1900, so 1999 sits at 99. Month index 1 is
        // February and day index 27 is the 28th, each index one below its value.
        years.setCurrentItem(1999 - 1900, false);
        months.setCurrentItem(1, false);
        days.setCurrentItem(27, false);
        assertEquals(1999, edit.year);
        assertEquals(2, edit.month);
        assertEquals(28, edit.day);
        // 1999 is not a leap year, so February has 28 days.
        assertEquals(28, edit.days.size());
        // a leap year gives February 29 days, and the chosen 28th stays the 28th
        years.setCurrentItem(2000 - 1900, false);
        assertEquals(2000, edit.year);
        // 2000 is divisible by 400 and so is a leap year with 29 days. 2001 drops back to 28, and
        // day 28 stays valid throughout.
        assertEquals(29, edit.days.size());
        assertEquals(28, edit.day);
        years.setCurrentItem(2001 - 1900, false);
        assertEquals(28, edit.days.size());
        assertEquals(28, edit.day);
    }

    @Test
    public void cardVisibilityIsPickedAndSaved() throws Exception {
        SessionInfo me = signUp("1393001000" + users++, "冯三");
        BusinessCardViewPermissionActivity settings = Robolectric.buildActivity(BusinessCardViewPermissionActivity.class,
                new Intent()).setup().get();
        // The first visibility row starts SelectorVisibleActivity for a result.
        settings.findViewById(R.id.visibility_row1).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivity();
        assertEquals(SelectorVisibleActivity.class.getName(), pick.getComponent().getClassName());
        SelectorVisibleActivity selector = Robolectric.buildActivity(SelectorVisibleActivity.class, pick).setup().get();
        // the third choice is "仅自己可见", whose key is N
        assertEquals("仅自己可见", ((SelectorListAdapter) ((ListView) selector.findViewById(R.id.selector_list))
                .getAdapter()).getItem(2));
        // The listener runs with choices[2] and a null view, and the result it sets carries that
        // choice's key.
        new SelectorClickListener(selector, selector.choices[2]).onClick(null);
        assertEquals("N", shadowOf(selector).getResultIntent().getStringExtra("visible_key"));
        // The key goes back to the settings screen, and save must write it to mobile_visible.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        settings.findViewById(R.id.save).performClick();
        until(() -> "N".equals(store("find", "users", "id", me.getUserId()).get("mobile_visible")));
    }

    /** Clicks the profile row and starts the field screen it opens. */
    private static Activity open(EditInfoActivity info, int row, Class<? extends Activity> screen) {
        info.findViewById(row).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Types into the field, which has the focus (the host's part), as the save click expects. */
    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
        shadowOf(screen).setCurrentFocus(screen.findViewById(field));
    }

    /**
     * Clicks the save control and waits until the screen finishes, which the tests take as the
     * save being done.
     */
    private static void save(Activity screen, int button) {
        screen.findViewById(button).performClick();
        until(screen::isFinishing);
    }

    /**
     * Clicks item i in the list of the most recent AlertDialog; it is used for the avatar, copy,
     * share and more menus.
     */
    private static void pickItem(int i) {
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
    }

    /**
     * Casts, so v must be a TextView.
     */
    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}

/*
 * Runs the daka screens under Robolectric against an in-process server started once for the class,
 * signing up a new user before each test. The list tests page through seed dakas; the apply tests
 * fill the local draft through AppDao, build DaKaApplyGuideActivity to submit it, then edit the
 * server's bigkas row and reopen the details to check each review state. Results of child screens
 * are fed back by hand with receiveResult, using intents taken from TestHost.next, and answerShown
 * tells the server's answer dialog apart from the progress dialog.
 */
package com.welrafen.daka;

import static com.welrafen.TestHost.next;
import static com.welrafen.TestHost.signUp;
import static com.welrafen.TestHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welrafen.AppTestRunner;
import com.welrafen.R;
import com.welrafen.TestHost;
import com.welrafen.data.AppDao;
import com.welrafen.data.StoragePaths;
import com.welrafen.model.DakaInfo;
import com.welrafen.model.OccupationInfo;
import com.welrafen.model.SessionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Dakas from where ConnectFragment opens the list, against the server replacement (seed: twelve
 * published dakas, the newest, 12, seen only by its groups' members). */
@RunWith(AppTestRunner.class)
public class DakaTest {
    /**
     * Static so that each test registers a different mobile number on the shared server.
     */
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
        session = signUp("1390000150" + (users++), "张三");
    }

    @Test
    public void listPagesAndOpensDetailsWithTheJoinHint() {
        DaKaActivity list = Robolectric.buildActivity(DaKaActivity.class, new Intent()).setup().get();
        // Twelve dakas are seeded, and 12 is hidden from this non-member, leaving 11; the first
        // page holds 10, newest first, so it starts with 11.
        until(() -> list.items.size() == 10);
        assertEquals("11", ((DakaInfo) list.items.get(0)).getDakaId());
        assertFalse(list.loadingDialog.isShowing());
        // The next page brings the one remaining daka, 1, which lands at index 10 and makes 11 in
        // all.
        list.onRetry();
        until(() -> list.items.size() == 11);
        assertEquals("1", ((DakaInfo) list.items.get(10)).getDakaId());
        // a short page ends paging; a refresh starts over from the first page
        list.onRefresh();
        // Refreshing drops the loaded pages and reloads page one, back to 10 items.
        until(() -> list.items.size() == 10);

        list.listAdapter.getView(0, null, list.listView).findViewById(R.id.daka_list_item_root).performClick();
        Intent open = next();
        assertEquals("DaKa_List", open.getStringExtra("come_from"));
        assertEquals("11", open.getStringExtra("other_daka_id"));
        // The user has no daka of their own, so my_daka_id is empty.
        assertEquals("", open.getStringExtra("my_daka_id"));
        DaKaDetailsActivity details = Robolectric.buildActivity(DaKaDetailsActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, details.joinHintLayout.getVisibility());
        details.findViewById(R.id.btn_apply).performClick();
        // The apply button opens step one of the meet request, carrying the shown daka's id.
        Intent meet = next();
        assertEquals(MeetDaKaStep01UserInfoActivity.class.getName(), meet.getComponent().getClassName());
        assertEquals("11", meet.getStringExtra("daka_id"));
    }

    @Test
    public void applyNeedsAllFourStepsThenShowsReviewRefusalAndPublished() throws Exception {
        AppDao dao = new AppDao(RuntimeEnvironment.getApplication());
        String me = session.getUserId();
        DaKaApplyGuideActivity guide = Robolectric.buildActivity(DaKaApplyGuideActivity.class, new Intent()).setup().get();
        // With an empty draft the apply button starts disabled.
        assertFalse(guide.findViewById(R.id.apply_button).isEnabled());

        // The draft is filled straight through AppDao instead of through the four step screens.
        DakaInfo profile = dao.getDaka(me);
        profile.setUserId(me);
        profile.setName("张三");
        profile.setOccupCompany("三木公司");
        profile.setOccupPosition("经理");
        profile.setCountry("中国");
        profile.setProvince("上海");
        profile.setCity("上海");
        dao.saveDaka(profile);
        new File(StoragePaths.dakaPhotoDir).mkdirs();
        // A small file is written under the name the DAO records next, so the submit has a photo
        // file to upload.
        try (OutputStream o = new FileOutputStream(StoragePaths.dakaPhotoDir + "/me.jpg")) {
            o.write(new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        }
        dao.updateDakaPhoto(me, "me.jpg", "client");
        dao.setResourceMy(me, "律所资源");
        dao.setConnectionsMy(me, "上海律师圈");
        dao.setConnectionsIWant(me, "投资人");
        dao.setLabel(me, "法律");
        // The guide is rebuilt after each change so that the enabled state is computed from the
        // current draft.
        guide = Robolectric.buildActivity(DaKaApplyGuideActivity.class, new Intent()).setup().get();
        // three steps done: still off
        assertFalse(guide.findViewById(R.id.apply_button).isEnabled());
        dao.setVisibleRange(me, "1");
        guide = Robolectric.buildActivity(DaKaApplyGuideActivity.class, new Intent()).setup().get();
        // Setting the visible range completes the fourth step, which enables the apply button.
        assertTrue(guide.findViewById(R.id.apply_button).isEnabled());

        ShadowAlertDialog.reset();
        guide.findViewById(R.id.apply_button).performClick();
        // The submit shows a progress dialog first; the wait ends only at the server's answer,
        // which has an OK button.
        until(DakaTest::answerShown);
        AlertDialog done = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An effectively final copy for the lambda, since guide was reassigned above.
        DaKaApplyGuideActivity applied = guide;
        until(() -> shadowOf(applied).getResultCode() == Activity.RESULT_OK);
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
        Map<String, Object> mine = bigka(me);
        assertEquals("张三", mine.get("ka_name"));
        assertEquals("律所资源", mine.get("enterprise_specialized_resource"));
        // The photo was uploaded, so the server stores a path under /uploads/pic/ instead of the
        // local file name.
        assertTrue(((String) mine.get("ka_photo")).startsWith("/uploads/pic/"));

        // The status screen is opened with the server's row id, as the user's own daka.
        DaKaDetailsActivity status = statusScreen((String) mine.get("id"));
        assertEquals(View.VISIBLE, status.reviewingLayout.getVisibility());
        assertEquals("审核中", status.statusText.getText().toString());

        // State "2" with a reason is a refusal; statusScreen reloads, so the edited row is read
        // again.
        mine.put("verification_state", "2");
        mine.put("refused_reason", "资料不全");
        status = statusScreen((String) mine.get("id"));
        assertEquals(View.VISIBLE, status.refusedLayout.getVisibility());
        status.findViewById(R.id.txt_refused_reason).performClick();
        // Tapping the reason opens a screen that carries the refusal text.
        Intent reason = next();
        assertEquals("资料不全", reason.getStringExtra("refused_reason"));
        status.findViewById(R.id.btn_reapplay).performClick();
        // Reapplying starts the apply flow again for the same daka id.
        assertEquals(mine.get("id"), next().getStringExtra("daka_id"));

        mine.put("verification_state", "1");
        // State "1" is published: the published layout shows and the refusal layout hides.
        status = statusScreen((String) mine.get("id"));
        assertEquals(View.VISIBLE, status.publishedLayout.getVisibility());
        assertEquals(View.GONE, status.refusedLayout.getVisibility());
    }

    @Test
    public void stepOneFillsTheDraftThatTheGuideCounts() {
        AppDao dao = new AppDao(RuntimeEnvironment.getApplication());
        OccupationInfo job = new OccupationInfo();
        job.setUserId(session.getUserId());
        job.setOccupId("1");
        job.setCompany("三木公司");
        job.setPosition("经理");
        // One stored occupation gives step one's list a single row to tick.
        dao.replaceOccupations(session.getUserId(), new ArrayList<OccupationInfo>(Arrays.asList(job)));
        DaKaApplyStep01UserInfoActivity step = Robolectric.buildActivity(DaKaApplyStep01UserInfoActivity.class, new Intent())
                .setup().get();
        // the name from EditNameActivity, the city from CountryActivity, then the ticked occupation
        step.findViewById(R.id.daka_apply_step01_name_row).performClick();
        // next() returns the name editor's intent, and the result is answered as that screen would
        // answer it.
        shadowOf(step).receiveResult(next(), Activity.RESULT_OK, new Intent().putExtra("name", "张大三"));
        step.findViewById(R.id.daka_apply_step01_city_row).performClick();
        shadowOf(step).receiveResult(next(), Activity.RESULT_OK, new Intent().putExtra("country", "中国")
                .putExtra("province", "上海").putExtra("city", "上海"));
        ListView jobs = (ListView) step.findViewById(R.id.daka_apply_step01_user_list);
        // Ticking the only occupation, with name and city set, enables the next button.
        jobs.getAdapter().getView(0, null, jobs).findViewById(R.id.list_item_root_layout).performClick();
        assertTrue(step.findViewById(R.id.daka_apply_next).isEnabled());
        step.findViewById(R.id.daka_apply_next).performClick();
        DaKaApplyGuideActivity guide = Robolectric.buildActivity(DaKaApplyGuideActivity.class, new Intent()).setup().get();
        // basic info is done: its status text is cleared
        assertEquals("", ((TextView) guide.findViewById(R.id.basic_info_status)).getText().toString());
        // The draft in AppDao now holds the name that came back from the editor.
        assertEquals("张大三", dao.getDaka(session.getUserId()).getName());
    }

    @Test
    public void meetRequestIsSentOncePerDaka() throws Exception {
        // These extras are what step one passes to step two; the request goes to daka "3".
        Intent step2 = new Intent().putExtra("daka_id", "3").putExtra("name", "张三").putExtra("country", "中国")
                .putExtra("province", "上海").putExtra("city", "上海").putExtra("occup_company", "三木公司")
                .putExtra("occup_position", "经理");
        MeetDaKaStep02SubmitActivity submit = Robolectric.buildActivity(MeetDaKaStep02SubmitActivity.class, step2).setup().get();
        ((EditText) submit.findViewById(R.id.daka_company_edit)).setText("谈谈跨境投资");
        ((EditText) submit.findViewById(R.id.daka_position_edit)).setText("可介绍上海律师");
        submit.findViewById(R.id.daka_send_btn).performClick();
        until(DakaTest::answerShown);
        AlertDialog sent = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("约见请求已发送，请等待大咖回复", shadowOf(sent).getMessage().toString());
        sent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the sent dialog closes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(submit).getResultCode());

        // A second request to the same daka with new text is refused, because the server allows
        // one request per user and daka.
        submit = Robolectric.buildActivity(MeetDaKaStep02SubmitActivity.class, step2).setup().get();
        ((EditText) submit.findViewById(R.id.daka_company_edit)).setText("再谈一次");
        ((EditText) submit.findViewById(R.id.daka_position_edit)).setText("-");
        // Reset so that the refusal checked below cannot be the earlier dialog.
        ShadowAlertDialog.reset();
        submit.findViewById(R.id.daka_send_btn).performClick();
        until(DakaTest::answerShown);
        assertEquals("您已约见过该大咖，请等待回复",
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** The details screen as IamDakaActivity opens it for the user's own daka. */
    private static DaKaDetailsActivity statusScreen(String bigkaId) {
        // Only other_daka_id is passed, the same way a list row opens a daka.
        DaKaDetailsActivity d = Robolectric.buildActivity(DaKaDetailsActivity.class,
                new Intent().putExtra("other_daka_id", bigkaId)).setup().get();
        // the WebView loads nothing here: play the page's finish, then wait for the status
        shadowOf(d.webView).getWebViewClient().onPageFinished(d.webView, "");
        // hasApplied turns true once the status for this daka has loaded, so the layouts can be
        // checked afterwards.
        until(() -> d.hasApplied);
        return d;
    }

    private static Map<String, Object> bigka(String userId) {
        // The server's row for the user's daka, edited in place by the tests to change its review
        // state.
        return TestHost.store("find", "bigkas", "user_id", userId);
    }

    /** The server's answer is up: the latest alert has an OK button (the progress dialog has none). */
    private static boolean answerShown() {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The progress dialog has no visible positive button, so only the answer dialog passes
        // this check.
        return d != null && d.isShowing() && d.getButton(DialogInterface.BUTTON_POSITIVE) != null
                && d.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() == View.VISIBLE;
    }
}

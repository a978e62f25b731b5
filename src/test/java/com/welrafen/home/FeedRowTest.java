/*
 * Drives the feed's row buttons, the group filter, the label picker and the picture viewer under
 * Robolectric, against a server started once for the class. Each test signs up fresh members and
 * then waits with until for the screens' asynchronous loads. It checks results both in the
 * screens' own lists and in store rows read through HomeTest's helpers. Intents that a screen
 * would start are taken from TestHost.next instead of being launched, so a test either checks
 * their extras or builds the next activity from them.
 */
package com.welrafen.home;

import static com.welrafen.TestHost.member;
import static com.welrafen.TestHost.post;
import static com.welrafen.TestHost.until;
import static com.welrafen.home.HomeTest.data;
import static com.welrafen.home.HomeTest.form;
import static com.welrafen.home.HomeTest.jpeg;
import static com.welrafen.home.HomeTest.publish;
import static com.welrafen.home.HomeTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrafen.AppTestRunner;
import com.welrafen.BodyTabActivity;
import com.welrafen.R;
import com.welrafen.TestHost;
import com.welrafen.me.OtherBusinessCardActivity;
import com.welrafen.model.SessionInfo;
import com.welrafen.publish.SelectLabelActivity;
import com.welrafen.util.StoragePaths;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** A feed row's buttons, the group choice that filters the feed, the label picker of a personal post
 * and the picture viewer (seed: groups 1 and 2). */
@RunWith(AppTestRunner.class)
public class FeedRowTest {
    /**
     * Static and only ever incremented, so every sign-up in this class gets a new number across
     * all its tests. The prefix in signUp differs from HomeTest's, so the two classes never reuse
     * a phone number.
     */
    private static int users = 0;

    @BeforeClass
    public static void up() throws Exception {
        // Runs once before all tests, and the tests share its store, so rows left by earlier tests
        // stay visible to later ones.
        server.Server.start();
    }

    @AfterClass
    public static void down() {
        server.Server.stop();
    }

    @Test
    public void aChosenGroupsFeedRowIsLikedCollectedAndOpensTheProfileAndPicture() throws Exception {
        // The author joins group 2 and publishes a supply there, then joins group 1 and posts a
        // personal post there. Filtering on group 2 should therefore leave only the supply.
        SessionInfo author = member(signUp("陶一"), "2");
        String id = publish(author, "supply", "二组的供应", jpeg("p.jpg").getParentFile());
        member(author, "1");
        data(post("user_post_content", form(author, "content", "一组的动态", "group_ids", "1")));
        // The reader belongs to both groups, so the unfiltered feed shows both posts; that is why
        // the wait below is for at least two.
        member(member(signUp("姜二"), "1"), "2");
        AllActivity all = Robolectric.buildActivity(AllActivity.class, new Intent().putExtra("is_home_selected", true)
                .putExtra("group_id_selected", "")).setup().get();
        until(() -> all.groupList.size() >= 2);
        // the main screen's group panel: tapping group 2's row slides it out, and the slide's end sends the choice
        BodyTabActivity tabs = Robolectric.buildActivity(BodyTabActivity.class).setup().get();
        tabs.findViewById(R.id.menuButton).performClick();
        ListView panel = tabs.findViewById(R.id.groupListView);
        // Waits for three rows before taking the one at position 2, whose name is checked before
        // it is tapped.
        until(() -> panel.getAdapter().getCount() == 3);
        View group = panel.getAdapter().getView(2, null, panel);
        assertEquals("浙江商会", ((TextView) group.findViewById(R.id.body_home_item_name_view)).getText().toString());
        group.findViewById(R.id.body_home_item_bg_layout).performClick();
        // Moving the main looper's clock 400 ms lets the slide finish and fire its end callback;
        // without it the choice is never sent and the wait below times out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // After the choice the feed reloads with only group 2's supply, which is matched by its
        // id.
        until(() -> all.groupList.size() == 1 && all.groupList.get(0).getId().equals(id));
        View row = all.listAdapter.getView(0, null, null);
        // no comments or likes yet: the counts show their labels
        assertEquals(Arrays.asList(all.getString(R.string.comment), all.getString(R.string.like)), Arrays.asList(
                ((TextView) row.findViewById(2131165258)).getText().toString(), ((TextView) row.findViewById(2131165260)).getText().toString()));
        row.findViewById(2131165259).performClick();
        row.findViewById(2131165261).performClick();
        // Both taps send requests in the background, so the wait is for one favour row and one
        // collect row in the store.
        until(() -> rows("favours", "content_id", id).size() == 1 && rows("collects", "content_id", id).size() == 1);
        // The shown item is updated in place: a like count of "1", with favour and collected both
        // "Y".
        assertEquals(Arrays.asList("1", "Y", "Y"), Arrays.asList(all.groupList.get(0).getFavourCounts(),
                all.groupList.get(0).getFavour(), all.groupList.get(0).getCollected()));
        row.findViewById(2131165339).performClick();
        // The tap starts the author's card screen, with the author's user id passed as other_id.
        Intent card = TestHost.next();
        assertEquals(OtherBusinessCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(author.getUserId(), card.getStringExtra("other_id"));
        GridView grid = row.findViewById(2131165517);
        // Tapping the first picture cell of the row's grid opens the viewer at position "0", a
        // string, with the stored pic_1 path first in its list.
        grid.getAdapter().getView(0, null, grid).findViewById(2131165717).performClick();
        Intent picture = TestHost.next();
        assertEquals("0", picture.getStringExtra("position"));
        assertEquals(rows("contents", "id", id).get(0).get("pic_1"), picture.getStringArrayListExtra("pictures").get(0));
    }

    @Test
    public void aPersonalPostCarriesTheLabelsChosenInThePicker() throws Exception {
        member(signUp("戚三"), "1");
        PublishPersonalDynamicActivity publish = Robolectric.buildActivity(PublishPersonalDynamicActivity.class).setup().get();
        publish.findViewById(R.id.label).performClick();
        Intent open = TestHost.next();
        // The picker is built from the intent the publish screen would have started, so it gets
        // the same extras and request.
        SelectLabelActivity picker = Robolectric.buildActivity(SelectLabelActivity.class, open).setup().get();
        // The labels load asynchronously, and the helper returns null until the named one exists.
        until(() -> label(picker, "创业") != null);
        label(picker, "创业").performClick();
        picker.findViewById(R.id.label_confirm).performClick();
        // Hands the picker's result code and intent back to the publish screen, under the intent
        // that started the picker, as if the picker had returned.
        shadowOf(publish).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ((EditText) publish.findViewById(R.id.publish_content)).setText("创业路上的第一年");
        publish.findViewById(R.id.dynamic_publish).performClick();
        // The screen finishes only after the server has answered the publish.
        until(publish::isFinishing);
        assertEquals("创业", rows("contents", "content", "创业路上的第一年").get(0).get("label"));
    }

    @Test
    public void aLongPressSavesTheShownPicture() throws Exception {
        SessionInfo author = member(signUp("谢四"), "1");
        String id = publish(author, "supply", "出售画架", jpeg("p.jpg").getParentFile());
        // Reads the stored path of the picture so the viewer can be opened on exactly that one.
        String picture = (String) rows("contents", "id", id).get(0).get("pic_1");
        ViewPictureActivity viewer = Robolectric.buildActivity(ViewPictureActivity.class, new Intent()
                .putExtra("position", "0").putStringArrayListExtra("pictures", new ArrayList<>(Arrays.asList(picture)))).setup().get();
        // Waits until the viewer holds the loaded image, so there is something to save.
        until(() -> viewer.loadedImages.get(picture) != null);
        File saved = new File(StoragePaths.imgDir);
        // Files from earlier tests may already be in the directory, so the count is taken first,
        // and 0 is used when the directory is absent.
        int before = saved.exists() ? saved.list().length : 0;
        android.widget.AdapterView<?> gallery = viewer.findViewById(R.id.gallery_definedGallery);
        // Calls the long-click listener directly for position 0, passing a null view and id 0.
        gallery.getOnItemLongClickListener().onItemLongClick(gallery, null, 0, 0);
        // Chooses the dialog's first item; the count rising by exactly one shows that this item
        // saved the picture.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(before + 1, saved.list().length);
        for (File f : saved.listFiles()) assertTrue(f.length() > 0);
    }

    /** The picker's view showing name. */
    private static TextView label(Activity picker, String name) {
        // Scans only the direct children and treats each as a TextView. It returns the first one
        // whose text equals name, or null while none matches, which is what the wait above polls
        // on.
        android.view.ViewGroup all = picker.findViewById(R.id.labels_layout);
        for (int i = 0; i < all.getChildCount(); i++)
            if (name.equals(((TextView) all.getChildAt(i)).getText().toString())) return (TextView) all.getChildAt(i);
        return null;
    }

    private static SessionInfo signUp(String name) throws Exception {
        // Pads the counter to four digits: user 0 gets "13960000000" and user 11 gets
        // "13960000011". From 10000 on, the number grows a digit.
        return TestHost.signUp("1396000" + String.format("%04d", users++), name);
    }
}

/*
 * Drives SearchActivity and LabelSearchDynamicActivity under Robolectric against an in-process
 * server that starts before the first test and stops after the last. Each test signs up fresh
 * users, seeds posts through HttpUtil or straight into the server's store, and opens the screen.
 * It then fires the editor's search action or a load-more retry, and polls with until() while the
 * asynchronous load fills the screen's lists. The paging checks rest on a first page of 10 rows:
 * twelve matching posts give a full page and then a page of two.
 */
package com.welrafen;

import static com.welrafen.TestHost.member;
import static com.welrafen.TestHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.welrafen.data2.KeyValue;
import com.welrafen.model.SessionInfo;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Search (recommended labels, posts and events by keyword, paging) and the label search results,
 * against the server replacement (seed: group 1, labels, group 1's activities). */
@RunWith(AppTestRunner.class)
public class SearchTest {
    /**
     * Static and never reset, so each signUp call in the class gets a distinct phone number even
     * though JUnit builds a new instance for every test.
     */
    private static int users = 0;

    @BeforeClass
    public static void up() throws Exception {
        // Starts the in-process server once for the class; every HTTP call and screen load in the
        // tests goes to it.
        server.Server.start();
    }

    @AfterClass
    public static void down() {
        // Stops the server once every test in the class has run.
        server.Server.stop();
    }

    /** Job 3: recommended labels show; a keyword finds posts page by page until a short page; an
     * empty keyword asks for one. */
    @Test
    public void searchFindsPostsByKeywordAndStopsOnAShortPage() throws Exception {
        SessionInfo author = member(signUp("李三"), "1");
        // Twelve posts match the keyword and one does not, so the search should give a full page
        // of 10 and then a short page of 2.
        for (int i = 1; i <= 12; i++) publish(author, "第" + i + "条咖啡分享");
        publish(author, "别的内容");
        member(signUp("周四"), "1");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        // Recommended labels load asynchronously at create, so the test polls for them before
        // checking that label views were added to labelLayout.
        until(() -> search.recommendLabels != null && search.recommendLabels.size() > 0);
        assertTrue(search.labelLayout.getChildCount() > 0);

        // An empty keyword is refused before any request, with the toast asking for a keyword or a
        // label.
        search.searchEdit.setText("");
        search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键字或者标签搜索动态", ShadowToast.getTextOfLatestToast());

        search.searchEdit.setText("咖啡");
        search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // First page: 10 of the 12 matching posts.
        until(() -> search.searchLabels.size() == 10);
        // onRetry asks for the next page of the search shown; the short second page of 2 brings
        // the total to 12.
        new SearchLoadMoreActivityListener(search).onRetry();
        until(() -> search.searchLabels.size() == 12);
        // Row 11, the last one, holds post 1, the oldest, so the results across both pages run
        // newest first.
        assertEquals("第1条咖啡分享", ((com.welrafen.model.DynamicItem) search.searchLabels.get(11)).getContent());
        // the short page ends paging: the next page is empty
        JSONObject page = data(HttpUtil.searchContent(args(author, "12", "咖啡")));
        // Asked directly from start 12 with the same keyword, the server returns an empty list, so
        // the two pages held every match.
        assertEquals(0, page.getJSONArray("list").length());
    }

    /** Job 3: text typed after a search, not searched yet, leaves the next page to the search shown. */
    @Test
    public void editingTheKeywordWithoutSearchingLoadsMoreOfTheSearchShown() throws Exception {
        SessionInfo author = member(signUp("陈十"), "1");
        // Two sets of 12 posts under different keywords; the content of row 11 after the load-more
        // shows which keyword the second page used.
        for (int i = 1; i <= 12; i++) publish(author, "第" + i + "杯拿铁");
        for (int i = 1; i <= 12; i++) publish(author, "第" + i + "杯抹茶");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        search.searchEdit.setText("拿铁");
        search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(() -> search.searchLabels.size() == 10);
        // The new text is typed, but no search action fires.
        search.searchEdit.setText("抹茶");
        new SearchLoadMoreActivityListener(search).onRetry();
        until(() -> search.searchLabels.size() == 12);
        // Row 11 is post 1 of the first keyword's set, so the second page kept to the search on
        // screen.
        assertEquals("第1杯拿铁", ((com.welrafen.model.DynamicItem) search.searchLabels.get(11)).getContent());
    }

    /** Job 3: a keyword that no post holds shows the "no posts" view; clearing the keyword hides it. */
    @Test
    public void aKeywordWithNoPostsShowsTheNoPostsView() throws Exception {
        member(signUp("冯六"), "1");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        // The empty-state view starts hidden, before any search.
        assertEquals(View.GONE, search.activityEmptyLayout.getVisibility());
        search.searchEdit.setText("无人写过的词");
        search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // It turns visible only once the asynchronous search has come back with nothing.
        until(() -> search.activityEmptyLayout.getVisibility() == View.VISIBLE);
        assertEquals(0, search.searchLabels.size());
        search.searchEdit.setText("");
        // Clearing the text hides it at once, with no polling, so the hiding runs on the text
        // change itself.
        assertEquals(View.GONE, search.activityEmptyLayout.getVisibility());
    }

    /** Job 3: events are searched by keyword in the events panel. */
    @Test
    public void searchFindsEventsByKeyword() throws Exception {
        member(signUp("吴五"), "1");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        // Switches to the events panel by calling the radio-group callback directly with the
        // events radio id; the group argument is null.
        search.onCheckedChanged(null, R.id.filter_activity_radio);
        search.searchEdit.setText("晚宴");
        search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Only one seeded event matches this keyword.
        until(() -> search.activityList.size() == 1);
        assertEquals("校友年度晚宴", ((com.welrafen.model.EventItem2) search.activityList.get(0)).getTitle());
        // The loading dialog has been dismissed by the time the result is shown.
        assertFalse(search.loadingDialog.isShowing());
    }

    /** Job 3: in the events panel, clearing the keyword clears the events found. */
    @Test
    public void clearingTheKeywordInTheEventsPanelClearsTheEvents() throws Exception {
        member(signUp("蒋九"), "1");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        search.onCheckedChanged(null, R.id.filter_activity_radio);
        search.searchEdit.setText("晚宴");
        search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(() -> search.activityList.size() == 1);
        search.searchEdit.setText("");
        // Clearing the text empties activityList straight away, with no polling.
        assertEquals(0, search.activityList.size());
    }

    /** Job 4: a label opens the posts carrying it, page by page; a follower who is no member is shown,
     * from a post's comment link, the groups to join to comment (job 5, the comment-rights picker). */
    @Test
    public void labelSearchListsThePostsOfTheLabel() throws Exception {
        SessionInfo author = member(signUp("郑七"), "1");
        // Eleven matching posts give a full page of 10 and then a page of 1.
        for (int i = 1; i <= 11; i++) publish(author, "周末徒步第" + i + "站");
        SessionInfo follower = signUp("王八");
        // The second user only follows group 1 and is not made a member, which is the case where
        // the comment link leads to the group picker.
        TestHost.store("add", "group_follows", TestHost.row("group_id", "1", "user_id", follower.getUserId()));
        // The label to search goes in as the label_search extra.
        Intent open = new Intent().putExtra("label_search", "徒步");
        LabelSearchDynamicActivity labels = Robolectric.buildActivity(LabelSearchDynamicActivity.class, open).setup().get();
        until(() -> labels.dynamics.size() == 10);
        // The adapter counts all 10 loaded posts.
        assertEquals(10, labels.adapter.getCount());
        labels.onRetry();
        until(() -> labels.dynamics.size() == 11);
        assertEquals("周末徒步第1站", ((com.welrafen.model.DynamicItem) labels.dynamics.get(10)).getContent());

        // Builds row 0 straight from the adapter and clicks its comment link; TestHost.next() then
        // returns the intent that click started.
        labels.adapter.getView(0, null, labels.listView).findViewById(R.id.label_search_item_comment).performClick();
        Intent opened = TestHost.next();
        assertEquals(CommentRightGroupListActivity.class.getName(), opened.getComponent().getClassName());
        CommentRightGroupListActivity rights = Robolectric.buildActivity(CommentRightGroupListActivity.class, opened).setup().get();
        ListView list = (ListView) rights.findViewById(R.id.group_right_list_list_view);
        // Item 0 of the picker's adapter is a header with a title and a subtitle naming the
        // author, so group rows start at 1.
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("加入以下社群后才能评论", ((TextView) header.findViewById(R.id.group_tag_title_view)).getText().toString());
        assertEquals("郑七加入的社群：", ((TextView) header.findViewById(R.id.group_tag_subtitle_view)).getText().toString());
        // Two items: the header and one group.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("复旦大学上海校友会", ((KeyValue) list.getAdapter().getItem(1)).getValue());
    }

    // ---- helpers

    private static void publish(SessionInfo s, String text) throws Exception {
        // Publishes one post with the session's four credentials and the app flag; the contact,
        // type and empty media values fill the remaining parameters, and data() fails the test
        // unless the server answers return_code 1.
        String reply = HttpUtil.uploadUserPost(new String[] {s.getToken(), s.getDeviceId(), s.getClientVersion(),
                s.getAppKey(), "welrafen"}, text, "联系人", "13800000000", "supply", "", new ArrayList<String>(), "");
        data(reply);
    }

    private static String[] args(SessionInfo s, String start, String keyword) {
        // HttpUtil.searchContent takes positional arguments: the four session credentials, the app
        // flag, then the start offset and the keyword.
        return new String[] {s.getToken(), s.getDeviceId(), s.getClientVersion(), s.getAppKey(), "welrafen", start, keyword};
    }

    private static JSONObject data(String reply) throws Exception {
        JSONObject r = new JSONObject(reply);
        // Fails unless return_code is "1", with the server's return_msg as the failure message;
        // return_data holds a JSON object encoded as a string, so it is parsed a second time.
        assertEquals(r.optString("return_msg"), "1", r.getString("return_code"));
        return new JSONObject(r.getString("return_data"));
    }

    private static SessionInfo signUp(String name) throws Exception {
        // The counter is padded to four digits after a fixed prefix, e.g. users 7 gives
        // 13940000007; the post-increment moves it on for the next call.
        return TestHost.signUp("1394000" + String.format("%04d", users++), name);
    }
}

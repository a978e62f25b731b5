/*
 * Drives a DefinedListView laid out at 480 by 1600 pixels in a Robolectric activity and counts
 * calls to its refresh and load-more listeners. One test shows that after onRefreshStart (state 2)
 * a full pull gesture neither changes the state nor calls the refresh listener, and that
 * onRefreshComplete then moves the state to 3. The other shows that idle scroll events call load
 * more only after enableLoadMore, and only once, and that disableLoadMore hides the footer again.
 */
package com.welrafen.definedview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import com.welrafen.AppTestRunner;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The list every screen's refresh and load more rest on: its refresh states and its one-shot load more. */
@RunWith(AppTestRunner.class)
public class DefinedListViewTest {
    /**
     * Set up fresh before each test, since JUnit creates a new instance per test method.
     */
    private DefinedListView list;
    /**
     * Bumped by the listener lambdas set in setUp; each test starts them at zero.
     */
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new DefinedListView(activity);
        list.setRefreshListener(() -> refreshes++);
        list.setLoadMoreListener(() -> loads++);
        list.setAdapterWithTime(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        // Measuring and laying out gives the list real bounds before any touch or scroll event
        // reaches it.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }

    @Test
    public void refreshingIgnoresPullsUntilItCompletes() {
        list.onRefreshStart();
        assertEquals(2, list.getRefreshState());
        // Down, a 900-pixel downward move and up make a whole pull, yet the state stays 2 and
        // refreshes stays 0.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 900, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 900, 0));
        assertEquals(2, list.getRefreshState());
        assertEquals(0, refreshes);
        list.onRefreshComplete();
        assertEquals(3, list.getRefreshState());
    }

    @Test
    public void loadMoreFiresOnceWhenArmedThenHides() {
        // Before enableLoadMore an idle scroll calls nothing.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(0, loads);
        list.enableLoadMore();
        assertTrue(list.isFooterVisible());
        // Two idle events after arming give one call, so load more fires once and stays quiet
        // until it is armed again.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, loads);
        list.disableLoadMore();
        assertFalse(list.isFooterVisible());
    }
}

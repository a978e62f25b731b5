/*
 * Walks from the splash to each tab by dispatching real touch events on a 360 by 740 dp screen at
 * mdpi, where one dp is one pixel, so the bounds checks compare pixels with 360 and 740. open
 * builds each screen from the intent that was started, lets it load, and checks it. check walks
 * the view tree: every shown clickable control or non-empty text needs a size, and must lie on the
 * screen unless a scrolling parent holds it. tap checks the control first, then uses clickableAt
 * to prove that the touch at its centre lands on that very control, and only then sends down and
 * up.
 */
package com.welrafen;

import static com.welrafen.TestHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.Predicate;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The way in from the start on a phone of 360 by 740 dp, by touch: splash, guide, login with the
 * dialog of a refused password, the group's feed, events and members, and the body's tabs with a
 * screen each opens. Every screen reached must show its controls and texts with a size and on
 * the screen, and each tap must reach the control it aims at.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-mdpi")
public class ScreenWalkTest {
    @BeforeClass
    public static void up() throws Exception {
        server.Server.start();
    }

    @AfterClass
    public static void down() {
        server.Server.stop();
    }

    @Test
    public void fromTheStartToEachTabByTouch() throws Exception {
        // The account is created with server posts rather than the register screens, then made an
        // accepted member of group 3, so that the login leads to a group.
        TestHost.post("sign_step_one", "mobile=13900000071");
        TestHost.post("sign_step_three", "mobile=13900000071&code=" + TestHost.smsCode("13900000071")
                + "&name=walker&password=secret71&region_code=86&android_token=device-71");
        TestHost.store("add", "group_members", TestHost.row("group_id", "3", "accept_state", "Y",
                "user_id", TestHost.store("find", "users", "mobile", "13900000071").get("id")));

        Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3700));
        open(TestHost.next());
        Activity guide = open(TestHost.next());
        tap(guide, R.id.loginButton);
        Activity login = open(TestHost.awaitNext());

        type(login, R.id.mobile_editText, "13900000071");
        type(login, R.id.password_editText, "wrong71");
        tap(login, R.id.login_button);
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "密码错误，请重新输入".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog refused = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the dialog window's first layout
        check("the login's dialog", refused.getWindow().getDecorView());
        // The dialog has its own window, so its decor view is the root for the hit test and the
        // touch goes to the dialog.
        tap("the login's dialog", refused.getWindow().getDecorView(), refused.getButton(DialogInterface.BUTTON_POSITIVE), refused::dispatchTouchEvent);
        assertFalse(refused.isShowing());
        type(login, R.id.password_editText, "secret71");
        tap(login, R.id.login_button);
        Intent main = TestHost.awaitNext();
        assertEquals("Login", main.getStringExtra("come_from"));
        open(main);
        Activity body = open(TestHost.next());

        // Each group tab is tapped and the body screen is checked again with that tab's content
        // shown.
        for (int tab : new int[] {R.id.activityTab, R.id.memberTab, R.id.dynamicTab}) {
            tap(body, tab);
            check(body);
        }
        tap(body, R.id.tabs_connect);
        check(body);
        tap(body, R.id.button_message);
        // The message button opens another screen, which must start and pass its own check.
        assertNotNull(open(TestHost.awaitNext()));
        tap(body, R.id.tabs_me);
        check(body);
        tap(body, R.id.my_collect_layout);
        assertNotNull(open(TestHost.awaitNext()));
        tap(body, R.id.tabs_group);
        check(body);
    }

    /** Starts the screen that intent names, lets it load, and checks it; null for none. */
    private static Activity open(Intent intent) {
        if (intent == null) return null;
        Class<? extends Activity> cls;
        try {
            // The screen's class is taken from the intent's component by reflection, so any
            // started screen can be opened.
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        // Twenty rounds that sleep 25 ms of real time, so that server answers can arrive, and
        // advance the looper 50 ms each, so that posted work and delays run.
        for (int i = 0; i < 20; i++) {
            SystemClock.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // A screen that finishes while loading, such as one that only routes on, returns null and
        // is not checked.
        return a.isFinishing() ? null : check(a);
    }

    /** Each shown control and text of the screen has a size and lies on it, or in a list or scroll view. */
    private static Activity check(Activity a) {
        check(a.getClass().getSimpleName(), a.getWindow().getDecorView());
        return a;
    }

    private static void check(String screen, View v) {
        if (!v.isShown()) return;
        // A view counts when it is clickable and not an AdapterView, or when it is a TextView with
        // text.
        boolean used = v.isClickable() && !(v instanceof AdapterView) || v instanceof TextView && ((TextView) v).getText().length() > 0;
        if (used) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            String name = screen + " " + v.getClass().getSimpleName() + " "
                    + (v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId()));
            assertTrue(name + " is 0 px", v.getWidth() > 0 && v.getHeight() > 0);
            if (!scrolls(v)) {
                assertTrue(name + " is off the screen at " + at[0] + "," + at[1],
                        at[0] >= 0 && at[1] >= 0 && at[0] + v.getWidth() <= 360 && at[1] + v.getHeight() <= 740);
                Rect shown = new Rect();
                // The visible rect must be the view's full size, so that a parent clipping even
                // part of it fails.
                assertTrue(name + " is cut off by its parent", v.getGlobalVisibleRect(shown)
                        && shown.width() == v.getWidth() && shown.height() == v.getHeight());
            }
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) check(screen, ((ViewGroup) v).getChildAt(i));
    }

    /** Inside a list, a pager or a scroll view, a view may lie beyond the screen until it is scrolled to. */
    private static boolean scrolls(View v) {
        // Walks up the parents while they are views; the chain ends at the window root, which is
        // not a View.
        for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent())
            if (p instanceof AbsListView || p instanceof ScrollView || p instanceof HorizontalScrollView
                    || p instanceof android.support.v4.view.ViewPager) return true;
        return false;
    }

    /** Touches the middle of the screen's control. */
    private static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        tap(a.getClass().getSimpleName(), a.getWindow().getDecorView(), v, a::dispatchTouchEvent);
    }

    /** Checks that a touch at the middle of the control reaches it, and touches it there. */
    private static void tap(String screen, View root, View v, Predicate<MotionEvent> dispatch) {
        check(screen, v);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The centre of the view in window coordinates.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        // Fails when a clickable view that overlaps it would take the touch instead.
        assertEquals(screen + ": the touch at " + x + "," + y + " misses " + v, v, clickableAt(root, x, y));
        long t = SystemClock.uptimeMillis();
        // A down and then an up 50 ms later at the same point make a click.
        dispatch.test(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        dispatch.test(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click's posted work before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view that a touch at x,y goes to: the topmost clickable one there, as a ViewGroup dispatches it. */
    private static View clickableAt(View v, float x, float y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // A hidden view, or one whose window bounds do not hold the point, takes no touch.
        if (!v.isShown() || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) return null;
        if (v instanceof ViewGroup)
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View hit = clickableAt(((ViewGroup) v).getChildAt(i), x, y);
                if (hit != null) return hit;
            }
        // When no child takes the touch, the view takes it only if clickable; null lets the parent
        // try its earlier children.
        return v.isClickable() ? v : null;
    }

    /** Touches the field and types into it. */
    private static void type(Activity a, int id, String text) {
        // Tapping gives the field focus, and the next line reads that focus back.
        tap(a, id);
        // The host's part: Robolectric's activity keeps its own current focus, which a touch does not set.
        shadowOf(a).setCurrentFocus(a.getWindow().getDecorView().findFocus());
        ((EditText) a.findViewById(id)).setText(text);
    }
}

/*
 * Runs the app from its launcher activity with no taps and logs what it shows. Main-thread time is
 * advanced in fixed steps, with short real sleeps so background tasks can finish. After each step,
 * every activity the app asked to start is built the way Android would build it. Each screen
 * reached is printed as its class name and its visible texts. The server is stopped in finally,
 * even when an activity fails to build.
 */
package com.welrafen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of starting the program (README: the start command): with the server
 * replacement up, starts the launcher activity (StartActivity) under Robolectric, lets the main
 * thread's timers and the app's background work run, starts each activity the app asks for, as
 * Android would, and prints each screen reached with the texts it shows. It taps nothing.
 * Not a test: surefire runs it only when named (-Dtest=StartRunner).
 */
@RunWith(AppTestRunner.class)
public class StartRunner {
    /** How long the program is left to run, in main-thread time, and in steps of. */
    private static final Duration RUN = Duration.ofSeconds(Long.getLong("start.seconds", 20));
    /**
     * With the default of 20 seconds, 250 ms steps give 80 turns of the loop.
     */
    private static final Duration STEP = Duration.ofMillis(250);

    @Test
    public void start() throws Exception {
        server.Server.start();
        try {
            Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
            print(screen);
            for (Duration t = Duration.ZERO; t.compareTo(RUN) < 0; t = t.plus(STEP)) {
                // AsyncTasks work on background threads and post their results to the main thread.
                Thread.sleep(20);
                // Runs main-thread tasks due within the next 250 ms of virtual time, including
                // results posted by background work.
                shadowOf(Looper.getMainLooper()).idleFor(STEP);
                Intent next;
                // Drains every start request queued during this step, so a chain of screens that
                // start one another is followed within the same step.
                while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    // An implicit intent has no component, and an intent for another package
                    // cannot be built here, so both are logged and skipped.
                    if (next.getComponent() == null || !next.getComponent().getPackageName().equals("com.welrafen")) {
                        System.out.println("-> outside the app: " + next);
                        continue;
                    }
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    screen = Robolectric.buildActivity(cls, next).setup().get();
                    print(screen);
                }
            }
        } finally {
            server.Server.stop();
        }
    }

    private static void print(Activity a) {
        List<String> texts = new ArrayList<>();
        texts(a.getWindow().getDecorView(), texts);
        // The finished mark shows screens that called finish during setup, such as a launcher that
        // hands off at once.
        System.out.println("[screen] " + a.getClass().getName() + (a.isFinishing() ? " (finished)" : "") + " " + texts);
    }

    private static void texts(View v, List<String> out) {
        // An invisible view is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence s = ((TextView) v).getText();
            CharSequence hint = ((TextView) v).getHint();
            // Shown text is preferred; the hint is printed in parentheses only when the text is
            // empty, so empty input fields still show up.
            if (s != null && s.length() > 0) out.add(s.toString());
            else if (hint != null && hint.length() > 0) out.add("(" + hint + ")");
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }
}

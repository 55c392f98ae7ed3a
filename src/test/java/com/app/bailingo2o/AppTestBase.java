/*
 * Provides the shared base for app tests. Before each test it gets the stub backend on PORT and
 * resets its data. It also offers helpers to cut the network, check the progress dialog, tap a
 * view and wait for replies that arrive asynchronously. These helpers run on the test thread and
 * rely on idling Robolectric's main looper to run posted work.
 */
package com.app.bailingo2o;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubbackend.StubBackend;

/** Starts the stub backend (once) on the port that the pom gives the app, with its seed data afresh for each test. */
@RunWith(BackendRunner.class)
public abstract class AppTestBase {

    /**
     * Taken from the backend.port system property, with 18080 when the property is unset.
     */
    protected static final int PORT = Integer.getInteger("backend.port", 18080);

    protected StubBackend backend;

    @Before
    public void startBackend() {
        backend = StubBackend.start(PORT);
        backend.reset();
    }

    /** The device loses its network: the app's own check then finds no connection. */
    protected static void offline() {
        // With no active NetworkInfo, ValidateTools.isNetworkConnected returns false.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    /** The screen's progress dialog is up. */
    protected static boolean busy(BaseActivity a) {
        return a.mBaseProgressDialog != null && a.mBaseProgressDialog.isShowing();
    }

    /** A finger on the middle of the view, through the window as a touch comes: a view with no size on screen takes none. */
    protected static void tap(Activity a, int id) {
        View v = a.findViewById(id), root = a.getWindow().getDecorView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // DOWN and UP are sent 50 ms apart at the view's centre, and idling the looper afterwards
        // runs the click work the view posts.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: the app's server calls reply from worker threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // Uses a wall-clock deadline of 10 s. Each poll first idles the looper to run what worker
        // threads posted, then sleeps 20 ms so those threads can make progress.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

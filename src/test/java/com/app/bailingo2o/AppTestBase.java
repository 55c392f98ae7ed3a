package com.app.bailingo2o;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;

import stubbackend.StubBackend;

/** Starts the stub backend (once) on the port that the pom gives the app, with its seed data afresh for each test. */
@RunWith(BackendRunner.class)
public abstract class AppTestBase {

    protected static final int PORT = Integer.getInteger("backend.port", 18080);

    protected StubBackend backend;

    @Before
    public void startBackend() {
        backend = StubBackend.start(PORT);
        backend.reset();
    }

    /** Runs the main looper until the condition holds: the app's server calls reply from worker threads. */
    protected static void waitFor(BooleanSupplier condition) {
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

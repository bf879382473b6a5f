/*
 * Polls a condition while draining the main looper, so results that background threads post back
 * get run between checks.
 */
package com.quadarix.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits for work the app does off the main thread. */
final class Eventually {

    private Eventually() { }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    static void until(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline uses wall-clock time. The condition is tested once more after it passes
        // before failing, and the 20 ms sleep lets the other threads progress.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }
}

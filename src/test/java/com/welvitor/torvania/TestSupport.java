package com.welvitor.torvania;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.welvitor.torvania.activity.SplashActivity;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/**
 * Shared steps of the app's tests: waiting for work on real threads, and the first start that
 * imports the bundled sample data.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** Idles the main looper in short steps until the condition holds (at most about 10 s). */
    public static void idleUntil(BooleanSupplier condition) {
        boolean reached = condition.getAsBoolean();
        for (int i = 0; i < 1000 && !reached; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            reached = condition.getAsBoolean();
        }
        assertTrue("condition not reached in time", reached);
    }

    /**
     * Starts SplashActivity as the launcher does and waits until it has imported the bundled CSV
     * and started the next screen; returns that screen's intent.
     */
    public static Intent startAndImport() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }
}

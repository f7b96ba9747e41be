package com.vellalia.tt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

/** Test help: the started Activity, the main looper run until a condition holds, the log. */
public class Launch {

    /** Starts MainActivity, with MainApplication from the manifest, and lets it settle. */
    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> false, 200);
        return activity;
    }

    /** Runs the main looper until the condition holds or the milliseconds run out. */
    public static boolean until(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** How many log lines hold every one of the parts. */
    public static long logged(String... parts) {
        return ShadowLog.getLogs().stream().filter(item -> {
            for (String part : parts) {
                if (!item.msg.contains(part)) {
                    return false;
                }
            }
            return true;
        }).count();
    }
}

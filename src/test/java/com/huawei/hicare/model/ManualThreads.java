package com.huawei.hicare.model;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/**
 * For the tests: ManualManager's threads are one set per process, so each test lets them end.
 */
public final class ManualThreads {
    private ManualThreads() {
    }

    public static boolean idle() {
        return !ManualManager.isDownloading.get() && !ManualManager.isQuerying.get();
    }

    /** Runs the main looper until no manual download or query runs (at most ~10 s). */
    public static void awaitIdle() throws InterruptedException {
        for (int i = 0; i < 200 && !idle(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The query's last report comes just after its flag is cleared.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

package com.fennenex.browser.db;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fennenex.browser.utils.ThreadUtils.ReceiveListener;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;

/**
 * Gives each test the database its own application opened, and waits for pool work whose
 * results come back on the UI thread.
 */
public final class DbTestSupport {

    /** Statics outlive a test's application in the Robolectric sandbox; reopen for this one. */
    public static void openForThisApplication() {
        DbManager current = DbManager.getInstance();
        if (current == null || current.getContext() != RuntimeEnvironment.getApplication()) {
            restart();
        }
    }

    /** What a new process does on start: build DbManager again over the same file. */
    static void restart() {
        DbManager.sInstance = null;
        DbManager.init();
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static <T> T receive(Consumer<ReceiveListener<T>> call) {
        final AtomicReference<T> result = new AtomicReference<>();
        call.accept(new ReceiveListener<T>() {
            @Override
            public void onReceive(T data) {
                result.set(data);
            }
        });
        waitFor(() -> result.get() != null);
        return result.get();
    }
}

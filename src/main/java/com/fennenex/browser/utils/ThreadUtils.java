package com.fennenex.browser.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands results from pool threads back to the UI thread.
 */
public class ThreadUtils {

    private static Handler sUiHandler;

    /**
     * Receives a result that was read off the UI thread.
     */
    public interface ReceiveListener<T> {
        void onReceive(T data);

        default void onError() {
        }
    }

    /**
     * Wraps a listener so that its calls run on the UI thread. Called on the UI thread, they run
     * at once.
     */
    public static <T> ReceiveListener<T> getWrapperListener(final ReceiveListener<T> listener) {
        return new ReceiveListener<T>() {
            @Override
            public void onReceive(final T data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onReceive(data);
                    }
                });
            }

            @Override
            public void onError() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError();
                    }
                });
            }
        };
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getUiHandler().post(runnable);
        }
    }

    private static synchronized Handler getUiHandler() {
        if (sUiHandler == null) {
            sUiHandler = new Handler(Looper.getMainLooper());
        }
        return sUiHandler;
    }
}

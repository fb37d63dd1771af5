package com.fennenex.browser.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one pool that runs the app's database and network work off the UI thread.
 */
public class NtentThreadPool {

    private static ExecutorService sInstance;

    public static synchronized ExecutorService getInstance() {
        if (sInstance == null) {
            sInstance = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
        }
        return sInstance;
    }
}

// Stand-in for Chromium's org.chromium.base.Log: a host class that is not rebuilt here.
package org.chromium.base;

public class Log {

    /**
     * Formats the message with the arguments; a trailing Throwable is logged as the cause.
     */
    public static void w(String tag, String messageTemplate, Object... args) {
        Throwable tr = null;
        if (args.length > 0 && args[args.length - 1] instanceof Throwable) {
            tr = (Throwable) args[args.length - 1];
        }
        String message = args.length > 0 ? String.format(messageTemplate, args) : messageTemplate;
        android.util.Log.w(tag, message, tr);
    }
}

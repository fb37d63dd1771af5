package com.fennenex.browser.utils;

import android.content.Intent;

public class IntentUtils {

    /**
     * A copy of the intent whose extras can be read; extras that fail to unparcel are dropped.
     */
    public static Intent sanitizeIntent(Intent intent) {
        Intent sanitized = new Intent(intent);
        try {
            sanitized.hasExtra("");
        } catch (RuntimeException e) {
            sanitized.replaceExtras((android.os.Bundle) null);
        }
        return sanitized;
    }
}

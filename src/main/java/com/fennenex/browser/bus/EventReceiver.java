package com.fennenex.browser.bus;

/**
 * Told by OttoBus when it has been registered, with the id of that registration.
 */
public interface EventReceiver {
    void onRegisteredToBus(int busId);
}

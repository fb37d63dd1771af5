package com.fennenex.browser.bonus.interfaces;

/**
 * Starts an MSISDN lookup and, as an MsisdnCallback itself, forwards events to its current
 * listener.
 */
public abstract class BaseMsisdnAdapter implements MsisdnCallback {

    /**
     * saved the listener passed in, that listener will respond on all events
     *
     * @param listener used to listen to events
     */
    public abstract void setListener(MsisdnCallback listener);

    /**
     * starts the process of getting the msisdn
     *
     * @param listener used to listen to events of this process
     */
    public abstract void getMsisdn(MsisdnCallback listener);
}

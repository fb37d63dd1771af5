/*
 * Single no-argument callback; the call itself is the only signal sent.
 */
package com.fennenex.browser.mediafeed;

public interface PresetsListener {
    public void presetsListener();
}

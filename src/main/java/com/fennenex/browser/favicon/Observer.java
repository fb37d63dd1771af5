package com.fennenex.browser.favicon;

/**
 * Registered with IconManager.addObserver.
 */
public interface Observer {
}

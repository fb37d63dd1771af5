/*
 * Carries no fields; MSISDNHelper.storeMSISDN posts one on the bus after each stored number.
 */
package com.fennenex.browser.bus.event;

public class MSISDNChangedEvent {
}

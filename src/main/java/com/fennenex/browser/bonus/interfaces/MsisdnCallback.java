/*
 * Outcomes of an MSISDN lookup: success, an error message, or manual entry.
 */
package com.fennenex.browser.bonus.interfaces;

public interface MsisdnCallback {
    void onError(String errorMsg);
    void onSuccess();
    void onShowManual();
}

package com.fennenex.browser.features.balancecheck;

import com.fennenex.browser.http.BaseWebContext;

/**
 * The request that asks the carrier's endpoint for the phone number (MSISDN) of this line.
 */
public class MSISDNRequest extends BaseWebContext {

    public interface MSISDNListener {
        void onMSISDN(String msisdn);

        void onError(String error);
    }
}

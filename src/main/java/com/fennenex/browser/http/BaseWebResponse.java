/*
 * A final-field holder for one HTTP answer: its status code, header map and body text.
 */
package com.fennenex.browser.http;

import java.util.List;
import java.util.Map;

/**
 * What an HTTP request answered: its code, headers and body.
 */
public class BaseWebResponse {

    private final int responseCode;
    private final Map<String, List<String>> headers;
    private final String responseString;

    public BaseWebResponse(int responseCode, Map<String, List<String>> headers, String responseString) {
        this.responseCode = responseCode;
        this.headers = headers;
        this.responseString = responseString;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Returns the stored map itself; when built by BaseWebContext, names match case-insensitively.
     */
    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    /**
     * Empty, never null, when BaseWebContext read no body, as for HEAD or a bodiless error.
     */
    public String getResponseString() {
        return responseString;
    }
}

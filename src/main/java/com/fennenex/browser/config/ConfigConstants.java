package com.fennenex.browser.config;

public class ConfigConstants {

    /**
     * The configuration server, on this machine.
     */
    public static final String PRODUCTION_ENDPOINT = "http://127.0.0.1:8686/config";
}

/*
 * Error codes the server puts in a failed response body. The brokers search 403 bodies for the
 * INCOMPATIBLE_SERVER_VERSION code to decide whether to throw IncompatibleVersionException.
 */
package com.calnenia.pokerrangesplus.broker;

public enum RequestFailedCodes {

    INCOMPATIBLE_SERVER_VERSION("9001");

    private String code;

    RequestFailedCodes(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}

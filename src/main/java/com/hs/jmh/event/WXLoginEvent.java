package com.hs.jmh.event;

/**
 * Carries the WeChat authorization code; the value is fixed at construction.
 */
public class WXLoginEvent {
    //微信授权code
    private String code;

    /**
     * The code is stored unchecked and may be null or empty.
     */
    public WXLoginEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}

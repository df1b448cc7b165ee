package com.hs.jmh.entity;

/**
 * One home page banner; fields mirror the JSON keys of the home index response.
 */
public class BannerEntity {
    //androidBannerUrl	string	安卓banner图片地址
    private String androidBannerUrl;
    /**
     * Null when the answer has no androidBannerUrl key.
     */
    public String getAndroidBannerUrl() {
        return androidBannerUrl;
    }
}

package com.hs.jmh.entity;

/**
 * One service item of the home page list; fields mirror the JSON keys of the home service
 * response.
 */
public class HomeServiceEntity {
    //title	string	标题
    private String title;
    public String getTitle() {
        return title;
    }

    //description	string	描述
    private String description;
    public String getDescription() {
        return description;
    }

    //coverUrl	string	封面图片地址
    private String coverUrl;
    public String getCoverUrl() {
        return coverUrl;
    }

    //contentUrl	string	详情网页地址
    private String contentUrl;
    /**
     * May be null when the key is absent.
     */
    public String getContentUrl() {
        return contentUrl;
    }
}

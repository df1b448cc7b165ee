package com.hs.jmh.entity;

/**
 * One uploaded attachment; fields mirror the JSON keys of the attaches response.
 */
public class FileEntity {
    //id	int	附件id
    private int id;
    /**
     * 0 when the answer lacks the id key.
     */
    public int getId() {
        return id;
    }

    //url	string	附件地址
    private String url;
    public String getUrl() {
        return url;
    }
}

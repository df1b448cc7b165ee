package com.hs.jmh.entity;

/**
 * Envelope of every server answer: {"code","msg","data","meta"}; code 0 means success.
 */
public class BaseEntity<T> {
    //code	int	状态码 0 成功
    private int code;
    /**
     * 0 is also Gson's int default, so an answer without a code key reads as success.
     */
    public int getCode() {
        return code;
    }

    //msg	string	提示信息
    private String msg;
    public String getMsg() {
        return msg;
    }

    //data	数据
    private T data;
    public T getData() {
        return data;
    }

    //meta	分页信息
    private Meta meta;
    /**
     * Never null: without meta in the answer, a Meta for page 1 is returned.
     */
    public Meta getMeta() {
        // A fresh Meta is built on every call; nothing is cached.
        return meta == null ? new Meta() : meta;
    }

    /**
     * Paging info of a list answer.
     */
    public static class Meta {
        //currentPage	int	当前页
        private int currentPage = 1;
        /**
         * Stays 1 when meta lacks currentPage, because Gson builds Meta through its no-arg
         * constructor.
         */
        public int getCurrentPage() {
            return currentPage;
        }
    }
}

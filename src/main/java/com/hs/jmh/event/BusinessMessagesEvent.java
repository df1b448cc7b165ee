/*
 * Carries a count of business-review messages, fixed in the constructor and then read only through
 * getNum.
 */
package com.hs.jmh.event;

public class BusinessMessagesEvent {
    //消息数量
    private int num  ;

    public BusinessMessagesEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}

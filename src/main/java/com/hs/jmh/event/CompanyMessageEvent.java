/*
 * Carries a company message count that is set once in the constructor and cannot change afterward.
 */
package com.hs.jmh.event;

public class CompanyMessageEvent {
    //消息数量
    private int num  ;

    public CompanyMessageEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}

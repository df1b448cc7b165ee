package com.hs.jmh.entity;

/**
 * One member of the chosen company; fields mirror the JSON keys of the company user list response.
 */
public class CompanyUserEntity {
    //name	string	姓名
    private String name;
    public String getName() {
        return name;
    }

    //mobilePhone	string	手机号
    private String mobilePhone;
    public String getMobilePhone() {
        return mobilePhone;
    }

    //avatar	string	头像地址
    private String avatar;
    /**
     * May be null when the key is absent.
     */
    public String getAvatar() {
        return avatar;
    }

    //roleName	string	角色名称
    private String roleName;
    public String getRoleName() {
        return roleName;
    }
}

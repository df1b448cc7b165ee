package com.hs.jmh.entity;

/**
 * One company invitation; fields mirror the JSON keys of the company invites response.
 */
public class CompanyInvitesEntity {
    //id	string	邀请函id
    private String id;
    public String getId() {
        return id;
    }

    //companyId	string	公司id
    private String companyId;
    /**
     * A string here, while CompaniesListEntity keeps companyId as an int; compare with care.
     */
    public String getCompanyId() {
        return companyId;
    }

    //status	string	状态 0:待处理 1:同意 2:拒绝
    private String status;
    /**
     * Compare with "0", "1" or "2" as strings, not ints; null if the key is absent.
     */
    public String getStatus() {
        return status;
    }

    //companyName	string	公司名称
    private String companyName;
    public String getCompanyName() {
        return companyName;
    }

    //agencyName	string	机构名称
    private String agencyName;
    public String getAgencyName() {
        return agencyName;
    }

    //roleNameCn	string	角色名称
    private String roleNameCn;
    public String getRoleNameCn() {
        return roleNameCn;
    }

    //nickname	string	被邀请人昵称
    private String nickname;
    public String getNickname() {
        return nickname;
    }

    //principalName	string	负责人姓名
    private String principalName;
    public String getPrincipalName() {
        return principalName;
    }

    //principalMobile	string	负责人电话
    private String principalMobile;
    public String getPrincipalMobile() {
        return principalMobile;
    }

    //subscriptionMail	string	订阅邮箱
    private String subscriptionMail;
    public String getSubscriptionMail() {
        return subscriptionMail;
    }
}

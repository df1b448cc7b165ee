/*
 * Plain data holder for one entry in the list that Api.businessMessages returns inside a
 * BaseEntity; each field has its own getter and setter, and no method reads or checks any other
 * field.
 */
package com.hs.jmh.entity;

public class BusinessMessagesEntity {
//    id	int	业务审核表id
    private int id;
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }

    //userBusinessNameApprovalId	int	用戶业务审核表id
    private int userBusinessNameApprovalId;
    public int getUserBusinessNameApprovalId() {
        return userBusinessNameApprovalId;
    }
    public void setUserBusinessNameApprovalId(int userBusinessNameApprovalId) {
        this.userBusinessNameApprovalId = userBusinessNameApprovalId;
    }

    //applyUid	int	申请人用户id
    private int applyUid;
    public int getApplyUid() {
        return applyUid;
    }
    public void setApplyUid(int applyUid) {
        this.applyUid = applyUid;
    }

    //applyCompanyId	int	申请企业用户id
    private int applyCompanyId;
    public int getApplyCompanyId() {
        return applyCompanyId;
    }
    public void setApplyCompanyId(int applyCompanyId) {
        this.applyCompanyId = applyCompanyId;
    }

    //typeOfEnterprise	int	企业类型  1 个人 2 小微企业 3企业
    private int typeOfEnterprise;
    public int getTypeOfEnterprise() {
        return typeOfEnterprise;
    }
    public void setTypeOfEnterprise(int typeOfEnterprise) {
        this.typeOfEnterprise = typeOfEnterprise;
    }

    //typeOfEnterpriseName	string	企业类型名称
    private String typeOfEnterpriseName;
    public String getTypeOfEnterpriseName() {
        return typeOfEnterpriseName;
    }
    public void setTypeOfEnterpriseName(String typeOfEnterpriseName) {
        this.typeOfEnterpriseName = typeOfEnterpriseName;
    }

    //status	string	审核状态:agree-同意;reject-拒绝
    private String status;
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }

    //statusDesc	string	状态描述
    private String statusDesc;
    public String getStatusDesc() {
        return statusDesc;
    }
    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    //companyName	string	申请公司名称
    private String companyName;
    public String getCompanyName() {
        return companyName;
    }
    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}

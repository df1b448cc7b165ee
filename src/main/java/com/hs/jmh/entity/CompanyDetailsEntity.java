package com.hs.jmh.entity;

/**
 * Authentication details of the chosen company; fields mirror the JSON keys of the auth company
 * response.
 */
public class CompanyDetailsEntity {
    //id	int	公司id
    private int id;
    /**
     * Gson maps by field name, so each field name must equal its JSON key; renaming one breaks the
     * mapping without an error.
     */
    public int getId() {
        return id;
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

    //taxIdentificationNumber	string	纳税人识别号
    private String taxIdentificationNumber;
    /**
     * Held as a string so leading zeros and long digit runs survive unchanged.
     */
    public String getTaxIdentificationNumber() {
        return taxIdentificationNumber;
    }

    //provinceName	string	省
    private String provinceName;
    /**
     * The address is split into province, city, area and detail; any part may be null on its own.
     */
    public String getProvinceName() {
        return provinceName;
    }

    //cityName	string	市
    private String cityName;
    public String getCityName() {
        return cityName;
    }

    //areaName	string	区
    private String areaName;
    public String getAreaName() {
        return areaName;
    }

    //addressDetail	string	详细地址
    private String addressDetail;
    public String getAddressDetail() {
        return addressDetail;
    }

    //companyPhone	string	公司电话
    private String companyPhone;
    public String getCompanyPhone() {
        return companyPhone;
    }

    //depositaryBank	string	开户银行
    private String depositaryBank;
    public String getDepositaryBank() {
        return depositaryBank;
    }

    //bankAccount	string	银行账号
    private String bankAccount;
    /**
     * A string, so a long account number is never rounded or shown in exponent form.
     */
    public String getBankAccount() {
        return bankAccount;
    }

    //recipient	string	收件人
    private String recipient;
    public String getRecipient() {
        return recipient;
    }

    //recipientMobile	string	收件人电话
    private String recipientMobile;
    public String getRecipientMobile() {
        return recipientMobile;
    }

    //recipientAddress	string	收件地址
    private String recipientAddress;
    public String getRecipientAddress() {
        return recipientAddress;
    }
}

package com.hs.jmh.entity;

import java.util.List;

/**
 * One payee record of a payment batch; fields mirror the JSON keys of the payment record response.
 */
public class PaymentRecordEntity {
    //name	string	收款人姓名
    private String name;
    public String getName() {
        return name;
    }

    //amount	string	金额
    private String amount;
    public String getAmount() {
        return amount;
    }

    //idCard	string	身份证号
    private String idCard;
    public String getIdCard() {
        return idCard;
    }

    //account	string	收款账号
    private String account;
    public String getAccount() {
        return account;
    }

    //mobile	string	手机号
    private String mobile;
    public String getMobile() {
        return mobile;
    }

    //remark	string	备注
    private String remark;
    public String getRemark() {
        return remark;
    }

    //status	string	状态 0 待审核 1 成功 2 打款中 3 取消
    private String status;
    /**
     * A string here, unlike the int paymentStatus of a batch, though the codes 0 to 3 match.
     */
    public String getStatus() {
        return status;
    }

    //channelStatus	string	渠道结果
    private String channelStatus;
    public String getChannelStatus() {
        return channelStatus;
    }

    //paymentCertificate	array	付款凭证图片地址
    private List<String> paymentCertificate;
    /**
     * Null when the key is absent, and empty when the record carries an empty array.
     */
    public List<String> getPaymentCertificate() {
        return paymentCertificate;
    }
}

package com.hs.jmh.entity;

/**
 * One payment batch; fields mirror the JSON keys of the payment bats response.
 */
public class PaymentBatsEntity {
    //id	int	批次id
    private int id;
    public int getId() {
        return id;
    }

    //paymentStatus	int	付款状态 0 待审核 1 已完成 2 操作中 3 已取消
    private int paymentStatus;
    /**
     * 0 pending review, 1 done, 2 in progress, 3 cancelled; a missing key also reads as 0.
     */
    public int getPaymentStatus() {
        return paymentStatus;
    }

    //createdAt	string	创建时间
    private String createdAt;
    public String getCreatedAt() {
        return createdAt;
    }

    //applyUser	string	申请人
    private String applyUser;
    public String getApplyUser() {
        return applyUser;
    }

    //amount	string	金额
    private String amount;
    /**
     * Amount stays as the server's text, while count is an int that defaults to 0.
     */
    public String getAmount() {
        return amount;
    }

    //count	int	笔数
    private int count;
    public int getCount() {
        return count;
    }

    //companyName	string	公司名称
    private String companyName;
    public String getCompanyName() {
        return companyName;
    }

    //walletName	string	钱包名称
    private String walletName;
    public String getWalletName() {
        return walletName;
    }

    //operator	string	审批人
    private String operator;
    public String getOperator() {
        return operator;
    }
}

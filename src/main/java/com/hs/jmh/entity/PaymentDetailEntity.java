package com.hs.jmh.entity;

/**
 * Details of one payment batch; fields mirror the JSON keys of the payment detail response.
 */
public class PaymentDetailEntity {
    //paymentStatus	int	付款状态 0 待审核 1 已完成 2 操作中 3 已取消
    private int paymentStatus;
    /**
     * Same codes as PaymentBatsEntity; a missing key also reads as 0, pending review.
     */
    public int getPaymentStatus() {
        return paymentStatus;
    }

    //companyName	string	公司名称
    private String companyName;
    public String getCompanyName() {
        return companyName;
    }

    //applyUserName	string	申请人
    private String applyUserName;
    public String getApplyUserName() {
        return applyUserName;
    }

    //createdAt	string	创建时间
    private String createdAt;
    public String getCreatedAt() {
        return createdAt;
    }

    //walletName	string	钱包名称
    private String walletName;
    public String getWalletName() {
        return walletName;
    }

    //walletFee	string	服务费
    private String walletFee;
    /**
     * Fee, balance and amounts stay as server text, so no floating-point rounding applies.
     */
    public String getWalletFee() {
        return walletFee;
    }

    //balance	string	钱包余额
    private String balance;
    public String getBalance() {
        return balance;
    }

    //operator	string	审批人
    private String operator;
    public String getOperator() {
        return operator;
    }

    //approvalStatusDesc	string	审批状态描述
    private String approvalStatusDesc;
    public String getApprovalStatusDesc() {
        return approvalStatusDesc;
    }

    //updatedAt	string	更新时间
    private String updatedAt;
    public String getUpdatedAt() {
        return updatedAt;
    }

    //count	int	笔数
    private int count;
    public int getCount() {
        return count;
    }

    //amount	string	金额
    private String amount;
    public String getAmount() {
        return amount;
    }

    //successAmountDesc	string	成功金额描述
    private String successAmountDesc;
    public String getSuccessAmountDesc() {
        return successAmountDesc;
    }

    //paySuccessOrderCount	int	成功笔数
    private int paySuccessOrderCount;
    /**
     * Counts only successful payments, while count covers the whole batch; the two can differ.
     */
    public int getPaySuccessOrderCount() {
        return paySuccessOrderCount;
    }
}

package com.hs.jmh.entity;

/**
 * One bill flow record; fields mirror the JSON keys of the bill record response.
 */
public class BillRecordEntity {
    //tradeType	int	交易类型 1 充值 2 转账(支出)
    private int tradeType;
    /**
     * 1 is a top-up and 2 a transfer out; a missing key reads as 0, which matches neither.
     */
    public int getTradeType() {
        return tradeType;
    }

    //tradeTypeDesc	string	交易类型描述
    private String tradeTypeDesc;
    public String getTradeTypeDesc() {
        return tradeTypeDesc;
    }

    //amount	string	金额
    private String amount;
    /**
     * Kept as the server's text rather than parsed, so no rounding happens here.
     */
    public String getAmount() {
        return amount;
    }

    //walletName	string	钱包名称
    private String walletName;
    public String getWalletName() {
        return walletName;
    }

    //statusDesc	string	状态描述
    private String statusDesc;
    public String getStatusDesc() {
        return statusDesc;
    }

    //updatedAt	string	更新时间
    private String updatedAt;
    public String getUpdatedAt() {
        return updatedAt;
    }
}

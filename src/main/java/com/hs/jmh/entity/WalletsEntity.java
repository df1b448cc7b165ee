package com.hs.jmh.entity;

/**
 * One wallet of the chosen company; fields mirror the JSON keys of the company wallets response.
 */
public class WalletsEntity {
    //walletName	string	钱包名称
    private String walletName;
    public String getWalletName() {
        return walletName;
    }

    //amount	number	余额
    private double amount;
    /**
     * A double, unlike the string amounts elsewhere, so decimal values may be inexact.
     */
    public double getAmount() {
        return amount;
    }
}

package com.hs.jmh.entity;

import java.util.List;

/**
 * The admission application filed by the user; fields mirror the JSON keys of the admission detail
 * response.
 */
public class AdmissionDetailEntity {
    //id	string	入驻申请id
    private String id;
    /**
     * Gson fills fields by name, so every field name must equal its JSON key; renaming one
     * silently leaves it null.
     */
    public String getId() {
        return id;
    }

    //companyName	string	公司名称
    private String companyName;
    public String getCompanyName() {
        return companyName;
    }

    //companyIntroduce	string	公司介绍
    private String companyIntroduce;
    public String getCompanyIntroduce() {
        return companyIntroduce;
    }

    //serviceContent	string	服务内容
    private String serviceContent;
    public String getServiceContent() {
        return serviceContent;
    }

    //settlementMode	string	结算方式
    private String settlementMode;
    public String getSettlementMode() {
        return settlementMode;
    }

    //incomeRange	string	收入范围
    private String incomeRange;
    public String getIncomeRange() {
        return incomeRange;
    }

    //staffSize	string	人员规模
    private String staffSize;
    public String getStaffSize() {
        return staffSize;
    }

    //issuanceScale	string	发放规模
    private String issuanceScale;
    public String getIssuanceScale() {
        return issuanceScale;
    }

    //billingContent	string	开票内容
    private String billingContent;
    public String getBillingContent() {
        return billingContent;
    }

    //scenesDescription	string	场景描述
    private String scenesDescription;
    public String getScenesDescription() {
        return scenesDescription;
    }

    //businessCertificate	string	业务证明
    private String businessCertificate;
    public String getBusinessCertificate() {
        return businessCertificate;
    }

    //companyIntroduceAttach	array	公司介绍附件
    private List<FileInfo> companyIntroduceAttach;
    /**
     * Null when the answer lacks this key; unlike BaseEntity.getMeta, no empty default is
     * supplied.
     */
    public List<FileInfo> getCompanyIntroduceAttach() {
        return companyIntroduceAttach;
    }

    //businessCertificateAttach	array	业务证明附件
    private List<FileInfo> businessCertificateAttach;
    /**
     * Null when the answer lacks this key, and empty when the array has no entries.
     */
    public List<FileInfo> getBusinessCertificateAttach() {
        return businessCertificateAttach;
    }

    /**
     * One attached file.
     */
    public static class FileInfo {
        //fileName	string	文件名
        private String fileName;
        /**
         * Each FileInfo field stays null if its file entry lacks the key.
         */
        public String getFileName() {
            return fileName;
        }

        //sizeFormat	string	文件大小
        private String sizeFormat;
        public String getSizeFormat() {
            return sizeFormat;
        }

        //url	string	文件地址
        private String url;
        public String getUrl() {
            return url;
        }
    }
}

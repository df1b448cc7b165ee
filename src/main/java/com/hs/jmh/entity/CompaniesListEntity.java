package com.hs.jmh.entity;

/**
 * One company the user belongs to; fields mirror the JSON keys of the user companies response.
 */
public class CompaniesListEntity {
    //companyId	int	公司id
    private int companyId;
    /**
     * 0 when the key is absent, since Gson leaves int fields at their default.
     */
    public int getCompanyId() {
        return companyId;
    }

    //name	string	公司名称
    private String name;
    public String getName() {
        return name;
    }
}

/*
 * Carries one dealer offered for the region chosen at registration, with its id and company name
 * kept exactly as parsed.
 */
package com.velvadex.bean;

/**
 * 注册时所选区域的一个经销商（AREA_COMPANY_URL 的 data 项）。
 */
public class AreaCompanyBean {

    /**
     * Selection flag kept beside the dealer data; it starts false and changes only through
     * setCheck.
     */
    private boolean check;
    private String id;
    private String company_name;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }
}

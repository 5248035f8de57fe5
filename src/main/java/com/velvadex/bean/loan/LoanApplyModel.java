/*
 * Holds the result of an application check together with the applicant's entered data:
 * applyStatus, applyMsg and redirectUrl describe the check, and the remaining fields are ids,
 * person and company details, a contact list and image fields. It implements Serializable, as does
 * its nested ContactBean, so instances can go through standard Java serialization; that works for
 * the contact field only if the list object stored there is itself serializable, as ArrayList is.
 * No serialVersionUID is declared, so Java derives one from the class structure, and adding or
 * removing fields changes it, after which older serialized instances no longer deserialize. No
 * method validates or transforms data.
 */
package com.velvadex.bean.loan;

import java.io.Serializable;
import java.util.List;

/**
 * 贷款申请检查返回的申请信息 (LOAN_APPLY_CHECK)
 */
public class LoanApplyModel implements Serializable {
    /**
     * Status of the check as a bare int; no values are named here, and 0 is also the unset
     * default.
     */
    private int applyStatus;
    private String redirectUrl;
    private String applyMsg;
    /**
     * Ids are ints, so an unset id reads as 0 rather than null.
     */
    private int userCreditApplicationId;
    private int userCreditId;
    private int agentId;
    private String legalPerson;
    private String legalCardNo;
    private String legalCellphone;
    private String contactCellphone;
    private String personalBankcardNo;
    private String companyName;
    private String companyAddress;
    /**
     * A String here, while LoanRegisterRequestBean declares documentType as int, so copying it
     * across needs a conversion that throws NumberFormatException on non-numeric text.
     */
    private String documentType;
    /**
     * Null when never set; each entry is a ContactBean with a name and a phone number.
     * LoanRegisterRequestBean has no list, only single urgentName and urgentPhone fields.
     */
    private List<ContactBean> contact;
    /**
     * Image fields are plain Strings whose content format this class does not fix. Unlike
     * LoanRegisterRequestBean, there is no bankLicenseImg field here.
     */
    private String legalCardidFrontImg;
    private String legalCardidBackendImg;
    private String organizationCodeImg;
    private String businessLicenseImg;
    private String taxRegistrationImg;

    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getApplyMsg() {
        return applyMsg;
    }

    public void setApplyMsg(String applyMsg) {
        this.applyMsg = applyMsg;
    }

    public int getUserCreditApplicationId() {
        return userCreditApplicationId;
    }

    public void setUserCreditApplicationId(int userCreditApplicationId) {
        this.userCreditApplicationId = userCreditApplicationId;
    }

    public int getUserCreditId() {
        return userCreditId;
    }

    public void setUserCreditId(int userCreditId) {
        this.userCreditId = userCreditId;
    }

    public int getAgentId() {
        return agentId;
    }

    public void setAgentId(int agentId) {
        this.agentId = agentId;
    }

    public String getLegalPerson() {
        return legalPerson;
    }

    public void setLegalPerson(String legalPerson) {
        this.legalPerson = legalPerson;
    }

    public String getLegalCardNo() {
        return legalCardNo;
    }

    public void setLegalCardNo(String legalCardNo) {
        this.legalCardNo = legalCardNo;
    }

    public String getLegalCellphone() {
        return legalCellphone;
    }

    public void setLegalCellphone(String legalCellphone) {
        this.legalCellphone = legalCellphone;
    }

    public String getContactCellphone() {
        return contactCellphone;
    }

    public void setContactCellphone(String contactCellphone) {
        this.contactCellphone = contactCellphone;
    }

    public String getPersonalBankcardNo() {
        return personalBankcardNo;
    }

    public void setPersonalBankcardNo(String personalBankcardNo) {
        this.personalBankcardNo = personalBankcardNo;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getDocumentType() {
        return documentType;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public List<ContactBean> getContact() {
        return contact;
    }

    public void setContact(List<ContactBean> contact) {
        this.contact = contact;
    }

    public String getLegalCardidFrontImg() {
        return legalCardidFrontImg;
    }

    public void setLegalCardidFrontImg(String legalCardidFrontImg) {
        this.legalCardidFrontImg = legalCardidFrontImg;
    }

    public String getLegalCardidBackendImg() {
        return legalCardidBackendImg;
    }

    public void setLegalCardidBackendImg(String legalCardidBackendImg) {
        this.legalCardidBackendImg = legalCardidBackendImg;
    }

    public String getOrganizationCodeImg() {
        return organizationCodeImg;
    }

    public void setOrganizationCodeImg(String organizationCodeImg) {
        this.organizationCodeImg = organizationCodeImg;
    }

    public String getBusinessLicenseImg() {
        return businessLicenseImg;
    }

    public void setBusinessLicenseImg(String businessLicenseImg) {
        this.businessLicenseImg = businessLicenseImg;
    }

    public String getTaxRegistrationImg() {
        return taxRegistrationImg;
    }

    public void setTaxRegistrationImg(String taxRegistrationImg) {
        this.taxRegistrationImg = taxRegistrationImg;
    }

    /**
     * Also Serializable, which the outer class needs so that its contact entries can be
     * serialized.
     */
    public static class ContactBean implements Serializable {
        private String name;
        private String cellphone;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCellphone() {
            return cellphone;
        }

        public void setCellphone(String cellphone) {
            this.cellphone = cellphone;
        }
    }
}

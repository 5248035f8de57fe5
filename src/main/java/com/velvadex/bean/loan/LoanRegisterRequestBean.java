/*
 * Collects the fields of a loan submission as plain mutable properties: three int ids, an int
 * documentType, person, company and bank-card details, one urgent contact and six image fields. It
 * largely mirrors LoanApplyModel, but code moving data across must copy field by field and handle
 * the differences: documentType is a String there and an int here, the contact data is a list
 * there and one name and phone here, and corporationBankcardNo and bankLicenseImg exist only here.
 * Unlike LoanApplyModel, it does not implement Serializable.
 */
package com.velvadex.bean.loan;

/**
 * 贷款申请提交参数 (LOAN_COMMIT)
 */
public class LoanRegisterRequestBean {
    /**
     * Ids default to 0 when not set, so a missing id cannot be told apart from a real 0.
     */
    private int userCreditApplicationId;
    private int userCreditId;
    private int agentId;
    /**
     * An int rather than a String, so text input must be converted before setDocumentType;
     * Integer.parseInt, for example, throws NumberFormatException on non-numeric text.
     */
    private int documentType;
    private String legalPerson;
    private String legalCardNo;
    private String legalCellphone;
    private String contactCellphone;
    private String personalBankcardNo;
    /**
     * Has no counterpart in LoanApplyModel, so it stays null unless setCorporationBankcardNo is
     * called.
     */
    private String corporationBankcardNo;
    private String companyName;
    private String companyAddress;
    /**
     * A single contact pair, whereas LoanApplyModel holds a contact list; taking one entry from
     * that list needs an explicit choice and a check for a null or empty list.
     */
    private String urgentName;
    private String urgentPhone;
    /**
     * The six image fields are plain Strings; this class does not encode, check or limit their
     * content.
     */
    private String legalCardidFrontImg;
    private String legalCardidBackendImg;
    private String businessLicenseImg;
    private String organizationCodeImg;
    private String taxRegistrationImg;
    /**
     * Only this bean has bankLicenseImg; LoanApplyModel has no matching field to copy from.
     */
    private String bankLicenseImg;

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

    public int getDocumentType() {
        return documentType;
    }

    public void setDocumentType(int documentType) {
        this.documentType = documentType;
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

    public String getCorporationBankcardNo() {
        return corporationBankcardNo;
    }

    public void setCorporationBankcardNo(String corporationBankcardNo) {
        this.corporationBankcardNo = corporationBankcardNo;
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

    public String getUrgentName() {
        return urgentName;
    }

    public void setUrgentName(String urgentName) {
        this.urgentName = urgentName;
    }

    public String getUrgentPhone() {
        return urgentPhone;
    }

    public void setUrgentPhone(String urgentPhone) {
        this.urgentPhone = urgentPhone;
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

    public String getBusinessLicenseImg() {
        return businessLicenseImg;
    }

    public void setBusinessLicenseImg(String businessLicenseImg) {
        this.businessLicenseImg = businessLicenseImg;
    }

    public String getOrganizationCodeImg() {
        return organizationCodeImg;
    }

    public void setOrganizationCodeImg(String organizationCodeImg) {
        this.organizationCodeImg = organizationCodeImg;
    }

    public String getTaxRegistrationImg() {
        return taxRegistrationImg;
    }

    public void setTaxRegistrationImg(String taxRegistrationImg) {
        this.taxRegistrationImg = taxRegistrationImg;
    }

    public String getBankLicenseImg() {
        return bankLicenseImg;
    }

    public void setBankLicenseImg(String bankLicenseImg) {
        this.bankLicenseImg = bankLicenseImg;
    }
}

/*
 * Holds the decoded result of a version and account check. It carries update flags, status
 * strings, an institute name, three text lines, lists of Exam and HomeElement entries, expiry
 * text, an admin flag and contact details. Only six fields carry @Expose: the first four and the
 * two lists. A Gson instance built to exclude fields without @Expose would fill just those six and
 * leave the rest at their defaults, while a default Gson instance ignores @Expose and fills every
 * field.
 */
package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CheckVersion {

    /**
     * forceUpdate is a boxed Integer and isAppUpdate is a primitive boolean. A missing
     * "force_update" therefore gives null, while a missing "app_update" gives false, and unboxing
     * forceUpdate without a null check throws.
     */
    @SerializedName("force_update")
    @Expose
    private Integer forceUpdate;

    @SerializedName("app_update")
    @Expose
    private boolean isAppUpdate;

    @SerializedName("collab_status")
    @Expose
    private String collabStatus;

    @SerializedName("account_status")
    @Expose
    private String accountStatus;

    /**
     * The Java names here differ from the JSON keys ("inst_name", "text_line_1" to "text_line_3"),
     * so search by annotation value when tracing a payload field.
     */
    @SerializedName("inst_name")
    private String userInstName;

    @SerializedName("text_line_1")
    private String examHeaderTitle1;

    @SerializedName("text_line_2")
    private String examHeaderTitle2;

    @SerializedName("text_line_3")
    private String examHeaderTitle3;

    /**
     * Gson builds this object through the implicit no-arg constructor and only overwrites fields
     * whose keys appear. Because of that, getExams returns this empty list rather than null when
     * the JSON has no "exams" key. setExams can still store null.
     */
    @Expose
    @SerializedName("exams")
    private List<Exam> exams = new ArrayList<>();

    @Expose
    @SerializedName("home_elements")
    private List<HomeElement> homeElements = new ArrayList<>();

    /**
     * The expiry date is a raw string from "date_app_expiry". The generic keys "title" and
     * "description" fill the expiry title and text, and Gson rejects a class in which two fields
     * map to the same JSON name, so no other field here may reuse those keys.
     */
    @SerializedName("date_app_expiry")
    private String appExpiryDate;

    @SerializedName("title")
    private String appExpiryTitle;

    @SerializedName("description")
    private String appExpiryDescription;

    /**
     * This is a primitive boolean, so an absent "is_admin" reads as false rather than null.
     */
    @SerializedName("is_admin")
    private boolean isAdmin;

    @SerializedName("email")
    private String email;

    @SerializedName("contact_no")
    private String contactNo;

    /**
     * "access_allow" is kept as a string, and nothing here converts it to a boolean.
     */
    @SerializedName("access_allow")
    private String allowAccess;

    public Integer getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(Integer forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public boolean isAppUpdate() {
        return isAppUpdate;
    }

    public void setAppUpdate(boolean appUpdate) {
        isAppUpdate = appUpdate;
    }

    public String getCollabStatus() {
        return collabStatus;
    }

    public void setCollabStatus(String collabStatus) {
        this.collabStatus = collabStatus;
    }

    public String getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
    }

    public String getUserInstName() {
        return userInstName;
    }

    public void setUserInstName(String userInstName) {
        this.userInstName = userInstName;
    }

    public String getExamHeaderTitle1() {
        return examHeaderTitle1;
    }

    public void setExamHeaderTitle1(String examHeaderTitle1) {
        this.examHeaderTitle1 = examHeaderTitle1;
    }

    public String getExamHeaderTitle2() {
        return examHeaderTitle2;
    }

    public void setExamHeaderTitle2(String examHeaderTitle2) {
        this.examHeaderTitle2 = examHeaderTitle2;
    }

    public String getExamHeaderTitle3() {
        return examHeaderTitle3;
    }

    public void setExamHeaderTitle3(String examHeaderTitle3) {
        this.examHeaderTitle3 = examHeaderTitle3;
    }

    public List<Exam> getExams() {
        return exams;
    }

    public void setExams(List<Exam> exams) {
        this.exams = exams;
    }

    public List<HomeElement> getHomeElements() {
        return homeElements;
    }

    public void setHomeElements(List<HomeElement> homeElements) {
        this.homeElements = homeElements;
    }

    public String getAppExpiryTitle() {
        return appExpiryTitle;
    }

    public void setAppExpiryTitle(String appExpiryTitle) {
        this.appExpiryTitle = appExpiryTitle;
    }

    public String getAppExpiryDate() {
        return appExpiryDate;
    }

    public void setAppExpiryDate(String appExpiryDate) {
        this.appExpiryDate = appExpiryDate;
    }

    public String getAppExpiryDescription() {
        return appExpiryDescription;
    }

    public void setAppExpiryDescription(String appExpiryDescription) {
        this.appExpiryDescription = appExpiryDescription;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public String getAllowAccess() {
        return allowAccess;
    }

    public void setAllowAccess(String allowAccess) {
        this.allowAccess = allowAccess;
    }

    /**
     * The two lists are printed last, each through its elements' own toString. Empty lists print
     * as [] and null lists as null.
     */
    @Override
    public String toString() {
        return "CheckVersion{" +
                "forceUpdate=" + forceUpdate +
                ", isAppUpdate=" + isAppUpdate +
                ", collabStatus='" + collabStatus + '\'' +
                ", accountStatus='" + accountStatus + '\'' +
                ", userInstName='" + userInstName + '\'' +
                ", examHeaderTitle1='" + examHeaderTitle1 + '\'' +
                ", examHeaderTitle2='" + examHeaderTitle2 + '\'' +
                ", examHeaderTitle3='" + examHeaderTitle3 + '\'' +
                ", appExpiryDate='" + appExpiryDate + '\'' +
                ", appExpiryTitle='" + appExpiryTitle + '\'' +
                ", appExpiryDescription='" + appExpiryDescription + '\'' +
                ", isAdmin=" + isAdmin +
                ", email='" + email + '\'' +
                ", contactNo='" + contactNo + '\'' +
                ", allowAccess='" + allowAccess + '\'' +
                ", exams=" + exams +
                ", homeElements=" + homeElements +
                '}';
    }
}

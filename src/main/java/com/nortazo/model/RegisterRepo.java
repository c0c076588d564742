/*
 * Carries the registration reply: a status and message, then the user's profile fields, all
 * read-only once Gson fills them. Every field but percentage is a String, so numbers such as the
 * status, zip code and previous exam percentage arrive as text and must be compared as text. Any
 * key missing from the reply leaves its field null, so each getter may return null.
 */
package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the registration reply; on success it carries the user's stored profile.
 */
public class RegisterRepo {

    /**
     * "1" or "0" when the user is registered, "2" when the app has expired (see message).
     */
    @SerializedName("insert_status")
    @Expose
    private String insertStatus;

    /**
     * Server text that goes with insertStatus, such as the expiry notice sent with status "2".
     */
    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Held as text; Gson also fills a String field from a JSON number, so either form of id
     * parses.
     */
    @SerializedName("user_id")
    @Expose
    private String userId;

    @SerializedName("fname")
    @Expose
    private String fname;

    @SerializedName("lname")
    @Expose
    private String lname;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("contact_no")
    @Expose
    private String contactNo;

    @SerializedName("user_address")
    @Expose
    private String userAddress;

    /**
     * Zip code as text, which keeps any leading zeros that a number would drop.
     */
    @SerializedName("zipcode")
    @Expose
    private String zipcode;

    /**
     * The JSON key user_qual maps to a field with a longer name; renaming the field is safe, but
     * the key must match the server.
     */
    @SerializedName("user_qual")
    @Expose
    private String userQualification;

    @SerializedName("city_name")
    @Expose
    private String cityName;

    @SerializedName("state_name")
    @Expose
    private String stateName;

    @SerializedName("country_name")
    @Expose
    private String countryName;

    @SerializedName("role")
    @Expose
    private String role;

    @SerializedName("stream")
    @Expose
    private String stream;

    /**
     * A percentage as text, separate from the boxed percentage field; nothing here converts it to
     * a number.
     */
    @SerializedName("prev_exam_percentage")
    @Expose
    private String prevExamPercentage;

    @SerializedName("user_location")
    @Expose
    private String userLocation;

    @SerializedName("org_name")
    @Expose
    private String orgName;

    @SerializedName("job_title")
    @Expose
    private String jobTitle;

    /**
     * May be the text "null" rather than a JSON null.
     */
    @SerializedName("user_image_url")
    @Expose
    private String userImageUrl;

    /**
     * Profile completeness; boxed, so it is null when absent.
     */
    @SerializedName("percentage")
    @Expose
    private Integer percentage;

    /**
     * A String such as "1", so it must be compared with equals, not ==; for example "1" ==
     * getInsertStatus() can be false even when the values match.
     */
    public String getInsertStatus() {
        return insertStatus;
    }

    public String getMessage() {
        return message;
    }

    public String getUserId() {
        return userId;
    }

    public String getFname() {
        return fname;
    }

    public String getLname() {
        return lname;
    }

    public String getEmail() {
        return email;
    }

    public String getContactNo() {
        return contactNo;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getUserQualification() {
        return userQualification;
    }

    public String getCityName() {
        return cityName;
    }

    public String getStateName() {
        return stateName;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getRole() {
        return role;
    }

    public String getStream() {
        return stream;
    }

    public String getPrevExamPercentage() {
        return prevExamPercentage;
    }

    public String getUserLocation() {
        return userLocation;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    /**
     * Returned as received, so a check for null alone misses the "null" text the field can hold.
     */
    public String getUserImageUrl() {
        return userImageUrl;
    }

    /**
     * May return null; unboxing it into an int without a check throws NullPointerException.
     */
    public Integer getPercentage() {
        return percentage;
    }

    @Override
    public String toString() {
        // Prints the whole profile, including email, contact number and address, so its output
        // carries personal data into wherever it is logged.
        return "RegisterRepo{" +
                "insertStatus='" + insertStatus + '\'' +
                ", message='" + message + '\'' +
                ", userId='" + userId + '\'' +
                ", fname='" + fname + '\'' +
                ", lname='" + lname + '\'' +
                ", email='" + email + '\'' +
                ", contactNo='" + contactNo + '\'' +
                ", userAddress='" + userAddress + '\'' +
                ", zipcode='" + zipcode + '\'' +
                ", userQualification='" + userQualification + '\'' +
                ", cityName='" + cityName + '\'' +
                ", stateName='" + stateName + '\'' +
                ", countryName='" + countryName + '\'' +
                ", role='" + role + '\'' +
                ", stream='" + stream + '\'' +
                ", prevExamPercentage='" + prevExamPercentage + '\'' +
                ", userLocation='" + userLocation + '\'' +
                ", orgName='" + orgName + '\'' +
                ", jobTitle='" + jobTitle + '\'' +
                ", userImageUrl='" + userImageUrl + '\'' +
                ", percentage=" + percentage +
                '}';
    }
}

/*
 * Describes one institute as Gson decodes it: a hash, a name, two titles, a logo string, three
 * count texts, a location split into country, state and city, and five name/text pairs for tabs.
 * All twenty-one fields are Strings bound by @SerializedName. A missing key leaves its field null,
 * and values that look numeric, such as the counts, are never parsed here. Gson reads and writes
 * the fields directly, so only the annotation values tie this class to the JSON.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

public class CareerInstitute {

    /**
     * Read from "inst_hash" and stored exactly as received. Nothing in this class derives or
     * checks it, and toString prints it first.
     */
    @SerializedName("inst_hash")
    private String instHash;

    @SerializedName("inst_name")
    private String instName;

    @SerializedName("title_1")
    private String title1;

    @SerializedName("title_2")
    private String title2;

    @SerializedName("logo")
    private String logo;

    /**
     * The three count texts come from "count_text_1" to "count_text_3" and are stored as strings.
     * A value such as "1,200" survives unchanged, but a caller must parse it before doing any
     * arithmetic.
     */
    @SerializedName("count_text_1")
    private String count1;

    @SerializedName("count_text_2")
    private String count2;

    @SerializedName("count_text_3")
    private String count3;

    @SerializedName("country")
    private String country;

    @SerializedName("state")
    private String state;

    @SerializedName("city")
    private String city;

    /**
     * Tabs are modelled as five fixed pairs, tab_N_name with tab_N_text for N from 1 to 5, rather
     * than as a list. Gson ignores unknown keys, so a "tab_6_name" in the JSON would be dropped
     * silently.
     */
    @SerializedName("tab_1_name")
    private String tab1Name;

    @SerializedName("tab_1_text")
    private String tab1Text;

    @SerializedName("tab_2_name")
    private String tab2Name;

    @SerializedName("tab_2_text")
    private String tab2Text;

    @SerializedName("tab_3_name")
    private String tab3Name;

    @SerializedName("tab_3_text")
    private String tab3Text;

    @SerializedName("tab_4_name")
    private String tab4Name;

    @SerializedName("tab_4_text")
    private String tab4Text;

    @SerializedName("tab_5_name")
    private String tab5Name;

    @SerializedName("tab_5_text")
    private String tab5Text;

    public String getInstName() {
        return instName;
    }

    public void setInstName(String instName) {
        this.instName = instName;
    }

    public String getTitle1() {
        return title1;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCount1() {
        return count1;
    }

    public void setCount1(String count1) {
        this.count1 = count1;
    }

    public String getCount2() {
        return count2;
    }

    public void setCount2(String count2) {
        this.count2 = count2;
    }

    public String getCount3() {
        return count3;
    }

    public void setCount3(String count3) {
        this.count3 = count3;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTab1Name() {
        return tab1Name;
    }

    public void setTab1Name(String tab1Name) {
        this.tab1Name = tab1Name;
    }

    public String getTab1Text() {
        return tab1Text;
    }

    public void setTab1Text(String tab1Text) {
        this.tab1Text = tab1Text;
    }

    public String getTab2Name() {
        return tab2Name;
    }

    public void setTab2Name(String tab2Name) {
        this.tab2Name = tab2Name;
    }

    public String getTab2Text() {
        return tab2Text;
    }

    public void setTab2Text(String tab2Text) {
        this.tab2Text = tab2Text;
    }

    public String getTab3Name() {
        return tab3Name;
    }

    public void setTab3Name(String tab3Name) {
        this.tab3Name = tab3Name;
    }

    public String getTab3Text() {
        return tab3Text;
    }

    public void setTab3Text(String tab3Text) {
        this.tab3Text = tab3Text;
    }

    public String getTab4Name() {
        return tab4Name;
    }

    public void setTab4Name(String tab4Name) {
        this.tab4Name = tab4Name;
    }

    public String getTab4Text() {
        return tab4Text;
    }

    public void setTab4Text(String tab4Text) {
        this.tab4Text = tab4Text;
    }

    public String getTab5Name() {
        return tab5Name;
    }

    public void setTab5Name(String tab5Name) {
        this.tab5Name = tab5Name;
    }

    public String getTab5Text() {
        return tab5Text;
    }

    public void setTab5Text(String tab5Text) {
        this.tab5Text = tab5Text;
    }

    public String getInstHash() {
        return instHash;
    }

    public void setInstHash(String instHash) {
        this.instHash = instHash;
    }

    /**
     * Builds one string holding all twenty-one fields in declaration order, with each value in
     * single quotes. A null field prints as 'null' inside the quotes, so it cannot be told apart
     * from the literal text "null".
     */
    @Override
    public String toString() {
        return "CareerInstitute{" +
                "instHash ='" + instHash + '\'' +
                ", instName='" + instName + '\'' +
                ", title1='" + title1 + '\'' +
                ", title2='" + title2 + '\'' +
                ", logo='" + logo + '\'' +
                ", count1='" + count1 + '\'' +
                ", count2='" + count2 + '\'' +
                ", count3='" + count3 + '\'' +
                ", country='" + country + '\'' +
                ", state='" + state + '\'' +
                ", city='" + city + '\'' +
                ", tab1Name='" + tab1Name + '\'' +
                ", tab1Text='" + tab1Text + '\'' +
                ", tab2Name='" + tab2Name + '\'' +
                ", tab2Text='" + tab2Text + '\'' +
                ", tab3Name='" + tab3Name + '\'' +
                ", tab3Text='" + tab3Text + '\'' +
                ", tab4Name='" + tab4Name + '\'' +
                ", tab4Text='" + tab4Text + '\'' +
                ", tab5Name='" + tab5Name + '\'' +
                ", tab5Text='" + tab5Text + '\'' +
                '}';
    }
}

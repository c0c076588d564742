/*
 * Pairs a flag string with a list of AppReading items decoded from "listpostData". Unlike
 * AppReadingRepo it carries no sync id, and both fields stay null when their keys are absent.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContentDataRepo {

    /**
     * The flag is kept as a string and is not interpreted here.
     */
    @SerializedName("flag")
    private String flag;

    @SerializedName("listpostData")
    private List<AppReading> appReadingList;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public List<AppReading> getAppReadingList() {
        return appReadingList;
    }

    public void setAppReadingList(List<AppReading> appReadingList) {
        this.appReadingList = appReadingList;
    }

    @Override
    public String toString() {
        return "ContentDataRepo{" +
                "flag='" + flag + '\'' +
                ", appReadingList=" + appReadingList +
                '}';
    }
}

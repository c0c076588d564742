/*
 * Holds one Gson-decoded payload that pairs a list of AppReading items with the highest reading
 * sync id the server reported. Gson fills both fields from their annotated keys, and either field
 * stays null when its key is missing.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppReadingRepo {

    /**
     * The id is kept as the raw JSON string, and nothing here parses or compares it.
     */
    @SerializedName("max_user_reading_sync_id")
    private String maxReadingSyncId;

    @SerializedName("reading_arr")
    private List<AppReading> appReadingList;

    public String getMaxReadingSyncId() {
        return maxReadingSyncId;
    }

    public void setMaxReadingSyncId(String maxReadingSyncId) {
        this.maxReadingSyncId = maxReadingSyncId;
    }

    public List<AppReading> getAppReadingList() {
        return appReadingList;
    }

    public void setAppReadingList(List<AppReading> appReadingList) {
        this.appReadingList = appReadingList;
    }

    @Override
    public String toString() {
        return "AppReadingRepo{" +
                "maxReadingSyncId='" + maxReadingSyncId + '\'' +
                ", appReadingList=" + appReadingList +
                '}';
    }
}

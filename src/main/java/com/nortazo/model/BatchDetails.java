/*
 * Holds one batch's name, timing and start date as the server sends them, read-only once Gson
 * fills it. All three stay text and none is parsed, so the timing and date formats are whatever
 * the reply holds.
 */
package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One batch row, as held in SharedData's batch details list.
 */
public class BatchDetails {

    @SerializedName("batch_name")
    @Expose
    private String batchName;

    @SerializedName("batch_timing")
    @Expose
    private String batchTiming;

    @SerializedName("start_date")
    @Expose
    private String startDate;

    public String getBatchName() {
        return batchName;
    }

    public String getBatchTiming() {
        return batchTiming;
    }

    public String getStartDate() {
        return startDate;
    }

    @Override
    public String toString() {
        return "BatchDetails{" +
                "batchName='" + batchName + '\'' +
                ", batchTiming='" + batchTiming + '\'' +
                ", startDate='" + startDate + '\'' +
                '}';
    }
}

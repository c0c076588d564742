/*
 * Carries the batch list reply: a boxed flag and a list of BatchDetails, read-only through
 * getters. Both are null when their keys are absent, so the flag and the list each need a null
 * check before use.
 */
package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson reply of get_b2c_batch_name_v1 (RestApi.getBatchData): flag 1 with the institute's batches,
 * 0 when it has none.
 */
public class BatchData {

    @SerializedName("flag")
    @Expose
    private Integer flag;

    @SerializedName("batch_details")
    @Expose
    private List<BatchDetails> batchDetails;

    public Integer getFlag() {
        return flag;
    }

    public List<BatchDetails> getBatchDetails() {
        return batchDetails;
    }

    @Override
    public String toString() {
        return "BatchData{" +
                "flag=" + flag +
                ", batchDetails=" + batchDetails +
                '}';
    }
}

/*
 * Wraps one response that bundles a list of CareerComment records, a list of CareerInstitute
 * records and a sync counter string. Gson fills each field from its annotated key and leaves it
 * null when the key is missing, so callers must null-check both lists before iterating.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CareerCommentList {

    @SerializedName("career_comments")
    private List<CareerComment> careerCommentList;

    @SerializedName("inst_arr")
    private List<CareerInstitute> careerInstituteList;

    /**
     * The counter stays a string and is not parsed here.
     */
    @SerializedName("sync_counter")
    private String syncCounter;

    public String getSyncCounter() {
        return syncCounter;
    }

    public void setSyncCounter(String syncCounter) {
        this.syncCounter = syncCounter;
    }

    public List<CareerComment> getCareerCommentList() {
        return careerCommentList;
    }

    public void setCareerCommentList(List<CareerComment> careerCommentList) {
        this.careerCommentList = careerCommentList;
    }

    public List<CareerInstitute> getCareerInstituteList() {
        return careerInstituteList;
    }

    public void setCareerInstituteList(List<CareerInstitute> careerInstituteList) {
        this.careerInstituteList = careerInstituteList;
    }
}

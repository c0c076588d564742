/*
 * Holds one study zone entry, its title, subtitle and the link to its PDF, read-only once Gson
 * fills it. Each field is null when its key is missing, and url stays plain text with no check
 * that it is a valid link.
 */
package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a study zone item (a PDF with its title).
 */
public class StudyZoneData {

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("sub_title")
    @Expose
    private String subTitle;

    @SerializedName("url")
    @Expose
    private String url;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "StudyZoneData{" +
                "title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}

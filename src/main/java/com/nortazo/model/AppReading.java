/*
 * Holds one reading item as Gson maps it from JSON keys to fields, with plain getters and setters
 * and a toString that prints every field. Each value is kept as received: the date stays text and
 * the numeric fields are boxed Integers, so an absent key becomes null rather than 0.
 */
package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a reading (content) item; it is also the row type of the app_reading table.
 */
public class AppReading {

    @SerializedName("mob_post_hash")
    @Expose
    private String hash;

    @SerializedName("title")
    @Expose
    private String title;

    /**
     * HTML text of the reading.
     */
    @SerializedName("content")
    @Expose
    private String content;

    /**
     * Kept as the raw text of the reply; nothing here parses it or checks its format.
     */
    @SerializedName("add_date")
    @Expose
    private String addDate;

    @SerializedName("category")
    @Expose
    private String category;

    @SerializedName("subcategory")
    @Expose
    private String subcategory;

    @SerializedName("type")
    @Expose
    private String type;

    /**
     * Boxed, so a missing seq_no is null rather than 0, and unboxing it into an int without a
     * check throws NullPointerException.
     */
    @SerializedName("seq_no")
    @Expose
    private Integer sequenceNo;

    /**
     * "active" or "inactive".
     */
    @SerializedName("status")
    @Expose
    private String status;

    /**
     * Boxed like sequenceNo, so it is null when is_notify is absent.
     */
    @SerializedName("is_notify")
    @Expose
    private Integer isNotify;

    @SerializedName("url")
    @Expose
    private String url;

    /**
     * 1 when bookmarked, 0 when not; null for an item that did not come from the database.
     */
    @SerializedName("bookmark")
    @Expose
    private Integer bookmark;

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSubcategory() {
        return subcategory;
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getSequenceNo() {
        return sequenceNo;
    }

    public void setSequenceNo(Integer sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getIsNotify() {
        return isNotify;
    }

    public void setIsNotify(Integer isNotify) {
        this.isNotify = isNotify;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getBookmark() {
        return bookmark;
    }

    /**
     * Accepts null, which is the state the field keeps for an item that did not come from the
     * database.
     */
    public void setBookmark(Integer bookmark) {
        this.bookmark = bookmark;
    }

    @Override
    public String toString() {
        // Prints content in full, so a long HTML body makes the whole string long.
        return "AppReading{" +
                "hash='" + hash + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", addDate='" + addDate + '\'' +
                ", category='" + category + '\'' +
                ", subcategory='" + subcategory + '\'' +
                ", type='" + type + '\'' +
                ", sequenceNo=" + sequenceNo +
                ", status='" + status + '\'' +
                ", isNotify=" + isNotify +
                ", url='" + url + '\'' +
                ", bookmark=" + bookmark +
                '}';
    }
}

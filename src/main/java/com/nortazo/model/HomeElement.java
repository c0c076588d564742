/*
 * Holds one entry of the "home_elements" list that CheckVersion decodes: an integer id, an integer
 * status, two title strings and a sequence number. Every field carries @Expose, so it decodes
 * whether or not Gson requires @Expose.
 */
package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HomeElement {

    @SerializedName("home_element_id")
    @Expose
    private Integer homeElementId;

    /**
     * This is a boxed Integer, so it is null when "status" is absent.
     */
    @SerializedName("status")
    @Expose
    private Integer status;

    @Expose
    @SerializedName("title_1")
    private String title1;

    @Expose
    @SerializedName("title_2")
    private String title2;

    /**
     * Nothing here sorts by seqNo. A caller ordering elements by it must first deal with entries
     * whose key was absent and is therefore null, since comparing a null Integer throws
     * NullPointerException.
     */
    @Expose
    @SerializedName("seq_no")
    private Integer seqNo;

    public void setHomeElementId(Integer homeElementId) {
        this.homeElementId = homeElementId;
    }

    public void setStatus(Integer status) {
        this.status = status;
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

    public Integer getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(Integer seqNo) {
        this.seqNo = seqNo;
    }

    public Integer getHomeElementId() {
        return homeElementId;
    }

    public Integer getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "HomeElement{" +
                "homeElementId=" + homeElementId +
                ", status=" + status +
                ", title1='" + title1 + '\'' +
                ", title2='" + title2 + '\'' +
                ", seqNo=" + seqNo +
                '}';
    }
}

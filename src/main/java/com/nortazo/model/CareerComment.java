/*
 * Carries one comment record as Gson decodes it, with each field bound to the snake_case JSON key
 * in its annotation. Gson reads and writes the fields directly by reflection, so the accessors
 * play no part in the mapping. Every value is a String except the delete status, which is a boxed
 * Integer.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

public class CareerComment {

    @SerializedName("comment_id")
    private String commentId;

    @SerializedName("fname")
    private String fname;

    @SerializedName("lname")
    private String lname;

    @SerializedName("date")
    private String date;

    /**
     * Two dates are kept side by side, one from "date" and one from "server_date". Both stay as
     * unparsed strings, so any ordering or formatting is left to the caller.
     */
    @SerializedName("server_date")
    private String serverdate;

    @SerializedName("user_image")
    private String userImage;

    /**
     * postUserId and userId come from separate keys, "post_user_id" and "user_id", so one record
     * can name two different users.
     */
    @SerializedName("post_user_id")
    private String postUserId;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("comment")
    private String comment;

    @SerializedName("user_type")
    private String userType;

    @SerializedName("comment_type")
    private String commentType;

    @SerializedName("comment_key")
    private String commentKey;

    /**
     * This is a boxed Integer rather than an int, so it is null when the JSON omits
     * "delete_status". A caller that unboxes it without a null check throws NullPointerException.
     */
    @SerializedName("delete_status")
    private Integer deleteStatus;

    /**
     * The Java name differs from its JSON key "ce_tag". Renaming the field is harmless, but
     * changing the annotation value stops existing payloads from filling it.
     */
    @SerializedName("ce_tag")
    private String commentTag;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getServerdate() {
        return serverdate;
    }

    public void setServerdate(String serverdate) {
        this.serverdate = serverdate;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getPostUserId() {
        return postUserId;
    }

    public void setPostUserId(String postUserId) {
        this.postUserId = postUserId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getCommentKey() {
        return commentKey;
    }

    public void setCommentKey(String commentKey) {
        this.commentKey = commentKey;
    }

    public String getCommentType() {
        return commentType;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    public Integer getDeleteStatus() {
        return deleteStatus;
    }

    public String getCommentTag() {
        return commentTag;
    }

    public void setCommentTag(String commentTag) {
        this.commentTag = commentTag;
    }

    public void setDeleteStatus(Integer deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    /**
     * Prints every field in its own order rather than declaration order. String values are wrapped
     * in single quotes, so a null string prints as 'null', while the Integer prints bare.
     */
    @Override
    public String toString() {
        return "CareerComment{" +
                "commentId='" + commentId + '\'' +
                ", fname='" + fname + '\'' +
                ", lname='" + lname + '\'' +
                ", userType='" + userType + '\'' +
                ", userImage='" + userImage + '\'' +
                ", postUserId='" + postUserId + '\'' +
                ", userId='" + userId + '\'' +
                ", comment='" + comment + '\'' +
                ", date='" + date + '\'' +
                ", serverdate='" + serverdate + '\'' +
                ", commentType='" + commentType + '\'' +
                ", commentKey='" + commentKey + '\'' +
                ", commentTag='" + commentTag + '\'' +
                ", deleteStatus=" + deleteStatus +
                '}';
    }
}

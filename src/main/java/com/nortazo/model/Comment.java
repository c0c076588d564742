/*
 * Represents one comment as Gson decodes it. Every field carries both @SerializedName and @Expose,
 * so it decodes the same whether or not the Gson instance requires @Expose. Text, names, dates,
 * the image URL and the upvote count are strings. The upvote flag and spam count are boxed
 * Integers that are null when their keys are absent.
 */
package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Comment {

    @SerializedName("comment_id")
    @Expose
    private String commentId;

    @SerializedName("lname")
    @Expose
    private String lname;

    @SerializedName("user_id")
    @Expose
    private String userId;

    @SerializedName("comment_image_url")
    @Expose
    private String commentImage;

    /**
     * The upvote count arrives as a string under "comment_upvote_count". Changing it locally means
     * parsing it first, for example turning "4" into 4, adding one and storing "5".
     */
    @SerializedName("comment_upvote_count")
    @Expose
    private String commentUpvoteCount;

    /**
     * Unlike the snake_case keys around it, this key is the camelCase "commentUpvoteFlag". Gson
     * matches annotated names exactly, so a payload that sends "comment_upvote_flag" would leave
     * this field null.
     */
    @SerializedName("commentUpvoteFlag")
    @Expose
    private Integer commentUpvoteFlag;

    @SerializedName("date")
    @Expose
    private String date;

    @SerializedName("comment")
    @Expose
    private String comment;

    @SerializedName("fname")
    @Expose
    private String fname;

    @SerializedName("user_image")
    @Expose
    private String userImage;

    /**
     * serverDate and date come from separate keys and both stay unparsed strings.
     */
    @SerializedName("server_date")
    @Expose
    private String serverDate;

    /**
     * This is a boxed Integer, so a caller comparing spamCount against a threshold must handle
     * null before unboxing.
     */
    @SerializedName("spam_count")
    @Expose
    private Integer spamCount;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getCommentUpvoteCount() {
        return commentUpvoteCount;
    }

    public void setCommentUpvoteCount(String commentUpvoteCount) {
        this.commentUpvoteCount = commentUpvoteCount;
    }

    public Integer getCommentUpvoteFlag() {
        return commentUpvoteFlag;
    }

    public void setCommentUpvoteFlag(Integer commentUpvoteFlag) {
        this.commentUpvoteFlag = commentUpvoteFlag;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getServerDate() {
        return serverDate;
    }

    public void setServerDate(String serverDate) {
        this.serverDate = serverDate;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }


    public Integer getSpamCount() {
        return spamCount;
    }

    public void setSpamCount(Integer spamCount) {
        this.spamCount = spamCount;
    }

    public String getCommentImage() {
        return commentImage;
    }

    public void setCommentImage(String commentImage) {
        this.commentImage = commentImage;
    }

    /**
     * The Integer fields print without quotes and the String fields inside single quotes. The
     * order differs from declaration order.
     */
    @Override
    public String toString() {
        return "Comment{" +
                "commentId='" + commentId + '\'' +
                ", lname='" + lname + '\'' +
                ", commentUpvoteCount='" + commentUpvoteCount + '\'' +
                ", commentUpvoteFlag=" + commentUpvoteFlag +
                ", userId='" + userId + '\'' +
                ", serverDate='" + serverDate + '\'' +
                ", date='" + date + '\'' +
                ", comment='" + comment + '\'' +
                ", fname='" + fname + '\'' +
                ", userImage='" + userImage + '\'' +
                ", commentImage='" + commentImage + '\'' +
                ", spamCount=" + spamCount +
                '}';
    }
}

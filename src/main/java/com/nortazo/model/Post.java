/*
 * Holds one post as carried in JSON: Gson fills each field from the key named in its
 * @SerializedName, and the getters and setters read and replace those values with no checks or
 * conversion. Every field is a reference type, so a key missing from the input leaves its field
 * null rather than zero or false. The numeric identifier, counters and flags use Integer or Long,
 * while most identifiers, the date and the reward stay text. toString writes all fields on one
 * line for logging.
 */
package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Bean class for post
 */

public class Post {
    /**
     * Key post_id maps to an Integer, not an int, so an absent or JSON null value stays null; a
     * value that is not a number fitting in an int makes Gson fail to parse the post.
     */
    @Expose
    @SerializedName("post_id")
    private Integer postId;
    /**
     * Community and user identifiers are kept as String even though postId is numeric; Gson reads
     * a JSON number into a String field as its text, so 42 becomes "42".
     */
    @Expose
    @SerializedName("community_id")
    private String communityId;
    @Expose
    @SerializedName("user_id")
    private String userId;
    @Expose
    @SerializedName("fname")
    private String fname;
    @Expose
    @SerializedName("lname")
    private String lname;
    @Expose
    @SerializedName("post_type")
    private String postType;
    @Expose
    @SerializedName("post_title")
    private String postTitle;
    @Expose
    @SerializedName("post_description")
    private String postDescription;
    @Expose
    @SerializedName("video_url")
    private String videoUrl;
    @Expose
    @SerializedName("user_org_name")
    private String userOrgName;
    /**
     * The counters use Long, so values beyond the int range are kept; like every wrapper field
     * here they are null when the key is absent.
     */
    @Expose
    @SerializedName("comment_count")
    private Long commentCount;
    @Expose
    @SerializedName("upvote_count")
    private Long upvoteCount;
    @Expose
    @SerializedName("view_count")
    private Long viewCount;
    @Expose
    @SerializedName("city_name")
    private String cityName;
    @Expose
    @SerializedName("spam_count")
    private Long spamCount;
    /**
     * The date is stored as the raw text received, with no parsing, so any sorting on it compares
     * strings, not dates.
     */
    @Expose
    @SerializedName("post_date")
    private String postDate;
    @Expose
    @SerializedName("post_image")
    private String postImage;
    /**
     * Unlike most keys this one is camelCase, and Gson matches keys case-sensitively, so the JSON
     * must spell it exactly upvoteFlag.
     */
    @Expose
    @SerializedName("upvoteFlag")
    private Long upvoteFlag;
    @Expose
    @SerializedName("job_title")
    private String jobTitle;
    @Expose
    @SerializedName("user_image")
    private String userImage;
    @Expose
    @SerializedName("is_notify")
    private Integer isNotify;
    @Expose
    @SerializedName("tag")
    private String tag;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("question_reward")
    private String questionReward;
    @Expose
    @SerializedName("correct_response")
    private String correctResponse;
    @Expose
    @SerializedName("is_user_post")
    private Integer isUserPost;
    @SerializedName("ques_attempt_flag")
    private Integer quesAttemptFlag;
    @SerializedName("is_ques_correct")
    private Integer isQuesCorrect;
    /**
     * The key attemptmsg differs from the field name, so only this annotation links them.
     */
    @SerializedName("attemptmsg")
    private String attemptMessage;
    @SerializedName("flag")
    private Integer flag;
    @SerializedName("app_id")
    private String appId;
    @SerializedName("reserve_1")
    private String reserve1;
    /**
     * The Java name communityHashTag differs from the key group_hash_tag; renaming the field is
     * harmless, but changing the annotation value stops the key from being read.
     */
    @SerializedName("group_hash_tag")
    private String communityHashTag;

    @SerializedName("is_read")
    private Integer isRead;

    public Integer getPostId() {
        return postId;
    }

    /**
     * Setters assign the argument as given with no validation, so null is accepted and replaces
     * any parsed value.
     */
    public void setPostId(Integer postId) {
        this.postId = postId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public String getPostDescription() {
        return postDescription;
    }

    public void setPostDescription(String postDescription) {
        this.postDescription = postDescription;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getUserOrgName() {
        return userOrgName;
    }

    public void setUserOrgName(String userOrgName) {
        this.userOrgName = userOrgName;
    }

    /**
     * Returns the boxed count; unboxing it into a long when the key was absent throws
     * NullPointerException, so callers must check for null first.
     */
    public Long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Long commentCount) {
        this.commentCount = commentCount;
    }

    public Long getUpvoteCount() {
        return upvoteCount;
    }

    public void setUpvoteCount(Long upvoteCount) {
        this.upvoteCount = upvoteCount;
    }

    public Long getViewCount() {
        return viewCount;
    }

    public void setViewCount(Long viewCount) {
        this.viewCount = viewCount;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public Long getSpamCount() {
        return spamCount;
    }

    public void setSpamCount(Long spamCount) {
        this.spamCount = spamCount;
    }

    public String getPostDate() {
        return postDate;
    }

    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }

    public String getPostImage() {
        return postImage;
    }

    public void setPostImage(String postImage) {
        this.postImage = postImage;
    }

    /**
     * The flag is a Long, so comparing it with 1 through == on a long unboxes it and throws on
     * null, while Long.valueOf(1).equals(getUpvoteFlag()) returns false instead.
     */
    public Long getUpvoteFlag() {
        return upvoteFlag;
    }

    public void setUpvoteFlag(Long upvoteFlag) {
        this.upvoteFlag = upvoteFlag;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }


    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getQuestionReward() {
        return questionReward;
    }

    public void setQuestionReward(String questionReward) {
        this.questionReward = questionReward;
    }

    public String getCorrectResponse() {
        return correctResponse;
    }

    public void setCorrectResponse(String correctResponse) {
        this.correctResponse = correctResponse;
    }

    /**
     * Returns the Integer as stored; the same null rule as the counters applies before treating it
     * as a number.
     */
    public Integer getIsNotify() {
        return isNotify;
    }

    public void setIsNotify(Integer isNotify) {
        this.isNotify = isNotify;
    }

    public Integer getIsUserPost() {
        return isUserPost;
    }

    public void setIsUserPost(Integer isUserPost) {
        this.isUserPost = isUserPost;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public Integer getQuesAttemptFlag() {
        return quesAttemptFlag;
    }

    public void setQuesAttemptFlag(Integer quesAttemptFlag) {
        this.quesAttemptFlag = quesAttemptFlag;
    }

    public Integer getIsQuesCorrect() {
        return isQuesCorrect;
    }

    public void setIsQuesCorrect(Integer isQuesCorrect) {
        this.isQuesCorrect = isQuesCorrect;
    }

    public String getAttemptMessage() {
        return attemptMessage;
    }

    public void setAttemptMessage(String attemptMessage) {
        this.attemptMessage = attemptMessage;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getReserve1() {
        return reserve1;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public String getCommunityHashTag() {
        return communityHashTag;
    }

    public void setCommunityHashTag(String communityHashTag) {
        this.communityHashTag = communityHashTag;
    }

    public Integer getIsRead() {
        return isRead;
    }

    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }

    /**
     * Builds a one-line dump of every field, with null fields written as the text null; text
     * fields are wrapped in single quotes, and postId and isRead are quoted too, although they are
     * numbers.
     */
    @Override
    public String toString() {
        // The order follows the field declarations, with communityId moved up beside postId; the
        // final entry uses the label is_read, the JSON key, rather than the field name isRead.
        return "Post{" +
                "postId='" + postId + '\'' +
                ", communityId='" + communityId + '\'' +
                ", userId='" + userId + '\'' +
                ", fname='" + fname + '\'' +
                ", lname='" + lname + '\'' +
                ", postType='" + postType + '\'' +
                ", postTitle='" + postTitle + '\'' +
                ", postDescription='" + postDescription + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", userOrgName='" + userOrgName + '\'' +
                ", commentCount=" + commentCount +
                ", upvoteCount=" + upvoteCount +
                ", viewCount=" + viewCount +
                ", cityName='" + cityName + '\'' +
                ", spamCount=" + spamCount +
                ", postDate='" + postDate + '\'' +
                ", postImage='" + postImage + '\'' +
                ", upvoteFlag=" + upvoteFlag +
                ", jobTitle='" + jobTitle + '\'' +
                ", userImage='" + userImage + '\'' +
                ", isNotify=" + isNotify +
                ", tag='" + tag + '\'' +
                ", status='" + status + '\'' +
                ", questionReward='" + questionReward + '\'' +
                ", correctResponse='" + correctResponse + '\'' +
                ", isUserPost=" + isUserPost +
                ", quesAttemptFlag=" + quesAttemptFlag +
                ", isQuesCorrect=" + isQuesCorrect +
                ", attemptMessage='" + attemptMessage + '\'' +
                ", flag=" + flag +
                ", appId='" + appId + '\'' +
                ", reserve1='" + reserve1 + '\'' +
                ", communityHashTag='" + communityHashTag + '\'' +
                ", is_read='" + isRead + '\'' +
                '}';
    }
}

/*
 * Models one community entry as Gson decodes it. It holds an id, a tag, follower and post counts,
 * about text, a checked status, reward and joining-bonus strings, a logo, an admin flag, a flag
 * and a hash tag. The first six fields carry @Expose and the rest do not, so under a Gson instance
 * that requires @Expose only those six are filled.
 */
package com.nortazo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Community {

    @SerializedName("community_id")
    @Expose
    private String communityId;

    @SerializedName("tag")
    @Expose
    private String tag;

    /**
     * Both counts are boxed Longs, so values beyond the int range fit. A missing key gives null
     * rather than zero, so callers must check before unboxing.
     */
    @SerializedName("count_follower")
    @Expose
    private Long countFollower;

    @SerializedName("count_post")
    @Expose
    private Long countPost;

    @SerializedName("about")
    @Expose
    private String about;

    /**
     * The field name status differs from its JSON key "checked_status". The accessors getStatus
     * and setStatus follow the field name, not the key.
     */
    @SerializedName("checked_status")
    @Expose
    private Integer status;

    @SerializedName("reward")
    private String reward;

    /**
     * The keys "joiningBonus" and "isGroupAdmin" are camelCase, unlike the snake_case keys around
     * them. Gson matches them exactly as written.
     */
    @SerializedName("joiningBonus")
    private String joiningBonus;

    @SerializedName("group_logo")
    private String groupLogo;

    /**
     * This is a primitive boolean, so an absent key leaves it false. The getter is isGroupAdmin
     * and the setter is setGroupAdmin.
     */
    @SerializedName("isGroupAdmin")
    private boolean isGroupAdmin;

    @SerializedName("flag")
    private Integer flag;

    @SerializedName("group_hash_tag")
    private String communityHashTag;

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

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public Long getCountFollower() {
        return countFollower;
    }

    public void setCountFollower(Long countFollower) {
        this.countFollower = countFollower;
    }

    public Long getCountPost() {
        return countPost;
    }

    public void setCountPost(Long countPost) {
        this.countPost = countPost;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getJoiningBonus() {
        return joiningBonus;
    }

    public void setJoiningBonus(String joiningBonus) {
        this.joiningBonus = joiningBonus;
    }

    public String getGroupLogo() {
        return groupLogo;
    }

    public void setGroupLogo(String groupLogo) {
        this.groupLogo = groupLogo;
    }

    public boolean isGroupAdmin() {
        return isGroupAdmin;
    }

    public void setGroupAdmin(boolean groupAdmin) {
        isGroupAdmin = groupAdmin;
    }

    public Integer getFlag() {
        return flag;
    }

    public String getCommunityHashTag() {
        return communityHashTag;
    }

    public void setCommunityHashTag(String communityHashTag) {
        this.communityHashTag = communityHashTag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    /**
     * The hash tag is printed under the label communityHash, so search logs for that label rather
     * than for the field name.
     */
    @Override
    public String toString() {
        return "Community{" +
                "communityId='" + communityId + '\'' +
                ", tag='" + tag + '\'' +
                ", countFollower=" + countFollower +
                ", countPost=" + countPost +
                ", about='" + about + '\'' +
                ", status=" + status +
                ", reward='" + reward + '\'' +
                ", joiningBonus='" + joiningBonus + '\'' +
                ", groupLogo='" + groupLogo + '\'' +
                ", isGroupAdmin=" + isGroupAdmin +
                ", communityHash='" + communityHashTag + '\'' +
                ", flag=" + flag +
                '}';
    }
}

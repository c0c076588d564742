package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

/**
 * Gson reply of view_user_profile_v2 (RestApi.getUserDetails): a member's public profile and
 * their published posts. Each post is a map of its fields as text, the form UserPostAdapter
 * builds a row from.
 */
public class User {

    /**
     * 1 when the user exists, 0 otherwise.
     */
    @SerializedName("flag")
    private Integer flag;

    @SerializedName("fname")
    private String fname;

    @SerializedName("lname")
    private String lname;

    @SerializedName("user_image")
    private String userImage;

    @SerializedName("role")
    private String role;

    @SerializedName("job_title")
    private String jobTitle;

    @SerializedName("org_name")
    private String orgName;

    @SerializedName("city_name")
    private String cityName;

    @SerializedName("posts")
    private List<HashMap<String, String>> posts;

    public Integer getFlag() {
        return flag;
    }

    public String getFname() {
        return fname;
    }

    public String getLname() {
        return lname;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getRole() {
        return role;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getCityName() {
        return cityName;
    }

    public List<HashMap<String, String>> getPosts() {
        return posts;
    }
}

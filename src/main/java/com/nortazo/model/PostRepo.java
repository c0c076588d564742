/*
 * Wraps one batch of posts from a JSON response: Gson fills postList from the posts array and
 * userMaxPostSyncId from user_max_sync_id, and toString prints both, with each element written by
 * Post.toString.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Bean class for a collection of posts
 */

public class PostRepo {
    @SerializedName("user_max_sync_id")
    private String userMaxPostSyncId;
    @SerializedName("posts")
    private List<Post> postList;

    public List<Post> getPostList() {
        return postList;
    }

    public void setPostList(List<Post> postList) {
        this.postList = postList;
    }

    public String getUserMaxPostSyncId() {
        return userMaxPostSyncId;
    }

    public void setUserMaxPostSyncId(String userMaxPostSyncId) {
        this.userMaxPostSyncId = userMaxPostSyncId;
    }

    @Override
    public String toString() {
        // A null list prints as null and an empty one as [].
        return "PostRepo{" +
                "userMaxPostSyncId='" + userMaxPostSyncId + '\'' +
                ", postList=" + postList +
                '}';
    }
}

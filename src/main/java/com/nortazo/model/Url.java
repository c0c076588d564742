/*
 * Holds four URL strings read by Gson from the keys baseUrl, discussionUrl, ceUrl and jsonUrl. A
 * key absent from the JSON leaves its field null.
 */
package com.nortazo.model;

import com.google.gson.annotations.SerializedName;

public class Url {

    /**
     * If this value is used as a Retrofit base URL, its path has to end in a slash, or Retrofit's
     * builder rejects it.
     */
    @SerializedName("baseUrl")
    private String baseUrl;

    @SerializedName("discussionUrl")
    private String discussionUrl;

    @SerializedName("ceUrl")
    private String ceUrl;

    @SerializedName("jsonUrl")
    private String jsonUrl;


    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getDiscussionUrl() {
        return discussionUrl;
    }

    public void setDiscussionUrl(String discussionUrl) {
        this.discussionUrl = discussionUrl;
    }

    public String getCeUrl() {
        return ceUrl;
    }

    public void setCeUrl(String ceUrl) {
        this.ceUrl = ceUrl;
    }

    public String getJsonUrl() {
        return jsonUrl;
    }

    public void setJsonUrl(String jsonUrl) {
        this.jsonUrl = jsonUrl;
    }

    /**
     * Prints all four URLs in single quotes, so an unset one appears as 'null'.
     */
    @Override
    public String toString() {
        return "Url{" +
                "baseUrl='" + baseUrl + '\'' +
                ", discussionUrl='" + discussionUrl + '\'' +
                ", ceUrl='" + ceUrl + '\'' +
                ", jsonUrl='" + jsonUrl + '\'' +
                '}';
    }
}

/*
 * Named base addresses read from Firebase Remote Config keys once, when the enum is first loaded;
 * getUrl returns that captured string, and BASEURL and BASEURL_HOME share the base_url key.
 */
package com.nortazo.constants;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public enum URL
{
    BASEURL_EDU_DISCUSSION(FirebaseRemoteConfig.getInstance().getString("discussion_url")),BASEURL_CAREER_QUERY(FirebaseRemoteConfig.getInstance().getString("ce_url")),BASEURL_JSON(FirebaseRemoteConfig.getInstance().getString("json_url")), BASEURL(FirebaseRemoteConfig.getInstance().getString("base_url")), BASEURL_HOME(FirebaseRemoteConfig.getInstance().getString("base_url"));

    private String callingURL;

    // Enum Constructor is private by default
    private URL(String url){
        this.callingURL=url;
    }

    public String getUrl(){
        return this.callingURL;
    }
}

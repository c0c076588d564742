/*
 * Stand-in for Firebase Remote Config: the app's URL keys (base_url, discussion_url, ce_url,
 * json_url) all answer the base URL of the server replacement, taken from the system property
 * "stub.server" (default http://127.0.0.1:8765/), always ending in '/'. Other keys answer "".
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        switch (key) {
            case "base_url":
            case "discussion_url":
            case "ce_url":
            case "json_url":
                String url = System.getProperty("stub.server", "http://127.0.0.1:8765/");
                return url.endsWith("/") ? url : url + "/";
            default:
                return "";
        }
    }
}

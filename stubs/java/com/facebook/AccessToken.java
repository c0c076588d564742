/*
 * Stand-in for the Facebook SDK's AccessToken: carries the signed-in account's fields (id, email,
 * first_name, last_name, name) that the sign-in answered, for the Graph "me" request.
 */
package com.facebook;

import org.json.JSONObject;

public class AccessToken {

    private final JSONObject profile;

    public AccessToken(JSONObject profile) {
        this.profile = profile;
    }

    JSONObject getProfile() {
        return profile;
    }
}

/*
 * Stand-in for Play services' GoogleSignInClient: its sign-in intent has action
 * "com.google.android.gms.auth.SIGN_IN" (boolean extra "request_email"); whatever answers it
 * returns the account's fields as extras (see GoogleSignIn).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).putExtra("request_email", options.requestEmail);
    }
}

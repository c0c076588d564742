/* Stand-in for Play services' GoogleSignInAccount: the fields of the signed-in account. */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * Only four fields; the library's account also carries family name and tokens.
 */
public class GoogleSignInAccount {

    private final String email;
    private final String displayName;
    private final String id;
    private final Uri photoUrl;

    GoogleSignInAccount(String email, String displayName, String id, Uri photoUrl) {
        this.email = email;
        this.displayName = displayName;
        this.id = id;
        this.photoUrl = photoUrl;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getId() {
        return id;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}

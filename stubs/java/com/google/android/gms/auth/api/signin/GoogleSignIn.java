/*
 * Stand-in for Play services' GoogleSignIn. No Google service is reached: the sign-in result
 * intent carries the account as string extras (email, display_name, id, photo_url). The task
 * succeeds when it carries any of them and fails otherwise (no result, or cancelled).
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;

public class GoogleSignIn {

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = null;
        if (data != null) {
            String email = data.getStringExtra("email");
            String displayName = data.getStringExtra("display_name");
            String id = data.getStringExtra("id");
            String photoUrl = data.getStringExtra("photo_url");
            if (email != null || displayName != null || id != null || photoUrl != null) {
                account = new GoogleSignInAccount(email, displayName, id,
                        photoUrl == null ? null : Uri.parse(photoUrl));
            }
        }
        final GoogleSignInAccount result = account;
        return new Task<GoogleSignInAccount>() {
            @Override
            public boolean isSuccessful() {
                return result != null;
            }

            @Override
            public GoogleSignInAccount getResult() {
                if (result == null) throw new IllegalStateException("Sign-in failed: no account in the result");
                return result;
            }
        };
    }
}

/* Stand-in for the YouTube Android Player API's YouTubeInitializationResult: why the player could not start. */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;

public enum YouTubeInitializationResult {
    SERVICE_MISSING("The YouTube player is missing on this device."),
    UNKNOWN_ERROR("The YouTube player could not start.");

    private final String message;

    YouTubeInitializationResult(String message) {
        this.message = message;
    }

    /** Only a missing player can be mended by the user (by installing it). */
    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    public AlertDialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setTitle("YouTube")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}

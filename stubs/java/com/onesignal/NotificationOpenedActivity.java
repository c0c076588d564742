/*
 * Part of the OneSignal 3 stand-in (declare it in the manifest): opened by a tapped notification,
 * it hands the push as an OSNotificationOpenResult to the NotificationOpenedHandler registered
 * with OneSignal.startInit(...).init(), or opens the app when none is, and closes. It shows nothing.
 */
package com.onesignal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;

public class NotificationOpenedActivity extends Activity {

    private static final String TAG = "NotificationOpened";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String json = getIntent().getStringExtra(NotificationExtenderService.EXTRA_DATA);
        try {
            OSNotificationOpenResult result = new OSNotificationOpenResult();
            result.notification = new OSNotification();
            result.notification.payload = OSNotificationPayload.fromJson(json == null ? "{}" : json);
            OneSignal.NotificationOpenedHandler handler = OneSignal.openedHandler;
            if (handler != null) {
                handler.notificationOpened(result);
            } else {
                Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
                if (launch != null) startActivity(launch);
            }
        } catch (JSONException e) {
            Log.e(TAG, "onCreate: not a push : " + e.getMessage());
        }
        finish();
    }
}

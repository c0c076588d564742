/*
 * Stand-in for OneSignal 3's OSNotificationPayload: a push's title, body and additional data.
 * A push arrives as this JSON (the intent extra "onesignal_data"):
 *   {"title": "...", "body": "...", "additionalData": {...}}
 * Every key may be missing; a missing additionalData leaves the field null.
 */
package com.onesignal;

import org.json.JSONException;
import org.json.JSONObject;

public class OSNotificationPayload {

    public String title;
    public String body;
    public JSONObject additionalData;

    static OSNotificationPayload fromJson(String json) throws JSONException {
        JSONObject push = new JSONObject(json);
        OSNotificationPayload payload = new OSNotificationPayload();
        payload.title = push.optString("title", null);
        payload.body = push.optString("body", null);
        payload.additionalData = push.optJSONObject("additionalData");
        return payload;
    }
}

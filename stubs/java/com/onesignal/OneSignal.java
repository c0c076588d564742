/*
 * Stand-in for OneSignal 3's OneSignal. No push service is reached. startInit(context)
 * .setNotificationOpenedHandler(h).init() registers the handler that NotificationOpenedActivity
 * calls when a notification is tapped. Tags and this device's id (a UUID made once) are kept on
 * the device in the SharedPreferences file "onesignal"; tags sent before init are kept in memory
 * and saved at init. Handlers are answered at once, on the calling thread.
 */
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.UUID;

public class OneSignal {

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface GetTagsHandler {
        void tagsAvailable(JSONObject tags);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    private static Context context;
    static NotificationOpenedHandler openedHandler;
    private static JSONObject pendingTags = new JSONObject();
    private static String pendingId;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private NotificationOpenedHandler openedHandler;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public void init() {
            synchronized (OneSignal.class) {
                Context app = context.getApplicationContext();
                OneSignal.context = app != null ? app : context;
                OneSignal.openedHandler = openedHandler;
                JSONObject sent = pendingTags;
                pendingTags = new JSONObject();
                if (sent.length() > 0) sendTags(sent);
            }
        }
    }

    /** Adds the tags to those kept (a key sent again gets the new value). */
    public static synchronized void sendTags(JSONObject tags) {
        JSONObject kept = readTags();
        try {
            for (Iterator<String> keys = tags.keys(); keys.hasNext(); ) {
                String key = keys.next();
                kept.put(key, tags.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        if (context == null) pendingTags = kept;
        else prefs().edit().putString("tags", kept.toString()).apply();
    }

    /** Answers the kept tags, or null when none were sent. */
    public static void getTags(GetTagsHandler handler) {
        JSONObject tags;
        synchronized (OneSignal.class) {
            tags = readTags();
        }
        handler.tagsAvailable(tags.length() == 0 ? null : tags);
    }

    /** Answers this device's id; there is no push registration, so its id is null. */
    public static void idsAvailable(IdsAvailableHandler handler) {
        handler.idsAvailable(deviceId(), null);
    }

    private static synchronized String deviceId() {
        if (pendingId == null) pendingId = UUID.randomUUID().toString();
        if (context == null) return pendingId;
        String id = prefs().getString("device_id", null);
        if (id == null) {
            id = pendingId;
            prefs().edit().putString("device_id", id).apply();
        }
        return id;
    }

    /** A fresh copy of the kept tags. */
    private static JSONObject readTags() {
        String json = context == null ? pendingTags.toString() : prefs().getString("tags", "{}");
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences("onesignal", Context.MODE_PRIVATE);
    }
}

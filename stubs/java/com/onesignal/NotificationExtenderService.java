/*
 * Stand-in for OneSignal 3's NotificationExtenderService (declare the app's subclass in the
 * manifest). No push service is reached: a push is started as an intent to the subclass carrying
 * its JSON in the string extra "onesignal_data" (the shape OSNotificationPayload describes). The
 * subclass's onNotificationProcessing decides; when it returns false an ordinary notification is
 * posted, whose tap opens NotificationOpenedActivity with the same push.
 */
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import org.json.JSONException;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class NotificationExtenderService extends Service {

    private static final String TAG = "NotificationExtender";
    static final String EXTRA_DATA = "onesignal_data";
    private static final String CHANNEL_ID = "onesignal_default";
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    /** True when the app handled the push itself, so that no notification is shown. */
    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String json = intent == null ? null : intent.getStringExtra(EXTRA_DATA);
        if (json != null) {
            try {
                OSNotificationReceivedResult received = new OSNotificationReceivedResult();
                received.payload = OSNotificationPayload.fromJson(json);
                if (!onNotificationProcessing(received)) show(received.payload, json);
            } catch (JSONException e) {
                Log.e(TAG, "onStartCommand: not a push : " + e.getMessage());
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void show(OSNotificationPayload payload, String json) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        int id = NEXT_ID.incrementAndGet();
        Intent open = new Intent(this, NotificationOpenedActivity.class);
        open.putExtra(EXTRA_DATA, json);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent tap = PendingIntent.getActivity(this, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        int icon = getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.ic_dialog_info;
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(payload.title != null ? payload.title : getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText(payload.body)
                .setAutoCancel(true)
                .setContentIntent(tap);
        manager.notify(id, notification.build());
    }
}

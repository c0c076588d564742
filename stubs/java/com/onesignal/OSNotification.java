/* Stand-in for OneSignal 3's OSNotification: a shown notification's push. */
package com.onesignal;

public class OSNotification {

    public OSNotificationPayload payload;
}

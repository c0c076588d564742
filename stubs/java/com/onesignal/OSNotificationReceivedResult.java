/* Stand-in for OneSignal 3's OSNotificationReceivedResult: the push handed to NotificationExtenderService. */
package com.onesignal;

public class OSNotificationReceivedResult {

    public OSNotificationPayload payload;
}

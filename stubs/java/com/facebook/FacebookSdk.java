/* Stand-in for the Facebook SDK's FacebookSdk: nothing to set up, since no Facebook service is reached. */
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}

/*
 * Stand-in for the Facebook SDK's app event logger: activating the app logs nothing.
 */
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
    }
}

/*
 * Stand-in replacement of the system apps library (com.amazon.tv.sysappsinternal), which can't
 * be had: it does the library's work through Android's own APIs.
 */
package com.amazon.tv.sysappsinternal;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.UserHandle;

public class Utils {

    private Utils() {
    }

    public static void putDeviceToSleep(Context context) {
        context.getSystemService(PowerManager.class).goToSleep(SystemClock.uptimeMillis());
    }

    public static void sendBroadcastToAll(Context context, Intent intent) {
        context.sendBroadcastAsUser(intent, UserHandle.ALL);
    }
}

/*
 * Starts NetworkChangeService in response to any broadcast it receives. Its only job in onReceive
 * is to log and hand the work off.
 */
package com.amazon.tv.settings.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NetworkChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "SC-NetworkChangeRcvr";

    public void onReceive(Context ctx, Intent intent) {
        Log.i(TAG, "Received an intent to start NetworkChangeService");
        Intent serviceIntent = new Intent(ctx, NetworkChangeService.class);
        // The intent carries no extras from the broadcast, so the service never sees what
        // triggered it.
        ctx.startService(serviceIntent);
    }
}

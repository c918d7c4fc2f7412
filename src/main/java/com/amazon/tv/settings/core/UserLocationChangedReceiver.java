/*
 * Copies the country-of-residence extra from a received broadcast into a persistent system
 * property. The write runs on a background thread, and the broadcast stays pending until it
 * finishes.
 */
package com.amazon.tv.settings.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.amazon.tv.sysappsinternal.SystemPropertyUtil;

public class UserLocationChangedReceiver extends BroadcastReceiver {

    private static final String TAG = "SC-UserLocationChanged";
    private static final String EXTRA_COUNTRY_OF_RESIDENCE = "countryOfResidence";
    private static final String PROPERTY_SYS_AMAZON_ACCOUNT_COR = "persist.sys.amazon-account-cor";

    public void onReceive(Context ctx, Intent intent) {
        final String cor = intent.getStringExtra(EXTRA_COUNTRY_OF_RESIDENCE);
        Log.i(TAG, "Received account change:" + cor);

        // goAsync keeps the broadcast open after onReceive returns; finish must be called once the
        // write is done, which the runnable does.
        final PendingResult pendingResult = goAsync();
        AsyncTask.execute(new Runnable() {
            public void run() {
                // cor is null when the extra is absent, and it is passed to setProperty unchanged.
                SystemPropertyUtil.setProperty(PROPERTY_SYS_AMAZON_ACCOUNT_COR, cor);
                pendingResult.finish();
            }
        });
    }
}

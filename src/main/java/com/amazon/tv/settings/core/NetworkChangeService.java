/*
 * An IntentService that resets the data alert policy each time it is started. The policy object
 * comes from the library factory, and the incoming intent is ignored.
 */
package com.amazon.tv.settings.core;

import android.app.IntentService;
import android.content.Intent;

import com.amazon.tv.sysappsinternal.FireTvSysappsLibFactory;

public class NetworkChangeService extends IntentService {

    private static final String TAG = "SC-NetworkChangeService";

    public NetworkChangeService() {
        super(TAG);
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time, so each start resets the
     * policy again.
     */
    protected void onHandleIntent(Intent intent) {
        FireTvSysappsLibFactory
                .getInstance("defaultImpl")
                .createDataAlertSettings(getApplicationContext())
                .resetDataAlertPolicy();
    }
}

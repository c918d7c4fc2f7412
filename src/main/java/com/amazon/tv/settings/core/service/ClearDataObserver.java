/*
 * Receives the result of a user-data clear and only logs a warning on failure; nothing is passed
 * back to the caller that asked for the clear.
 */
package com.amazon.tv.settings.core.service;

import android.util.Log;

import com.amazon.tv.sysappsinternal.AppSettings;

class ClearDataObserver implements AppSettings.AppDataObserver {
    private static final String TAG = "SC-ClearDataObserver";

    @Override
    public void onDataRemoved(String packageName, boolean succeeded) {
        if (!succeeded) {
            Log.w(TAG, "Failed to clear application user data for package: + "
                    + packageName);
        }
    }
}

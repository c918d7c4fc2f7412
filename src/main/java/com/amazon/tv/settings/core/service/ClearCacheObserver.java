/*
 * Forwards the outcome of an application cache deletion to a remote client's observer, logging a
 * warning first when deletion failed. The binder creates one per clearApplicationCache call and
 * hands it to the app settings delegate, which calls onDataRemoved when the work ends.
 */
package com.amazon.tv.settings.core.service;

import android.os.RemoteException;
import android.util.Log;

import com.amazon.tv.settings.core.AppDataObserver;
import com.amazon.tv.sysappsinternal.AppSettings;

/**
 * This class will be used by the service to return the result back to the service client
 * after the operation is completed.
 *
 */
class ClearCacheObserver implements AppSettings.AppDataObserver {
    private static final String TAG = "SC-ClearDataObserver";

    /**
     * Remote callback owned by the client; each wrapper holds exactly one and never replaces it.
     */
    private final AppDataObserver mAppDataObserver;

    public ClearCacheObserver(AppDataObserver appDataObserver) {
        mAppDataObserver = appDataObserver;
    }

    @Override
    public void onDataRemoved(String packageName, boolean succeeded) {
        // The failure is logged here but still forwarded below, so the client always receives the
        // succeeded flag, true or false.
        if (!succeeded) {
            Log.w(TAG, "Failed to clear application cache data for package: " + packageName);
        }

        try {
            mAppDataObserver.onDataRemoved(packageName, succeeded);
        } catch (final RemoteException e) {
            Log.e(TAG, "Could not send the result back to the service client.");
        }
    }
}

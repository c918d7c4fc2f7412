/*
 * Stand-in replacement of the system apps library (com.amazon.tv.sysappsinternal), which can't
 * be had: it does the library's work through Android's own APIs.
 */
package com.amazon.tv.sysappsinternal;

import android.content.Context;
import android.os.storage.StorageVolume;

/** Builds the library's classes for a Context; the only implementation here is the default. */
public class FireTvSysappsLibFactory {

    private static final FireTvSysappsLibFactory sDefaultImpl = new FireTvSysappsLibFactory();

    private FireTvSysappsLibFactory() {
    }

    public static FireTvSysappsLibFactory getInstance(String implementation) {
        return sDefaultImpl;
    }

    public AppSettings createAppSettingsDelegate(Context context) {
        return new AppSettings(context);
    }

    public DataAlertSettings createDataAlertSettings(Context context) {
        return new DataAlertSettings(context);
    }

    public NetworkStatsCollector createNetworkStatsHandler(Context context) {
        return new NetworkStatsCollector(context);
    }

    /** @param volume the volume to measure, or null for the internal storage */
    public StorageMeasurement getStorageMeasurement(Context context, StorageVolume volume) {
        return new StorageMeasurement(context, volume);
    }
}

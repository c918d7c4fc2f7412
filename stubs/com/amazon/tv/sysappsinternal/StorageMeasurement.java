/*
 * Stand-in replacement of the system apps library (com.amazon.tv.sysappsinternal), which can't
 * be had: it does the library's work through Android's own APIs.
 */
package com.amazon.tv.sysappsinternal;

import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/** Measures the size and free space of a storage volume. */
public class StorageMeasurement {

    private static final String TAG = "StorageMeasurement";

    public interface MeasurementReceiver {
        void updateApproximate(StorageMeasurement storageMeasurement, long totalSize,
                long availSize);

        void updateDetails(StorageMeasurement storageMeasurement,
                StorageMeasurementDetails storageMeasurementDetails);
    }

    private final Context mContext;
    private final File mPath;
    private final UUID mUuid;
    private MeasurementReceiver mReceiver;

    StorageMeasurement(Context context, StorageVolume volume) {
        mContext = context;
        mPath = volume == null ? Environment.getDataDirectory() : volume.getDirectory();
        mUuid = volume == null ? StorageManager.UUID_DEFAULT : volume.getStorageUuid();
    }

    public void setMeasurementReceiver(MeasurementReceiver receiver) {
        mReceiver = receiver;
    }

    /** Nothing is kept between measurements: each measure() asks the platform anew. */
    public void invalidateCache() {
    }

    /** Reports the file system's figures first, then the storage stats service's. */
    public void measure() {
        final StatFs statFs = new StatFs(mPath.getPath());
        mReceiver.updateApproximate(this, statFs.getTotalBytes(), statFs.getAvailableBytes());

        final StorageStatsManager stats = mContext.getSystemService(StorageStatsManager.class);
        final StorageMeasurementDetails details;
        try {
            details = new StorageMeasurementDetails(stats.getTotalBytes(mUuid),
                    stats.getFreeBytes(mUuid));
        } catch (IOException e) {
            Log.e(TAG, "Unable to measure volume " + mUuid, e);
            return;
        }
        mReceiver.updateDetails(this, details);
    }

    public void cleanUp() {
        mReceiver = null;
    }
}

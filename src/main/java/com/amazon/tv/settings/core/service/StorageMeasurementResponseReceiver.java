/*
 * Adapts storage measurement callbacks to a client's remote result interface. Approximate updates
 * are passed on with the approximate flag set to true; detailed updates are passed on with it set
 * to false, after which the measurement is released. Send failures are logged and do not stop
 * processing.
 */
package com.amazon.tv.settings.core.service;

import android.os.RemoteException;
import android.util.Log;

import com.amazon.tv.settings.core.StorageMeasurementResult;
import com.amazon.tv.sysappsinternal.StorageMeasurement;
import com.amazon.tv.sysappsinternal.StorageMeasurementDetails;

class StorageMeasurementResponseReceiver implements StorageMeasurement.MeasurementReceiver {
    private static final String TAG = "SC-StorageMeasure";

    /**
     * Kept so cleanUp can be called on the same instance that the binder started measuring.
     */
    private StorageMeasurement mStorageMeasurement;
    private StorageMeasurementResult mStorageMeasurementResult;

    StorageMeasurementResponseReceiver(StorageMeasurement storageMeasurement,
                                       StorageMeasurementResult result) {
        mStorageMeasurement = storageMeasurement;
        mStorageMeasurementResult = result;
    }

    @Override
    public void updateApproximate(StorageMeasurement storageMeasurement,
                                  long totalSize, long availSize) {
        // The totals go out with the approximate flag set to true; the measurement stays active so
        // detailed results can follow.
        try {
            mStorageMeasurementResult
                    .onStorageDetailsUpdated(totalSize, availSize, true);
        } catch (RemoteException e) {
            Log.e(TAG, "Unable to send response via result callback.", e);
        }
    }

    @Override
    public void updateDetails(StorageMeasurement storageMeasurement,
                              StorageMeasurementDetails storageMeasurementDetails) {

        try {
            // The sizes come from the details object, and the false flag marks them as final
            // figures.
            mStorageMeasurementResult
                    .onStorageDetailsUpdated(storageMeasurementDetails.getTotalSize(),
                            storageMeasurementDetails.getAvailSize(), false);
        } catch (RemoteException e) {
            Log.e(TAG, "Unable to send response via result callback.", e);
        }

        // Runs after the catch, so the measurement is released even if the client could not be
        // reached.
        mStorageMeasurement.cleanUp();
    }

}

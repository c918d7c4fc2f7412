/*
 * Stand-in replacement of the system apps library (com.amazon.tv.sysappsinternal), which can't
 * be had: it does the library's work through Android's own APIs.
 */
package com.amazon.tv.sysappsinternal;

public class StorageMeasurementDetails {

    private final long mTotalSize;
    private final long mAvailSize;

    StorageMeasurementDetails(long totalSize, long availSize) {
        mTotalSize = totalSize;
        mAvailSize = availSize;
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    public long getAvailSize() {
        return mAvailSize;
    }
}

/*
 * Stand-in replacement of the system apps library (com.amazon.tv.sysappsinternal), which can't
 * be had: it does the library's work through Android's own APIs.
 */
package com.amazon.tv.sysappsinternal;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.os.RemoteException;

import java.util.Calendar;

/** Wi-Fi data usage by billing cycle, from the platform's network stats. */
public class NetworkStatsCollector {

    private final Context mContext;
    private int mBillingCycleDay = 1;

    NetworkStatsCollector(Context context) {
        mContext = context;
    }

    /** Keeps the billing cycle day; the platform's queries need no more of the other values. */
    public void initNetworkStats(int billingCycleDay, long startTime, long endTime,
            boolean bucketSize) {
        mBillingCycleDay = billingCycleDay;
    }

    public long getTotalBytesUsed(boolean previousMonth) throws RemoteException {
        return wifiBytesUsed(mContext, cycleStart(mBillingCycleDay, previousMonth ? 1 : 0),
                cycleEnd(previousMonth));
    }

    public long getTotalDataUsedByApp(ApplicationInfo appInfo, boolean previousMonth)
            throws RemoteException {
        return getTotalDataUsedByApp(appInfo, cycleStart(mBillingCycleDay, previousMonth ? 1 : 0),
                cycleEnd(previousMonth));
    }

    public long getTotalDataUsedByApp(ApplicationInfo appInfo, long startTime, long endTime)
            throws RemoteException {
        final NetworkStats stats = mContext.getSystemService(NetworkStatsManager.class)
                .querySummary(ConnectivityManager.TYPE_WIFI, null, startTime, endTime);
        final NetworkStats.Bucket bucket = new NetworkStats.Bucket();
        long total = 0;
        while (stats.getNextBucket(bucket)) {
            if (bucket.getUid() == appInfo.uid) {
                total += bucket.getRxBytes() + bucket.getTxBytes();
            }
        }
        stats.close();
        return total;
    }

    private long cycleEnd(boolean previousMonth) {
        return previousMonth ? cycleStart(mBillingCycleDay, 0) : System.currentTimeMillis();
    }

    /** Wi-Fi bytes received and sent by the whole device between the two times. */
    static long wifiBytesUsed(Context context, long startTime, long endTime)
            throws RemoteException {
        final NetworkStats.Bucket bucket = context.getSystemService(NetworkStatsManager.class)
                .querySummaryForDevice(ConnectivityManager.TYPE_WIFI, null, startTime, endTime);
        return bucket.getRxBytes() + bucket.getTxBytes();
    }

    /**
     * Start of the billing cycle that holds today, or of the one cyclesBack before it: midnight
     * of the billing cycle day, or of a shorter month's last day.
     */
    static long cycleStart(int billingCycleDay, int cyclesBack) {
        final Calendar cycle = Calendar.getInstance();
        final boolean beforeCycleDay = cycle.get(Calendar.DAY_OF_MONTH)
                < Math.min(billingCycleDay, cycle.getActualMaximum(Calendar.DAY_OF_MONTH));
        cycle.set(Calendar.DAY_OF_MONTH, 1);
        cycle.set(Calendar.HOUR_OF_DAY, 0);
        cycle.set(Calendar.MINUTE, 0);
        cycle.set(Calendar.SECOND, 0);
        cycle.set(Calendar.MILLISECOND, 0);
        cycle.add(Calendar.MONTH, -(cyclesBack + (beforeCycleDay ? 1 : 0)));
        cycle.set(Calendar.DAY_OF_MONTH,
                Math.min(billingCycleDay, cycle.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return cycle.getTimeInMillis();
    }
}

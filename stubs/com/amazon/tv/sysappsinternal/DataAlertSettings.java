/*
 * Stand-in replacement of the system apps library (com.amazon.tv.sysappsinternal), which can't
 * be had: it does the library's work through Android's own APIs.
 */
package com.amazon.tv.sysappsinternal;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.RemoteException;
import android.util.Log;

/**
 * The data alert policy of the Wi-Fi network that the device is on, kept in the app's
 * SharedPreferences with that network's SSID.
 */
public class DataAlertSettings {

    private static final String TAG = "DataAlertSettings";
    private static final String PREFS_NAME = "data_alert_policy";
    private static final String KEY_SSID = "ssid";
    private static final String KEY_BILLING_CYCLE_DAY = "billing_cycle_day";
    private static final String KEY_DATA_LIMIT = "data_limit_bytes";
    private static final String KEY_DATA_WARNING = "data_warning_bytes";
    private static final int RESULT_OK = 0;
    private static final int RESULT_NOT_KEPT = -1;
    private static final long NO_LIMIT = -1;

    private final Context mContext;

    DataAlertSettings(Context context) {
        mContext = context;
    }

    /** @return 0 when the policy was kept */
    public int setDataAlertPolicy(int billingCycleDay, long dataLimitBytes,
            long dataWarningBytes) {
        final boolean kept = prefs().edit()
                .putString(KEY_SSID, currentSsid())
                .putInt(KEY_BILLING_CYCLE_DAY, billingCycleDay)
                .putLong(KEY_DATA_LIMIT, dataLimitBytes)
                .putLong(KEY_DATA_WARNING, dataWarningBytes)
                .commit();
        return kept ? RESULT_OK : RESULT_NOT_KEPT;
    }

    public boolean isDataAlertSetup() {
        return prefs().contains(KEY_SSID);
    }

    public long getDataLimitInBytes() {
        return prefs().getLong(KEY_DATA_LIMIT, NO_LIMIT);
    }

    /** The day of the month on which a billing cycle starts; 1 when no policy is set. */
    public int getBillingCycleStartDate() {
        return prefs().getInt(KEY_BILLING_CYCLE_DAY, 1);
    }

    /** Wi-Fi bytes from the start of the current billing cycle to now. */
    public long getTotalDataUsedInBytes() throws RemoteException {
        return NetworkStatsCollector.wifiBytesUsed(mContext,
                NetworkStatsCollector.cycleStart(getBillingCycleStartDate(), 0),
                System.currentTimeMillis());
    }

    public void clearDataAlertPolicy() {
        prefs().edit().clear().commit();
    }

    /** Drops the policy when the device is now on another network than the one it was set for. */
    public void resetDataAlertPolicy() {
        if (isDataAlertSetup() && !currentSsid().equals(prefs().getString(KEY_SSID, null))) {
            Log.i(TAG, "Network changed: clearing the data alert policy");
            clearDataAlertPolicy();
        }
    }

    private String currentSsid() {
        return mContext.getSystemService(WifiManager.class).getConnectionInfo().getSSID();
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}

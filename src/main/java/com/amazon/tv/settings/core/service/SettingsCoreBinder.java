/*
 * Exposes device settings to bound clients through the remote service interface, with each call
 * running on a binder thread. Most methods forward directly to one of three collaborators: data
 * alert settings, network statistics, or an app settings delegate. Some write a system property,
 * and others launch an activity or send a broadcast through the service context. Results that
 * finish later, such as storage measurement, cache clearing and uninstalling, come back through
 * client-supplied callbacks, which wrapper objects adapt to the library's observer interfaces.
 */
package com.amazon.tv.settings.core.service;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.RemoteException;
import android.os.UserHandle;
import android.util.Log;

import com.amazon.tv.settings.core.AppDataObserver;
import com.amazon.tv.settings.core.IScanResultCallback;
import com.amazon.tv.settings.core.ISettingsCoreService;
import com.amazon.tv.settings.core.StorageMeasurementResult;
import com.amazon.tv.settings.core.UninstallPackageCallback;
import com.amazon.tv.settings.core.WifiScanResult;
import com.amazon.tv.sysappsinternal.AppSettings;
import com.amazon.tv.sysappsinternal.DataAlertSettings;
import com.amazon.tv.sysappsinternal.FireTvSysappsLibFactory;
import com.amazon.tv.sysappsinternal.NetworkStatsCollector;
import com.amazon.tv.sysappsinternal.StorageMeasurement;
import com.amazon.tv.sysappsinternal.SystemPropertyUtil;
import com.amazon.tv.sysappsinternal.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the settings core service binder for third party client
 * applications to send the intent broadcast or start service.
 *
 */
public class SettingsCoreBinder extends ISettingsCoreService.Stub {

    private static final String TAG = "SettingsCore";

    /**
     * Extra key that carries the network id added in startNetworkStatusActivityWithNetworkId.
     */
    private static final String EXTRA_NETWORK_ID = "networkId";
    /**
     * Extra key that carries the boolean airplane mode state in broadcastAirplaneModeSwitch.
     */
    private static final String EXTRA_AIRPLANE_MODE_STATE = "state";

    /**
     * The service's own context; every activity start and broadcast goes through it.
     */
    private final Context mContext;
    private final DataAlertSettings mDataAlertSettings;
    private final NetworkStatsCollector mNetworkStatsCollector;
    /**
     * Delegate created at bind time; only the unknown-apps and cache methods use it, while other
     * app operations create a new delegate for each call.
     */
    private final AppSettings mAppSettings;
    /**
     * Platform action that opens the system per-app permissions screen.
     */
    private static final String AOSP_MANAGE_APP_PERMISSIONS_INTENT =
            "android.intent.action.MANAGE_APP_PERMISSIONS";

    public SettingsCoreBinder(final Context context, final DataAlertSettings dataAlertSettings,
            final NetworkStatsCollector networkStatsCollector, final AppSettings appSettings) {
        mContext = context;
        mDataAlertSettings = dataAlertSettings;
        mNetworkStatsCollector = networkStatsCollector;
        mAppSettings = appSettings;
    }

    /**
     * Sets the color format for the device
     *
     * @param value Value of the color format
     * @throws RemoteException
     */
    @Override
    public void setColorFormat(final String value) throws RemoteException {
        // The client's string is written unchanged, with no checks, to the persistent color format
        // property.
        SystemPropertyUtil.setProperty(SystemPropertyConstants.PROPERTY_COLOR_FORMAT, value);
    }

    /**
     * Sets the color depth for the device
     *
     * @param value Value of the color depth
     * @throws RemoteException
     */
    @Override
    public void setColorDepth(final String value) throws RemoteException {
        SystemPropertyUtil.setProperty(SystemPropertyConstants.PROPERTY_COLOR_DEPTH, value);
    }

    /**
     * Sets the value of usb debugging flag
     *
     * @param isEnable USB debugging flag's value
     * @throws RemoteException
     */
    @Override
    public void setUsbDebuggingFlag(final boolean isEnable) throws RemoteException {
        // Maps the boolean to the property's "y" or "n" form; for example, false writes "n".
        final String usbDebuggingValue = isEnable ? SystemPropertyConstants.USB_DEBUGGING_ENABLED :
            SystemPropertyConstants.USB_DEBUGGING_DISABLED;

        SystemPropertyUtil.setProperty(SystemPropertyConstants.USB_DEBUGGING_PROP,
                usbDebuggingValue);
    }

    @Override
    public void broadcastFactoryResetInitiated() throws RemoteException {
        // Sends the shared intent with no extras, so receivers learn only that the event happened.
        mContext.sendBroadcast(IntentSet.FACTORY_RESET_INITIATED);
    }

    @Override
    public void broadcastFactoryResetCanceled() throws RemoteException {
        mContext.sendBroadcast(IntentSet.FACTORY_RESET_CANCELED);
    }

    /**
     * Starts the network status (Network Status) activity.
     *
     * @throws RemoteException
     */
    @Override
    public void startNetworkStatusActivity() throws RemoteException {
        // setFlags changes the shared static intent itself and replaces any flags it had; because
        // the same flag is set every time, repeated calls leave it unchanged.
        mContext.startActivity(IntentSet.NETWORK_STATUS_INTENT.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Starts the network status (Network Status) activity with network id.
     *
     * @param networkId Network Id
     * @throws RemoteException
     */
    @Override
    public void startNetworkStatusActivityWithNetworkId(final int networkId)
            throws RemoteException {
        // Copy so the extra does not stick to the shared intent
        mContext.startActivity(new Intent(IntentSet.NETWORK_STATUS_INTENT)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_NETWORK_ID, networkId));
    }

    /**
     * Starts the Display Mirroring app.
     *
     * @throws RemoteException
     */
    @Override
    public void startDisplayMirroringActivity() throws RemoteException {
        // As with the network status intent, the flag is written onto the shared instance before
        // it is started.
        mContext.startActivity(IntentSet.DISPLAY_MIRRORING_INTENT.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public boolean isDataAlertSetup() throws RemoteException {
        return mDataAlertSettings.isDataAlertSetup();
    }

    /**
     * @param billingCycleEndDate date of the billing cycle
     * @param dataLimitBytes data limit for billing cycle in bytes
     * @param dataWarningBytes data warning limit in bytes
     * @return result code from the data alert settings
     */
    @Override
    public int setDataAlertPolicy(
            final int billingCycleEndDate,
            final long dataLimitBytes,
            final long dataWarningBytes) throws RemoteException {
        // The return code comes straight from the data alert settings, and this method does not
        // interpret it.
        return mDataAlertSettings.setDataAlertPolicy(
                billingCycleEndDate, dataLimitBytes, dataWarningBytes);
    }


    /**
     * Initializes the network statistics collection.
     *
     * @param billingcycleDay billing cycle day
     * @param startTime start of the observed period
     * @param endTime end of the observed period
     * @param bucketSize bucket size flag
     * @throws RemoteException
     */

    @Override
    public void initNetworkStats(final int billingcycleDay, final long startTime,
            final long endTime, final boolean bucketSize) throws RemoteException {
        // Arguments pass through unchanged; the collector decides how the period and bucket flag
        // are used.
        mNetworkStatsCollector.initNetworkStats(billingcycleDay, startTime, endTime, bucketSize);
    }

    @Override
    public long getTotalDataUsedInBytes() throws RemoteException {
        return mDataAlertSettings.getTotalDataUsedInBytes();
    }

    @Override
    public long getTotalUsageBytesInBytesForCurrentMonth() throws RemoteException {
        // The false argument selects the current month; the previous-month variant below passes
        // true.
        return mNetworkStatsCollector.getTotalBytesUsed(false);
    }

    @Override
    public long getTotalUsageBytesInBytesForPreviousMonth() throws RemoteException {
        return mNetworkStatsCollector.getTotalBytesUsed(true);
    }

    @Override
    public long getAppUsageBytesForCurrentMonth(final ApplicationInfo appInfo) throws RemoteException {
        // Same month flag as the totals: false selects the current month for this app.
        return mNetworkStatsCollector.getTotalDataUsedByApp(appInfo, false);
    }

    @Override
    public long getAppUsageBytesForPreviousMonth(final ApplicationInfo appInfo) throws RemoteException {
        return mNetworkStatsCollector.getTotalDataUsedByApp(appInfo, true);
    }

    @Override
    public long getTotalDataUsedByApp(ApplicationInfo appInfo, long startTime, long endTime) throws RemoteException {
        // Unlike the month-based variants, the caller supplies the time window directly.
        return mNetworkStatsCollector.getTotalDataUsedByApp(appInfo, startTime, endTime);
    }

    @Override
    public long getDataLimitInBytes() throws RemoteException {
        return mDataAlertSettings.getDataLimitInBytes();
    }

    @Override
    public int getBillingCycleStartDate() throws RemoteException {
        return mDataAlertSettings.getBillingCycleStartDate();
    }

    @Override
    public void measureInternalStorage(StorageMeasurementResult storageMeasurementResult)
            throws RemoteException {
        // A new measurement object is created for every request, so calls running at the same time
        // do not share state.
        final StorageMeasurement storageMeasurement =
                FireTvSysappsLibFactory.getInstance("defaultImpl")
                        .getStorageMeasurement(mContext, null);

        // The receiver is attached before measure() starts, so no update can arrive before a
        // receiver exists; it also keeps this measurement so it can release it once the detailed
        // result is in.
        storageMeasurement.setMeasurementReceiver(
                new StorageMeasurementResponseReceiver(storageMeasurement,
                        storageMeasurementResult));
        // Clearing any cached figures makes the next measure() produce fresh values.
        storageMeasurement.invalidateCache();
        // Returns without waiting; results reach the client later through the receiver's
        // callbacks.
        storageMeasurement.measure();

    }

    @Override
    public boolean clearApplicationData(String packageName) throws RemoteException {
        // A fresh delegate is built instead of using mAppSettings.
        final AppSettings appSettings =
                FireTvSysappsLibFactory.getInstance("defaultImpl")
                        .createAppSettingsDelegate(mContext);
        // The boolean returned tells only whether the request was accepted; the final outcome goes
        // to ClearDataObserver, which logs failures and never tells the client.
        return appSettings.clearApplicationUserData(packageName, new ClearDataObserver());
    }

    @Override
    public void putDeviceToSleep() throws RemoteException {
        Utils.putDeviceToSleep(mContext);
    }

    @Override
    public void deletePackage(String packageName) throws RemoteException {
        final AppSettings appSettings =
                FireTvSysappsLibFactory.getInstance("defaultImpl")
                        .createAppSettingsDelegate(mContext);
        // Has no completion callback, so the caller never learns the result; uninstallPackage is
        // the variant that reports one.
        appSettings.deletePackage(packageName);
    }

    @Override
    public void broadcastAirplaneModeSwitch(final boolean isOn) throws RemoteException {
        // Builds the standard airplane-mode-changed action with the new state in the "state"
        // extra, then sends it for all users.
        final Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        intent.putExtra(EXTRA_AIRPLANE_MODE_STATE, isOn);
        Utils.sendBroadcastToAll(mContext, intent);
    }

    @Override
    public void grantLocationPermission(String packageName, final UserHandle user,
                                        final boolean fineLocation) throws RemoteException {
        final AppSettings appSettings =
                FireTvSysappsLibFactory.getInstance("defaultImpl")
                        .createAppSettingsDelegate(mContext);
        // Picks the permission from the flag: true grants fine location and false grants coarse.
        String locationPermission = fineLocation ? Manifest.permission.ACCESS_FINE_LOCATION
                : Manifest.permission.ACCESS_COARSE_LOCATION;
        appSettings.grantRuntimePermission(packageName, locationPermission, user);
    }

    @Override
    public void grantStoragePermission(String packageName, final UserHandle user,
            final boolean writeAccess) throws RemoteException {
        final AppSettings appSettings =
                FireTvSysappsLibFactory.getInstance("defaultImpl")
                        .createAppSettingsDelegate(mContext);
        // true grants write access to external storage and false grants only read access.
        String storagePermission = writeAccess ? Manifest.permission.WRITE_EXTERNAL_STORAGE
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        appSettings.grantRuntimePermission(packageName, storagePermission, user);
    }

    @Override
    public void launchNativeAppPermissionsUI(String packageName) throws RemoteException {
        final Intent intent = new Intent(AOSP_MANAGE_APP_PERMISSIONS_INTENT);
        // The package name travels in the standard package-name extra.
        intent.putExtra(Intent.EXTRA_PACKAGE_NAME, packageName);
        // Started from a service context, so a new task is required
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    public void revokeLocationPermission(String packageName, final UserHandle user,
                                         final boolean fineLocation) throws RemoteException {
        final AppSettings appSettings =
                FireTvSysappsLibFactory.getInstance("defaultImpl")
                        .createAppSettingsDelegate(mContext);
        String locationPermission = fineLocation ? Manifest.permission.ACCESS_FINE_LOCATION
                                                 : Manifest.permission.ACCESS_COARSE_LOCATION;
        // Mirrors grantLocationPermission: the same flag picks which location permission is
        // revoked.
        appSettings.revokeRuntimePermission(packageName, locationPermission, user);

    }

    @Override
    public void revokeStoragePermission(String packageName, final UserHandle user,
            final boolean writeAccess) throws RemoteException {
        final AppSettings appSettings =
                FireTvSysappsLibFactory.getInstance("defaultImpl")
                        .createAppSettingsDelegate(mContext);
        String storagePermission = writeAccess ? Manifest.permission.WRITE_EXTERNAL_STORAGE
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        // Mirrors grantStoragePermission: write access when the flag is true, read access
        // otherwise.
        appSettings.revokeRuntimePermission(packageName, storagePermission, user);
    }

    /**
     * Sets the HDR setting for the device
     *
     * @param value Value of the HDR setting
     * @throws RemoteException
     */
    @Override
    public void setHdrSetting(final String value) throws RemoteException {
        // Written unchanged, like the other display properties.
        SystemPropertyUtil.setProperty(SystemPropertyConstants.PROPERTY_HDR_SETTING, value);
    }

    /**
     * Calls wifi manager class to get the scan results
     *
     * @param callback Interface to return back the results
     * @throws RemoteException
     */
    @Override
    public void performWifiScan(final IScanResultCallback callback) throws RemoteException {
        WifiManager wifiManager =
                (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

        // getScanResults returns results from the most recent scan; this method does not start a
        // new scan.
        final List<ScanResult> scanResults = wifiManager.getScanResults();
        final List<WifiScanResult> wifiScanResults = new ArrayList<WifiScanResult>();

        // Copies each platform result into the service's own WifiScanResult type, keeping SSID,
        // BSSID, security capabilities and signal level; an empty scan produces an empty list.
        for (final ScanResult result : scanResults) {
            wifiScanResults.add(new WifiScanResult(result.SSID, result.BSSID,
                    result.capabilities, result.level));
        }

        // The callback runs on this binder thread before the method returns, so the client gets
        // the list during the call.
        callback.onScanCompleted(wifiScanResults);
    }

    @Override
    public void clearDataAlertPolicy() throws RemoteException {
        mDataAlertSettings.clearDataAlertPolicy();
    }

    @Override
    public void uninstallPackage(String packageName, final UninstallPackageCallback callback)
            throws RemoteException {
        final AppSettings appSettings =
                FireTvSysappsLibFactory.getInstance("defaultImpl")
                        .createAppSettingsDelegate(mContext);
        // The anonymous observer passes the package name and the library's return code to the
        // client unchanged.
        appSettings.deletePackage(packageName, new AppSettings.PackageDeleteObserver() {
            @Override
            public void onPackageDeleted(String packageName, int returnCode) {
                try {
                    callback.onUninstallComplete(packageName, returnCode);
                } catch (RemoteException e) {
                    // Failures to reach the client are only logged, because the uninstall has
                    // already finished by this point.
                    Log.e(TAG, "Error in notifying uninstall result", e);
                }
            }
        });
    }

    @Override
    public void setCanInstallUnknownApps(String packageName, boolean canInstallUnknownApps)
            throws RemoteException {
        // Uses the shared delegate created at bind time.
        mAppSettings.setCanInstallUnknownApps(packageName, canInstallUnknownApps);
    }

    @Override
    public boolean getCanInstallUnknownApps(String packageName) throws RemoteException {
        return mAppSettings.getCanInstallUnknownApps(packageName);
    }

    @Override
    public void clearApplicationCache(
            String packageName, AppDataObserver appDataObserver) throws RemoteException {
        // The wrapper sends the deletion result back to the client's observer, including failures.
        mAppSettings
                .deleteApplicationCacheFiles(packageName, new ClearCacheObserver(appDataObserver));
    }

    /**
     * Sets the property to maximize HDMI Resolution value
     *
     * @param value Value of the Maximize HDMI Resolution setting
     * @throws RemoteException
     */
    @Override
    public void setMaximizeHDMIResolutionSetting(final String value) throws RemoteException {
        // The string value is stored unchanged in the HDMI passthrough property.
        SystemPropertyUtil
                .setProperty(SystemPropertyConstants.PROPERTY_MAXIMIZE_HDMI_RESOLUTION_SETTING,
                        value);
    }


    @Override
    public void grantCameraPermission(String packageName,
            UserHandle user) throws RemoteException {
        final AppSettings appSettings =
                FireTvSysappsLibFactory.getInstance("defaultImpl")
                        .createAppSettingsDelegate(mContext);
        // Camera access uses the standard CAMERA runtime permission.
        appSettings.grantRuntimePermission(packageName,
                Manifest.permission.CAMERA, user);
    }

    @Override
    public void grantMicrophonePermission(String packageName,
            UserHandle user) throws RemoteException {
        final AppSettings appSettings =
                FireTvSysappsLibFactory.getInstance("defaultImpl")
                        .createAppSettingsDelegate(mContext);
        // Microphone access maps to the RECORD_AUDIO runtime permission.
        appSettings.grantRuntimePermission(packageName,
                Manifest.permission.RECORD_AUDIO, user);
    }

    @Override
    public void revokeCameraPermission(String packageName,
            UserHandle user)
            throws RemoteException {
        final AppSettings appSettings =
                FireTvSysappsLibFactory.getInstance("defaultImpl")
                        .createAppSettingsDelegate(mContext);
        // Reverses grantCameraPermission for the same package and user.
        appSettings.revokeRuntimePermission(packageName,
                Manifest.permission.CAMERA, user);
    }

    @Override
    public void revokeMicrophonePermission(String packageName,
            UserHandle user)
            throws RemoteException {
        final AppSettings appSettings =
                FireTvSysappsLibFactory.getInstance("defaultImpl")
                        .createAppSettingsDelegate(mContext);
        // Reverses grantMicrophonePermission by revoking RECORD_AUDIO.
        appSettings.revokeRuntimePermission(packageName,
                Manifest.permission.RECORD_AUDIO, user);
    }

    @Override
    public void setLowLatencySetting(String value) throws RemoteException {
        // Like the other setters, the value goes unchanged to the low-latency property.
        SystemPropertyUtil
                .setProperty(SystemPropertyConstants.PROPERTY_LOW_LATENCY_SETTING,
                    value);
    }
}

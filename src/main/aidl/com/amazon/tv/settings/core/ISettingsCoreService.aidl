package com.amazon.tv.settings.core;

import android.content.pm.ApplicationInfo;
import android.os.UserHandle;
import com.amazon.tv.settings.core.AppDataObserver;
import com.amazon.tv.settings.core.IScanResultCallback;
import com.amazon.tv.settings.core.StorageMeasurementResult;
import com.amazon.tv.settings.core.UninstallPackageCallback;

/** Device settings that client apps holding INVOKE_CORE_SETTINGS may change. */
interface ISettingsCoreService {
    void setColorFormat(String value);
    void setColorDepth(String value);
    void setUsbDebuggingFlag(boolean isEnable);
    void broadcastFactoryResetInitiated();
    void broadcastFactoryResetCanceled();
    void startNetworkStatusActivity();
    void startNetworkStatusActivityWithNetworkId(int networkId);
    void startDisplayMirroringActivity();
    boolean isDataAlertSetup();
    int setDataAlertPolicy(int billingCycleEndDate, long dataLimitBytes, long dataWarningBytes);
    void initNetworkStats(int billingcycleDay, long startTime, long endTime, boolean bucketSize);
    long getTotalDataUsedInBytes();
    long getTotalUsageBytesInBytesForCurrentMonth();
    long getTotalUsageBytesInBytesForPreviousMonth();
    long getAppUsageBytesForCurrentMonth(in ApplicationInfo appInfo);
    long getAppUsageBytesForPreviousMonth(in ApplicationInfo appInfo);
    long getTotalDataUsedByApp(in ApplicationInfo appInfo, long startTime, long endTime);
    long getDataLimitInBytes();
    int getBillingCycleStartDate();
    void measureInternalStorage(StorageMeasurementResult storageMeasurementResult);
    boolean clearApplicationData(String packageName);
    void putDeviceToSleep();
    void deletePackage(String packageName);
    void broadcastAirplaneModeSwitch(boolean isOn);
    void grantLocationPermission(String packageName, in UserHandle user, boolean fineLocation);
    void grantStoragePermission(String packageName, in UserHandle user, boolean writeAccess);
    void launchNativeAppPermissionsUI(String packageName);
    void revokeLocationPermission(String packageName, in UserHandle user, boolean fineLocation);
    void revokeStoragePermission(String packageName, in UserHandle user, boolean writeAccess);
    void setHdrSetting(String value);
    void performWifiScan(IScanResultCallback callback);
    void clearDataAlertPolicy();
    void uninstallPackage(String packageName, UninstallPackageCallback callback);
    void setCanInstallUnknownApps(String packageName, boolean canInstallUnknownApps);
    boolean getCanInstallUnknownApps(String packageName);
    void clearApplicationCache(String packageName, AppDataObserver appDataObserver);
    void setMaximizeHDMIResolutionSetting(String value);
    void grantCameraPermission(String packageName, in UserHandle user);
    void grantMicrophonePermission(String packageName, in UserHandle user);
    void revokeCameraPermission(String packageName, in UserHandle user);
    void revokeMicrophonePermission(String packageName, in UserHandle user);
    void setLowLatencySetting(String value);
}

/*
 * Stand-in replacement of the system apps library (com.amazon.tv.sysappsinternal), which can't
 * be had: it does the library's work through Android's own APIs.
 */
package com.amazon.tv.sysappsinternal;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageManager;
import android.os.UserHandle;
import android.util.Log;

/** Application data, packages and permissions, through the PackageManager and friends. */
public class AppSettings {

    private static final String TAG = "AppSettings";

    public interface AppDataObserver {
        void onDataRemoved(String packageName, boolean succeeded);
    }

    public interface PackageDeleteObserver {
        void onPackageDeleted(String packageName, int returnCode);
    }

    private final Context mContext;

    AppSettings(Context context) {
        mContext = context;
    }

    /** @return whether the platform took the request */
    public boolean clearApplicationUserData(String packageName, AppDataObserver observer) {
        return mContext.getSystemService(ActivityManager.class)
                .clearApplicationUserData(packageName, toPlatform(observer));
    }

    public void deleteApplicationCacheFiles(String packageName, AppDataObserver observer) {
        mContext.getPackageManager().deleteApplicationCacheFiles(packageName, toPlatform(observer));
    }

    public void deletePackage(String packageName) {
        deletePackage(packageName, null);
    }

    public void deletePackage(String packageName, final PackageDeleteObserver observer) {
        mContext.getPackageManager().deletePackage(packageName, new IPackageDeleteObserver.Stub() {
            @Override
            public void packageDeleted(String deletedPackage, int returnCode) {
                if (observer != null) {
                    observer.onPackageDeleted(deletedPackage, returnCode);
                }
            }
        }, 0);
    }

    public void grantRuntimePermission(String packageName, String permission, UserHandle user) {
        mContext.getPackageManager().grantRuntimePermission(packageName, permission, user);
    }

    public void revokeRuntimePermission(String packageName, String permission, UserHandle user) {
        mContext.getPackageManager().revokeRuntimePermission(packageName, permission, user);
    }

    public void setCanInstallUnknownApps(String packageName, boolean canInstallUnknownApps) {
        try {
            mContext.getSystemService(AppOpsManager.class).setMode(
                    AppOpsManager.OP_REQUEST_INSTALL_PACKAGES, uidOf(packageName), packageName,
                    canInstallUnknownApps ? AppOpsManager.MODE_ALLOWED
                            : AppOpsManager.MODE_ERRORED);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Package not found: " + packageName, e);
        }
    }

    public boolean getCanInstallUnknownApps(String packageName) {
        try {
            return mContext.getSystemService(AppOpsManager.class).checkOpNoThrow(
                    AppOpsManager.OP_REQUEST_INSTALL_PACKAGES, uidOf(packageName), packageName)
                    == AppOpsManager.MODE_ALLOWED;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Package not found: " + packageName, e);
            return false;
        }
    }

    private int uidOf(String packageName) throws PackageManager.NameNotFoundException {
        return mContext.getPackageManager().getApplicationInfo(packageName, 0).uid;
    }

    private static IPackageDataObserver toPlatform(final AppDataObserver observer) {
        return new IPackageDataObserver.Stub() {
            @Override
            public void onRemoveCompleted(String packageName, boolean succeeded) {
                observer.onDataRemoved(packageName, succeeded);
            }
        };
    }
}

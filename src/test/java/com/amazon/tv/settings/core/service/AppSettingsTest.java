/*
 * Tests the app-management calls of SettingsCoreService through a parcelling client binder,
 * against a Robolectric package manager holding one fake package. setUp installs that package with
 * six requested permissions and binds only afterwards, so every test starts from the same install.
 * Each test then calls the service and checks what the shadow package manager recorded: cleared
 * data, cache callbacks, uninstall results, permission state and the unknown-sources setting.
 */
package com.amazon.tv.settings.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.os.UserHandle;

import com.amazon.tv.settings.core.AppDataObserver;
import com.amazon.tv.settings.core.ISettingsCoreService;
import com.amazon.tv.settings.core.UninstallPackageCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    private static final String PKG = "com.example.app";
    /**
     * These are the six permissions that the grant and revoke calls together cover, and
     * assertGranted checks each one of them.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /** Plays the platform, which clears the cache and reports success. */
    @Implements(className = "android.app.ApplicationPackageManager")
    public static class CacheClearingPackageManager extends ShadowApplicationPackageManager {
        /**
         * Calls the observer at once, on the calling thread, with success, so the client's
         * observer has already heard the result when clearApplicationCache returns and the test
         * needs no looper idling.
         */
        @Implementation
        protected void deleteApplicationCacheFiles(String packageName,
                IPackageDataObserver observer) {
            try {
                observer.onRemoveCompleted(packageName, true);
            } catch (RemoteException e) {
                // A RemoteException here can only mean the test setup failed, so it surfaces as an
                // assertion failure.
                throw new AssertionError(e);
            }
        }
    }

    private PackageManager mPackageManager;
    private ISettingsCoreService mService;

    @Before
    public void setUp() {
        mPackageManager = RuntimeEnvironment.getApplication().getPackageManager();
        final PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.requestedPermissions = PERMISSIONS;
        // The flags array matches requestedPermissions in length and is all zero, so no requested
        // permission starts out granted.
        info.requestedPermissionsFlags = new int[PERMISSIONS.length];
        shadowOf(mPackageManager).installPackage(info);
        mService = ClientConnection.bind();
    }

    @Test
    public void clearApplicationDataAsksThePlatform() throws Exception {
        assertTrue(mService.clearApplicationData(PKG));
        // The default shadow records every package whose user data it was asked to clear, so a
        // single entry shows exactly one request reached the platform.
        assertEquals(List.of(PKG),
                ((ShadowApplicationPackageManager) shadowOf(mPackageManager))
                        .getClearedApplicationUserDataPackages());
    }

    @Test
    @Config(shadows = CacheClearingPackageManager.class)
    public void clearApplicationCacheReportsToTheClient() throws Exception {
        final List<String> heard = new ArrayList<>();
        mService.clearApplicationCache(PKG, new AppDataObserver.Stub() {
            @Override
            public void onDataRemoved(String packageName, boolean succeeded) {
                heard.add(packageName + " " + succeeded);
            }
        });

        // The list is filled synchronously by CacheClearingPackageManager, so it can be checked
        // right after the call.
        assertEquals(List.of(PKG + " true"), heard);
    }

    @Test
    public void uninstallRemovesThePackageAndReportsTheResult() throws Exception {
        final Set<String> heard = new HashSet<>();
        final UninstallPackageCallback callback = new UninstallPackageCallback.Stub() {
            @Override
            public void onUninstallComplete(String packageName, int resultCode) {
                heard.add(packageName + " " + resultCode);
            }
        };

        // The installed package and a missing one share the callback, so one test covers both
        // result codes.
        mService.uninstallPackage(PKG, callback);
        mService.uninstallPackage("com.example.missing", callback);
        // Robolectric holds uninstall callbacks back until this call, so the set is empty and the
        // package is still installed before it.
        shadowOf(mPackageManager).doPendingUninstallCallbacks();

        // A set is used so that the assertion does not depend on the order in which the shadow
        // delivers the two callbacks. Here the installed package reports 1 and the missing one
        // reports -1.
        assertEquals(Set.of(PKG + " 1", "com.example.missing -1"), heard);
        assertFalse(isInstalled(PKG));
    }

    @Test
    public void deletePackageRemovesThePackage() throws Exception {
        mService.deletePackage(PKG);
        // deletePackage passes no observer, but the pending uninstall must still be flushed before
        // the package disappears.
        shadowOf(mPackageManager).doPendingUninstallCallbacks();

        assertFalse(isInstalled(PKG));
    }

    @Test
    public void runtimePermissionsAreGrantedAndRevoked() throws Exception {
        final UserHandle user = UserHandle.of(0);

        // Both boolean variants of the location and storage calls are made because assertGranted
        // needs all six PERMISSIONS, and each variant is only part of that set.
        mService.grantLocationPermission(PKG, user, true);
        mService.grantLocationPermission(PKG, user, false);
        mService.grantStoragePermission(PKG, user, true);
        mService.grantStoragePermission(PKG, user, false);
        mService.grantCameraPermission(PKG, user);
        mService.grantMicrophonePermission(PKG, user);
        assertGranted(true);

        mService.revokeLocationPermission(PKG, user, true);
        mService.revokeLocationPermission(PKG, user, false);
        mService.revokeStoragePermission(PKG, user, true);
        mService.revokeStoragePermission(PKG, user, false);
        mService.revokeCameraPermission(PKG, user);
        mService.revokeMicrophonePermission(PKG, user);
        assertGranted(false);
    }

    @Test
    public void unknownSourcesSettingReadsBack() throws Exception {
        mService.setCanInstallUnknownApps(PKG, true);
        assertTrue(mService.getCanInstallUnknownApps(PKG));

        mService.setCanInstallUnknownApps(PKG, false);
        assertFalse(mService.getCanInstallUnknownApps(PKG));
    }

    private void assertGranted(boolean granted) {
        final int expected = granted ? PackageManager.PERMISSION_GRANTED
                : PackageManager.PERMISSION_DENIED;
        for (String permission : PERMISSIONS) {
            // The permission name is the failure message, so a failing run says which of the six
            // was wrong.
            assertEquals(permission, expected, mPackageManager.checkPermission(permission, PKG));
        }
    }

    private boolean isInstalled(String packageName) {
        try {
            mPackageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

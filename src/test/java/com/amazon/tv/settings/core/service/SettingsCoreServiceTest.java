/*
 * Tests the SettingsCoreService calls that start activities, send broadcasts or return Wi-Fi scan
 * results, each one made through the parcelling binder of ClientConnection. Checks rely on what
 * the shadow application recorded in order: sent broadcasts, and started activities, which are
 * taken back most recent first.
 */
package com.amazon.tv.settings.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.amazon.tv.settings.core.IScanResultCallback;
import com.amazon.tv.settings.core.ISettingsCoreService;
import com.amazon.tv.settings.core.WifiScanResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsCoreServiceTest {

    private Application mApp;
    private ISettingsCoreService mService;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mService = ClientConnection.bind();
    }

    @Test
    public void clientCallsArriveAcrossTheBinder() throws Exception {
        // Makes sure the calls below really cross a parcel, rather than reaching the service
        // object directly.
        assertFalse(mService instanceof SettingsCoreBinder);
        // The 5,000,000,000-byte limit is larger than an int can hold, so reading it back shows
        // that the long survives the parcel. The billing day 12 comes back unchanged.
        assertEquals(0, mService.setDataAlertPolicy(12, 5_000_000_000L, 4_000_000_000L));
        assertTrue(mService.isDataAlertSetup());
        assertEquals(5_000_000_000L, mService.getDataLimitInBytes());
        assertEquals(12, mService.getBillingCycleStartDate());
    }

    @Test
    public void factoryResetNoticesAreBroadcast() throws Exception {
        mService.broadcastFactoryResetInitiated();
        mService.broadcastFactoryResetCanceled();

        final List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
        // Broadcasts are listed in the order they were sent, so index 0 is the initiated notice
        // and index 1 the canceled one.
        assertEquals(IntentSet.FACTORY_RESET_INITIATED.getAction(), sent.get(0).getAction());
        assertEquals(IntentSet.FACTORY_RESET_CANCELED.getAction(), sent.get(1).getAction());
    }

    @Test
    public void networkStatusScreenTakesTheNetworkIdOnlyWhenGiven() throws Exception {
        mService.startNetworkStatusActivityWithNetworkId(7);
        mService.startNetworkStatusActivity();

        // the most recent first
        final Intent plain = shadowOf(mApp).getNextStartedActivity();
        final Intent withId = shadowOf(mApp).getNextStartedActivity();
        // The call with an id goes to a fixed component and carries the id, while the plain call
        // uses the component of IntentSet.NETWORK_STATUS_INTENT.
        assertEquals("com.amazon.ssm/com.amazon.ssm.NSAActivity",
                withId.getComponent().flattenToString());
        // The default of -1 makes a missing extra fail, instead of matching by chance.
        assertEquals(7, withId.getIntExtra("networkId", -1));
        assertEquals(IntentSet.NETWORK_STATUS_INTENT.getComponent(), plain.getComponent());
        // An activity started from a context that is not an activity needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((plain.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(plain.hasExtra("networkId"));
    }

    @Test
    public void displayMirroringScreenStarts() throws Exception {
        mService.startDisplayMirroringActivity();

        assertEquals("com.amazon.wcast.sink/com.amazon.wcast.sink.WhisperCastConnectActivity",
                shadowOf(mApp).getNextStartedActivity().getComponent().flattenToString());
    }

    @Test
    public void appPermissionsScreenStartsForThePackage() throws Exception {
        mService.launchNativeAppPermissionsUI("com.example.app");

        final Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals("android.intent.action.MANAGE_APP_PERMISSIONS", started.getAction());
        assertEquals("com.example.app", started.getStringExtra(Intent.EXTRA_PACKAGE_NAME));
    }

    @Test
    public void wifiScanResultsReachTheClient() throws Exception {
        // The shadow hands these two entries to the service in this order, and the assertions
        // below rely on that order.
        shadowOf((WifiManager) mApp.getSystemService(Context.WIFI_SERVICE)).setScanResults(
                Arrays.asList(scanResult("home", "00:11:22:33:44:55", "[WPA2-PSK]", -40),
                        scanResult("cafe", "66:77:88:99:aa:bb", "[ESS]", -75)));
        final List<WifiScanResult> received = new ArrayList<>();

        // The assertions come straight after this call, so the service must report to the callback
        // before performWifiScan returns.
        mService.performWifiScan(new IScanResultCallback.Stub() {
            @Override
            public void onScanCompleted(List<WifiScanResult> results) {
                received.addAll(results);
            }
        });

        // The order and every field survive the WifiScanResult parcelling, which checks that its
        // write and read orders match.
        assertEquals(2, received.size());
        assertEquals("home", received.get(0).getSsid());
        assertEquals("00:11:22:33:44:55", received.get(0).getBssid());
        assertEquals("[WPA2-PSK]", received.get(0).getCapabilities());
        assertEquals(-40, received.get(0).getLevel());
        assertEquals("cafe", received.get(1).getSsid());
        assertEquals(-75, received.get(1).getLevel());
    }

    private static ScanResult scanResult(String ssid, String bssid, String capabilities,
            int level) {
        final ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = capabilities;
        result.level = level;
        return result;
    }
}

/*
 * Tests the data-usage and data-alert calls against network statistics that the test supplies
 * itself. setUp installs a NetworkStatsManager whose session answers both device and per-uid
 * summaries from mTraffic, connects to Wi-Fi "home", computes the starts of this and last month's
 * billing cycles (both on the 1st), and binds last. Each test adds its traffic rows before it
 * calls the service, because the session only filters mTraffic when it is queried.
 */
package com.amazon.tv.settings.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkStats;
import android.net.NetworkTemplate;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.amazon.tv.settings.core.ISettingsCoreService;
import com.amazon.tv.settings.core.NetworkChangeService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataUsageTest {

    /**
     * The two uids only need to differ, so that per-app sums can be told apart from totals.
     */
    private static final int APP_UID = 10042;
    private static final int OTHER_UID = 10043;

    /** Traffic the platform counted: {time, uid, received bytes, sent bytes}. */
    private final List<long[]> mTraffic = new ArrayList<>();
    private Application mApp;
    private ISettingsCoreService mService;
    /**
     * These are local midnight on the 1st of this month and of the month before, matching a
     * billing cycle day of 1.
     */
    private long mCycleStart;
    private long mPreviousCycleStart;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        final INetworkStatsSession session = new INetworkStatsSession.Default() {
            @Override
            public NetworkStats getDeviceSummaryForNetwork(NetworkTemplate template, long start,
                    long end) {
                // Both summaries come from the same rows, so device totals and per-uid sums always
                // agree for the same window.
                return wifiTraffic(template, start, end);
            }

            @Override
            public NetworkStats getSummaryForAllUid(NetworkTemplate template, long start,
                    long end, boolean includeTags) {
                return wifiTraffic(template, start, end);
            }
        };
        // Replaces what getSystemService(NETWORK_STATS_SERVICE) returns, so the service's queries
        // reach the session above.
        shadowOf(mApp).setSystemService(Context.NETWORK_STATS_SERVICE,
                new NetworkStatsManager(mApp, new INetworkStatsService.Default() {
                    @Override
                    public INetworkStatsSession openSessionForUsageStats(int flags, String pkg) {
                        return session;
                    }
                }));
        // The policy set while on "home" is later checked against a change of network in
        // connectivityChangeDropsThePolicyOnlyOnAnotherNetwork.
        joinWifi("home");
        // billing cycles starting on the 1st
        final LocalDate month = LocalDate.now().withDayOfMonth(1);
        mCycleStart = month.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        mPreviousCycleStart = month.minusMonths(1).atStartOfDay(ZoneId.systemDefault())
                .toInstant().toEpochMilli();
        mService = ClientConnection.bind();
    }

    @Test
    public void dataAlertPolicyCountsUsageOfTheCurrentCycle() throws Exception {
        // This row is 1 ms into the cycle and counts as 300 received plus 200 sent, which gives
        // the 500 checked below.
        mTraffic.add(new long[] {mCycleStart + 1, APP_UID, 300, 200});
        // This row is 1 ms before the cycle starts, so the [start, end) filter in wifiTraffic
        // drops it.
        mTraffic.add(new long[] {mCycleStart - 1, APP_UID, 7000, 0});

        assertEquals(0, mService.setDataAlertPolicy(1, 1_000_000, 800_000));

        assertEquals(1, mService.getBillingCycleStartDate());
        assertEquals(1_000_000, mService.getDataLimitInBytes());
        assertEquals(500, mService.getTotalDataUsedInBytes());
        mService.clearDataAlertPolicy();
        assertFalse(mService.isDataAlertSetup());
    }

    @Test
    public void networkUsageCountsOnlyTheAskedWindow() throws Exception {
        // Worked sums: the current month is 100 + 1 + 20 = 121 in total, of which 101 is APP_UID.
        // The previous month, [mPreviousCycleStart, mCycleStart), holds 3000 + 400 = 3400, of
        // which 3000 is APP_UID. APP_UID over [0, mCycleStart) is 3000 + 50000 = 53000.
        mTraffic.add(new long[] {mCycleStart + 1, APP_UID, 100, 1});
        mTraffic.add(new long[] {mCycleStart + 2, OTHER_UID, 20, 0});
        mTraffic.add(new long[] {mCycleStart - 1, APP_UID, 3000, 0});
        mTraffic.add(new long[] {mPreviousCycleStart + 1, OTHER_UID, 400, 0});
        mTraffic.add(new long[] {mPreviousCycleStart - 1, APP_UID, 50000, 0});
        final ApplicationInfo app = new ApplicationInfo();
        app.uid = APP_UID;

        mService.initNetworkStats(1, mPreviousCycleStart, mCycleStart, false);

        assertEquals(121, mService.getTotalUsageBytesInBytesForCurrentMonth());
        assertEquals(3400, mService.getTotalUsageBytesInBytesForPreviousMonth());
        assertEquals(101, mService.getAppUsageBytesForCurrentMonth(app));
        assertEquals(3000, mService.getAppUsageBytesForPreviousMonth(app));
        assertEquals(53000, mService.getTotalDataUsedByApp(app, 0, mCycleStart));
    }

    @Test
    public void cycleOnALaterDayThanTodayStartedLastMonth() throws Exception {
        // day 31 stands for the last day of a shorter month
        final LocalDate today = LocalDate.now();
        // For cycle day 31, the expected start is the last day of this month if today is that day,
        // and otherwise the last day of the previous month. For example, day 10 of any month gives
        // the previous month's last day, whether that is the 28th, 30th or 31st.
        LocalDate cycleDay = today.withDayOfMonth(today.lengthOfMonth());
        if (cycleDay.isAfter(today)) {
            cycleDay = today.minusMonths(1).withDayOfMonth(today.minusMonths(1).lengthOfMonth());
        }
        final long start = cycleDay.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        mTraffic.add(new long[] {start + 1, APP_UID, 10, 0});
        mTraffic.add(new long[] {start - 1, APP_UID, 900, 0});

        mService.initNetworkStats(31, 0, 0, false);

        // Only the row 1 ms after the computed start counts, which gives 10. The 900 bytes just
        // before it show that the cycle did not start a day later.
        assertEquals(10, mService.getTotalUsageBytesInBytesForCurrentMonth());
    }

    @Test
    public void connectivityChangeDropsThePolicyOnlyOnAnotherNetwork() throws Exception {
        mService.setDataAlertPolicy(1, 1_000_000, 800_000);

        // The SSID is still "home", so the policy must survive this change.
        changeConnectivity();
        assertTrue(mService.isDataAlertSetup());

        joinWifi("cafe");
        // Now the SSID is "cafe", and the policy must be cleared.
        changeConnectivity();
        assertFalse(mService.isDataAlertSetup());
    }

    /** Android delivers the broadcast, and runs the service that the receiver starts. */
    private void changeConnectivity() {
        // Clearing first makes getNextStartedService return the service started by this broadcast,
        // not one left over from earlier.
        shadowOf(mApp).clearStartedServices();
        mApp.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        // Delivers the broadcast to its receiver on the main looper. Robolectric only records the
        // service start that follows; it does not run the service.
        shadowOf(Looper.getMainLooper()).idle();
        final Intent started = shadowOf(mApp).getNextStartedService();
        assertEquals(NetworkChangeService.class.getName(), started.getComponent().getClassName());
        // onStartCommand of an IntentService hands the intent to its own worker looper, so the
        // work only runs when every looper is idled below.
        Robolectric.buildIntentService(NetworkChangeService.class, started).create()
                .startCommand(0, 1);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
    }

    private void joinWifi(String ssid) {
        final WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(mApp.getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    private NetworkStats wifiTraffic(NetworkTemplate template, long start, long end) {
        // insertEntry's result is kept, not assumed to be the same object, so the stats come out
        // right either way.
        NetworkStats stats = new NetworkStats(0, mTraffic.size());
        for (long[] t : mTraffic) {
            // Only Wi-Fi templates get rows, so any other network sees no traffic. The window is
            // half-open: a row at exactly end is excluded, and one at exactly start is included.
            if (template.getMatchRule() == NetworkTemplate.MATCH_WIFI
                    && t[0] >= start && t[0] < end) {
                // The columns are the uid, received bytes, one packet, sent bytes, one packet and
                // zero operations. Only the byte counts matter to the sums checked above.
                stats = stats.insertEntry("wlan0", (int) t[1], NetworkStats.SET_DEFAULT,
                        NetworkStats.TAG_NONE, t[2], 1, t[3], 1, 0);
            }
        }
        return stats;
    }
}

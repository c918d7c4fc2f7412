/*
 * Tests the device-level setters of SettingsCoreService through a parcelling client binder. Each
 * test makes its calls and then checks the result where the platform would show it: in system
 * properties, in the power manager's interactive state, or in the broadcasts recorded by the
 * shadow application. The last test drives a broadcast receiver instead of the service, and waits
 * for its background work.
 */
package com.amazon.tv.settings.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.os.UserHandle;

import com.amazon.tv.settings.core.ISettingsCoreService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {

    /** Plays the platform, which turns the screen off on goToSleep. */
    @Implements(PowerManager.class)
    public static class SleepingPowerManager extends ShadowPowerManager {
        @Implementation
        protected void goToSleep(long time) {
            setIsInteractive(false);
        }
    }

    private Application mApp;
    private ISettingsCoreService mService;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mService = ClientConnection.bind();
    }

    @Test
    public void displaySettersSetTheirProperties() throws Exception {
        mService.setColorFormat("yuv422");
        mService.setColorDepth("10");
        mService.setHdrSetting("always");
        mService.setMaximizeHDMIResolutionSetting("1");
        mService.setLowLatencySetting("auto");

        // Each value is set and read back under the property name from SystemPropertyConstants, so
        // a setter writing to the wrong property fails here.
        assertEquals("yuv422", SystemProperties.get(SystemPropertyConstants.PROPERTY_COLOR_FORMAT));
        assertEquals("10", SystemProperties.get(SystemPropertyConstants.PROPERTY_COLOR_DEPTH));
        assertEquals("always", SystemProperties.get(SystemPropertyConstants.PROPERTY_HDR_SETTING));
        assertEquals("1", SystemProperties.get(
                SystemPropertyConstants.PROPERTY_MAXIMIZE_HDMI_RESOLUTION_SETTING));
        assertEquals("auto",
                SystemProperties.get(SystemPropertyConstants.PROPERTY_LOW_LATENCY_SETTING));
    }

    @Test
    public void usbDebuggingFlagIsYesOrNo() throws Exception {
        mService.setUsbDebuggingFlag(true);
        // true is stored as "y", and false as "n" in the next step.
        assertEquals("y", SystemProperties.get("persist.sys.usb.debugging"));

        mService.setUsbDebuggingFlag(false);
        assertEquals("n", SystemProperties.get("persist.sys.usb.debugging"));
    }

    @Test
    @Config(shadows = SleepingPowerManager.class)
    public void deviceGoesToSleep() throws Exception {
        final PowerManager powerManager = mApp.getSystemService(PowerManager.class);
        assertTrue(powerManager.isInteractive());

        mService.putDeviceToSleep();

        assertFalse(powerManager.isInteractive());
    }

    @Test
    public void airplaneModeSwitchIsBroadcastToAllUsers() throws Exception {
        mService.broadcastAirplaneModeSwitch(true);
        mService.broadcastAirplaneModeSwitch(false);

        // Only broadcasts sent as UserHandle.ALL land in this list, so a size of 2 shows that both
        // calls went to all users.
        final List<Intent> sent = shadowOf(mApp).getBroadcastIntentsForUser(UserHandle.ALL);
        assertEquals(2, sent.size());
        assertEquals(Intent.ACTION_AIRPLANE_MODE_CHANGED, sent.get(0).getAction());
        // The defaults are the opposite of the expected values, so a missing "state" extra fails
        // too.
        assertTrue(sent.get(0).getBooleanExtra("state", false));
        assertFalse(sent.get(1).getBooleanExtra("state", true));
    }

    @Test
    public void countryOfResidenceIsKept() throws Exception {
        mApp.sendBroadcast(new Intent("com.amazon.tv.settings.core.USER_LOCATION_CHANGED")
                .putExtra("countryOfResidence", "DE"));
        // Runs the receiver on the main looper, and the receiver then hands its work off to
        // another thread.
        shadowOf(Looper.getMainLooper()).idle();

        // the receiver sets the property on a background thread
        for (int i = 0; i < 500
                && !"DE".equals(SystemProperties.get("persist.sys.amazon-account-cor")); i++) {
            Thread.sleep(10);
        }
        assertEquals("DE", SystemProperties.get("persist.sys.amazon-account-cor"));
    }
}

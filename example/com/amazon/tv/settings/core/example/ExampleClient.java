/*
 * Runs as a Robolectric test that plays a client app. It creates SettingsCoreService and registers
 * the binder from its onBind with the shadow application, so that bindService connects to it. It
 * then binds, and once the main looper runs, the connection wraps the binder as
 * ISettingsCoreService, calls a few methods and prints their results. Unlike ClientConnection, the
 * binder goes to the client exactly as onBind returned it, with no forwarding Binder in between.
 */
package com.amazon.tv.settings.core.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemProperties;

import com.amazon.tv.settings.core.ISettingsCoreService;
import com.amazon.tv.settings.core.service.SettingsCoreService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host: Robolectric plays Android, and this class a client app that binds
 * SettingsCoreService, calls a few of its methods and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleClient {

    @Test
    public void run() {
        final Application app = RuntimeEnvironment.getApplication();
        // The explicit component is the key the shadow application matches bindService against, so
        // the same intent must be used for registering and for binding.
        final Intent intent = new Intent().setComponent(
                new ComponentName(app, SettingsCoreService.class));

        // Android's part: it creates the service and hands the binder of its onBind to clients
        final IBinder binder = Robolectric.buildService(SettingsCoreService.class, intent)
                .create().get().onBind(intent);
        // Without this registration, Robolectric's bindService has no binder for the component,
        // and onServiceConnected would not receive this service.
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), binder);

        // The client's part
        app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                final ISettingsCoreService settings = ISettingsCoreService.Stub.asInterface(service);
                try {
                    System.out.println("bound: " + app.getPackageManager()
                            .getApplicationLabel(app.getApplicationInfo()) + " (" + name + ")");
                    settings.setUsbDebuggingFlag(true);
                    System.out.println("persist.sys.usb.debugging = "
                            + SystemProperties.get("persist.sys.usb.debugging"));
                    System.out.println("setDataAlertPolicy(15, 2 GB, 1.5 GB) = "
                            + settings.setDataAlertPolicy(15, 2_000_000_000L, 1_500_000_000L));
                    System.out.println("isDataAlertSetup = " + settings.isDataAlertSetup());
                    System.out.println("getDataLimitInBytes = " + settings.getDataLimitInBytes());
                    System.out.println("getBillingCycleStartDate = "
                            + settings.getBillingCycleStartDate());
                } catch (RemoteException e) {
                    // onServiceConnected cannot throw a checked exception, so a remote failure is
                    // rethrown unchecked and fails the run.
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // bindService only posts onServiceConnected to the main looper, so nothing is printed
        // until the looper is idled here, before run returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
